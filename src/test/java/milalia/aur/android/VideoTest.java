package milalia.aur.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import milalia.aur.android.Activity.CategoryVideoActivity;
import milalia.aur.android.Activity.DashboardActivity;
import milalia.aur.android.Activity.DownloadedVideoActivity;
import milalia.aur.android.Activity.LanguageVideoActivity;
import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Activity.TrendingVideoActivity;
import milalia.aur.android.Activity.VideoPlayActivity;
import milalia.aur.android.Activity.VideoStatusActivity;
import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;

public class VideoTest extends AppTestBase {

    static VideoStatusActivity videoStatus() throws Exception {
        splash();
        waitFor(() -> AppController.isFullScreenApiLoaded);
        store("number", "9876543210");
        DashboardActivity dashboard = open(DashboardActivity.class);
        dashboard.findViewById(R.id.llVideoStatus).performClick();
        return next(dashboard, VideoStatusActivity.class);
    }

    @Test
    public void theGridShowsTheVideosLoadsMoreAndGoesBackToTop() throws Exception {
        VideoStatusActivity status = videoStatus();
        assertEquals(24, status.list.size());
        assertEquals(View.VISIBLE, status.flRecyclerView.getVisibility());
        TextView name = status.rvVideoData.getChildAt(0).findViewById(R.id.tvVideoName);
        assertTrue(name.getText().toString().endsWith("Status 1") || name.getText().toString().endsWith("Status 2"));

        status.rvVideoData.scrollBy(0, 100000);
        frames(100);
        assertEquals(48, status.list.size());
        assertEquals(View.VISIBLE, status.imgTop.getVisibility());
        status.imgTop.performClick();
        RecyclerView.SmoothScroller toTop = ReflectionHelpers.getField(status.gridLayoutManager, "mSmoothScroller");
        assertEquals(0, toTop.getTargetPosition());
    }

    @Test
    public void offlineTheGridShowsItsPanelAndRetryLoadsOnceOnline() throws Exception {
        splash();
        offline();
        VideoStatusActivity status = open(VideoStatusActivity.class);
        assertEquals(View.VISIBLE, status.llNoInternet.getVisibility());
        status.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.VISIBLE, status.llNoInternet.getVisibility());

        online();
        status.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> status.list.size() == 24);
        assertEquals(View.GONE, status.llNoInternet.getVisibility());
        assertEquals(View.VISIBLE, status.flRecyclerView.getVisibility());
    }

    @Test
    public void trendingLoadsTheCategoriesAndShowsItsStrip() throws Exception {
        VideoStatusActivity status = videoStatus();
        status.findViewById(R.id.llTrending).performClick();
        TrendingVideoActivity trending = next(status, TrendingVideoActivity.class);
        waitFor(() -> trending.list.size() == 2);
        frames(100);
        TextView strip = trending.rvVideoData.getChildAt(0).findViewById(R.id.tvCategoryName);
        assertEquals("Trending", strip.getText().toString());
    }

    @Test
    public void categoriesOpenOnceLoadedAndEachTileShowsItsVideos() throws Exception {
        VideoStatusActivity status = videoStatus();
        status.findViewById(R.id.llCategory).performClick();
        waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        CategoryVideoActivity category = next(status, CategoryVideoActivity.class);
        assertEquals(SplashActivity.catLove.size(), category.list.size());
        category.findViewById(R.id.llHeartBroken).performClick();
        assertEquals(2, category.list.size());
        assertTrue(category.list.get(0).getVideoUrl().contains("Heart_Broken"));
    }

    @Test
    public void languagesOpenOnceLoadedAndEachTileShowsItsVideos() throws Exception {
        VideoStatusActivity status = videoStatus();
        status.findViewById(R.id.llLanguage).performClick();
        waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        LanguageVideoActivity language = next(status, LanguageVideoActivity.class);
        assertEquals(2, language.list.size());
        language.findViewById(R.id.llTamil).performClick();
        ArrayList<String> urls = new ArrayList<>();
        for (VideoDetails video : language.list) {
            urls.add(video.getVideoUrl());
        }
        assertEquals(urls.toString(), 2, urls.size());
        assertTrue(SplashActivity.langTamil.get(0).getVideoUrl().equals(urls.get(0)) || SplashActivity.langTamil.get(1).getVideoUrl().equals(urls.get(0)));
    }

    @Test
    public void languageRetryLoadsTheLanguagesEvenWhenTheCategoriesAreLoaded() throws Exception {
        splash();
        AppController.isCategoryApiLoaded = true;
        SplashActivity.langGujarati.clear();
        offline();
        LanguageVideoActivity language = open(LanguageVideoActivity.class);
        assertEquals(View.VISIBLE, language.llNoInternet.getVisibility());
        online();
        language.findViewById(R.id.btnRetry).performClick();
        waitFor(() -> language.list.size() == 2);
        assertTrue(AppController.isLanguageApiLoaded);
    }

    static VideoPlayActivity play() throws Exception {
        VideoStatusActivity status = videoStatus();
        frames(100);
        status.rvVideoData.getChildAt(0).findViewById(R.id.imgVideoThumb).performClick();
        return next(status, VideoPlayActivity.class);
    }

    @Test
    public void playingFifteenSecondsCreditsTheVideoPoints() throws Exception {
        VideoPlayActivity play = play();
        assertEquals(20, ((ArrayList<?>) play.getIntent().getSerializableExtra("list")).size());
        shadowOf(play.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, play.rlTimeCount.getVisibility());
        frames(10000);
        assertEquals("0", Methods.getPoints());
        frames(6000);
        assertEquals("Done!", play.tvTimeCount.getText().toString());
        assertEquals(Methods.VIDEO_POINT, Methods.getPoints());
        assertEquals(Methods.VIDEO_POINT, Methods.getTempPoint());
        assertEquals("1", Methods.getVideoCount());

        play.onBackPressed();
        assertTrue(play.isFinishing());
    }

    @Test
    public void relatedVideosOpenAndBackAsksFirst() throws Exception {
        VideoPlayActivity play = play();
        play.onBackPressed();
        lastDialog().findViewById(R.id.btnContinue).performClick();
        assertTrue(!play.isFinishing());
        play.onBackPressed();
        lastDialog().findViewById(R.id.btnCloseVideo).performClick();
        assertTrue(play.isFinishing());
        RecyclerView related = play.rvVideoData;
        related.getChildAt(1).findViewById(R.id.imgVideoThumb).performClick();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theDownloadWritesTheFileAndSharesIt() throws Exception {
        VideoPlayActivity play = play();
        assertEquals(View.VISIBLE, play.llDownload.getVisibility());
        play.llDownload.performClick();
        waitFor(() -> play.fabMenu.getVisibility() == View.VISIBLE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "VideoStatus/" + play.videoName + ".mp4");
        assertEquals(32 * 1024, file.length());
        frames(100);
        assertTrue(play.fabMenu.getWidth() > 0 && play.fabWhatsapp.getHeight() > 0);
        assertEquals("100%", play.tvPercentage.getText().toString());

        play.fabWhatsapp.performClick();
        assertEquals("Please install Whatsapp.", lastToast());
        assertNull(shadowOf(play).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        play.fabWhatsapp.performClick();
        Intent share = shadowOf(play).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(file.getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        play.fabMore.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(play).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadedVideosListTheSavedFilesOrTheEmptyPanel() throws Exception {
        splash();
        DownloadedVideoActivity empty = open(DownloadedVideoActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llEmpty).getVisibility());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoStatus");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "Love Status 1.mp4")).close();
        DownloadedVideoActivity downloaded = open(DownloadedVideoActivity.class);
        assertEquals(View.GONE, downloaded.findViewById(R.id.llEmpty).getVisibility());
        RecyclerView grid = downloaded.findViewById(R.id.rvVideoData);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Love Status 1", ((TextView) grid.getChildAt(0).findViewById(R.id.tvVideoName)).getText().toString());
    }
}
