/*
 * Drives the three dashboard games under Robolectric and checks what each one stores through
 * Methods. Each test opens the splash screen, stores a phone number, opens the dashboard, clicks a
 * game tile and opens the screen that the tile started. When the turns run out, a dialog appears
 * whose watch button refills them; a spin or scratch credits points, counts the turn and reports
 * the result in the latest dialog's description. The tests move time on with frames, because the
 * test base pauses the choreographer, so animations and timers advance only when a test moves the
 * clock.
 */
package milalia.aur.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;

import milalia.aur.android.Activity.DashboardActivity;
import milalia.aur.android.Activity.LuckySpinnerActivity;
import milalia.aur.android.Activity.ScratchCardActivity;
import milalia.aur.android.Activity.SlotMachineActivity;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.Class.WheelView;

public class GamesTest extends AppTestBase {

    /**
     * splash() reads the endpoints that the other screens use. The number is stored before the
     * dashboard opens, so it is present when the dashboard starts.
     */
    static <T extends android.app.Activity> T fromDashboard(int tile, Class<T> type) {
        splash();
        store("number", "9876543210");
        DashboardActivity dashboard = open(DashboardActivity.class);
        dashboard.findViewById(tile).performClick();
        return next(dashboard, type);
    }

    /**
     * Reads the description of the most recent dialog. Tests call it right after each result, so
     * the text of an older dialog would mean that no new one opened.
     */
    static String dialogText() {
        return ((TextView) lastDialog().findViewById(R.id.tvDescription)).getText().toString();
    }

    static void refill() {
        lastDialog().findViewById(R.id.btnWatch).performClick();
    }

    @Test
    public void aSlotSpinTurnsTheWheelsAndUsesOneSlot() {
        SlotMachineActivity slot = fromDashboard(R.id.llSlotMachine, SlotMachineActivity.class);
        // With no slots stored, this first spin opens the refill dialog instead of turning the
        // wheels. Watching then sets ten slots.
        slot.btnSpin.performClick();
        refill();
        assertEquals("Slot Left : 10", slot.tvSlotLeft.getText().toString());

        slot.btnSpin.performClick();
        assertFalse(slot.btnSpin.isEnabled());
        assertTrue(slot.wheelScrolled);
        // 7500 ms of frames lets every wheel finish its scroll and the result dialog appear.
        frames(7500);
        assertTrue(slot.btnSpin.isEnabled());
        assertEquals("9", Methods.getSlot());
        assertEquals("1", Methods.getSlotCount());
        assertEquals("Slot Left : 9", slot.tvSlotLeft.getText().toString());
        int n1 = slot.getWheel(R.id.wheelView1).getCurrentItem(), n2 = slot.getWheel(R.id.wheelView2).getCurrentItem();
        int n3 = slot.getWheel(R.id.wheelView3).getCurrentItem();
        // Example of the expected score: all three wheels equal gives 10, any two equal gives 5,
        // and none gives 0. Items 3, 7 and 3 give 5.
        String points = n1 == n2 && n2 == n3 ? "10" : n1 == n2 || n1 == n3 || n2 == n3 ? "5" : "0";
        assertEquals(points, Methods.getPoints());
        assertEquals(points.equals("0") ? "Better luck next time!" : "You got " + points + " points!", dialogText());
    }

    /** Stops the wheels on the given symbols, as a finished spin does. */
    static void stopOn(SlotMachineActivity slot, int a, int b, int c) {
        // Only the third wheel is scrolled, by 0 items over 0 ms. WheelView then fires its started
        // and finished events at once, and the slot screen scores the three wheels as they stand.
        slot.getWheel(R.id.wheelView1).setCurrentItem(a);
        slot.getWheel(R.id.wheelView2).setCurrentItem(b);
        WheelView third = slot.getWheel(R.id.wheelView3);
        third.setCurrentItem(c);
        third.scroll(0, 0);
        frames(20);
    }

    @Test
    public void slotRulesPayTriplesAndPairsThenMakeTheWinnerWait() {
        // Three slots are stored so the test can spend them all and then reach the empty case.
        store("slot", "3");
        SlotMachineActivity slot = fromDashboard(R.id.llSlotMachine, SlotMachineActivity.class);
        // 1, 2, 3 has no match, so there are no points and no timer, and the wait text stays at
        // 00.
        stopOn(slot, 1, 2, 3);
        assertEquals("Better luck next time!", dialogText());
        assertEquals("0", Methods.getPoints());
        assertEquals("Time Left : 00", SlotMachineActivity.tvTimeLeft.getText().toString());

        // 4, 0, 4 is a pair worth 5 and starts the 30-second timer. After 1.5 s the timer reads
        // between 20 and 29.
        stopOn(slot, 4, 0, 4);
        assertEquals("You got 5 points!", dialogText());
        assertEquals("5", Methods.getPoints());
        frames(1500);
        assertTrue(SlotMachineActivity.tvTimeLeft.getText().toString().matches("Time Left : 2\\d"));
        // A spin during the wait only shows the wait dialog; wheelScrolled stays false.
        slot.btnSpin.performClick();
        assertEquals("Please wait until 30 seconds to finish.", dialogText());
        assertFalse(slot.wheelScrolled);
        // Moving the clock past 30 s lets the timer's onFinish set the text that allows spinning
        // again.
        frames(30000);
        assertEquals("Time Left : 00", SlotMachineActivity.tvTimeLeft.getText().toString());

        // A triple adds 10 to the 5 already won, giving 15 in both point stores. This third spin
        // leaves 0 slots and a used count of 3.
        stopOn(slot, 2, 2, 2);
        assertEquals("You got 10 points!", dialogText());
        assertEquals("15", Methods.getPoints());
        assertEquals("15", Methods.getTempPoint());
        assertEquals("0", Methods.getSlot());
        assertEquals("3", Methods.getSlotCount());
        // Waits out the new timer, so the next click reaches the empty-slots path instead of the
        // wait dialog.
        frames(31000);

        slot.btnSpin.performClick();
        assertFalse(slot.wheelScrolled);
        // Choosing btnLetter instead of watching leaves the slots at 0. Only the watch button
        // refills them to Methods.SLOT.
        lastDialog().findViewById(R.id.btnLetter).performClick();
        assertEquals("0", Methods.getSlot());
        slot.btnSpin.performClick();
        refill();
        assertEquals(Methods.SLOT, Methods.getSlot());
    }

    @Test
    public void theLuckySpinnerCreditsTheSegmentItStopsOn() {
        LuckySpinnerActivity spinner = fromDashboard(R.id.llLuckySpinner, LuckySpinnerActivity.class);
        spinner.btnSpin.performClick();
        assertEquals("0", Methods.getSpin());
        refill();
        assertEquals("Spin Left : " + Methods.SPIN, spinner.tvSpinLeft.getText().toString());

        spinner.btnSpin.performClick();
        assertFalse(spinner.btnSpin.isEnabled());
        frames(4500);
        // Turns the wheel's resting angle into a segment index. Example with 8 segments, each
        // spanning 45 degrees: a rotation of 400 degrees is 40 after % 360, and 40 / 45 rounds to
        // segment 1.
        int segment = Math.round(spinner.imgWheel.getRotation() % 360 / (360f / LuckySpinnerActivity.SEGMENTS.length));
        int points = LuckySpinnerActivity.SEGMENTS[segment];
        assertEquals(String.valueOf(points), Methods.getPoints());
        assertEquals("You got " + points + " points!", dialogText());
        // One spin was used, so the spins left drop to 9 and the used count rises to 1.
        assertEquals("9", Methods.getSpin());
        assertEquals("1", Methods.getSpinCount());
        assertTrue(spinner.btnSpin.isEnabled());
    }

    /**
     * Sends a one-pointer event with the given action straight to the scratch view, not through
     * the activity.
     */
    static void touch(ScratchCardActivity card, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        card.scratchView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Scratches the given share of the card's rows, left to right. */
    static void scratch(ScratchCardActivity card, float share) {
        // The grid steps a twentieth of the width and of the height. A share of 0.3 therefore
        // covers about the top six rows of twenty move points each.
        float w = card.scratchView.getWidth(), h = card.scratchView.getHeight();
        touch(card, MotionEvent.ACTION_DOWN, 1, 1);
        for (float y = 1; y < h * share; y += h / 20) {
            for (float x = 1; x < w; x += w / 20) {
                touch(card, MotionEvent.ACTION_MOVE, x, y);
            }
        }
        touch(card, MotionEvent.ACTION_UP, w - 1, 1);
    }

    @Test
    public void theScratchCardCreditsItsPointsOnceHalfIsUncovered() {
        ScratchCardActivity card = fromDashboard(R.id.llScratchCard, ScratchCardActivity.class);
        assertTrue(card.scratchView.getWidth() > 0);
        // The first touch on a card with no scratches left opens the refill dialog.
        touch(card, MotionEvent.ACTION_DOWN, 5, 5);
        refill();
        assertEquals(Methods.SCRATCH, Methods.getScratch());

        int reward = card.reward;
        assertEquals(reward + " Points", card.tvReward.getText().toString());
        // A scratch of 30% of the rows credits nothing. The second pass reaches 70%, past half,
        // and credits the card's reward a single time.
        scratch(card, 0.3f);
        assertEquals("0", Methods.getPoints());
        scratch(card, 0.7f);
        assertEquals(String.valueOf(reward), Methods.getPoints());
        assertEquals("9", Methods.getScratch());
        assertEquals("1", Methods.getScratchCount());
        assertEquals("You got " + reward + " points!", dialogText());
    }
}
