/*
 * Robolectric tests of the lottery game types, each started from a stub folder under growth. The
 * start helper mimics an operations tile of the lottery type: ActivityUtils.handleClick starts
 * LotteryActivity with id L9. The helper then builds that activity, waits for the expected game
 * fragment and resets the click-repeat guard. Tests click the game's start control or send keys,
 * then read dialogs found by tag, the error fragment, or the paged winners list.
 */
package tv.fun.orange.lucky.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.lucky.fragment.GoldEggFragment;
import tv.fun.orange.lucky.fragment.TurnTableFragment;
import tv.fun.orange.lucky.utils.LotteryUtils;

/** The game the server's lottery type picks, the dialogs around a draw, and the rule dialog. */
@RunWith(RobolectricTestRunner.class)
public class LotteryGamesTest {

    /**
     * True when any logged request address contains the text.
     */
    private static boolean requested(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

    private static LotteryActivity start(String folder, final Class<? extends Fragment> game) throws Exception {
        // The folder sets the server's answers, and the lottery type in them picks the game the
        // activity shows.
        StubServer.serve(new File("src/test/resources/stubdata/growth/" + folder));
        // an operations activity of the lottery type, as the server lists it
        ActivityDataWrapper tile = new ActivityDataWrapper();
        tile.setActionType(ActivityDataWrapper.ACTION_LOTTERY_ACTIVITY);
        tile.setPackageName("tv.fun.orange");
        tile.setAppStartClass(LotteryActivity.class.getName());
        // The start params carry the lottery id, and the started Intent's extra must hold L9.
        tile.setAppStartParams(LotteryActivity.KEY_LOTTERY_ID + "::L9::2");
        // handleClick starts activities through GlobalApplication. The test's Application is set
        // for the call so its shadow records the Intent, and the earlier Application is restored
        // in finally.
        Application kept = GlobalApplication.getApplication();
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        try {
            assertTrue(ActivityUtils.handleClick(tile));
        } finally {
            GlobalApplication.getInstance().setApplication(kept);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("L9", intent.getStringExtra(LotteryActivity.KEY_LOTTERY_ID));
        final LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class, intent).setup().get();
        // The result of waitFor is not checked, so the assert below is what fails the test when
        // the game is wrong.
        waitFor(() -> game.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        assertTrue(game.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        // clicks within 500 ms of the last one (also one of an earlier test) count as repeats
        ReflectionHelpers.setStaticField(LotteryUtils.class, "lastClickTime", 0L);
        // One second of looper time lets the page settle before the test clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Returns null when no fragment has that tag; the waits poll on this.
     */
    private static DialogFragment dialog(LotteryActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void turntableSpinsToThePrizeAndItsAcceptOpensThePrizePage() throws Exception {
        final LotteryActivity activity = start("turntable", TurnTableFragment.class);
        StubServer.clearRequests();
        activity.findViewById(R.id.iv_start).performClick();
        // The draw request goes out asynchronously; the pause and six seconds of looper time let
        // the spin finish and the luck dialog open.
        waitFor(() -> requested("/lottery/draw"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> dialog(activity, "LuckDialog") != null);
        DialogFragment luck = dialog(activity, "LuckDialog");
        assertNotNull(luck);
        // prize 3 is the third of four sectors: 180 degrees, after ten turns
        assertEquals(3600 + 180, activity.findViewById(R.id.iv_turn_panel).getRotation(), 0.5f);
        assertEquals("Month of VIP", ((TextView) luck.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Receive", ((TextView) luck.getView().findViewById(R.id.btn_accept)).getText().toString());

        // Accepting the prize opens LoadWebView on the prize page address the stub serves.
        luck.getView().findViewById(R.id.btn_accept).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(tv.fun.orange.ui.action.LoadWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.example/prize", web.getStringExtra(tv.fun.orange.ui.action.LoadWebView.WEBVIEW_URL));
    }

    @Test
    public void menuKeyShowsTheServerRules() throws Exception {
        final LotteryActivity activity = start("turntable", TurnTableFragment.class);
        // onKeyDown is called directly with a MENU down event, as a remote's menu key would send
        // it.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(() -> dialog(activity, "RuleDialog") != null);
        View rules = dialog(activity, "RuleDialog").getView();
        assertEquals("Rules", ((TextView) rules.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("One spin a day", ((TextView) rules.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void goldEggAsksToSpendPointsThenSmashesTheChosenEgg() throws Exception {
        final LotteryActivity activity = start("goldegg", GoldEggFragment.class);
        StubServer.clearRequests();
        // Clicking an egg first asks the user to spend points; no draw is sent until that is
        // confirmed.
        activity.findViewById(R.id.rl_2).performClick();
        waitFor(() -> dialog(activity, "BonusDialog") != null);
        assertEquals("Think again", ((TextView) dialog(activity, "BonusDialog").getView().findViewById(R.id.btn_think_again)).getText().toString());
        assertFalse("no draw before the points are confirmed", requested("/lottery/draw"));

        // Confirming sends the draw, and three seconds of looper time run the smash before the
        // luck dialog opens.
        dialog(activity, "BonusDialog").getView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> requested("/lottery/draw"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> dialog(activity, "LuckDialog") != null);
        assertNotNull(dialog(activity, "LuckDialog"));
    }

    @Test
    public void drawRefusalsOpenTheShareCodeOrTheNoPointsDialog() throws Exception {
        // The noshare folder refuses the draw because no draws are left, which opens the share
        // barcode dialog.
        LotteryActivity noDraws = start("noshare", tv.fun.orange.lucky.fragment.NineGridFragment.class);
        noDraws.onDrawStartClick();
        waitFor(() -> dialog(noDraws, "BarcodeDialog") != null);
        assertEquals(View.VISIBLE, dialog(noDraws, "BarcodeDialog").getView().findViewById(R.id.iv_barcode).getVisibility());
        assertEquals("OK", ((TextView) dialog(noDraws, "BarcodeDialog").getView().findViewById(R.id.btn_confirm)).getText().toString());

        // The nobonus folder refuses the draw for lack of points, which opens the no-points
        // dialog.
        LotteryActivity noPoints = start("nobonus", tv.fun.orange.lucky.fragment.NineGridFragment.class);
        noPoints.onDrawStartClick();
        waitFor(() -> dialog(noPoints, "NoBonusDialog") != null);
        assertEquals("Earn more", ((TextView) dialog(noPoints, "NoBonusDialog").getView().findViewById(R.id.btn_earn_more)).getText().toString());
    }

    @Test
    public void notStartedOrUnansweredLotteryShowsTheErrorScreen() throws Exception {
        LotteryActivity notStarted = start("notstarted", tv.fun.orange.lucky.fragment.ErrorFragment.class);
        View error = notStarted.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The error screen shows the not-started text taken from the app's resources.
        assertEquals(notStarted.getString(R.string.activity_not_start), ((TextView) error.findViewById(R.id.content)).getText().toString());

        // no lottery info at all (404)
        start("plantempty", tv.fun.orange.lucky.fragment.ErrorFragment.class);
    }

    /** A lottery that lists its winners: five come in pages of three, each row whole on screen. */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void winnersListOfFiveShowsWhole() throws Exception {
        // The winners folder lists five winners; the 1920x1080 landscape config sets the screen
        // the rows are checked on.
        LotteryActivity activity = start("winners", tv.fun.orange.lucky.fragment.NineGridFragment.class);
        final RecyclerView list = activity.findViewById(R.id.luck_user_layout).findViewById(R.id.recyclerView);
        Set<String> seen = new HashSet<>();
        for (int page = 0; page < 2; page++) {
            // A page is ready when three rows show and the first row is new, so the second pass
            // waits for the following page.
            waitFor(() -> list.getChildCount() == 3 && !seen.contains(id(list.getChildAt(0))));
            assertEquals(3, list.getChildCount());
            for (int i = 0; i < 3; i++) {
                View row = list.getChildAt(i);
                Rect shown = new Rect();
                // The visible rectangle must be as tall as the row; a shorter rectangle means the
                // row is cut.
                assertTrue(row.getGlobalVisibleRect(shown));
                assertEquals("row " + i + " cut", row.getHeight(), shown.height());
                seen.add(id(row));
            }
            // the next page comes after four seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        // Five distinct ids across two pages of three mean every winner was shown.
        assertEquals(5, seen.size());
    }

    /**
     * A row is identified by the text of its tv_id view.
     */
    private static String id(View row) {
        return ((TextView) row.findViewById(R.id.tv_id)).getText().toString();
    }
}
