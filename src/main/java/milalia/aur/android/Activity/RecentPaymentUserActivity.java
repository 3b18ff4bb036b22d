/*
 * Reads five string extras from the starting intent once in onCreate (photo, name, phone, amount,
 * transaction) and puts each into its view; nothing is fetched or stored. The amount is shown as
 * "Rs." + amount + "/-", so "50" reads "Rs.50/-".
 */
package milalia.aur.android.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * One recent payment, from the extras that the dashboard passes.
 */
public class RecentPaymentUserActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_payment_user);
        Methods.toolbar(this, getResources().getString(R.string.recentPayment));

        // Glide loads the photo string cropped to a circle and shows the loading animation as a
        // thumbnail until the photo arrives.
        Glide.with(this).load(getIntent().getStringExtra("photo")).apply(RequestOptions.circleCropTransform())
                .thumbnail(Glide.with(this).load(R.drawable.ic_loading_gif_transparant)).into((ImageView) findViewById(R.id.imgPhoto));
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tvNumber)).setText(getIntent().getStringExtra("phone"));
        ((TextView) findViewById(R.id.tvAmount)).setText("Rs." + getIntent().getStringExtra("amount") + "/-");
        ((TextView) findViewById(R.id.tvTransaction)).setText("Transaction : " + getIntent().getStringExtra("transaction"));
    }

    @Override
    public void onBackPressed() {
        // The exit slide is applied after super finishes the screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
