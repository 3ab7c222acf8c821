package tv.fun.orange;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import tv.fun.orange.common.ui.dialog.LoadingBar;

import java.time.Duration;

/** Waits and wake-ups the Robolectric tests share. */
public final class TestWaits {
    private TestWaits() {
    }

    /** A condition to wait for. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper's due work every 20 ms until the check holds or 10 s pass, then once
     * more; returns whether it holds.
     */
    public static boolean waitFor(Check check) throws Exception {
        waitFor(0, check);
        shadowOf(Looper.getMainLooper()).idle();
        return check.holds();
    }

    /** As waitFor(check), but each round moves the main looper's clock on by stepMs, and no last run. */
    public static boolean waitFor(long stepMs, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !check.holds()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(20);
        }
        return check.holds();
    }

    /**
     * Robolectric drops the main looper's messages between tests, and with them a delivery that
     * EventBus had queued; its main poster then stays "active" and delivers nothing more. Wakes it,
     * and runs the main looper's due work.
     */
    public static void wakeEventBus() {
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        if (poster instanceof Handler) {
            ((Handler) poster).sendEmptyMessage(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A screen of an earlier test may have left the shared loading bar showing: its 19 s timer
     * would dismiss that screen's dialog during this test, and a new screen's show would be
     * ignored. Stops the timer and drops the bar.
     */
    public static void clearLoadingBar() {
        LoadingBar bar = ReflectionHelpers.getStaticField(LoadingBar.class, "instance");
        if (bar != null) {
            ReflectionHelpers.callInstanceMethod(bar, "stopTimer");
            ReflectionHelpers.setStaticField(LoadingBar.class, "instance", null);
        }
    }
}
