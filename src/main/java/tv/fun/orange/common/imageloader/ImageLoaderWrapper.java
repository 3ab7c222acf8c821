/*
 * Wraps a shared image loader for static use: init configures the loader and builds five display
 * option sets, and must run before any display call, since the option fields stay null until then.
 * displayImageFull, which displayImage and displayImageWithOptions both call, picks one option set
 * from its flags, records the url and a load state in the view's tags, may append w and h size
 * params to the url, and starts the load with a listener that updates that state. getTaggedUrl and
 * cancelDisplay read the same tags later, so the three state constants tie the loading path to
 * retry and cancel.
 */
package tv.fun.orange.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.R;
import tv.fun.orange.common.utils.DevicesStrategy;

/**
 * 图片加载工具类
 */
public class ImageLoaderWrapper {

    public static com.nostra13.imageloader.core.DisplayImageOptions defaultOptions;
    public static com.nostra13.imageloader.core.DisplayImageOptions simpleOptions;
    public static com.nostra13.imageloader.core.DisplayImageOptions largeImageOptions;
    public static com.nostra13.imageloader.core.DisplayImageOptions rgb565Options;
    public static com.nostra13.imageloader.core.DisplayImageOptions fadeOptions;

    public static AtomicInteger requestCounter = new AtomicInteger(0);
    private static ArrayList<Integer> pendingIds = new ArrayList<>(10);

    public static AtomicInteger loadedCounter = new AtomicInteger(0);
    public static AtomicInteger cancelledCounter = new AtomicInteger(0);

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final int IMAGE_LOAD_START = 0;

    public static final int IMAGE_LOAD_SUCCESS = 1;

    public static final int IMAGE_LOAD_FAIL = -1;

    // 按设备策略缩小请求尺寸时使用的比例
    public static final float IMAGE_SCALE_TO = 0.8f;

    public static void init(Context context) {

        com.nostra13.imageloader.core.ImageLoaderConfiguration config = new com.nostra13.imageloader.core.ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new com.nostra13.imageloader.core.download.BaseImageDownloader(context, 2000, 10000))
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.imageloader.cache.disc.naming.Md5FileNameGenerator()).writeDebugLogs().build();

        // The configuration is applied once to the singleton here, and displayImageFull, loadImage
        // and preloadImage all go through this same singleton.
        com.nostra13.imageloader.core.ImageLoader.getInstance().init(config);

        // Of the five option sets, defaultOptions and largeImageOptions cache in memory and on
        // disk, and the rest cache on disk only; largeImageOptions, rgb565Options and fadeOptions
        // also decode as RGB_565.
        defaultOptions = new com.nostra13.imageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        simpleOptions = new com.nostra13.imageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).build();

        largeImageOptions = new com.nostra13.imageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(
                new FadeInBitmapDisplayer(300)).build();

        rgb565Options = new com.nostra13.imageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // fadeOptions is the only set with delayBeforeLoading, set to 500 here.
        fadeOptions = new com.nostra13.imageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(500).build();
    }

    /**
     * 清除缓存的图片
     */
    public static void clearMemoryCache() {
        com.nostra13.imageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 从指定的url获取图片并显示在指定的ImageView上
     *
     * @param url     图片URL
     * @param imgView ImageView
     */
    public static void displayImage(String url, ImageView imgView,
                                    int defaultResId) {
        // isChangeSize is false, so the url is loaded exactly as given and the isProviderSize flag
        // has no effect.
        displayImageFull(url, imgView, false, false, false, defaultResId, false, false, true);
    }

    /**
     * 从指定的url获取图片并显示在指定的ImageView上，可以设置是否显示大图/小图
     * @param url          图片URL
     * @param imgView      ImageView
     * @param isLargeImage 是否大图
     * @param isSimpleOption 是否用简单图
     * @param isFadeStyle  当前未使用
     */
    public static void displayImageWithOptions(String url, ImageView imgView,
                                               boolean isLargeImage, boolean isSimpleOption,
                                               boolean isFadeStyle, int defaultResId) {
        // Appends the view's size to the url because isChangeSize is true, but never selects
        // fadeOptions.
        displayImageFull(url, imgView, isLargeImage, isSimpleOption, isFadeStyle, defaultResId, false, true, true);
    }

    /**
     * 从指定的url获取图片并显示在指定的ImageView上，所有的参数都可以手动指定
     * @param url          图片URL
     * @param imgView      ImageView
     * @param isLargeImage 是否大图
     * @param isSimpleOption 是否用简单图
     * @param isFadeStyle  当前未使用
     * @param isFadeOptions 是否使用渐变参数
     * @param isProviderSize 是否按运营商尺寸分辨率尺寸加载
     * @param isChangeSize 是否在url中附加尺寸参数
     */
    public static void displayImageFull(String url, ImageView imgView,
                                        boolean isLargeImage, boolean isSimpleOption,
                                        boolean isFadeStyle, int defaultResId,
                                        boolean isFadeOptions, boolean isChangeSize, boolean isProviderSize) {

        // With no view there is nothing to display into, so no tags are written either.
        if (imgView == null) {
            return;
        }

        // An empty url clears the url tag, so getTaggedUrl returns null and cancelDisplay returns
        // false for this view afterwards; the state tag is left as it was. Only a positive
        // defaultResId is shown, and 0 or a negative value clears the image.
        if (TextUtils.isEmpty(url)) {
            imgView.setTag(R.id.tag_cell_url, null);
            if (defaultResId > 0) {
                imgView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(defaultResId));
            } else {
                imgView.setImageDrawable(null);
            }
            return;
        }

        // 去掉大图的加载策略
        boolean isProvider338 = false;
        // On provider-338 devices the large path is never taken, which changes the option choice,
        // the ImageViewAware constructor and the size branch below.
        if (DevicesStrategy.isProvider338()) {
            isProvider338 = true;
            isLargeImage = false;
        }

        // Option choice, traced: simple plus large gives largeImageOptions, simple only gives
        // rgb565Options, large only gives defaultOptions, and neither gives simpleOptions;
        // isFadeOptions then replaces whichever set was picked.
        com.nostra13.imageloader.core.DisplayImageOptions options;
        if (isSimpleOption) {
            if (isLargeImage) {
                options = largeImageOptions;
            } else {
                options = rgb565Options;
            }
        } else {
            if (isLargeImage) {
                options = defaultOptions;
            } else {
                options = simpleOptions;
            }
        }
        if (isFadeOptions) {
            options = fadeOptions;
        }

        // State starts as IMAGE_LOAD_START here and the listener moves it to SUCCESS or FAIL;
        // cancelDisplay uses this value to decide whether a running task must be cancelled.
        imgView.setTag(R.id.tag_cell_url, url);
        imgView.setTag(R.id.tag_image_state, ImageLoaderWrapper.IMAGE_LOAD_START);

        com.nostra13.imageloader.core.imageaware.ImageViewAware imageAware = null;
        // Large images use the two-argument ImageViewAware with false; in both cases the sizes
        // read below come from this aware object.
        if (isLargeImage) {
            imageAware = new com.nostra13.imageloader.core.imageaware.ImageViewAware(imgView, false);
        } else {
            imageAware = new com.nostra13.imageloader.core.imageaware.ImageViewAware(imgView);
        }
        // Size params, traced for a 400x300 view: provider-338 with isProviderSize gives
        // w=320&h=240 (times 0.8); otherwise a non-simple request wider or taller than dimen_300px
        // gives w=360&h=270 (times 0.9); else w=400&h=300. If either size is 0 or less,
        // appendSizeParams returns the url unchanged.
        if (isChangeSize) {
            if (isProvider338 && isProviderSize) {
                url = appendSizeParams(url, (int) (imageAware.getWidth() * IMAGE_SCALE_TO), (int) (imageAware.getHeight() * IMAGE_SCALE_TO));
            } else if (!isSimpleOption &&
                    (imageAware.getWidth() > GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_300px) ||
                            imageAware.getHeight() > GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_300px))) {
                // 较大的图片按90%尺寸请求
                url = appendSizeParams(url, (int) (imageAware.getWidth() * 0.9f), (int) (imageAware.getHeight() * 0.9f));
            } else {
                url = appendSizeParams(url, imageAware.getWidth(), imageAware.getHeight());
            }
        }
        final int defResId = defaultResId;
        com.nostra13.imageloader.core.ImageLoader.getInstance().displayImage(url, imageAware, options, new
                ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // If the view carries a memory-cache key whose bitmap is still cached and
                        // not recycled, the method returns early, so the view keeps its current
                        // drawable instead of switching to the default image.
                        if (view != null && view.getTag(R.integer.image_mem_key) != null) {
                            String key = (String) view.getTag(R.integer.image_mem_key);
                            Bitmap bitmap = com.nostra13.imageloader.core.ImageLoader.getInstance().getMemoryCache().get(key);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                return;
                            }
                        }

                        if (defResId > 0) {
                            imgView.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(defResId));
                        } else {
                            imgView.setImageDrawable(null);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Marking FAIL lets getTaggedUrl return this view's url so the caller can
                        // retry it.
                        imgView.setTag(R.id.tag_image_state, ImageLoaderWrapper.IMAGE_LOAD_FAIL);
                        Object needAssetTag = imgView.getTag(R.id.tag_need_asset_img);
                        if (needAssetTag != null && needAssetTag instanceof Boolean) {
                            boolean needAssetImg = (Boolean) needAssetTag;
                            if (!needAssetImg) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Each successful load switches the view to CENTER_CROP, overriding any
                        // scale type set earlier.
                        imgView.setTag(R.id.tag_image_state, ImageLoaderWrapper.IMAGE_LOAD_SUCCESS);
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        // A cancelled load counts as failed, so getTaggedUrl also reports its url.
                        imgView.setTag(R.id.tag_image_state, ImageLoaderWrapper.IMAGE_LOAD_FAIL);
                    }
                });
    }

    /**
     * Plain pass-through: the caller supplies the options and the listener, and no view tags are
     * touched.
     */
    public static void loadImage(String imageUrl, com.nostra13.imageloader.core.DisplayImageOptions options, ImageLoadingListener listener) {

        com.nostra13.imageloader.core.ImageLoader.getInstance().loadImage(imageUrl, options, listener);
    }

    /**
     * Starts a load with no view, null size and null options; the outcome is only logged, and an
     * empty or null url is ignored.
     */
    public static void preloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.imageloader.core.ImageLoader.getInstance().loadImage(url, (com.nostra13.imageloader.core.assist.ImageSize) null, (com.nostra13.imageloader.core.DisplayImageOptions) null, new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d("ImageLoaderWrapper", "preloadImage onLoadingFailed imageUri:" + imageUri);
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d("ImageLoaderWrapper", "preloadImage onLoadingComplete imageUri:" + imageUri);
                }

                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * Get image url from View when its last load failed
     *
     * @param imgView The ImageView
     * @return String image url, null if no url is tagged or the load did not fail
     */
    public static String getTaggedUrl(View imgView) {
        // Returns the url only when both tags have the expected types and the state is exactly
        // IMAGE_LOAD_FAIL; START, SUCCESS or an untagged view give null.
        if (imgView != null) {
            Object tagContent = imgView.getTag(R.id.tag_cell_url);
            Object tagState = imgView.getTag(R.id.tag_image_state);
            if(tagContent != null && tagContent instanceof String
                    && tagState != null && tagState instanceof Integer
                    && (Integer) tagState == IMAGE_LOAD_FAIL) {
                return (String)tagContent;
            }
        }
        return null;
    }

    public static boolean cancelDisplay(ImageView imgView) {
        if (imgView != null) {
            Object tagContent = imgView.getTag(R.id.tag_cell_url);
            Object tagState = imgView.getTag(R.id.tag_image_state);
            if(tagContent != null && tagContent instanceof String
                    && tagState != null && tagState instanceof Integer) {
                // SUCCESS marks the view as failed, drops its memory key so a later
                // onLoadingStarted shows the default image, and returns true. START cancels the
                // running task and marks it failed, but returns false. FAIL or missing tags change
                // nothing and return false.
                int state = (Integer)tagState;
                if(state == IMAGE_LOAD_SUCCESS) {
                    imgView.setTag(R.id.tag_image_state, ImageLoaderWrapper.IMAGE_LOAD_FAIL);
                    imgView.setTag(R.integer.image_mem_key, null);
                    return true;
                } else if(state == IMAGE_LOAD_START) {
                    com.nostra13.imageloader.core.ImageLoader.getInstance().cancelDisplayTask(imgView);
                    imgView.setTag(R.id.tag_image_state, ImageLoaderWrapper.IMAGE_LOAD_FAIL);
                    imgView.setTag(R.integer.image_mem_key, null);
                }
            }
        }
        return false;
    }

    /**
     * Append a url with w & h scale params.
     * the w & h params will override any existed params
     *
     * @param orgUrl the original url to be modified
     * @param w new settle w param, no matter including w param or not
     * @param h new settle h param, no matter including h param or not
     * @return the url with size params, or orgUrl unchanged if it is empty or w/h is not positive
     */
    public static String appendSizeParams(String orgUrl, final int w, final int h) {
        // Worked example with w=200 and h=150: "a.jpg?w=100&q=1" becomes "a.jpg?q=1&w=200&h=150",
        // because the old w= param is dropped and each kept param gets a trailing &; "a.jpg" and
        // "a.jpg?" both become "a.jpg?w=200&h=150". An empty url, or a w or h of 0 or less,
        // returns the input unchanged.
        if(!TextUtils.isEmpty(orgUrl) && w > 0 && h > 0) {
            StringBuilder sb = new StringBuilder();
            String[] splits = orgUrl.split("[?]");
            if (splits.length > 1 && !TextUtils.isEmpty(splits[1])) {
                sb.append(splits[0]).append("?");
                String[] params = splits[1].split("[&]");
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)
                            && !param.startsWith("w=")
                            && !param.startsWith("h=")) {
                        sb.append(param).append("&");
                    }
                }
                //re-append settle w & h values
                sb.append("w=" + w).append("&h=" + h);
            } else {
                //url has no param
                sb.append(splits[0]).append("?")
                        .append("w=" + w).append("&h=" + h);
            }
            orgUrl = sb.toString();
        }

        return orgUrl;
    }
}
