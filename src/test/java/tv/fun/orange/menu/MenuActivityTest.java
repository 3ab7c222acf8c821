/*
 * Checks that MENU on a focused clip of the home page starts the item menu, and that the menu's
 * single entry stores the clip as a favorite. Before each test the stub server serves
 * src/test/resources/stubdata/home/menu, the global application is set, and HomeActivityTest's
 * helper clears leftovers. The home controller is kept in a field so the After method can end it
 * through HomeActivityTest.end. Keys are delivered through the view root, so they travel the same
 * dispatch path as real key presses.
 */
package tv.fun.orange.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.ui.home.HomeActivity;

/** MENU on a home page's clip opens the item menu; its entry adds the clip to the favorites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MenuActivityTest {
    /**
     * Kept in a field so endHome can end the home screen even when the test fails partway.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void endHome() {
        tv.fun.orange.ui.home.HomeActivityTest.end(home);
    }

    @Before
    public void serve() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/menu"));
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        tv.fun.orange.ui.home.HomeActivityTest.clearLeftovers();
    }

    /**
     * Returns the current waterfall page's list, or null while the current fragment is of another
     * kind, so the wait can poll it until the page is built.
     */
    private static RecyclerView pageList(HomeActivity home) {
        return home.getCurrentFragment() instanceof BaseWaterfallFragment
                ? (RecyclerView) ((BaseWaterfallFragment) home.getCurrentFragment()).getRecyclerView() : null;
    }

    /**
     * Sends DOWN and then UP through the ViewRootImpl, idling the main looper after each, so key
     * handlers see a whole press.
     */
    private static void press(android.app.Activity activity, int keyCode) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOnAClipOffersFavoriteAndTheEntryStoresIt() throws Exception {
        // The window is given focus so that the item's requestFocus and the key dispatch act as
        // they would in a focused window.
        this.home = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        HomeActivity home = this.home.get();
        // Position 1 is the clip the test focuses, so the wait needs the list to exist and to have
        // bound that holder.
        waitFor(0, () -> pageList(home) != null && pageList(home).findViewHolderForAdapterPosition(1) != null);
        pageList(home).findViewHolderForAdapterPosition(1).itemView.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        press(home, KeyEvent.KEYCODE_MENU);

        Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The menu type extra is expected to be -1; with 0 as the default, a missing extra makes
        // this check fail.
        assertEquals(-1, menu.getIntExtra(FunMenuConstant.EXTRA_MENU_TYPE, 0));

        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
        ViewGroup entries = activity.findViewById(R.id.fun_menu_view);
        assertEquals(1, entries.getChildCount());
        assertEquals(activity.getText(R.string.fun_menu_add_favorite).toString(),
                ((TextView) entries.getChildAt(0).findViewById(R.id.tv_fun_menu_text)).getText().toString());
        // Clip 401 of type vplay is first confirmed not to be a favorite, so the later check shows
        // that the click stored it.
        assertFalse(HandleDbManager.getInstance().isFavorite("401", "vplay"));
        entries.getChildAt(0).performClick();
        // The favorites are written on a background task.
        waitFor(0, () -> HandleDbManager.getInstance().isFavorite("401", "vplay"));
        assertTrue(HandleDbManager.getInstance().isFavorite("401", "vplay"));
    }
}
