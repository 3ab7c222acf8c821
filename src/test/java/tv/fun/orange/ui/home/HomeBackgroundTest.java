/*
 * Robolectric tests check that the home screen's window background follows the stub server's data.
 * The common background the server names should end up as the decor view's bitmap. Moving onto a
 * tab that has its own background should show a transition whose final layer is that tab's
 * picture. Each test serves a stub data folder before building HomeActivity, then polls with
 * waitFor while loading runs asynchronously. Setup and teardown clear process-wide background
 * state by reflection, so one test's backgrounds cannot leak into the next.
 */
package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.KeyEvent;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.StubServer;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.background.HomeBackgroundLoader;
import tv.fun.orange.ui.background.BackgroundManager;
import tv.fun.orange.widget.TvTabScroller;

/** The home screen's background: the common one the server names, and a tab's own one when its page is entered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeBackgroundTest {
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        HomeActivityTest.clearLeftovers();
        // Clearing before each test as well as after it also drops state left by earlier tests
        // that ran in the same process.
        resetPageBackgrounds();
    }

    /** The tabs' backgrounds are kept for the process (a tab's first value stays): start from none. */
    private static void resetPageBackgrounds() throws Exception {
        // Both maps are private fields of the singleton, so they are reached by reflection and
        // emptied in place.
        for (String name : new String[] {"tabDataMap", "backgrounds"}) {
            Field f = BackgroundManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(BackgroundManager.getInstance())).clear();
        }
        // The layers array is static, so it is filled with nulls rather than replaced; anything
        // holding a reference to it sees the reset.
        java.util.Arrays.fill(BackgroundManager.layers, null);
    }

    @After
    public void tearDown() throws Exception {
        HomeActivityTest.end(controller);
        // process-wide: later screens must fall back to the packaged background again
        BackgroundHelper.clearCommonBgUrl();
        Field cached = BackgroundHelper.class.getDeclaredField("cachedBgRef");
        cached.setAccessible(true);
        cached.set(BackgroundHelper.getInstance(), null);
        Field last = HomeBackgroundLoader.class.getDeclaredField("lastBgImage");
        last.setAccessible(true);
        // lastBgImage is static, so the field is written with a null target.
        last.set(null, null);
        resetPageBackgrounds();
    }

    private static Drawable background(HomeActivity home) {
        // The home screen's background is read from the window's decor view, not from any single
        // child view.
        return home.getWindow().getDecorView().getBackground();
    }

    @Test
    public void startFetchesTheCommonBackgroundAndHomeShowsIt() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/commonbg"));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        // the start's page is loaded, so no load of it is left running after the test
        waitFor(() -> HomeActivityTest.pageList(home) != null
                && ((android.funsupport.v7.widget.RecyclerView) HomeActivityTest.pageList(home)).getChildCount() > 0);
        // A width of 12 marks the served picture, so a bitmap of any other width is not mistaken
        // for it.
        waitFor(() -> background(home) instanceof BitmapDrawable
                && ((BitmapDrawable) background(home)).getBitmap().getWidth() == 12);
        // The failure message carries the drawable and the common URL, which shows what was shown
        // instead and what the server named.
        assertTrue(background(home) + " " + BackgroundHelper.getCommonBgUrl(), background(home) instanceof BitmapDrawable);
        BitmapDrawable bg = (BitmapDrawable) background(home);
        assertEquals(BackgroundHelper.getCommonBgUrl(), 12, bg.getBitmap().getWidth());
        assertEquals(Color.rgb(200, 30, 30), bg.getBitmap().getPixel(0, 0));
        assertEquals("http://img.example/home/common.png", BackgroundHelper.getCommonBgUrl());
    }

    @Test
    public void movingToATabWithItsOwnBackgroundShowsIt() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/pagebg"));
        // Giving the window focus lets the later key press reach the focused tab.
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity home = controller.get();
        final TvTabScroller tabs = home.findViewById(tv.fun.orange.R.id.home_tab_scroller);
        // The pagebg data gives four tabs; waiting for a filled page list also means the start's
        // page load has finished.
        waitFor(() -> tabs.getChildCount() == 4 && HomeActivityTest.pageList(home) != null
                && ((android.funsupport.v7.widget.RecyclerView) HomeActivityTest.pageList(home)).getChildCount() > 0);
        tabs.getChildAt(0).findViewById(tv.fun.orange.R.id.tab_layout).requestFocus();
        // The main looper is idled so focus settles on the first tab before the key is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // RIGHT from the first tab moves to the tab of type "my", which this data gives its own
        // background.
        HomeActivityTest.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> "my".equals(home.getCurrentTabType()) && background(home) instanceof TransitionDrawable);
        assertEquals("my", home.getCurrentTabType());
        assertTrue(String.valueOf(background(home)), background(home) instanceof TransitionDrawable);
        // Layer 1 of a TransitionDrawable is the one it fades to, so it holds the tab's own
        // picture.
        Drawable own = ((TransitionDrawable) background(home)).getDrawable(1);
        assertTrue(String.valueOf(own), own instanceof BitmapDrawable);
        // The tab's picture is green, unlike the red common picture checked in the other test.
        assertEquals(Color.rgb(30, 160, 40), ((BitmapDrawable) own).getBitmap().getPixel(0, 0));
    }
}
