/*
 * Singleton bridge that hands player tracking events to a host-supplied sender, tagging each with
 * the fixed group "AliPlayer_SDK"; without a sender, events are only logged as a warning and
 * dropped.
 */
package com.youku.aliplayercommon.ut.interfaces;

import com.youku.aliplayercommon.ut.AbstractUtInitializer;
import com.youku.aliplayercommon.utils.AliLog;

import java.util.Map;

/**
 *   AliPlayerUT App 的辅助类。
 * */

public class AliPlayerUtAppHelper extends AbstractUtInitializer {

    private static AliPlayerUtAppHelper instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AliPlayerUtAppHelper getInstance() {
        if (instance == null) {
            instance = new AliPlayerUtAppHelper();
        }
        return instance;
    }

    private final String tag = AliLog.LOG_PREFIX + this.getClass().getSimpleName();

    protected UtAppCustomEventSender customEventSender;

    private AliPlayerUtAppHelper() {
    }

    @Override
    public void sendEvent(int utInvoke, String page, String from, String eventId, Map<String, String> params) {
        if (customEventSender == null) {
            AliLog.warning(tag, "sendEvent, uTSender is null");
        } else {
            customEventSender.sendEvent("AliPlayer_SDK", utInvoke, page, from, eventId, params);
        }
    }

    /**
     * Host-side delivery hook; the group argument comes first and the caller's arguments follow
     * unchanged.
     */
    public interface UtAppCustomEventSender {
        public void sendEvent(String group, int utInvoke, String page, String from, String eventId, Map<String, String> params);
    }
}
