package tv.fun.orange.media.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tv.fun.orange.media.download.DownloadListener;

/**
 * A singleton enum that downloads URLs to files on a fixed pool of three threads. startDownload
 * checks its inputs and resolves the target file. It skips the download when a non-empty file
 * exists and no check code is given; otherwise it joins a running task for the same URL or queues
 * a new DownloadTask. Tasks are keyed in mRunningTaskMap by the string form of the URL's hashCode,
 * which stopDownload uses to cancel and removeTaskId uses to drop entries.
 */
public enum Downloader {
    INSTANCE;
    private ConcurrentHashMap<String, DownloadTask> mRunningTaskMap =
            new ConcurrentHashMap<>();
    private final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Every worker is named DownloaderThread and given priority 4, one step below the
            // normal priority of 5.
            Thread t = new Thread(r, "DownloaderThread");
            t.setPriority(4);
            return t;
        }
    });

    public void startDownload(String url,
                              String savepath,
                              boolean resume,
                              String checkcode,
                              String fileSuffix,
                              DownloadListener listener) {
        Log.d("Downloader", "startDownload url:" + url);
        if (TextUtils.isEmpty(url)) {
            Log.d("Downloader", "download: url is null");
            return;
        }
        if(TextUtils.isEmpty(savepath)) {
            Log.d("Downloader", "download: savepath is null");
            return;
        }
        // onStart fires before the existing-file check, so a listener can get onStart followed at
        // once by onFinish with no download.
        if(listener != null) { listener.onStart();}
        File dstfile = new File(savepath);
        if(dstfile.isDirectory()) {
            // When savepath is a directory, the file is named by the URL hash plus the suffix. For
            // example, hash 12345 with ".zip" gives "12345.zip"; a negative hash gives names like
            // "-12345.zip".
            dstfile = new File(savepath, String.valueOf(url.hashCode()) + fileSuffix);
        }
        if(dstfile.exists()) {
            if(dstfile.length() > 0) {
                if(TextUtils.isEmpty(checkcode)) {
                    Log.d("Downloader", "download: file is exist, no need download");
                    if(listener != null) { listener.onFinish(true, true, url, checkcode, dstfile);}
                    return;
                }
            } else {
                // A zero-length file is deleted and downloaded again. A non-empty file with a
                // check code falls through to a new task instead of finishing early.
                dstfile.delete();
            }
        }
        DownloadTask task;
        // Locks the enum instance, the same monitor as the synchronized methods, so looking up,
        // replacing and registering a task happen as one step relative to stopDownload and
        // removeTaskId.
        synchronized (this) {
            String taskid = String.valueOf(url.hashCode());
            if(mRunningTaskMap.containsKey(taskid)) {
                task = mRunningTaskMap.get(taskid);
                if(task != null && task.isRunning()) {
                    Log.d("Downloader", "download task is running, return");
                    // The caller's listener joins the running task and no second task is started
                    // for the same key.
                    task.addListener(listener);
                    return;
                } else {
                    // An entry whose task is null or no longer running is removed so a fresh task
                    // can take its key.
                    mRunningTaskMap.remove(taskid);
                }
            }
            task = new DownloadTask(taskid, url, dstfile.getAbsolutePath(), resume, checkcode, listener);
            addTaskId(taskid, task);

            EXECUTOR.execute(task);
        }
    }

    public synchronized void stopDownload(String url){
        Log.d("Downloader", "stopDownload url:" + url);
        if(TextUtils.isEmpty(url)) {
            return;
        }
        String taskid = String.valueOf(url.hashCode());
        DownloadTask task = mRunningTaskMap.get(taskid);
        if(task != null){
            // Only cancels the task. The map entry stays until removeTaskId runs or a later
            // startDownload finds the task not running.
            task.cancel();
        }
    }

    public synchronized void addTaskId(String id, DownloadTask task) {
        mRunningTaskMap.put(id, task);
    }

    public synchronized void removeTaskId(String id){
        mRunningTaskMap.remove(id);
    }
}
