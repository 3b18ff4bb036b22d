/*
 * Checks the dashboard points flow, redeeming, the wallet screen, each dashboard tile, and the
 * invite and rate screens. user() seeds a number, a name and matching point and tempPoint values.
 * The dashboard sends temp points to the test server once they reach Methods.REQUIRED_TEMP_POINT
 * and then resets them to 0. The server keeps its own balance per number, so a redeem must pass
 * the local balance check and the server's check both. Each test uses its own number so server
 * balances never mix.
 */
package milalia.aur.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import milalia.aur.android.Activity.DashboardActivity;
import milalia.aur.android.Activity.EnterUserDetailsActivity;
import milalia.aur.android.Activity.InviteFriendsActivity;
import milalia.aur.android.Activity.LuckySpinnerActivity;
import milalia.aur.android.Activity.RateUsActivity;
import milalia.aur.android.Activity.RecentPaymentUserActivity;
import milalia.aur.android.Activity.RedeemActivity;
import milalia.aur.android.Activity.ScratchCardActivity;
import milalia.aur.android.Activity.SlotMachineActivity;
import milalia.aur.android.Activity.VideoStatusActivity;
import milalia.aur.android.Activity.WalletActivity;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;

public class WalletTest extends AppTestBase {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Points and temp points start equal, as if every stored point were still waiting to be sent.
     */
    static void user(String number, String points) {
        store("number", number);
        store("name", "Asha");
        store("point", points);
        store("tempPoint", points);
    }

    @Test
    public void theDashboardCreditsEarnedPointsOnceTheyReachTheThreshold() throws Exception {
        splash();
        user("9000000001", "29");
        // 29 temp points are below the threshold, so the dashboard only shows the stored values.
        ActivityController<DashboardActivity> first = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = first.get();
        assertEquals("Asha", text(dashboard, R.id.tvName));
        assertEquals("9000000001", text(dashboard, R.id.tvNumber));
        assertEquals("29", text(dashboard, R.id.tvPoint));
        // A real-time pause gives any background request time to run. Temp points staying at 29
        // shows nothing was sent.
        Thread.sleep(300);
        frames(100);
        assertEquals("29", Methods.getTempPoint());
        first.pause().stop().destroy();

        // At the threshold the second dashboard sends the temp points and resets them to 0, while
        // the shown balance stays at 29.
        store("tempPoint", Methods.REQUIRED_TEMP_POINT);
        ActivityController<DashboardActivity> second = Robolectric.buildActivity(DashboardActivity.class).setup();
        waitFor(() -> Methods.getTempPoint().equals("0"));
        assertEquals("29", Methods.getPoints());
        // The points went to the server once: it holds 30, so 40 are refused.
        Thread.sleep(300);
        // Local points are raised to 50 so a redeem of 40 passes the local check and reaches the
        // server.
        store("point", "50");
        redeemError(open(RedeemActivity.class), "40");
        waitFor(() -> "Your balance on the server is 30 points.".equals(lastToast()));

        // A destroyed dashboard no longer scrolls its strip.
        second.pause().stop().destroy();
        // After 10 seconds of frames the main looper must hold no scheduled task. Duration.ZERO is
        // what Robolectric reports when none is queued.
        frames(10000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void redeemingChecksTheFieldThenShowsThePaymentOnTheDashboard() throws Exception {
        splash();
        user("9000000002", "40");
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        // The 40 temp points are sent first, so the server balance covers the redeem.
        waitFor(() -> Methods.getTempPoint().equals("0"));
        dashboard.findViewById(R.id.llRightArrow).performClick();
        WalletActivity wallet = next(dashboard, WalletActivity.class);
        wallet.btnWithdraw.performClick();
        RedeemActivity redeem = next(wallet, RedeemActivity.class);
        assertEquals("40 Points", redeem.tvPoint.getText().toString());

        // Empty, zero and 41 (one over the 40 held) are refused on the field. 30 passes, and the
        // balance falls to 40 - 30 = 10.
        assertEquals("Please enter points", redeemError(redeem, ""));
        assertEquals("Enter valid points", redeemError(redeem, "0"));
        assertEquals("You don't have enough points", redeemError(redeem, "41"));
        assertNull(redeemError(redeem, "30"));
        waitFor(() -> Methods.getPoints().equals("10"));
        assertEquals("Your redeem request of 30 points is received.", GamesTest.dialogText());

        // Resuming makes the dashboard reload its recent payments, and the new one shows as
        // Rs.30/-.
        controller.pause().resume().postResume();
        frames(100);
        RecyclerView strip = dashboard.rvRecentPayment;
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("Rs.30/-", ((TextView) strip.getChildAt(0).findViewById(R.id.tvAmount)).getText().toString());
        strip.getChildAt(0).performClick();
        RecentPaymentUserActivity payment = next(dashboard, RecentPaymentUserActivity.class);
        assertEquals("Asha", text(payment, R.id.tvName));
        assertEquals("9000000002", text(payment, R.id.tvNumber));
        // The detail screen shows the payer and a transaction id starting with TXN.
        assertTrue(text(payment, R.id.tvTransaction).startsWith("Transaction : TXN"));
    }

    @Test
    public void theServerRefusesMoreThanItCredited() throws Exception {
        splash();
        // This number never sent points, so the server holds 0. The redeem of 20 is refused there
        // and the local 40 is left untouched.
        store("number", "9000000003");
        store("point", "40");
        RedeemActivity redeem = open(RedeemActivity.class);
        redeemError(redeem, "20");
        waitFor(() -> "Your balance on the server is 0 points.".equals(lastToast()));
        assertEquals("40", Methods.getPoints());
    }

    static String redeemError(RedeemActivity redeem, String points) {
        redeem.etPoint.setText(points);
        // Cleared first so null after the click means the field check passed.
        redeem.etPoint.setError(null);
        redeem.btnRedeem.performClick();
        return redeem.etPoint.getError() == null ? null : redeem.etPoint.getError().toString();
    }

    @Test
    public void theWalletShowsTheCountersAndEditsTheProfile() {
        splash();
        user("9000000004", "12");
        store("videoCount", "3");
        store("spinCount", "2");
        WalletActivity wallet = open(WalletActivity.class);
        assertEquals("12", text(wallet, R.id.tvPoint));
        assertEquals("3", text(wallet, R.id.tvVideoCount));
        assertEquals("2", text(wallet, R.id.tvSpinCount));
        // The toolbar shows the same balance with a " Pt" suffix.
        assertEquals("12 Pt", text(wallet, R.id.tvPointToolbar));
        ViewGroup banner = wallet.findViewById(R.id.rlFacebookNativeBanner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner slot holds an ad view with no child views.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        wallet.btnEdit.performClick();
        // Edit sets the shared flag before profile entry opens, so that screen starts in edit
        // mode.
        assertTrue(AppController.isEditProfile);
        next(wallet, EnterUserDetailsActivity.class);
    }

    @Test
    public void eachTileOpensItsScreenAfterTheInterstitial() {
        splash();
        user("9000000005", "0");
        DashboardActivity dashboard = open(DashboardActivity.class);
        // tiles and screens are parallel arrays. The tile at index i must open the screen at index
        // i.
        int[] tiles = {R.id.llVideoStatus, R.id.llLuckySpinner, R.id.llScratchCard, R.id.llSlotMachine, R.id.llWallet,
                R.id.llInviteFriends, R.id.llRateUs, R.id.llLeftArrow};
        Class<?>[] screens = {VideoStatusActivity.class, LuckySpinnerActivity.class, ScratchCardActivity.class, SlotMachineActivity.class,
                WalletActivity.class, InviteFriendsActivity.class, RateUsActivity.class, EnterUserDetailsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own tile's screen.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void inviteSharesTheTextAndRateUsOpensTheStore() {
        splash();
        InviteFriendsActivity invite = open(InviteFriendsActivity.class);
        invite.findViewById(R.id.btnInvite).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Invite wraps a send intent in a chooser, and its text is the screen's own text field.
        assertEquals(invite.text, share.getStringExtra(Intent.EXTRA_TEXT));

        RateUsActivity rate = open(RateUsActivity.class);
        rate.findViewById(R.id.btnRate).performClick();
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=milalia.aur.android", shadowOf(rate).getNextStartedActivity().getDataString());
    }
}
