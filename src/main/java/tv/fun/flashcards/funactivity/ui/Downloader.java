/*
 * Fetches the image at a URL, turns it into a Drawable and passes it to a DownloadCallback. For
 * app channel "2213" the image goes to a cache file named by a hash of the URL and is reused if
 * present. A file left by an earlier, different URL is deleted first. Other channels request the
 * URL through the e_2 chain, whose target hands back a File. Both paths end in getDrawable, which
 * runs one GetDrawableTask at a time to decode the file. setDownloadCallback must be called before
 * downloading because the task calls the callback without a null check.
 */
package tv.fun.flashcards.funactivity.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.e.a.g;
import com.bumptech.glide.e.b.b;
import com.bumptech.glide.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import tv.fun.flashcards.funactivity.FunActivity;
import tv.fun.flashcards.funactivity.apng.PngAndroid;
import tv.fun.flashcards.funactivity.memory.FileLoader;
import tv.fun.flashcards.funactivity.utils.HttpClient;
import tv.fun.flashcards.funactivity.utils.MD5Util;
import tv.fun.flashcards.funactivity.utils.ShareStoreHelper;

public class Downloader {
    private FileLoader mFileLoader = null;
    /**
     * Most recent decode task, kept so getDrawable can tell whether one is still running.
     */
    private AsyncTask<String, Void, Void> task = null;
    private DownloadCallback callback;
    /**
     * Created on the first non-"2213" download and reused by later calls.
     */
    private g<File> target;

    public interface DownloadCallback {
        void onSuccess(Drawable drawable);

        void onFailed(int errorCode, String message);
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    private boolean isLenovo() {
        // TextUtils.equals returns false when only one side is null, so a missing channel takes
        // the other path.
        return TextUtils.equals(FunActivity.getInstance().getAppChannel(), "2213");
    }

    public void downloadAndShow(final String url) {
        Log.d("FunActivity", "downloadAndShow url:" + url);
        // A null URL returns at once and no callback is made.
        if (url == null) {
            return;
        }

        if (isLenovo()) {
            forLenovo(url);
        } else {
            if (target == null) {
                target = new g<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable b<? super File> transition) {
                        Log.d("FunActivity", "onResourceReady..");
                        getDrawable(file);
                    }
                };
            }

            e_2.b(FunActivity.getInstance().getContext())
                    .a(url)
                    .b(target);
        }
    }

    /**
     * Last decoded drawable, written on the task's background thread.
     */
    Drawable drawable;

    private void forLenovo(final String url) {
        Log.d("FunActivity", "forLenovo..url:" + url);
        String parentPath = FunActivity.getInstance().getContext().getCacheDir().getPath();
        String pre = "activity_lenovo_";
        // The same URL always maps to the same cache file, so a repeat call finds it on disk and
        // decodes it without downloading.
        final String filepath = parentPath + "/" + pre + MD5Util.md5Hisense(url);
        // Runs before the existence check so a file from a different, earlier URL is removed
        // first.
        doWithOldFile(url);
        final File file = new File(filepath);
        if (file.exists()) {
            getDrawable(file);
        } else {
            // The download runs on a new thread so the calling thread does not wait for the
            // network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = HttpClient.getImageFile(url, file);
                    if (!success) {
                        getDrawable(file);
                        // The stored URL and path are what doWithOldFile compares against on the
                        // next call.
                        ShareStoreHelper.INSTANCE.setStringValues("activity_img_url", url);
                        ShareStoreHelper.INSTANCE.setStringValues("activity_img_name", filepath);
                    }
                }
            }).start();
        }
    }

    private void doWithOldFile(String newUrl) {
        String oldUrl = ShareStoreHelper.INSTANCE.getStringValues("activity_img_url");
        String oldFilePath = ShareStoreHelper.INSTANCE.getStringValues("activity_img_name");
        File file = oldFilePath == null ? null : new File(oldFilePath);
        // equalsIgnoreCase(null) is false, so if a path is stored but no URL, that file is
        // deleted.
        if (!newUrl.equalsIgnoreCase(oldUrl)) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Only one task runs at a time per Downloader. A call made while the task is still running is
     * ignored.
     */
    public void getDrawable(File file) {
        // A finished task cannot be executed again, so a new instance is created each time.
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            Log.d("FunActivity", "new ShowTask");
            task = new GetDrawableTask();
            task.execute(file.getAbsolutePath());
        } else {
            Log.d("FunActivity", "ShowTask already running,return");
        }
    }

    class GetDrawableTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.d("FunActivity", "ShowTask, doInBackground");
            String filePath = params[0];
            if (filePath == null) {
                Log.d("FunActivity", "filePath is null return");
                return null;
            }
            File file = new File(filePath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the size and MIME type, without allocating pixels, to choose a
                // decoder.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                String type = options.outMimeType;
                Log.d("FunActivity", "image type:" + type + "w:" + imageWidth + " h:" + imageHeight);
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // If the file cannot be decoded, outMimeType is null and this call throws; the
                    // generic catch below logs it and no callback is made.
                    if (type.contains("png")) {
                        drawable = PngAndroid.readDrawable(FunActivity.getInstance().getContext(), fileInputStream);
                        // The callback is invoked on the AsyncTask background thread, not the main
                        // thread.
                        callback.onSuccess(drawable);
                    } else {
                        drawable = Drawable.createFromResourceStream(FunActivity.getInstance().getContext().getResources(),
                                null, fileInputStream, "a");
                        callback.onSuccess(drawable);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A missing file is only logged, and the callback is not notified.
                Log.d("FunActivity", "error,file is not exist:" + filePath);
            }
            return null;
        }
    }
}
