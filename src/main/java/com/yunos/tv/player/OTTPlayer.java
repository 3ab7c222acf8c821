package com.yunos.tv.player;
import com.youku.ups.response.TokenInfo;
import android.content.Context;

public class OTTPlayer {
        public static class TokenInfo {
        }
    public static boolean isDebug() {
        return false;
    }
    public static Object isSdkInited;
    public static Object getAppContext() {
        return null;
    }
    public static Object initContext(Context context) {
        return null;
    }
    public static boolean isGLSurfaceView() {
        return false;
    }
    public static Object getLicense() {
        return null;
    }
    public static Object isThirdParty;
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
    public static int channelType;
    public static boolean isSdkInitedFlag;
    public static Object sBringOutSurface;
    public static boolean sPluginEnabled;
    public static Object sNeteaseInitNotified;
    public static Object bufferingStart;
    public static Object bufferingEnd;
    public static Object mediaInfoRenderingStart;
    public static Object getPid() {
        return null;
    }
    public static String getCCode() {
        return null;
    }
    public static Object getSystemType() {
        return null;
    }
    public static Object getCurAppInfo() {
        return null;
    }
    public static Object getSeverType() {
        return null;
    }
    public static boolean isP2POpen(String str) {
        return false;
    }
    public static TokenInfo getTokenInfo() {
        return null;
    }
    public static String getTopAppKey() {
        return null;
    }
    public static Object getTopAppSecret() {
        return null;
    }
    public static Object initHttpManager() {
        return null;
    }
    public static String getMTopAppKey() {
        return null;
    }
    public static Object getMTopAppSecret() {
        return null;
    }
    public static boolean isDefinitionSmoothSwitch() {
        return false;
    }
    public static Object phoneStreamMaxDefinition() {
        return null;
    }
    public static Object onlyShowStreamDefinition() {
        return null;
    }
    public static Object isPreviewServer;
    public static Object getHandler() {
        return null;
    }
    public static boolean isDependentConfigCenter() {
        return false;
    }
    public static Object updatePcdnConfig() {
        return null;
    }
    public static Object getAsyncReleaseListener() {
        return null;
    }
    public static boolean isEnableTsProxy() {
        return false;
    }
    public static Object getYkTtid() {
        return null;
    }
    public static boolean isNeed4K() {
        return false;
    }
    public static Object getDolbyAbility() {
        return null;
    }
    public static boolean isForceH265() {
        return false;
    }
    public static Object getDecodeFPS() {
        return null;
    }
    public static Object getDecodeResultion() {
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
    public static Object getTVComplianceCallback() {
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
    public static Object getUserAgent() {
        return null;
    }
    public static Object initMergeUrlModule() {
        return null;
    }
    public static Object isDnsDebug;
    public static boolean isServerTypePrepare() {
        return false;
    }
    public static boolean isSpeedSkipAndroidVersionJudge() {
        return false;
    }
    public static Object mediaPrepared;
    public static Object mediaInfoBufferingStart;
    public static Object mediaInfoBufferingEnd;
    public static boolean isDebugSurface() {
        return false;
    }
    public static String getAccsAppKey() {
        return null;
    }
}
