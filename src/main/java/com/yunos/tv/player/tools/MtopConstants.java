package com.yunos.tv.player.tools;

public class MtopConstants {
    public static Object sandboxRouterUrl;
    public static Object appKey;
    public static Object appSecret;
    public static Object routerUrl;
    public static Object ttid;
    public static Object apiVersion;
    public static String getMtopUrl() {
        return null;
    }
    public static Object playUrlApi;
    public static Object playAppSecret;
    public static Object playAppSecretAlt;
    public static Object playAppKey;
    public static Object shellAppKey;
}
