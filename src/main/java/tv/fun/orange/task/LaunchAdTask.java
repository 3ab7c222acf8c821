/*
 * Loads the cached launch-ad image on a background task and keeps it behind a soft reference,
 * finishing the task as successful only when a bitmap was decoded. run() starts the load at most
 * once per instance, since a finished task still counts as ran. getCachedBitmap returns the kept
 * bitmap if the soft reference still holds it and it is not recycled, while decodeAdvertBitmap
 * decodes the file again on the calling thread without touching task state.
 */
package tv.fun.orange.task;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;

import tv.fun.advert.api.AdvertApi;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.TestLogUtil;

/**
 * 开屏广告任务.
 */
public class LaunchAdTask extends BaseTask<Object> {
    private SoftReference<Bitmap> advertBitmap = null;

    @Override
    public boolean run() {
        if (isRunning() || hasRan()) {
            return false;
        }
        super.run();
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                loadAdvertBitmap();
            }
        });
        return true;
    }

    public void loadAdvertBitmap() {
        // The ad URL is looked up for the current wall-clock time; no URL, or launch-time logging
        // being enabled, ends the task as failed.
        String advertImgUrl = AdvertApi.getCacheAdvertImgUrl(GlobalApplication.getApplication(), System.currentTimeMillis());
        Log.d("LaunchAdTask", "loadAdverBitmap advertImgUrl:" + advertImgUrl);
        if (TestLogUtil.isLaunchTimeLogEnabled() || advertImgUrl == null) {
            finishWithoutResult(false);
            return;
        }

        // Only a file the image loader already has cached is decoded; a missing file ends the task
        // as failed.
        File advertFile = GlideImageLoader.getCachedFile(advertImgUrl);
        if (advertFile == null || !advertFile.exists()) {
            finishWithoutResult(false);
            return;
        }
        Bitmap bm = BitMapUtil.decodeSampled(advertFile.getAbsolutePath(), true);
        Log.d("LaunchAdTask", "loadAdverBitmap bitmap:" + bm);
        if (bm != null) {
            advertBitmap = new SoftReference<Bitmap>(bm);
            finishWithoutResult(true);
        } else {
            // A failed decode drops any bitmap from an earlier load, so getCachedBitmap returns
            // null afterwards.
            if (advertBitmap != null) {
                advertBitmap.clear();
            }
            advertBitmap = null;
            finishWithoutResult(false);
        }
    }

    /**
     * 直接获取缓存的图片内容.
     * @return 如果没有获取到图片返回null.
     */
    public Bitmap getCachedBitmap() {
        if (advertBitmap == null || advertBitmap.get() == null || advertBitmap.get().isRecycled()) {
            return null;
        }
        return advertBitmap.get();
    }

    public Bitmap decodeAdvertBitmap() {
        Bitmap bm = null;
        String advertImgUrl = AdvertApi.getCacheAdvertImgUrl(GlobalApplication.getApplication(), System.currentTimeMillis());
        Log.d("LaunchAdTask", "loadAdverBitmap advertImgUrl:" + advertImgUrl);
        if (advertImgUrl == null) {
            return bm;
        }
        File advertFile = GlideImageLoader.getCachedFile(advertImgUrl);
        if (advertFile != null && advertFile.exists()) {
            bm = BitMapUtil.decodeSampled(advertFile.getAbsolutePath(), true);
        }
        return bm;
    }
}
