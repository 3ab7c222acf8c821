/*
 * Runs the system ping command against a host and reports its output and outcome to callbacks.
 * ping blocks the caller while it reads output chunks, passes each chunk to pingResponse, sums the
 * time= values and posts the elapsed time to the PingTime listener. It stops after four chunks or
 * when the elapsed time passes timeoutMillis. The final pingResult is delivered on the main looper
 * through PingTask, and a PingTask posted with the timeOutMillis delay destroys the process if the
 * output stalls.
 */
package com.yunos.tv.player.error_detect;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class UserCommand {
    public interface PingCallback {
        public void pingResponse(String response);
        public void pingResult(boolean bSuccess, String msg);
    }

    public interface PingTime {
        public void postTime(long time, String path);
    }

    private static String tag = UserCommand.class.getSimpleName();
    /**
     * Static and shared by all instances; it bounds the read loop, separately from the
     * timeOutMillis argument that delays the timeout task.
     */
    public static int timeoutMillis = 5 * 1000;
    private Handler handler = null;
    private PingTime pingTime = null;
    private static int maxPingCount = 4;
    public UserCommand() {
        // Each instance has its own Handler, so removeCallbacksAndMessages(null) in ping drops
        // only this instance's tasks.
        handler = new Handler(Looper.getMainLooper());
    }

    public static UserCommand newInstance() {
        return new UserCommand();
    }

    public void setPingTime(PingTime pingTime) {
        this.pingTime = pingTime;
    }

    /**
     * Posted to the main looper: destroys the process if given, and reports true only when a
     * process was passed, so the timeout path reports true, which the callers read as a timeout.
     */
    class PingTask implements Runnable {
        private Process process = null;
        private PingCallback callback = null;
        private String failMessage = null;
        public PingTask(Process process, PingCallback callback, String failMessage) {
            this.process = process;
            this.callback = callback;
            this.failMessage = failMessage;
        }

        @Override
        public void run() {           
            if (null != process) {
                process.destroy();
            }
            if (null != callback) {
                callback.pingResult(null != process, this.failMessage);
            }
        }
    }

    /**
     * The timeout task runs on the main looper while this method blocks in read, so that task can
     * only fire when ping is called off the main thread.
     */
    public void ping(String url, long timeOutMillis, PingCallback callback) {
        InputStream is = null;
        try {
            String host = null == url ? "" : url.trim();
            // Refuses an empty host, a host with a leading dash that ping would read as an option,
            // and a host containing whitespace; the IOException leads to the failure report below.
            if (host.isEmpty() || host.startsWith("-") || host.matches(".*\\s.*")) {
                throw new IOException("invalid ping target: " + url);
            }
            // The array form passes host to ping as one argument, without a shell.
            Process process = Runtime.getRuntime().exec(new String[] {"ping", host});
            is = process.getInputStream();
            byte[] buffer = new byte[1024];

            float time = 0;
            int pingCount = 0;
            int byteReaded = 0;
            long startTime = System.currentTimeMillis();
            boolean timedOut = false;
            handler.postDelayed(new PingTask(process, callback, null), timeOutMillis);
            while ((byteReaded = is.read(buffer)) > 0) {
                // Counts chunks read, not replies; once four chunks are handled, the next read
                // ends the loop without handling its chunk.
                if (++pingCount <= maxPingCount) {
                    String response = new String(buffer, 0, byteReaded);
                    String []parts = response.split("\\s");
                    Log.i(tag, " ping result: " + response);
                    if (null != callback) {
                        callback.pingResponse(response);
                    }
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].startsWith("time=")) {
                            Log.i(tag, "consume time: " + parts[i]);
                            String value = parts[i].replace("time=", "");
                            // For example, "time=12.3" from a reply line split on whitespace adds
                            // 12.3 to the total.
                            float f = Float.parseFloat(value);
                            time += f;
                        }
                    }
                    long timeConsumed = System.currentTimeMillis() - startTime;
                    if (null != pingTime) {
                        pingTime.postTime(timeConsumed, url);
                    }
                    if (timeConsumed > timeoutMillis) {
                        Log.i(tag, " ping timeout !!!!");
                        timedOut = true;
                        break;
                    }
                } else {
                    break;
                }
            }

            // Drops the timeout task so it cannot report a second result after this one.
            handler.removeCallbacksAndMessages(null);

            // With process null, false (no timeout) is reported after a full set of replies.
            if (pingCount >= maxPingCount) {
                handler.post(new PingTask(null, callback, null));
            } else if (timedOut) {
                handler.post(new PingTask(process, callback, null));
            }

            // Stops the ping process, which would otherwise keep running after the loop ends.
            process.destroy();
            Log.i(tag, " ping total time: " + time);
        } catch (IOException e) {
            String failMsg = "小主：检查网络出错啦，请退出再次进入！^_^";
            // A null process makes pingResult report false, carrying the fixed failMsg.
            handler.post(new PingTask(null, callback, failMsg));
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // The screens use these names.
    public static UserCommand getInstance() {
        return newInstance();
    }

    /** Timeout in ms of a ping that checks a host. */
    public static final int DEFAULT_PING_COUNT = 5000;

    /** Timeout in ms of a ping that checks a domain. */
    public static final int DEFAULT_PING_OPTION = 10000;

    /** Timeout in ms of the network diagnose pings (ping takes it as its timeout). */
    public static final int PING_COUNT = 5000;

    /**
     * With null, the pending timeout tasks are dropped so no earlier ping reports any more.
     */
    public void setPingCallback(PingCallback callback) {
        if (callback == null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setPingTimeListener(PingTime pingTime) {
        setPingTime(pingTime);
    }
}
