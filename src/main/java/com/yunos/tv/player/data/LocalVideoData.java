/*
 * A per-process map keyed by each params' cacheKey; reads, saves and removals are all synchronized
 * on the singleton, so calls from different threads take turns on the map.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The video infos kept on this device between requests, by cache key; an info that is not kept
 * gives an empty answer.
 */
public class LocalVideoData implements IVideoData<UpsParams> {
    private static final LocalVideoData INSTANCE = new LocalVideoData();
    private final Map<String, VideoResult> mStore = new HashMap<String, VideoResult>();

    public static LocalVideoData getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized Observable<? extends VideoResult> getVideoInfo(@NonNull IVideoDataParams<UpsParams> params,
                                                                      boolean forceRefresh) {
        // With forceRefresh the lookup is skipped and the caller gets an empty stream, so it has
        // to fetch fresh data; the stored entry stays in place.
        VideoResult result = forceRefresh ? null : mStore.get(params.cacheKey());
        if (result == null) {
            return Observable.empty();
        }
        // Answers a new VideoResult wrapping the stored data but tagged SOURCE_LOCAL, so consumers
        // can tell a cache hit from a network answer.
        return Observable.just(new VideoResult(result.data, VideoResult.SOURCE_LOCAL));
    }

    @Override
    public synchronized void invalid(@NonNull IVideoDataParams params) {
        mStore.remove(params.cacheKey());
    }

    /**
     * The two log-report hooks do nothing for this local source.
     */
    @Override
    public void reportAtcVVLog(UpsRequestCase requestCase, AtcLogRecord atcLogRecord) {
    }

    @Override
    public void reportAtcLog(@NonNull AtcLogType type, AtcLogRecord atcLogRecord) {
    }

    @Override
    public synchronized void saveVideoInfo(@NonNull IVideoDataParams params, @NonNull VideoResult data) {
        // A later save with the same key replaces the earlier entry.
        mStore.put(params.cacheKey(), data);
    }
}
