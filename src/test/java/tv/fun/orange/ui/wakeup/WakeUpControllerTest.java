/*
 * Drives the wake-up receiver with system broadcasts and advances the main looper's clock to reach
 * its delays. The request log of the stub server shows when the tips config is fetched. The
 * windows registered with WindowManagerGlobal show whether the tips window is up. The second test
 * chains several later events on one clock, changing the stub folder between them.
 */
package tv.fun.orange.ui.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.common.GlobalApplication;

/**
 * The declared wake-up receiver: the first system event only records the time; a later one
 * fetches the tips config after 45 s and, when a day threshold is reached, shows the tips
 * window, which hides itself after 3.5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeUpControllerTest {
    @Before
    public void serve() {
        // Stub answers for the tips config come from this folder; the request log is cleared so
        // each test sees only its own requests.
        StubServer.serve(new File("src/test/resources/stubdata/home/wakeup"));
        StubServer.clearRequests();
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Scans every window view for a WakeUpWindow that is still attached, and returns null when
     * none is found.
     */
    private static WakeUpWindow shownWindow() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof WakeUpWindow && view.isAttachedToWindow()) {
                return (WakeUpWindow) view;
            }
        }
        return null;
    }

    @Test
    public void secondSystemEventShowsTheTipsWindowAfterTheDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The first event only writes last_time to the wake-up preferences.
        assertTrue(app.getSharedPreferences(WakeUpController.WAKEUP_PREFERENCE, 0).contains("last_time"));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // At 44 s, under the 45 s delay, no tips request has been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertEquals(0, StubServer.requests().stream().filter(r -> r[1].contains("/app/orange/top_tip")).count());

        // Two more seconds bring the total to 46 s, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(0, () -> shownWindow() != null);
        assertTrue("the tips window is not shown", shownWindow() != null);
        assertTrue(StubServer.requests().stream().anyMatch(r -> r[1].startsWith("http://gateway.example/app/orange/top_tip?")));

        // Since 3600 ms is longer than the 3.5 s display time, the window has taken itself down by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertEquals(null, shownWindow());
    }

    /** Sends a later system event, lets the 45 s pass, and tells whether the tips window came up. */
    private static boolean laterEventShowsTips(Application app) throws Exception {
        StubServer.clearRequests();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Moves the clock 46 s, just past the 45 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        // Waits in wall-clock time, up to 10 s in 20 ms steps, for the request to reach the stub.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && StubServer.requests().stream().noneMatch(r -> r[1].contains("/app/orange/top_tip"))) {
            Thread.sleep(20);
        }
        assertTrue("the tips config was not asked for", StubServer.requests().stream().anyMatch(r -> r[1].contains("/app/orange/top_tip")));
        // Up to 100 rounds of idling the looper and sleeping 20 ms, about two seconds, give the
        // window time to come up.
        for (int i = 0; i < 100 && shownWindow() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        boolean shown = shownWindow() != null;
        // Lets the window hide itself before returning, so the next call starts with no window
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        return shown;
    }

    @Test
    public void noTipsWithoutAConfigOrBeforeTheFirstDayThresholdAndTheLastGoodConfigIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // The missing folder answers 404, and nothing has been cached yet.
        StubServer.serve(new File("src/test/resources/stubdata/home/missing"));
        assertEquals("404 and nothing cached", false, laterEventShowsTips(app));

        // This config is not yet due, because its day threshold is later than the time elapsed.
        StubServer.serve(new File("src/test/resources/stubdata/home/wakeup-later"));
        assertEquals("3 days have not passed since the first event", false, laterEventShowsTips(app));

        // This config is due, so the tips show.
        StubServer.serve(new File("src/test/resources/stubdata/home/wakeup"));
        assertEquals(true, laterEventShowsTips(app));
        // The server fails now: the last good config (due at once) is used.
        StubServer.serve(new File("src/test/resources/stubdata/home/missing"));
        assertEquals(true, laterEventShowsTips(app));
    }
}
