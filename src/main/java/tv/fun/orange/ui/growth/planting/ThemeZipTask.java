/*
 * Makes sure a named resource folder exists under filesDir/dogRes, downloading and unpacking a zip
 * when it does not. run checks for the folder and, if it is found, marks the ResourceManager ready
 * and posts an EventLoadDogRes at once. Otherwise run prepares filesDir/dogTemp and starts a
 * download with this object as callback. onDownloadSuccess empties dogRes, extracts the zip there,
 * renames the extracted entry to the resource name and then posts the same ready event. The other
 * callbacks do nothing, so a failed download posts no event.
 */
package tv.fun.orange.ui.growth.planting;

import android.util.Log;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.downloader.DownloadCallback;
import tv.fun.orange.downloader.DownloadException;
import tv.fun.orange.downloader.DownloadRequest;
import tv.fun.orange.downloader.FileDownloader;
import tv.fun.orange.growth.event.EventLoadDogRes;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.growth.resource.ZipExtractor;

public class ThemeZipTask implements Runnable, DownloadCallback {

    private String downloadUrl;
    private String resName;
    public ThemeZipTask(String name, String downloadUrl) {
        this.resName = name;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        Log.e("DwdRunnable", "start check file and start download");

        // For example, a name of dog1 is looked for at filesDir/dogRes/dog1. Only the folder's
        // existence is checked, not its contents.
        String fileDir = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes" + File.separator + resName;
        File file = new File(fileDir);
        if (file.exists()) {
            ResourceManager.getInstance().setReadyFlag(true);
            EventLoadDogRes eventLoadDogRes = new EventLoadDogRes();
            eventLoadDogRes.setResDownloadFinish(true);
            EventBus.getDefault().post(eventLoadDogRes);
        } else {
            String targetPath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogTemp";
            File tempCacheDir = new File(targetPath);
            if (tempCacheDir.exists()) {
                // A leftover zip with the same name from an earlier run is deleted before
                // downloading.
                fileDir = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogTemp" + File.separator + resName + "_temp.zip";
                File tempCacheFile = new File(fileDir);
                if (tempCacheFile.exists()) {
                    tempCacheFile.delete();
                }
            } else {
                tempCacheDir.mkdir();
            }

            Log.e("DwdRunnable", "start download res");
            FileDownloader.getInstance().download(downloadUrl, resName + "_temp.zip", targetPath, "", true, this);
        }
    }

    @Override
    public void onDownloadInit() {

    }

    @Override
    public void onDownloadStart(int position, int flag) {

    }

    @Override
    public void onDownloadProgress(int position, int progress) {

    }

    @Override
    public void onDownloadSuccess(DownloadRequest request) {
        String filePath = request.getFilePath();
        String targetPath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes";
        // The whole dogRes folder is emptied, including folders for other resource names, so after
        // extraction it holds only this zip's entries.
        clearDirectory(targetPath);
        try {
            ZipExtractor.extractZip(filePath, targetPath);
            File targetFile = new File(targetPath);
            if (targetFile.exists() && targetFile.isDirectory()) {
                File[] subDirs = targetFile.listFiles();
                if (subDirs != null && subDirs.length > 0) {
                    targetPath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes" + File.separator + resName;
                    File newDirFile = new File(targetPath);
                    // listFiles has no set order, so this picks the top-level entry reliably only
                    // when the zip has exactly one. It becomes dogRes/<name>, the path run checks.
                    subDirs[0].renameTo(newDirFile);
                }
            }
            ResourceManager.getInstance().setReadyFlag(true);
            EventLoadDogRes eventLoadDogRes = new EventLoadDogRes();
            eventLoadDogRes.setResDownloadFinish(true);
            EventBus.getDefault().post(eventLoadDogRes);
        } catch (Exception e) {
            // On an extraction error the ready flag and the event are skipped.
            e.printStackTrace();
        }
    }

    private void clearDirectory(String fileDir) {
        File file = new File(fileDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f: files) {
                if (f.isDirectory()) {
                    // Children are removed first because File.delete fails on a non-empty
                    // directory.
                    clearDirectory(f.getAbsolutePath());
                }
                f.delete();
            }
        }
    }

    @Override
    public void onDownloadException(DownloadException e) {

    }

    @Override
    public void onDownloadStateChange(int oldState, int newState) {

    }
}
