/*
 * Singleton that stores a host-supplied sender at init and forwards each tracking event to it with
 * a fixed app key and the group "AliPlayer_SDK". Events sent while no sender is stored are logged
 * as a warning and dropped.
 */
package com.youku.aliplayercommon.ut.interfaces;

import android.content.Context;

import com.youku.aliplayercommon.ut.AbstractUtInitializer;
import com.youku.aliplayercommon.utils.AliLog;

import java.util.Map;

/**
 *   AliPlayerUT SDK 的辅助类。
 * */

public class AliPlayerUtSdkHelper extends AbstractUtInitializer {

    private static AliPlayerUtSdkHelper instance = null;

    public static AliPlayerUtSdkHelper getInstance() {
        if (instance == null) {
            instance = new AliPlayerUtSdkHelper();
        }
        return instance;
    }

    public static final String UT_APP_KEY = "YOUR_UT_APP_KEY";

    private final String tag = AliLog.LOG_PREFIX + this.getClass().getSimpleName();

    protected UtSdkCustomEventSender customEventSender;

    private AliPlayerUtSdkHelper() {
    }

    /**
     * 设置 UT 事件发送器并完成初始化。
     */
    public void init(Context context, UtSdkCustomEventSender utSender) {
        // The sender is stored before sendInitEvent runs, so any event that call routes through
        // sendEvent can reach it; initialized is raised only after that call returns.
        AliLog.debug(tag, "init");
        customEventSender = utSender;
        sendInitEvent(context);
        initialized = true;
    }

    @Override
    public void sendEvent(int utInvoke, String page, String from, String eventId, Map<String, String> params) {
        if (customEventSender == null) {
            AliLog.warning(tag, "sendEvent, uTSender is null");
        } else {
            // The app key passed here is always the UT_APP_KEY constant.
            customEventSender.sendEvent(UT_APP_KEY, "AliPlayer_SDK", utInvoke, page, from, eventId, params);
        }
    }

    public interface UtSdkCustomEventSender {
        public void sendEvent(String appKey, String group, int utInvoke, String page, String from, String eventId, Map<String, String> params);
    }
}
