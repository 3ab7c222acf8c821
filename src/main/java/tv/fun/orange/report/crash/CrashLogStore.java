/*
 * Writes each crash report to its own file in the app's files/crash folder, creating the folder
 * when it is missing. One instance is shared by the process. Failures are logged or printed and
 * then swallowed, so saveLog never throws to its caller.
 */
package tv.fun.orange.report.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps each crash report as a ".log" file in the app's crash folder (files/crash), where
 * ReportStorage.uploadCrashLogs finds and uploads it.
 */
public class CrashLogStore {
    private static volatile CrashLogStore instance;
    private final Context context;

    private CrashLogStore(Context context) {
        // Keeps the application context when there is one, so a long-lived singleton does not hold
        // an activity. A context passed to later getInstance calls is ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CrashLogStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashLogStore.class) {
                if (instance == null) {
                    instance = new CrashLogStore(context);
                }
            }
        }
        return instance;
    }

    public void saveLog(String report) {
        File dir = new File(context.getFilesDir(), "crash");
        // If the folder is missing and cannot be made, the report is dropped after logging.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("CrashLogStore", "cannot create " + dir);
            return;
        }
        // Names the file after the current time in milliseconds, so two saves in the same
        // millisecond write to the same file and the later one replaces the earlier.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // String.valueOf turns a null report into the text "null" instead of failing; the
            // bytes are written as UTF-8.
            out.write(String.valueOf(report).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
