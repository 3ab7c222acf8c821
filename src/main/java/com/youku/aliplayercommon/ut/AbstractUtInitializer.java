/*
 * Base for tracking helpers that sends one launch event describing the host app: its package name,
 * version name and code, plus a fixed SDK version string. Subclasses supply sendEvent from
 * UtHelper. The initialized flag starts false and is never set in this class.
 */
package com.youku.aliplayercommon.ut;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.youku.aliplayercommon.ut.params.UtConfig;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercommon.utils.AliLog;

public abstract class AbstractUtInitializer implements UtHelper {
    /**
     * Uses the runtime class name, so each subclass logs under its own tag.
     */
    private final String logTag = "Ap_Common_" + this.getClass().getSimpleName();

    protected final String sdkName = "AliPlayer_SDK";

    /**
     * 打点key appVersionName
     */
    protected final String versionNameKey = "appVersionName";
    /**
     * 打点key appVersionCode
     */
    protected final String versionCodeKey = "appVersionCode";
    /**
     * 打点key sdkVersionKey
     */
    protected final String sdkVersionKey = "aliPlayerSdkVersion";
    /**
     * 打点key appNameKey
     */
    protected final String appNameKey = "appName";
    /***
     * 打点key launchEventName
     */
    protected final String launchEventName = "App_Launch";
    /**
     * 是否已初始化
     */
    protected boolean initialized = false;

    public UtConfig getUtConfig() {
        return UtConfig.getInstance();
    }

    /**
     * 是否已初始化
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 发送启动打点事件
     */
    public void sendInitEvent(Context context) {
        AliLog.debug(logTag, "sendInitEvent");
        Context applicationContext = context.getApplicationContext();
        UtExtraParams params = new UtExtraParams();
        try {
            String packageName = applicationContext.getPackageName();
            params.putParam(appNameKey, packageName);
            // Flags 0 asks only for basic package info, which is enough for versionName and
            // versionCode.
            PackageInfo pi = applicationContext.getPackageManager().getPackageInfo(packageName, 0);
            params.putParam(versionNameKey, pi.versionName);
            params.putParam(versionCodeKey, String.valueOf(pi.versionCode));
            params.putParam(sdkVersionKey, "1.8.9.7.2");
            // The event is sent only if every lookup above succeeded; a failure jumps to the catch
            // blocks and no event goes out.
            sendEvent(12009, launchEventName, packageName, pi.versionName, params.getParams());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed launch event never stops the
            // caller.
            e.printStackTrace();
        }

        // Logs whatever parameters were gathered, even when a failure skipped the send.
        AliLog.info(logTag, params.toString());
    }
}
