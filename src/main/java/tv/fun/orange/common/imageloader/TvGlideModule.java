/*
 * Configures Glide for the app: a shared source executor, memory-cache and bitmap-pool sizes
 * chosen by device class, default request options, a 100 MiB disk cache, and FunUrlLoader for URL
 * fetches. The disk-cache location comes from DiskCacheDirectory, created lazily and shared with
 * getCacheDir through static fields, so either applyOptions or getCacheDir may create it first.
 * DiskCacheDirectory prefers the app's internal cache subdirectory and turns to external storage
 * only when the internal one is missing and a chain of device, storage, permission and write
 * checks all pass.
 */
package tv.fun.orange.common.imageloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;

import tv.fun.com.funnet.imageload.FunUrlLoader;
import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.R;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;

public class TvGlideModule extends AppGlideModule  {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; the int product fits in int range before it is
     * widened to long.
     */
    public static final long DISK_CACHE_SIZE = 100 * 1024 * 1024; //100M

    /**
     * Static, so one pool is created when the class loads and is handed to Glide in applyOptions;
     * its thread count is left to GlideExecutor.calculateBestThreadCount.
     */
    public static GlideExecutor executor = GlideExecutor.newSourceExecutor(
            GlideExecutor.calculateBestThreadCount(),
            "glide_executor",
            new GlideExecutor.UncaughtThrowableStrategy() {
                @Override
                public void handle(Throwable t) {
                    // uncaught errors of the executor are ignored
                }
            });

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from loading modules declared in the manifest.
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogLevel(Log.DEBUG);
        builder.setSourceExecutor(executor);
        // The checks run in order, so a device that is both large-cache and low-memory gets the 10
        // MiB memory cache and 20 MiB pool; when no branch matches, Glide keeps its own default
        // sizes.
        if (DevicesStrategy.isLargeCacheDevice()) {
            builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024L));
            builder.setBitmapPool(new LruBitmapPool(20 * 1024 * 1024L));
        } else if (DevicesStrategy.isLowMemoryDevice()) {
            builder.setMemoryCache(new LruResourceCache(6 * 1024 * 1024L));
            builder.setBitmapPool(new LruBitmapPool(6 * 1024 * 1024L));
        } else if (GlobalConfig.crashReportEnabled) {
            builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024L));
            builder.setBitmapPool(new LruBitmapPool(10 * 1024 * 1024L));
        }
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel; DATA caches the
        // fetched source bytes rather than transformed results, so transformations such as
        // rounding run again on each decode.
        com.bumptech.glide.request.RequestOptions defaultOptions = new com.bumptech.glide.request.RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false)
                .dontAnimate()
                .placeholder(R.drawable.placeholder);
        // This device model overrides the skipMemoryCache(false) set just above.
        if ("anhuiyidong_orange".equals(GlobalConfig.deviceModel)) {
            defaultOptions.skipMemoryCache(true);
        }
        builder.setDefaultRequestOptions(defaultOptions);
        // The static getter and directory are reused if getCacheDir already created them, so both
        // paths resolve the same location.
        if (cacheDirectoryGetter == null) {
            cacheDirectoryGetter = new DiskCacheDirectory(GlobalApplication.getApplication());
        }
        if (cacheDir == null) {
            // DiskLruCacheFactory receives the getter itself, not this stored File.
            cacheDir = cacheDirectoryGetter.getCacheDirectory();
        }
        builder.setDiskCache(new DiskLruCacheFactory(cacheDirectoryGetter, DISK_CACHE_SIZE));
    }

    private static DiskCacheDirectory cacheDirectoryGetter = null;
    private static File cacheDir = null;

    public static File getCacheDir() {
        // The first call resolves and stores the directory; later calls return the stored File
        // even if storage conditions have changed since.
        if (cacheDir == null) {
            if (cacheDirectoryGetter == null) {
                cacheDirectoryGetter = new DiskCacheDirectory(GlobalApplication.getApplication());
            }
            cacheDir = cacheDirectoryGetter.getCacheDirectory();
        }
        return cacheDir;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Routes every GlideUrl fetch through FunUrlLoader.
        registry.replace(GlideUrl.class, InputStream.class, new FunUrlLoader.Factory());
    }

    private static class DiskCacheDirectory implements DiskLruCacheFactory.CacheDirectoryGetter {
        private String diskCacheName = "image_manager_disk_cache";
        private Context context;

        public DiskCacheDirectory(Context context) {
            this.context = context;
        }

        @Nullable
        private File resolveCacheDir() {
            // A null root makes this return null, which getCacheDirectory treats the same as a
            // missing directory.
            File cacheDir = context.getCacheDir();
            if (cacheDir == null) {
                return null;
            }
            if (diskCacheName != null) {
                return new File(cacheDir, diskCacheName);
            }
            return cacheDir;
        }

        @Override
        public File getCacheDirectory() {
            File cacheDir = resolveCacheDir();
            // The internal subdirectory is returned as soon as it exists; otherwise external
            // storage is tried, and if any check below fails, the internal path is still returned,
            // even when it is null or not yet created.
            if (cacheDir == null || !cacheDir.exists()) {
                // Each failing check only logs; control then reaches the final return of the
                // internal path.
                if (GlobalConfig.crashReportEnabled && "3334".equals(DeviceUtil2.getChannel())) {
                    Log.w("TvGlideModule", "northwind sdk mode can not use sdcard!");
                } else if(!DevicesStrategy.isSdcardAllowed()){
                    Log.w("TvGlideModule", "can not use sdcard for tv.com.bumptech.glide!");
                } else if (isSpecialDevice()) {
                    Log.w("TvGlideModule", "isSpecialDeviceModel!");
                } else if (!isExternalStorageMounted()) {
                    Log.w("TvGlideModule", "checkExternalStorage fail!");
                } else {
                    File tempCacheDir = context.getExternalCacheDir();
                    if (tempCacheDir != null
                            && tempCacheDir.exists()
                            && tempCacheDir.canWrite()) {

                        if (tempCacheDir.exists()) {
                            // canWrite is not relied on alone; a real file creation is attempted
                            // as well.
                            if (isCacheDirReadOnly(tempCacheDir)) {
                                Log.w("TvGlideModule", "External cache dir is read only!");
                                return cacheDir;
                            }
                        }
                        
                        Log.i("TvGlideModule", "Use external cache dir:" + tempCacheDir);
                        if (diskCacheName != null) {
                            return new File(tempCacheDir, diskCacheName);
                        }
                        return tempCacheDir;
                    } else {
                        Log.w("TvGlideModule", "External cache dir is null or can't write!");
                    }
                }
            }
            return cacheDir;
        }

        private boolean isSpecialDevice() {
            String curDevice = Build.BRAND + "_" + Build.MODEL;
            // Compares BRAND_MODEL case-insensitively against two fixed values; a match keeps this
            // device off external storage.
            return "MStar_V43SD160".equalsIgnoreCase(curDevice) ||
                    "MStar_C32KD110".equalsIgnoreCase(curDevice);
        }

        private boolean isExternalStorageMounted() {
            String externalStorageState = "";
            try {
                externalStorageState = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
                // state stays empty and counts as not mounted
            } catch (IncompatibleClassChangeError e) {
                // state stays empty and counts as not mounted
            }

            Log.d("TvGlideModule", "externalStorageState:" + externalStorageState);
            // Requires both a MEDIA_MOUNTED state and the WRITE_EXTERNAL_STORAGE permission
            // granted to this process or its caller.
            return Environment.MEDIA_MOUNTED.equals(externalStorageState)
                    && hasWritePermission(context);
        }

        private boolean hasWritePermission(final Context context) {
            int permission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d("TvGlideModule", "checkCallingOrSelfPermission: " + permission);
            return (permission == PackageManager.PERMISSION_GRANTED);
        }

        public boolean isCacheDirReadOnly(File cacheDir) {
            // Returns true only when creating the probe file throws; if createNewFile returns
            // false or the file cannot be deleted, the result is still false.
            boolean has_write = false;
            if(cacheDir.exists()) {
                File file;
                try {
                    file = new File(cacheDir,"write_test.txt");
                    file.createNewFile();
                    if(file.exists()){
                        file.delete();
                        has_write = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    has_write = true;
                }
            }
            return has_write;
        }
    }
}
