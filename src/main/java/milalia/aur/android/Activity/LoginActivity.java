/*
 * Takes a mobile number and an email, checks them, asks the user to confirm in a dialog, then
 * posts them to the login API with the device's ANDROID_ID. Control flows from the verify button
 * through confirmationDialog to loginService, whose callback saves ad settings from the response.
 * On success it opens VerifyOtpActivity with the number and email and closes this screen;
 * otherwise it shows the server's message or a no-internet dialog.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    public Activity activity;

    public EditText etNumber, etEmail;
    private Button btnVerifyDetails;
    private TextView tvPrivacyPolicy;

    /**
     * Filled from the inputs on each click of the verify button, before they are checked.
     */
    public String number, email;

    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;

        etNumber = findViewById(R.id.etNumber);
        etEmail = findViewById(R.id.etEmail);
        btnVerifyDetails = findViewById(R.id.btnVerifyDetails);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        btnVerifyDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getting text from EditTexts and trimming its spaces
                number = etNumber.getText().toString().trim();
                email = etEmail.getText().toString().trim();

                // Checks run in order and stop at the first failure, which is marked on its field
                // and focused.
                if (TextUtils.isEmpty(number)) {
                    etNumber.setError("Please enter mobile");
                    etNumber.requestFocus();
                } else if (number.length() != 10) {
                    etNumber.setError("Enter a valid mobile");
                    etNumber.requestFocus();
                } else if (TextUtils.isEmpty(email)) {
                    etEmail.setError("Please enter email address");
                    etEmail.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    etEmail.setError("Enter a valid email");
                    etEmail.requestFocus();
                } else {
                    // Nothing is sent until the user confirms in the dialog.
                    confirmationDialog(number, email);
                }
            }
        });
    }

    public void confirmationDialog(final String number, final String email) {
        try {

            LayoutInflater factory = LayoutInflater.from(LoginActivity.this);
            // The content view is passed only so the layout gets correct parameters; attachToRoot
            // is false because the dialog hosts the view.
            final View view = factory.inflate(R.layout.layout_dialog_confirm_login, findViewById(android.R.id.content), false);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
            alertDialogBuilder.setView(view);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Back press and outside taps cannot close it, so it only closes through Cancel or
            // Confirm.
            alertDialog.setCancelable(false);
            alertDialog.show();

            TextView tvDescription = view.findViewById(R.id.tvDescription);
            Button btnCancel = view.findViewById(R.id.btnCancel);
            Button btnConfirm = view.findViewById(R.id.btnConfirm);

            tvDescription.setText("Your number " + number + " will be used for all the PayTM transactions on " + getResources().getString(R.string.app_name) + ". Please verify your number for this purpose.");

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the network check; when offline the user must tap
                    // verify again to retry.
                    alertDialog.dismiss();
                    if (Methods.isNetworkConnected(getApplicationContext())) {
                        loginService(number, email);
                    } else {
                        Methods.dialogNoInternet(activity);
                    }

                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    public void loginService(String number, final String email) {
        Methods.progressDialogShow(activity);
        // Sends the number, the device's Settings.Secure ANDROID_ID and the email to the endpoint
        // named by SplashActivity.loginApi. The progress dialog shown above is closed on every
        // path of the callback.
        SplashActivity.apiInterface.postLoginApi(SplashActivity.loginApi, number, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    // Retrofit's body() is null for a non-2xx response. The resulting
                    // NullPointerException falls into the catch below and is reported as no
                    // internet.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String success = jsonObject.optString("success");
                    String nativeAd = jsonObject.optString("native");
                    String interstitialAd = jsonObject.optString("Interstitial");
                    String nativeBannerAd = jsonObject.optString("Native Banner");

                    // The ad values are saved before success is checked, so they are stored even
                    // on a failed login. optString turns a missing key into an empty string, so an
                    // absent key overwrites the saved value.
                    Methods.editorString("nativeAd", nativeAd);
                    Methods.editorString("interstitialAd", interstitialAd);
                    Methods.editorString("nativeBannerAd", nativeBannerAd);


                    // Success is compared as a string, so only "1" counts; any other value shows
                    // the server's "msg" text.
                    if (success.equals("1")) {
                        intent = new Intent(activity, VerifyOtpActivity.class);
                        intent.putExtra("number", number);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so back from OTP
                        // verification does not return here.
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    } else {

                        Toasty.error(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT, true).show();
                    }

                    // Calling finish above does not stop this method, so the progress dialog is
                    // still closed here.
                    Methods.progressDialogClose();

                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.progressDialogClose();
                    // A malformed response is reported with the same dialog as a network failure.
                    Methods.dialogNoInternet(activity);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // The same handling as a parse failure: close the progress dialog and show the
                // no-internet dialog.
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
