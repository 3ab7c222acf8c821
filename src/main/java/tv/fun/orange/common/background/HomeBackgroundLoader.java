/*
 * Loads home-screen background images and reports each result to a LoadBackgroudCallback. It uses
 * Glide on most devices and the ImageLoader library where isNotRtd299xBox is false. loadBackground
 * takes a page image and color directly. loadCommonBackground first fetches a JSON document,
 * stores its bg_img URL in BackgroundHelper, then loads that URL on the main thread. Static state
 * is shared by all callers: lastBgImage skips reloading an image a Glide load already delivered,
 * jsonLoader is created once, and commonCallback always points at the latest caller of
 * loadCommonBackground.
 */
package tv.fun.orange.common.background;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.ImageLoader;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.UrlBuilder;

public class HomeBackgroundLoader {
    
    /**
     * onLoadResult gets a null bitmap and color 0 on failure. onResetDefaultBackground is called
     * only when loadBackground receives an empty image URL.
     */
    public interface LoadBackgroudCallback {
        void onLoadResult(String imgUrl, Bitmap bitmap, int replaceColor);
        void onResetDefaultBackground();
    }

    /**
     * URL of the last background Glide delivered, from either load path; cleared when an empty
     * page image is requested.
     */
    private static String lastBgImage = null;
    private static JsonLoader jsonLoader = null;
    /**
     * Replaced on every loadCommonBackground call, so a request already in flight reports to the
     * latest callback.
     */
    private static LoadBackgroudCallback commonCallback = null;
    
    public static void loadBackground(String bgImg, String bgColor, final LoadBackgroudCallback callback) {
        // Parsed before the URL checks; the color reaches the callback only together with a
        // successful bitmap.
        final int colorInt = parseColor(bgColor);
        Log.d("HomeBackgroundLoader", "loadServerBgImage page bgImg:" + bgImg + ", bgColorInt:" + colorInt);

        // Empty URL: forget the last image, so the next non-empty URL loads even if it matches the
        // old one.
        if (TextUtils.isEmpty(bgImg)) {
            lastBgImage = null;
            if (callback != null) {
                callback.onResetDefaultBackground();
            }
        } else if (TextUtils.equals(lastBgImage, bgImg)) {
            // Same URL as the one shown: no load and no callback.
            Log.d("HomeBackgroundLoader", "loadServerBgImage bg image is show currently, return");
        } else {

            if (DevicesStrategy.isNotRtd299xBox()) {
                RequestOptions options = new RequestOptions();
                // Only Glide's memory cache is skipped for this large bitmap.
                options.skipMemoryCache(true);
                // submit() starts the load without a view, so this listener is the only place the
                // bitmap is delivered.
                com.bumptech.glide.Glide.with(GlobalApplication.getApplication()).asBitmap().load(bgImg).apply(options).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        Log.d("HomeBackgroundLoader", "loadServerBgImage onLoadingComplete");
                        // o is the load model, here the bgImg string, so the cast holds and
                        // lastBgImage records the URL just shown.
                        lastBgImage = (String) o;
                        if (callback != null) {
                            callback.onLoadResult((String) o, bitmap, colorInt);
                        }
                        // Returning false lets Glide go on to deliver the result to the submit
                        // target as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        Log.d("HomeBackgroundLoader", "loadServerBgImage onLoadingFailed");
                        if (callback != null) {
                            callback.onLoadResult((String) o, null, 0);
                        }
                        return false;
                    }
                }).submit();

            } else {
                // Path for the excluded boxes. It reports through the same callback, with the same
                // null bitmap and color 0 on failure.
                ImageLoader.getInstance().loadImage(bgImg, ImageLoaderWrapper.simpleOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d("HomeBackgroundLoader", "loadBackgroundImage onLoadingFailed failReason:" +
                                failReason.getType() + "  " + failReason.getCause());
                        if (callback != null) {
                            callback.onLoadResult(imageUri, null, 0);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d("HomeBackgroundLoader", "loadBackgroundImage onLoadingComplete");
                        if (callback != null) {
                            callback.onLoadResult(imageUri, loadedImage, colorInt);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }
    
    /**
     * Overlapping calls share one JSON request: the loader is built once with the background URL
     * and executed only when it is not already running.
     */
    public static void loadCommonBackground(final LoadBackgroudCallback callback) {
        commonCallback = callback;
        if (jsonLoader == null) {
            jsonLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                    
                }

                @Override
                public void OnLoadError(String url) {
                    
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("HomeBackgroundLoader", "loadCommonBackground url:" + url + "\n json:" + jsonStr);
                    try {
                        // An empty response changes nothing, so a URL stored earlier is kept.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // Only retCode "200" with a data object and a non-empty bg_img stores
                            // a URL. Any other parsed response clears it; for example, retCode
                            // "500" clears the stored URL. An exception, such as invalid JSON,
                            // skips both and keeps the old URL.
                            if ("200".equals(jsonObject.optString("retCode")) && jsonObject.has("data")) {
                                String bgImg = jsonObject.getJSONObject("data").optString("bg_img");
                                if (!TextUtils.isEmpty(bgImg)) {
                                    tv.fun.orange.common.background.BackgroundHelper.setCommonBgUrl(bgImg);
                                    return true;
                                }
                            }

                            tv.fun.orange.common.background.BackgroundHelper.clearCommonBgUrl();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                    // Posted to the main thread whatever the state code, so a URL stored by an
                    // earlier success still loads after a failed request. commonCallback is read
                    // at that moment, not when the request began.
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            loadCommonBgImg(tv.fun.orange.common.background.BackgroundHelper.getCommonBgUrl(), commonCallback);
                        }
                    });
                }
            }, UrlBuilder.getBackgroundUrl());
        }
        
        if (!jsonLoader.isRunning()) {
            jsonLoader.execute();
        }
    }
    
    /**
     * An empty URL does nothing, not even a callback. Success always passes color 0, since no
     * color comes with the common background.
     */
    private static void loadCommonBgImg(String imgUrl, final LoadBackgroudCallback callback) {
        Log.d("HomeBackgroundLoader", "loadCommonBgImg url:" + imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {

            if (DevicesStrategy.isNotRtd299xBox()) {
                RequestOptions options = new RequestOptions();
                options.skipMemoryCache(true);
                com.bumptech.glide.Glide.with(GlobalApplication.getApplication()).asBitmap().load(imgUrl).apply(options).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        Log.d("HomeBackgroundLoader", "loadCommonBgImg onLoadingComplete");
                        // Also records lastBgImage, so a later loadBackground with this same URL
                        // is skipped.
                        lastBgImage = (String) o;
                        if (callback != null) {
                            callback.onLoadResult((String) o, bitmap, 0);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        Log.d("HomeBackgroundLoader", "loadCommonBgImg onLoadingFailed");
                        if (callback != null) {
                            callback.onLoadResult((String) o, null, 0);
                        }
                        return false;
                    }

                }).submit();

            } else {
                ImageLoader.getInstance().loadImage(imgUrl, ImageLoaderWrapper.simpleOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d("HomeBackgroundLoader", "loadCommonBgImg onLoadingFailed failReason:" +
                                failReason.getType() + "  " + failReason.getCause());
                        if (callback != null) {
                            callback.onLoadResult(imageUri, null, 0);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d("HomeBackgroundLoader", "loadCommonBgImg onLoadingComplete");
                        if (callback != null) {
                            callback.onLoadResult(imageUri, loadedImage, 0);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }
    
    /**
     * Returns 0 for an empty or unparsable string, the same color the failure callbacks pass. For
     * example, "#FF0000" gives 0xFFFF0000, while "FF0000" without the hash throws inside and
     * yields 0.
     */
    public static int parseColor(String color) {
        int colorInt = 0x0;
        if (!TextUtils.isEmpty(color)) {
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return colorInt;
    }

}
