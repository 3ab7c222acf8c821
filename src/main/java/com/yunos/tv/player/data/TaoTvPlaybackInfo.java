/*
 * Reads playback fields from the JSON object supplied by the PlaybackInfo base class: video and ad
 * play info, ad URL, token, ad field id, pause URI, ad definition and position, and a charge flag.
 * Each getter fetches that object afresh on every call. When the object is null or the key is
 * absent, a getter falls back to an empty string, 0 or false. The has* checks test the string
 * getters for emptiness.
 */
package com.yunos.tv.player.data;

import android.text.TextUtils;

import com.yunos.tv.player.top.PlaybackInfo;

import org.json.JSONObject;

public class TaoTvPlaybackInfo extends PlaybackInfo {

    /**
     * Keys looked up in the JSON object; every getter reads them through opt* calls, so a missing
     * key yields a default instead of throwing.
     */
    public static final String TAG_VIDEO_PLAY_INFO = "video_play_info";
    public static final String TAG_AD_VIDEO_URL = "ad_url";
    public static final String TAG_AD_PLAY_INFO = "ad_play_info";
    public static final String TAG_TOKEN = "token";
    public static final String TAG_AD_FILED_ID = "ad_filed_id";
    public static final String TAG_PAUSE_URI = "pause_uri";
    public static final String TAG_AD_DEFINITION = "ad_definition";
    public static final String TAG_AD_POSITION = "ad_position";
    public static final String TAG_CHARGE = "charge";

    protected static final String TAG = TaoTvPlaybackInfo.class.getSimpleName();

    public TaoTvPlaybackInfo() throws Exception {
        super();
    }

    public TaoTvPlaybackInfo(String data) throws Exception {
        super(data);
    }

    public String getVideoPlayInfo() {
        JSONObject data = getJSONObject();
        return data == null ? "" : data.optString(TAG_VIDEO_PLAY_INFO);
    }

    public String getAdVideoUrl() {
        JSONObject data = getJSONObject();
        return data == null ? "" : data.optString(TAG_AD_VIDEO_URL);
    }

    public String getAdPlayInfo() {
        JSONObject data = getJSONObject();
        return data == null ? "" : data.optString(TAG_AD_PLAY_INFO);
    }

    @Override
    public String getToken() {
        JSONObject data = getJSONObject();
        return data == null ? "" : data.optString(TAG_TOKEN);
    }

    /**
     * True only for a non-empty ad URL; getAdVideoUrl turns a null object or a missing key into an
     * empty string, so both count as absent.
     */
    public boolean hasAdVideoUrl() {
        if (!TextUtils.isEmpty(getAdVideoUrl())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasAdPlayInfo() {
        if (!TextUtils.isEmpty(getAdPlayInfo())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasVideoPlayInfo() {
        if (!TextUtils.isEmpty(getVideoPlayInfo())) {
            return true;
        } else {
            return false;
        }
    }

    public String getAdFiledId() {
        JSONObject data = getJSONObject();
        return data == null ? "" : data.optString(TAG_AD_FILED_ID);
    }

    public String getPauseUri() {
        JSONObject data = getJSONObject();
        return data == null ? "" : data.optString(TAG_PAUSE_URI);
    }

    public int getADDefinition() {
        JSONObject data = getJSONObject();
        return data == null ? 0 : data.optInt(TAG_AD_DEFINITION);
    }

    public int getADPosition() {
        JSONObject data = getJSONObject();
        return data == null ? 0 : data.optInt(TAG_AD_POSITION);
    }

    /**
     * optBoolean gives false for a missing key and also accepts the strings "true" or "false"
     * stored under that key.
     */
    public boolean isCharge() {
        JSONObject data = getJSONObject();
        return data == null ? false : data.optBoolean(TAG_CHARGE);
    }

    /**
     * 获取暂停广告参数.
     * @return 广告参数
     */
    @Override
    public String getPauseAdParams() {
        // Unlike the other getters, this one uses null as the fallback, so a missing key or a null
        // object gives null rather than an empty string and callers must null-check it.
        JSONObject data = getJSONObject();
        return data == null ? null : data.optString("pause_ad_params", null);
    }

    /**
     * Decides ad presence from the ad_filed_id value, not from the ad URL, so it can disagree with
     * hasAdVideoUrl.
     */
    public boolean hasAdVideo() {
        return !TextUtils.isEmpty(getAdFiledId());
    }

}
