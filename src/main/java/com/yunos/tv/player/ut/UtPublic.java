/*
 * Holds the shared playback statistics context as a singleton created on first use. The
 * constructor captures device, app and build details once. Per-play fields are set from outside
 * and cleared by reset. fillParams flattens everything into a string map for one analytics event.
 * mapErrorCode turns player error codes into the play_codes value that fillParams reports. The
 * network type and Wi-Fi signal are fetched on demand and cached in fields. After its first read,
 * the network type is refreshed in the background on each later call.
 */
package com.yunos.tv.player.ut;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calbetra.m3u8Proxy.ProxyConst;
import com.youku.aliplayer.AliPlayerFactory;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.YkAdUtils;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashMap;
import java.util.Map;

public class UtPublic {
    /**
     * reset sets playReason to 0, which is this manual value.
     */
    public static final int PLAY_REASON_AUTO = 1;
    public static final int PLAY_REASON_MANUAL = 0;
    public static final int PLAY_REASON_RETRY = 2;
    /**
     * Built by the first getInstance call. Later calls return the same object.
     */
    public static UtPublic instance = null;
    /**
     * When non-null, its entries are merged last in fillParams, so they override built-in keys
     * with the same name.
     */
    private static HashMap<String, String> extraParams = null;
    public String albumId;
    public String appId;
    public String appKey;
    public String appName;
    public String appVer;
    public String apkName;
    public String bitrate = "HD_h264";
    public String boardPlatform;
    public String cdnIp;
    public String channel;
    public int dataSource = 1;
    public int dataSourceCfg = 1;
    public String deviceChip;
    public long downloadSpeed;
    public String dnaVersion;
    public String errorCode = "";
    public long freeTime;
    public String guid;
    public String appVersion;
    public String pid;
    public String playerVersion;
    public boolean isAdPlay;
    public boolean isPlaying;
    public boolean isFeeView;
    /**
     * reset leaves this alone, so it keeps its value across plays. The same holds for isAuto,
     * isFullscreen, pfType and wifiInfo.
     */
    public boolean isFirst = true;
    public boolean isFullscreen;
    public boolean isLive;
    public boolean isMember;
    public boolean isP2p;
    public boolean isPreloaded = false;
    public boolean isTrial;
    public int license;
    public String logVersion;
    public String os;
    public String osVer;
    public String p2pVersion;
    public int pfType;
    public String platform = "64";
    public int playAttempt;
    /**
     * 200 is the default and the value reset restores. mapErrorCode overwrites it.
     */
    public int playCodes = 200;
    public int playDecoding;
    public String playMode;
    public int playReason;
    public int playTimes = 0;
    public String productBrand;
    public String productDevice;
    /**
     * Null until the first getNetType call, which fills it synchronously. After that, a background
     * task rewrites it.
     */
    private String netType = null;
    public int pstType;
    public int ratePolicyCode = -1;
    public String screenId;
    public int screenHeight;
    public int screenWidth;
    public float density;
    public String fingerprint;
    public String sessionId;
    public String showId;
    public String sourceTag;
    public long startTime = 0;
    public long endTime = 0;
    public String uuid;
    public long tsCount;
    public long tsLength;
    public int videoType = 0;
    public int isLogin;
    public String userId;
    public long videoAllTime;
    public int videoFormat = 2;
    public String videoId;
    /**
     * Filled from the Wi-Fi RSSI by the first fillParams call that finds it empty. reset does not
     * clear it, so later events reuse that first reading.
     */
    public String wifiInfo;
    public String ytId;
    public int definition;
    public boolean isAuto = false;
    public int tsProxyFlag = -1;
    public String playUrl;
    public String psid;

    /**
     * Captures values that stay fixed for the process. appVersion is not set here, so it is
     * reported as null unless something assigns it.
     */
    private UtPublic(Context context) {
        this.channel = OTTPlayer.getPid();
        this.appKey = OTTPlayer.getUTAppKey();
        this.pid = OTTPlayer.getPid();
        this.appId = OTTPlayer.getAppId();
        this.appVer = "" + OTTPlayer.getCurAppInfo().versionCode;
        this.appName = OTTPlayer.getCurAppInfo().appName;
        this.apkName = OTTPlayer.getCurAppInfo().packageName;
        this.os = "android";
        this.osVer = Build.VERSION.RELEASE;
        // Null when the service package is not installed. It is reported as player_version.
        this.playerVersion = getAppVersion(context);
        this.dnaVersion = AliPlayerFactory.getVersion();
        // Kept as a field, but fillParams reads OttSystemConfig.getUUID() again on every call
        // instead of using it.
        this.uuid = OttSystemConfig.getUUID();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenHeight = dm.heightPixels;
        this.screenWidth = dm.widthPixels;
        this.density = dm.density;
        this.guid = YkAdUtils.getYkGuid(context);
        this.logVersion = "" + OTTPlayer.getCurAppInfo().logVersion;
        this.license = OTTPlayer.getLicense();
        this.p2pVersion = "";
        this.deviceChip = SystemProUtils.getRoHardware();
        this.boardPlatform = SystemProUtils.getRoBoardPlatform();
        this.fingerprint = SystemProUtils.getRoBuildFingerprint();
        this.productDevice = SystemProUtils.getRoProductDevice();
        this.productBrand = SystemProUtils.getRoProductBrand();
    }

    public static UtPublic getInstance() {
        if (instance == null) {
            instance = new UtPublic(OTTPlayer.getAppContext());
        }
        return instance;
    }

    /**
     * Clears per-play state before a new play. The device and app fields from the constructor, the
     * cached network type and the fields named at isFirst are left as they are.
     */
    public void reset() {
        this.userId = "";
        this.ytId = "";
        this.videoId = "";
        this.albumId = "";
        this.showId = "";
        this.sessionId = "";
        this.playTimes = 0;
        this.isLive = false;
        // Becomes -1 here, while an instance that was never reset reports 0.
        this.pstType = -1;
        this.isTrial = false;
        this.freeTime = 0;
        this.isFeeView = false;
        this.playDecoding = 2;
        this.isP2p = false;
        this.videoAllTime = 0;
        this.isMember = false;
        this.sourceTag = "";
        this.playMode = "fix";
        this.downloadSpeed = 0;
        this.cdnIp = "";
        this.bitrate = "HD_h264";
        this.isAdPlay = false;
        this.videoFormat = 2;
        this.tsCount = 0;
        this.tsLength = 0;
        this.playCodes = 200;
        // A null playUrl makes fillParams leave out the play_url key. screenId, by contrast, is
        // still written even when null.
        this.playUrl = null;
        this.videoType = 0;
        this.tsProxyFlag = -1;
        this.definition = 0;
        this.psid = "";
        this.isLogin = 0;
        this.playReason = 0;
        this.dataSource = 1;
        this.dataSourceCfg = 1;
        this.screenId = null;
        this.ratePolicyCode = -1;
        this.isPreloaded = false;
        this.startTime = 0;
        this.endTime = 0;
    }

    /**
     * Looks up the version name of a fixed service package. A NameNotFoundException is swallowed
     * and yields null.
     */
    private String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = null;
        try {
            versionName = pm.getPackageInfo("com.yunos.adoplayer.service", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * The first call queries synchronously, so the caller always gets a value. Later calls return
     * the cached value at once and schedule a refresh. A network change therefore shows up one
     * call late, e.g. switching to wired between calls 2 and 3 is first reported on call 4 at the
     * earliest.
     */
    private String getNetType() {
        if (this.netType == null) {
            this.netType = queryNetType();
        } else {
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    UtPublic.this.netType = UtPublic.this.queryNetType();
                }
            });
        }
        return this.netType;
    }

    // Network type 9 is a wired (ethernet) connection.
    private String queryNetType() {
        // Every type other than 9 gets the second label.
        return NetworkManager.getNetworkType(OTTPlayer.getAppContext()) == 9 ? "有线" : "无线";
    }

    /**
     * Reports the absolute RSSI, so -55 dBm becomes "55". Any exception, such as missing
     * connection info, leaves "-1".
     */
    private String getWifiRssi() {
        int rssi = -1;
        try {
            rssi = Math.abs(((WifiManager) OTTPlayer.getAppContext().getApplicationContext().getSystemService("wifi")).getConnectionInfo().getRssi());
        } catch (Exception e) {
        }
        return String.valueOf(rssi);
    }

    /**
     * Writes into the caller's map. An exception part way through is printed, not thrown, and
     * leaves only the keys written so far. Some values are computed fresh on each call: uuid, the
     * systs timestamp, device model, net type, the ad fields from UtManager and the encoded utid.
     */
    public void fillParams(String eventID, Map<String, String> map) {
        try {
            map.put("channel", this.channel);
            map.put("app_key", this.appKey);
            map.put("pid", this.pid);
            map.put("app_id", this.appId);
            map.put("app_ver", this.appVer);
            map.put("app_name", this.appName);
            map.put("apk_name", this.apkName);
            map.put("os", this.os);
            map.put("os_ver", this.osVer);
            map.put("player_version", this.playerVersion);
            map.put("app_version", this.appVersion);
            map.put("dna_version", this.dnaVersion);
            map.put("ott_sdk_version", "5.0.0.11");
            map.put("uuid", OttSystemConfig.getUUID());
            map.put("dvh", String.valueOf(this.screenHeight));
            map.put("dvw", String.valueOf(this.screenWidth));
            map.put("guid", this.guid);
            map.put("platform", this.platform);
            map.put("log_version", this.logVersion);
            map.put("license", String.valueOf(this.license));
            map.put("p2pVersion", this.p2pVersion);
            map.put("user_id", this.userId);
            map.put("yt_id", this.ytId);
            map.put("videoID", this.videoId);
            map.put("albumID", this.albumId);
            map.put("show_id", this.showId);
            map.put("session_id", this.sessionId);
            map.put("pf", String.valueOf(this.pfType));
            map.put("pst", String.valueOf(this.pstType));
            map.put("pt", String.valueOf(this.playTimes));
            map.put("isLive", String.valueOf(this.isLive));
            // screenId is null after reset, so the map must accept null values. A map that rejects
            // them would throw here, and every later key would be skipped.
            map.put("screen_id", this.screenId);
            map.put("istrial", this.isTrial ? "true" : "false");
            // The RSSI is read only while wifiInfo is empty, so a signal change after the first
            // event is not picked up.
            if (TextUtils.isEmpty(this.wifiInfo)) {
                this.wifiInfo = getWifiRssi();
            }
            map.put("wifi_info", this.wifiInfo);
            map.put("free_time", String.valueOf(this.freeTime));
            map.put("isFeeView", this.isFeeView ? "1" : "0");
            map.put("play_decoding", String.valueOf(this.playDecoding));
            map.put("isp2p", this.isP2p ? "1" : "0");
            map.put("video_all_time", "" + this.videoAllTime);
            map.put("is_member", this.isMember ? "true" : "false");
            map.put("eventID", eventID);
            map.put("systs", "" + System.currentTimeMillis());
            map.put("play_mode", this.playMode);
            map.put("downloadSpeed", "" + this.downloadSpeed);
            map.put("cdnIP", this.cdnIp);
            map.put("bitrate", this.bitrate);
            map.put("is_ad_play", this.isAdPlay ? "true" : "false");
            // Read from UtManager's adStat on every call, so these keys reflect the ad state at
            // the moment of the event.
            map.put("is_ad", UtManager.getInstance().adStat.isValid ? "true" : "false");
            map.put("ad_cnt", String.valueOf(UtManager.getInstance().adStat.sid));
            map.put("ads_sus", UtManager.getInstance().adStat.adsSus);
            // On the very first call, this blocks on the network-type query.
            map.put("net_type", getNetType());
            map.put("video_format", String.valueOf(this.videoFormat));
            map.put("ts_cnt", String.valueOf(this.tsCount));
            map.put("ts_length", String.valueOf(this.tsLength));
            map.put("is_fullscreen", this.isFullscreen ? "1" : "0");
            map.put("play_codes", String.valueOf(this.playCodes));
            map.put("psid", this.psid);
            map.put("device_model", SystemProUtils.getDeviceModel());
            map.put("device_chip", this.deviceChip);
            map.put("board_platform", this.boardPlatform);
            map.put("fingerprint", this.fingerprint);
            map.put("product_device", this.productDevice);
            map.put("product_brand", this.productBrand);
            map.put("has_youku", "true");
            map.put("ccode", OTTPlayer.getCCode());
            map.put("product_name", OTTPlayer.getProductName());
            // Added only when set. After reset, the key is absent rather than empty.
            if (!TextUtils.isEmpty(this.playUrl)) {
                map.put("play_url", this.playUrl);
            }
            map.put("vt", String.valueOf(this.videoType));
            map.put("isTsProxy", String.valueOf(this.tsProxyFlag));
            map.put("ts_proxy_version", ProxyConst.TS_PROXY_VER_VALUE);
            map.put("definition", String.valueOf(this.definition));
            map.put("isThirdParty", OTTPlayer.isThirdParty ? "1" : "0");
            map.put("play_reason", String.valueOf(this.playReason));
            map.put("data_source", String.valueOf(this.dataSource));
            map.put("data_source_cfg", String.valueOf(this.dataSourceCfg));
            map.put("is_login", String.valueOf(this.isLogin));
            map.put("is_first", String.valueOf(this.isFirst));
            map.put("is_auto", String.valueOf(this.isAuto));
            map.put("utid", AdParams.getEncodedUtdid());
            // Merged last, so an extra entry such as "pt" would replace the play-times value
            // written above.
            if (extraParams != null) {
                map.putAll(extraParams);
            }
            if (OTTPlayer.isDebug()) {
                SLog.d("UtPublic", "UtPublic fill is_first=" + this.isFirst + " is_auto=" + this.isAuto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folds groups of error codes into shared negative play codes. For example,
     * DNA_UPS_ERR_201002002 and DNA_UPS_ERR_201002003 both give -105. Any code not listed is
     * stored unchanged, so an unmapped code 5000 gives playCodes 5000.
     */
    public void mapErrorCode(int errorCode) {
        if (errorCode == ErrorCodes.DNA_UPS_ERR_201002002.getCode() || errorCode == ErrorCodes.DNA_UPS_ERR_201002003.getCode()) {
            this.playCodes = -105;
        } else if (errorCode == ErrorCodes.DNA_UPS_ERR_201002004.getCode()) {
            this.playCodes = -102;
        } else if (errorCode == ErrorCodes.DNA_UPS_ERR_201001004.getCode() || errorCode == ErrorCodes.DNA_UPS_ERR_201003003.getCode() || errorCode == ErrorCodes.DNA_UPS_ERR_200000404.getCode()) {
            this.playCodes = -106;
        } else if (errorCode == ErrorCodes.DNA_UPS_ERR_201003006.getCode() || errorCode == ErrorCodes.DNA_UPS_ERR_200026003.getCode() || errorCode == ErrorCodes.DNA_UPS_ERR_200000401.getCode()) {
            this.playCodes = -107;
        } else if (errorCode == ErrorCodes.DNA_UPS_ERR_201003007.getCode() || errorCode == ErrorCodes.DNA_UPS_ERR_201003001.getCode() || errorCode == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()) {
            this.playCodes = -112;
        } else if (errorCode == ErrorCodes.DNA_UPS_ERR_200100001.getCode()) {
            this.playCodes = -202;
        } else if (errorCode == ErrorCodes.DNA_UPS_ERR_200020101.getCode()) {
            this.playCodes = -100;
        } else {
            this.playCodes = errorCode;
        }
    }

    /**
     * Stores only the string errorCode field. It does not change playCodes, and fillParams does
     * not write it.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public static boolean isMp5OrHls(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("mp5") || url.contains("hls5") || url.contains("cmaf5"));
    }
    public int videoFrom;
    public Object currentDownRatio;
    public boolean isFullScreen;
    public int ratePolicy;
    public Object rateMode;
    public Object definitionLevel;
    public String videoUri;
    public boolean isPaid;
    public boolean isPreview;
    public Object previewTime;
    public boolean isVip;
    public int duration;
    public Object playerType;
    public boolean isAdPlaying;
    public int tsTotalLength;
    public Object dataSpeed;
    public Object decoderType;
    public int playerTypeCode;
}
