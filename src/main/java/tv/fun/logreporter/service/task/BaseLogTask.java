/*
 * Shared base for the log-capture worker threads: subclasses set the path, limits, upload URL and
 * context, then capture to filePath in run(). cleanOldLogs bounds the log directory beforehand,
 * uploadFile copies the result to USB and queues it for upload, and showToast reports on the main
 * thread. cancel records the force flag and interrupts the thread.
 */
package tv.fun.logreporter.service.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import tv.fun.logreporter.upload.UploadProvider;
import tv.fun.logreporter.utils.LogReporterUtils;

public class BaseLogTask extends  Thread{

    /**
     * Directory budget of 100 * 1024 * 1024 = 104,857,600 bytes; it is static, so every task
     * shares it.
     */
    protected static long maxLogSize = 100 * 1024 * 1024;

    protected String filePath;

    protected long timeoutSec;

    protected long sizeLimitMb;

    protected Process process;

    protected String taskName;

    protected boolean stopRequested;

    protected String uploadUrl;

    protected Context context;

    protected final int retryLimit = 8;

    protected boolean copyToUsb;

    protected void onTaskFinished(){
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * cancel(false) only interrupts the thread; cancel(true) also raises stopRequested, which
     * subclasses check to stop copying or to discard their output.
     */
    public void cancel(boolean force) {
        stopRequested = force;
        interrupt();
    }

    /**
     * filePath must already be set, since its parent directory is what gets trimmed; any failure,
     * such as a path without a parent, is swallowed.
     */
    public void cleanOldLogs(){
        try  {
            File logDir = new File(filePath).getParentFile();
            LogReporterUtils.trimFilesToSize(logDir, maxLogSize);
        }catch (Exception e){
            //ignore the exception.
        }
    }

    /**
     * Drains stderr on its own thread into the log until the stream ends, so the child cannot
     * stall on a full error pipe.
     */
    public void logProcessErrors(final Process process){
        (new Thread(){
            @Override
            public void run() {
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                try {
                    String line = null;
                    while ((line = errorReader.readLine()) != null){
                        Log.e("BaseLogTask", line);
                    }
                }catch (IOException e){
                    //ignore.
                }
            }
        }).start();
    }

    public Pair<String, Boolean> uploadFile(String filePath){
        return uploadFile(filePath, true);
    }

    /**
     * The pair is (USB copy error message or null, USB copy succeeded). The upload itself is only
     * queued by inserting a path/url row into UploadProvider, and insert failures are logged, not
     * returned.
     */
    public Pair<String, Boolean> uploadFile(String filePath, boolean toUsb) {
        String err = null;
        boolean succ = false;
        if (toUsb) {
            try {
                succ = LogReporterUtils.copyToUsb(context, filePath);
            } catch (IOException e) {
                err = e.getMessage();
            }
        }

        ContentValues values = new ContentValues();
        values.put("path", filePath);
        values.put("url", uploadUrl);
        try {
            context.getContentResolver().insert(UploadProvider.contentUri , values);
            Log.d("BaseLogTask", "doUpload insert path = " + filePath);
        } catch (Exception e) {
            Log.d("BaseLogTask", e.getMessage(), e);
        }
        return new Pair<String, Boolean>(err, succ);
    }

    /**
     * Bound to the main looper so worker threads can show toasts; only messages with what == 0 are
     * handled.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what != 0){
                return;
            }
            Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    };

    public void showToast(String msg) {
        // Empty messages and any message mentioning the USB drive (U盘) are dropped.
        if (!TextUtils.isEmpty(msg) && !msg.contains("U盘")) {
            uiHandler.obtainMessage(0, msg).sendToTarget();
        }
    }
}
