/*
 * Subclasses Glide's RequestBuilder so chained calls return ImageRequestBuilder instead of the
 * base type. Each overridden load, apply and clone forwards to a matching method here (setSource,
 * applyOptions, copy), which calls the superclass version and casts the result back. The
 * forwarding must target super, not the overridden method, or the override would call itself
 * without end. getDownloadOnlyRequest routes through asFile, so download-only requests are also
 * built as this subclass.
 */
package tv.fun.orange.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide request builder whose methods return this subclass.
 *
 * @param <TranscodeType> The type of resource that will be delivered to the {@link
 *                        RequestListener}.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        // Every load overload follows this pattern, and the cast in setSource relies on super.load
        // returning this builder or a copy of it, both of which have this runtime class.
        return setSource(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Drawable drawable) {
        return setSource(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return setSource(uri);
    }


    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull BaseRequestOptions requestOptions) {
        // apply goes through applyOptions, so options passed by plain Glide callers land on this
        // same subclass.
        return applyOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        return setSource(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return setSource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        return setSource(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return setSource(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder load(@Nullable URL url) {
        return setSource(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable byte[] model) {
        return setSource(model);
    }

    @Override
    @CheckResult
    public RequestBuilder clone() {
        // clone forwards to copy, and copy's super.clone keeps the runtime class, so the cast
        // there holds.
        return copy();
    }


    @Override
    @CheckResult
    @NonNull
    protected RequestBuilder getDownloadOnlyRequest() {
        // Download-only requests start from asFile, which gives a File-typed builder of this
        // class.
        return asFile();
    }




    /**
     * Derives a builder for a new transcode class from previous; asFile uses this constructor.
     */
    ImageRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder previous) {
        super(transcodeClass, previous);
    }

    /**
     * Creates a new builder bound to a Glide instance, a request manager and a context, with no
     * earlier builder to copy from.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Starts a File-typed builder from this one and reapplies the current download-only options, so
     * the derived builder does not lose them.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    protected ImageRequestBuilder<File> asFile() {
        // DOWNLOAD_ONLY_OPTIONS is the base class's static option set, applied after the copy
        // constructor so it sits on top of whatever was copied from this builder.
        return new ImageRequestBuilder<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Sets the placeholder on this builder's own options and returns the builder.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> setPlaceholder(@DrawableRes int placeholderStringId) {
        // Calls super.placeholder directly; the cast holds only while the superclass returns this
        // builder or a clone of it.
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(placeholderStringId);
    }

    /**
     * Same as setPlaceholder, but sets the error drawable.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> setError(@DrawableRes int errorStringId) {
        return (ImageRequestBuilder<TranscodeType>) super.error(errorStringId);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> applyOptions(@NonNull BaseRequestOptions<?> requestOptions) {
        // The public apply override delegates here, so this method must call super.apply and never
        // apply on this object.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        // The listener is typed by TranscodeType, so a File builder from asFile takes a
        // RequestListener of File.
        return (ImageRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable Object model) {
        // Generic source; the typed overloads below give each public load overload an exact
        // target, so overload resolution never falls back to Object.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable URL url) {
        return (ImageRequestBuilder<TranscodeType>) super.load(url);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSource(@Nullable byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    public ImageRequestBuilder<TranscodeType> copy() {
        // super.clone yields an object of this runtime class, which is what makes the cast hold.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
