/*
 * Captures logcat into a .log file until the process ends, is cancelled or the timeout fires, then
 * gzips the file and hands it to uploadFile. run cleans old logs, schedules TimeoutStopTask on the
 * main-thread handler, starts logcat with verbose logging on, and blocks in waitFor; cancel
 * destroys the process to release that wait. Afterwards the file is deleted if stopRequested is
 * set or the file is empty; otherwise it is compressed and uploaded, and the owning LogcatService
 * is told through onTaskFinished.
 */
package tv.fun.logreporter.service.task;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.zip.GZIPOutputStream;

import tv.fun.logreporter.service.LogcatService;
import tv.fun.logreporter.utils.LogReporterUtils;

/**
 * 对logcat文件进行压缩
 */
public class LogcatDumpTask extends BaseLogTask{

    private WeakReference<LogcatService> serviceRef;

    private String gzPath;

    /**
     * logFile is kept as the gzip target, and logcat writes beside it with the extension swapped:
     * /sdcard/logs/dump.gz gives filePath /sdcard/logs/dump.log.
     */
    public LogcatDumpTask(LogcatService service, String logFile, String url, long timeoutSec, boolean copyToUsb){
        serviceRef = new WeakReference<>(service);
        context = service.getApplicationContext();
        this.gzPath = logFile;
        filePath = toLogFileName(logFile);
        this.uploadUrl = url;
        this.timeoutSec = timeoutSec;
        this.copyToUsb = copyToUsb;
    }

    @Override
    public void run(){
        //clean old archives
        cleanOldLogs();

        // A cancel before the capture starts still reports completion, so the service is notified.
        if(stopRequested || isInterrupted()){
            onTaskFinished();
            return;
        }

        Log.d("LogcatDumpTask", "start logcat dump task");

        if(timeoutSec > 0) {
            uiHandler.removeCallbacks(timeoutTask);
            // Removing first keeps at most one pending timeout for this task on the shared
            // handler.
            uiHandler.postDelayed(timeoutTask, timeoutSec);
        }
        try{
            process = startLogcat();
            Log.d("LogcatDumpTask", "startLogcat get process:" + process);
            try {
                if (process != null) {
                    process.waitFor();
                }
            }catch (InterruptedException e){
                //if it's blocked, stop it.
                process.destroy();
                Log.d("LogcatDumpTask", "startLogcat exception:" + e);
            }
            Log.d("LogcatDumpTask", "logcat dump task exit");
            // Undoes the enableVerboseLog(true) made in startLogcat.
            LogReporterUtils.enableVerboseLog(false);
            uiHandler.removeCallbacks(timeoutTask);
            File logfile = new File(filePath);
            // A timeout cancels with force false, so stopRequested stays clear and the partial
            // capture is still compressed and uploaded.
            if(stopRequested || logfile.length() == 0){
                //canceled or empty files
                Log.d("LogcatDumpTask", "cancel or file length == 0");
                logfile.delete();
            } else {
                //succ
                String processedPath = filePath;
                // Falls back to uploading the raw .log when compression fails.
                processedPath = compressLog() ? gzPath : processedPath;
                Pair<String, Boolean> ret = uploadFile(processedPath, copyToUsb);
                String err = ret.first;
                boolean succ = ret.second;
                if (succ) {
                    err = "已拷贝日志至U盘, 请联系客服";
                }

                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                }
            }
            onTaskFinished();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posted to uiHandler by run, so it executes on the main thread; it cancels with force false,
     * which ends logcat but keeps the capture for upload.
     */
    private class TimeoutStopTask implements Runnable{

        private SoftReference<LogcatDumpTask> taskRef;

        public TimeoutStopTask(LogcatDumpTask task){
            taskRef = new SoftReference<LogcatDumpTask>(task);
        }

        @Override
        public void run() {
            Log.d("LogcatDumpTask", "time out, to stop task");
            if(taskRef != null && taskRef.get() != null){
                taskRef.get().cancel(false);
            }
        }
    }

    private Runnable timeoutTask = new TimeoutStopTask(this);

    @Override
    public void cancel(boolean force){
        if(process != null){
            process.destroy();
        }
        uiHandler.removeCallbacks(timeoutTask);
        super.cancel(force);
    }

    /**
     * Turns verbose logging on, then runs logcat writing time-stamped lines to filePath. It
     * returns null if exec fails, which run treats as an already finished capture.
     */
    private Process startLogcat(){
        Process procLogcat = null;
        try {
            //enable logcat
            LogReporterUtils.enableVerboseLog(true);

            String logFile = filePath;

            procLogcat = Runtime.getRuntime().exec(new String[] {
                    "logcat", "-f", logFile, "-v", "time"});
        }catch (IOException e){
            e.printStackTrace();
        }
        return procLogcat;
    }

    @Override
    protected void onTaskFinished(){
        // The service is held weakly; once it has been collected, no one is notified.
        LogcatService service = serviceRef.get();
        if(service != null){
            service.onTaskCompleted(this);
        }
    }

    private String toLogFileName(String fileName){
        // Only the last dot counts: a.b.gz becomes a.b.log, and a name without a dot gets .log
        // appended.
        int dot = fileName.lastIndexOf(".");
        if(dot == -1){
            return fileName + ".log";
        }
        else {
            return fileName.substring(0, dot) + ".log";
        }
    }

    /**
     * Streams filePath into a gzip at gzPath in 4096-byte chunks and stops early on stopRequested.
     * Success means the gzip file exists with nonzero length, and only then is the raw log
     * deleted; any exception leaves rc false and the raw log in place.
     */
    private boolean compressLog(){

        InputStream is = null;
        OutputStream os = null;
        boolean rc = false;
        try {
            Log.d("LogcatDumpTask", "compress log file:" + filePath);
            is = new FileInputStream(filePath);
            os = new GZIPOutputStream(new FileOutputStream(gzPath));
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer, 0, buffer.length)) != -1 && !stopRequested) {
                os.write(buffer, 0, len);
            }
            File logfile = new File(gzPath);
            rc = !(!logfile.exists() || logfile.length() <= 0);
            if(rc){
                new File(filePath).delete();
                Log.d("LogcatDumpTask", "compress log success, gzfile:" + gzPath);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            LogReporterUtils.closeQuietly(is);
            LogReporterUtils.closeQuietly(os);
        }
        return rc;
    }
}
