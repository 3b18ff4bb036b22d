/*
 * Shows a grid of full-screen video statuses and three tiles that open the trending, category and
 * language screens. onCreate requests a native banner ad, then fills the grid from
 * SplashActivity.listFullScreen in one of three ways: at once when
 * AppController.isFullScreenApiLoaded is set, after ApiService finishes loading when online, or
 * behind a no-internet panel when offline. setRecyclerView wires the layout, scroll, retry and
 * back-to-top handlers and hands the data to videoData. videoData owns the shared list field that
 * the adapter draws from. Every tile click waits for an interstitial callback before it checks the
 * network and, where needed, loads that screen's data first.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import milalia.aur.android.Adapter.VerticalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.ApiService;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.EndlessRecyclerOnScrollListener;
import milalia.aur.android.Class.FbAd;
import milalia.aur.android.Class.InterAd;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class VideoStatusActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llTrending, llCategory, llLanguage;
    /**
     * Label passed to the adapter for the items in this grid.
     */
    private String categoryName = "Full Screen Video Status";
    public Intent intent;
    public Activity activity;
    public FrameLayout flRecyclerView;
    public LinearLayout llNoInternet;
    public RecyclerView rvVideoData;
    private Button btnRetry;
    /**
     * Data behind the adapter: videoData clears, appends to and reshuffles this same object in
     * place, so it stays bound to the adapter across reloads and pages.
     */
    public ArrayList<VideoDetails> list = new ArrayList<>();
    public ImageView imgTop;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * Kept as a field so the scroll listener can ask it for the first fully visible position.
     */
    public GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_status);

        activity = VideoStatusActivity.this;

        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.videoStatus));

        try {
            facebookNativeBannerAd();
        } catch (Exception e) {
            System.out.println(e);
        }

        llTrending = findViewById(R.id.llTrending);
        llCategory = findViewById(R.id.llCategory);
        llLanguage = findViewById(R.id.llLanguage);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        llTrending.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llLanguage.setOnClickListener(this);

        // Data already loaded by the API layer is shown at once; otherwise it is fetched when
        // online.
        if (AppController.isFullScreenApiLoaded) {
            setRecyclerView(SplashActivity.listFullScreen);
        } else {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.listFullScreen);
                    }
                }).loadFullScreenVideos();
            } else {
                // Called even offline so that Retry and the other handlers get attached; videoData
                // also hides the grid when there is no network, and the next two lines set the
                // same state explicitly.
                setRecyclerView(SplashActivity.listFullScreen);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The collection is captured by the load-more and retry handlers, so later pages and retries
     * reuse this same source. Any exception is printed and the grid is left as it was.
     */
    public void setRecyclerView(final Collection<? extends VideoDetails> collection) {
        try {
            // Eight spans with items of 4 or 8: positions 0 to 5 fill three rows of two, position
            // 6 takes a whole row, then 7 to 12 pair again and 13 stands alone.
            gridLayoutManager = new GridLayoutManager(activity, 8);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position % 7 == 6)
                        return 8; // every seventh item spans the full width
                    else return 4; // other items take half the width
                }
            });

            rvVideoData.setLayoutManager(gridLayoutManager);

            // RecyclerView keeps this listener apart from the one set at 130, so both receive
            // scroll events.
            rvVideoData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Shows the back-to-top button whenever item 0 is not fully visible, including
                    // when no item is fully visible and the position is -1.
                    imgTop.setVisibility(gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0 ? View.VISIBLE : View.GONE);
                }
            });

            // The page number is ignored, so each page is the whole source collection again.
            rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page) {
                    // Load-more appends the source videos once more. For example, 20 items become
                    // 40, then 60, in a new shuffled order.
                    videoData(collection, true);
                }
            });

            imgTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Methods.bounceClick(imgTop);
                    rvVideoData.smoothScrollToPosition(0);
                }
            });

            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An offline tap does nothing: no message is shown and the no-internet panel
                    // stays.
                    if (!Methods.isNetworkConnected(getApplicationContext())) {
                        return;
                    }

                    // If the videos have loaded by now, the captured collection is reused.
                    // Otherwise the API is called, and the grid is refilled from
                    // SplashActivity.listFullScreen once the API reports that it has loaded.
                    if (AppController.isFullScreenApiLoaded) {
                        flRecyclerView.setVisibility(View.VISIBLE);
                        llNoInternet.setVisibility(View.GONE);
                        videoData(collection, false);
                    } else {
                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                videoData(SplashActivity.listFullScreen, false);
                                flRecyclerView.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                            }
                        }).loadFullScreenVideos();
                    }
                }
            });

            // Must exist before the videoData call below, which either sets the adapter on the
            // view or notifies it. The adapter receives the list field, so later changes to that
            // list are what it shows.
            verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);

            videoData(collection, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills or extends the grid only when online. Offline, it swaps in the no-internet panel and
     * leaves the list untouched. With isLoadMore false, the list is replaced and the adapter is
     * set again. With true, the videos are appended and the adapter is only notified.
     */
    public void videoData(Collection<? extends VideoDetails> videos, boolean isLoadMore) {
        try {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                flRecyclerView.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);

                if (!isLoadMore) {
                    list.clear();
                }

                list.addAll(videos);
                // Shuffles the whole list, not only the new batch, so items already seen also
                // change place.
                Collections.shuffle(list);

                if (isLoadMore) {
                    verticalVideoAdapter.notifyDataSetChanged();
                } else {
                    rvVideoData.setAdapter(verticalVideoAdapter);
                }

            } else {
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tile first goes through an interstitial ad helper. Navigation happens only in that
     * helper's callback, so the bounce animation and the network check run after the ad step ends.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Trending opens without preloading any data, unlike the other two tiles.
            case R.id.llTrending:
                InterAd.getInstance().displayInterstitial(VideoStatusActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llTrending);
                        if (Methods.isNetworkConnected(getApplicationContext())) {
                            intent = new Intent(activity, TrendingVideoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });
                break;

            case R.id.llCategory:
                // The category tile goes through FbAd, while the other two tiles use InterAd.
                FbAd.getInstance().displayInterstitial(this, new FbAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llCategory);
                        if (!Methods.isNetworkConnected(getApplicationContext())) {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                            return;
                        }

                        // When category data is not loaded yet, the screen opens only after
                        // ApiService reports the load through DataLoaded; if that callback never
                        // runs, nothing opens.
                        if (AppController.isCategoryApiLoaded) {
                            intent = new Intent(activity, CategoryVideoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            new ApiService(activity, new ApiService.ServiceDataLoaded() {
                                @Override
                                public void DataLoaded() {
                                    intent = new Intent(activity, CategoryVideoActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                }
                            }).loadCategoryWiseVideos();
                        }
                    }
                });
                break;

            case R.id.llLanguage:
                InterAd.getInstance().displayInterstitial(VideoStatusActivity.this, new InterAd.MyCallback() {
                    @Override
                    public void callbackCall() {
                        Methods.bounceClick(llLanguage);

                        if (!Methods.isNetworkConnected(getApplicationContext())) {
                            Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                            return;
                        }

                        // Same load-then-open pattern as the category tile, using the language
                        // flag and loader.
                        if (AppController.isLanguageApiLoaded) {
                            intent = new Intent(activity, LanguageVideoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            new ApiService(activity, new ApiService.ServiceDataLoaded() {
                                @Override
                                public void DataLoaded() {
                                    intent = new Intent(activity, LanguageVideoActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                }
                            }).loadLanguageWiseVideos();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Requests a native banner ad and, once it arrives, renders it in the HEIGHT_100 layout into
     * the rlFacebookNativeBanner container.
     */
    public void facebookNativeBannerAd() {
        try {
            final RelativeLayout relativeLayout = findViewById(R.id.rlFacebookNativeBanner);
            // The ad unit id comes from AppController.nativeBannerPlacementId. Only
            // Resources.NotFoundException is caught here. Anything else reaches the catch in
            // onCreate.
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, AppController.nativeBannerPlacementId);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Render the Native Banner
                    NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(R.color.colorPrimary))
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonTextColor(Color.WHITE);

                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, attributes);
                    relativeLayout.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            // load the ad
            nativeBannerAd.setAdListener(nativeAdListener);
            // loadAd returns at once; the view is only added later, in onAdLoaded.
            nativeBannerAd.loadAd();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
