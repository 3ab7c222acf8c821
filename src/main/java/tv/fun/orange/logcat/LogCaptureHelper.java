/*
 * Drives log capture by sending command intents to the log reporter services, with the command in
 * the "cmd" extra. A manual capture stops itself after a timeout posted on the work handler. Up to
 * ten launch-time captures are counted in preferences, and a pending flag makes sure they are
 * cancelled or stopped at most once. P2P logging is switched on a work thread alongside each
 * capture.
 */
package tv.fun.orange.logcat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.logreporter.service.DumpUploadService;
import tv.fun.logreporter.service.LogCollectorService;
import tv.fun.logreporter.service.UploadService;
import tv.fun.logreporter.utils.States;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.player.P2pLogBroadcast;
import tv.fun.orange.player.PlayModeHelper;

public class LogCaptureHelper {
    private static String logTag = LogCaptureHelper.class.getSimpleName();

    /**
     * A failed startService is printed and swallowed, so callers never see it and the command is
     * lost.
     */
    private static void startServiceSafely(Context ctx, Intent intent) {
        try {
            ctx.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toggleP2pLog(boolean enableLog) {
        // Returns early when isNotRestrictedDevice is true, so on those devices P2P logging is
        // never switched either way.
        if (DevicesStrategy.isNotRestrictedDevice()) {
            return;
        }
        if (enableLog) {
            GlobalApplication.getInstance().postWorkTask(new Runnable() {
                @Override
                public void run() {
                    int result = PlayModeHelper.getInstance().setP2pLogEnabled(true);
                    Log.i(logTag, "open p2p log, result:" + result);
                }
            });
        } else {
            // When P2pLogBroadcast.p2pLogEnabled is set, a disable request only logs, leaving P2P
            // logging on.
            if (P2pLogBroadcast.p2pLogEnabled) {
                Log.d(logTag, "mark close P2P Log, opened by user!");
            } else {
                GlobalApplication.getInstance().postWorkTask(new Runnable() {
                    @Override
                    public void run() {
                        int result = PlayModeHelper.getInstance().setP2pLogEnabled(false);
                        Log.i(logTag, "close p2p log, result:" + result);
                    }
                });
            }
        }
    }

    public static void closeP2pLog(Context ctx) {
        toggleP2pLog(false);
    }

    public static void startUploadService(Context ctx) {
        // The two literals differ, so this check always passes and the upload service always
        // starts.
        if (!"jsyx_orange".equals("dangbei")) {
            startServiceSafely(ctx, new Intent(ctx, UploadService.class));
        }
    }

    /**
     * Runs from the delayed handler post with the application context, because the caller's
     * context may no longer be around.
     */
    private static Runnable stopCaptureTask = new Runnable() {
        public void run() {
            stopCapture(GlobalApplication.getApplication());
        }
    };

    public static void startCapture(Context ctx) {
        Log.d(logTag, "startCapture");
        // Cancels any pending launch-time capture before this manual capture is started.
        cancelLaunchLog();
        Intent intent = new Intent(ctx, LogCollectorService.class);
        intent.putExtra("src", "orange");
        intent.putExtra("cmd", "capture_start");
        intent.putExtra("copy_to_usb", true);

        long maxCaptureMillis = 180000L;
        // The literals differ, so the limit stays at 180000 ms, three minutes, and no
        // capture_timeout extra is added.
        if ("jlgd_orange".equals("dangbei")) {
            maxCaptureMillis = 300000L;
            intent.putExtra("capture_timeout", 600L);
        }

        startServiceSafely(ctx, intent);
        toggleP2pLog(true);

        // Removing before posting restarts the timer, so a second startCapture gets a full three
        // minutes from its own call.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(stopCaptureTask);
        GlobalApplication.getInstance().postWorkTaskDelayed(stopCaptureTask, maxCaptureMillis);
    }

    public static void stopCapture(Context ctx) {
        Log.d(logTag, "stopCapture");
        Intent intent = new Intent(ctx, LogCollectorService.class);
        intent.putExtra("src", "orange");
        intent.putExtra("cmd", "capture_stop");
        startServiceSafely(ctx, intent);
        toggleP2pLog(false);

        // Drops the pending automatic stop so it does not send a second capture_stop later.
        GlobalApplication.getInstance().getWorkHandler().removeCallbacks(stopCaptureTask);
    }

    public static boolean isCapturing() {
        // Any nonzero state counts as capturing. LogcatMenuItem treats both 1 and 2 as active.
        return States.getState() != 0;
    }

    public static void exportLogToUsb(Context ctx) {
        Intent intent = new Intent(ctx, DumpUploadService.class);
        intent.putExtra("cmd", "export_to_usb");
        startServiceSafely(ctx, intent);
    }

    /**
     * True between recording a launch log and its cancel or stop, so only the first of those calls
     * sends a command.
     */
    private static AtomicBoolean launchLogPending = new AtomicBoolean(false);

    public static void recordLaunchLogIfNeeded() {
        if (!"jsyx_orange".equals("dangbei")) {
            int count = PreferenceStore.getInstance().getInt("key_record_launchlog_cnt", 0);
            // Caps launch logs at ten runs overall. For example, a count of 9 records once and
            // stores 10, and every later call skips.
            if (count < 10) {
                launchLogPending.set(true);
                recordLaunchLog(GlobalApplication.getApplication());
                PreferenceStore.getInstance().putInt("key_record_launchlog_cnt", ++count);
            }
        }
    }

    public static void cancelLaunchLog() {
        // Clearing the flag first means repeated calls send capture_cancel only once per recorded
        // launch log.
        if (!"jsyx_orange".equals("dangbei") && launchLogPending.get()) {
            launchLogPending.set(false);
            sendLaunchLogCommand(GlobalApplication.getApplication(), true);
        }
    }

    public static void stopLaunchLog() {
        if (!"jsyx_orange".equals("dangbei") && launchLogPending.get()) {
            launchLogPending.set(false);
            sendLaunchLogCommand(GlobalApplication.getApplication(), false);
        }
    }

    private static void recordLaunchLog(Context ctx) {
        Log.d(logTag, "recordLaunchLog");
        Intent intent = new Intent(ctx, LogCollectorService.class);
        intent.putExtra("src", "orange_launch");
        intent.putExtra("cmd", "capture_start");
        intent.putExtra("for_launch", true);
        // The launch capture asks the service for a 40-unit timeout, so it ends even if neither
        // cancelLaunchLog nor stopLaunchLog is called.
        intent.putExtra("capture_timeout", 40L);
        startServiceSafely(ctx, intent);
        toggleP2pLog(false);
    }

    private static void sendLaunchLogCommand(Context ctx, boolean cancel) {
        Log.d(logTag, "stopRecordLaunchLog");
        Intent intent = new Intent(ctx, LogCollectorService.class);
        intent.putExtra("src", "orange_launch");
        intent.putExtra("cmd", cancel ? "capture_cancel" : "capture_stop");
        startServiceSafely(ctx, intent);
    }
}
