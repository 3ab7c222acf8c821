/*
 * Runs logcat under busybox timeout so the process exits on its own, copies its output through a
 * gzip stream into filePath, then passes the result to uploadFile with the USB copy on.
 * TcpdumpTask starts it alongside a capture and stops it with cancel.
 */
package tv.fun.logreporter.service.task;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import tv.fun.logreporter.utils.LogReporterUtils;

/**
 * Records the logcat output into a gzip file until the timeout, the size
 * limit or a stop request is reached, then uploads it.
 */
public class LogcatStreamTask extends BaseLogTask {

    /**
     * logPath's extension is replaced by .p2plog.gz, so /x/cap.pcap gives /x/cap.p2plog.gz.
     */
    public LogcatStreamTask(String logPath, long timeoutSec, long sizeLimitMb){
        this.filePath = toGzFileName(logPath);
        this.timeoutSec = timeoutSec;
        this.sizeLimitMb = sizeLimitMb;
    }

    @Override
    public void run(){
        if(stopRequested){
            return ;
        }

        try{
            recordLogcat();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void recordLogcat() throws IOException {
        Process logcat = startLogcatProcess();
        if(logcat != null){
            InputStream is = logcat.getInputStream();
            // The quota is compared against uncompressed bytes read; with sizeLimitMb = 10 it is
            // 10 * 1024 * 1024 * 8 = 83,886,080.
            long quota = sizeLimitMb * 1024 * 1024 * 8;
            OutputStream os = new GZIPOutputStream(new FileOutputStream(filePath));
            try{
                long sum = 0;
                byte[] buffer = new byte[4096];
                int len = 0;
                // The loop stops at end of stream (logcat exiting on its timeout), on
                // stopRequested, or once sum passes the quota.
                while((len = is.read(buffer, 0, buffer.length)) != -1 && !stopRequested){
                    os.write(buffer, 0, len);
                    sum += len;
                    if(sum > quota){
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                LogReporterUtils.closeQuietly(is);
                LogReporterUtils.closeQuietly(os);
                // Destroying the process ends logcat however the loop stopped.
                if(logcat != null){
                    logcat.destroy();
                }
            }

            // Runs even after a copy error and uploads whatever was written; the result is
            // ignored.
            uploadFile(filePath);
        }
    }

    private String toGzFileName(String fileName){
        int dot = fileName.lastIndexOf(".");
        if(dot != -1){
            return fileName.substring(0, dot) + ".p2plog.gz";
        }else{
            // Without a dot, the path is used unchanged as the gzip target.
            return fileName;
        }
    }

    private Process startLogcatProcess() throws IOException {
        return Runtime.getRuntime().exec(new String[] {
                "busybox", "timeout", "-t", ""+timeoutSec, "/system/bin/logcat", "-v", "time"});
    }
}
