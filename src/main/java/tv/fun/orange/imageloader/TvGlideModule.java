/*
 * Configures Glide for the app: memory cache and bitmap pool sizes by device memory class, shared
 * default request options, a 100 MiB disk cache, and a custom loader for GlideUrl to InputStream.
 * The disk cache folder comes from the nested CacheDirFactory, which prefers the internal cache
 * and moves to external storage only when a chain of checks all pass. The factory and the chosen
 * folder sit in static fields so applyOptions and getCacheDir reuse them instead of repeating the
 * directory checks.
 */
package tv.fun.orange.imageloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;

import tv.fun.com.funnet.imageload.FunUrlLoader;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.utils.DeviceUtils;

public class TvGlideModule extends AppGlideModule {

    private static CacheDirFactory diskCacheFactory;
    // 缓存目录查询有耗时，缓存下来放到内存，避免所有进程调用外存
    private static File cacheDir;

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means modules declared in the manifest are not loaded.
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogLevel(3);
        // Devices matching neither memory class keep Glide's default sizes; large devices get a 10
        // MiB cache and 20 MiB pool, low-memory ones 1 MiB each.
        if (DeviceUtils.isLargeMemoryDevice()) {
            builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024));
            builder.setBitmapPool(new LruBitmapPool(20 * 1024 * 1024));
        } else if (DeviceUtils.isLowMemoryDevice()) {
            builder.setMemoryCache(new LruResourceCache(1 * 1024 * 1024));
            builder.setBitmapPool(new LruBitmapPool(1 * 1024 * 1024));
        }
        RequestOptions options = new RequestOptions()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .priority(com.bumptech.glide.Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.c)
                .c(false)
                .g().a(R.drawable.placeholder);
        // Low-memory devices have this option set to true, replacing the false set above.
        if (DeviceUtils.isLowMemoryDevice()) {
            options.c(true);
        }
        builder.setDefaultRequestOptions(options);
        if (diskCacheFactory == null) {
            diskCacheFactory = new CacheDirFactory(OrangeApplication.getInstance());
        }
        if (cacheDir == null) {
            cacheDir = diskCacheFactory.getCacheDirectory();
        }
        // 100 * 1024 * 1024 is 104,857,600 bytes; the factory itself is passed as the directory
        // getter, so the cache resolves its folder through it rather than reading cacheDir.
        builder.setDiskCache(new DiskLruCacheFactory(diskCacheFactory, 100 * 1024 * 1024));
    }

    /**
     * Lazily runs the same folder checks if applyOptions has not run yet; the result may be null
     * when the context has no cache dir and external storage is not usable.
     */
    public static File getCacheDir() {
        if (cacheDir == null) {
            if (diskCacheFactory == null) {
                diskCacheFactory = new CacheDirFactory(OrangeApplication.getInstance());
            }
            cacheDir = diskCacheFactory.getCacheDirectory();
        }

        return cacheDir;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Hands FunUrlLoader's factory to the registry for the GlideUrl-to-InputStream pairing.
        registry.b(GlideUrl.class, InputStream.class, new FunUrlLoader.Factory());
    }

    private static class CacheDirFactory implements DiskLruCacheFactory.CacheDirectoryGetter {
        private Context context;
        /**
         * Set here and never reassigned, so the null branches below are not taken and images
         * always go into this subfolder.
         */
        private String cacheName = "image_manager_disk_cache";

        public CacheDirFactory(Context ctx) {
            this.context = ctx;
        }

        @Nullable
        private File getInternalCacheDir() {
            File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                return null;
            }

            return cacheName != null ? new File(cacheDir, cacheName) : cacheDir;
        }

        @Override
        public File getCacheDirectory() {
            // An internal folder that already exists wins at once, so after it is created the
            // choice stays internal; otherwise each failed check returns the internal path, which
            // may not exist yet or may be null.
            File intCache = getInternalCacheDir();
            if (intCache != null && intCache.exists()) {
                return intCache;
            }

            if (!DeviceUtils.canUseSdcard()) {
                Log.w("TvGlideModule", "can not use sdcard for tv.com.bumptech.glide!");
                return  intCache;
            }

            if (isSpecialDevice()) {
                Log.w("TvGlideModule", "isSpecialDeviceModel!");
                return intCache;
            }

            if (!isExternalStorageReady()) {
                Log.w("TvGlideModule", "checkExternalStorage fail!");
                return intCache;
            }

            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null ||!externalCacheDir.exists() || !externalCacheDir.canWrite()) {
                Log.w("TvGlideModule", "External cache dir is null or can't write!");
                return intCache;
            }

            if (externalCacheDir.exists() && isDirReadOnly(externalCacheDir)) {
                Log.w("TvGlideModule", "External cache dir is read only!");
                return intCache;
            }

            // On a fresh install with the internal subfolder missing and every check passing, the
            // result is the external cache dir plus image_manager_disk_cache.
            Log.i("TvGlideModule", "Use external cache dir:" + externalCacheDir);
            // use the external cache dir if all check ok
            return cacheName != null ? new File(externalCacheDir, cacheName) : externalCacheDir;
        }

        private boolean isSpecialDevice() {
            String devModel = Build.BRAND + "_" + Build.MODEL;
            // Brand and model are joined with an underscore and compared ignoring case; for
            // example brand MStar with model V43SD160 gives MStar_V43SD160 and forces the internal
            // folder.
            return ("MStar_V43SD160".equalsIgnoreCase(devModel)
                    || "MStar_C32KD110".equalsIgnoreCase(devModel));
        }

        private boolean isExternalStorageReady() {
            String externalStorageState = "";
            // If the state query throws either caught error, the state stays empty, which is not
            // MEDIA_MOUNTED, so storage counts as not ready and the permission check is skipped.
            try {
                externalStorageState = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
            } catch (IncompatibleClassChangeError e) {
            }

            Log.d("TvGlideModule", "externalStorageState:" + externalStorageState);
            return (Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasWritePermission(context));
        }

        private boolean hasWritePermission(Context context) {
            String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            int res = context.checkCallingOrSelfPermission(permission);
            Log.d("TvGlideModule", "checkCallingOrSelfPermission: " + res);
            return res == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Only an exception marks the folder read-only; createNewFile returning false for an
         * existing test file does not, and a missing folder reports false.
         */
        public boolean isDirReadOnly(File dir) {
            boolean readOnly = false;
            if (dir.exists()) {
                File testFile = null;
                try {
                    testFile = new File(dir, "write_test.txt");
                    testFile.createNewFile();
                    if (testFile.exists()) {
                        testFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    readOnly = true;
                }
            }

            return readOnly;
        }

    }
}
