/*
 * Supplies the app background as a Drawable or Bitmap. It prefers a remotely loaded common
 * background held in cachedBgRef, then a locally decoded resource held in resourceBgRef, and falls
 * back to the packaged app_bg drawable. loadCommonBg fills cachedBgRef through
 * HomeBackgroundLoader and posts a CommonBgUpdateEvent on the default EventBus, after which a
 * fresh loadDrawable call returns the new image. Both caches are weak references, so every reader
 * rechecks them for null and for recycled bitmaps.
 */
package tv.fun.orange.common.background;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.R;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.event.CommonBgUpdateEvent;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DevicesStrategy;

/**
 * 背景辅助类
 */
public class BackgroundHelper {

    public static final String KEY_COMMON_BG_URL = "common_bg_url";

    private BackgroundHelper() {
    }

    private static class SingletonHolder {
        static BackgroundHelper INSTANCE = new BackgroundHelper();
    }

    public static BackgroundHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Written only by loadCommonBg, and only while some other object still holds the bitmap
     * strongly does it stay usable.
     */
    private WeakReference<Bitmap> cachedBgRef = null;
    
    private WeakReference<Bitmap> resourceBgRef = null;
    
    
    public static Drawable getDrawable2(Context context) {
        return getInstance().loadDrawable(context, null);
    }

    /**
     * Returns the first match in this order: a live cached common bitmap, app_bg when
     * DevicesStrategy asks for it, a cached resource bitmap, then app_bg. On a cache miss with a
     * callback, this call still returns app_bg and the decoded bitmap arrives later through the
     * callback.
     */
    public Drawable loadDrawable(Context context, final BitMapUtil.LoadBgBitmapCallback callback) {
        Drawable drawable = null;
        if (cachedBgRef != null && cachedBgRef.get() != null && !cachedBgRef.get().isRecycled()) {
            drawable = new BitmapDrawable(cachedBgRef.get());
            return drawable;
        } else if (DevicesStrategy.useDefaultBackground()) {
            drawable = context.getResources().getDrawable(R.drawable.app_bg);
        } else {
            Bitmap bitmap = loadBitmap(callback);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.app_bg);
            }
        }

        return drawable;
    }
    
    /**
     * Never decodes on the calling thread. It returns only an already cached resource bitmap,
     * otherwise null. On a miss with a callback, each call starts its own thread, and the callback
     * runs on that thread only when decoding yields a bitmap.
     */
    public Bitmap loadBitmap(final BitMapUtil.LoadBgBitmapCallback callback) {
        Bitmap bitmap = null;
        if (resourceBgRef != null && resourceBgRef.get() != null && !resourceBgRef.get().isRecycled()) {
            bitmap = resourceBgRef.get();
        } else if (callback != null) {
            Thread loadBitmapThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap tempBitmap = loadDefaultBitmap();
                    if (tempBitmap != null) {
                        callback.onLoadResult(tempBitmap);
                    }
                }
            });
            loadBitmapThread.start();
        }

        return bitmap;
    }
    
    /**
     * Checks resourceBgRef first. For one specific deviceModel value it decodes a raw resource and
     * caches it; other devices get app_bg decoded fresh on every call. A missing resource stores
     * an empty reference and returns null.
     */
    public Bitmap loadDefaultBitmap() {
        InputStream is = null;
        try {
            Bitmap bitmap = null;
            if (resourceBgRef != null && resourceBgRef.get() != null && !resourceBgRef.get().isRecycled()) {
                bitmap = resourceBgRef.get();
            } else {
                if ("huantvchanghong_orange".equals(GlobalConfig.deviceModel)) {
                    is = GlobalApplication.getApplication().getResources().openRawResource(R.raw.app_bg_changhong);
                    bitmap = BitmapFactory.decodeStream(is);
                } else {
                    // only the raw-resource background is kept in resourceBgRef
                    return BitmapFactory.decodeResource(GlobalApplication.getApplication().getResources(), R.drawable.app_bg);
                }
                resourceBgRef = new WeakReference<Bitmap>(bitmap);
            }
            return bitmap;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            resourceBgRef = new WeakReference<Bitmap>(null);
        } finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * A non-null result replaces cachedBgRef and notifies listeners, while a null result drops the
     * cache so loadDrawable falls back to local images. onResetDefaultBackground does nothing
     * here.
     */
    public void loadCommonBg() {
        HomeBackgroundLoader.loadCommonBackground(new HomeBackgroundLoader.LoadBackgroudCallback() {
            @Override
            public void onResetDefaultBackground() {
            }

            @Override
            public void onLoadResult(String bgImgUrl, Bitmap bgImgBitmap, int bgcolor) {
                Log.d("BackgroundHelper", "loadCommonBg bgImgBitmap:" + bgImgBitmap);
                if (bgImgBitmap != null) {
                    cachedBgRef = new WeakReference<Bitmap>(bgImgBitmap);
                    EventBus.getDefault().post(new CommonBgUpdateEvent());
                } else {
                    if (cachedBgRef != null) {
                        cachedBgRef.clear();
                    }
                    cachedBgRef = null;
                }
            }
        });
    }

    /**
     * 获取公共号背景地址。
     */
    public static String getCommonBgUrl() {
        return PreferenceStore.getInstance().getString(KEY_COMMON_BG_URL);
    }

    /**
     * 保存公共号背景地址。
     */
    public static void setCommonBgUrl(String commonBgUrl) {
        PreferenceStore.getInstance().putString(KEY_COMMON_BG_URL, commonBgUrl);
    }

    /**
     * 清除公共号背景的保存地址。
     */
    public static void clearCommonBgUrl() {
        // Stores null under the key instead of removing it.
        setCommonBgUrl(null);
    }
}
