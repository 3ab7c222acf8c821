/*
 * Runs the home screen on stub server data, opens the tab manager from the tab bar's last tab, and
 * checks that moving a tab there changes both the order TabManager reports and the order the home
 * tab bar shows. Before each test the stub server is started and leftovers from earlier tests are
 * cleared, and after it the home activity is ended. TabManager.INSTANCE outlives the test, so the
 * test puts the tab order back in a finally block.
 */
package tv.fun.orange.ui.home.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.tabindicator.HomeTabAdapter;
import tv.fun.orange.widget.TvTabScroller;

/** The tab manager: lists the home tabs, and moving one in move mode reorders the home tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TabManagerActivityTest {
    /**
     * Kept in a field so endHome can end the home activity after the test, whether it passed or
     * failed.
     */
    private ActivityController<HomeActivity> homeController;

    @Before
    public void serveHomeData() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home"));
        tv.fun.orange.ui.home.HomeActivityTest.clearLeftovers();
    }

    @After
    public void endHome() {
        tv.fun.orange.ui.home.HomeActivityTest.end(homeController);
    }

    /**
     * Sends keys through the window's view root, not the activity, so they pass through the
     * window's focus handling as a remote's keys would. Idling the main looper after DOWN and
     * again after UP lets posted focus moves and clicks run before the next event.
     */
    private static void press(android.app.Activity activity, int keyCode) {
        android.view.ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheServerTabsAndMovingOneReordersTheHomeTabs() throws Exception {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        TvTabScroller tabs = home.findViewById(R.id.home_tab_scroller);
        // At least four children: the three displayed tabs plus the last entry, which opens the
        // manager.
        waitFor(0, () -> tabs.getChildCount() >= 4);
        // Copied before anything moves, so the finally block can restore this exact order.
        List<HomeTabDataObject.TabData> shownData = new ArrayList<>(TabManager.INSTANCE.getDisplayedTabData());
        List<String> shown = new ArrayList<>(TabManager.INSTANCE.getDisplayedTabs());
        assertEquals(Arrays.asList("movie", "my", "rank"), shown);
        try {
            // the tab bar's last tab opens the manager
            tabs.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tab_layout).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(TabManagerActivity.class.getName(), open.getComponent().getClassName());
            ActivityController<TabManagerActivity> controller = Robolectric.buildActivity(TabManagerActivity.class, open)
                    .setup().windowFocusChanged(true);
            TabManagerActivity manager = controller.get();
            // Lets posted work run, so the selected list and the grid are filled before they are
            // counted.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView selected = manager.findViewById(R.id.select_tab);
            ViewGroup all = manager.findViewById(R.id.tab_manager);
            assertEquals(3, selected.getAdapter().getItemCount());
            assertEquals("every tab but the locked ones is in the grid", 4, all.getChildCount());

            // Focus the first selected tab ("movie"). CENTER picks it up in move mode and RIGHT
            // moves it one place on, giving my, movie, rank.
            selected.findViewHolderForAdapterPosition(0).itemView.requestFocus();
            press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
            press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
            // The new order is checked only after the manager is torn down, as happens when a user
            // leaves it.
            controller.pause().stop().destroy();
            assertEquals(Arrays.asList("my", "movie", "rank"), TabManager.INSTANCE.getDisplayedTabs());
            // home hears the change and shows the tabs in the new order
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("my", ((HomeTabAdapter) tabs.getAdapter()).getTab(0).getType());
        } finally {
            // Restores the captured order, pass or fail, so later tests see the tabs the server
            // gave.
            TabManager.INSTANCE.changeDisplayedTabData(shownData, shown);
        }
    }
}
