/*
 * Coordinates downloads that are split into blocks, using two executors and two single-thread
 * message loops. startRequest posts an init message, and the schedule loop then runs an init task
 * on a two-thread pool. On the start message, the schedule loop creates one block task per block
 * on a six-thread pool. Block tasks report back through sendDownloadMessage. The download loop
 * adds up progress, checks for completion and renames the temporary file, then forwards progress,
 * success or failure to the schedule loop. Only the schedule loop invokes the request's callback,
 * so size updates and callbacks each run on one dedicated thread.
 */
package tv.fun.orange.downloader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadScheduler {

    // The following message types are used with the scheduleHandler.
    public static final int MSG_SCHEDULE_DOWNLOAD_INIT = 0x0A;
    public static final int MSG_SCHEDULE_DOWNLOAD_START = 0x0B;
    public static final int MSG_SCHEDULE_DOWNLOAD_PROGRESS = 0x0C;
    public static final int MSG_SCHEDULE_DOWNLOAD_SUCCESS = 0x0D;
    public static final int MSG_SCHEDULE_DOWNLOAD_EXCEPTION = 0x0E;

    // The following message types are used with the downloadHandler.
    public static final int MSG_DOWNLOAD_BLOCK_PROGRESS = 0x14;
    /**
     * Block messages carry the request in obj and the block index in arg1, and progress messages
     * also carry the chunk's byte count in arg2.
     */
    public static final int MSG_DOWNLOAD_BLOCK_SUCCESS = 0x15;
    public static final int MSG_DOWNLOAD_BLOCK_EXCEPTION = 0x16;

    /**
     * Holds at most one request per url. It is created lazily by startRequest and is read or
     * changed only inside the synchronized methods, which share one monitor.
     */
    private LinkedList<DownloadRequest> requests;

    /**
     * Runs init tasks, at most two at a time across all requests.
     */
    private ExecutorService scheduleExecutor;
    /**
     * Runs block tasks, at most six at once across all requests, so blocks beyond that wait in the
     * pool's queue.
     */
    private ExecutorService downloadExecutor;

    private HandlerThread scheduleThread;
    private Handler scheduleHandler;
    private HandlerThread downloadThread;
    private Handler downloadHandler;

    public DownloadScheduler() {
        scheduleExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ScheduleExecutor-Thread");
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });
        downloadExecutor = Executors.newScheduledThreadPool(6, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "DownloadExecutor-Thread");
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        // Each handler is bound to its own HandlerThread's looper, so handleMessage runs there and
        // never on the thread that posted the message.
        scheduleThread = new HandlerThread("DownloadScheduler-ScheduleThread", 4);
        scheduleThread.start();
        scheduleHandler = new Handler(scheduleThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DownloadRequest r = (DownloadRequest) msg.obj;
                switch (msg.what) {
                    case MSG_SCHEDULE_DOWNLOAD_INIT: {
                        r.setState(0);
                        DownloadInitTask initTask = new DownloadInitTask(DownloadScheduler.this, r);
                        scheduleExecutor.submit(initTask);
                        // The callback fires right after submission, so onDownloadInit may run
                        // while the init task is already executing.
                        if (r.getCallback() != null)
                            r.getCallback().onDownloadInit();
                    }
                    break;

                    case MSG_SCHEDULE_DOWNLOAD_START: {
                        // A start without download info cancels any init task the request holds
                        // and sends the request back through init.
                        if (r.getDownloadInfo() == null) {
                            DownloadInitTask initTask = r.getTask();
                            if (initTask != null) {
                                initTask.cancel();
                            }
                            Message message = Message.obtain();
                            message.what = MSG_SCHEDULE_DOWNLOAD_INIT;
                            message.obj = r;
                            sendScheduleMessage(message);
                            break;
                        }

                        r.setState(1);
                        DownloadInfo2 di = r.getDownloadInfo();
                        // The pending list is sized to the block count and gets one task per
                        // block. For example, a request with 4 blocks gets 4 tasks, all of which
                        // can run at once within the six-thread pool.
                        r.setPendingTasks(new ArrayList<DownloadTask2>(di.getBlocks().size()));
                        for (DownloadInfo2.Block block : di.getBlocks()) {
                            DownloadTask2 downloadTask = new DownloadTask2(r, block,
                                    DownloadScheduler.this);
                            r.getPendingTasks().add(downloadTask);
                            downloadExecutor.submit(downloadTask);
                        }

                        // Both sizes come from the stored download info, so a resumed download can
                        // report bytes saved earlier. For example, a total of 10000 with 4000
                        // already downloaded gives onDownloadStart(10000, 4000).
                        int totalSize = r.getDownloadInfo().getTotalSize();
                        int downloadSize = r.getDownloadInfo().getDownloadedSize();
                        Log.d("DownloadScheduler", "ScheduleThread handleMessage download start totalSize:" + totalSize + ", downloadSize:" + downloadSize);
                        if (r.getCallback() != null)
                            r.getCallback().onDownloadStart(totalSize, downloadSize);
                    }

                    break;

                    case MSG_SCHEDULE_DOWNLOAD_PROGRESS: {
                        // Progress that arrives after a pause or cancel is dropped, so the
                        // callback sees no further updates once the request is stopped.
                        if (!r.isCanceled() && !r.isPaused()) {
                            if (r.getCallback() != null) {
                                int totalSize = r.getDownloadInfo().getTotalSize();
                                int downloadSize = r.getDownloadInfo().getDownloadedSize();
                                r.getCallback().onDownloadProgress(totalSize, downloadSize);
                            }
                        }
                    }

                    break;

                    case MSG_SCHEDULE_DOWNLOAD_SUCCESS: {
                        // The request is always removed from the list, so the same url can be
                        // started again as a new request. Only the success callback is skipped for
                        // a paused or canceled request.
                        r.setState(4);
                        List<DownloadTask2> pendingTasks = r.getPendingTasks();
                        if (pendingTasks != null) {
                            pendingTasks.clear();
                        }
                        removeRequest(r);
                        if (!r.isCanceled() && !r.isPaused()) {
                            if (r.getCallback() != null)
                                r.getCallback().onDownloadSuccess(r);
                        }
                    }

                    break;

                    case MSG_SCHEDULE_DOWNLOAD_EXCEPTION: {
                        // State and callback change only when the request is still active. A
                        // failure racing with a pause or cancel stays silent. A block failure that
                        // found the request active (arg1 set) is reported despite its own cancel.
                        if (msg.arg1 == 1 || (!r.isCanceled() && !r.isPaused())) {
                            r.setState(5);
                            DownloadException e = r.getException();
                            if (r.getCallback() != null)
                                r.getCallback().onDownloadException(e);
                        }
                    }

                    break;
                }
            }
        };
        downloadThread = new HandlerThread("DownloadScheduler-DownloadThread", 4);
        downloadThread.start();
        downloadHandler = new Handler(downloadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DownloadRequest r = (DownloadRequest) msg.obj;
                int blockIndex = msg.arg1;
                switch (msg.what) {
                    case MSG_DOWNLOAD_BLOCK_PROGRESS: {
                        // The downloaded total is changed only here, on the download thread, so
                        // block tasks never update it concurrently. For example, 3000 stored plus
                        // a 1024-byte chunk in arg2 stores 4024, then saveBlocks is called.
                        int downloadedSize = r.getDownloadInfo().getDownloadedSize();
                        downloadedSize += msg.arg2;
                        r.getDownloadInfo().setDownloadedSize(downloadedSize);
                        r.saveBlocks();

                        Message message = Message.obtain();
                        message.what = MSG_SCHEDULE_DOWNLOAD_PROGRESS;
                        message.obj = r;
                        sendScheduleMessage(message);
                    }

                    break;

                    case MSG_DOWNLOAD_BLOCK_SUCCESS: {
                        // Skips the completion check once the request reports finished, for
                        // example for block successes that were queued behind the final one.
                        if (r.isFinished())
                            break;

                        // Uses & rather than &&, so every block is visited. The download counts as
                        // complete only when each block's current position is near its end, so a
                        // success from any block but the last leaves this false.
                        boolean allDownloaded = true;
                        for (DownloadInfo2.Block block : r.getDownloadInfo().getBlocks()) {
                            allDownloaded = allDownloaded & block.isNearEnd(block.getCurrentPos());
                        }
                        if (allDownloaded) {
                            // Completion is acted on only while the final file is absent. If it
                            // already exists, neither a success nor a failure message is sent.
                            File file = new File(r.getFilePath());
                            if (!file.exists()) {
                                // fileExists can be overridden (FileDownloader compares an MD5
                                // there). A tmp file whose hash does not match therefore takes the
                                // code 1 path, just like a missing one.
                                if (r.fileExists(r.getTmpFilePath())) {
                                    File tmpFile = new File(r.getTmpFilePath());
                                    // On a successful rename, the blocks file is deleted before
                                    // success is posted. A failed rename reports code 2 with the
                                    // tmp path.
                                    boolean result = tmpFile.renameTo(file);
                                    if (result) {
                                        r.getBlocksFile().delete();
                                        Message message = Message.obtain();
                                        message.what = MSG_SCHEDULE_DOWNLOAD_SUCCESS;
                                        message.obj = r;
                                        sendScheduleMessage(message);
                                    } else {
                                        r.setException(new DownloadException(2, r.getTmpFilePath()));
                                        Message message = Message.obtain();
                                        message.what = MSG_SCHEDULE_DOWNLOAD_EXCEPTION;
                                        message.obj = r;
                                        sendScheduleMessage(message);
                                    }
                                } else {
                                    r.setException(new DownloadException(1, r.getTmpFilePath()));
                                    Message message = Message.obtain();
                                    message.what = MSG_SCHEDULE_DOWNLOAD_EXCEPTION;
                                    message.obj = r;
                                    sendScheduleMessage(message);
                                }
                            }
                        }
                    }

                    break;

                    case MSG_DOWNLOAD_BLOCK_EXCEPTION: {
                        DownloadException e = r.getException();
                        // This is read before cancel(false), because cancelling changes what
                        // isCanceled returns. The result travels to the schedule loop in arg1.
                        boolean active = !r.isCanceled() && !r.isPaused();

                        // Cancels the whole request without deleting files, since cancelRequest
                        // passes its deleteFiles flag through this same parameter.
                        r.cancel(false);

                        Message message = Message.obtain();
                        message.what = MSG_SCHEDULE_DOWNLOAD_EXCEPTION;
                        message.arg1 = active ? 1 : 0;
                        message.obj = r;
                        sendScheduleMessage(message);
                    }

                    break;
                }
            }
        };
    }

    /**
     * Returns false for an invalid request, or when a request for the same url is already started
     * or finished. A paused one is resumed rather than replaced: if it has a task only its state
     * is set, otherwise a start message is sent, and both cases return true. Any other request
     * with the same url is dropped and replaced by req, which then goes through init.
     */
    public final synchronized boolean startRequest(DownloadRequest req) {
        Log.d("DownloadScheduler", "startReqeust url:" + req.getUrl());
        boolean ret = false;
        if (!req.isValid()) {
            return ret;
        }

        if (requests != null) {
            for (DownloadRequest r : requests) {
                if (TextUtils.equals(r.getUrl(), req.getUrl())) {
                    if (r.isStarted() || r.isFinished()) {
                        return false;
                    } else if (r.isPaused()) {
                        if (r.getTask() != null) {
                            r.setState(1);
                        } else {
                            Message message = Message.obtain();
                            message.what = MSG_SCHEDULE_DOWNLOAD_START;
                            message.obj = r;
                            scheduleHandler.sendMessage(message);
                        }
                        return true;
                    }
                    requests.remove(r);
                    // the list holds one request per url, so stop iterating after removal
                    break;
                }
            }
        } else {
            // On the first call there is no list to search, so it is created and req is simply
            // added.
            requests = new LinkedList<DownloadRequest>();
        }
        requests.add(req);

        Message message = Message.obtain();
        message.what = MSG_SCHEDULE_DOWNLOAD_INIT;
        message.obj = req;
        scheduleHandler.sendMessage(message);

        ret = true;
        return ret;
    }

    /**
     * Pending schedule and download messages whose obj is the matched request are removed first,
     * so no queued progress or success reaches it after the cancel. The request stays listed
     * unless deleteFiles is true, so a later startRequest for that url still finds it. Returns
     * true only when a request matched.
     */
    public final synchronized boolean cancelRequest(String url, boolean deleteFiles) {
        Log.d("DownloadScheduler", "cancelReqeust url:" + url + ", delete:" + deleteFiles);
        boolean ret = false;
        if (TextUtils.isEmpty(url))
            return ret;

        if (requests != null) {
            for (DownloadRequest r : requests) {
                if (TextUtils.equals(r.getUrl(), url)) {
                    scheduleHandler.removeCallbacksAndMessages(r);
                    downloadHandler.removeCallbacksAndMessages(r);
                    r.cancel(deleteFiles);
                    if (deleteFiles) {
                        requests.remove(r);
                    }
                    ret = true;
                    return ret;
                }
            }
        }

        return ret;
    }

    /**
     * Removes the first request that has req's url, matching by url and not by identity. It is
     * called from the schedule thread on success and takes the same lock as startRequest and
     * cancelRequest.
     */
    private final synchronized boolean removeRequest(DownloadRequest req) {
        if (requests != null) {
            for (DownloadRequest r : requests) {
                if (TextUtils.equals(r.getUrl(), req.getUrl())) {
                    requests.remove(r);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called by tasks on worker threads. Handler.sendMessage accepts posts from any thread, and
     * these methods also hold the scheduler's lock while posting.
     */
    public synchronized void sendScheduleMessage(Message message) {
        scheduleHandler.sendMessage(message);
    }

    public synchronized void sendDownloadMessage(Message message) {
        downloadHandler.sendMessage(message);
    }
}
