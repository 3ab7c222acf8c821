package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The ad infos kept on this device between requests, by cache key; an info that is not kept
 * gives an empty answer.
 */
public class AdDataSource implements IAdData<String> {
    private static final AdDataSource INSTANCE = new AdDataSource();
    private final Map<String, AdResult> mStore = new HashMap<String, AdResult>();

    public static AdDataSource getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized Observable<? extends AdResult> getAdInfo(@NonNull IVideoDataParams<String> params) {
        AdResult result = mStore.get(params.cacheKey());
        return result == null ? Observable.<AdResult>empty() : Observable.just(result);
    }

    @Override
    public synchronized void invalid(@NonNull IVideoDataParams params) {
        // AdRepositoryData hands on a null params too (on video start), which clears every kept info.
        if (params == null) {
            mStore.clear();
            return;
        }
        mStore.remove(params.cacheKey());
    }

    @Override
    public synchronized void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult data) {
        mStore.put(params.cacheKey(), data);
    }
}
