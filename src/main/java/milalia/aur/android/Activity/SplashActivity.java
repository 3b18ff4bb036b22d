/*
 * Opening screen: loads the native library, fills static endpoint strings from its native methods,
 * builds the shared ApiInterface, and starts the full-screen video request whose parsed items go
 * into static lists other screens can read. Both interstitial helpers start loading here. The
 * start button stays hidden until storage and camera permissions are granted. Pressing it checks
 * the network, then routes to the user agreement on first launch, to login when no "number"
 * preference exists, to the dashboard when "name" exists, and to the user details screen
 * otherwise.
 */
package milalia.aur.android.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.ApiClient;
import milalia.aur.android.Class.ApiInterface;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.FbAd;
import milalia.aur.android.Class.InterAd;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    static {
        // Runs once when the class is loaded, before any native method below can be called; if the
        // library can't be found, UnsatisfiedLinkError is thrown here.
        System.loadLibrary("native-lib");
    }

    public Activity activity;
    /**
     * Static so other classes can read them; each onCreate reassigns them from the native methods.
     */
    public static String baseUrl, pointApi, fullScreenVideoAPI, categoryVideoAPI, languageVideoAPI, loginApi,verifyOtpApi;
    public static ApiInterface apiInterface;
    /**
     * fullScreenVideos refills this list from each answer that it parses.
     */
    public static ArrayList<VideoDetails> listFullScreen = new ArrayList<>();

    public static ArrayList<VideoDetails> catCute = new ArrayList<>();
    public static ArrayList<VideoDetails> catTrending = new ArrayList<>();
    public static ArrayList<VideoDetails> catFunny = new ArrayList<>();
    public static ArrayList<VideoDetails> catLove = new ArrayList<>();
    public static ArrayList<VideoDetails> catHeartBroken = new ArrayList<>();
    public static ArrayList<VideoDetails> catRomantic = new ArrayList<>();
    public static ArrayList<VideoDetails> catEmotional = new ArrayList<>();
    public static ArrayList<VideoDetails> catSad = new ArrayList<>();
    public static ArrayList<VideoDetails> catWedding = new ArrayList<>();
    public static ArrayList<VideoDetails> catBirthday = new ArrayList<>();
    public static ArrayList<VideoDetails> catGujarati = new ArrayList<>();
    public static ArrayList<VideoDetails> catHindi = new ArrayList<>();

    public static ArrayList<VideoDetails> langHindi = new ArrayList<>();
    public static ArrayList<VideoDetails> langEnglish = new ArrayList<>();
    public static ArrayList<VideoDetails> langGujarati= new ArrayList<>();
    public static ArrayList<VideoDetails> langMarathi = new ArrayList<>();
    public static ArrayList<VideoDetails> langTelugu = new ArrayList<>();
    public static ArrayList<VideoDetails> langTamil = new ArrayList<>();
    public static ArrayList<VideoDetails> langBengali = new ArrayList<>();
    public static ArrayList<VideoDetails> langKanada = new ArrayList<>();
    public static ArrayList<VideoDetails> langMalayalam = new ArrayList<>();
    public static ArrayList<VideoDetails> langKashmiri = new ArrayList<>();
    public static ArrayList<VideoDetails> langSindhi = new ArrayList<>();
    public static ArrayList<VideoDetails> langPunjabi = new ArrayList<>();
    public static ArrayList<VideoDetails> langUrdu = new ArrayList<>();

    public ImageView btnGetStart;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        activity = this;
        btnGetStart = findViewById(R.id.btnGetStart);

        // baseUrl is set before ApiClient builds the client, and apiInterface and
        // fullScreenVideoAPI are both assigned before fullScreenVideos uses them.
        baseUrl = BaseUrlFromJNI();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        pointApi = PointAPIFromJNI();
        fullScreenVideoAPI = FullScreenVideoAPIFromJNI();
        categoryVideoAPI = CategoryVideoAPIFromJNI();
        languageVideoAPI = LanguageVideoAPIFromJNI();
        loginApi = LoginAPIFromJNI();
        verifyOtpApi = VerifyOtpApiFromJNI();

        // Asynchronous: the screen doesn't wait. AppController.isFullScreenApiLoaded marks when
        // listFullScreen has been filled.
        fullScreenVideos();

        // A builder with no detections enabled, so this replaces whatever StrictMode VM policy was
        // in effect with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Shown only from onGranted, so the user cannot continue without the permissions.
        btnGetStart.setVisibility(View.GONE);
        InterAd.getInstance().loadInterstitialAds(SplashActivity.this);
        FbAd.getInstance().loadInterstitialAds(SplashActivity.this);

        PermissionHandler permissionHandler = new PermissionHandler() {
            @Override
            public void onGranted() {
                btnGetStart.setVisibility(View.VISIBLE);
                Methods.bounceContinue(btnGetStart);
            }
        };

        // Only onGranted is overridden; it runs once all three permissions are granted.
        String[] permissionRequest = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        String rationale = "storage permissions are required because...";
        Permissions.Options options = new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning!");
        Permissions.check(activity, permissionRequest, rationale, options, permissionHandler);

        btnGetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnGetStart);

                // The network check comes before any routing, so no screen change happens while
                // offline.
                if (!Methods.isNetworkConnected(getApplicationContext())) {
                    Methods.dialogNoInternet(activity);
                } else {
                    // The flag stays true until btnAgree in userAgreementDialog writes false, so
                    // the agreement appears on every press until the user accepts.
                    if(Methods.getIsAppOpenFirstTime()) {
                        userAgreementDialog();
                    } else {
                        // Checked in this order: a missing "number" goes to login first, even if
                        // "name" exists.
                        if(!Methods.sharedPreferences().contains("number")) {
                            startActivity(new Intent(activity, LoginActivity.class));
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else if(Methods.sharedPreferences().contains("name")) {
                            startActivity(new Intent(activity, DashboardActivity.class));
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            startActivity(new Intent(activity, EnterUserDetailsActivity.class));
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable dialog. Decline closes it and finishes this activity. Agree only proceeds
     * when chkAgree is ticked; otherwise it shows an error toast and the dialog stays open.
     */
    public void userAgreementDialog() {
        try {
            LayoutInflater factory = LayoutInflater.from(this);
            final View view = factory.inflate(R.layout.layout_dialog_user_agreement, findViewById(android.R.id.content), false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(view);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();

            final CheckBox chkAgree = view.findViewById(R.id.chkAgree);
            TextView tvAgree = view.findViewById(R.id.tvAgree);
            Button btnDecline = view.findViewById(R.id.btnDecline);
            Button btnAgree = view.findViewById(R.id.btnAgree);

            // Makes links inside tvAgree's text respond to taps.
            tvAgree.setMovementMethod(LinkMovementMethod.getInstance());

            btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });

            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chkAgree.isChecked()) {
                        alertDialog.dismiss();
                        // The flag is written before navigating, so later launches skip the
                        // agreement and route on the stored preferences.
                        Methods.editorBoolean("isAppOpenFirstTime", false);
                        startActivity(new Intent(activity, LoginActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toasty.error(activity, "Agree Terms & Condition to continue.", Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fullScreenVideos() {
        // Posts to the fullScreenVideoAPI path with "Full_Screen_Video_Status" and "string" as the
        // remaining arguments; the result is handled on the callback below.
        Call<ResponseBody> callVideo = apiInterface.postFullScreenVideoApi(fullScreenVideoAPI,"Full_Screen_Video_Status", "string");
        callVideo.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    System.out.println("HHH..." + response);
                    // For a non-success response, body() returns null and string() throws. That,
                    // and any JSON error such as a missing "data" array, lands in the catch,
                    // leaving isFullScreenApiLoaded unchanged.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray dataObject = jsonObject.getJSONArray("data");
                    // A splash screen started again in the same process refills the list.
                    listFullScreen.clear();

                    for (int i = 0; i < dataObject.length(); i++) {
                        JSONObject c = dataObject.getJSONObject(i);
                        // optString does not throw for an absent key, so an item lacking any field
                        // is still added.
                        String video_id = c.optString("id");
                        String video_url = c.optString("videourl");
                        String thumb_url = c.optString("thumburl");
                        String video_size = c.optString("videosize");
                        VideoDetails obj = new VideoDetails();
                        obj.setVideoId(video_id);
                        obj.setVideoUrl(video_url);
                        obj.setThumbUrl(thumb_url);
                        obj.setVideoSize(video_size);
                        listFullScreen.add(obj);
                    }
                    // Reached only when every item has parsed without an exception.
                    AppController.isFullScreenApiLoaded = true;
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            // A network failure is ignored; the list and the loaded flag keep their previous
            // state.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the splash screen with the right-slide transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Implemented in the native-lib library loaded by the static block; onCreate calls each one
     * once.
     */
    public native String BaseUrlFromJNI();
    public native String PointAPIFromJNI();
    public native String FullScreenVideoAPIFromJNI();
    public native String CategoryVideoAPIFromJNI();
    public native String LanguageVideoAPIFromJNI();
    public native String LoginAPIFromJNI();
    public native String VerifyOtpApiFromJNI();

}
