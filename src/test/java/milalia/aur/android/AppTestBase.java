package milalia.aur.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;

/**
 * Runs the app under Robolectric against the API stand-in, which listens where the build's base URL
 * points (this machine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static boolean serverStarted;

    @Before
    public void startApp() throws Exception {
        if (!serverStarted) {
            URL base = new URL(System.getProperty("api.base.url", "http://127.0.0.1:8765/"));
            ApiServer.start(base.getPort(), new File("stubs/apiserver/catalogue.tsv"));
            serverStarted = true;
        }
        // Frames run only when a test moves the clock on (frames()): the dashboard's payments strip
        // scrolls for ever, and frames that moved the clock themselves would never let it rest.
        ShadowChoreographer.setPaused(true);
        // MediaPlayer.create answers null under Robolectric unless the run describes its media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        AppController.isFullScreenApiLoaded = AppController.isCategoryApiLoaded = false;
        AppController.isLanguageApiLoaded = AppController.isEditProfile = false;
        SplashActivity.listFullScreen.clear();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The splash screen as the launcher starts it: it reads the endpoints that the others use. */
    static SplashActivity splash() {
        return open(SplashActivity.class);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        frames(100);
        return activity;
    }

    /** Moves the clock on, running the frames (layout, animations) and tasks due by then. */
    static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** Opens the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void store(String key, String value) {
        Methods.sharedPreferences();
        Methods.editorString(key, value);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void online() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds, while the API stand-in answers. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            frames(20);
            Thread.sleep(10);
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static android.app.Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
