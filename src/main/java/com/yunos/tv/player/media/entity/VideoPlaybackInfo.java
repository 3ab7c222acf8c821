/*
 * Holds the description of one playback: main and backup addresses, alternate H.264 addresses,
 * play type, start position, identity, quality and ad flags, live-delay values, and network
 * timeout, buffer and TS-proxy settings. Each constructor passes its input to a matching
 * parseFromJson overload, one taking a Gson JsonObject and one taking raw JSON text read with
 * org.json. Both overloads assign a field only when its key is present, so absent keys leave the
 * defaults: null strings, zero ints, false booleans and a channel id of -1. The Gson overload
 * throws on a value it cannot convert, while the org.json overload coerces such values to
 * fallbacks and throws only when the text is not a JSON object. After construction the object is
 * read through getters, several of which log when debug is on or normalise values such as play
 * type, seek position and timeouts.
 */
package com.yunos.tv.player.media.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class VideoPlaybackInfo implements Serializable{

    /**
     * Fixed stream version id for Java serialization. Every non-static, non-transient field is
     * part of the serialized form, including DEBUG.
     */
    private static final long serialVersionUID = 7276396421517386106L;

    /**
     * Log tag passed to SLog by the getters and by getSeekToPos.
     */
    private static final String TAG = "VideoPlaybackInfo";

    public final static String TAG_URI = "uri";

    public final static String TAG_BACKUP_URI = "backup_uri";
	
	/**
	 * Key for the play type. isPlayLive, isPlayUrl and isPlayVod compare the stored text with "2"
	 * and "3".
	 */
	public final static String TAG_PLAY_TYPE = "play_type";

    /**
     * Key for the start position. The value is kept as text in mSeekTo and only converted to an
     * int by getSeekToPos.
     */
    public final static String TAG_START_TIME = "datasource_start_time_ms";

    public final static String TAG_VID = "video-id";

    public final static String TAG_V_NAME = "video-name";

    public final static String TAG_VIDEO_QUALITY = "video-quality";

    public final static String TAG_VIDEO_LOW_QUALITY = "video-low-url";

    public final static String TAG_VIDEO_VR_MODE = "vr-mode";

    public final static String TAG_VIDEO_AUDIO_TYPE = "audio_type";

    public final static String TAG_SOURCE_TAG = "datasource_source_tag";

    public final static String TAG_IS_AD = "is_ad";

    public final static String TAG_CHANNEL_ID = "data_channel_id";

    /**
     * This key and TAG_BUFFER_START_TIMEOUT are read as integers by both parsers and kept only
     * when positive.
     */
    public final static String TAG_SYS_BUFFER_START_TIMEOUT = "datasource_sys_bufferstart_timeout_ms";
    public final static String TAG_M3U8_TIMEOUT = "m3u8_timeout";
    public final static String TAG_CDN_TIMEOUT = "cdn_timeout";

    public final static String TAG_BUFFER_START_TIMEOUT = "datasource_bufferstart_timeout_ms";
    public final static String TAG_YOUKU_CHARGE_USE_TS_PROXY = "youku_charge_use_ts_proxy";

    /**
     * The timeout-array keys are copied as opaque strings. This class never splits or checks them,
     * so their format is whatever the JSON supplies.
     */
    public final static String TAG_M3U8_CONNECT_TIMEOUT_ARRAY = "m3u8_connect_timeout_array";
    public final static String TAG_M3U8_READ_TIMEOUT_ARRAY = "m3u8_read_timeout_array";
    public final static String TAG_M3U8_TOTAL_TIMEOUT = "m3u8_total_timeout";
    public final static String TAG_PLAY_URL_USE_TS_PROXY = "play_url_use_ts_proxy";
    public final static String TAG_PLAY_DOMAIN_CONVERT_TO_IP = "play_domain_convert_to_ip";
    public final static String TAG_TS_CONNECT_TIMEOUT_ARRAY = "ts_connect_timeout_array";

    public final static String TAG_TS_NETWORK_DETECT_TIMEOUT = "ts_network_detect_timeout";
    public final static String TAG_TS_READ_TIMEOUT_ARRAY = "ts_read_timeout_array";

    /**
     * The value under this key is itself the text of a JSON object, which getPlayerHeader turns
     * into a map on every call.
     */
    public final static String TAG_PLAYER_HEADER = "player_header_params";
    public final static String TAG_DATASOURCE_BUFFER_HIGH_BYTES = "datasource_buffer_high_bytes";
    public final static String TAG_TS_BUFFER_FORWARD_TIME = "ts_buffer_forward_time";
    public final static String TAG_PACKET_BUFFER_END_RANGE = "packet_buffer_end_range";
    public final static String TAG_VIDEO_FROM_USE_TS_PROXY = "video_from_use_ts_proxy";
    public final static String TAG_HUASU_TAOTV_USE_TS_PROXY = "huasu_taotv_use_ts_proxy";
    public final static String TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY = "system_player_use_ts_proxy";
    public final static String TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE = "system_player_use_ts_proxy_cache";
    public final static String TAG_DNA_PLAYER_TS_USE_TS_PROXY = "dna_player_use_ts_proxy";
    public final static String TAG_VIDEO_TAIL = "video-tail";
    public final static String TAG_VIDEO_DEFINITION = "video_definition";
    public final static String TAG_ERR_PLAY_RETRY_VV = "err.play.retry.vv";

    public final static String TAG_SOURCE_DRM_TYPE = "source drm Type";
    public final static String TAG_SOURCE_DRM_KEY = "source drm key";
    public final static String TAG_SOURCE_DRM_DECRYPTE = "shuttle_disable_drm_decrypt";
    public final static String TAG_CARD_VIDEO_TYPE = "card_video_type";
    public final static String TAG_H264_URI = "uri_h264";

    public final static String TAG_H264_BACKUP_URI = "backup_uri_h264";
    public final static String TAG_H264_AUTO_HLS = "uri_h264_auto_hls";

	// data source http headers tag define
    public final static String HEADER_VIDEO_QUALITY = "video-quality";
    public final static String HEADER_VIDEO_LOW_QUALITY = "video-low-url";
    /**
     * This header name is the same string as TAG_START_TIME, and the next two equal
     * TAG_BUFFER_START_TIMEOUT and TAG_SYS_BUFFER_START_TIMEOUT, so both names of each pair refer
     * to the same key.
     */
    public final static String HEADER_DATASOURCE_START_TIME_KEY = "datasource_start_time_ms";
    public final static String HEADER_BUFFER_START_TIMEOUT = "datasource_bufferstart_timeout_ms";
    public final static String HEADER_SYS_BUFFER_START_TIMEOUT = "datasource_sys_bufferstart_timeout_ms";
    public final static String HEADER_DATASOURCE_PLAYLIST_DNS_RESOLVE = "datasource_playlist_dns_resolve";
    public final static String HEADER_DATASOURCE_SEGMENT_DNS_RESOLVE = "datasource_segment_dns_resolve";

    public final static String HEADER_DATASOURCE_VIDEO_PSID = "video_psid";
    public final static String HEADER_DATASOURCE_VIDEO_NAME = "video-name";
    public final static String HEADER_DATASOURCE_VIDEO_ID = "video-id";
    public final static String HEADER_DATASOURCE_BUFFER_HIGH_TIME_KEY = "datasource_buffer_high_ms";
    public final static String HEADER_DATASOURCE_PLAYLIST_TIMEOUT_KEY = "datasource_playlist_timeout_ms";
    public final static String HEADER_DATASOURCE_SEGMENT_TIMEOUT_KEY = "datasource_segment_timeout_ms";
    public final static String HEADER_DATASOURCE_NETWORK_DETECT_TIMEOUT_KEY = "datasource_network_detect_timeout_ms";
    public final static String HEADER_DATASOURCE_PLAYLIST_TATAL_TIMEOUT_KEY = "datasource_playlist_load_timeout_ms";
    public final static String HEADER_DATASOURCE_HLS = "datasource_m3u8_proto";
    public final static String HEADER_DATASOURCE_PLAYLIST_CONNECT_ARRAY_TIMEOUT_KEY = "datasource_playlist_connect_timeout_array_ms";
    public final static String HEADER_DATASOURCE_PLAYLIST_READ_ARRAY_TIMEOUT_KEY = "datasource_playlist_read_timeout_array_ms";
    public final static String HEADER_DATASOURCE_SEGMENT_CONNECT_ARRAY_TIMEOUT_KEY = "datasource_segment_connect_timeout_array_ms";
    public final static String HEADER_DATASOURCE_SEGMENT_READ_ARRAY_TIMEOUT_KEY = "datasource_segment_read_timeout_array_ms";
    public final static String HEADER_DATASOURCE_BUFFER_END_RANGE_KEY = "datasource_bufferend_range_ms";
    public final static String HEADER_DATASOURCE_BUFFER_START_TIMEOUT_KEY = "datasource_bufferstart_timeout_ms";
    /**
     * HEADER_VIDEO_TYPE and the three live headers below also act as JSON keys: both parsers read
     * mVideoType, mLiveType, mLiveDelay and mLiveDelayMax from them.
     */
    public final static String HEADER_VIDEO_TYPE = "video_type";
    public final static String HEADER_VIDEO_TYPE_4K="h265_4k";
    public final static String HEADER_BACKUP_PLAY_URL = "datasource_url_second";
    public static final String HEADER_AUDIO_TYPE_DOLBY = "dolby";
    public final static String HEADER_DATASOURCE_SEEK_BUFFER_HIGH_MS_KEY = "datasource_seek_buffer_high_ms";
    public final static String HEADER_DATASOURCE_START_BUFFER_HIGH_MS_KEY = "datasource_start_buffer_high_ms";
    public final static String HEADER_FORCE_ALI_SELF_PLAYER_TYPE = "force_ali_self_player_type";
    public final static String HEADER_DATASOURCE_LIVE_TYPE = "datasource_live_type";
    public final static String HEADER_DATASOURCE_LIVE_DELAY = "datasource_live_delay";
    public final static String HEADER_DATASOURCE_LIVE_DELAY_MAX = "datasource_live_delay_max";

    public final static String HEADER_DECODER_OMX_SET_MAX_VALUE = "decoder_omx_set_max_value";

    /**
     * Raw address text. getUri parses it into a Uri, and getOriginUri returns it unchanged.
     */
    @SerializedName(TAG_URI)
	private String mUri;// 视频地址

    @SerializedName(TAG_BACKUP_URI)
	private String mBackupUri;// 视频地址

    @SerializedName(TAG_PLAY_TYPE)
    private String mPlayType;// 当前播放的视频类型

    /**
     * Kept as text. getSeekToPos turns it into an int and falls back to 0.
     */
    @SerializedName(TAG_START_TIME)
    private String mSeekTo;// 定位播放视频的时间点

    @SerializedName(TAG_VID)
    private String mVid;// 播放唯一ID

    @SerializedName(TAG_V_NAME)
    private String mName;// 视频名字

    @SerializedName(TAG_VIDEO_QUALITY)
    private String mVideoQuality;

    @SerializedName(TAG_VIDEO_LOW_QUALITY)
    private String mVideoLowQuality;

    /**
     * Read as an int. The Gson parser throws if the value is not numeric, while the string parser
     * falls back to 0.
     */
    @SerializedName(TAG_VIDEO_VR_MODE)
    private int mVrMode;

    @SerializedName(TAG_VIDEO_AUDIO_TYPE)
    private String mAudioType;

    /**
     * Any positive value makes isAd true. getAdIntValue exposes the raw number.
     */
    @SerializedName(TAG_IS_AD)
    private int mIsAd;

    @SerializedName(TAG_SOURCE_TAG)
    private String mSourceTag;

    /**
     * The Gson parser copies the text as given. The string parser stores the decimal form of
     * optInt, so a non-numeric value becomes "0", which getM3u8Timeout returns instead of its
     * "10000" default.
     */
    @SerializedName(TAG_M3U8_TIMEOUT)
    private String mM3u8Timout;

    @SerializedName(TAG_CDN_TIMEOUT)
    private String mCdnTimeout;

    /**
     * Null means not set. Both parsers store only a positive value as a decimal string: 3000
     * becomes "3000", and 0 or -5 becomes null.
     */
    @SerializedName(TAG_SYS_BUFFER_START_TIMEOUT)
    private String mSysBufferStartTimeout;

    @SerializedName(TAG_BUFFER_START_TIMEOUT)
    private String mBufferStartTimeout;

    /**
     * Same positive-only rule as the buffer-start timeouts. A non-positive input clears any
     * earlier value to null.
     */
    @SerializedName(TAG_TS_BUFFER_FORWARD_TIME)
    private String mTsBufferForwardTime;

    /**
     * Byte count kept as text under the same positive-only rule, e.g. 1048576 gives "1048576" and
     * 0 gives null.
     */
    @SerializedName(TAG_DATASOURCE_BUFFER_HIGH_BYTES)
    private String mDataSourceHighBytes;

    @SerializedName(TAG_TS_CONNECT_TIMEOUT_ARRAY)
    private String mTsConnectTimeoutArray;

    @SerializedName(TAG_M3U8_CONNECT_TIMEOUT_ARRAY)
    private String mM3u8ConnectTimeoutArray;

    @SerializedName(TAG_M3U8_READ_TIMEOUT_ARRAY)
    private String mM3u8ReadTimeoutArray;

    @SerializedName(TAG_TS_READ_TIMEOUT_ARRAY)
    private String mTsReadTimeoutArray;

    @SerializedName(TAG_M3U8_TOTAL_TIMEOUT)
    private String mM3u8TotalTimeout;

    /**
     * Positive-only rule as well. Both parsers read the value as an integer before storing it as
     * text.
     */
    @SerializedName(TAG_TS_NETWORK_DETECT_TIMEOUT)
    private String mTsNetworkDetectTimeout;

    @SerializedName(TAG_PLAY_DOMAIN_CONVERT_TO_IP)
    private String mPlayDomainToIP;
    
    /**
     * JSON object text, converted on each getPlayerHeader call rather than at parse time.
     */
    @SerializedName(TAG_PLAYER_HEADER)
    private String mPlayerHeader;

    @SerializedName(TAG_PACKET_BUFFER_END_RANGE)
    private String mPacketBufferEndRange;

    /**
     * These three flags are false when their key is absent. When a key is present, the string
     * parser falls back to true for the two system-player flags and to false for
     * mDnaPlayerUseTsProxy if the value is not a boolean.
     */
    @SerializedName(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)
    private boolean mSystemPlayerUseTsProxy;

    @SerializedName(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)
    private boolean mSystemPlayerUseTsProxyCache;

    @SerializedName(TAG_DNA_PLAYER_TS_USE_TS_PROXY)
    private boolean mDnaPlayerUseTsProxy;

    @SerializedName(HEADER_VIDEO_TYPE)
    private String mVideoType;

    @SerializedName(HEADER_DATASOURCE_LIVE_TYPE)
    private int mLiveType;

    @SerializedName(HEADER_DATASOURCE_LIVE_DELAY)
    private int mLiveDelay;

    @SerializedName(HEADER_DATASOURCE_LIVE_DELAY_MAX)
    private int mLiveDelayMax;

    @SerializedName(TAG_VIDEO_TAIL)
    private int mVideoTail;

    @SerializedName(TAG_VIDEO_DEFINITION)
    private int mVideoDefinition;

    /**
     * Read once per instance while the field initializers run. Later changes to the debug setting
     * do not affect existing objects. It gates logging only.
     */
    private boolean DEBUG = OTTPlayer.isDebug();

    /**
     * -1 marks an absent key. When the key exists, getAsLong replaces it, or optLong does, the
     * latter with 0 if the value is not numeric.
     */
    private long mChannelId = -1;

    private String mH264Uri = null;

    private String mH264BackUpUri = null;

    private String mH264AutoHls = null;

    /**
     * Copies each present key into its field and leaves absent keys at their current values; a
     * null res changes nothing. JsonElement getters throw on JSON null or on a value of the wrong
     * kind, e.g. "is_ad":"yes" makes getAsInt throw NumberFormatException, and that exception
     * leaves the constructor.
     */
    protected void parseFromJson(JsonObject res)
    throws Exception {
        if(res != null) {
            if(res.has(TAG_URI)) {
                mUri = res.get(TAG_URI).getAsString();
            }
            
            if(res.has(TAG_BACKUP_URI)) {
                mBackupUri = res.get(TAG_BACKUP_URI).getAsString();
            }
            
            if(res.has(TAG_PLAY_TYPE)) {
                mPlayType = res.get(TAG_PLAY_TYPE).getAsString();
            }
            if(res.has(TAG_START_TIME)){
                mSeekTo = res.get(TAG_START_TIME).getAsString();
            }
            
            if(res.has(TAG_VID)) {
                mVid = res.get(TAG_VID).getAsString();
            }
            
            if(res.has(TAG_V_NAME)) {
                mName = res.get(TAG_V_NAME).getAsString();
            }

            if (res.has(TAG_VIDEO_QUALITY)) {
                mVideoQuality = res.get(TAG_VIDEO_QUALITY).getAsString();
            }

            if (res.has(TAG_VIDEO_LOW_QUALITY)) {
                mVideoLowQuality = res.get(TAG_VIDEO_LOW_QUALITY).getAsString();
            }

            if (res.has(TAG_VIDEO_VR_MODE)) {
                mVrMode = res.get(TAG_VIDEO_VR_MODE).getAsInt();
            }

            if (res.has(TAG_VIDEO_AUDIO_TYPE)) {
                mAudioType = res.get(TAG_VIDEO_AUDIO_TYPE).getAsString();
            }

            if (res.has(TAG_IS_AD)) {
                mIsAd = res.get(TAG_IS_AD).getAsInt();
            }

            if (res.has(TAG_SOURCE_TAG)) {
                mSourceTag = res.get(TAG_SOURCE_TAG).getAsString();
            }

            if (res.has(TAG_M3U8_TIMEOUT)) {
                mM3u8Timout = res.get(TAG_M3U8_TIMEOUT).getAsString();
            }

            if (res.has(TAG_CDN_TIMEOUT)) {
                mCdnTimeout = res.get(TAG_CDN_TIMEOUT).getAsString();
            }

            if (res.has(TAG_BUFFER_START_TIMEOUT)) {
                // The value is read as an int, so a decimal string such as "2000" parses, while
                // "2s" throws. Only a positive result is kept, as text.
                int timeout = res.get(TAG_BUFFER_START_TIMEOUT).getAsInt();
                if(timeout > 0){
                    mBufferStartTimeout = String.valueOf(timeout);
                }else{
                    mBufferStartTimeout = null;
                }
            }

            if (res.has(TAG_SYS_BUFFER_START_TIMEOUT)) {
                int timeout = res.get(TAG_SYS_BUFFER_START_TIMEOUT).getAsInt();
                if(timeout > 0){
                    mSysBufferStartTimeout = String.valueOf(timeout);
                }else{
                    mSysBufferStartTimeout = null;
                }
            }

            if (res.has(TAG_TS_CONNECT_TIMEOUT_ARRAY)) {
                mTsConnectTimeoutArray = res.get(TAG_TS_CONNECT_TIMEOUT_ARRAY).getAsString();
            }

            if (res.has(TAG_TS_READ_TIMEOUT_ARRAY)) {
                mTsReadTimeoutArray = res.get(TAG_TS_READ_TIMEOUT_ARRAY).getAsString();
            }

            if (res.has(TAG_M3U8_READ_TIMEOUT_ARRAY)) {
                mM3u8ReadTimeoutArray = res.get(TAG_M3U8_READ_TIMEOUT_ARRAY).getAsString();
            }

            if (res.has(TAG_M3U8_CONNECT_TIMEOUT_ARRAY)) {
                mM3u8ConnectTimeoutArray = res.get(TAG_M3U8_CONNECT_TIMEOUT_ARRAY).getAsString();
            }

            if (res.has(TAG_M3U8_TOTAL_TIMEOUT)) {
                mM3u8TotalTimeout = res.get(TAG_M3U8_TOTAL_TIMEOUT).getAsString();
            }

            if (res.has(TAG_PLAY_DOMAIN_CONVERT_TO_IP)) {
                mPlayDomainToIP = res.get(TAG_PLAY_DOMAIN_CONVERT_TO_IP).getAsString();
            }
            
            if (res.has(TAG_PLAYER_HEADER)) {
                mPlayerHeader = res.get(TAG_PLAYER_HEADER).getAsString();
            }

            if (res.has(TAG_TS_BUFFER_FORWARD_TIME)) {
                // getAsInt on a fractional number truncates toward zero, so 0.5 gives 0 and the
                // field is cleared to null.
                int timeout = res.get(TAG_TS_BUFFER_FORWARD_TIME).getAsInt();
                if(timeout > 0){
                    mTsBufferForwardTime = String.valueOf(timeout);
                }else{
                    mTsBufferForwardTime = null;
                }
            }

            if (res.has(TAG_DATASOURCE_BUFFER_HIGH_BYTES)) {
                int size = res.get(TAG_DATASOURCE_BUFFER_HIGH_BYTES).getAsInt();
                if(size > 0){
                    mDataSourceHighBytes =  String.valueOf(size);
                }else{
                    mDataSourceHighBytes = null;
                }
            }

            if (res.has(TAG_TS_NETWORK_DETECT_TIMEOUT)) {
                int timeout = res.get(TAG_TS_NETWORK_DETECT_TIMEOUT).getAsInt();
                if(timeout > 0){
                    mTsNetworkDetectTimeout =  String.valueOf(timeout);
                }else{
                    mTsNetworkDetectTimeout = null;
                }
            }

            if (res.has(TAG_PACKET_BUFFER_END_RANGE)) {
                mPacketBufferEndRange = res.get(TAG_PACKET_BUFFER_END_RANGE).getAsString();
            }

            // For a non-boolean primitive, getAsBoolean parses the value's text, so "true" gives
            // true and the number 1 gives false.
            if (res.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)) {
                mSystemPlayerUseTsProxy = res.get(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY).getAsBoolean();
            }
            
            if (res.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)) {
                mSystemPlayerUseTsProxyCache = res.get(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE).getAsBoolean();
            }
            
            if (res.has(HEADER_VIDEO_TYPE)) {
                mVideoType = res.get(HEADER_VIDEO_TYPE).getAsString();
            }
            
            if (res.has(HEADER_DATASOURCE_LIVE_TYPE)) {
                mLiveType = res.get(HEADER_DATASOURCE_LIVE_TYPE).getAsInt();
            }
            
            if(res.has(HEADER_DATASOURCE_LIVE_DELAY)) {
                mLiveDelay = res.get(HEADER_DATASOURCE_LIVE_DELAY).getAsInt();
            }
            
            if(res.has(HEADER_DATASOURCE_LIVE_DELAY_MAX)){
                mLiveDelayMax = res.get(HEADER_DATASOURCE_LIVE_DELAY_MAX).getAsInt();
            }
            if(res.has(TAG_VIDEO_TAIL)) {
                mVideoTail = res.get(TAG_VIDEO_TAIL).getAsInt();
            }

            if (res.has(TAG_DNA_PLAYER_TS_USE_TS_PROXY)) {
                mDnaPlayerUseTsProxy = res.get(TAG_DNA_PLAYER_TS_USE_TS_PROXY).getAsBoolean();
            }

            if (res.has(TAG_VIDEO_DEFINITION)) {
                mVideoDefinition = res.get(TAG_VIDEO_DEFINITION).getAsInt();
            }

            // Overwrites the -1 default. A value that is not a number throws here, unlike the
            // string parser.
            if (res.has(TAG_CHANNEL_ID)) {
                mChannelId = res.get(TAG_CHANNEL_ID).getAsLong();
            }

            if (res.has(TAG_H264_URI)) {
                mH264Uri = res.get(TAG_H264_URI).getAsString();
            }

            if (res.has(TAG_H264_BACKUP_URI)) {
                mH264BackUpUri = res.get(TAG_H264_BACKUP_URI).getAsString();
            }
            
            if(res.has(TAG_H264_AUTO_HLS)) {
                mH264AutoHls = res.get(TAG_H264_AUTO_HLS).getAsString();
            }
        }
    }
    
    /**
     * Null or empty text leaves every default in place. Otherwise new JSONObject throws
     * JSONException when the text is malformed or is not an object, such as "[1]". The opt getters
     * never throw: optInt turns "15" into 15 and "abc" into 0.
     */
    protected void parseFromJson(String result)
    throws Exception {
        if (!TextUtils.isEmpty(result)) {
            JSONObject jObj = new JSONObject(result);
            if(jObj.has(TAG_URI)) {
                mUri = jObj.optString(TAG_URI);
            }
            if(jObj.has(TAG_BACKUP_URI)) {
                mBackupUri = jObj.optString(TAG_BACKUP_URI);
            }
            if(jObj.has(TAG_PLAY_TYPE)) {
                // Stored through optInt, so 2 and "2" both become "2". A non-numeric value becomes
                // "0", which isPlayVod counts as VOD and getPlayTypeInt returns as 0.
                mPlayType = String.valueOf(jObj.optInt(TAG_PLAY_TYPE));
            }
            if(jObj.has(TAG_START_TIME)){
                mSeekTo = jObj.optString(TAG_START_TIME);
            }
            if(jObj.has(TAG_VID)) {
                mVid = jObj.optString(TAG_VID);
            }
            if(jObj.has(TAG_V_NAME)) {
                mName = jObj.optString(TAG_V_NAME);
            }
            if (jObj.has(TAG_VIDEO_QUALITY)) {
                mVideoQuality = jObj.optString(TAG_VIDEO_QUALITY);
            }
            if (jObj.has(TAG_VIDEO_LOW_QUALITY)) {
                mVideoLowQuality = jObj.optString(TAG_VIDEO_LOW_QUALITY);
            }
            if (jObj.has(TAG_VIDEO_VR_MODE)) {
                mVrMode = jObj.optInt(TAG_VIDEO_VR_MODE, 0);
            }
            if (jObj.has(TAG_VIDEO_AUDIO_TYPE)) {
                mAudioType = jObj.optString(TAG_VIDEO_AUDIO_TYPE);
            }
            if (jObj.has(TAG_IS_AD)) {
                mIsAd = jObj.optInt(TAG_IS_AD, 0);
            }

            if (jObj.has(TAG_SOURCE_TAG)) {
                mSourceTag = jObj.optString(TAG_SOURCE_TAG);
            }

            if (jObj.has(TAG_M3U8_TIMEOUT)) {
                // Numbers are normalised through optInt, so a value such as 8000.7 is stored as
                // "8000". Missing or non-numeric content becomes "0" rather than being left empty.
                mM3u8Timout = String.valueOf(jObj.optInt(TAG_M3U8_TIMEOUT));
            }

            if (jObj.has(TAG_CDN_TIMEOUT)) {
                mCdnTimeout = String.valueOf(jObj.optInt(TAG_CDN_TIMEOUT));
            }

            if (jObj.has(TAG_BUFFER_START_TIMEOUT)) {
                // optInt falls back to 0 for a value it cannot read, and 0 then takes the clearing
                // branch, leaving the field null.
                int timeout = jObj.optInt(TAG_BUFFER_START_TIMEOUT);
                if(timeout > 0){
                    mBufferStartTimeout = String.valueOf(timeout);
                }else{
                    mBufferStartTimeout = null;
                }
            }

            if (jObj.has(TAG_SYS_BUFFER_START_TIMEOUT)) {
                int timeout = jObj.optInt(TAG_SYS_BUFFER_START_TIMEOUT);
                if(timeout > 0){
                    mSysBufferStartTimeout = String.valueOf(timeout);
                }else{
                    mSysBufferStartTimeout = null;
                }
            }

            if (jObj.has(TAG_TS_CONNECT_TIMEOUT_ARRAY)) {
                mTsConnectTimeoutArray = jObj.optString(TAG_TS_CONNECT_TIMEOUT_ARRAY);
            }

            if (jObj.has(TAG_TS_READ_TIMEOUT_ARRAY)) {
                mTsReadTimeoutArray = jObj.optString(TAG_TS_READ_TIMEOUT_ARRAY);
            }

            if (jObj.has(TAG_M3U8_READ_TIMEOUT_ARRAY)) {
                mM3u8ReadTimeoutArray = jObj.optString(TAG_M3U8_READ_TIMEOUT_ARRAY);
            }

            if (jObj.has(TAG_M3U8_CONNECT_TIMEOUT_ARRAY)) {
                mM3u8ConnectTimeoutArray = jObj.optString(TAG_M3U8_CONNECT_TIMEOUT_ARRAY);
            }

            if (jObj.has(TAG_M3U8_TOTAL_TIMEOUT)) {
                // Unlike mM3u8Timout, this value is copied as text without numeric coercion.
                mM3u8TotalTimeout = jObj.optString(TAG_M3U8_TOTAL_TIMEOUT);
            }

           if (jObj.has(TAG_PLAY_DOMAIN_CONVERT_TO_IP)) {
              mPlayDomainToIP = jObj.optString(TAG_PLAY_DOMAIN_CONVERT_TO_IP);
           }
           
           if (jObj.has(TAG_PLAYER_HEADER)) {
               mPlayerHeader = jObj.optString(TAG_PLAYER_HEADER);
           }

            if (jObj.has(TAG_TS_BUFFER_FORWARD_TIME)) {
                int timeout = jObj.optInt(TAG_TS_BUFFER_FORWARD_TIME);
                if(timeout > 0){
                    mTsBufferForwardTime = String.valueOf(timeout);
                }else{
                    mTsBufferForwardTime = null;
                }
            }

            if (jObj.has(TAG_DATASOURCE_BUFFER_HIGH_BYTES)) {
                int size = jObj.optInt(TAG_DATASOURCE_BUFFER_HIGH_BYTES);
                if(size > 0){
                    mDataSourceHighBytes =  String.valueOf(size);
                }else{
                    mDataSourceHighBytes = null;
                }
            }

            if (jObj.has(TAG_TS_NETWORK_DETECT_TIMEOUT)) {
                int timeout = jObj.optInt(TAG_TS_NETWORK_DETECT_TIMEOUT);
                if(timeout > 0){
                    mTsNetworkDetectTimeout =  String.valueOf(timeout);
                }else{
                    mTsNetworkDetectTimeout = null;
                }
            }

            if (jObj.has(TAG_PACKET_BUFFER_END_RANGE)) {
                mPacketBufferEndRange = jObj.optString(TAG_PACKET_BUFFER_END_RANGE);
            }

            if (jObj.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)) {
                // Fallback true when the value is not a boolean. optBoolean also accepts the
                // strings "true" and "false" regardless of case.
                mSystemPlayerUseTsProxy = jObj.optBoolean(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY, true);
            }
            
            if (jObj.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)) {
                mSystemPlayerUseTsProxyCache = jObj.optBoolean(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE, true);
            }

            if (jObj.has(HEADER_VIDEO_TYPE)) {
                // The explicit "" fallback means a present but unreadable value yields an empty
                // string rather than null.
                mVideoType = jObj.optString(HEADER_VIDEO_TYPE, "");
            }

            if (jObj.has(HEADER_DATASOURCE_LIVE_TYPE)) {
                mLiveType = jObj.optInt(HEADER_DATASOURCE_LIVE_TYPE, 0);
            }
            
            if(jObj.has(HEADER_DATASOURCE_LIVE_DELAY)) {
                mLiveDelay = jObj.optInt(HEADER_DATASOURCE_LIVE_DELAY, 0);
            }

            if(jObj.has(HEADER_DATASOURCE_LIVE_DELAY_MAX)){
                mLiveDelayMax = jObj.optInt(HEADER_DATASOURCE_LIVE_DELAY_MAX, 0);
            }

            if(jObj.has(TAG_VIDEO_TAIL)) {
                mVideoTail = jObj.optInt(TAG_VIDEO_TAIL, 0);
            }

            if (jObj.has(TAG_DNA_PLAYER_TS_USE_TS_PROXY)) {
                // Fallback false here, the opposite of the two system-player flags above.
                mDnaPlayerUseTsProxy = jObj.optBoolean(TAG_DNA_PLAYER_TS_USE_TS_PROXY, false);
            }

            if (jObj.has(TAG_VIDEO_DEFINITION)) {
                mVideoDefinition = jObj.optInt(TAG_VIDEO_DEFINITION, 0);
            }

            if (jObj.has(TAG_CHANNEL_ID)) {
                // optLong gives 0, not -1, when the key exists but cannot be read as a number.
                mChannelId = jObj.optLong(TAG_CHANNEL_ID);
            }

            if (jObj.has(TAG_H264_URI)) {
                mH264Uri = jObj.optString(TAG_H264_URI);
            }

            if (jObj.has(TAG_H264_BACKUP_URI)) {
                mH264BackUpUri = jObj.optString(TAG_H264_BACKUP_URI);
            }
            
            if (jObj.has(TAG_H264_AUTO_HLS)) {
                mH264AutoHls = jObj.optString(TAG_H264_AUTO_HLS);
            }
        }
    }

    /**
     * Field initializers, including DEBUG and the -1 channel id, run before this body, so the
     * parser only overwrites defaults. Any parse exception aborts construction.
     */
    public VideoPlaybackInfo(JsonObject res)
            throws Exception {
        parseFromJson(res);        
    }

    /**
     * Same order as the JsonObject constructor. Null or empty text yields an object with only
     * default values.
     */
    public VideoPlaybackInfo(String result)
            throws Exception {
        parseFromJson(result);
    }

    public long getChannelId() {
        return mChannelId;
    }

    public String getH264Uri() {
        return mH264Uri;
    }
    
    public String getH264AutoHls() {
        return mH264AutoHls;
    }

    public String getH264BackUpUri() {
        return mH264BackUpUri;
    }

	/**
	 * Returns null for null or empty text. Otherwise Uri.parse wraps the text without checking
	 * that it is a well-formed address.
	 */
	public Uri getUri(){
	    if(TextUtils.isEmpty(mUri)){
	        return null;
	        
	    }
		Uri uri = Uri.parse(mUri);
		if(DEBUG) {
			SLog.d(TAG, "DnaVideo getUri() return "+uri);
		}
		return uri;
	}
	
    public String getPlayType() {
        return mPlayType;
    }

    /**
     * Falls back to 1 when the text is null or not an integer, since parseInt throws and the catch
     * keeps the default: "2" gives 2, null gives 1, "abc" gives 1.
     */
    public int getPlayTypeInt() {
        int playType = 1;
        try {
            playType = Integer.parseInt(mPlayType);
        }catch (Throwable ex){
        }

        return playType;
    }

    /**
     * True unless the stored type is "2" or "3", so exactly one of isPlayVod, isPlayLive and
     * isPlayUrl is true for any value, null included.
     */
    public boolean isPlayVod(){
        return isPlayVod(mPlayType);
    }

    public boolean isPlayLive(){
        return "2".equals(mPlayType);
    }

    public boolean isPlayUrl(){
        return "3".equals(mPlayType);
    }

    /**
     * Any value other than "2" or "3", including null, empty text or "0", counts as VOD.
     */
    public static boolean isPlayVod(String videoType){
        if("2".equals(videoType) || "3".equals(videoType)){
            return false;
        }

        return true;
    }


	public String getOriginUri(){
		return mUri;
	}

    public String getBackupUri(){
        return mBackupUri;
    }
	
	/**
	 * Yields 0 for null, empty or non-digit text. isDigitsOnly rejects "-5" and "1.5", and a digit
	 * string beyond int range such as "9999999999" makes valueOf throw, which is logged and also
	 * gives 0.
	 */
	public int getSeekToPos(){
	    int iSeekTo = 0;
	    if(!TextUtils.isEmpty(mSeekTo)){
	        if(TextUtils.isDigitsOnly(mSeekTo)){
    	        try {
    	            iSeekTo = Integer.valueOf(mSeekTo);
    	        } catch(Exception e){
    	            SLog.w(TAG, SLog.getStackTraceString(e));
    	        }
	        }
	    }
		return iSeekTo;
	}

    public String getVideoId(){
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getVideoId() return "+mVid);
        }
		return mVid;
	}

	public String getVideoName() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getVideoName() return "+mName);
        }
		return mName;
	}

	public String getVideoQuality() {
	    if(DEBUG) {
	        SLog.d(TAG, "VideoPlaybackInfo getVideoQuality() return "+mVideoQuality);
	    }
		return mVideoQuality;
	}

    public String getVideoLowQuality() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getVideoQuality() return "+mVideoLowQuality);
        }
        return mVideoLowQuality;
    }

    public String getSourceTag() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getVideoQuality() return "+mVideoLowQuality);
        }
        return mSourceTag;
    }

    public int getVrMode() {
        return mVrMode;
    }

    public String getAudioType() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getAudioType() return "+mAudioType);
        }
        return mAudioType;
    }

    /**
     * Falls back to "10000" only for null or empty text. A stored "0" from the string parser is
     * returned as is.
     */
    public String getM3u8Timeout() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getM3u8Timeout() return "+mM3u8Timout);
        }

        if(mM3u8Timout == null || mM3u8Timout.isEmpty()){
            return "10000";
        }
        return mM3u8Timout;
    }

    /**
     * Same fallback rule as getM3u8Timeout, with the same "10000" default.
     */
    public String getCdnTimeout() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getCdnTimeout() return "+mCdnTimeout);
        }

        if(mCdnTimeout == null || mCdnTimeout.isEmpty()){
            return "10000";
        }
        return mCdnTimeout;
    }

    /**
     * No default is supplied here: null means neither parser stored a positive value.
     */
    public String getBufferStartTimeout() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getBufferStartTimeout() return "+mBufferStartTimeout);
        }

        return mBufferStartTimeout;
    }

    public String getSysBufferStartTimeout() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getSysBufferStartTimeout() return "+mSysBufferStartTimeout);
        }
        return mSysBufferStartTimeout;
    }

    /**
     * Returns the array text exactly as parsed, or null when the key was absent.
     */
    public String getTsConnectTimeoutArray() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getTsConnectTimeoutArray() return "+mTsConnectTimeoutArray);
        }
        return mTsConnectTimeoutArray;
    }

    public String getTsReadTimeoutArray() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getTsReadTimeoutArray() return "+mTsReadTimeoutArray);
        }
        return mTsReadTimeoutArray;
    }

    public String getM3u8ReadTimeoutArray() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getM3u8ReadTimeoutArray() return "+mM3u8ReadTimeoutArray);
        }
        return mM3u8ReadTimeoutArray;
    }

    public String getM3u8ConnectTimeoutArray() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getM3u8ConnectTimeoutArray() return "+mM3u8ConnectTimeoutArray);
        }
        return mM3u8ConnectTimeoutArray;
    }

    public String getM3u8TotalTimeout() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getM3u8TotalTimeout() return "+ mM3u8TotalTimeout);
        }
        return mM3u8TotalTimeout;
    }

    public String getPlayDomainToIp(){
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getPlayDomainToIp() return "+ mM3u8TotalTimeout);
        }
        return mPlayDomainToIP;
    }
    
    public String getTsNetworkDetectTimeout() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getTsNetworkDetectTimeout() return "+mTsNetworkDetectTimeout);
        }
        return mTsNetworkDetectTimeout;
    }

    public String getTsBufferForwardTime(){
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getTsBufferForwardTime() return "+mTsBufferForwardTime);
        }
        return mTsBufferForwardTime;
    }

    public String getPacketBufferEndRange() {
        if (DEBUG) {
            SLog.d(TAG, "DnaVideo getPacketBufferEndRange() return " + mPacketBufferEndRange);
        }
        return mPacketBufferEndRange;
    }

    public boolean getSystemPlayerUseTsProxy() {
        if(DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getSystemPlayerUseTsProxy() return "+mSystemPlayerUseTsProxy);
        }
        return mSystemPlayerUseTsProxy;
    }
    
    public boolean getSystemPlayerUseTsProxyCache() {
        if (DEBUG) {
            SLog.d(TAG, "AdoVideo getSystemPlayerUseTsProxyCache() return " + mSystemPlayerUseTsProxyCache);
        }
        return mSystemPlayerUseTsProxyCache;
    }

    public boolean getDnaPlayerUseTsProxy() {
        if (DEBUG) {
            SLog.d(TAG, "VideoPlaybackInfo getDnaPlayerUseTsProxy() return " + mDnaPlayerUseTsProxy);
        }
        return mDnaPlayerUseTsProxy;
    }
    
    /**
     * Builds a new map on each call and never returns null. Each top-level key maps to
     * String.valueOf of its value, so 5 gives "5" and a nested object gives its JSON text.
     * Malformed text makes the JSONObject constructor throw before any put, so the result is then
     * empty.
     */
    public HashMap getPlayerHeader(){
        HashMap header = new HashMap();
        if(!TextUtils.isEmpty(mPlayerHeader)){
            try {
                JSONObject jObj = new JSONObject(mPlayerHeader);
                Iterator<String> it = jObj.keys();

                while (it.hasNext()){
                    String key = it.next();
                    header.put(key, String.valueOf(jObj.get(key)));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return header;
    }

    public String getVideoType() {
        if(DEBUG) {
            SLog.d(TAG, "DnaVideo getVideoType() return "+mVideoType);
        }
        return mVideoType;
    }
    
    public int getLiveType() {
        if (DEBUG) {
            SLog.d(TAG, "DnaVideo getLiveType() return " + mLiveType);
        }
        return mLiveType;
    }
    
    public int getLiveDelay() {
        if (DEBUG) {
            SLog.d(TAG, "DnaVideo getLiveDelay() return " + mLiveDelay);
        }
        return mLiveDelay;
    }
    
    public int getLiveDelayMax() {
        if (DEBUG) {
            SLog.d(TAG, "DnaVideo getLiveDelayMax() return " + mLiveDelayMax);
        }
        return mLiveDelayMax;
    }
    
    public int getVideoTail(){
        if (DEBUG) {
            SLog.d(TAG, "DnaVideo getVideoTail() return " + mVideoTail);
        }
        return mVideoTail;
    }

    public int getVideoDefinition(){
        if (DEBUG) {
            SLog.d(TAG, "DnaVideo getVideoDefinition() return " + mVideoDefinition);
        }
        return mVideoDefinition;
    }

    /**
     * Only positive values count, so 0 and negative values are both not an ad.
     */
    public boolean isAd(){
	    return mIsAd > 0;
    }

    /**
     * Raw value for callers that distinguish more than the positive/non-positive split used by
     * isAd.
     */
    public int getAdIntValue(){
	    return mIsAd;
    }
}
