/*
 * Static entry point and process-wide state of the TV player. init stores the application context
 * and config, gives the ups client default parameters, starts the ts proxy when enabled, and marks
 * the SDK as inited. Two config objects are kept: sConfig, which only init replaces, and
 * sPlayerConfig, which setPlayerConfig replaces. Most getters read one or the other, so a value
 * always reflects whichever object is current. Tokens, the cached AppInfo, the main-thread
 * handler, the player type and the release listener are further static fields shared by every
 * caller.
 */
package com.yunos.tv.player;

import android.content.Context;
import com.youku.aliplayercore.ChannelType;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import android.content.pm.PackageInfo;
import android.os.Handler;

public class OTTPlayer {
    /**
     * The signed-in user's tokens, as the host app gives them.
     */
    public static class TokenInfo {
        public String userId;
        public String appKeyInfo;
        public String sToken;
        public String ykToken;
        public String deviceId;
        public String ykUserId;
    }

    /**
     * This default stays in place until init is given a non-null config. Passing null to init
     * keeps whatever was set before.
     */
    private static com.yunos.tv.player.config.OTTPlayerConfig sConfig = new com.yunos.tv.player.config.OTTPlayerConfig();

    /**
     * Told when init has finished.
     */
    public interface InitListener {
        void onInitComplete(boolean success);
    }

    /**
     * Starts the player for the app: keeps its context and settings, gives the ups client its
     * default config, hands the context to the ts proxy client when the ts proxy is on, then
     * reports success.
     */
    public static void init(android.content.Context context, com.yunos.tv.player.config.OTTPlayerConfig config,
                            boolean thirdParty, InitListener listener) {
        // Context, config, the third-party flag, the ups config and the inited flag are set
        // together under stInitLock. The ts proxy start and the listener call run after the lock
        // is released.
        synchronized (stInitLock) {
            initContext(context);
            if (config != null) {
                sConfig = config;
            }
            isThirdParty = thirdParty;
            // Every init hands the ups client a fresh default RequestParams2, together with the
            // context exactly as it was passed.
            com.yunos.tv.player.manager.UpsManager.getInstance().setUpsConfig(context, new com.youku.aliplayer.ups.params.RequestParams2());
            // The flag is set before the ts proxy step, so it is already true if that step throws.
            isSdkInited = true;
        }
        // Reads sConfig after the lock. It sees the config this call set or, when config was null,
        // the earlier one.
        if (sConfig.isEnableTsProxy()) {
            com.calbetra.m3u8Proxy.PlayerProxyClient.getPlayerProxyClient().init(context);
        }
        if (listener != null) {
            // true is the only value ever passed. An exception in an earlier step propagates to
            // the caller instead of reaching the listener.
            listener.onInitComplete(true);
        }
    }

    public static String getSToken() {
        // Null when setTokenInfo was never called or was given null.
        TokenInfo info = getTokenInfo();
        return info == null ? null : info.sToken;
    }

    public static boolean isDebug() {
        return sConfig.isDebug();
    }

    public static boolean isSdkInited;

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void initContext(Context context) {
        // Keeps the application context rather than the one given, so a short-lived context such
        // as an Activity is not held. A null context clears it.
        sAppContext = context == null ? null : context.getApplicationContext();
        com.yunos.tv.player.config.OttSystemConfig.setApplication(sAppContext);
        // Drops the cached AppInfo so that getCurAppInfo rebuilds it from the new context on its
        // next call.
        sCurAppInfo = null;
    }

    public static boolean isGLSurfaceView() {
        return sPlayerConfig.glSurfaceView;
    }

    public static int getLicense() {
        return sPlayerConfig.license;
    }

    public static boolean isThirdParty;

    /**
     * Settings the host app gives the player; a default set is used until it gives its own.
     */
    public static class PlayerConfig {
        /**
         * Every flag defaults to false and every string to null. So a default PlayerConfig reports
         * each support flag as false and each string getter as null.
         */
        public int adShowType = 0;
        public String authCode;
        public String drmAuthCode;
        public String liveCcode;
        public boolean isDisableMergeUrl = false;
        public boolean isDisableSurfaceBlack = false;
        public boolean mForceUseH265 = false;
        public boolean mUseH265CheckDevice = false;
        public boolean mForceAliSelfPlayerType = false;
        public boolean supportFrameEnjoy = false;
        public boolean supportFrameEnjoy1080p = false;
        public boolean supportFrameEnjoy2K = false;
        public boolean supportFrameEnjoy4K = false;
        public boolean supportFrameEnjoy60FPS = false;
        public boolean supportFrameEnjoy120FPS = false;
        public boolean supportFrameEnjoy10BIT = false;
        public boolean supportFrameEnjoyPWHDR = false;
        public boolean supportHDR10 = false;
        public boolean h265H264NotEqual = false;
        /** The licence holder the device plays under; 0 when the host gives none. */
        public int license = 0;
        public boolean glSurfaceView = false;
        public boolean debugSurface = false;
        public boolean definitionSmoothSwitch = false;
        /** Whether settings come from the config center instead of the compliance properties. */
        public boolean dependentConfigCenter = false;
        public boolean speedSkipAndroidVersionJudge = false;
        public String topAppKey;
        public String topAppSecret;
        public String utAppKey;
        public String accsAppKey;
        public String dolbyAbility;
        public String decodeFps;
        public String decodeResolution;
        public boolean hdr1080P50Fps = false;
        public boolean hdr4K50Fps = false;
        public boolean hdrSupport = false;
        public ITVComplianceCallback tvComplianceCallback;

        public boolean isSupportFrameEnjoy() {
            return supportFrameEnjoy;
        }

        public boolean isSupportFrameEnjoy1080p() {
            return supportFrameEnjoy1080p;
        }

        public boolean isSupportFrameEnjoy2K() {
            return supportFrameEnjoy2K;
        }

        public boolean isSupportFrameEnjoy4K() {
            return supportFrameEnjoy4K;
        }

        public boolean isSupportFrameEnjoy60FPS() {
            return supportFrameEnjoy60FPS;
        }

        public boolean isSupportFrameEnjoy120FPS() {
            return supportFrameEnjoy120FPS;
        }

        public boolean isSupportFrameEnjoy10BIT() {
            return supportFrameEnjoy10BIT;
        }

        public boolean isSupportFrameEnjoyPWHDR() {
            return supportFrameEnjoyPWHDR;
        }

        public boolean isSupportHDR10() {
            return supportHDR10;
        }

        public boolean isH265H264NotEqual() {
            return h265H264NotEqual;
        }
    }

    /**
     * Never null, because setPlayerConfig swaps in a fresh default when given null.
     */
    private static PlayerConfig sPlayerConfig = new PlayerConfig();

    public static PlayerConfig getPlayerConfig() {
        return sPlayerConfig;
    }

    public static void setPlayerConfig(PlayerConfig config) {
        sPlayerConfig = config == null ? new PlayerConfig() : config;
    }

    /**
     * Reads sConfig, not PlayerConfig.adShowType; the two are separate settings.
     */
    public static boolean isShowAdUI() {
        return sConfig.isShowAdUI();
    }

    /**
     * Public lock that init holds while it sets the context, config and flags.
     */
    public static final Object stInitLock = new Object();

    private static PlayerType sCurPlayerType;

    public static PlayerType getCurPlayerType() {
        return sCurPlayerType;
    }

    public static ChannelType channelType;

    public static boolean isSdkInitedFlag;

    public static boolean sBringOutSurface;

    public static boolean sPluginEnabled;

    public static Object sNeteaseInitNotified;

    /**
     * Same value as mediaInfoBufferingStart; both copy MediaPlayer's constant. bufferingEnd and
     * mediaInfoBufferingEnd are the same pair for the end event.
     */
    public static final int bufferingStart = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;

    public static final int bufferingEnd = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

    public static final int mediaInfoRenderingStart = android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;

    public static String getPid() {
        // pid and ccode come from sConfig, which only init replaces.
        return sConfig.getPid();
    }

    public static String getCCode() {
        return sConfig.getCcode();
    }

    public static String getSystemType() {
        return "android";
    }

    /**
     * What the player reports about the host app.
     */
    public static class AppInfo {
        /**
         * The fields start as "" (versionCode 0), so a failed lookup in getCurAppInfo still leaves
         * non-null strings.
         */
        public String packageName = "";
        public String versionName = "";
        public int versionCode;
        public String version = "";
        public String appId = "";
        public String appName = "";
        public String appCode = "";
        public String logVersion = "";
    }

    private static AppInfo sCurAppInfo;

    public static AppInfo getCurAppInfo() {
        // Built lazily and cached until initContext resets it. A call made with no context caches
        // the defaults ("" and 0), and they stay until initContext runs again.
        if (sCurAppInfo == null) {
            AppInfo info = new AppInfo();
            Context context = getAppContext();
            if (context != null) {
                info.packageName = context.getPackageName();
                // appId is simply the package name.
                info.appId = info.packageName;
                // Any failure in the package or label lookup keeps the fields filled before it.
                // packageName and appId are already set by then.
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(info.packageName, 0);
                    // A null versionName becomes "", and version and logVersion copy it. appCode
                    // is versionCode as text, so 120 gives "120".
                    info.versionName = pi.versionName == null ? "" : pi.versionName;
                    info.versionCode = pi.versionCode;
                    info.version = info.versionName;
                    info.logVersion = info.versionName;
                    info.appCode = String.valueOf(pi.versionCode);
                    CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
                    info.appName = label == null ? "" : label.toString();
                } catch (Exception e) {
                    // keeps the defaults
                }
            }
            sCurAppInfo = info;
        }
        return sCurAppInfo;
    }

    private static int sServerType = 0;

    /**
     * @return the server environment: 0 online, 1 prepare, 2 daily.
     */
    public static int getSeverType() {
        return sServerType;
    }

    public static boolean isP2POpen(String serviceType) {
        return com.yunos.tv.player.config.CloudPlayerConfig.getInstance().isP2POpen(serviceType, false);
    }

    private static TokenInfo sTokenInfo;

    public static OTTPlayer.TokenInfo getTokenInfo() {
        return sTokenInfo;
    }

    public static void setTokenInfo(TokenInfo tokenInfo) {
        // Stored as given, not copied. Later changes to the object show through getTokenInfo and
        // getSToken.
        sTokenInfo = tokenInfo;
    }

    public static String getTopAppKey() {
        return sPlayerConfig.topAppKey;
    }

    public static String getTopAppSecret() {
        return sPlayerConfig.topAppSecret;
    }

    /** Builds the shared http client again, after HttpRequestManager.reset dropped it. */
    public static void initHttpManager() {
        com.yunos.tv.common.http.HttpRequestManager.init();
    }

    public static String getMTopAppKey() {
        return com.yunos.tv.player.tools.MtopConstants.appKey;
    }

    public static String getMTopAppSecret() {
        return com.yunos.tv.player.tools.MtopConstants.appSecret;
    }

    public static boolean isDefinitionSmoothSwitch() {
        return sPlayerConfig.definitionSmoothSwitch;
    }

    public static int phoneStreamMaxDefinition() {
        return sConfig.getPhoneStreamMaxDefinition();
    }

    public static boolean onlyShowStreamDefinition() {
        return sConfig.isOnlyShowStreamDefinition();
    }

    public static Object isPreviewServer;

    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        // Created on first use and bound to the main looper, so posted work runs on the UI thread.
        // The method is synchronized so that concurrent first calls create only one handler.
        if (sHandler == null) {
            sHandler = new Handler(android.os.Looper.getMainLooper());
        }
        return sHandler;
    }

    public static boolean isDependentConfigCenter() {
        return sPlayerConfig.dependentConfigCenter;
    }

    /** Turns the running P2P engines on or off as the new PCDN config says. */
    public static void updatePcdnConfig() {
        // Each engine is updated only if the factory returns one. vod and live each read their own
        // setting, through service types "vod" and "live".
        com.youku.aliplayer.p2p.AliPlayerP2p vod = com.youku.aliplayer.AliPlayerFactory.getAliPlayerP2pVod();
        if (vod != null) {
            vod.enableP2p(isP2POpen("vod"));
        }
        com.youku.aliplayer.p2p.AliPlayerP2p live = com.youku.aliplayer.AliPlayerFactory.getAliPlayerP2pLive();
        if (live != null) {
            live.enableP2p(isP2POpen("live"));
        }
    }

    /**
     * Told when the player starts and ends releasing in the background.
     */
    public interface AsyncReleaseListener {
        void onReleaseStart();

        void onReleaseEnd();
    }

    private static AsyncReleaseListener sAsyncReleaseListener;

    public static AsyncReleaseListener getAsyncReleaseListener() {
        return sAsyncReleaseListener;
    }

    public static void setAsyncReleaseListener(AsyncReleaseListener listener) {
        sAsyncReleaseListener = listener;
    }

    public static boolean isEnableTsProxy() {
        return sConfig.isEnableTsProxy();
    }

    public static String getYkTtid() {
        return com.yunos.tv.player.tools.MtopConstants.ttid;
    }

    public static boolean isNeed4K() {
        return sConfig.isNeed4K();
    }

    public static String getDolbyAbility() {
        return sPlayerConfig.dolbyAbility;
    }

    /**
     * Reads sConfig.isForceUseH265, not PlayerConfig.mForceUseH265; the two are independent.
     */
    public static boolean isForceH265() {
        return sConfig.isForceUseH265();
    }

    public static String getDecodeFPS() {
        return sPlayerConfig.decodeFps;
    }

    public static String getDecodeResultion() {
        return sPlayerConfig.decodeResolution;
    }

    public static boolean isHdr1080P50FPS() {
        return sPlayerConfig.hdr1080P50Fps;
    }

    public static boolean isHdr4K50FPS() {
        return sPlayerConfig.hdr4K50Fps;
    }

    public static boolean isHdrSupport() {
        return sPlayerConfig.hdrSupport;
    }

    public static ITVComplianceCallback getTVComplianceCallback() {
        return sPlayerConfig.tvComplianceCallback;
    }

    public static String getSupportVideoFrom() {
        return sConfig.getSupportVideoFrom();
    }

    public static String getUTAppKey() {
        return sPlayerConfig.utAppKey;
    }

    public static String getAppId() {
        // Goes through getCurAppInfo, so it fills the cache if empty. It returns the package name,
        // or "" when no context was set.
        return getCurAppInfo().appId;
    }

    public static String getProductName() {
        // Build.PRODUCT names the device's product, not the host app.
        return android.os.Build.PRODUCT;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /** Starts the merge-url cache in the default cache folder, for this device. */
    public static void initMergeUrlModule() {
        // The cache folder is a fixed path on external storage. The uuid is the device's utdid,
        // looked up with sAppContext, which init or initContext sets.
        com.youku.aliplayer.mergeurl.params.MergeUrlConfig config = new com.youku.aliplayer.mergeurl.params.MergeUrlConfig();
        config.setCachePath("/sdcard/firekylin-cache");
        config.setUuid(com.ut.device.UTDevice.getUtdid(sAppContext));
        // A failure to start the module is only logged as a warning; the caller is not told.
        try {
            com.youku.aliplayer.AliPlayerFactory.initMergeUrlModule(sAppContext, config);
        } catch (Exception e) {
            com.yunos.tv.player.log.SLog.w("OTTPlayer", "initMergeUrlModule: " + e);
        }
    }

    public static boolean isDnsDebug;

    public static boolean isServerTypePrepare() {
        // Server type 1 means prepare, following getSeverType's table.
        return getSeverType() == 1;
    }

    public static boolean isSpeedSkipAndroidVersionJudge() {
        return sPlayerConfig.speedSkipAndroidVersionJudge;
    }

    public static int mediaPrepared;

    public static final int mediaInfoBufferingStart = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;

    public static final int mediaInfoBufferingEnd = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

    public static boolean isDebugSurface() {
        return sPlayerConfig.debugSurface;
    }

    public static String getAccsAppKey() {
        return sPlayerConfig.accsAppKey;
    }

    public static void setPlayerType(PlayerType type) {
        // Only records the type for getCurPlayerType; nothing here switches players.
        sCurPlayerType = type;
    }
}
