/*
 * Lists every .mp4 under the public Downloads/VideoStatus folder in a grid, including files in
 * subfolders at any depth, and shows an empty-state layout when none are found. onCreate first
 * loads a native banner ad into its own container, then sets up the grid and calls videoData.
 * videoData collects paths through findVideos, wraps each in a VideoDetails and attaches the
 * adapter.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import milalia.aur.android.Adapter.VerticalVideoAdapter;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadedVideoActivity extends AppCompatActivity {

    public Activity activity;
    private LinearLayout llEmpty;
    private RecyclerView rvVideoData;
    private ArrayList<VideoDetails> list = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private ArrayList<String> videoList = new ArrayList<>();
    private VerticalVideoAdapter verticalVideoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_video);
        activity = DownloadedVideoActivity.this;
        Methods.toolbar(activity, getResources().getString(R.string.myDownload));

//Facebook Native Banner Ads
        try {
            facebookNativeBannerAd();
        }catch (Exception e){
            System.out.println(e);
        }

        llEmpty = findViewById(R.id.llEmpty);
        rvVideoData = findViewById(R.id.rvVideoData);

        try {
            // Eight spans per row: most cells take 4 (two per row), and every seventh cell, at
            // positions 6, 13, 20 and so on, takes all 8. So three rows of pairs are followed by
            // one full-width item.
            gridLayoutManager = new GridLayoutManager(activity, 8);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (position % 7 == 6) ? 8 : 4;
                }
            });
            rvVideoData.setLayoutManager(gridLayoutManager);
            // The adapter holds the same list object that videoData fills, which is why it is
            // built before the scan and attached after it.
            verticalVideoAdapter = new VerticalVideoAdapter(activity, list, "Downloaded", false);
            videoData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void videoData() {
        try {
            File videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoStatus");
            findVideos(videoDir, videoList);

            // Each file path serves as both the video and the thumbnail source, while id and size
            // stay null for local files. Nothing clears videoList or list, so each call appends to
            // what earlier calls collected; it is called only from onCreate.
            for (int i = 0; i < videoList.size(); i++) {
                String path = videoList.get(i);
                VideoDetails itemData = new VideoDetails();
                itemData.setVideoId(null);
                itemData.setVideoUrl(path);
                itemData.setThumbUrl(path);
                itemData.setVideoSize(null);
                list.add(itemData);
            }
            rvVideoData.setAdapter(verticalVideoAdapter);

            // With no videos, the grid is hidden and the empty layout is shown instead.
            if (list.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
                rvVideoData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            System.out.println("HHH..." + e.toString());
        }

    }


    /**
     * Depth-first walk that appends the absolute path of each file ending in .mp4, in any letter
     * case. listFiles returns null for a missing or unreadable folder, and the resulting exception
     * is caught here, so such a folder adds nothing. An error partway through also skips the rest
     * of that folder's entries.
     */
    public void findVideos(File dir, ArrayList<String> fileList) {
        try {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    findVideos(file, fileList);
                } else {
                    if (file.getName().toLowerCase().endsWith(".mp4")) {
                        fileList.add(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Loads a native banner using the placement id from AppController. Once loaded, it renders the
     * HEIGHT_100 type with a white background, black text and a primary-colour button into
     * rlFacebookNativeBanner. Load errors are ignored, leaving the container empty.
     */
    public void facebookNativeBannerAd(){
        try {
            final RelativeLayout relativeLayout = findViewById(R.id.rlFacebookNativeBanner);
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
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, new NativeAdViewAttributes().setBackgroundColor(Color.WHITE).setTitleTextColor(Color.BLACK).setButtonColor(getResources().getColor(R.color.colorPrimary)).setDescriptionTextColor(Color.BLACK).setButtonTextColor(Color.WHITE));
                    relativeLayout.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            nativeBannerAd.setAdListener(nativeAdListener);
            nativeBannerAd.loadAd();
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

}
