package com.youku.aliplayer.mergeurl;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.params.AdUrlItem;
import com.youku.aliplayer.mergeurl.params.MergedUrl;

import java.util.List;

/**
 * Merges ad and video URLs off the caller's thread. Results arrive only through Callback.
 */
public interface AliPlayerMergeUrl {

    /**
     * 调用AliPlayerMergeUrl进行广告和视频地址拼接
     * 。需要传ID、拼接地址、时长等相关参数，详见{@link AdUrlItem AdUrlItem}。
     * 结果通过{@link Callback Callback}返回。
     */
    void mergeListUrl(List<AdUrlItem> urls) throws AliPlayerException;

    /**
     * 拼接过程的回调
     */
    interface Callback {
        /**
         * 广告和视频地址拼接成功回调
         *
         * @param url 拼接好的Url
         */
        void onMergeOk(MergedUrl url);

        /**
         * 广告和视频地址拼接失败回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误消息
         */
        void onMergeFailed(int errorCode, String errorMsg);
    }

    /**
     * Drops pending result deliveries. Call it when the owner no longer wants callbacks.
     */
    void release();
}
