package tv.fun.advert.util;

/**
 * Plain holder read by AdRequestHelper; the field spelled clinet is sent as the "client" query
 * parameter.
 */
public class RequestParams {

    public String clinet;//固定
    public String aid;//apk band不同
    public boolean isWifiConnect;//是否是wifi网络，1，无线联网   2，其他联网方式

    public String channel;//默认渠道号

    public String screen;//屏幕尺寸

    public String appVer;//apk 版本号

    public String mac;//没有为null
    public String wifiMac;//没有为null

    public String filename;
}
