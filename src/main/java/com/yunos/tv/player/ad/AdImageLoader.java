/*
 * Downloads ad images from a URL off the main thread and reports the decoded bitmap to an
 * ImageBitmapListener on the main thread. loadImageAsBitmap starts a WorkAsyncTask on the
 * AsyncTask thread pool. Its doProgress fetches and decodes the image through HttpURLConnection.
 * Its onPost hands the result to notifyListener, going through mainHandler when it is not already
 * on the main thread. setNeedLoad controls whether loads start at all.
 */
package com.yunos.tv.player.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zalmefen.ad.api.AbsImageLoader;
import com.zalmefen.ad.event.ImageBitmapListener;
import com.yunos.tv.common.common.Logger;
import com.yunos.tv.common.common.WorkAsyncTask;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdImageLoader implements AbsImageLoader {
    private static AdImageLoader instance;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When false, loadImageAsBitmap returns without starting a task, so the listener gets neither
     * onSuccess nor onFail.
     */
    private boolean needLoad = true;

    /**
     * Creates the shared loader on the first call and returns that same object on later calls.
     */
    public static AdImageLoader getInstance() {
        if (instance == null) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    @Override
    public void loadImageAsBitmap(Context context, final String url, final ImageBitmapListener imageBitmapListener) {
        SLog.i("AdImagerLoader", " need load ad bitmap: " + this.needLoad);
        if (this.needLoad) {
            new WorkAsyncTask(OTTPlayer.getAppContext()) {

                @Override
                public Object doProgress() throws Exception {
                    return loadBitmap();
                }

                @Override
                public void onPost(boolean isSucess, Object result) throws Exception {
                    // Forwards to the Bitmap overload below. The cast holds because loadBitmap
                    // returns either a Bitmap or null.
                    onPost(isSucess, (Bitmap) result);
                }

                public Bitmap loadBitmap() throws Exception {
                    Bitmap bitmap;
                    // Any exception while connecting, reading or decoding is caught and becomes a
                    // null bitmap. Failures therefore reach the listener as onFail instead of
                    // escaping the task.
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        // decodeStream returns null when the bytes are not a decodable image,
                        // which is also reported as a failure.
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        Logger.info("WorkAsyncTask", "loadPauseAdUrl success!");
                    } catch (Exception e) {
                        Logger.error("WorkAsyncTask", "loadPauseAdUrl error!", e);
                        bitmap = null;
                    }
                    return bitmap;
                }

                public void onPost(boolean isSuccess, final Bitmap result) throws Exception {
                    super.onPost(isSuccess, result);
                    // Listener callbacks are delivered on the main thread
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        Logger.info("WorkAsyncTask", "loadPauseAdUrl do not main looper");
                        // Re-posts to the main looper so listener callbacks run on the UI thread.
                        // The return that follows stops the listener from also being notified from
                        // this thread.
                        AdImageLoader.this.mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                AdImageLoader.this.notifyListener(result, imageBitmapListener);
                            }
                        });
                        return;
                    }
                    AdImageLoader.this.notifyListener(result, imageBitmapListener);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A null result means failure: onFail receives a generic exception and null as its second
     * argument. A null listener silently drops either outcome.
     */
    private void notifyListener(Bitmap result, ImageBitmapListener imageBitmapListener) {
        if (result != null) {
            if (imageBitmapListener != null) {
                imageBitmapListener.onSuccess(result);
            }
        } else if (imageBitmapListener != null) {
            imageBitmapListener.onFail(new Exception("load bitmap failed"), null);
        }
    }

    public void setNeedLoad(boolean need) {
        this.needLoad = need;
    }
}
