/*
 * Static front for the UtEventReporter singleton that reports tracking events. newEvent builds a
 * parameter object and merges in the global values held by the ApcContext singleton, so events
 * sent through reportCode, reportModule and reportModuleDefault carry that context as it stands at
 * send time. The methods that take caller params pass them on unchanged, and the later methods are
 * aliases that forward to the report methods above.
 */
package com.youku.aliplayercore.ut;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtEventReporter;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercore.ut.model.ApcContext;

/**
 * ut事件上报管理类。
 */

public class UtReporter {

    public final static String UT_EVENT_NAME_ANDROID_PLAYER_PREPARED = "AndroidPlayer_Prepared";
    public final static String UT_EVENT_NAME_ANDROID_PLAYER_PLAY_START = "AndroidPlayer_Play_Start";
    public final static String UT_EVENT_NAME_ANDROID_PLAYER_PLAY_END = "AndroidPlayer_Play_End";
    public final static String UT_EVENT_NAME_ANDROID_PLAYER_ERROR = "AndroidPlayer_Error";


    public final static String UT_EVENT_NAME_ALI_PLAYER_PREPARED = "AliPlayer_Prepared";
    public final static String UT_EVENT_NAME_ALI_PLAYER_PLAY_START = "AliPlayer_Play_Start";
    public final static String UT_EVENT_NAME_ALI_PLAYER_PLAY_END = "AliPlayer_Play_End";
    public final static String UT_EVENT_NAME_ALI_PLAYER_ERROR = "AliPlayer_Error";

    public final static String UT_EVENT_NAME_ALI_PLAYER_SO_LOAD_FAIL = "AliPlayer_So_Load_Fail";


    public final static String UT_EVENT_NAME_CONFIG_MANAGER_EXCEPTION = "ConfigManager_Exception";

    public final static String UT_EVENT_NAME_ALI_PLAYER_FIRST_FRAME = "AliPlayer_First_Frame";

    public final static String UT_EVENT_NAME_ALI_PLAYER_AV_SYNC = "AliPlayer_Av_Sync";

    public final static String UT_EVENT_NAME_ALI_PLAYER_STREAMING_BLOCK = "AliPlayer_Streaming_Block";

    public final static String UT_EVENT_NAME_ALI_PLAYER_KEYFRAME0 = "AliPlayer_Keyframe0";

    public final static String UT_EVENT_NAME_ALI_PLAYER_TS_INFO = "AliPlayer_Ts_Info";

    public final static String UT_EVENT_KEY_WHAT = "what";
    public final static String UT_EVENT_KEY_EXTRA = "extra";
    public final static String UT_EVENT_KEY_URL = "url";
    public final static String UT_EVENT_KEY_HTTP_HEADER = "httpHeader";
    public final static String UT_EVENT_KEY_CONFIG_MANAGER_INFO = "configManagerException";


    /***
     * 新建事件埋点参数
     * 自动带上公共参数。
     */
    public static UtExtraParams newEvent() {
        UtExtraParams params = UtEventReporter.createEventParams();
        // createEventParams supplies the map, and the result of mergeWith replaces it, so the
        // params object ends up holding the context values combined with whatever it started with.
        params.setParams(ApcContext.getInstance().mergeWith(params.getParams()));
        return params;
    }


    public static void reportCode(int code, String name) {
        // Each call builds fresh params, so context values set between two reports show up only in
        // the later one.
        UtEventReporter.getInstance().sendModuleEvent(code, name, newEvent());
    }

    public static void reportModule(ModuleTypeAble module, String name) {
        UtEventReporter.getInstance().sendModuleTypeEvent(module, name, newEvent());
    }

    public static void reportModuleWithCode(ModuleTypeAble module, String name, int code, UtExtraParams params) {
        // params goes through as given; only params built by newEvent carry the context values.
        UtEventReporter.getInstance().sendErrorEvent(module, name, code, params);
    }

    public static void reportName(String name) {
        // Only the name is passed, with no module or params, and it goes to startEvent rather than
        // to a send.
        UtEventReporter.getInstance().startEvent(name);
    }

    public static void reportModuleDefault(ModuleTypeAble module, String name){
        // Ends the named event for the module with fresh context params; reportModuleWithContext
        // below makes the same call with the caller's params.
        UtEventReporter.getInstance().endEvent(module, name, newEvent());
    }

    public static void reportModuleWithContext(ModuleTypeAble module, String name, UtExtraParams params){
        UtEventReporter.getInstance().endEvent(module, name, params);
    }
    // The player core files call the methods above under these names.
    public static UtExtraParams getExtraParams() {
        return newEvent();
    }

    public static UtExtraParams createParams() {
        return newEvent();
    }

    public static UtExtraParams createEventParams() {
        return newEvent();
    }

    public static UtExtraParams newParams() {
        return newEvent();
    }

    public static void report(int code, String name) {
        // The int-first signature selects reportCode; the four-argument report below goes to
        // sendErrorEvent instead.
        reportCode(code, name);
    }

    public static void report(ModuleTypeAble module, String name, int code, UtExtraParams params) {
        reportModuleWithCode(module, name, code, params);
    }

    public static void clearEvent(String name) {
        // Goes through reportName, so it makes the same UtEventReporter.startEvent call as
        // startEvent(String) and beginEvent.
        reportName(name);
    }

    public static void startEvent(String name) {
        reportName(name);
    }

    public static void beginEvent(String name) {
        reportName(name);
    }

    public static void startEvent(ModuleTypeAble module, String name) {
        // Unlike startEvent(String), this overload takes a module and sends a module event with
        // context params instead of calling UtEventReporter.startEvent.
        reportModule(module, name);
    }

    public static void startModuleEvent(ModuleTypeAble module, String name) {
        reportModule(module, name);
    }

    public static void sendEvent(ModuleTypeAble module, String name) {
        reportModule(module, name);
    }

    public static void reportError(ModuleTypeAble module, String name, int code, UtExtraParams params) {
        reportModuleWithCode(module, name, code, params);
    }

    public static void sendErrorEvent(ModuleTypeAble module, String name, int code, UtExtraParams params) {
        reportModuleWithCode(module, name, code, params);
    }

    public static void endEvent(ModuleTypeAble module, String name) {
        // With two arguments the params come from newEvent; the three-argument endEvent below
        // sends the caller's params untouched.
        reportModuleDefault(module, name);
    }

    public static void endEvent(ModuleTypeAble module, String name, UtExtraParams params) {
        reportModuleWithContext(module, name, params);
    }

    public static void endEventWithParams(ModuleTypeAble module, String name, UtExtraParams params) {
        reportModuleWithContext(module, name, params);
    }
}
