/*
 * Subclasses Glide's RequestOptions so option chains return ImageRequestOptions: each public
 * override of a base option method forwards to a final set-prefixed method, which calls the
 * superclass and casts back. Several pairings are renamed rather than matched by name:
 * sizeMultiplier goes to setAlpha, useAnimationPool to setAnimate, decode to setResourceType,
 * format to setDecodeFormat, apply to setRequestOptions, and lock to noTransformations. Because
 * the overrides call these methods and these call super, neither side may be changed to call the
 * overridden name on this object, or the pair would loop.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options whose methods return this subclass.
 */
public final class ImageRequestOptions extends RequestOptions
        implements Cloneable {

    @Override
    @CheckResult
    public RequestOptions clone() {
        // clone returns copy, so callers holding a plain RequestOptions still get this subclass
        // back.
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float f) {
        // The float keeps the base range of 0 to 1 and reaches super.sizeMultiplier through
        // setAlpha.
        return setAlpha(f);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int resId) {
        return setPlaceholderResId(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        // Both sizes pass unchanged through setOverrideSize to super.override.
        return setOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return setPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions format(@NonNull DecodeFormat format) {
        return setDecodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        // set takes a raw Option and an Object, while setOption is typed as Option of T and T, so
        // this call compiles through an unchecked conversion.
        return setOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation transformation) {
        return setTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return setRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transforms(@NonNull Transformation[] transformations) {
        return setTransformations(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@DrawableRes int resId) {
        return setErrorResId(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key key) {
        return setSignature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class resourceClass) {
        // decode is handled by setResourceType, which calls super.decode.
        return setResourceType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean skip) {
        return setSkipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useAnimationPool(boolean usePool) {
        // useAnimationPool maps to setAnimate, and the flag passes through unchanged.
        return setAnimate(usePool);
    }






    @Override
    @CheckResult
    @NonNull
    public RequestOptions dontAnimate() {
        // dontAnimate has no set-prefixed counterpart, so it calls super directly and casts to
        // this class.
        return (ImageRequestOptions) super.dontAnimate();
    }


    @Override
    @NonNull
    public RequestOptions lock() {
        // noTransformations calls super.lock, so this override still locks the options.
        return noTransformations();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setAlpha(
            @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Every cast to ImageRequestOptions in this class relies on the superclass returning this
        // object or a clone of it, both of which have this runtime class.
        return (ImageRequestOptions) super.sizeMultiplier(alpha);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setPriority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setPlaceholder(@Nullable Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.placeholder(placeholderDrawable);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setPlaceholderResId(@DrawableRes int placeholderId) {
        return (ImageRequestOptions) super.placeholder(placeholderId);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setErrorResId(@DrawableRes int errorId) {
        return (ImageRequestOptions) super.error(errorId);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setAnimate(boolean set) {
        return (ImageRequestOptions) super.useAnimationPool(set);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setSignature(@NonNull Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    @CheckResult
    public final ImageRequestOptions copy() {
        // super.clone keeps the runtime class, so the cast holds; the clone override above routes
        // here.
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final <T> ImageRequestOptions setOption(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setResourceType(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestOptions) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setDownsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerCrop() {
        // centerCrop, fitCenter, centerInside and circleCrop only narrow the return type of the
        // base methods.
        return (ImageRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setTransformation(
            @NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    public final ImageRequestOptions setTransformations(
            @NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setRequestOptions(@NonNull BaseRequestOptions<?> requestOptions) {
        return (ImageRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    @NonNull
    public final ImageRequestOptions noTransformations() {
        // lock forwards here, so renaming or removing this method breaks lock.
        return (ImageRequestOptions) super.lock();
    }
}
