/*
 * Robolectric tests of the lottery screens against the growth stub folders. Each folder fixes one
 * server answer: a won prize, no prize, an ended lottery, or no draws left. Tests start
 * LotteryActivity with or without a lottery id and wait for the game or end fragment in the
 * container. They then run a draw and read the dialog it opens, or open the record list. The stub
 * server's request log, cleared before each checked step, shows whether a request was sent.
 */
package tv.fun.orange.lucky.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.lucky.fragment.ActivityEndFragment;
import tv.fun.orange.lucky.fragment.NineGridFragment;
import tv.fun.orange.lucky.record.RecordActivity;
import android.funsupport.v7.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
    }

    /**
     * True when any logged request address contains the text, so both a path and a query part such
     * as "lotteryId=L1" match.
     */
    private static boolean requested(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

    /** Draws on the nine-grid lottery L1 that the folder serves; the result dialog's view. */
    private static View drawResult(String data) throws Exception {
        // Replaces the served folder, so this draw's answers come from data.
        StubServer.serve(new File(data));
        final LotteryActivity activity = start("L1");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NineGridFragment);
        // The result of waitFor is not checked; this assert turns a timeout into a failure.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NineGridFragment);
        // Cleared after the page has loaded, so requested sees only the draw's request.
        StubServer.clearRequests();
        activity.onDrawStartClick();
        waitFor(() -> requested("/api/orange/lottery/draw"));
        // A short real-time pause lets the draw response arrive off the main thread before the
        // looper is idled.
        Thread.sleep(300);
        // Six seconds of looper time run the delayed steps between the draw and its result dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DrawResultDialog") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DrawResultDialog")).getView();
    }

    @Test
    public void nineGridDrawShowsOnlyTheSectionOfItsPrize() throws Exception {
        // A logged-in user, so the draw request can be checked for that user's token below.
        UserStore.getInstance().saveUser("u1", "token-u1", "User", "open-u1");
        // Services started before this point are dropped, so the loop below reads only those
        // started by the draw.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        View product;
        try {
            product = drawResult("src/test/resources/stubdata/growth");
            // the game's draw report names the lottery
            ContentValues report = null;
            // Drains every started service and keeps the last one whose func is "luckymachine"; if
            // none arrives, report stays null and the assert below fails.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if ("luckymachine".equals(i.getStringExtra("func"))) report = i.getParcelableExtra("values");
            }
            assertEquals("L1", report.getAsString("l_id"));
            assertTrue("the draw does not carry the user's token", StubServer.requests().stream()
                    .anyMatch(r -> r[1].contains("/api/orange/lottery/draw") && r[1].contains("token=token-u1")));
        } finally {
            // Runs even when an assert fails, so later tests do not run as this user.
            UserStore.getInstance().saveUser(null, null, null, null);
        }
        TextView name = product.findViewById(R.id.lucky_product_prize_name);
        assertTrue(name.isShown());
        assertEquals("Cup", name.getText().toString());
        assertFalse(product.findViewById(R.id.lucky_no_prize_layout).isShown());
        assertFalse(product.findViewById(R.id.lucky_virtual_prize_layout).isShown());

        // The noprize folder answers the draw with no prize, so only the no-prize layout may show.
        View nothing = drawResult("src/test/resources/stubdata/growth/noprize");
        assertTrue(nothing.findViewById(R.id.lucky_no_prize_layout).isShown());
        assertFalse(nothing.findViewById(R.id.lucky_product_prize_name).isShown());
        assertFalse(nothing.findViewById(R.id.lucky_virtual_prize_layout).isShown());
    }

    private static LotteryActivity start(String lotteryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class);
        // With a null id the extra is left out, which is the case the end-screen test uses.
        if (lotteryId != null) intent.putExtra(LotteryActivity.KEY_LOTTERY_ID, lotteryId);
        return Robolectric.buildActivity(LotteryActivity.class, intent).setup().get();
    }

    @Test
    public void recordButtonOpensTheRecordListOfThisLottery() throws Exception {
        final LotteryActivity activity = start("L1");
        // clicks within 500 ms of the last one (also one of an earlier test) count as repeats
        org.robolectric.util.ReflectionHelpers.setStaticField(tv.fun.orange.lucky.utils.LotteryUtils.class, "lastClickTime", 0L);
        // One second of looper time lets the page finish loading before the record button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_record).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        // Cleared before the record screen is built, so the lotteryId check below covers only its
        // requests.
        StubServer.clearRequests();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        final RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(requested("lotteryId=L1"));

        // by keys: a product already taken (status 1) opens nothing; one not taken shows its prize code
        waitFor(100, () -> list.getChildCount() == 2 && list.getChildAt(0).hasFocus());
        // OK on the first row, a product already taken, must open no dialog.
        press(records, KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        assertTrue(records.getSupportFragmentManager().findFragmentByTag("DrawResultDialog") == null);
        press(records, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(list.getChildAt(1).hasFocus());
        // OK on the second row, a product not yet taken, opens the prize dialog.
        press(records, KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        assertNotNull(records.getSupportFragmentManager().findFragmentByTag("DrawResultDialog"));
    }

    @Test
    public void endedOrMissingLotteryShowsTheEndScreen() throws Exception {
        // The ended folder answers with a lottery that is over.
        StubServer.serve(new File("src/test/resources/stubdata/growth/ended"));
        final LotteryActivity ended = start("L1");
        waitFor(() -> ended.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityEndFragment);
        assertTrue(ended.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityEndFragment);

        StubServer.clearRequests();
        LotteryActivity missing = start(null);
        // With no id there is nothing to load; one idle runs the posted fragment change.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(missing.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityEndFragment);
        // Without an id, no info request is sent.
        assertFalse(requested("/lottery/info"));
    }

    @Test
    public void newIntentWithALotteryReplacesTheEndScreenWithTheGame() throws Exception {
        // The controller is kept so a new Intent can be delivered to the same activity.
        org.robolectric.android.controller.ActivityController<LotteryActivity> controller =
                Robolectric.buildActivity(LotteryActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class)).setup();
        final LotteryActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ActivityEndFragment);

        // Delivered after the end screen shows; the game fragment must then replace it in the same
        // activity.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class)
                .putExtra(LotteryActivity.KEY_LOTTERY_ID, "L1"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NineGridFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NineGridFragment);
    }

    @Test
    public void recordsLoadedAfterAFailedLoadAreShown() throws Exception {
        // The ended folder makes the record load fail, which leaves the list hidden.
        StubServer.serve(new File("src/test/resources/stubdata/growth/ended"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                .putExtra(RecordActivity.LOTTERY_ID_EXTRA, "L1");
        org.robolectric.android.controller.ActivityController<RecordActivity> controller =
                Robolectric.buildActivity(RecordActivity.class, intent).setup();
        final RecordActivity records = controller.get();
        final RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());

        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        // After the folder is swapped, pausing and resuming must load the records again and show
        // them.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // An empty container means no leftover screen covers the list.
        assertTrue(records.getSupportFragmentManager().findFragmentById(R.id.container) == null);
    }

    @Test
    public void noDrawsLeftSendsNoDraw() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/growth/nodraws"));
        // L2 served from the nodraws folder: the page loads, but no draws are left.
        final LotteryActivity activity = start("L2");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NineGridFragment);
        StubServer.clearRequests();
        activity.onDrawStartClick();
        // The pause and the idle give any draw request time to appear before the test asserts that
        // none was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(requested("/lottery/draw"));
    }
}
