/*
 * Starts HomeActivity twice in each test. The first start stores the floating-activity config in
 * ActiviesDBManager. The second start, with window focus, shows a FloatingWindow dialog whose
 * click is checked. serve() resets the FloatingActivitiesManager singleton by reflection, so each
 * test gets a fresh manager with its own loader. endHome ends the second home, waits for that
 * manager's loader to stop, then deletes the stored data. This ordering keeps one test's floats
 * from showing up in a later test's auto-play page.
 */
package tv.fun.orange.ui.businessActivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.action.LoadWebView;
import tv.fun.orange.ui.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.ui.home.AutoPlayFragment;
import tv.fun.orange.ui.home.HomeActivity;

/**
 * Business activities: the home start stores the server's floating-activity config in the
 * activity db; on a later start the auto-play page shows the floating window for the playing
 * clip after the configured delay, and a click opens the activity's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FloatingWindowTest {
    /**
     * The second home start, kept so endHome can end it.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void endHome() throws Exception {
        tv.fun.orange.ui.home.HomeActivityTest.end(home);
        // The activity db stays open in its process-wide manager: a later test's auto-play page
        // would show the floats stored here over its own dialogs. Let this start's reload end, then clear them.
        tv.fun.orange.common.jsonloader.JsonLoader loader = org.robolectric.util.ReflectionHelpers.getField(FloatingActivitiesManager.getInstance(), "jsonLoader");
        // Read by reflection; a null loader means no reload is pending, and otherwise the wait
        // lasts until it stops running.
        waitFor(0, () -> loader == null || !loader.isRunning());
        ActiviesDBManager.getInstance().deleteAllData();
    }

    @Before
    public void serve() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/floating"));
        // The manager keeps its loader, and the addresses it matches answers to, for the process.
        java.lang.reflect.Field instance = FloatingActivitiesManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        tv.fun.orange.ui.home.HomeActivityTest.clearLeftovers();
    }

    @Test
    public void autoPlayPageShowsTheStoredFloatingActivityAndItsClickOpensThePage() throws Exception {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        // The config is stored once the media items for activity "301" can be queried; no vplay
        // data is expected for this config.
        waitFor(100, () -> ActiviesDBManager.getInstance().queryAllMediaItems("301", null, null) != null
                && ActiviesDBManager.getInstance().queryVPlayData("301") == null);
        // Float timing 2 and daily float count 5 are the values stored from the served config.
        assertEquals(2, ActiviesDBManager.getInstance().getActiviesFloatTiming());
        assertEquals(5, ActiviesDBManager.getInstance().getActiviesDailyFloatTimes());
        first.pause().stop().destroy();

        // windowFocusChanged(true) gives the second home focus; the auto-play page shows the
        // stored float after it.
        this.home = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        HomeActivity home = this.home.get();
        waitFor(100, () -> ShadowDialog.getLatestDialog() instanceof FloatingWindow && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.getCurrentFragment() instanceof AutoPlayFragment);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue("no floating window on the auto-play page", window instanceof FloatingWindow);
        assertTrue(window.isShowing());

        window.findViewById(R.id.activity_img).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), web.getComponent().getClassName());
        // The float's click opens the web page with the activity's address in the "webviewUrl"
        // extra.
        assertEquals("http://web.example/float", web.getStringExtra("webviewUrl"));
    }

    @Test
    public void clipToFullVideoWindowDownloadsTheMissingAppAndAsksToInstallIt() throws Exception {
        // Served for this test only; its config stores vplay data for "301", which gives a
        // clip-to-full-video window.
        StubServer.serve(new File("src/test/resources/stubdata/home/apk"));
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(100, () -> ActiviesDBManager.getInstance().queryVPlayData("301") != null);
        first.pause().stop().destroy();

        home = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        waitFor(100, () -> ShadowDialog.getLatestDialog() instanceof FloatingWindow && ShadowDialog.getLatestDialog().isShowing());
        FloatingWindow window = (FloatingWindow) ShadowDialog.getLatestDialog();
        assertEquals(FloatingWindow.TYPE_FLOATION_VTOMPLAY, window.getWindowType());

        // The app is not installed: its start fails, and the apk is downloaded and offered for install.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        window.findViewById(R.id.activity_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent[] install = new Intent[1];
        // Polls for up to 10 seconds. Each pass idles the main looper, pops one started Intent and
        // keeps the first ACTION_VIEW one; the sleep leaves time for the download to progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && install[0] == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            Thread.sleep(20);
        }
        assertTrue(StubServer.requests().stream().anyMatch(r -> r[1].startsWith("http://files.example/game.apk")));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install Intent points at the downloaded file in the tempapk directory and carries
        // the package-archive MIME type.
        assertTrue(install[0].getData().getPath().endsWith("/tempapk/temp.apk"));
    }
}
