package tv.fun.orange.tinker;

import android.util.Log;

/**
 * Process-wide handler that PatchManager installs: it logs the crash and hands it on to the
 * handler that was there before.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("Tinker.UncaughtHandler", "uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
