/*
 * Checks the video section. This covers the status grid with paging and back-to-top, the offline
 * panel with retry, the trending, category and language screens, the player's points countdown,
 * and download with share. videoStatus() and play() chain splash, dashboard, grid and player, so
 * each test starts one step deeper. loadMore drives a list's endless-scroll listener whether or
 * not the list is long enough to scroll. assertRowsShowTheList checks each visible row against the
 * backing list by adapter position. Credits are read back through Methods to see when, and only
 * when, the countdown has paid out.
 */
package milalia.aur.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
        // Waits for the prefetch and stores a number before opening the grid from the dashboard
        // tile, so every caller starts with a grid that has already loaded.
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
        // Each page adds 24 videos: 24 at first, 48 after one load-more, 72 after two.
        assertEquals(24, status.list.size());
        assertEquals(View.VISIBLE, status.flRecyclerView.getVisibility());
        TextView name = status.rvVideoData.getChildAt(0).findViewById(R.id.tvVideoName);
        // Either of the first two names is accepted, so the check does not depend on their order.
        assertTrue(name.getText().toString().endsWith("Status 1") || name.getText().toString().endsWith("Status 2"));

        loadMore(status.rvVideoData);
        assertEquals(48, status.list.size());
        assertRowsShowTheList(status.rvVideoData, status.list);
        loadMore(status.rvVideoData);
        assertEquals(72, status.list.size());
        assertEquals(View.VISIBLE, status.imgTop.getVisibility());
        status.imgTop.performClick();
        // The back-to-top click starts a smooth scroll. Its target is read from the layout
        // manager's private field and must be position 0.
        RecyclerView.SmoothScroller toTop = ReflectionHelpers.getField(status.gridLayoutManager, "mSmoothScroller");
        assertEquals(0, toTop.getTargetPosition());
    }

    @Test
    public void offlineTheGridShowsItsPanelAndRetryLoadsOnceOnline() throws Exception {
        splash();
        // Offline before the screen opens, so the panel shows at once and a retry while still
        // offline leaves it showing.
        offline();
        VideoStatusActivity status = open(VideoStatusActivity.class);
        assertEquals(View.VISIBLE, status.llNoInternet.getVisibility());
        status.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.VISIBLE, status.llNoInternet.getVisibility());

        online();
        status.findViewById(R.id.btnRetry).performClick();
        // Once online, a retry loads the first 24 videos and replaces the panel with the grid.
        waitFor(() -> status.list.size() == 24);
        assertEquals(View.GONE, status.llNoInternet.getVisibility());
        assertEquals(View.VISIBLE, status.flRecyclerView.getVisibility());
    }

    @Test
    public void trendingLoadsTheCategoriesAndShowsItsStrip() throws Exception {
        VideoStatusActivity status = videoStatus();
        status.findViewById(R.id.llTrending).performClick();
        TrendingVideoActivity trending = next(status, TrendingVideoActivity.class);
        // Trending is ready when its list holds the two categories. frames(100) then lays out the
        // rows so the first strip can be read.
        waitFor(() -> trending.list.size() == 2);
        frames(100);
        TextView strip = trending.rvVideoData.getChildAt(0).findViewById(R.id.tvCategoryName);
        assertEquals("Trending", strip.getText().toString());

        // The strip's load-more appends shuffled copies and leaves the grid's order alone.
        ArrayList<VideoDetails> shown = new ArrayList<>(trending.list);
        RecyclerView videos = trending.rvVideoData.getChildAt(0).findViewById(R.id.rvTrendingVideos);
        // The load-mores go to the inner strip's own RecyclerView and not the outer list. After
        // eight of them that adapter holds 18 items while the outer list stays equal to the copy.
        for (int i = 0; i < 8; i++) {
            loadMore(videos);
        }
        assertEquals(shown, trending.list);
        assertEquals(18, videos.getAdapter().getItemCount());
    }

    @Test
    public void categoriesOpenOnceLoadedAndEachTileShowsItsVideos() throws Exception {
        VideoStatusActivity status = videoStatus();
        status.findViewById(R.id.llCategory).performClick();
        // The category tile opens its screen only after loading finishes, so the test waits for
        // the started intent.
        waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        CategoryVideoActivity category = next(status, CategoryVideoActivity.class);
        // The screen opens on the same set of videos as the shared catLove list.
        assertEquals(SplashActivity.catLove.size(), category.list.size());
        // The tile swaps the list for its own two videos. Two load-mores add two each: 2, then 4,
        // then 6.
        category.findViewById(R.id.llHeartBroken).performClick();
        assertEquals(2, category.list.size());
        assertTrue(category.list.get(0).getVideoUrl().contains("Heart_Broken"));
        loadMore(category.rvVideoData);
        loadMore(category.rvVideoData);
        assertEquals(6, category.list.size());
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
        // The URLs go in the failure message so a wrong count shows what was loaded.
        assertEquals(urls.toString(), 2, urls.size());
        // Either of the first two Tamil videos may come first.
        assertTrue(SplashActivity.langTamil.get(0).getVideoUrl().equals(urls.get(0)) || SplashActivity.langTamil.get(1).getVideoUrl().equals(urls.get(0)));
        loadMore(language.rvVideoData);
        loadMore(language.rvVideoData);
        assertEquals(6, language.list.size());
        assertRowsShowTheList(language.rvVideoData, language.list);
    }

    @Test
    public void languageRetryLoadsTheLanguagesEvenWhenTheCategoriesAreLoaded() throws Exception {
        splash();
        // Marking categories loaded while emptying one language list means only the language data
        // is missing. The retry must fetch languages anyway and end with two videos and the
        // language flag set.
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

    /** Scrolls the list to its end; a list too short to scroll gets the scroll event alone. */
    static void loadMore(RecyclerView list) {
        // A list that can scroll is flung 100000 pixels on both axes, far past its end, so its
        // listener sees the last item.
        if (list.canScrollVertically(1) || list.canScrollHorizontally(1)) {
            list.scrollBy(100000, 100000);
        } else {
            // A list too short to scroll never raises a scroll event. The listener held in
            // RecyclerView's private field is therefore called by hand with a 1-pixel move.
            RecyclerView.OnScrollListener endless = ReflectionHelpers.getField(list, "mScrollListener");
            endless.onScrolled(list, 1, 1);
        }
        // Lets the load work posted by the listener run before the caller checks sizes.
        frames(100);
    }

    static void assertRowsShowTheList(RecyclerView grid, List<VideoDetails> list) {
        // Children are matched by adapter position and not by child index, because the first
        // visible child need not be item 0 after a scroll.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tvVideoName);
            // Rows without a name view are skipped.
            if (name != null) {
                VideoDetails video = list.get(grid.getChildAdapterPosition(grid.getChildAt(i)));
                assertEquals(Methods.getVideoNameFromUrl(video.getVideoUrl()), name.getText().toString());
            }
        }
    }

    static VideoPlayActivity play() throws Exception {
        VideoStatusActivity status = videoStatus();
        // The grid needs a frame to lay out before its first thumbnail can be tapped.
        frames(100);
        status.rvVideoData.getChildAt(0).findViewById(R.id.imgVideoThumb).performClick();
        return next(status, VideoPlayActivity.class);
    }

    @Test
    public void playingFifteenSecondsCreditsTheVideoPoints() throws Exception {
        VideoPlayActivity play = play();
        // The player receives the related-video list in the intent, 20 entries here.
        assertEquals(20, ((ArrayList<?>) play.getIntent().getSerializableExtra("list")).size());
        // Robolectric's VideoView shadow keeps the prepared listener. Calling it starts playback
        // and shows the countdown.
        shadowOf(play.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, play.rlTimeCount.getVisibility());
        // After 10 seconds nothing is credited. After 6 more, 16 in total, the countdown reads
        // Done and VIDEO_POINT goes to both points and temp points, with the video count at 1.
        frames(10000);
        assertEquals("0", Methods.getPoints());
        frames(6000);
        assertEquals("Done!", play.tvTimeCount.getText().toString());
        assertEquals(Methods.VIDEO_POINT, Methods.getPoints());
        assertEquals(Methods.VIDEO_POINT, Methods.getTempPoint());
        assertEquals("1", Methods.getVideoCount());

        // Once the video has paid out, back closes the screen without asking.
        play.onBackPressed();
        assertTrue(play.isFinishing());
    }

    @Test
    public void theCountdownStopsWithTheVideoAndTheScreenReleasesItsPlayer() throws Exception {
        // The player is rebuilt from the same intent inside a controller, so its lifecycle can be
        // driven step by step.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, play().getIntent()).setup();
        VideoPlayActivity play = controller.get();
        shadowOf(play.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        frames(10000);
        // While paused and stopped the countdown does not move, so 10 seconds pass with no credit.
        controller.pause().stop();
        frames(10000);
        assertEquals("0", Methods.getPoints());
        controller.restart().start().resume();
        assertTrue(play.videoView.isPlaying());
        frames(10000);
        // The back dialog also holds the countdown, so another 10 seconds pass with no credit.
        play.onBackPressed();
        frames(10000);
        assertEquals("0", Methods.getPoints());
        // Continue resumes playback, and 16 more seconds credit the video once.
        lastDialog().findViewById(R.id.btnContinue).performClick();
        assertTrue(play.videoView.isPlaying());
        frames(16000);
        assertEquals(Methods.VIDEO_POINT, Methods.getPoints());

        // Destroying the screen leaves the video view in the STOP state.
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(play.videoView).getCurrentVideoState());
    }

    @Test
    public void relatedVideosOpenAndBackAsksFirst() throws Exception {
        VideoPlayActivity play = play();
        // Before the credit, back asks first. Continue keeps the screen and Close Video finishes
        // it.
        play.onBackPressed();
        lastDialog().findViewById(R.id.btnContinue).performClick();
        assertTrue(!play.isFinishing());
        play.onBackPressed();
        lastDialog().findViewById(R.id.btnCloseVideo).performClick();
        assertTrue(play.isFinishing());
        RecyclerView related = play.rvVideoData;
        // A related video reopens the player with CLEAR_TOP, so the running player is brought
        // forward instead of a second one stacking on it.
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
        // The share menu appears only after the download ends, so its visibility marks completion.
        waitFor(() -> play.fabMenu.getVisibility() == View.VISIBLE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "VideoStatus/" + play.videoName + ".mp4");
        // The file lands under Downloads/VideoStatus, named after videoName, at 32 KiB (32768
        // bytes).
        assertEquals(32 * 1024, file.length());
        frames(100);
        // The menu gets a real size only after the next layout, which frames(100) allows.
        assertTrue(play.fabMenu.getWidth() > 0 && play.fabWhatsapp.getHeight() > 0);
        assertEquals("100%", play.tvPercentage.getText().toString());

        // With the messaging package not installed, the button only shows a toast and starts
        // nothing.
        play.fabWhatsapp.performClick();
        assertEquals("Please install Whatsapp.", lastToast());
        assertNull(shadowOf(play).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the package is installed, the share targets it and streams the file just written.
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        play.fabWhatsapp.performClick();
        Intent share = shadowOf(play).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(file.getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // More shares through the system chooser.
        play.fabMore.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(play).getNextStartedActivity().getAction());

        // A URL for a file the server does not have must make the download fail. The download
        // button stays, the menu stays hidden, and no file with the video's name is left behind.
        Intent removed = new Intent(play.getIntent()).putExtra("videoUrl", SplashActivity.baseUrl + "files/Removed_Status.mp4");
        VideoPlayActivity failed = open(VideoPlayActivity.class, removed);
        failed.llDownload.performClick();
        waitFor(() -> "Download failed.".equals(lastToast()));
        assertEquals(View.VISIBLE, failed.llDownload.getVisibility());
        assertEquals(View.GONE, failed.fabMenu.getVisibility());
        assertFalse(new File(file.getParentFile(), "Removed Status.mp4").exists());
    }

    @Test
    public void downloadedVideosListTheSavedFilesOrTheEmptyPanel() throws Exception {
        splash();
        DownloadedVideoActivity empty = open(DownloadedVideoActivity.class);
        // An empty or missing folder shows the empty panel.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llEmpty).getVisibility());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoStatus");
        folder.mkdirs();
        // An empty file is enough for it to be listed. Its name is shown without the .mp4
        // extension.
        new FileOutputStream(new File(folder, "Love Status 1.mp4")).close();
        DownloadedVideoActivity downloaded = open(DownloadedVideoActivity.class);
        assertEquals(View.GONE, downloaded.findViewById(R.id.llEmpty).getVisibility());
        RecyclerView grid = downloaded.findViewById(R.id.rvVideoData);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Love Status 1", ((TextView) grid.getChildAt(0).findViewById(R.id.tvVideoName)).getText().toString());
    }
}
