/*
 * Declares an ad source that returns AdResult values through an RxJava Observable for given
 * request parameters, alongside calls to save and invalidate results for those parameters.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import com.yunos.tv.player.top.AdInfoWrapper;

public interface IAdData<T> {

    Observable<? extends AdResult> getAdInfo(@NonNull IVideoDataParams<T> params);

    void invalid(@NonNull IVideoDataParams params);

    void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult data);

    /**
     * Wraps any object in a Throwable, which getSource hands back.
     */
    static class AdError extends Throwable {
        AdError(Object object) {
            this.object = object;
        }

        Object object = null;

        public Object getSource() {
            return object;
        }
    }

    public static class AdResult<K> {

        /**
         * Source codes tell where an AdResult came from; SOURCE_UPS exists only here, not in
         * VideoResult.
         */
        public static final int SOURCE_MEMORY = 0;
        public static final int SOURCE_LOCAL = 1;
        public static final int SOURCE_REMOTE = 2;
        public static final int SOURCE_UPS = 3;

        public AdResult(K data, int source) {
            this.data = data;
            this.source = source;
        }

        public int source;
        public K data;

        public AdInfoWrapper result;
    }

}
