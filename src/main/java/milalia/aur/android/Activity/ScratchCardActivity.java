/*
 * onCreate adds a ScratchView to the card frame and deals the first card with newCard, which picks
 * a reward and asks the view to re-cover. The view erases its cover bitmap under each touch and
 * marks grid cells. When the finger lifts with at least half the cells marked, it calls back into
 * onScratched, which updates the stored values and deals the next card. The reward and the view's
 * grid are the state shared across these calls.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.Random;

/**
 * A covered card that the user scratches off by touch. Uncovering half of it credits its points,
 * uses one stored scratch, counts one and deals a new card.
 */
public class ScratchCardActivity extends AppCompatActivity {

    /**
     * newCard picks an index uniformly, so each value is equally likely.
     */
    public static final int[] REWARDS = {1, 2, 5, 10};

    public Activity activity;
    public TextView tvScratchLeft, tvReward;
    public ScratchView scratchView;
    public Random random = new Random();
    /**
     * Chosen before the card is covered and read again when it is scratched, so the shown text and
     * the credited amount match.
     */
    public int reward;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.scratchCard));

        tvScratchLeft = findViewById(R.id.tvScratchLeft);
        tvReward = findViewById(R.id.tvReward);
        // Created in code, so it has no size until layout; its cover bitmap is made in
        // onSizeChanged.
        scratchView = new ScratchView(activity);
        ((FrameLayout) findViewById(R.id.flCard)).addView(scratchView);
        tvScratchLeft.setText("Scratch Left : " + Methods.getScratch());
        // The view is not laid out yet here, so cover only resets the grid; the gray fill comes
        // from onSizeChanged.
        newCard();
    }

    public void newCard() {
        reward = REWARDS[random.nextInt(REWARDS.length)];
        tvReward.setText(reward + " Points");
        scratchView.cover();
    }

    public void onScratched() {
        // The stored scratch count is not checked here; the touch handler only refuses a gesture
        // whose first event finds "0".
        Methods.addPoint(reward);
        Methods.editorString("scratch", String.valueOf(Integer.parseInt(Methods.getScratch()) - 1));
        Methods.editorString("scratchCount", String.valueOf(Integer.parseInt(Methods.getScratchCount()) + 1));
        tvScratchLeft.setText("Scratch Left : " + Methods.getScratch());
        Methods.toolbar(activity, getResources().getString(R.string.scratchCard));
        Methods.dialogCommon(activity, "Congratulations", "You got " + reward + " points!");
        // The new card resets the grid, so cells marked on the finished card do not count toward
        // the next.
        newCard();
    }

    /**
     * The cover. A touch clears a circle of it; the share cleared is counted on a grid of cells.
     */
    public class ScratchView extends View {
        /**
         * 10 × 10 = 100 cells, so half is 50.
         */
        private static final int GRID = 10;
        private boolean[] cleared = new boolean[GRID * GRID];
        private int clearedCount;
        private Bitmap cover;
        private Canvas coverCanvas;
        private Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);

        public ScratchView(Context context) {
            super(context);
            // CLEAR mode makes drawn shapes transparent in the bitmap, revealing what lies beneath
            // the view.
            eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        public void cover() {
            // Array and count are reset together, so the count always equals the number of true
            // cells.
            cleared = new boolean[GRID * GRID];
            clearedCount = 0;
            if (coverCanvas != null) {
                // Repaints the existing bitmap gray; before the first layout there is no bitmap,
                // and onSizeChanged supplies one.
                coverCanvas.drawColor(Color.GRAY);
            }
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A full-size ARGB bitmap is made on each size change and filled gray.
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            coverCanvas.drawColor(Color.GRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (cover != null) {
                canvas.drawBitmap(cover, 0, 0, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a gesture's first event is tested; returning false there means the view gets no
            // more events of that gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN && Methods.getScratch().equals("0")) {
                Methods.dialogOutOfSpin(activity, "scratch", Methods.SCRATCH, new Runnable() {
                    @Override
                    public void run() {
                        tvScratchLeft.setText("Scratch Left : " + Methods.getScratch());
                    }
                });
                return false;
            }
            // The radius is one cell wide: on a 500-pixel-wide view it is 50 pixels.
            float radius = getWidth() / (float) GRID;
            coverCanvas.drawCircle(event.getX(), event.getY(), radius, eraser);
            // Only the cell under the touch point is marked, not every cell the circle covers: at
            // x 275, y 120 on a 500 × 300 view that is column 5, row 4, index 45.
            int column = (int) (event.getX() * GRID / getWidth());
            int row = (int) (event.getY() * GRID / getHeight());
            // The bounds check skips points dragged outside the view, and the flag stops a cell
            // from being counted twice.
            if (column >= 0 && column < GRID && row >= 0 && row < GRID && !cleared[row * GRID + column]) {
                cleared[row * GRID + column] = true;
                clearedCount++;
            }
            invalidate();
            // Tested only when the finger lifts, so a card is credited at most once per gesture,
            // once 50 or more cells are marked.
            if (event.getAction() == MotionEvent.ACTION_UP && clearedCount * 2 >= GRID * GRID) {
                onScratched();
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
