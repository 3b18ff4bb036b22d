/*
 * Shows the user's profile, point balance and activity counts read through Methods, with buttons
 * to edit the profile or withdraw. onCreate fills every view once and loads a banner ad. The edit
 * button sets AppController.isEditProfile before opening the editor, and onPostResume checks that
 * flag to reload the photo, name, number and email on return, then clears it. Points and counts
 * are only read in onCreate.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

public class WalletActivity extends AppCompatActivity {

    public Activity activity;
    private ImageView imgPhoto;
    /**
     * The point and count views are filled once in onCreate; onPostResume does not refresh them.
     */
    private TextView tvName, tvNumber, tvEmail, tvPoint, tvVideoCount, tvSpinCount, tvScratchCount, tvSlotCount;
    public Button btnEdit, btnWithdraw;
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        activity = WalletActivity.this;
        Methods.toolbar(activity, getResources().getString(R.string.wallet));

        try {
            admobBannerAd();
        } catch (Exception e) {
            System.out.println(e);
        }

        imgPhoto = findViewById(R.id.imgPhoto);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvEmail = findViewById(R.id.tvEmail);
        tvPoint = findViewById(R.id.tvPoint);
        tvVideoCount = findViewById(R.id.tvVideoCount);
        tvSpinCount = findViewById(R.id.tvSpinCount);
        tvScratchCount = findViewById(R.id.tvScratchCount);
        tvSlotCount = findViewById(R.id.tvSlotCount);

        btnEdit = findViewById(R.id.btnEdit);
        btnWithdraw = findViewById(R.id.btnWithdraw);

        // Circle-cropped profile photo, with the loading drawable shown as a thumbnail until the
        // real image arrives.
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        Glide.with(activity).load(Methods.getPhoto()).apply(requestOptions).
                thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).
                into(imgPhoto);

        tvName.setText(Methods.getName());
        tvNumber.setText(Methods.getNumber());
        tvEmail.setText(Methods.getEmail());
        tvPoint.setText(Methods.getPoints());

        tvVideoCount.setText(Methods.getVideoCount());
        tvSpinCount.setText(Methods.getSpinCount());
        tvScratchCount.setText(Methods.getScratchCount());
        tvSlotCount.setText(Methods.getSlotCount());

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnEdit);
                // Tells onPostResume to reload the profile fields when this screen comes back;
                // without it, edits would not show until the activity is recreated.
                AppController.isEditProfile = true;
                intent = new Intent(activity, EnterUserDetailsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnWithdraw);
                intent = new Intent(activity, RedeemActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Runs on every resume, including the first one after onCreate, but only reloads while the
     * edit flag is set; clearing the flag at the end limits the refresh to once per edit.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        try {
            if (AppController.isEditProfile) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(activity).load(Methods.getPhoto()).apply(requestOptions).
                        thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).
                        into(imgPhoto);

                tvName.setText(Methods.getName());
                tvNumber.setText(Methods.getNumber());
                tvEmail.setText(Methods.getEmail());
                AppController.isEditProfile = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out direction reverses the slide-in used when this screen opens others.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Places an AdMob smart banner in the container with id rlFacebookNativeBanner, removing its
     * existing children first so that only this banner remains. Only a missing string resource is
     * caught here; other exceptions reach the catch in onCreate.
     */
    private void admobBannerAd() {
        try {
            RelativeLayout relativeLayout = findViewById(R.id.rlFacebookNativeBanner);
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            relativeLayout.removeAllViews();
            relativeLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
