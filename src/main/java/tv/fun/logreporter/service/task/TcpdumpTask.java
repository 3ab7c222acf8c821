/*
 * Captures packets on the active network interface with tcpdump into filePath, bounded by
 * timeoutSec and sizeLimitMb, and can record logcat in parallel through a LogcatStreamTask. run
 * waits for tcpdump to end and stops the logcat recorder. It then deletes an aborted or empty
 * capture, or uploads it and toasts any error, and finally notifies the TcpdumpService.
 */
package tv.fun.logreporter.service.task;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import tv.fun.logreporter.service.TcpdumpService;
import tv.fun.logreporter.utils.LogReporterUtils;

public class TcpdumpTask extends BaseLogTask {

    /**
     * Chooses discard versus upload in run and is passed as the force flag to the logcat recorder;
     * cancel does not set it.
     */
    protected boolean aborted;

    protected boolean logcatEnabled;

    private WeakReference<TcpdumpService> serviceRef;

    public TcpdumpTask(TcpdumpService service, String name, String filePath, long timeoutSec, long sizeLimitMb, String url){
        serviceRef = new WeakReference<>(service);
        context = service.getApplicationContext();
        this.filePath = filePath;
        this.timeoutSec = timeoutSec;
        this.sizeLimitMb = sizeLimitMb;
        uploadUrl = url;
        taskName = name;
    }

    /**
     * Call this before start, because run checks the flag once to create the recorder and again to
     * stop it.
     */
    public void enableLogcat(){
        logcatEnabled = true;
    }

    @Override
    public void run(){
        //clean old archives
        cleanOldLogs();

        if(isInterrupted()){
            onTaskFinished();
            return;
        }

        Log.d("TcpdumpTask", "start tcpdump task");
        process = startTcpdump();

        //start the logcat log if needed.
        LogcatStreamTask logcatStreamTask = null;
        if(logcatEnabled){
            Log.d("TcpdumpTask", "tcpdump enabled log");
            // Given the same path, the recorder writes next to the capture, so cap.pcap gives
            // cap.p2plog.gz.
            logcatStreamTask = new LogcatStreamTask(filePath, timeoutSec, sizeLimitMb);
            LogReporterUtils.enableVerboseLog(true);
            logcatStreamTask.start();
        }

        try {
            if (process != null) {
                process.waitFor();
            }
        }catch (InterruptedException e){
            //if it's blocked, stop it.
            process.destroy();
        }
        Log.d("TcpdumpTask", "tcpdump task exit");
        if(logcatEnabled){
            Log.d("TcpdumpTask", "stop logcat");
            // Passing aborted as true also sets the recorder's stopRequested, so its copy loop
            // quits.
            logcatStreamTask.cancel(aborted);
            LogReporterUtils.enableVerboseLog(false);
        }
        File logfile = new File(filePath);
        if(aborted || logfile.length() == 0){
            //canceled or empty files
            Log.d("TcpdumpTask", "cancel or file length == 0");
            logfile.delete();
        } else {
            //succ
            Pair<String, Boolean> ret =  uploadFile(filePath);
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
    }

    @Override
    public void cancel(boolean force){
        // Releases the waitFor in run; super then sets stopRequested and interrupts, while the
        // discard check in run reads aborted.
        if(process != null){
            process.destroy();
        }
        super.cancel(force);
    }

    /**
     * Wraps tcpdump in busybox timeout so it ends after timeoutSec; -W 1 with -C sizeLimitMb keeps
     * a single file of about that size, -s 0 keeps whole packets, and stderr goes to the log. It
     * returns null if exec fails.
     */
    private Process startTcpdump(){
        Process tcpdump = null;
        try {
            String iface = LogReporterUtils.getActiveInterfaceName(context, null);
            tcpdump = Runtime.getRuntime().exec(
                    new String[]{
                            "busybox", "timeout", "-t", "" + timeoutSec, "/system/xbin/tcpdump", "-i", iface, "-s", "0", "-w", filePath, "-W", "1", "-C", "" + sizeLimitMb});
            logProcessErrors(tcpdump);
        }catch (IOException e){
            e.printStackTrace();
        }
        return tcpdump;
    }

    @Override
    protected void onTaskFinished(){
        // The service is held weakly; once it has been collected, nothing is reported.
        TcpdumpService service = serviceRef.get();
        if(service != null){
            service.onTaskCompleted(this);
        }
    }
}
