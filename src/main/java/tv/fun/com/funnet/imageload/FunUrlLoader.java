/*
 * Plugs FunUrlFetcher into Glide as the loader for GlideUrl models. buildLoadData first
 * canonicalizes the URL through a ModelCache shared by all loaders from one Factory, then creates
 * a fetcher with a 2500 ms timeout. handles reports false for every model because handlesUrl does.
 */
package tv.fun.com.funnet.imageload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class FunUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public FunUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        GlideUrl url = model;
        if(this.modelCache != null) {
            // Width and height are passed as 0 so the entry depends only on the URL; the first
            // occurrence stores the model itself, and later equal models reuse that stored
            // instance.
            GlideUrl cachedUrl = this.modelCache.get(model, 0, 0);
            if(cachedUrl == null) {
                this.modelCache.put(model, 0, 0, model);
            } else {
                url = cachedUrl;
            }
        }
        // Milliseconds; FunUrlFetcher applies it to both connect and read.
        int timeout = 2500;
        FunUrlFetcher urlFetcher = new FunUrlFetcher(url, timeout);
        // The URL also serves as the source key for Glide's caches.
        return new ModelLoader.LoadData<>(url, urlFetcher);
    }

    public boolean handles(@NonNull GlideUrl model) {
        return this.handlesUrl(model);
    }

    public boolean handlesUrl(@NonNull GlideUrl glideUrl) {
        return false;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Holds up to 500 URL entries and is shared by every loader this factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> urlCache = new ModelCache<GlideUrl, GlideUrl>(500L);

        public Factory() {
        }

        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FunUrlLoader(this.urlCache);
        }

        public void teardown() {
        }
    }
}
