/*
 * Downloads one resource over HTTP into a temp file, renames it to the save path on success, and
 * reports through an OnDownloadListener. Control runs through a DownloadHandler. MSG_DOWNLOAD
 * calls startRequest on the handler's thread, which opens the connection, checks the path and free
 * space, queues the first MSG_UPDATE, and starts a DownloadThread that copies the stream into the
 * temp file. The worker posts MSG_SUCCESS or MSG_FAILED back through postMessage. Meanwhile
 * MSG_UPDATE repeats every 2 s while state is TASK_RUN, computing speed and progress and failing
 * the task after about 60 s without new bytes. The state field is shared by the handler, the
 * worker loop and callers of updateState and cancel.
 */
package tv.fun.orange.growth.download;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.fun.com.funnet.proxy.ProxyHost;

public class DownloadLoader {

    /**
     * Message codes for the handler. The TASK_ values below are states kept in state, in their own
     * numeric range.
     */
    public static final int MSG_UPDATE = 1;
    public static final int MSG_START = 2;
    public static final int MSG_SUCCESS = 3;
    public static final int MSG_FAILED = 4;
    public static final int MSG_PAUSE = 5;
    public static final int MSG_DOWNLOAD = 6;

    /**
     * The worker loop exits on TASK_STOP or TASK_PAUSE, and MSG_UPDATE reschedules itself only
     * while the state is TASK_RUN.
     */
    public static final int TASK_RUN = 257;
    public static final int TASK_STOP = 258;
    public static final int TASK_PAUSE = 259;
    public static final int TASK_FINISH = 260;//任务完成标志

    /**
     * 下载请求
     */
    private DownloadReq request;

    /**
     * 下载监听，负责下载状态和进度的监听
     */
    private OnDownloadListener listener;

    /**
     * Set by startRequest before the worker starts. MSG_UPDATE reads its downloaded byte count,
     * which the worker overwrites after each read.
     */
    private DownloadInfo info;

    /**
     * 任务队列状态标志
     */
    private int state;

    /**
     * 下载进度值 0 - 100
     */
    private float progress;

    /**
     * 下载资源总大小
     */
    private long totalSize;

    /**
     * 下载资源存放的完整路径
     */
    private String savePath;

    /**
     * 下载资源临时文件存放的完整路径
     */
    private String tempPath;

    /**
     * 下载管理对象
     */
    private DownloadHandler handler;
    /**
     * Thread whose looper runs handler. cancel quits it and clears both references together.
     */
    private HandlerThread handlerThread;
    /**
     * Current writer, created in startRequest; updateState(TASK_STOP) clears its running flag.
     */
    private DownloadThread worker;

    /**
     * The request accessors fall back to an empty string, 0 or false when no request is set.
     */
    public String getUrl() {
        return request != null ? request.getUrl() : "";
    }

    public int getType() {
        return request != null ? request.getType() : 0;
    }

    public boolean isSelfRes() {
        return request != null ? request.isSelfRes() : false;
    }

    public boolean isForce() {
        return request != null && request.isForce();
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    /**
     * Pause is reported to the listener at once, on the caller's thread. Stop clears the worker's
     * running flag. Because the worker loop also checks state, either value ends the copy loop
     * after the current read.
     */
    public void updateState(int state) {
        this.state = state;
        if (this.state == TASK_PAUSE) {//状态改变触发更新
            if (listener != null) {
                listener.onPause(this);
            }
        } else if (this.state == TASK_STOP) {
            if (worker != null) {
                worker.stopRunning();
            }
        }
    }

    /**
     * Stops the worker and drops every pending message, including the repeating update tick,
     * before quitting the looper. Clearing handler afterwards turns any later postMessage from a
     * worker still finishing into a no-op.
     */
    public void cancel() {
        updateState(TASK_STOP);

        if (handler != null && handlerThread != null) {
            handler.removeCallbacksAndMessages(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }

            handler = null;
            handlerThread= null;
        }
    }

    /**
     * Called from both the worker and the handler thread. A success or failure code moves state to
     * TASK_FINISH even when handler is null, so a queued update tick no longer sees TASK_RUN and
     * stops rescheduling.
     */
    private void postMessage(int what, int arg1, int arg2, Object obj) {
        if (what == MSG_SUCCESS || what == MSG_FAILED || what == TASK_PAUSE) {
            state = TASK_FINISH;
        }

        if (this.handler != null) {
            Message msg = Message.obtain(this.handler, what);
            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.sendToTarget();
        }
    }

    /**
     * Every message is ignored while task.listener is null, MSG_DOWNLOAD included, so the download
     * never starts without a listener.
     */
    public class DownloadHandler extends Handler {

        DownloadLoader task;
        private long lastBytes;//上次比较的下载量
        private int stallCount;//下载停滞计数
        private boolean failed;//停止标志，防止过多FAILED消息下发

        @Override
        public void handleMessage(Message msg) {

            if (task.listener != null) {
                switch (msg.what) {
                    // Resets the stall tracking and the failure flag, so a restarted download gets
                    // a fresh timeout and can report failure again.
                    case MSG_START:
                        lastBytes = 0;
                        stallCount = 0;
                        failed = false;
                        task.progress = 0;
                        task.state = TASK_RUN;
                        task.listener.onStart(task);
                        break;
                    case MSG_UPDATE:
                        long currBytes = task.info.getDownloadedBytes();
                        // Bytes over 2 s divided by 2048 gives KB/s. For example, 409,600 bytes in
                        // one tick gives 200. Progress for 5,000,000 of 20,000,000 bytes is 25.0.
                        // Progress stays 0 while totalSize is unknown.
                        float speed = (currBytes - lastBytes) / 2048.0f;
                        lastBytes = currBytes;
                        if (task.totalSize > 0) {
                            task.progress = currBytes * 100f / task.totalSize;
                        }

                        // A paused, stopped or finished task ends the tick chain here without
                        // posting a new one.
                        if (task.state == TASK_RUN) {
                            // Each idle tick adds 2 to stallCount, so 30 ticks of 2 s with no new
                            // bytes reach 60. Any tick with new bytes resets the count to 0.
                            if (speed <= 0) {
                                stallCount += 2;
                            } else {
                                stallCount = 0;
                            }

                            if (stallCount >= 60) {//停滞约60秒，判失败
                                failed = true;
                                // failed is set first, so any MSG_FAILED the stopping worker posts
                                // afterwards is swallowed and the listener hears of one failure.
                                task.updateState(TASK_STOP);
                                task.listener.onFailed(task, "下载超时");
                            } else {
                                task.listener.onUpdate(task, task.progress);
                                sendEmptyMessageDelayed(MSG_UPDATE, 2000);
                            }
                        }
                        break;
                    case MSG_SUCCESS:
                        // The listener hears of success only if the temp file is still there.
                        // tempPath is cleared after the rename call.
                        File tempFile = new File(task.tempPath);
                        if (tempFile.exists()) {
                            tempFile.renameTo(new File(task.savePath));
                            task.tempPath = "";
                            task.listener.onSuccess(task);
                        }
                        break;
                    case MSG_FAILED:
                        if (!failed) {
                            failed = true;
                            task.listener.onFailed(task, (String) msg.obj);
                        }
                        break;
                    case MSG_PAUSE:
                        task.listener.onPause(task);
                        break;
                    case MSG_DOWNLOAD:
                        // msg.obj must hold a Long resume offset, 0 for a fresh download.
                        startRequest((Long) msg.obj);
                        break;
                }
            }
        }

        /**
         * Runs on the handler thread, so connecting and reading headers block its looper until
         * they finish. A failure anywhere, opening the connection included, posts one generic
         * failure message.
         */
        private void startRequest(long startPos) {

            try {
                HttpURLConnection connection;
                if (ProxyHost.getProxyEnabled()) {
                    connection = ProxyHost.getProxyConnection(task.request.getUrl());
                } else {
                    //实际下载的网络地址
                    URL url = new URL(task.request.getUrl());
                    connection = (HttpURLConnection) url.openConnection();
                }

                //下载超时时间
                connection.setConnectTimeout(5 * 1000);
                //设置下载请求方式
                connection.setRequestMethod("GET");
                //实际下载资源的部分
                connection.setRequestProperty("Range", "bytes=" + startPos + "-");

                // A plain OK reply carries the whole file, so it is written from the start.
                if (startPos > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    startPos = 0;
                }

                // When the Range is honoured this counts only the bytes after startPos. For
                // example, a resume at 400 with 600 bytes left gives a totalSize of 1000.
                long remainLen = connection.getContentLength();
                // A reply without a length (-1) leaves the total unknown (0), as before the reply.
                task.totalSize = remainLen < 0 ? 0 : remainLen + startPos;
                Log.d("TAG", "remainLen=" + remainLen + " startPos=" + startPos + " totalLen=" + task.totalSize);

                // The save path needs a parent directory: with no slash, or only a leading one,
                // the task fails.
                int index = task.savePath.lastIndexOf("/");
                if (index <= 0) {
                    task.postMessage(MSG_FAILED, -1, -1, "存储路径错误");
                } else {
                    long availableSpace = DownloadFiles.getAvailableSpace(task.savePath.substring(0, index));
                    // Requires 10% headroom, so a 1,000,000-byte file needs at least 1,100,000
                    // bytes free. An unknown size of 0 always passes.
                    if (task.totalSize * 1.1 > availableSpace){
                        task.postMessage(MSG_FAILED, -1, -1, "存储空间不足");
                    } else {
                        // Queued before the worker starts, but handled only after this method
                        // returns on the same thread, by which time info is set.
                        task.postMessage(MSG_UPDATE, -1, -1, "");

                        // endPos is totalSize - 1, so the range the worker must fill is totalSize
                        // - startPos, which is the reply length: 1000 total from 400 needs 600. An
                        // unknown size gives a range of 0, so any stream that ends counts as
                        // success.
                        task.info = new DownloadInfo(0, startPos, task.totalSize - 1, task.totalSize, task.request.getUrl(), task.request.getName(), "");

                        task.worker = task.new DownloadThread(task.tempPath, connection.getInputStream(), task.info);
                        task.worker.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                task.postMessage(MSG_FAILED, -1, -1, "下载失败");
            }

        }
    }

    /**
     * Copies one response stream into the temp file off the handler thread and reports the outcome
     * through postMessage.
     */
    public class DownloadThread extends Thread {

        private String filePath;
        private DownloadInfo info;
        private InputStream inputStream;
        private boolean running;

        public DownloadThread(String filePath, InputStream inputStream, DownloadInfo info) {
            this.filePath = filePath;
            this.inputStream = inputStream;
            this.info = info;
            this.running = false;
        }

        public void stopRunning() {
            if (running) {
                running = false;
            }
        }

        @Override
        public void run() {

            running = true;

            RandomAccessFile oSave = null;
            try {
                int currBytes = 0;
                oSave = new RandomAccessFile(this.filePath, "rw");//支持已下载的断点续传
                // Seeking to startPos puts resumed bytes after those already in the temp file. An
                // offset of 0 rewrites the file from the start.
                oSave.seek(info.getStartPos());
                byte[] buffer = new byte[8192]; // used to store data temporarily
                int nRead;
                // The read happens before the state checks, so when state turns to stop or pause,
                // the chunk just read is dropped unwritten.
                while (running && (nRead = inputStream.read(buffer)) != -1 && state != TASK_STOP && state != TASK_PAUSE) {
                    if (oSave != null) {
                        currBytes += nRead;
                        // This counts bytes from startPos onward in this run, not the file total.
                        info.setDownloadedBytes(currBytes);
                        oSave.write(buffer, 0, nRead);
                    }
                }

                // Stopping or pausing early also ends here and reports failure, since fewer bytes
                // than the range arrived.
                if (currBytes < this.info.getRangeSize()) {
                    postMessage(MSG_FAILED, info.getId(), -1, "下载失败");
                } else {
                    postMessage(MSG_SUCCESS, info.getId(), -1, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                postMessage(MSG_FAILED, info.getId(), -1, "下载异常");
            } finally {

                // Runs on success, failure and stop alike, so both the network stream and the file
                // are always closed.
                stopRunning();

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    inputStream = null;
                }
                if (oSave != null) {
                    try {
                        oSave.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
