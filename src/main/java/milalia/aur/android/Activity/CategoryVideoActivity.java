/*
 * Shows a grid of category tiles above a list of videos, and swaps the list's contents when a tile
 * is tapped. onCreate binds the views, sizes the tiles and then shows SplashActivity.catLove in
 * one of three ways: at once, after an ApiService load, or behind the offline panel.
 * setRecyclerView builds a new layout manager, scroll listeners, retry handler and adapter for one
 * collection, then passes the collection to videoData. videoData fills the shared list field and
 * switches between the grid and the offline panel. A native banner ad is requested on creation and
 * is added to the screen only if it loads.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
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
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class CategoryVideoActivity extends AppCompatActivity implements View.OnClickListener {
    public Activity activity;
    private LinearLayout llLove, llBirthday, llTrending, llRomantic, llCute, llEmotional, llSad, llHindi, llHeartBroken, llFunny, llGujarati, llWedding, llCategory;
    private Button btnRetry;
    public RecyclerView rvVideoData;
    public FrameLayout flRecyclerView;
    public LinearLayout llNoInternet;
    public ImageView imgTop;
    public GridLayoutManager gridLayoutManager;
    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * setRecyclerView passes this to each new adapter; it starts as "Love" to match the
     * SplashActivity.catLove data shown on creation.
     */
    private String categoryName = "Love";
    /**
     * The one backing list given to every adapter built here; videoData changes it in place and
     * never replaces it.
     */
    public ArrayList<VideoDetails> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_video);

        activity = CategoryVideoActivity.this;
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.categoryVideos));

        // Ad setup sits in its own try so that any exception from it is printed and does not stop
        // the rest of onCreate from binding views.
        try {
            facebookNativeBannerAd();
        } catch (Exception e) {
            System.out.println(e);
        }

        llCategory = findViewById(R.id.llCategory);
        llLove = findViewById(R.id.llLove);
        llBirthday = findViewById(R.id.llBirthday);
        llTrending = findViewById(R.id.llTrending);
        llRomantic = findViewById(R.id.llRomantic);
        llCute = findViewById(R.id.llCute);
        llEmotional = findViewById(R.id.llEmotional);
        llSad = findViewById(R.id.llSad);
        llHindi = findViewById(R.id.llHindi);
        llHeartBroken = findViewById(R.id.llHeartBroken);
        llFunny = findViewById(R.id.llFunny);
        llGujarati = findViewById(R.id.llGujarati);
        llWedding = findViewById(R.id.llWedding);
        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);
        // Must run after llCategory is bound, because setSize walks its children.
        setSize();

        llLove.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
        llTrending.setOnClickListener(this);
        llRomantic.setOnClickListener(this);
        llCute.setOnClickListener(this);
        llEmotional.setOnClickListener(this);
        llSad.setOnClickListener(this);
        llHindi.setOnClickListener(this);
        llHeartBroken.setOnClickListener(this);
        llFunny.setOnClickListener(this);
        llGujarati.setOnClickListener(this);
        llWedding.setOnClickListener(this);

        // When AppController.isFullScreenApiLoaded is set, the static category data is shown
        // without a request; otherwise it is fetched first if the device is online.
        if (AppController.isFullScreenApiLoaded) {
            setRecyclerView(SplashActivity.catLove);
        } else {
            if (Methods.isNetworkConnected(getApplicationContext())) {
                new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.catLove);
                    }
                }).loadCategoryWiseVideos();
            } else {
                // setRecyclerView is still called offline because it is the only place btnRetry
                // gets its listener; without this call the retry button would do nothing.
                setRecyclerView(SplashActivity.catLove);
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives each direct LinearLayout child of llCategory a third of the screen width minus the
     * dp_40 dimension. For example, with a 1080 px screen and a dimension of 120 px, width is 960
     * and each child gets 320 px.
     */
    public void setSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x - getResources().getDimensionPixelSize(R.dimen.dp_40);

            // Three category tiles per row
            for (int i = 0; i < llCategory.getChildCount(); i++) {
                View vRows = llCategory.getChildAt(i);
                // Children that are not LinearLayouts keep their size.
                if (vRows instanceof LinearLayout) {
                    LinearLayout llRows = (LinearLayout) vRows;
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) llRows.getLayoutParams();
                    param.width = width / 3;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list for one category and runs again on each tile tap, so every listener and
     * the adapter are created fresh from the given data each time.
     */
    public void setRecyclerView(Collection<? extends VideoDetails> data) {
        // With 8 spans, a span size of 4 puts two items in a row and a span size of 8 gives one
        // item the whole row.
        gridLayoutManager = new GridLayoutManager(activity, 8);
        // Every seventh item spans the full width, the rest take half
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                // Positions 0 to 5 fill three half-width rows, position 6 takes a full row, and
                // the pattern repeats at 13, 20 and so on.
                return position % 7 == 6 ? 8 : 4;
            }
        });
        rvVideoData.setLayoutManager(gridLayoutManager);
        // The back-to-top listener of the tile shown before is dropped first.
        rvVideoData.clearOnScrollListeners();
        // Shows the back-to-top image whenever the item at position 0 is not fully visible, and
        // hides it once the list is back at its start.
        rvVideoData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                imgTop.setVisibility(gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // setOnScrollListener sets RecyclerView's single legacy listener, which is separate from
        // the list that clearOnScrollListeners empties, so each call replaces the load-more
        // listener of the previous category.
        rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Each load-more appends this category's videos once more; for example, 20 items
                // become 40, then 60, and are reshuffled.
                videoData(data, true);
            }
        });

        // Replaced on every rebuild, so only one click handler stays on imgTop.
        imgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(imgTop);
                rvVideoData.smoothScrollToPosition(0);
            }
        });

        // A tap while offline returns with no message or change, and the offline panel stays
        // visible.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Methods.isNetworkConnected(getApplicationContext())) {
                    return;
                }
                // This checks isCategoryApiLoaded, while onCreate checks isFullScreenApiLoaded;
                // when the category flag is false, the data is loaded before the Love collection
                // is shown.
                if (!AppController.isCategoryApiLoaded) {
                    new ApiService(activity, new ApiService.ServiceDataLoaded() {
                        @Override
                        public void DataLoaded() {
                            // The retry path always shows SplashActivity.catLove, whatever
                            // categoryName holds.
                            videoData(SplashActivity.catLove, false);
                            flRecyclerView.setVisibility(View.VISIBLE);
                            llNoInternet.setVisibility(View.GONE);
                        }
                    }).loadCategoryWiseVideos();
                } else {
                    flRecyclerView.setVisibility(View.VISIBLE);
                    llNoInternet.setVisibility(View.GONE);
                    videoData(SplashActivity.catLove, false);
                }
            }
        });
        // The adapter takes categoryName as it is now, which is why each onClick case sets the
        // name before calling this method.
        verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);
        // isLoadMore false clears the list and attaches this new adapter to the view.
        videoData(data, false);
    }

    /**
     * Each tile follows the same steps: bounce, set categoryName, then rebuild only if online.
     * Offline it shows a toast and keeps the current items, but categoryName has already changed
     * to the tapped tile.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLove:
                Methods.bounceClick(llLove);
                categoryName = "Love";
                // The network check comes before setRecyclerView, so an offline tap never clears
                // the visible list.
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catLove);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llBirthday:
                Methods.bounceClick(llBirthday);
                categoryName = "Birthday";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catBirthday);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llTrending:
                Methods.bounceClick(llTrending);
                categoryName = "Trending";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catTrending);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llRomantic:
                Methods.bounceClick(llRomantic);
                categoryName = "Romantic";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catRomantic);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llCute:
                Methods.bounceClick(llCute);
                categoryName = "Cute";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catCute);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llEmotional:
                Methods.bounceClick(llEmotional);
                categoryName = "Emotional";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catEmotional);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llSad:
                Methods.bounceClick(llSad);
                categoryName = "Sad";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catSad);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llHindi:
                Methods.bounceClick(llHindi);
                categoryName = "Hindi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catHindi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llHeartBroken:
                Methods.bounceClick(llHeartBroken);
                categoryName = "Heart Broken";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catHeartBroken);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llFunny:
                Methods.bounceClick(llFunny);
                categoryName = "Funny";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catFunny);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llGujarati:
                Methods.bounceClick(llGujarati);
                categoryName = "Gujarati";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catGujarati);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
            case R.id.llWedding:
                Methods.bounceClick(llWedding);
                categoryName = "Wedding";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.catWedding);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;
        }
    }

    /**
     * Fills the shared list from data and shows the grid when online; offline it shows only the
     * no-internet panel and leaves the list as it is.
     */
    public void videoData(Collection<? extends VideoDetails> data, boolean isLoadMore) {
        if (Methods.isNetworkConnected(getApplicationContext())) {
            flRecyclerView.setVisibility(View.VISIBLE);
            llNoInternet.setVisibility(View.GONE);

            // A fresh load starts from an empty list, and a load-more keeps what is already there,
            // so the list grows by the size of data each time.
            if (!isLoadMore) {
                list.clear();
            }
            list.addAll(data);
            // The whole list is shuffled, not just the new items, so items already on screen also
            // move after a load-more.
            Collections.shuffle(list);
            // On a load-more the adapter is already attached to this list and only needs a notify;
            // on a fresh load the new adapter from setRecyclerView is attached here.
            if (isLoadMore) {
                verticalVideoAdapter.notifyDataSetChanged();
            } else {
                rvVideoData.setAdapter(verticalVideoAdapter);
            }
        } else {
            // The offline branch runs before any clear, so the previous list survives for when the
            // grid is shown again.
            flRecyclerView.setVisibility(View.GONE);
            llNoInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-out animation applies to the transition
        // that finishing this activity starts.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Requests a native banner ad using AppController.nativeBannerPlacementId and adds its
     * rendered view to rlFacebookNativeBanner only when loading succeeds.
     */
    public void facebookNativeBannerAd() {
        try {
            final RelativeLayout relativeLayout = findViewById(R.id.rlFacebookNativeBanner);
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, AppController.nativeBannerPlacementId);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                // A failed load is ignored, so the banner container stays empty.
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // White background, black title and description, and white text on a button in
                    // the app's primary colour.
                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(R.color.colorPrimary))
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonTextColor(Color.WHITE);
                    // The rendered ad view is added to rlFacebookNativeBanner, one view per
                    // successful load.
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                    relativeLayout.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Loading is asynchronous; onAdLoaded or onError is called later through the listener
            // set above.
            nativeBannerAd.loadAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
