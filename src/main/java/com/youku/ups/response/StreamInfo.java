package com.youku.ups.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamInfo{

    public String m3u8Url;
    public String m3u8UrlBackup;
    public String streamType;
    public String logo;
    public String mediaType;
    public int millisecondsVideo;
    public int millisecondsAudio;
    public long size;
    /**
     * A missing width reads as 0, which passes any StreamFilter rule with a non-negative maxWidth.
     */
    public int width;
    public int height;
    public String channelType;
    public String audioLang;
    public String subtitleLang;
    public String drmType;
    /**
     * Stays null when the JSON has no stream_ext object.
     */
    public StreamExt streamExt;
    public String encryptRServer;
    /**
     * Stays null without a segs array; StreamFilter may also set it to null for H265 streams.
     */
    public List<StreamSegInfo> segs;

    /**
     * An inner, non-static class, so each instance belongs to a StreamInfo; fromJson below creates
     * it through the enclosing object.
     */
    public class StreamExt {
        public String copyrightKey;
        public String hlsSubtitle;
        public String hlsTags;
        public int frameAlign;
        public String hlsLogo;
        public String uri;
        public String firstSlice;

        public void fromJson(JSONObject jsonObject)
        {
            if (jsonObject != null) {
                this.copyrightKey = jsonObject.optString("copyright_key");
                this.hlsSubtitle = jsonObject.optString("hls_subtitle");
                // hlsTags and frameAlign use camelCase keys while the others use snake_case, so
                // each spelling must be kept as is.
                this.hlsTags = jsonObject.optString("hlsTags");
                this.frameAlign = jsonObject.optInt("frameAlign");
                this.hlsLogo = jsonObject.optString("hls_logo");
                this.uri = jsonObject.optString("uri");
                this.firstSlice = jsonObject.optString("firstSlice");
            }
        }
    }

    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null) {
            this.m3u8Url = jsonObject.optString("m3u8_url");
            this.m3u8UrlBackup = jsonObject.optString("m3u8_url_backup");
            this.streamType = jsonObject.optString("stream_type");
            this.logo = jsonObject.optString("logo");
            this.mediaType = jsonObject.optString("media_type");
            this.millisecondsVideo = jsonObject.optInt("milliseconds_video");
            this.millisecondsAudio = jsonObject.optInt("milliseconds_audio");
            // optLong reads into a long field, so size keeps the full long range.
            this.size = jsonObject.optLong("size");
            this.width = jsonObject.optInt("width");
            this.height = jsonObject.optInt("height");
            this.channelType = jsonObject.optString("channel_type");
            this.audioLang = jsonObject.optString("audio_lang");
            this.subtitleLang = jsonObject.optString("subtitle_lang");
            this.drmType = jsonObject.optString("drm_type");
            this.encryptRServer = jsonObject.optString("encryptR_server");
            // streamExt is assigned only when the block is present, so a second fromJson call
            // without one keeps the earlier block; segs behaves the same way.
            JSONObject jsonObject1 = jsonObject.optJSONObject("stream_ext");
            if (jsonObject1 != null) {
                streamExt = new StreamExt();
                streamExt.fromJson(jsonObject1);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("segs");
            if(jsonArray != null){
                int segSize = jsonArray.length();
                this.segs = new ArrayList<StreamSegInfo>();
                for (int i = 0; i < segSize; ++i){
                    // A non-object element gives null here, which fromJson ignores, so a default
                    // StreamSegInfo is still added and segs keeps the array's length.
                    JSONObject object = jsonArray.optJSONObject(i);
                    StreamSegInfo streamSegInfo = new StreamSegInfo();
                    streamSegInfo.fromJson(object);
                    this.segs.add(streamSegInfo);
                }
            }
        }
    }

    public String getAudioLang() {
        return audioLang;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public String getM3u8UrlBackup() {
        return m3u8UrlBackup;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }
    /** The stream's type, which names its resolution. */
    public String getRatType() {
        return streamType;
    }

    /** The key data of a copyright-protected stream. */
    public static class CopyrightInfo {
        public String key;
    }

    /** The key data of a DRM stream. */
    public static class DrmInfo {
        public String key;
    }

    /**
     * These key holders are not filled by fromJson.
     */
    public CopyrightInfo copyrightInfo;
    public DrmInfo drmInfo;
    public String r2;

    // The play url, name and length under the names the url provider uses; fromJson does not set
    // them, the provider does.
    public String streamName;
    public String url;
    public int milliseconds;

    /**
     * Falls back only when url is null, not when it is empty; with url unset and m3u8Url cleared
     * by StreamFilter, this returns null.
     */
    public String getUrl() {
        return url != null ? url : m3u8Url;
    }

    public String getLanguage() {
        return audioLang;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getBackupUrl() {
        return m3u8UrlBackup;
    }
}
