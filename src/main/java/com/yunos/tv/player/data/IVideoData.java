/*
 * Declares a video info source that emits VideoResult values through an RxJava Observable, with a
 * flag to force a refresh, plus calls to save or invalidate results per parameter set and to
 * report AtcLogRecord entries.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.UpsRequestCase;

import io.reactivex.Observable;
import com.yunos.tv.player.entity.YoukuVideoInfo;

public interface IVideoData<T> {

    Observable<? extends VideoResult> getVideoInfo(@NonNull IVideoDataParams<T> params, boolean forceRefresh);

    void invalid(@NonNull IVideoDataParams params);

    void reportAtcVVLog(UpsRequestCase requestCase, AtcLogRecord atcLogRecord);

    void reportAtcLog(@NonNull AtcLogType type, AtcLogRecord atcLogRecord);

    void saveVideoInfo(@NonNull IVideoDataParams params, @NonNull VideoResult data);

    /**
     * Wraps any object in a Throwable; getSource hands it back unchanged.
     */
    static class VideoError extends Throwable {
        Object object = null;

        VideoError(Object object) {
            this.object = object;
        }

        public Object getSource() {
            return object;
        }
    }

    public static class VideoResult<K> {

        /**
         * VideoResult has memory, local and remote source codes, matching the first three codes of
         * AdResult.
         */
        public static final int SOURCE_MEMORY = 0;
        public static final int SOURCE_LOCAL = 1;
        public static final int SOURCE_REMOTE = 2;

        public VideoResult(K data, int source) {
            this.data = data;
            this.source = source;
        }

        public int source;
        public K data;


    }

}
