/*
 * Requests a pre-roll ad for a caller-supplied player and video, and also parses ad JSON strings
 * into AdInfo. The request builds parameters from the player and video and sends them through a
 * new RequestCenterProxy. It logs the first ad entry on success and forwards every result to the
 * caller's listener.
 */
package com.zalmefen.ad.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.AdRequestMapBuilder;
import com.zalmefen.ad.util.Logger;

import java.util.Map;

public class ExternalAdRequester {

    /**
     * @param player
     * @param videoInfo
     * @param listener
     */
    public void requestAdForExternal(IAdMediaPlayer player, VideoInfo videoInfo, IAdRequestListener listener) {
        // A fresh proxy is made on each call, so its stored caller listener is never shared
        // between requests.
        RequestCenterProxy proxy = new RequestCenterProxy();
        if (videoInfo != null) {
            Logger.debugAlt("RequestAdForExternal", "vid==" + videoInfo.vid);
        } else {
            Logger.debugAlt("RequestAdForExternal", "videoInfo==null");
        }

        // videoInfo may be null, since it is only logged above, but player is used directly here
        // and below, so it must not be null.
        Map<String, String> map = AdRequestMapBuilder.buildPreMap(player, videoInfo);
        proxy.requestAd(player.getDE(7), map, new IAdRequestListener() {
            @Override
            public void onAdRequestSuccessed(AdInfo adInfo) {

                // The size check makes sure the first entry exists before it is logged. The
                // listener is still given adInfo below, even when it is null or empty.
                if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {

                    Logger.debugAlt("RequestAdForExternal", "RS==" + adInfo.VAL.get(0).RS);
                }
                listener.onAdRequestSuccessed(adInfo);
            }

            @Override
            public void onAdRequestFailed(int code, String msg) {
                listener.onAdRequestFailed(code, msg);
                Logger.debugAlt("RequestAdForExternal", msg);
            }
        });
    }

    /**
     * Returns null when the string is null or empty, or when fastjson throws JSONException while
     * parsing.
     */
    public static AdInfo parseAdInfo(String adInfoStr) {
        AdInfo adInfo = null;
        if (!TextUtils.isEmpty(adInfoStr)) {
            try {
                adInfo = JSONObject.parseObject(adInfoStr, AdInfo.class);
            } catch (JSONException e) {
                Logger.errorWithThrowable("RequestAdForExternal", "parseAd failed.", e);
            }
        }
        return adInfo;
    }

}
