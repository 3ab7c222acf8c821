/*
 * Extends Glide's RequestManager so the request builders it hands out are ImageRequestBuilder and
 * the options it stores through setRequestOptions are ImageRequestOptions. The override of
 * as(Class) is where builders are made: the superclass's asBitmap, asGif, asDrawable and asFile
 * call it, and each load overload goes through requestDrawable to super.load, which uses
 * asDrawable. The typed methods only cast what those superclass paths return, so every cast
 * depends on as(Class) staying overridden.
 */
package tv.fun.orange.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;
import java.net.URL;

public class GlideRequests extends com.bumptech.glide.RequestManager {

    public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> createBuilder(
            @NonNull Class<ResourceType> resourceClass) {
        // glide and context are the protected fields kept by RequestManager; passing this makes
        // the new builder belong to this manager.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast relies on the superclass routing through the overridden as(Class), which returns
        // createBuilder.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable Bitmap bit) {
        // Calls super.load rather than load because load is overridden below to call
        // requestDrawable; calling it here would recurse without end.
        return (ImageRequestBuilder<Drawable>) super.load(bit);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> requestDrawable(@Nullable Object model) {
        // Catch-all for model types with no overload of their own; Java picks the most specific
        // overload at compile time, so a String argument still reaches the String version.
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Bitmap bit) {
        // Declared with the superclass's raw RequestBuilder return type, but the object returned
        // is the ImageRequestBuilder built by requestDrawable, so callers can cast to it.
        return requestDrawable(bit);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Drawable drawable) {
        return requestDrawable(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable String string) {
        return requestDrawable(string);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Uri uri) {
        return requestDrawable(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable File file) {
        return requestDrawable(file);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Integer resourceId) {
        return requestDrawable(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable URL url) {
        return requestDrawable(url);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable byte[] model) {
        return requestDrawable(model);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder load(@Nullable Object model) {
        return requestDrawable(model);
    }

    @CheckResult
    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder as(@NonNull Class resourceClass) {
        // Because of this override, any builder that RequestManager's own code creates is an
        // ImageRequestBuilder, whatever resource class it asks for.
        return createBuilder(resourceClass);
    }





    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions other) {
        // Options that are already ImageRequestOptions are stored as they are; anything else is
        // copied into a fresh ImageRequestOptions via apply, so options stored through this method
        // are always of that subclass.
        if (other instanceof ImageRequestOptions) {
            super.setRequestOptions(other);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(other));
        }
    }
}
