package com.yunos.tv.player.tools;

public class MtopConstants {
    public static String sandboxRouterUrl;

    public static String appKey;

    public static String appSecret;

    public static String routerUrl;

    public static String ttid;

    public static String apiVersion;

    public static String getMtopUrl() {
        return null;
    }

    public static String playUrlApi;

    public static String playAppSecret;

    public static String playAppSecretAlt;

    public static String playAppKey;

    public static String shellAppKey;
}
