/*
 * Starts a Glide load of an image URL, decoding a Bitmap when AdFormat reports fmt as a static
 * image and a GifDrawable otherwise, with animation off and Glide's disk cache skipped. The result
 * goes into the given ImageView when one is passed; with no view the request is only submitted,
 * and the callback is then the caller's only sign of the result. An empty URL or null context
 * returns before any request. The callback hears only of success, since both failure handlers do
 * nothing but return false.
 */
package tv.fun.orange.ui.home.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.ui.home.BaseUMActivity;

public class ImageLoader {

    /**
     * fmt picks the decode type, and image and callback may each be null.
     */
    public static void loadImage(Context context, String url, final BaseUMActivity.ImageReadyCallback callback, String fmt, ImageView image) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        if (AdFormat.isStaticImage(fmt)) {
            RequestListener<Bitmap> listener = new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false leaves the failure to Glide's own handling; the callback is
                    // not told.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        // The bitmap is handed over before onLoaded, so it is already delivered
                        // when onLoaded runs.
                        callback.onImageReady(resource);
                        callback.onLoaded();
                    }
                    // Returning false lets Glide still deliver the bitmap to the target, so a
                    // passed ImageView shows it too.
                    return false;
                }
            };
            RequestBuilder<Bitmap> builder = Glide.with(context)
                    .asBitmap()
                    .listener(listener)
                    .load(url)
                    .apply(new RequestOptions()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    );
            if (image != null) {
                builder.into(image);
            } else {
                // submit starts the load with no view; its returned future is dropped, so the
                // listener is the only receiver.
                builder.submit();
            }
        } else {
            RequestListener<GifDrawable> listener = new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        // The GIF branch only signals onLoaded; onImageReady is never called,
                        // since no bitmap is decoded here.
                        callback.onLoaded();
                    }
                    return false;
                }
            };
            RequestBuilder<GifDrawable> builder = Glide.with(context)
                    .asGif()
                    .listener(listener)
                    .load(url)
                    .apply(new RequestOptions()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    );
            // With no view the GIF request is still started, so the callback fires without any
            // view.
            if (image != null) {
                builder.into(image);
            } else {
                builder.submit();
            }
        }
    }


}
