/*
 * Checks the app's first-run path under Robolectric: the splash screen with its permission prompt
 * and agreement dialog, login with an OTP, and the profile screen that is reached again from the
 * dashboard. Each test opens splash() first so the shared static state the splash sets up is in
 * place. It then walks from screen to screen with next(current, ScreenClass), which hands back the
 * screen that was started. Values written with store() are the ones Methods reads back, so stored
 * preferences carry a user's state between screens. submit and enterOtp click a form's button and
 * return its field error, so each validation rule fits in one assertion.
 */
package milalia.aur.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nabinbhandari.android.permissions.Permissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

import milalia.aur.android.Activity.DashboardActivity;
import milalia.aur.android.Activity.EnterUserDetailsActivity;
import milalia.aur.android.Activity.LoginActivity;
import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Activity.VerifyOtpActivity;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void startShowsGetStartedAndPrefetchesVideos() throws Exception {
        SplashActivity splash = splash();
        assertEquals(View.VISIBLE, splash.btnGetStart.getVisibility());
        // The splash must aim its login call at the local test server, or the later login tests
        // would leave the machine.
        assertEquals("http://127.0.0.1:8765/login", SplashActivity.loginApi);
        // The video prefetch finishes in the background, so the shared list is read only after
        // AppController reports it loaded.
        waitFor(() -> AppController.isFullScreenApiLoaded);
        assertEquals(24, SplashActivity.listFullScreen.size());

        // Clearing the flag forces a second prefetch. The size must still be 24 and not 48, which
        // shows that a reload replaces the shared list instead of adding to it.
        AppController.isFullScreenApiLoaded = false;
        splash();
        waitFor(() -> AppController.isFullScreenApiLoaded);
        assertEquals(24, SplashActivity.listFullScreen.size());
    }

    @Test
    public void getStartedWaitsForThePermissionsThatTheUserGrants() {
        // Camera is denied before launch, so the splash has to hold back the button until the
        // prompt ends with a grant.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = splash();
        assertEquals(View.GONE, splash.btnGetStart.getVisibility());

        // The permissions library keeps its prompt in a fragment under this tag. Passing results
        // to it directly plays the user's answer without a system dialog.
        Permissions.Request prompt = (Permissions.Request) splash.getFragmentManager().findFragmentByTag(Permissions.Request.TAG);
        String[] asked = {Manifest.permission.CAMERA};
        // A denial must leave the button hidden. Only the grant that follows it may show the
        // button.
        prompt.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, splash.btnGetStart.getVisibility());
        prompt.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, splash.btnGetStart.getVisibility());
    }

    @Test
    public void firstLaunchAgreementLeadsToLoginOnlyWhenTicked() {
        SplashActivity splash = splash();
        splash.btnGetStart.performClick();
        Dialog agreement = lastDialog();
        // Agree with the box unticked only shows a toast and leaves the dialog open.
        agreement.findViewById(R.id.btnAgree).performClick();
        assertEquals("Agree Terms & Condition to continue.", lastToast());
        assertTrue(agreement.isShowing());

        ((CheckBox) agreement.findViewById(R.id.chkAgree)).setChecked(true);
        agreement.findViewById(R.id.btnAgree).performClick();
        // Ticking and agreeing clears the first-launch flag. That is why the second splash below
        // finishes straight into login with no dialog.
        assertFalse(Methods.getIsAppOpenFirstTime());
        next(splash, LoginActivity.class);

        SplashActivity again = splash();
        again.btnGetStart.performClick();
        assertTrue(again.isFinishing());
        next(again, LoginActivity.class);
    }

    @Test
    public void declineClosesAndGetStartedNeedsANetwork() {
        SplashActivity splash = splash();
        splash.btnGetStart.performClick();
        lastDialog().findViewById(R.id.btnDecline).performClick();
        // Decline closes the splash and leaves the first-launch flag set, so the agreement appears
        // again on the next launch.
        assertTrue(splash.isFinishing());
        assertTrue(Methods.getIsAppOpenFirstTime());

        // With no network, Get Started shows the dialog that has an OK button and starts no
        // screen.
        offline();
        SplashActivity offline = splash();
        offline.btnGetStart.performClick();
        assertNotNull(lastDialog().findViewById(R.id.btnOk));
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void aReturningUserGoesToTheDashboardOrTheProfile() {
        store("number", "9876543210");
        // A stored number and a cleared first-launch flag mark a returning user. Without a stored
        // name the route is profile entry, and with one it is the dashboard.
        Methods.editorBoolean("isAppOpenFirstTime", false);
        SplashActivity noName = splash();
        noName.btnGetStart.performClick();
        next(noName, EnterUserDetailsActivity.class);

        store("name", "Asha");
        SplashActivity named = splash();
        named.btnGetStart.performClick();
        next(named, DashboardActivity.class);
    }

    @Test
    public void loginChecksItsFieldsThenAsksForAnOtpThatIsVerified() throws Exception {
        splash();
        LoginActivity login = open(LoginActivity.class);
        // Each call breaks one rule in the order the screen checks them: empty mobile, a 5-digit
        // mobile, empty email, malformed email. Only the valid pair returns null and raises the
        // confirm dialog.
        assertEquals("Please enter mobile", submit(login, "", "a@b.co"));
        assertEquals("Enter a valid mobile", submit(login, "98765", "a@b.co"));
        assertEquals("Please enter email address", submit(login, "9876543210", ""));
        assertEquals("Enter a valid email", submit(login, "9876543210", "not-an-email"));
        assertNull(submit(login, "9876543210", "asha@example.com"));

        Dialog confirm = lastDialog();
        // The confirm dialog repeats the number so the user can check it before the request goes
        // out.
        assertTrue(((TextView) confirm.findViewById(R.id.tvDescription)).getText().toString().contains("9876543210"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        // The OTP request is asynchronous. peek waits for the started screen without taking it,
        // which leaves it for next() below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // By the time login answers, the ad placement it returned is already saved.
        assertEquals("native-banner-placement", Methods.getNativeBannerAd());
        // The OTP reaches the phone by SMS only: the app neither shows nor keeps it.
        String otp = ApiServer.sentOtp("9876543210");
        assertFalse(Methods.sharedPreferences().contains("otp"));
        assertNotEquals(otp, lastToast());

        VerifyOtpActivity verify = next(login, VerifyOtpActivity.class);
        assertEquals("9876543210", verify.number);
        assertEquals("Please enter OTP", enterOtp(verify, ""));
        // The wrong code is picked so it never matches the real one (4321 if the real one is 1234,
        // otherwise 1234). It passes the field check, gets a server refusal, saves no number and
        // opens no screen.
        assertNull(enterOtp(verify, otp.equals("1234") ? "4321" : "1234"));
        waitFor(() -> "Wrong OTP.".equals(lastToast()));
        assertFalse(Methods.sharedPreferences().contains("number"));
        assertNull(shadowOf(verify).getNextStartedActivity());

        // Only the right code saves the number, the email and a zero balance before profile entry
        // opens.
        enterOtp(verify, otp);
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals("9876543210", Methods.getNumber());
        assertEquals("asha@example.com", Methods.getEmail());
        assertEquals("0", Methods.getPoints());
        next(verify, EnterUserDetailsActivity.class);
    }

    @Test
    public void loginWithoutANetworkShowsTheNoInternetDialog() {
        splash();
        LoginActivity login = open(LoginActivity.class);
        // The network goes down after the login screen is open, so the check under test is the one
        // made when Confirm is pressed.
        offline();
        submit(login, "9876543210", "asha@example.com");
        lastDialog().findViewById(R.id.btnConfirm).performClick();
        assertNotNull(lastDialog().findViewById(R.id.btnOk));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theProfileIsSavedThenEditedFromTheDashboard() {
        splash();
        store("number", "9876543210");
        EnterUserDetailsActivity details = open(EnterUserDetailsActivity.class);
        // Saving with an empty name puts the error on the name field and stores nothing.
        details.btnSave.performClick();
        assertEquals("Please enter name", details.etName.getError());

        details.etName.setText("Asha");
        details.findViewById(R.id.rbFemale).performClick();
        details.imgPhoto.performClick();
        // Tapping the photo has to start the camera capture action. The test answers it with an
        // 8x8 bitmap in the "data" extra, the shape a thumbnail capture result takes.
        Intent camera = shadowOf(details).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(details).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
        details.btnSave.performClick();
        assertEquals("Asha", Methods.getName());
        assertEquals("Female", Methods.getGender());
        assertNotNull(Methods.getPhoto());
        Intent toDashboard = shadowOf(details).getNextStartedActivity();
        // The dashboard is built from the intent that Save started and kept as a controller, so
        // its pause and resume can be driven later.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, toDashboard).setup();
        DashboardActivity dashboard = controller.get();

        dashboard.findViewById(R.id.imgPhoto).performClick();
        EnterUserDetailsActivity edit = next(dashboard, EnterUserDetailsActivity.class);
        assertEquals("Asha", edit.etName.getText().toString());
        edit.etName.setText("Asha Rao");
        edit.btnSave.performClick();
        // In edit mode Save only finishes the editor and does not stack a second dashboard.
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        // A pause and resume cycle makes the dashboard show the edited name again. frames(100)
        // lets the posted UI work run first.
        controller.pause().resume().postResume();
        frames(100);
        assertEquals("Asha Rao", ((TextView) dashboard.findViewById(R.id.tvName)).getText().toString());
    }

    static String submit(LoginActivity login, String number, String email) {
        login.etNumber.setText(number);
        login.etEmail.setText(email);
        // Errors are cleared before the click so a stale error from an earlier call is never read
        // back as this one's.
        login.etNumber.setError(null);
        login.etEmail.setError(null);
        login.findViewById(R.id.btnVerifyDetails).performClick();
        // The number's error wins because it is checked first. Null means both fields passed.
        CharSequence error = login.etNumber.getError() != null ? login.etNumber.getError() : login.etEmail.getError();
        return error == null ? null : error.toString();
    }

    static String enterOtp(VerifyOtpActivity verify, String otp) {
        verify.etOtp.setText(otp);
        // The error is cleared first so that null after the click means this OTP passed the field
        // check.
        verify.etOtp.setError(null);
        verify.findViewById(R.id.btnVerifyOtp).performClick();
        return verify.etOtp.getError() == null ? null : verify.etOtp.getError().toString();
    }
}
