/*
 * Holds build-time settings as mutable public statics: a debug switch, distribution channel,
 * version name and code, build and commit hashes, and flavor.
 */
package tv.fun.orange.tinker;

/**
 * Application Configuration
 */
public class AppConfig {
    public static boolean debug = false;
    public static String channel = "dangbei";
    public static String versionName = "5.1.7.1";
    public static int versionCode = 5010701;
    public static String buildHash = "6b44cc11241";
    public static String commitHash = "6b44cc11241";

    public static String flavor = "all";
}
