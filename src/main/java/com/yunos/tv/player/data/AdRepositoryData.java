/*
 * Combines an in-memory cache with a local and a remote IAdData source to answer ad lookups keyed
 * by the params' cacheKey. getAdInfo returns a memory hit at once. Otherwise it tries the local
 * source first and the remote one only if the local completes without a value, keeping the first
 * result. Results that pass through are put in the memory cache when preloading is enabled, and
 * remote results are also handed to the local source to save. Entries expire after five minutes,
 * both through the expiring map and through each entry's own age check.
 */
package com.yunos.tv.player.data;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

@SuppressWarnings("rawtypes")
public class AdRepositoryData implements IAdData<String> {
    public static final String TAG = "AdRepositoryData";
    /**
     * Five minutes in milliseconds (300,000). It is compared against SystemClock.elapsedRealtime,
     * so wall-clock changes do not affect it.
     */
    private static final long CACHE_EXPIRED_DURATION = 5 * 60 * 1000;
    
    @NonNull
    private final IAdData localData;
    @NonNull
    private final IAdData remoteData;
    /**
     * When false, results are still returned but never stored in memory, so every call goes back
     * to the sources.
     */
    private boolean preloadEnabled = true;

    @Nullable
    private static AdRepositoryData instance = null;

    @NonNull
    @VisibleForTesting
    private Map<String, CacheEntry> memoryCache;

    /**
     * The arguments matter only on the first call. Later calls return the existing instance with
     * its original sources.
     */
    public static AdRepositoryData getInstance(@NonNull IAdData remoteData, @NonNull IAdData localData) {
    	if (null == instance) {
    		synchronized (AdRepositoryData.class) {
    			if (null == instance) {
    				instance = new AdRepositoryData(remoteData, localData);
    			}
    		}
    	}
    	return instance;
    }
    
    private AdRepositoryData(@NonNull IAdData remoteData, @NonNull IAdData localData) {
        this.remoteData = remoteData;
        this.localData = localData;
        // The map drops entries after five minutes on its own, and getCacheEntry also checks each
        // entry's age, so either check can evict an entry.
        memoryCache = ExpiringMap.builder().expiration(5L, TimeUnit.MINUTES).build();
    }

    public void setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
    }

    @VisibleForTesting
 	boolean testCacheHit = false;
    
    @Override
    public Observable<AdResult<AdInfoWrapper>> getAdInfo(@NonNull final IVideoDataParams<String> params) {
        Preconditions.checkNotNull(params);
        
        Observable<AdResult<AdInfoWrapper>> adObServer = null;
        final CacheEntry cacheEntry = getCacheEntry(params.cacheKey());
        if (null != cacheEntry) {
            SLog.d("AdRepositoryData", "cache hit: getAdInfo " );
            // Code 0 marks a memory hit, as opposed to 2 from the remote source.
            adObServer =  Observable.just(new AdResult<AdInfoWrapper>(cacheEntry.getAd(), 0));
            SLog.d("AdRepositoryData", "cache hit: getAdInfo result" );
        } else {
            SLog.d("AdRepositoryData", "not cache hit: getAdInfo " );
            // concat subscribes to the remote source only after the local one completes, and
            // firstElement disposes the rest once a value arrives. If both sources complete empty,
            // the returned Observable completes empty; a remote error reaches the subscriber.
            adObServer = Observable.concat(getLocalAdInfo(params), remoteData.getAdInfo(params).map(toSaveFunction(params))).firstElement().toObservable();
        }
        return adObServer;
    }
    
    private Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>> toSaveFunction(@NonNull final IVideoDataParams<String> params) {
        return new Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>>() {

            @Override
            public AdResult<AdInfoWrapper> apply(AdResult<AdInfoWrapper> videoInfoReused) throws Exception {
                // Saves to the local source before the memory cache, so that once the memory entry
                // expires, the local source can still supply the ad.
                localData.saveAdInfo(params, videoInfoReused);
                putInMemCache(videoInfoReused.data, params.cacheKey());
                return videoInfoReused;
            }
        };
    }
    
    @Override
    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult metaInfo) {
        Preconditions.checkNotNull(metaInfo);
        
        localData.saveAdInfo(params, metaInfo);
        remoteData.saveAdInfo(params, metaInfo);
    }
    
    @Override
    public void invalid(@Nullable IVideoDataParams params) {
        String key = (params == null) ? "" : params.cacheKey();

        // Empties the whole memory cache regardless of params; the key is used only in the log
        // line.
        memoryCache.clear();

        if (memoryCache != null) {
            SLog.d(TAG, "invalid AdData params = " + key + " containsKey = " + memoryCache.containsKey(key));
        }

        localData.invalid(params);
        remoteData.invalid(params);
    }
    
    @Nullable
    private CacheEntry getCacheEntry(@NonNull String key) {
        Preconditions.checkNotNull(key);
        CacheEntry cacheEntry = memoryCache.get(key);
        // Example: an entry created at elapsedRealtime 1,000,000 is still fresh at 1,299,999 (age
        // 299,999 ms). At 1,300,000 its age equals the limit, so the entry is removed and null is
        // returned.
        if (cacheEntry != null && !cacheEntry.isFresh(SystemClock.elapsedRealtime())) {
            memoryCache.remove(key);
            cacheEntry = null;
        }
        
        return cacheEntry;
    }
    
    /**
     * Returns null on a miss or when the entry is stale; a stale entry is also removed as a side
     * effect.
     */
    public AdInfoWrapper getCachedAd(@NonNull String key) {
        CacheEntry cacheEntry = getCacheEntry(key);
        return cacheEntry != null ? cacheEntry.getAd() : null;
    }
    
    private Observable<AdResult<AdInfoWrapper>> getLocalAdInfo(@NonNull final IVideoDataParams<String> params) {
        
        // Local results are only copied into memory, never saved back to the local source.
        return localData.getAdInfo(params).map(new Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>>() {

            @Override
            public AdResult<AdInfoWrapper> apply(@NonNull AdResult<AdInfoWrapper> dataResult) throws Exception {
                putInMemCache(dataResult.data, params.cacheKey());
                return dataResult;
            }
        });
    }
    
    private void putInMemCache(@NonNull AdInfoWrapper adInfo, String key) {
        SLog.d(TAG, "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : " + preloadEnabled);
        
        if (preloadEnabled) {
            memoryCache.put(key, new CacheEntry(adInfo));
        }
    }
    
    private static class CacheEntry {
        private AdInfoWrapper ad;
        private long createdAt;

        private CacheEntry(AdInfoWrapper ad) {
            this.createdAt = SystemClock.elapsedRealtime();
            this.ad = ad;
        }

        private boolean isFresh(long now) {
            boolean result = now - this.createdAt < CACHE_EXPIRED_DURATION;
            SLog.d(TAG, "ad _checkHit result : " + result);
            return result;
        }

        private AdInfoWrapper getAd() {
            return this.ad;
        }
    }
}
