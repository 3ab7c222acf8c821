/*
 * Defines the presenter and view pairs for stream-info (UPS) requests and ad-info requests. A
 * presenter receives request params together with the view to call back. The view then receives
 * either a success result or a failure. Each view also reports whether its request is a preload.
 */
package com.yunos.tv.player.media.presenter;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.data.BaseVideoDataParams;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.top.AdInfoWrapper;

import java.io.IOException;

public interface IVideoAdContract {
    interface UpsView extends IBaseMediaView<UpsPresenter> {
        void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> result) throws IOException;

        void onUpsFail(Throwable error);

        boolean isNeedUpdate();

        boolean isPreload();
    }

    interface UpsPresenter extends IBasePresenter {

        void loadUpsVideoData(BaseVideoDataParams<UpsParams> params, UpsView v);

        void loadUpsVideoData(BaseVideoDataParams<UpsParams> params, UpsView v, boolean needUpdate);

        void reportAtcLog(AtcLogType eAtcFinish, AtcLogRecord record);

        void invalidVideoData();
    }

    interface AdvertPresenter extends IBasePresenter {

        void getAdInfo(IVideoDataParams<String> params, AdView v);

        void invalidAdData();
    }

    /**
     * AdPresenter calls onSuccess or onFail once per delivered result and detaches a replaced view
     * with setPresenter(null).
     */
    interface AdView extends IBaseMediaView<AdvertPresenter> {
        void onSuccess(IAdData.AdResult<AdInfoWrapper> adResult) throws IOException;

        void onFail(Throwable error);

        /**
         * When true, AdPresenter skips play-URL timing metrics and does not resubscribe to a
         * request already held for the same key.
         */
        boolean isPreload();
    }
}
