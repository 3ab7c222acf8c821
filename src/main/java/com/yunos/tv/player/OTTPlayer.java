package com.yunos.tv.player;

import android.content.Context;
import com.youku.aliplayercore.ChannelType;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import android.content.pm.PackageInfo;
import android.os.Handler;

public class OTTPlayer {
        public static class TokenInfo {
        public CharSequence userId;

        public CharSequence appKeyInfo;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isSdkInited;

    public static Context getAppContext() {
        return null;
    }

    public static void initContext(Context context) {
    }

    public static boolean isGLSurfaceView() {
        return false;
    }

    public static int getLicense() {
        return 0;
    }

    public static boolean isThirdParty;

    public static Object getPlayerConfig() {
        return null;
    }

    public static boolean isShowAdUI() {
        return false;
    }

    public static Object stInitLock;

    public static Object getCurPlayerType() {
        return null;
    }

    public static ChannelType channelType;

    public static boolean isSdkInitedFlag;

    public static boolean sBringOutSurface;

    public static boolean sPluginEnabled;

    public static Object sNeteaseInitNotified;

    public static int bufferingStart;

    public static int bufferingEnd;

    public static int mediaInfoRenderingStart;

    public static String getPid() {
        return null;
    }

    public static String getCCode() {
        return null;
    }

    public static String getSystemType() {
        return null;
    }

    public static PackageInfo getCurAppInfo() {
        return null;
    }

    public static boolean getSeverType() {
        return false;
    }

    public static boolean isP2POpen(String str) {
        return false;
    }

    public static OTTPlayer.TokenInfo getTokenInfo() {
        return null;
    }

    public static String getTopAppKey() {
        return null;
    }

    public static String getTopAppSecret() {
        return null;
    }

    public static void initHttpManager() {
    }

    public static String getMTopAppKey() {
        return null;
    }

    public static String getMTopAppSecret() {
        return null;
    }

    public static boolean isDefinitionSmoothSwitch() {
        return false;
    }

    public static int phoneStreamMaxDefinition() {
        return 0;
    }

    public static boolean onlyShowStreamDefinition() {
        return false;
    }

    public static Object isPreviewServer;

    public static Handler getHandler() {
        return null;
    }

    public static boolean isDependentConfigCenter() {
        return false;
    }

    public static void updatePcdnConfig() {
    }

    public static Object getAsyncReleaseListener() {
        return null;
    }

    public static boolean isEnableTsProxy() {
        return false;
    }

    public static String getYkTtid() {
        return null;
    }

    public static boolean isNeed4K() {
        return false;
    }

    public static String getDolbyAbility() {
        return null;
    }

    public static boolean isForceH265() {
        return false;
    }

    public static String getDecodeFPS() {
        return null;
    }

    public static String getDecodeResultion() {
        return null;
    }

    public static boolean isHdr1080P50FPS() {
        return false;
    }

    public static boolean isHdr4K50FPS() {
        return false;
    }

    public static boolean isHdrSupport() {
        return false;
    }

    public static ITVComplianceCallback getTVComplianceCallback() {
        return null;
    }

    public static Object getSupportVideoFrom() {
        return null;
    }

    public static String getUTAppKey() {
        return null;
    }

    public static String getAppId() {
        return null;
    }

    public static String getProductName() {
        return null;
    }

    public static String getUserAgent() {
        return null;
    }

    public static void initMergeUrlModule() {
    }

    public static boolean isDnsDebug;

    public static boolean isServerTypePrepare() {
        return false;
    }

    public static boolean isSpeedSkipAndroidVersionJudge() {
        return false;
    }

    public static int mediaPrepared;

    public static int mediaInfoBufferingStart;

    public static int mediaInfoBufferingEnd;

    public static boolean isDebugSurface() {
        return false;
    }

    public static String getAccsAppKey() {
        return null;
    }

    public static void setPlayerType(Object obj) {
    }
}
