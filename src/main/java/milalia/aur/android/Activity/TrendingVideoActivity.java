/*
 * onCreate sets up an 8-column grid and fills it with setVideos, either at once when
 * AppController.isCategoryApiLoaded is set, or from ApiService's DataLoaded callback after
 * loadCategoryWiseVideos. setVideos copies SplashActivity.catTrending into the local list and
 * builds a new VerticalVideoAdapter over it.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import milalia.aur.android.Adapter.VerticalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.ApiService;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

/**
 * The trending category, with its trending strip in the first row. The categories are loaded first
 * when they are not loaded yet.
 */
public class TrendingVideoActivity extends AppCompatActivity {

    public Activity activity;
    public RecyclerView rvVideoData;
    public ArrayList<VideoDetails> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_video);
        activity = this;
        Methods.toolbarVideoStatus(activity, getResources().getString(R.string.trendingVideos));

        rvVideoData = findViewById(R.id.rvVideoData);
        // The strip takes row 0 and the ads rows 7, 14, ...: both span the full width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0, 7 and 14 take all 8 columns and the rest take 4, so positions 1 to
                // 6 fill three rows of two.
                return position % 7 == 0 ? 8 : 4;
            }
        });
        rvVideoData.setLayoutManager(gridLayoutManager);

        if (AppController.isCategoryApiLoaded) {
            setVideos();
        } else {
            // Until the callback calls setVideos, the grid has no adapter and shows nothing.
            new ApiService(activity, new ApiService.ServiceDataLoaded() {
                @Override
                public void DataLoaded() {
                    setVideos();
                }
            }).loadCategoryWiseVideos();
        }
    }

    public void setVideos() {
        // Cleared first, so a repeated call does not add the trending items twice.
        list.clear();
        list.addAll(SplashActivity.catTrending);
        rvVideoData.setAdapter(new VerticalVideoAdapter(activity, list, "Trending", true));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
