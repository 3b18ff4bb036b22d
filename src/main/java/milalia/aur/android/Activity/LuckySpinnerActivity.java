/*
 * onCreate shows the stored spin count and routes each tap either to the out-of-spin dialog, when
 * that count reads "0", or to spin. spin animates the wheel, and only in the animation's end
 * callback credits the points, lowers the stored spins and raises the spin count. The stored
 * values therefore change once per finished spin.
 */
package milalia.aur.android.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.Random;

/**
 * A wheel of point segments. Each spin uses one stored spin, counts one, turns the wheel by a random
 * amount and credits the segment that it stops on.
 */
public class LuckySpinnerActivity extends AppCompatActivity {

    /**
     * The segments clockwise from the top, where the wheel's marker starts.
     */
    public static final int[] SEGMENTS = {1, 2, 5, 10, 1, 2, 5, 10};

    public Activity activity;
    public ImageView imgWheel;
    public TextView tvSpinLeft;
    public Button btnSpin;
    public Random random = new Random();
    /**
     * Absolute angle the wheel was last sent to; each spin starts from it, so the wheel does not
     * jump back before turning.
     */
    private float rotation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_spinner);
        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));

        imgWheel = findViewById(R.id.imgWheel);
        tvSpinLeft = findViewById(R.id.tvSpinLeft);
        btnSpin = findViewById(R.id.btnSpin);
        tvSpinLeft.setText("Spin Left : " + Methods.getSpin());

        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnSpin);
                // The count is compared as text, so only the exact string "0" opens the dialog;
                // the Runnable refreshes the label with whatever count is stored afterwards.
                if (Methods.getSpin().equals("0")) {
                    Methods.dialogOutOfSpin(activity, "spin", Methods.SPIN, new Runnable() {
                        @Override
                        public void run() {
                            tvSpinLeft.setText("Spin Left : " + Methods.getSpin());
                        }
                    });
                } else {
                    spin();
                }
            }
        });
    }

    public void spin() {
        // Disabled until the animation ends, so a second tap cannot start an overlapping spin.
        btnSpin.setEnabled(false);
        final int segment = random.nextInt(SEGMENTS.length);
        // Five whole turns, then on to the segment: the marker turns with the wheel.
        float target = (float) (Math.floor(rotation / 360) + 5) * 360 + segment * 360f / SEGMENTS.length;
        // With 8 segments of 45 degrees, a spin from 0 to segment 3 targets 5 × 360 + 135 = 1935.
        // The next spin from 1935 floors to 5 turns and adds 5, so segment 1 targets 3600 + 45 =
        // 3645. The end angle modulo 360 is always the segment index times 45.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imgWheel, "rotation", rotation, target);
        // Saved before the animation runs, so the next spin starts from this end angle.
        rotation = target;
        // Four seconds on a decelerating curve, so the wheel slows to a stop at the target.
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                btnSpin.setEnabled(true);
                Methods.addPoint(SEGMENTS[segment]);
                // Counts are parsed and rewritten as decimal strings; the spin is used here, when
                // the wheel stops, not when the tap starts it.
                Methods.editorString("spin", String.valueOf(Integer.parseInt(Methods.getSpin()) - 1));
                Methods.editorString("spinCount", String.valueOf(Integer.parseInt(Methods.getSpinCount()) + 1));
                tvSpinLeft.setText("Spin Left : " + Methods.getSpin());
                // The toolbar is rebuilt after addPoint has changed the stored points.
                Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));
                Methods.dialogCommon(activity, "Congratulations", "You got " + SEGMENTS[segment] + " points!");
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
