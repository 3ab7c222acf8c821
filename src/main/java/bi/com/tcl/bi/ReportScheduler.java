package bi.com.tcl.bi;

/**
 * Sending schedule of the queued reports. Mode 1: the queue is flushed by NetReporter's timer
 * every BiConfig.reportInterval and at once when it outgrows maxCacheCount or maxPackageSize.
 */
public class ReportScheduler {
    private static int mode;
    private static boolean started = false;

    public static void setMode(int m) {
        mode = m;
    }

    public static void start() {
        started = true;
        Logger.logDebug("ReportScheduler start, mode : " + mode);
    }

    /** Called after each report is handed to NetReporter; logs the queue's schedule. */
    static void onReport() {
        Logger.logDebug("report scheduled, started : " + started + ", mode : " + mode);
    }
}
