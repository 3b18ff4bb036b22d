/*
 * onCreate reads the number and email extras and checks the typed OTP on each tap; a non-empty OTP
 * with a connection goes to verifyOtpService, which posts the number and OTP. Only a reply whose
 * success field is "1" writes the number, email and any points and moves on. Every other outcome
 * leaves stored values unchanged.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the OTP that the user received to the server to check, then stores the number and email
 * and sends the user on as SplashActivity does for a user with a number.
 */
public class VerifyOtpActivity extends AppCompatActivity {

    public Activity activity;
    public EditText etOtp;
    private Button btnVerifyOtp;
    /**
     * Taken from the intent once in onCreate and used both in the request and when storing after
     * success.
     */
    public String number, email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        activity = this;

        number = getIntent().getStringExtra("number");
        email = getIntent().getStringExtra("email");
        etOtp = findViewById(R.id.etOtp);
        btnVerifyOtp = findViewById(R.id.btnVerifyOtp);

        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(btnVerifyOtp);
                String otp = etOtp.getText().toString().trim();
                // Trimmed, so an OTP of only spaces counts as empty.
                if (TextUtils.isEmpty(otp)) {
                    etOtp.setError("Please enter OTP");
                    etOtp.requestFocus();
                } else if (Methods.isNetworkConnected(getApplicationContext())) {
                    verifyOtpService(otp);
                } else {
                    Methods.dialogNoInternet(activity);
                }
            }
        });
    }

    public void verifyOtpService(String otp) {
        Methods.progressDialogShow(activity);
        SplashActivity.apiInterface.postVerifyOtpApi(SplashActivity.verifyOtpApi, number, otp).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optString("success").equals("1")) {
                        Methods.editorString("number", number);
                        Methods.editorString("email", email);
                        // optString gives an empty string for a missing key, so a reply without
                        // points keeps the points already stored.
                        if (!jsonObject.optString("point").isEmpty()) {
                            Methods.editorString("point", jsonObject.optString("point"));
                        }
                        // A stored name decides the next screen: with one the dashboard opens,
                        // without one the details form does.
                        Class<?> next = Methods.sharedPreferences().contains("name") ? DashboardActivity.class : EnterUserDetailsActivity.class;
                        startActivity(new Intent(activity, next));
                        // Finished, so Back from the next screen does not return to OTP entry.
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toasty.error(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT, true).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unreadable reply shows the same dialog as a network failure.
                    Methods.dialogNoInternet(activity);
                }
                // Closed after either branch and after an exception.
                Methods.progressDialogClose();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Methods.progressDialogClose();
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
