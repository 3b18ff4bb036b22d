package milalia.aur.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import milalia.aur.android.Activity.LoginActivity;
import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Class.AppController;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void startShowsGetStartedAndPrefetchesVideos() throws Exception {
        SplashActivity splash = splash();
        assertEquals(View.VISIBLE, splash.btnGetStart.getVisibility());
        waitFor(() -> AppController.isFullScreenApiLoaded);
        assertEquals(24, SplashActivity.listFullScreen.size());
    }
}
