/*
 * Singleton that routes tracking events to whichever helper is available and measures how long
 * named events take. Each send prefers the initialized app helper, then the SDK helper, and
 * otherwise falls back to a no-op DefaultUtHelper. Every send passes the device and session ids
 * from UtConfig. Callers pair startEvent and endEvent on the same event id: the start records a
 * timestamp in a shared map, and the end turns it into a duration parameter, sends the event and
 * clears the entry.
 */
package com.youku.aliplayercommon.ut;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.interfaces.AliPlayerUtAppHelper;
import com.youku.aliplayercommon.ut.interfaces.AliPlayerUtSdkHelper;
import com.youku.aliplayercommon.ut.params.UtConfig;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercommon.utils.AliLog;

import java.util.HashMap;
import java.util.Map;

public class UtEventReporter {
    private final String logTag = "Ap_Common_" + this.getClass().getSimpleName();
    /**
     * 埋点key eventDuration
     */
    public static final String UT_EVENT_KEY_EVENT_DURATION = "eventDuration";
    /**
     * 埋点key errorCode
     */
    public static final String UT_EVENT_KEY_ERROR_CODE = "errorCode";
    /**
     * 埋点key moduleId
     */
    public static final String UT_EVENT_KEY_MODULE_ID = "moduleId";

    /**
     * Keyed by event id, so starting the same id twice keeps only the later start time.
     */
    private Map<String, Long> eventStartTimes = new HashMap<>();

    private static UtEventReporter instance = null;

    /**
     * Created lazily on the first call and reused afterward.
     */
    public static UtEventReporter getInstance() {
        if (instance == null) {
            instance = new UtEventReporter();
        }
        return instance;
    }

    /**
     * 获取默认UtHelper
     */
    private UtHelper getDefaultUtHelper() {
        // The helper is chosen again on every send, so a helper initialized later is picked up by
        // the next event.
        UtHelper helper;
        if (AliPlayerUtAppHelper.getInstance().isInitialized()) {
            // 优先使用已初始化的AliPlayerUtAppHelper
            helper = AliPlayerUtAppHelper.getInstance();
        } else if (AliPlayerUtSdkHelper.getInstance().isInitialized()) {
            // 其次使用已初始化的AliPlayerUtSdkHelper
            helper = AliPlayerUtSdkHelper.getInstance();
        } else {
            AliLog.debug(logTag, "getDefaultUtHelper is DefaultUtHelper");
            helper = new DefaultUtHelper();
        }

        return helper;
    }

    public static UtExtraParams createEventParams() {
        UtExtraParams params = new UtExtraParams();
        // Fills a new, empty parameter set with the shared UtConfig parameters through
        // mergeParams.
        params.setParams(UtConfig.getInstance().getParams().mergeParams(params.getParams()));
        return params;
    }

    /**
     * 发送模块事件
     */
    public void sendModuleEvent(int moduleId, String eventId, UtExtraParams params) {
        // Writes moduleId into the caller's params object, so that object still carries it after
        // the call.
        params.putParam(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleId));
        getDefaultUtHelper().sendEvent(12009, eventId, UtConfig.getInstance().getDeviceId(), UtConfig.getInstance().getSessionId(), params.getParams());
    }

    /**
     * 发送模块类型事件
     */
    public void sendModuleTypeEvent(ModuleTypeAble moduleTypeAble, String eventId, UtExtraParams params) {
        params.putParam(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleTypeAble.getModuleType().getModuleId()));
        getDefaultUtHelper().sendEvent(12009, eventId, UtConfig.getInstance().getDeviceId(), UtConfig.getInstance().getSessionId(), params.getParams());
    }

    /**
     * 发送错误事件
     *
     * @param moduleTypeAble 模块类型
     * @param eventId        打点eventId
     * @param errorCode      错误码
     * @param params         打点参数
     */
    public void sendErrorEvent(ModuleTypeAble moduleTypeAble, String eventId, int errorCode, UtExtraParams params) {
        params.putParam(UT_EVENT_KEY_ERROR_CODE, String.valueOf(errorCode));
        params.putParam(UT_EVENT_KEY_MODULE_ID, String.valueOf(moduleTypeAble.getModuleType().getModuleId()));
        // Error events go out with type code 12010 instead of the 12009 used by the other sends,
        // and they also carry errorCode.
        getDefaultUtHelper().sendEvent(12010, eventId, UtConfig.getInstance().getDeviceId(), UtConfig.getInstance().getSessionId(), params.getParams());
    }

    /**
     * 埋点开始
     */
    public void startEvent(String eventId) {
        // Locks on the class object, the same lock endEvent takes, so start and end updates to the
        // map do not interleave.
        synchronized (UtEventReporter.class) {
            eventStartTimes.put(eventId, System.currentTimeMillis());
        }
    }

    /**
     * 埋点结束
     */
    public void endEvent(ModuleTypeAble moduleTypeAble, String eventId, UtExtraParams params) {
        synchronized (UtEventReporter.class) {
            // 计算时长（秒）
            if (eventStartTimes.get(eventId) == null) {
                // An end with no matching start only logs a warning and sends nothing.
                AliLog.warning(logTag, "sendEventEnd eventName " + eventId + " is null");
            } else {
                float duration;
                // Example: 2500 ms elapsed gives 2.5f, which is stored as "2.5s".
                duration = (System.currentTimeMillis() - eventStartTimes.get(eventId)) / 1000.0f;
                params.putParam(UT_EVENT_KEY_EVENT_DURATION, String.valueOf(duration) + "s");
                // The send happens while the lock is held, so a slow helper delays other start and
                // end calls.
                sendModuleTypeEvent(moduleTypeAble, eventId, params);
                // Removing the entry makes a second end for the same id take the warning path.
                eventStartTimes.remove(eventId);
            }
        }
    }
}
