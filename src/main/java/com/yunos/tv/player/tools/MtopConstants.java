package com.yunos.tv.player.tools;

public class MtopConstants {
    public static String sandboxRouterUrl;

    public static String appKey;

    public static String appSecret;

    public static String routerUrl;

    public static String ttid;

    public static String apiVersion;

    /** The gateway TopDAO picks for the server type: the sandbox for 2, else the router. */
    public static String getMtopUrl() {
        return com.yunos.tv.player.OTTPlayer.getSeverType() == 2 ? sandboxRouterUrl : routerUrl;
    }

    public static String playUrlApi;

    public static String playAppSecret;

    public static String playAppSecretAlt;

    public static String playAppKey;

    public static String shellAppKey;
}
