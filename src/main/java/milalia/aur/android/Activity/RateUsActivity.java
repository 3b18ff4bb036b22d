/*
 * Sets up the toolbar and one button whose tap opens this package's store listing, first through
 * the market: scheme and, when no app handles that, through the matching https address.
 */
package milalia.aur.android.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * A rating bar and a button that opens the app's store page, or its web page without a store app.
 */
public class RateUsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        Methods.toolbar(this, getResources().getString(R.string.rateUs));

        final Button btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnRate);
                try {
                    // getPackageName keeps the listing id in step with the installed package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app resolves market: links, so the web address is
                    // opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The exit slide is applied after super finishes the screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
