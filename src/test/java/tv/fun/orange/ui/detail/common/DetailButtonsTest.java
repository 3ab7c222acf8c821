/*
 * Drives the detail page under Robolectric against a stub server and checks its favourite button,
 * its buy button for a title the user may not watch, and the web bridge that opens the page by
 * media id. Each test serves a stub folder and opens the activity through open, which stores the
 * controller and waits until the stub's title "River Town" shows. The test then clicks views and
 * waits on their text, visibility or started intents. The controller field is shared with close,
 * which tears down whatever activity the test opened and idles the main looper so posted work
 * cannot reach the next test.
 */
package tv.fun.orange.ui.detail.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.clickIntent;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.pay.ui.activities.PackageBuyActivity;
import tv.fun.orange.ui.action.JavascriptBridge;
import tv.fun.orange.ui.detail.DetailPageActivity;

/** The detail page's buttons: favourite, and buying a title the user may not watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DetailButtonsTest {

    /**
     * Set by open or directly by the web page test; it stays null if a test fails before any
     * activity is built, and close then only idles the looper.
     */
    private ActivityController<?> controller;

    @Before
    public void serve() throws Exception {
        // The detail folder is the default answer set, which the unpaid test later replaces;
        // clearing the request log means request checks see only this test's calls.
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        StubServer.clearRequests();
        // Points the app-wide singleton at this test's Robolectric application before any page is
        // built.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        wakeEventBus();
    }

    @After
    public void close() {
        // Lifecycle calls go in the platform's order; the idle afterwards runs anything the
        // teardown posted.
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CommonPlayActivity open(Intent intent) throws Exception {
        // setup runs the page up to resumed, but the detail answer arrives later, hence the wait
        // on the title.
        ActivityController<CommonPlayActivity> c = Robolectric.buildActivity(CommonPlayActivity.class, intent).setup();
        controller = c;
        TextView title = c.get().findViewById(R.id.common_detail_title);
        // getText returns a CharSequence, so contentEquals compares it without needing a String;
        // once the stub title shows, the detail answer has been applied.
        waitFor(() -> "River Town".contentEquals(title.getText()));
        return c.get();
    }

    @Test
    public void favouriteButtonStoresTheTitleAndTurnsToFavourited() throws Exception {
        CommonPlayActivity activity = open(clickIntent("mplay", "m100"));
        TextView collect = activity.findViewById(R.id.common_tv_collect);
        // Before any press, the label reads the set-favourite text.
        assertEquals(activity.getString(R.string.player_menu_fav_set), collect.getText().toString());
        activity.findViewById(R.id.common_detail_fav_button).performClick();
        String done = activity.getString(R.string.has_favorited);
        // The label changes only after the favourite call returns, so the test waits; the
        // assertion then checks the final text.
        waitFor(() -> done.contentEquals(collect.getText()));
        assertEquals(done, collect.getText().toString());
        // a second press takes it out again
        activity.findViewById(R.id.common_detail_fav_button).performClick();
        String undone = activity.getString(R.string.player_menu_fav_set);
        waitFor(() -> undone.contentEquals(collect.getText()));
        assertEquals(undone, collect.getText().toString());
    }

    @Test
    public void anUnpaidTitleShowsTheBuyButtonWhichOpensThePurchasePage() throws Exception {
        // a title of its own (m300), so that no page opened before has its episodes cached
        StubServer.serve(new File("src/test/resources/stubdata/detail/unpaid"));
        CommonPlayActivity activity = open(clickIntent("mplay", "m300"));
        View pay = activity.findViewById(R.id.common_detail_pay_button);
        // The buy button becomes visible only once the page has loaded the unpaid title, so its
        // visibility is polled.
        waitFor(() -> pay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only what
        // the window click started.
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the buy button opened nothing", buy);
        assertEquals(PackageBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("m300", buy.getStringExtra("mediaid"));
        assertEquals("vod", buy.getStringExtra("paytype"));
        // the player finds it may not play the title, and the window opens the purchase page
        // instead of going full screen
        CommonPlayActivityTest.showSurface(activity);
        // After showSurface lets the player start, the toast shown for a title that can only be
        // previewed marks that the player has found the title cannot be played.
        String preview = activity.getString(R.string.preview_buy_at_obrilor);
        waitFor(() -> preview.equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.play_bg_item).performClick();
        buy = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the window opened no purchase page", buy);
        assertEquals(PackageBuyActivity.class.getName(), buy.getComponent().getClassName());
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        // The window click opened the purchase page and left the player in its window.
        assertFalse(player.isFullScreen());
    }

    @Test
    public void aWebPageOpensTheDetailPageByMediaId() throws Exception {
        // Called as a web page would; the bridge starts the activity from the application context,
        // so the intent is read from the application's shadow.
        new JavascriptBridge(RuntimeEnvironment.getApplication()).startPlayMedia("m100");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the web page's call opened no screen", intent);
        assertEquals(DetailPageActivity.class.getName(), intent.getComponent().getClassName());
        // The intent the bridge built is used to build the page, so the page's media id comes only
        // from the bridge's extras.
        ActivityController<DetailPageActivity> c = Robolectric.buildActivity(DetailPageActivity.class, intent).setup();
        controller = c;
        TextView title = c.get().findViewById(R.id.common_detail_title);
        waitFor(() -> "River Town".contentEquals(title.getText()));
        assertEquals("River Town", title.getText().toString());
        View episodes = c.get().findViewById(R.id.common_episode_layout);
        // A visible episode list shows that the page loaded the episodes for the id it was given.
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, episodes.getVisibility());
    }
}
