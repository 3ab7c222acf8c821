/*
 * Static logging front that forwards each call to LogUtils. Each level method is bound to one
 * LogUtils method, e.g. logWarn to info3 or info2 and logInfo to debug3 or debug2.
 */
package com.youku.aliplayercore.utils;

import com.youku.aliplayercommon.utils.LogUtils;

public class Logger {

    public final static String LOG_PREFIX = "Ap_Core_";

    public static void logFatal(String tag,String msg){
        LogUtils.milestone(tag,msg);
    }
    public static void logError(String tag,String msg){
        LogUtils.error2(tag,msg);
    }
    /**
     * A single String selects the overload above, which reaches error2; more arguments, or a
     * String array, come here and reach milestone.
     */
    public static void logError(String tag,String... msg){
        LogUtils.milestone(tag,msg);
    }
    public static void logTrace(String tag,String msg){
        LogUtils.warning2(tag,msg);
    }
    public static void logDebug(String tag,String msg){
        LogUtils.infoToTLog(tag,msg);
    }
    public static void logDebug(String tag,String... msg){
        LogUtils.warning3(tag,msg);
    }
    public static void logInfo(String tag,String msg){
        LogUtils.debug3(tag,msg);
    }
    public static void logInfo(String tag,String... msg){
        LogUtils.debug2(tag,msg);
    }
    public static void logInfoWithThrowable(String tag,String msg,Throwable t){
        LogUtils.error3(tag,msg,t);
    }
    public static void logWarn(String tag,String msg){
        LogUtils.info3(tag,msg);
    }

    public static void logWarn(String tag,String... msg){
        LogUtils.info2(tag,msg);
    }

    // Short level names used by the player core files; each goes to the level method above.
    public static void verbose(String tag, String... msg) {
        // logTrace takes one String, so the parts are joined first.
        logTrace(tag, join(msg));
    }
    public static void d(String tag, String... msg) {
        // msg is already a String array, so Java picks the varargs logDebug even for one message,
        // and d always reaches warning3.
        logDebug(tag, msg);
    }
    public static void debug(String tag, String... msg) {
        logDebug(tag, msg);
    }
    public static void log(String tag, String... msg) {
        logDebug(tag, msg);
    }
    public static void i(String tag, String... msg) {
        logInfo(tag, msg);
    }
    public static void info(String tag, String... msg) {
        logInfo(tag, msg);
    }
    public static void info(String tag, String msg, Throwable t) {
        // A Throwable third argument selects this overload; plain strings go to the varargs info
        // above.
        logInfoWithThrowable(tag, msg, t);
    }
    public static void api(String tag, String... msg) {
        logInfo(tag, msg);
    }
    public static void warn(String tag, String... msg) {
        logWarn(tag, msg);
    }
    public static void e(String tag, String... msg) {
        logError(tag, msg);
    }
    public static void error(String tag, String... msg) {
        logError(tag, msg);
    }

    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        for (String m : msg) {
            // Parts are appended with no separator, e.g. ("a", "b") gives "ab", and a null part
            // adds "null".
            sb.append(m);
        }
        return sb.toString();
    }
}
