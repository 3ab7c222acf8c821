/*
 * Writes Android log lines under a tag that contains the SDK version. Each message is prefixed
 * with the calling process name and thread name. The process name is looked up once through the
 * activity manager and cached in processName for later calls.
 */
package bi.com.tcl.bi;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class Logger {

    public static String version = "7.5";
    private static final String tag = "BI_SDK __" + version;
    private static String processName = "";

    private static String getProcessName() {
        // The lookup runs only while nothing is cached and a context has been set. With no context
        // the method returns the empty cache, so the process part of the prefix is empty.
        if (TextUtils.isEmpty(processName) && SdkConfig.appContext != null) {
            int pdi = android.os.Process.myPid();
            try {
                ActivityManager am = (ActivityManager) SdkConfig.appContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (RunningAppProcessInfo procInfo : infos) {
                    if (procInfo.pid == pdi) {
                        processName = procInfo.processName;
                        return procInfo.processName;
                    }
                }
            } catch (Exception e) {
                // Logs directly, since logError would call this method again while the cache is still
                // empty.
                Log.e(tag, "e.getMessage : " + e.getMessage());
            }
            // No running process matched this pid, so null is returned and the next call tries the
            // lookup again; the log prefix then reads null.
            return null;
        } else {
            return processName;
        }
    }

    public static void logDebug(String msg) {
        String threadName = Thread.currentThread().getName();
        Log.d(tag, getProcessName() + "/" + threadName + " : " + msg + "\n");
    }

    public static void logError(String msg) {
        String threadName = Thread.currentThread().getName();
        Log.e(tag, getProcessName() + "/" + threadName + " : " + msg + "\n");
    }

    public static void logInfo(String msg) {
        String threadName = Thread.currentThread().getName();
        Log.i(tag, getProcessName() + "/" + threadName + " : " + msg + "\n");
    }
}
