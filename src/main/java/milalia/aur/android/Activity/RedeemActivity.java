/*
 * onCreate shows the stored points and checks the entered amount on each tap. Only a positive
 * amount no larger than the stored points, with a network connection, reaches redeemService.
 * redeemService posts the request and, in its callback, changes the stored points and payment list
 * only when the reply's success field is "1". The progress dialog opened before the call is closed
 * on every path of both callbacks.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeems stored points: posts them to the point endpoint as "DR", takes them off the stored points
 * and stores the payment for the dashboard's recent payments strip.
 */
public class RedeemActivity extends AppCompatActivity {

    public Activity activity;
    public TextView tvPoint;
    public EditText etPoint;
    public Button btnRedeem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.redeem));

        tvPoint = findViewById(R.id.tvPoint);
        etPoint = findViewById(R.id.etPoint);
        btnRedeem = findViewById(R.id.btnRedeem);
        // Read once at open; it is refreshed only after a successful redeem.
        tvPoint.setText(Methods.getPoints() + " Points");

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnRedeem);
                String point = etPoint.getText().toString().trim();
                if (TextUtils.isEmpty(point)) {
                    etPoint.setError("Please enter points");
                    etPoint.requestFocus();
                } else if (Integer.parseInt(point) <= 0) {
                    etPoint.setError("Enter valid points");
                    etPoint.requestFocus();
                } else if (Integer.parseInt(point) > Integer.parseInt(Methods.getPoints())) {
                    etPoint.setError("You don't have enough points");
                    etPoint.requestFocus();
                } else if (Methods.isNetworkConnected(getApplicationContext())) {
                    // Reparsing drops leading zeros, so "007" is sent and recorded as "7".
                    redeemService(String.valueOf(Integer.parseInt(point)));
                } else {
                    Methods.dialogNoInternet(activity);
                }
            }
        });
    }

    public void redeemService(final String point) {
        Methods.progressDialogShow(activity);
        // Posts the amount, the stored number and the fixed type "DR" to the address held in
        // SplashActivity.pointApi; the reply arrives on the callback below.
        SplashActivity.apiInterface.postPointApi(SplashActivity.pointApi, point, Methods.getNumber(), "DR").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optString("success").equals("1")) {
                        // Subtracts from the points stored when the reply arrives: with 120 stored
                        // and "50" redeemed, "70" is written.
                        Methods.editorString("point", String.valueOf(Integer.parseInt(Methods.getPoints()) - Integer.parseInt(point)));
                        // A missing list defaults to "[]", so the first redeem starts a new array;
                        // each success appends one entry and writes the whole array back.
                        JSONArray payments = new JSONArray(Methods.sharedPreferences().getString("recentPayments", "[]"));
                        String photo = Methods.sharedPreferences().getString("photo", "");
                        // The stored photo is raw Base64, so the data:image/png;base64, prefix
                        // turns it into a data URI; with no stored photo the image is left empty.
                        payments.put(new JSONObject()
                                .put("name", Methods.getName())
                                .put("image", photo.isEmpty() ? "" : "data:image/png;base64," + photo)
                                .put("amount", point)
                                .put("phone", Methods.getNumber())
                                .put("transaction", jsonObject.optString("transaction_id")));
                        Methods.editorString("recentPayments", payments.toString());
                        // Clearing the field makes a second tap fail the empty check instead of
                        // resubmitting.
                        etPoint.setText("");
                        tvPoint.setText(Methods.getPoints() + " Points");
                        Methods.toolbar(activity, getResources().getString(R.string.redeem));
                        Methods.dialogCommon(activity, "Congratulations", "Your redeem request of " + point + " points is received.");
                    } else {
                        // Shows the server's "msg"; nothing stored changes.
                        Toasty.error(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT, true).show();
                    }
                } catch (Exception e) {
                    // A missing body, which Retrofit gives for non-2xx replies, or unparsable JSON
                    // ends here with nothing stored; the dialog is still closed below.
                    e.printStackTrace();
                }
                Methods.progressDialogClose();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Methods.progressDialogClose();
                // A network failure changes nothing stored.
                Methods.dialogNoInternet(activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
