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
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options whose methods return this subclass.
 */
public final class ImageRequestOptions extends RequestOptions
        implements Cloneable {

    /**
     * The one-letter overrides forward to the named methods below, which call back into the
     * superclass versions; renaming either side breaks this pairing.
     */
    @Override
    @CheckResult
    public RequestOptions a() {
        // Returns a copy typed as this subclass so further chained calls keep the named setters.
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@FloatRange(from = 0.0, to = 1.0) float f) {
        return setAlpha(f);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@DrawableRes int resId) {
        return setPlaceholderResId(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@Nullable Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Priority priority) {
        return setPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull DecodeFormat format) {
        return setDecodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Option option, @NonNull Object value) {
        return setOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Transformation transformation) {
        return setTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull RequestOptions requestOptions) {
        return setRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Transformation[] transformations) {
        return setTransformations(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@DrawableRes int resId) {
        return setErrorResId(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Key key) {
        return setSignature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Class resourceClass) {
        return setResourceType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(boolean z) {
        return setSkipMemoryCache(z);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions c(boolean z) {
        return setAnimate(z);
    }

    /**
     * Cloning goes through copy(), so the clone keeps this subclass type.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions d() {
        return centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions e() {
        return fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions f() {
        return centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions g() {
        return circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions h() {
        return noAnimation();
    }

    @Override
    @NonNull
    public RequestOptions i() {
        return dontTransform();
    }

    @Override
    @NonNull
    public RequestOptions j() {
        return noTransformations();
    }

    /**
     * Each named setter calls the superclass method and casts, relying on it returning this same
     * instance or a copy of it; the cast fails if the superclass ever returns a plain
     * RequestOptions.
     */
    @CheckResult
    @NonNull
    public final ImageRequestOptions setAlpha(
            @FloatRange(from = 0.0, to = 1.0) float alpha) {
        return (ImageRequestOptions) super.a(alpha);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.b(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.b(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setPriority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setPlaceholder(@Nullable Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.a(placeholderDrawable);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setPlaceholderResId(@DrawableRes int placeholderId) {
        return (ImageRequestOptions) super.a(placeholderId);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setErrorResId(@DrawableRes int errorId) {
        return (ImageRequestOptions) super.b(errorId);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setAnimate(boolean set) {
        return (ImageRequestOptions) super.c(set);
    }

    /**
     * Width and height are passed through unchanged; the superclass decides how non-positive
     * values are treated.
     */
    @CheckResult
    @NonNull
    public final ImageRequestOptions setOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setSignature(@NonNull Key signature) {
        return (ImageRequestOptions) super.b(signature);
    }

    /**
     * Callers that need to change options without touching a shared instance should start from
     * this copy.
     */
    @CheckResult
    public final ImageRequestOptions copy() {
        return (ImageRequestOptions) super.a();
    }

    @CheckResult
    @NonNull
    public final <T> ImageRequestOptions setOption(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setResourceType(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.b(resourceClass);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestOptions) super.a(decodeFormat);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setDownsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions setTransformation(
            @NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    /**
     * The varargs array is passed as-is to the superclass; SafeVarargs is allowed here because the
     * method is final.
     */
    @SafeVarargs
    @CheckResult
    @NonNull
    public final ImageRequestOptions setTransformations(
            @NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.a(transformations);
    }

    @CheckResult
    @NonNull
    public final ImageRequestOptions noAnimation() {
        return (ImageRequestOptions) super.h();
    }

    /**
     * Merges the given options into this one; options set later in a chain override ones set
     * earlier.
     */
    @CheckResult
    @NonNull
    public final ImageRequestOptions setRequestOptions(@NonNull RequestOptions requestOptions) {
        return (ImageRequestOptions) super.a(requestOptions);
    }

    /**
     * Unlike the other setters this result is not marked CheckResult.
     */
    @NonNull
    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.i();
    }

    @NonNull
    public final ImageRequestOptions noTransformations() {
        return (ImageRequestOptions) super.j();
    }
}
