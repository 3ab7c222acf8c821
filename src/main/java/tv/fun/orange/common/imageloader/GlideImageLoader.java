/*
 * A static facade that loads images into Android views and window backgrounds. Each call first
 * checks its context. It then takes one of two paths, chosen by DevicesStrategy.isNotRtd299xBox():
 * when that returns false it hands the call to ImageLoaderWrapper or the nostra13 ImageLoader;
 * otherwise it builds Glide RequestOptions for decode format, placeholder and corner
 * transformations. Glide URL and resource loads record the url, resource id and load state as view
 * tags, then wrap the request in an ImageLoadTask. While the defer flag is set, that task waits in
 * one of two pending queues, which a 100 ms poll or resetLoader later dispatches. getFailedUrl,
 * checkAndReload, hasRequest and isImageLoaded read the state tags back to find views whose loads
 * failed or are still running.
 */
package tv.fun.orange.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;

/**
 * Provide image loading methods.
 * <p/>
 * Requests go through Glide; on devices where Glide is not used they are delegated to
 * ImageLoaderWrapper. While loading is deferred, Glide requests are queued and flushed later.
 */
@SuppressWarnings("unused")
public class GlideImageLoader {
    /**
     * Corner types pick a branch in the switch statements below; values 11 to 14 are also passed
     * unchanged to RoundedCornersTransformation, which gets the side to round from them.
     */
    public static final int IMAGE_CORNERS_TYPE_NORMAL = 0;      //普通图片
    public static final int IMAGE_CORNERS_TYPE_ROUND = 1;       //小矩形图片，对应4个角都是圆角
    public static final int IMAGE_CORNERS_TYPE_CIRCLE = 2;      //圆形图片，主播头像，电影明星
    public static final int IMAGE_RADIUS_TYPE_TOP = 11;         //上边的两角为圆角
    public static final int IMAGE_RADIUS_TYPE_RIGHT = 12;       //右边的两角为圆角
    public static final int IMAGE_RADIUS_TYPE_BOTTOM = 13;      //底边的两角为圆角
    public static final int IMAGE_RADIUS_TYPE_LEFT = 14;        //左边的两角为圆角
    public static final int IMAGE_ACTIVITY_TYPE_CORNERS = 3;

    /**
     * Load states stored under R.id.tag_image_state; loadImage and loadImageWithSize write START,
     * and checkAndReload moves SUCCESS or START to FAIL.
     */
    public static final int IMAGE_LOAD_FAIL = -1;               // 图片加载失败
    public static final int IMAGE_LOAD_START = 0;               // 图片开始加载
    public static final int IMAGE_LOAD_SUCCESS = 1;             // 图片加载成功

    /* 缩放比率，通过缩小图片尺寸来加快加载速度 */
    public static float sizeRatio = 0.8f;

    //Pending url requests
    private static List<ImageLoadTask> pendingUrlRequests = java.util.Collections.synchronizedList(new ArrayList<ImageLoadTask>());
    //Pending resource requests
    private static List<ImageLoadTask> pendingResourceRequests = java.util.Collections.synchronizedList(new ArrayList<ImageLoadTask>());
    /**
     * Changed only by setPaused and resumeLoading; while true, pollRunnable keeps queued tasks
     * waiting instead of flushing them.
     */
    private static AtomicBoolean pausedFlag = new AtomicBoolean(false);
    /**
     * Set by pauseGlide and cleared by resumeLoading; while true, every new Glide url or resource
     * load goes to a pending queue instead of being dispatched.
     */
    private static AtomicBoolean deferLoadingFlag = new AtomicBoolean(false);

    /**
     * Written only through setEnabledFlag.
     */
    public static boolean enabledFlag = false;

    static {
        // Picks the shrink ratio used by applySizeToUrl from the device model: 0.6 for one model,
        // 0.7 for three others, 0.8 for the rest; a 400x300 view with 0.7 asks for 280x210.
        if ("anhuiyidong_orange".equals(GlobalConfig.deviceModel)) {
            sizeRatio = 0.6f;
        } else if ("cqyx_orange".equals(GlobalConfig.deviceModel)
                || "scyd_orange".equals(GlobalConfig.deviceModel)
                || "jsyx_orange".equals(GlobalConfig.deviceModel)) {
            sizeRatio = 0.7f;
        }
    }

    /**
     * Always applies CenterCrop plus the shared round-corner radius, because it passes
     * IMAGE_CORNERS_TYPE_ROUND.
     */
    public static void loadRoundCornerImage(Object context, ImageView img, String url,
                                             boolean noMemoryCache, boolean noDiskCache, boolean isFallback) {
        loadImage(context, img, url, noMemoryCache, noDiskCache, IMAGE_CORNERS_TYPE_ROUND, false, isFallback, 0);
    }

    /**
     * Corner type 3 rounds with the radius cached for R.dimen.dimen_33px and, unlike type 1,
     * applies no CenterCrop.
     */
    public static void loadActivityCornerImage(Object context, ImageView img, String url,
                                               boolean noMemoryCache, boolean noDiskCache, boolean isFallback) {
        loadImage(context, img, url, noMemoryCache, noDiskCache, IMAGE_ACTIVITY_TYPE_CORNERS, false, isFallback, 0);
    }

    /**
     * Load image into ImageView with the given corner type.
     *
     * @param context       context
     * @param img           image view
     * @param url           image url
     * @param noMemoryCache load with no memory cache
     * @param noDiskCache   load with no disk cache, also selects ARGB_8888 decoding
     * @param roundCorners  corner type
     * @param has565        not used
     * @param isFallback    dummy image, clears the request's drawables
     * @param fallbackImage fallback image resource id, 0 for none
     */
    private static void loadImage(Object context, ImageView img, String url, boolean noMemoryCache, boolean noDiskCache,
                                  int roundCorners, boolean has565, boolean isFallback, int fallbackImage) {
        // Returns early for a finishing activity or a fragment without a live activity; a null or
        // non-context argument throws instead.
        if (!isContextValid(context)) {
            return;
        }

        // On this path the cache flags are negated into enable switches for the wrapper, and none
        // of the Glide options, tags or queueing below apply.
        if (!DevicesStrategy.isNotRtd299xBox()) {
            ImageLoaderWrapper.displayImageWithOptions(url, img, !noMemoryCache, !noDiskCache, !isFallback, fallbackImage);
            return;
        }

        // The size-tagged url replaces the caller's url from here on, so it is the value stored in
        // the tag and the string Glide loads and keys its caches by.
        if (DevicesStrategy.isProvider338()) {
            url = applySizeToUrl(img, url, sizeRatio);
        }

        // The resource-id tag is cleared so getFailedResId and checkAndReload do not act on an id
        // left by an earlier resource load into the same view.
        img.setTag(R.id.tag_cell_url, url);
        img.setTag(R.id.tag_cell_id, null);
        img.setTag(R.id.tag_image_state, IMAGE_LOAD_START);

        RequestOptions options = new RequestOptions();
        if (noMemoryCache) {
            options.skipMemoryCache(true);
        }

        // On the Glide path noDiskCache changes no disk cache strategy; it only selects ARGB_8888
        // here and feeds setCustomRadii for the side-corner types.
        if (noDiskCache) {
            options.format(DecodeFormat.PREFER_ARGB_8888);
        }

        // Comes after the ARGB_8888 choice, so on provider 338 devices RGB_565 wins even when
        // noDiskCache is true.
        if (DevicesStrategy.isProvider338()) {
            options.format(DecodeFormat.PREFER_RGB_565);
        }

        // With fallbackImage 0 the options keep Glide's default of no placeholder.
        if (fallbackImage != 0) {
            options.placeholder(fallbackImage);
        }

        // Runs after the fallbackImage step, so isFallback overrides any placeholder resource set
        // just above with both the drawable and the id reset.
        if (isFallback) {
            options.placeholder(null)
                    .placeholder(-1);
        }

        // IMAGE_CORNERS_TYPE_NORMAL and any value not listed get no transformation, so the image
        // keeps its own shape and scaling.
        switch (roundCorners) {
            case IMAGE_CORNERS_TYPE_CIRCLE:
                options.transforms(new Transformation[]{new CenterCrop(), new CircleCrop()});
                break;
            case IMAGE_ACTIVITY_TYPE_CORNERS:
                int px10 = ResourceCache.getCachedDimension(R.dimen.dimen_33px);
                options.transforms(new Transformation[]{new RoundedCorners(px10)});
                break;
            case IMAGE_CORNERS_TYPE_ROUND:
                options.transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                break;
            case IMAGE_RADIUS_TYPE_TOP:
            case IMAGE_RADIUS_TYPE_RIGHT:
            case IMAGE_RADIUS_TYPE_BOTTOM:
            case IMAGE_RADIUS_TYPE_LEFT:
                options.transforms(new Transformation[]{new RoundedCornersTransformation(roundCorners).setCustomRadii(noDiskCache)});
                break;
        }

        // The tag carries the caller's context so dispatchGlideRequest can bind the request to an
        // activity or fragment lifecycle; isFromNet true routes a deferred task to the url queue.
        ImageLoadTask task = new ImageLoadTask();
        task.imageView = img;
        task.url = url;
        task.tag = context;
        task.options = options;
        task.isFromNet = true;
        task.callback = new TvImageViewTarget(img, url, roundCorners);

        // A deferred task replaces any task already pending for the same view in the url queue, so
        // only the latest request per view survives.
        if (isDeferred()) {
            enqueueRequest(task);
        } else {
            dispatchGlideRequest(task);
        }
    }

    /**
     * Glide.with on an activity or support fragment ties the request to that lifecycle; any other
     * tag, including a plain Context, falls through to the application context, whose requests are
     * paused and cleared by pauseGlide and clearView.
     */
    private static void dispatchGlideRequest(ImageLoadTask task) {
        if (task.tag instanceof Activity) {
            Glide.with((Activity) task.tag)
                    .load(task.url)
                    .apply(task.options)
                    .into(task.callback);
        } else if (task.tag instanceof Fragment) {
            Glide.with((Fragment) task.tag)
                    .load(task.url)
                    .apply(task.options)
                    .into(task.callback);
        } else {
            Glide.with(GlobalApplication.getApplication())
                    .load(task.url)
                    .apply(task.options)
                    .into(task.callback);
        }
    }

    /**
     * Goes through loadRoundCornerImage, so plain images get CenterCrop and the shared
     * round-corner radius too.
     */
    public static void loadPlainImage(Object context, ImageView img, String url) {
        loadRoundCornerImage(context, img, url, false, false, false);
    }

    public static void loadImageWithCorners(Object context, int roundCorners, ImageView img, String url) {
        loadImage(context, img, url, false, false, roundCorners, false, false, 0);
    }

    public static void loadImageWithRadius(Object context, ImageView img, String url, int radius) {
        loadImage(context, img, url, false, true, IMAGE_CORNERS_TYPE_ROUND, false, false, radius);
    }

    /**
     * Identical to loadPlainImage except that isFallback clears the placeholder.
     */
    public static void loadImageWithFallback(Object context, ImageView img, String url) {
        loadRoundCornerImage(context, img, url, false, false, true);
    }

    /**
     * noDiskCache true means ARGB_8888 decoding on the Glide path and a disabled disk cache flag
     * on the wrapper path.
     */
    public static void loadAltImage(Object context, ImageView img, String url) {
        loadRoundCornerImage(context, img, url, false, true, false);
    }

    /**
     * Decodes as ARGB_8888 unless the device group override in loadResourceImage applies.
     */
    public static void loadResource(ImageView img, int resId, int roundCorners) {
        loadResourceImage(img, resId, roundCorners, false);
    }

    public static void loadResourceImage(ImageView img, int resId, int roundCorners, boolean has565) {
        // Sets the resource directly with no corner handling; the url tag is cleared so
        // getImageUrl and getFailedUrl stop reporting an earlier url.
        if (!DevicesStrategy.isNotRtd299xBox()) {
            img.setTag(R.id.tag_cell_url, null);
            img.setImageResource(resId);
            return;
        }

        // has565 decides the format here, but the device group check below can still force
        // RGB_565.
        RequestOptions options = new RequestOptions();
        if (has565) {
            options.format(DecodeFormat.PREFER_RGB_565);
        } else {
            options.format(DecodeFormat.PREFER_ARGB_8888);
        }
        // Clears both placeholder forms so nothing is drawn while the resource decodes.
        options.skipMemoryCache(false)
                .placeholder(null)
                .placeholder(-1);

        // Placed after the has565 choice so this override wins for the device group.
        if (DevicesStrategy.isAnhuiOrJsydGroup()) {
            //bitmap格式改成RGB_565
            options.format(DecodeFormat.PREFER_RGB_565);
        }

        // The load-state tag is left as it was, so a view reused from a url load keeps that
        // earlier state value.
        img.setTag(R.id.tag_cell_url, null);
        img.setTag(R.id.tag_cell_id, resId);

        // There is no IMAGE_ACTIVITY_TYPE_CORNERS case here, so type 3 and NORMAL load without
        // transformation.
        switch (roundCorners) {
            case IMAGE_CORNERS_TYPE_CIRCLE:
                options.transforms(new Transformation[]{new CenterCrop(), new CircleCrop()});
                break;
            case IMAGE_RADIUS_TYPE_TOP:
            case IMAGE_RADIUS_TYPE_RIGHT:
            case IMAGE_RADIUS_TYPE_BOTTOM:
            case IMAGE_RADIUS_TYPE_LEFT:
                options.transforms(new Transformation[]{new RoundedCornersTransformation(roundCorners)});
                break;
            case IMAGE_CORNERS_TYPE_ROUND:
                options.transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                break;
        }

        // isFromNet false sends a deferred task to the resource queue, and the stored resId is
        // resolved to a drawable only at dispatch time.
        ImageLoadTask task = new ImageLoadTask();
        task.imageView = img;
        task.resId = resId;
        task.options = options;
        task.isFromNet = false;
        task.tag = GlobalApplication.getInstance();
        // This target is built from the view alone, so it has no url or corner type.
        task.callback = new TvImageViewTarget(img);

        if (isDeferred()) {
            enqueueRequest(task);
        } else {
            dispatchDrawableRequest(task);
        }
    }

    /**
     * The drawable is looked up when the task runs, so a queued resource task reads it when the
     * queue is flushed rather than when it was queued.
     */
    private static void dispatchDrawableRequest(ImageLoadTask task) {
        Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(task.resId);
        if (task.tag instanceof Activity) {
            Glide.with((Activity) task.tag)
                    .load(drawable)
                    .apply(task.options)
                    .into(task.callback);
        } else if (task.tag instanceof Fragment) {
            Glide.with((Fragment) task.tag)
                    .load(drawable)
                    .apply(task.options)
                    .into(task.callback);
        } else {
            Glide.with(GlobalApplication.getApplication())
                    .load(drawable)
                    .apply(task.options)
                    .into(task.callback);
        }
    }

    /**
     * The drawable is resolved up front because the non-Glide path needs it and the target below
     * takes its string form.
     */
    public static void loadDrawable(ImageView img, int resId, int corners) {
        Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(resId);

        if (!DevicesStrategy.isNotRtd299xBox()) {
            img.setTag(R.id.tag_cell_url, null);
            img.setImageDrawable(drawable);
            return;
        }

        RequestOptions options = new RequestOptions();
        // Only the placeholder id is reset here; the format is fixed at ARGB_8888 with no device
        // group override.
        options.format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(false)
                .placeholder(-1);

        img.setTag(R.id.tag_cell_url, null);
        img.setTag(R.id.tag_cell_id, resId);

        switch (corners) {
            case IMAGE_CORNERS_TYPE_CIRCLE:
                options.transforms(new Transformation[]{new CenterCrop(), new CircleCrop()});
                break;
            case IMAGE_RADIUS_TYPE_TOP:
            case IMAGE_RADIUS_TYPE_RIGHT:
            case IMAGE_RADIUS_TYPE_BOTTOM:
            case IMAGE_RADIUS_TYPE_LEFT:
                options.transforms(new Transformation[]{new RoundedCornersTransformation(corners)});
                break;
            case IMAGE_CORNERS_TYPE_ROUND:
                options.transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                break;
        }

        ImageLoadTask task = new ImageLoadTask();
        task.imageView = img;
        task.resId = resId;
        task.options = options;
        task.tag = GlobalApplication.getInstance();
        // With isFromNet false the task goes to the resource queue, as loadResourceImage's do.
        task.isFromNet = false;
        // dispatchDrawableRequest resolves resId again, so the Glide path loads a drawable
        // separate from the one created above.
        task.callback = new TvImageViewTarget(img, drawable.toString(), corners);

        if (isDeferred()) {
            enqueueRequest(task);
        } else {
            dispatchDrawableRequest(task);
        }
    }

    public static void loadImageWithResourceDefault(Object context, ImageView img, String url) {
        // The -1 is not 0, so on the Glide path it is set as the placeholder id, and the wrapper
        // receives it as its fallback.
        loadGif(context, img, url, -1);
    }

    /**
     * GIF loads are never deferred or queued, clear no resource-id tag and set no load state, so
     * checkAndReload and hasRequest ignore the results unless earlier calls left tags on the view.
     */
    public static void loadGif(Object context, ImageView img, String url, int fallbackImage) {
        Log.i("ImageLoader", "loadGif gif:" + url);
        if (!isContextValid(context)) {
            return;
        }

        if (!DevicesStrategy.isNotRtd299xBox()) {
            ImageLoaderWrapper.displayImage(url, img, fallbackImage);
        } else if (context instanceof Context) {
            RequestOptions options = new RequestOptions();
            // The later skipMemoryCache(false) call on the same options replaces this one, so the
            // request ends up using the memory cache.
            options.skipMemoryCache(true);
            if (fallbackImage != 0) {
                options.placeholder(fallbackImage);
            }
            img.setTag(R.id.tag_cell_url, url);
            // RESOURCE keeps only the decoded GIF on disk, and DISABLE_ANIMATION false keeps the
            // frames playing.
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .set(GifOptions.DISABLE_ANIMATION, false);
            // Loads straight into the view rather than through TvImageViewTarget, so no load-state
            // tag is set.
            Glide.with((Context) context).asGif().load(url).apply(options).into(img);

        } else if (context instanceof Fragment) {
            img.setTag(R.id.tag_cell_url, url);
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false)
                    .format(DecodeFormat.PREFER_ARGB_8888);

            if (fallbackImage != 0) {
                options.placeholder(fallbackImage);
            }
            options.set(GifOptions.DISABLE_ANIMATION, false);
            Glide.with((Fragment) context).asGif().load(url).apply(options).into(img);
        } else {
            Log.e("ImageLoader", "loadGif context not activity or fragment!");
        }
    }

    public static void loadNoCache(Object context, ImageView img, String url) {
        // Skips the memory cache, decodes as ARGB_8888, clears the placeholder and applies no
        // corner transformation; has565 is passed as true.
        loadImage(context, img, url, true, true, IMAGE_CORNERS_TYPE_NORMAL, true, true, 0);
    }

    public static void loadAnchorPlaceholder(Object context, ImageView img, String url) {
        // Circle crop with the anchor placeholder shown until the image arrives.
        loadImage(context, img, url, false, false, IMAGE_CORNERS_TYPE_CIRCLE, false, false, R.drawable.placeholder_anchor);
    }

    /**
     * The image goes to the window background, not to a view, so no tags or queueing are involved.
     */
    public static void loadBackgroundImage(final Activity context, final Window window,
                                           final String url) {
        if (!isContextValid(context)) {
            return;
        }

        if (!DevicesStrategy.isNotRtd299xBox()) {
            // Failure is only logged, leaving the window background unchanged.
            com.nostra13.imageloader.core.ImageLoader.getInstance().loadImage(url, ImageLoaderWrapper.simpleOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    Log.d("ImageLoader", "loadBackgroundImage onLoadingFailed failReason:" + failReason.getType()
                            + "  " + failReason.getCause());

                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view,
                                              final Bitmap loadedImage) {
                    Log.d("ImageLoader", "loadBackgroundImage onLoadingComplete");
                    // The bitmap is set through the application's task poster rather than directly
                    // inside the listener callback.
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        public void run() {
                            window.setBackgroundDrawable(new BitmapDrawable(GlobalApplication.getApplication()
                                    .getResources(), loadedImage));

                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        } else {
            // Memory cache is skipped, and WindowBackgroundTarget receives the loaded image for
            // the window.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .placeholder(null);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(new WindowBackgroundTarget(window));
        }
    }


    public static void preload(String url) {
        // The application context always passes isContextValid, so only an empty url stops the
        // preload.
        preloadImage(GlobalApplication.getApplication(), url);
    }

    public static void preloadImage(Context context, String url) {
        if (!isContextValid(context)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!DevicesStrategy.isNotRtd299xBox()) {
            ImageLoaderWrapper.preloadImage(url);
        } else {
            // A Glide preload starts only when the disk cache holds no file for this exact url;
            // null and a missing file both count as absent.
            File file = getCachedFile(url);
            if (file == null || !file.exists()) {
                // Both listener methods return false so Glide goes on with its normal handling;
                // skipMemoryCache keeps the preloaded image out of memory.
                Glide.with(context)
                        .asBitmap()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target,
                                                           DataSource d, boolean isFirst) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                                return false;
                            }

                        })
                        .load(url)
                        .apply(new RequestOptions().skipMemoryCache(true))
                        .preload();
            }
        }
    }

    /**
     * Returns null for an empty url, for an IOException while opening or reading the cache, and
     * when the cache has no entry for the url.
     */
    public static File getCachedFile(String url) {
        File dest = null;

        if (!TextUtils.isEmpty(url)) {
            // The key pairs the url with the empty signature, so it only matches data stored for
            // that exact string; a url rewritten by applySizeToUrl has a different key.
            DataCacheKey key = new DataCacheKey(new com.bumptech.glide.signature.ObjectKey(url), com.bumptech.glide.signature.EmptySignature.obtain());
            // The 100 MB cache size and the directory must match the cache set up by
            // TvGlideModule, or the lookup will find nothing.
            // The cache is opened for this lookup only and closed again, so it reads the journal as
            // Glide last wrote it and leaves no file open. Version 1 and one value per entry are what
            // Glide's DiskLruCacheWrapper opens it with.
            DiskLruCache cache = null;
            try {
                cache = DiskLruCache.open(TvGlideModule.getCacheDir(), 1, 1, 100 * 1024 * 1024L);
                // SafeKeyGenerator turns the key into the entry name, and index 0 is the single
                // value per entry opened above.
                DiskLruCache.Value value = cache.get(new SafeKeyGenerator().getSafeKey(key));
                dest = value != null ? value.getFile(0) : null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (cache != null) {
                    try {
                        cache.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return dest;
    }

    /**
     * Leaves the url unchanged when it is empty, starts with file:, or the view lacks positive
     * layout width and height; MATCH_PARENT and WRAP_CONTENT are negative, so they never qualify.
     */
    public static String applySizeToUrl(ImageView img, String url, float ratio) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("file:")) {
            ViewGroup.LayoutParams params = img.getLayoutParams();
            if (params.width > 0 && params.height > 0) {
                int w = 0, h = 0;
                // The cast truncates: a 333x250 view with ratio 0.8 gives w=266 and h=200; a ratio
                // of 0 or less keeps the layout size unchanged.
                if (ratio > 0) {
                    w = (int) (params.width * ratio);
                    h = (int) (params.height * ratio);
                    url = appendSizeParams(url, w, h);
                } else {
                    w = params.width;
                    h = params.height;
                    url = appendSizeParams(url, w, h);
                }
            }
        }

        return url;
    }

    /**
     * With an empty url or a non-positive size the url comes back unchanged.
     */
    public static String appendSizeParams(String url, int w, int h) {
        if (!TextUtils.isEmpty(url) && w > 0 && h > 0) {
            StringBuilder sb = new StringBuilder();
            // Splitting on the question mark separates path and query; a trailing question mark
            // yields no query part, so the else branch adds a fresh one.
            String[] items = url.split("[?]");
            if (items.length > 1 && !TextUtils.isEmpty(items[1])) {
                sb.append(items[0]).append("?");
                String[] params = items[1].split("[&]");
                int size = params.length;
                for (int i = 0; i < size; i++) {
                    // Drops empty parameters and any starting with w= or h=, so a repeated call
                    // replaces the old size: a.jpg?x=1&w=50 with 320 and 240 becomes
                    // a.jpg?x=1&w=320&h=240.
                    if (!TextUtils.isEmpty(params[i])
                            && !params[i].startsWith("w=")
                            && !params[i].startsWith("h=")) {
                        sb.append(params[i]).append("&");
                    }
                }
                sb.append("w=" + w).append("&h=" + h);
            } else {
                sb.append(items[0]).append("?").append("w=" + w).append("&h=" + h);
            }

            url = sb.toString();
        }

        return url;
    }

    /**
     * Starts the poll 100 ms later; it then reposts itself every 100 ms while deferral is on or
     * either queue holds a task.
     */
    public static void pauseLoading() {
        GlideImageLoader.pauseGlide();
        GlobalApplication.getInstance().postTaskDelayed(pollRunnable, 100L);
    }

    /**
     * The flag is set immediately on the caller's thread, so loads issued right after this call
     * already queue, while Glide itself is paused only when the posted task runs.
     */
    public static void pauseGlide() {
        GlideImageLoader.deferLoadingFlag.set(true);
        GlobalApplication.getInstance().postTask(new Runnable() {

            @Override
            public void run() {
                // Both the application and the getContext() request managers are paused because
                // requests may have been started under either.
                Glide.with(GlobalApplication.getApplication()).pauseRequests();
                Glide.with(GlobalApplication.getInstance().getContext()).pauseRequests();
            }
        });
    }

    /**
     * Clears the defer and pause flags at once, but queued tasks are not sent from here; the
     * running poll or resetLoader dispatches them.
     */
    public static void resumeLoading() {
        GlideImageLoader.deferLoadingFlag.set(false);
        GlobalApplication.getInstance().postTask(new Runnable() {

            @Override
            public void run() {
                Glide.with(GlobalApplication.getApplication()).resumeRequests();
                Glide.with(GlobalApplication.getInstance().getContext()).resumeRequests();
            }
        });
        setPaused(false);
    }


    public static void setEnabledFlag(boolean isEnabled) {
        GlideImageLoader.enabledFlag = isEnabled;
    }

    public static void resetLoader() {
        // resumeLoading clears the flags first, so the flush below dispatches tasks directly and
        // later loads are no longer queued.
        resumeLoading();
        flushPending();
    }

    /**
     * Resumes Glide on the calling thread, then sends url tasks before resource tasks; each queue
     * holds its newest task first, so the most recently requested view loads first.
     */
    private static void flushPending() {
        Glide.with(GlobalApplication.getApplication()).resumeRequests();
        Glide.with(GlobalApplication.getInstance().getContext()).resumeRequests();
        /* resume image request */
        if (pendingUrlRequests != null && pendingUrlRequests.size() > 0) {
            for (ImageLoadTask task : pendingUrlRequests) {
                dispatchGlideRequest(task);
            }
            // Clearing after the loop empties the queue once every task in it has been dispatched.
            pendingUrlRequests.clear();
        }

        /* resume drawable request */
        if (pendingResourceRequests != null && pendingResourceRequests.size() > 0) {
            for (ImageLoadTask task : pendingResourceRequests) {
                dispatchDrawableRequest(task);
            }
            pendingResourceRequests.clear();
        }
    }

    /**
     * Clears through both request managers because the view's request may belong to either.
     */
    public static void clearView(View imageView) {
        Glide.with(GlobalApplication.getApplication())
                .clear(imageView);
        Glide.with(GlobalApplication.getInstance().getContext())
                .clear(imageView);
    }

    public static void clearMemoryCache() {
        // On the wrapper path, Glide's memory cache is left untouched.
        if (!DevicesStrategy.isNotRtd299xBox()) {
            ImageLoaderWrapper.clearMemoryCache();
        } else {
            Glide.get(GlobalApplication.getApplication()).clearMemory();
        }
    }

    public static void trimMemory() {
        // Always clears Glide's memory cache, whichever loading path the device uses.
        Glide.get(GlobalApplication.getApplication()).clearMemory();
    }

    /**
     * Returns the url only while the state tag is IMAGE_LOAD_FAIL; a missing tag, another state or
     * a non-string url gives null.
     */
    public static String getFailedUrl(View view) {
        if (view != null) {
            Object tag = view.getTag(R.id.tag_cell_url);
            Object loadState = view.getTag(R.id.tag_image_state);
            Log.d("ImageLoader", "checkImageViewLoadState url:" + tag + ", state:" + loadState);
            if (tag != null && tag instanceof String && loadState != null && loadState instanceof Integer) {
                int state = (int) loadState;
                if (state == IMAGE_LOAD_FAIL) {
                    return (String) tag;
                }
            }
        }

        return null;
    }

    /**
     * Returns 0 when no failed resource load is recorded for the view.
     */
    public static int getFailedResId(View view) {
        if (view != null) {
            Object tag = view.getTag(R.id.tag_cell_id);
            Object loadState = view.getTag(R.id.tag_image_state);
            Log.d("ImageLoader", "checkImageViewLoadState url:" + tag + ", state:" + loadState);
            if (tag instanceof Integer && loadState != null && loadState instanceof Integer) {
                int state = (int) loadState;
                if (state == IMAGE_LOAD_FAIL) {
                    return (int) tag;
                }
            }
        }
        return 0;
    }

    /**
     * On SUCCESS it marks the view FAIL and returns true; on START it stops the running load,
     * marks FAIL and returns false; any other state changes nothing. A second call after a SUCCESS
     * therefore returns false.
     */
    public static boolean checkAndReload(ImageView imageView) {
        if (imageView != null) {
            Object tag = imageView.getTag(R.id.tag_cell_url);
            Object resId = imageView.getTag(R.id.tag_cell_id);
            Object loadState = imageView.getTag(R.id.tag_image_state);

            // A view qualifies with either a url or a resource-id tag, as long as it carries an
            // integer state.
            if ((tag instanceof String || resId instanceof Integer) && loadState instanceof Integer) {
                int state = (int) loadState;
                if (state == IMAGE_LOAD_SUCCESS) {
                    imageView.setTag(R.id.tag_image_state, IMAGE_LOAD_FAIL);
                    return true;
                } else if (state == IMAGE_LOAD_START) {
                    //强制Glide停止当前加载任务
                    clearView(imageView);
                    imageView.setTag(R.id.tag_image_state, IMAGE_LOAD_FAIL);
                }
            }
        }

        return false;
    }

    /**
     * Returns silently for an empty url or null context; other contexts are not checked for a
     * finishing activity.
     */
    public static void loadBitmap(Context context, final String url, ImageView img, final ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }

        RequestBuilder<Bitmap> loader = Glide.with(context)
                .asBitmap()
                .listener(new RequestListener<Bitmap>() {
                    // The listener gets a null view and a null FailReason; returning false lets
                    // Glide still deliver the result to the target.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        if (listener != null) {
                            listener.onLoadingFailed(url, null, null);
                        }


                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target,
                                                   DataSource d, boolean isFirst) {
                        if (listener != null) {
                            listener.onLoadingComplete(url, null, bitmap);
                        }
                        return false;
                    }
                })
                .load(url)
                .apply(
                        new RequestOptions()
                                .fitCenter()
                                .skipMemoryCache(true));

        // Without a view the bitmap is only preloaded, and the result arrives only through the
        // listener.
        if (img != null) {
            loader.into(img);
        } else {
            loader.preload();
        }
    }

    public static void loadImageToView(String imageUrl, ImageView imageView) {
        // Uses the application context, so the request is never bound to an activity or fragment
        // lifecycle.
        loadPlainImage(GlobalApplication.getApplication(), imageView, imageUrl);
    }

    public static void loadImageWithResource(String url, ImageView img, int resId) {
        loadImageWithCorners(GlobalApplication.getApplication(), resId, img, url);
    }

    /**
     * These loads are never queued and set no tags, so the failure and reload helpers do not see
     * them.
     */
    public static void loadWithPlaceholder(Context context, ImageView img, String url, int placeholder) {
        if (!isContextValid(context)) {
            return;
        }

        if (!DevicesStrategy.isNotRtd299xBox()) {
            ImageLoaderWrapper.displayImageWithOptions(url, img, true, false, true, placeholder);
            return;
        }

        if (DevicesStrategy.isProvider338()) {
            url = applySizeToUrl(img, url, sizeRatio);
        }

        RequestOptions options = new RequestOptions();
        if (DevicesStrategy.isProvider338()) {
            options.format(DecodeFormat.PREFER_RGB_565);
        }
        options.placeholder(placeholder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(img);
    }

    public static void setPaused(boolean paused) {
        // Recreates the flag when null so later reads in isPaused and pollRunnable see the value
        // set here.
        if (pausedFlag == null) {
            pausedFlag = new AtomicBoolean(false);
        }

        pausedFlag.set(paused);

    }

    public static boolean isPaused() {
        if (pausedFlag != null) {
            return pausedFlag.get();
        }

        return false;
    }

    /**
     * A null task is ignored; the queue is picked by isFromNet.
     */
    public static void enqueueRequest(ImageLoadTask task) {
        if (task != null) {
            List<ImageLoadTask> queue = task.isFromNet ? pendingUrlRequests : pendingResourceRequests;
            // Any pending task for the same view in the same queue is dropped, so a view has at
            // most one entry per queue: requests for A, then B, then A again leave [A2, B].
            ImageLoadTask history = findPendingRequest(task.imageView, task.isFromNet);
            if (history != null) {
                queue.remove(history);
            }
            // Inserting at index 0 keeps the newest task at the head, which flushPending
            // dispatches first.
            queue.add(0, task);
        }
    }

    /**
     * Retrieve pending request for specified imageview
     *
     * @param view          image view of the request
     * @param isFromNetwork whether to search the url queue instead of the resource queue
     * @return the pending request, or null
     */
    private static ImageLoadTask findPendingRequest(ImageView view, boolean isFromNetwork) {
        List<ImageLoadTask> queue = isFromNetwork ? pendingUrlRequests : pendingResourceRequests;
        if (view == null || queue == null || queue.size() <= 0) {
            return null;
        }

        // Matches by reference, so only the same ImageView instance counts.
        for (ImageLoadTask task : queue) {
            if (task.imageView == view) {
                return task;
            }
        }
        return null;
    }

    /**
     * Reposts itself every 100 ms while deferral is on or tasks are pending; once neither holds,
     * the chain stops until pauseLoading starts it again.
     */
    private static final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            // Unless setPaused(true) was called, each tick resumes Glide and dispatches queued
            // tasks even while deferral is still on, so deferral then only batches requests into
            // 100 ms steps.
            if (!isPaused()) {
                flushPending();
            }

            if (isDeferred() || (pendingUrlRequests.size() > 0 || pendingResourceRequests.size() > 0)) {
                GlobalApplication.getInstance().postTaskDelayed(pollRunnable, 100L);
            }
        }

    };

    private static boolean isDeferred() {
        if (deferLoadingFlag != null) {
            return deferLoadingFlag.get();
        }
        return false;
    }

    /**
     * Null and objects that are not a Context, Activity or Fragment throw
     * IllegalArgumentException; finishing activities and fragments without a live activity return
     * false; any other Context, such as the application, returns true.
     */
    public static boolean isContextValid(Object context) {
        if (context == null) {
            throw new IllegalArgumentException("load image param context is null!");
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        } else if (context instanceof Fragment) {
            Fragment ft = (Fragment) context;
            if (ft.getActivity() == null || ft.getActivity().isFinishing()) {
                return false;
            }
        } else if (!(context instanceof Context)) {
            throw new IllegalArgumentException("load image param context is invalid context!");
        }

        return true;
    }

    /**
     * Checks the context the view was inflated with, so a view inside a finishing activity fails.
     */
    public static boolean isContextValid(View view) { return isContextValid(view.getContext()); }

    /**
     * The explicit width and height set the decode size; the wrapper path ignores both, along with
     * the corner type.
     */
    public static void loadImageWithSize(final Object context, ImageView img, String url, int cornerType, final int width, final int height) {
        if (!isContextValid(context)) {
            return;
        }

        if (!DevicesStrategy.isNotRtd299xBox()) {
            ImageLoaderWrapper.displayImage(url, img, 0);
            return;
        }

        if (DevicesStrategy.isProvider338()) {
            url = applySizeToUrl(img, url, sizeRatio);
        }

        img.setTag(R.id.tag_cell_url, url);
        img.setTag(R.id.tag_cell_id, null);
        img.setTag(R.id.tag_image_state, IMAGE_LOAD_START);

        RequestOptions options = new RequestOptions();
        //图片画质优化设置
        options.override(width, height);
        // Clears both placeholder forms, so nothing shows while loading.
        options.placeholder(null).placeholder(-1);

        if (DevicesStrategy.isProvider338()) {
            options.format(DecodeFormat.PREFER_RGB_565);
        }

        switch (cornerType) {
            case IMAGE_CORNERS_TYPE_CIRCLE:
                options.transforms(new Transformation[]{new CenterCrop(), new CircleCrop()});
                break;
            case IMAGE_ACTIVITY_TYPE_CORNERS:
                int px10 = ResourceCache.getCachedDimension(R.dimen.dimen_33px);
                options.transforms(new Transformation[]{new RoundedCorners(px10)});
                break;
            case IMAGE_RADIUS_TYPE_TOP:
            case IMAGE_RADIUS_TYPE_RIGHT:
            case IMAGE_RADIUS_TYPE_BOTTOM:
            case IMAGE_RADIUS_TYPE_LEFT:
                // Unlike loadImage, setCustomRadii always gets false here.
                options.transforms(new Transformation[]{new RoundedCornersTransformation(cornerType).setCustomRadii(false)});
                break;
            // Unlike loadImage, NORMAL and unknown types fall into this default and get CenterCrop
            // with round corners.
            default:
                options.transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(ResourceCache.getRoundCornerRadius())});
                break;
        }

        ImageLoadTask task = new ImageLoadTask();
        task.imageView = img;
        task.url = url;
        task.tag = context;
        task.options = options;
        task.isFromNet = true;
        task.callback = new TvImageViewTarget(img, url, cornerType);

        // Deferred tasks join the url queue and replace any pending task for this view, as in
        // loadImage.
        if (isDeferred()) {
            enqueueRequest(task);
        } else {
            dispatchGlideRequest(task);
        }
    }

    public static void loadGifDefault(Object context, ImageView img, String url) {
        // With fallback 0 no placeholder is set on the Glide path.
        loadGif(context, img, url, 0);
    }

    /** Floating icons may be still or animated; Glide's default decode handles both. */
    public static void loadFloatIcon(Object context, ImageView img, String url) {
        // Takes the same route as loadPlainImage, so the icon gets the round-corner crop.
        loadPlainImage(context, img, url);
    }

    public static void loadPrizeImage(Object context, ImageView img, String url) {
        loadPlainImage(context, img, url);
    }

    public static void loadRoundImage(Object context, ImageView img, String url) {
        // Same as loadRoundCornerImage with all cache and fallback flags off.
        loadImageWithCorners(context, IMAGE_CORNERS_TYPE_ROUND, img, url);
    }

    /** cornerType is one of the IMAGE_CORNERS_TYPE_ and IMAGE_RADIUS_TYPE_ values. */
    public static void loadRoundedImage(String url, ImageView img, int cornerType) {
        // The application context keeps this request off any activity or fragment lifecycle.
        loadImageWithCorners(GlobalApplication.getApplication(), cornerType, img, url);
    }

    public static void pauseRequests() {
        // Same as pauseLoading, including the start of the poll.
        pauseLoading();
    }

    public static void resumeRequests() {
        // Same as resumeLoading; queued tasks still wait for the next poll tick.
        resumeLoading();
    }

    /** The url last requested for the view, or null. */
    public static String getImageUrl(View view) {
        // A null view gives null, as does a tag that is not a string.
        Object tag = view == null ? null : view.getTag(R.id.tag_cell_url);
        return tag instanceof String ? (String) tag : null;
    }

    /** True while the view's image is still loading. */
    public static boolean hasRequest(View view) {
        Object state = view == null ? null : view.getTag(R.id.tag_image_state);
        return state instanceof Integer && (Integer) state == IMAGE_LOAD_START;
    }

    public static boolean isImageLoaded(View view) {
        // True only when the state tag is IMAGE_LOAD_SUCCESS; a null view or no tag gives false.
        Object state = view == null ? null : view.getTag(R.id.tag_image_state);
        return state instanceof Integer && (Integer) state == IMAGE_LOAD_SUCCESS;
    }

    /** Stops the view's load and forgets its url and state. */
    public static void cancelRequest(View view) {
        if (view == null) {
            return;
        }
        // The resource-id tag is left in place, so getFailedResId and checkAndReload can still see
        // it.
        clearView(view);
        view.setTag(R.id.tag_cell_url, null);
        view.setTag(R.id.tag_image_state, null);
    }

    public static void clearImage(View view) {
        // Same as cancelRequest.
        cancelRequest(view);
    }

    /** As loadWithPlaceholder, with the image decoded at the given size. */
    public static void loadWithPlaceholder(Context context, ImageView img, String url, int placeholder,
                                           int width, int height) {
        // There is no device check, so this overload always uses Glide, even on devices where the
        // others use the wrapper.
        if (!isContextValid(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(placeholder);
        // The override applies only when both sizes are positive; otherwise Glide sizes the image
        // to the view.
        if (width > 0 && height > 0) {
            options.override(width, height);
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(img);
    }
}
