/*
 * Shows the signed-in user's profile and points, a row of feature tiles, and a recent-payments
 * strip that scrolls sideways on its own. Profile text, points and a pending temporary point
 * balance all come from Methods. Whenever that balance reaches Methods.REQUIRED_TEMP_POINT, on
 * create or on each resume, pointService posts it to the server and zeroes it on success. Each
 * tile click first goes through FbAd.displayInterstitial and starts its target activity from the
 * callback. Payments are rebuilt from shared preferences on every resume, and the strip scrolls
 * itself on a main-thread timer until the activity is destroyed.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.InterstitialAd;

import milalia.aur.android.Adapter.RecentPaymentAdapter;
import milalia.aur.android.Adapter.RecentPaymentDetails;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.EndlessRecyclerOnScrollListener;
import milalia.aur.android.Class.FbAd;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers itself as the click listener for the photo and every tile, so all navigation is
 * dispatched from onClick.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity;
    private LinearLayout llLeftArrow, llRightArrow, llVideoStatus, llLuckySpinner, llScratchCard, llSlotMachine, llWallet,
            llInviteFriends, llRateUs;
    private ImageView imgPhoto;
    private TextView tvName, tvNumber, tvPoint;

    public RecentPaymentAdapter recentPaymentAdapter;
    /**
     * Backs the recent-payments adapter; onLoadMore and loadRecentPayments change this same list
     * in place, so each change must be followed by an adapter notification.
     */
    public ArrayList<RecentPaymentDetails> listRecentPayment = new ArrayList<>();
    public RecyclerView rvRecentPayment;
    private LinearLayoutManager linearLayoutManager;

    public InterstitialAd FB_InterstitialAd;

    public FacebookInterstitialAdListener listener;

    public Intent intent;
    /**
     * True from the moment a point request is enqueued until its response or failure arrives;
     * pointService checks it so requests never overlap.
     */
    private boolean isPointSending;

    public interface FacebookInterstitialAdListener {
        void onAdDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        activity = DashboardActivity.this;

        imgPhoto = findViewById(R.id.imgPhoto);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvPoint = findViewById(R.id.tvPoint);
        llLeftArrow = findViewById(R.id.llLeftArrow);
        llRightArrow = findViewById(R.id.llRightArrow);
        llVideoStatus = findViewById(R.id.llVideoStatus);
        llLuckySpinner = findViewById(R.id.llLuckySpinner);
        llScratchCard = findViewById(R.id.llScratchCard);
        llSlotMachine = findViewById(R.id.llSlotMachine);
        llWallet = findViewById(R.id.llWallet);
        llInviteFriends = findViewById(R.id.llInviteFriends);
        llRateUs = findViewById(R.id.llRateUs);
        rvRecentPayment = findViewById(R.id.rvRecentPayment);

        // The loading GIF shows as a thumbnail until the profile photo arrives, and the photo is
        // cropped to a circle.
        Glide.with(activity).load(Methods.getPhoto()).apply(RequestOptions.circleCropTransform()).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(imgPhoto);
        tvName.setText(Methods.getName());
        tvNumber.setText(Methods.getNumber());
        tvPoint.setText(Methods.getPoints());

        System.out.println("Tester........................" + Methods.getPoints());

        imgPhoto.setOnClickListener(this);
        llLeftArrow.setOnClickListener(this);
        llRightArrow.setOnClickListener(this);
        llVideoStatus.setOnClickListener(this);
        llLuckySpinner.setOnClickListener(this);
        llScratchCard.setOnClickListener(this);
        llSlotMachine.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llInviteFriends.setOnClickListener(this);
        llRateUs.setOnClickListener(this);

        //  Recent payment List Start
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvRecentPayment.setLayoutManager(linearLayoutManager);
        // Tapping a payment passes its name, photo, amount, phone and transaction to
        // RecentPaymentUserActivity as extras under those keys.
        recentPaymentAdapter = new RecentPaymentAdapter(activity, listRecentPayment, new RecentPaymentAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent(activity, RecentPaymentUserActivity.class);
                intent.putExtra("name", listRecentPayment.get(pos).getName());
                intent.putExtra("photo", listRecentPayment.get(pos).getImage());
                intent.putExtra("amount", listRecentPayment.get(pos).getAmount());
                intent.putExtra("phone", listRecentPayment.get(pos).getPhone());
                intent.putExtra("transaction", listRecentPayment.get(pos).getTransaction());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        rvRecentPayment.setAdapter(recentPaymentAdapter);
        rvRecentPayment.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Appends the current entries after themselves, doubling the list each time the
                // scroll listener asks for more, so the strip never reaches an end. With 4
                // payments, count is 4, the list grows to 8, and items 4 to 7 are reported as
                // inserted. With an empty list, count is 0 and nothing changes.
                int count = listRecentPayment.size();
                listRecentPayment.addAll(listRecentPayment);
                recentPaymentAdapter.notifyItemRangeInserted(count, count);
            }
        });
        // After a 1000 ms start delay, the strip moves 20 px toward later items every 10 ms, a
        // steady crawl that the doubling in onLoadMore keeps supplied.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvRecentPayment.smoothScrollBy(20, 0);
                // The strip stops scrolling once the screen is gone.
                if (!isDestroyed()) {
                    handler.postDelayed(this, 10);
                }
            }
        }, 1000);

        rvRecentPayment.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                // A finger landing while the strip is still settling from a scroll halts it, so
                // the tap reaches the item instead of the moving list. Returning false leaves all
                // further touch handling to the RecyclerView and its children.
                if (e.getAction() == MotionEvent.ACTION_DOWN && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    recyclerView.stopScroll();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        // Recent payment List End


        int points = Integer.parseInt(Methods.getTempPoint());
        // Both values are stored as strings and parsed here; for example, a temp balance of 50
        // against a threshold of 50 is sent, while 49 is kept for later.
        if (points >= Integer.parseInt(Methods.REQUIRED_TEMP_POINT)) {
            pointService(String.valueOf(points));
        }

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // A non-numeric stored value throws NumberFormatException here, which skips the rest of
        // this block, including the profile refresh, the points text and the payment reload.
        try {
            int points = Integer.parseInt(Methods.getTempPoint());
            if (points >= Integer.parseInt(Methods.REQUIRED_TEMP_POINT)) {
                pointService(String.valueOf(points));
            }

            // The flag is set before opening the profile editor (and by the invite tile), so the
            // header is reloaded only on returning from those. Clearing it stops reloads on later
            // resumes.
            if (AppController.isEditProfile) {
                Glide.with(activity).load(Methods.getPhoto()).apply(RequestOptions.circleCropTransform()).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(imgPhoto);
                tvName.setText(Methods.getName());
                tvNumber.setText(Methods.getNumber());
                AppController.isEditProfile = false;
            }
            // Points and payments are refreshed on every resume, not just after a profile edit.
            tvPoint.setText(Methods.getPoints());
            loadRecentPayments();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every case shows an interstitial first and puts the bounce animation, navigation and
        // transition inside the callback, so nothing happens until FbAd invokes that callback.
        switch (v.getId()) {
            case R.id.imgPhoto:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(imgPhoto);
                        AppController.isEditProfile = true;
                        Intent intent = new Intent(DashboardActivity.this, EnterUserDetailsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            case R.id.llLeftArrow:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llLeftArrow);
                        AppController.isEditProfile = true;
                        intent = new Intent(activity, EnterUserDetailsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            // The right arrow and the wallet tile both open WalletActivity.
            case R.id.llRightArrow:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llRightArrow);
                        intent = new Intent(activity, WalletActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            case R.id.llVideoStatus:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llVideoStatus);
                        intent = new Intent(activity, VideoStatusActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            case R.id.llLuckySpinner:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llLuckySpinner);
                        intent = new Intent(activity, LuckySpinnerActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            case R.id.llScratchCard:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llScratchCard);
                        intent = new Intent(activity, ScratchCardActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            case R.id.llSlotMachine:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llSlotMachine);
                        intent = new Intent(activity, SlotMachineActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            case R.id.llWallet:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llWallet);
                        intent = new Intent(activity, WalletActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;

            case R.id.llInviteFriends:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llInviteFriends);
                        AppController.isEditProfile = true;
                        Intent intent = new Intent(DashboardActivity.this, InviteFriendsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                });
                break;
            case R.id.llRateUs:
                FbAd.getInstance().displayInterstitial(DashboardActivity.this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llRateUs);
                        intent = new Intent(activity, RateUsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                });
                break;
        }
    }

    /**
     * Refills the recent payments strip from the payments that RedeemActivity stored for this user.
     */
    public void loadRecentPayments() {
        // Cleared first so each resume rebuilds from storage instead of adding to a list that
        // onLoadMore may already have doubled.
        listRecentPayment.clear();
        try {
            JSONArray payments = new JSONArray(Methods.sharedPreferences().getString("recentPayments", "[]"));
            // Walks the stored array from its last element to its first, so the most recently
            // appended payment shows first; optString turns any missing field into an empty
            // string.
            for (int i = payments.length() - 1; i >= 0; i--) {
                JSONObject payment = payments.getJSONObject(i);
                listRecentPayment.add(new RecentPaymentDetails(payment.optString("name"), payment.optString("image"),
                        payment.optString("amount"), payment.optString("phone"), payment.optString("transaction")));
            }
        } catch (JSONException e) {
            // A malformed stored value leaves the list holding whatever was parsed before the
            // error, and that partial list is still pushed to the adapter below.
            e.printStackTrace();
        }
        recentPaymentAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the point total together with the user's number and the fixed type "CR" through the
     * API interface and endpoint held by SplashActivity. The request runs asynchronously, and both
     * of its callbacks clear isPointSending.
     */
    public void pointService(String point) {
        // onCreate and onPostResume both ask; a send still waiting for its answer is not repeated.
        if (isPointSending) {
            return;
        }
        isPointSending = true;
        Call<ResponseBody> call = SplashActivity.apiInterface.postPointApi(SplashActivity.pointApi, point, Methods.getNumber(), "CR");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Only a "success" of "1" zeroes tempPoint. A rejected or unparseable reply
                    // leaves the points in place, so they are sent again at the next resume.
                    if (jsonObject.optString("success").equals("1")) {
                        Methods.editorString("tempPoint", "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after the try, so a null body or bad JSON still releases the guard.
                isPointSending = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isPointSending = false;

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right-side slides play the forward transition in reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }


}
