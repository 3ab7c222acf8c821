/*
 * Serves video info for UPS parameters from three tiers: an in-memory map with a ten-minute
 * lifetime, a local source and a remote source, the last two fixed on first construction.
 * getVideoInfo answers from memory when asked to and a live entry exists. Otherwise it tries the
 * local source and falls back to the remote one, copying remote results into the local store and
 * any result into memory. Memory writes happen only after setNeedPreload(true), and invalid
 * empties the map before forwarding to both sources.
 */
package com.yunos.tv.player.data;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

/**
 * FileName: CachedVideoData
 */
public class CachedVideoData implements IVideoData<UpsParams> {
    public static final String TAG = CachedVideoData.class.getSimpleName();

    /**
     * Lifetime of a memory entry, used both for the map's own expiry, which is fixed when the map
     * is built, and for the age check in CacheEntry.checkHit.
     */
    private static int CACHE_EXPIRE_MINUTES = 10;

    /**
     * Gates every memory-cache write; while false, lookups still read the map but nothing new is
     * put into it, so they miss.
     */
    private boolean isNeedPreload = false;

    @NonNull
    private final IVideoData remoteVideoData;

    @Nullable
    private static CachedVideoData sInstance = null;

    @NonNull
    private final IVideoData localVideoData;

    /**
     * Keyed by params.cacheKey(); the ExpiringMap drops entries ten minutes after they are put,
     * and getCachedEntry also rechecks their age.
     */
    @NonNull
    @VisibleForTesting
    private Map<String, CacheEntry> memoryCache;

    @VisibleForTesting
    boolean cacheEnabled = false;

    private CachedVideoData(@NonNull IVideoData remoteVideoData,
                            @NonNull IVideoData localVideoData) {
        this.remoteVideoData = remoteVideoData;
        this.localVideoData = localVideoData;
        memoryCache = ExpiringMap.builder().expiration(CACHE_EXPIRE_MINUTES, TimeUnit.MINUTES).build();
    }

    /**
     * Creates the shared instance on the first call only; later calls return it and ignore their
     * arguments, so the first sources stay in use.
     */
    public static CachedVideoData getInstance(@NonNull IVideoData remoteData,
                                              @NonNull IVideoData localData) {
        if (sInstance == null) {
            synchronized (CachedVideoData.class) {
                if (sInstance == null) {
                    sInstance = new CachedVideoData(remoteData, localData);
                }
            }
        }
        return sInstance;
    }

    public void setNeedPreload(boolean isNeedPreload) {
        this.isNeedPreload = isNeedPreload;
    }

    @Override
    public Observable<IVideoData.VideoResult<YoukuVideoInfo>> getVideoInfo(@NonNull IVideoDataParams<UpsParams> params, final boolean needMemData) {

        Preconditions.checkNotNull(params);
        String cacheKey = params.cacheKey();
        CacheEntry cachedEntry = null;

        // With needMemData false the map is not read at all, so stale entries are not evicted
        // here; the flag is also passed down to both sources.
        if(needMemData) {
            cachedEntry = getCachedEntry(cacheKey);
        }

        SLog.i(TAG, " current need mem data: " + needMemData + " cache data: " + cachedEntry);

        Observable<IVideoData.VideoResult<YoukuVideoInfo>> source;
        if (cachedEntry != null && needMemData) {
            SLog.d(TAG, "cache hit: getVideoInfo ");
            // 0 marks a result served from the memory cache
            source = Observable.just(new IVideoData.VideoResult<>(cachedEntry.getVideoInfo(), 0));
            SLog.d(TAG, "cache hit: getVideoInfo result");
        } else {
            SLog.d(TAG, "not cache hit: getVideoInfo ");

            // concat subscribes to the remote source only after the local one completes, and
            // firstElement keeps a single item, so a local hit means no remote request; if the
            // local source errors, that error ends the stream and remote is not tried.
            source = Observable.concat(getLocalVideoInfo(params, needMemData),
                    remoteVideoData.getVideoInfo(params, needMemData).map(createSaveFunction(params)))
                    .firstElement().toObservable();
        }
        return source;
    }

    /**
     * Wraps each remote result so it is written to the local store and then, if preloading is on,
     * to memory before passing on unchanged.
     */
    private Function<IVideoData.VideoResult<YoukuVideoInfo>, IVideoData.VideoResult<YoukuVideoInfo>> createSaveFunction(@NonNull final IVideoDataParams<UpsParams> params) {
        return new Function<IVideoData.VideoResult<YoukuVideoInfo>, IVideoData.VideoResult<YoukuVideoInfo>>() {
            @Override
            public IVideoData.VideoResult<YoukuVideoInfo> apply(IVideoData.VideoResult<YoukuVideoInfo> loadingResult) throws Exception {
                localVideoData.saveVideoInfo(params, loadingResult);
                putVideoDataInMemCache(loadingResult.data, params.cacheKey());
                return loadingResult;
            }
        };
    }

    private CachedVideoData.CacheEntry getCachedEntry(@NonNull String cacheKey) {

        Preconditions.checkNotNull(cacheKey);

        SLog.i(TAG, " cachekey: " + cacheKey);

        CacheEntry entry = memoryCache.get(cacheKey);

        // A second age check on top of the map's expiry: a stale entry is removed and treated as a
        // miss.
        if (entry != null && !entry.checkHit(SystemClock.elapsedRealtime())) {
            SLog.i(TAG, " remove cache data");
            memoryCache.remove(cacheKey);
            entry = null;
        }

        return entry;
    }

    /**
     * Synchronous memory-only lookup: returns null when the key is absent or its entry is too old,
     * in which case the entry is also removed.
     */
    public YoukuVideoInfo getCachedVideoInfo(@NonNull String cacheKey) {

        CacheEntry entry = getCachedEntry(cacheKey);

        return entry != null ? entry.getVideoInfo() : null;
    }


    /**
     * Local results are copied into memory when preloading is on, but are not written back to the
     * local store.
     */
    private Observable<IVideoData.VideoResult<YoukuVideoInfo>> getLocalVideoInfo(@NonNull final IVideoDataParams<UpsParams> params, boolean needMemData) {

        return localVideoData.getVideoInfo(params, needMemData).map(new Function<IVideoData.VideoResult<YoukuVideoInfo>, IVideoData.VideoResult<YoukuVideoInfo>>() {
            @Override
            public IVideoData.VideoResult<YoukuVideoInfo> apply(@NonNull IVideoData.VideoResult<YoukuVideoInfo> loadingResult) throws Exception {
                putVideoDataInMemCache(loadingResult.data, params.cacheKey());
                return loadingResult;
            }
        });
    }

    /**
     * 缓存VideoInfo
     */
    private void putVideoDataInMemCache(@NonNull YoukuVideoInfo videoInfo, String cacheKey) {
        SLog.d(TAG, "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : " + isNeedPreload);
        if (isNeedPreload) {
            memoryCache.put(cacheKey, new CacheEntry(videoInfo));
        }
    }

    @Override
    public void reportAtcLog(@NonNull AtcLogType type, AtcLogRecord bean) {
        if (remoteVideoData != null) {
            remoteVideoData.reportAtcLog(type, bean);
        }
    }

    @Override
    public void saveVideoInfo(@NonNull IVideoDataParams params, @NonNull IVideoData.VideoResult metaInfo) {

        // Writes go to the local store first, then to the remote source; the memory map is left as
        // it is.
        Preconditions.checkNotNull(metaInfo);
        localVideoData.saveVideoInfo(params, metaInfo);
        remoteVideoData.saveVideoInfo(params, metaInfo);
    }

    @Override
    public void invalid(@NonNull IVideoDataParams params) {

        // Clears the whole memory map, not just the entry for params, then lets both sources
        // invalidate their own data.
        if (memoryCache != null) {
            memoryCache.clear();
        }
        localVideoData.invalid(params);
        remoteVideoData.invalid(params);
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase type, AtcLogRecord bean) {
        if (remoteVideoData != null) {
            remoteVideoData.reportAtcVVLog(type, bean);
        }
    }

    private static class CacheEntry {

        private YoukuVideoInfo videoInfo;

        /**
         * Taken from elapsedRealtime, a monotonic clock, so wall-clock changes do not affect
         * expiry.
         */
        private long createdTime = SystemClock.elapsedRealtime();

        private CacheEntry(YoukuVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        private boolean checkHit(long now) {

            // The limit is 10 * 60 * 1000 = 600000 ms: an entry made at 1,000,000 ms is a hit at
            // 1,500,000 (500000 elapsed) and a miss at 1,700,000 (700000 elapsed).
            boolean result = now - createdTime < CACHE_EXPIRE_MINUTES * 60 * 1000;
            SLog.d(TAG, "checkHit result : " + result + " time : " + CACHE_EXPIRE_MINUTES);
            return now - createdTime < CACHE_EXPIRE_MINUTES * 60 * 1000;
        }

        private YoukuVideoInfo getVideoInfo(){
            return videoInfo;
        }

    }

}
