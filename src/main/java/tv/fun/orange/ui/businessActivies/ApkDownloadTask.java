/*
 * Downloads an APK from one URL into a fixed temp.apk under external storage and, on success,
 * opens the system installer for it. run() prepares the directory and starts the FileDownloader
 * request with this object as the callback, so the success and failure callbacks fire only after
 * run. Both callbacks post their UI work through GlobalApplication.postTask. Every task shares the
 * same directory and file name, so a new run deletes whatever an earlier task left there.
 */
package tv.fun.orange.ui.businessActivies;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.downloader.DownloadCallback;
import tv.fun.orange.downloader.DownloadException;
import tv.fun.orange.downloader.DownloadRequest;
import tv.fun.orange.downloader.FileDownloader;

public class ApkDownloadTask implements Runnable, DownloadCallback {

    private String url;

    /**
     * Cancels the request keyed by the URL, then cancels again while deleting the partial file. A
     * null URL does nothing.
     */
    public void cancelDownload() {
        if (url != null) {
            FileDownloader.getInstance().cancel(url);
            FileDownloader.getInstance().cancelAndDelete(url);
        }
    }

    public ApkDownloadTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        String cate_path = Environment.getExternalStorageDirectory() + File.separator + "tempapk";
        File cate_file = new File(cate_path);
        // Every file in the directory is deleted before the new download, including an old
        // temp.apk; the check just below only logs that file.
        if (cate_file.exists()) {
            // 判断文件是否存在
            File video_file = new File(cate_path + File.separator + "temp.apk");
            if (video_file.exists() && video_file.length() > 0) {
                Log.d("DAndIRunnable", "updateLocalEprBrandVideo video file exist:" + video_file.getAbsolutePath());
            }
            File[] files = cate_file.listFiles();
            for (File file : files) {
                file.delete();
            }
        } else {
            cate_file.mkdir();
        }
        // 下载并取名为temp.apk
        FileDownloader.getInstance().download(url, "temp" + ".apk", cate_path, "", true, this);
    }

    @Override
    public void onDownloadInit() {

    }

    @Override
    public void onDownloadStart(int totalSize, int currentPos) {

    }

    @Override
    public void onDownloadProgress(int totalSize, int currentPos) {

    }

    @Override
    public void onDownloadSuccess(DownloadRequest downloadRequest) {
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                String cate_path = Environment.getExternalStorageDirectory() + File.separator + "tempapk";
                File apk_file = new File(cate_path + File.separator + "temp.apk");
                // The file is checked again because a later task's run can delete it between
                // download and install.
                if (apk_file.exists()) {
                    // installApk
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + apk_file.getAbsolutePath()), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    GlobalApplication.getApplication().startActivity(intent);
                } else {
                    GlobalApplication.getInstance().showToast("应用下载失败");
                }

            }
        });
    }

    @Override
    public void onDownloadException(DownloadException e) {
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // This failure path and the missing-file case in onDownloadSuccess show the same
                // toast.
                GlobalApplication.getInstance().showToast("应用下载失败");
            }
        });
    }

    @Override
    public void onDownloadStateChange(int oldState, int newState) {

    }
}
