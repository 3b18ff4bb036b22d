/*
 * Shows twelve language tiles above a grid of videos, and tapping a tile fills the grid with that
 * language's list, read from a static field on SplashActivity. onCreate binds the views and sizes
 * the tiles, then picks one of three paths: show Gujarati at once, fetch through ApiService first
 * and show Gujarati when it reports back, or show the offline panel. setRecyclerView rebuilds the
 * layout manager, scroll listeners, button handlers and adapter on every call, then passes the
 * data to videoData. videoData is the only place that fills the shared list and attaches the
 * adapter. A network check decides whether the grid or the no-internet panel is visible.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.res.Resources;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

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

public class LanguageVideoActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity;
    /**
     * Each tile is wired to the shared onClick handler in onCreate; the field names must match the
     * ids handled in its switch.
     */
    private LinearLayout llGujarati, llHindi, llEnglish, llPunjabi, llMarathi, llTamil, llTelugu, llBengali, llKanada, llKashmiri, llMalayalam, llSindhi;

    private LinearLayout llLanguage;
    public RecyclerView rvVideoData;
    public LinearLayout llNoInternet;
    public FrameLayout flRecyclerView;
    public ImageView imgTop;
    public GridLayoutManager gridLayoutManager;
    private Button btnRetry;


    private VerticalVideoAdapter verticalVideoAdapter;
    /**
     * Starts as Gujarati because every initial load uses SplashActivity.langGujarati; onClick must
     * update it before calling setRecyclerView, since the adapter reads it when it is built.
     */
    private String categoryName = "Gujarati";
    /**
     * The one backing list handed to every adapter instance; videoData mutates it in place, so the
     * adapter must be notified or reattached after each change.
     */
    public ArrayList<VideoDetails> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_video);
        activity = this;

        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.languageVideos));
        try {
            // A failure while building the banner is printed and ignored, so the rest of the
            // screen still loads.
            admobBanner();
        } catch (Exception e) {
            System.out.println(e);
        }
        llLanguage = findViewById(R.id.llLanguage);

        llGujarati = findViewById(R.id.llGujarati);
        llHindi = findViewById(R.id.llHindi);
        llEnglish = findViewById(R.id.llEnglish);
        llPunjabi = findViewById(R.id.llPunjabi);
        llMarathi = findViewById(R.id.llMarathi);
        llTamil = findViewById(R.id.llTamil);
        llTelugu = findViewById(R.id.llTelugu);
        llBengali = findViewById(R.id.llBengali);
        llKanada = findViewById(R.id.llKanada);
        llKashmiri = findViewById(R.id.llKashmiri);
        llMalayalam = findViewById(R.id.llMalayalam);
        llSindhi = findViewById(R.id.llSindhi);

        flRecyclerView = findViewById(R.id.flRecyclerView);
        llNoInternet = findViewById(R.id.llNoInternet);
        rvVideoData = findViewById(R.id.rvVideoData);
        imgTop = findViewById(R.id.imgTop);
        btnRetry = findViewById(R.id.btnRetry);

        // Needs llLanguage to be bound already, because it resizes that view's children.
        setSize();

        llGujarati.setOnClickListener(this);
        llHindi.setOnClickListener(this);
        llEnglish.setOnClickListener(this);
        llPunjabi.setOnClickListener(this);
        llMarathi.setOnClickListener(this);
        llTamil.setOnClickListener(this);
        llTelugu.setOnClickListener(this);
        llBengali.setOnClickListener(this);
        llKanada.setOnClickListener(this);
        llKashmiri.setOnClickListener(this);
        llMalayalam.setOnClickListener(this);
        llSindhi.setOnClickListener(this);


        // When this flag is already set, the Gujarati list is shown without a network request. The
        // retry button checks a different flag, isLanguageApiLoaded.
        if (AppController.isFullScreenApiLoaded) {
            setRecyclerView(SplashActivity.langGujarati);

        } else {

            if (Methods.isNetworkConnected(getApplicationContext())) {
                // The grid is only built once the service calls back with its data loaded.
                new ApiService(activity, new ApiService.ServiceDataLoaded() {
                    @Override
                    public void DataLoaded() {
                        setRecyclerView(SplashActivity.langGujarati);
                    }
                }).loadLanguageWiseVideos();

            } else {
                // The offline path still builds the grid and adapter, so a later retry or tile tap
                // only has to refill the list; the no-internet panel is then shown in its place.
                setRecyclerView(SplashActivity.langGujarati);

                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Usable width is the screen width minus the dp_40 dimension in pixels. For example,
            // on a 1080 px screen where dp_40 resolves to 120 px, the width is 960 and each row
            // gets 320.
            int measuredWidth = size.x - getResources().getDimensionPixelSize(R.dimen.dp_40);

            // three language tiles per row
            for (int i = 0; i < llLanguage.getChildCount(); i++) {
                View row = llLanguage.getChildAt(i);

                // Only direct LinearLayout children are resized; any other child of llLanguage
                // keeps its own width.
                if (row instanceof LinearLayout) {
                    row.getLayoutParams().width = measuredWidth / 3;
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setRecyclerView(final Collection<? extends VideoDetails> data) {
        try {
            // Eight spans per row let an item take half a row (4) or the full row (8).
            gridLayoutManager = new GridLayoutManager(activity, 8);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every seventh item (positions 6, 13, 20, ...) fills a whole row and the rest
                    // pair up two per row. Positions 0–5 therefore make three rows of two,
                    // position 6 gets its own row, and positions 7–12 pair up again.
                    return position % 7 == 6 ? 8 : 4;
                }
            });
            rvVideoData.setLayoutManager(gridLayoutManager);
            // The back-to-top listener of the tile shown before is dropped first.
            rvVideoData.clearOnScrollListeners();
            rvVideoData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The back-to-top button shows whenever item 0 is not fully in view. If no
                    // item is fully visible, the call returns RecyclerView.NO_POSITION (-1), which
                    // also shows it.
                    if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                        imgTop.setVisibility(View.VISIBLE);
                    } else {
                        imgTop.setVisibility(View.GONE);
                    }
                }
            });

            // This uses the single-listener setter, which is separate from the list that
            // clearOnScrollListeners empties. Each call to setRecyclerView replaces the previous
            // load-more listener rather than adding to it.
            rvVideoData.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page) {
                    // Each further page appends the same data collection again, so the list grows
                    // by one more copy of it, and videoData then reshuffles the whole list.
                    videoData(data, true);
                }
            });
            imgTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(imgTop);
                    rvVideoData.smoothScrollToPosition(0);
                }
            });

            // Does nothing while offline. Otherwise it reloads the Gujarati list, fetching it
            // first only if the language API has not loaded yet, whatever tile was last chosen.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Methods.isNetworkConnected(getApplicationContext())) {
                        return;
                    }
                    if (!AppController.isLanguageApiLoaded) {
                        new ApiService(activity, new ApiService.ServiceDataLoaded() {
                            @Override
                            public void DataLoaded() {
                                videoData(SplashActivity.langGujarati, false);
                                flRecyclerView.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                            }
                        }).loadLanguageWiseVideos();

                    } else {
                        flRecyclerView.setVisibility(View.VISIBLE);
                        llNoInternet.setVisibility(View.GONE);

                        videoData(SplashActivity.langGujarati, false);
                    }
                }
            });
            // A fresh adapter is built on every call around the shared list, and categoryName is
            // captured at this moment.
            verticalVideoAdapter = new VerticalVideoAdapter(activity, list, categoryName, false);

            // Uses replace mode, so the list is cleared and the new adapter attached before
            // anything shows.
            videoData(data, false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same steps: bounce the tile, record the category, then rebuild
        // the grid only when online. When offline only a toast is shown, but categoryName is still
        // changed, so the next rebuild uses it.
        switch (v.getId()) {

            case R.id.llGujarati:
                Methods.bounceClick(llGujarati);
                categoryName = "Gujarati";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langGujarati);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llHindi:
                Methods.bounceClick(llHindi);
                categoryName = "Hindi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langHindi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llEnglish:
                Methods.bounceClick(llEnglish);
                categoryName = "English";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langEnglish);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llPunjabi:
                Methods.bounceClick(llPunjabi);
                categoryName = "Punjabi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langPunjabi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llMarathi:
                Methods.bounceClick(llMarathi);
                categoryName = "Marathi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langMarathi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llTamil:
                Methods.bounceClick(llTamil);
                categoryName = "Tamil";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langTamil);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llTelugu:
                Methods.bounceClick(llTelugu);
                categoryName = "Telugu";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langTelugu);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llBengali:
                Methods.bounceClick(llBengali);
                categoryName = "Bengali";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langBengali);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llKanada:
                Methods.bounceClick(llKanada);
                categoryName = "Kanada";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langKanada);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llKashmiri:
                Methods.bounceClick(llKashmiri);
                categoryName = "Kashmiri";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langKashmiri);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llMalayalam:
                Methods.bounceClick(llMalayalam);
                categoryName = "Malayalam";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langMalayalam);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.llSindhi:
                Methods.bounceClick(llSindhi);
                categoryName = "Sindhi";
                if (Methods.isNetworkConnected(getApplicationContext())) {
                    setRecyclerView(SplashActivity.langSindhi);
                } else {
                    Toasty.error(activity, "No internet connection", Toast.LENGTH_SHORT, true).show();
                }
                break;

        }
    }

    /**
     * Fills the shared list and shows it, or shows the offline panel when there is no network.
     * When isLoadMore is false the list is replaced and the adapter reattached; when it is true
     * the items are appended and the adapter notified.
     */
    public void videoData(Collection<? extends VideoDetails> videos, boolean isLoadMore) {
        try {

            if (Methods.isNetworkConnected(getApplicationContext())) {

                flRecyclerView.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);

                // Replacement clears first. Load-more keeps what is already there, so 10 shown
                // items plus 10 more gives 20.
                if (!isLoadMore) {
                    list.clear();
                }
                // A null collection makes ArrayList.addAll throw a NullPointerException, which is
                // caught and printed below. After a clear, that leaves the list empty.
                list.addAll(videos);
                // The shuffle covers the whole list, so on load-more the items already shown are
                // reordered as well as the new ones.
                Collections.shuffle(list);
                if (isLoadMore) {
                    verticalVideoAdapter.notifyDataSetChanged();
                } else {
                    // Attaching the adapter is required the first time because setRecyclerView
                    // always builds a new one; it also lays the grid out again from the start.
                    rvVideoData.setAdapter(verticalVideoAdapter);
                }

            } else {
                // The list is left as it was, so switching back to the grid shows the last loaded
                // items.
                flRecyclerView.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity has begun finishing, so the slide-right animation is used for
        // the exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Builds a smart-size banner in code, with its unit id taken from a string resource, and
     * starts loading it.
     */
    public void admobBanner() {
        try {
            RelativeLayout rlAdmobBanner = findViewById(R.id.rlAdmobBanner);
            final AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            // Clears the container first so that calling this again leaves a single banner.
            rlAdmobBanner.removeAllViews();
            rlAdmobBanner.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
