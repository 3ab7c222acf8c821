/*
 * Keeps the mini-program QR URL, ad flag and two ad image strings in static fields shared across
 * the process. GenerateConfig copies them from an OrangeConfig.DetailData and sets
 * HAS_GENERATE_CONFIG. Before that call, the getters return the empty-string and false defaults.
 */
package tv.fun.orange.bean;

import android.util.Log;

public class MiniProgramConfig {
    private static final String TAG = "MiniProgramConfig";
    private static String SHARE_QR_URL = "";
    private static boolean NEED_SHOW_AD = false;
    private static String HOME_AD_IMG = "";
    private static String SEARCH_AD_IMG = "";
    public static boolean HAS_GENERATE_CONFIG = false;

    public static String getShareQrUrl() {
        return SHARE_QR_URL;
    }

    public static void setShareQrUrl(String shareQrUrl) {
        SHARE_QR_URL = shareQrUrl;
    }

    public static boolean isNeedShowAd() {
        return NEED_SHOW_AD;
    }

    public static void setNeedShowAd(boolean needShowAd) {
        NEED_SHOW_AD = needShowAd;
    }

    public static String getHomeAdImg() {
        return HOME_AD_IMG;
    }

    public static void setHomeAdImg(String homeAdImg) {
        HOME_AD_IMG = homeAdImg;
    }

    public static String getSearchAdImg() {
        return SEARCH_AD_IMG;
    }

    public static void setSearchAdImg(String searchAdImg) {
        SEARCH_AD_IMG = searchAdImg;
    }

    /**
     * A null config leaves the current values in place but still marks the config as generated. A
     * show_miniapp_ad of 1 gives true; 0, 2 or any other value gives false.
     */
    public static void GenerateConfig(OrangeConfig.DetailData config){
        Log.d(TAG, "GenerateConfig: ");
        if (config != null){
            Log.d(TAG, "GenerateConfig: != null");
            setShareQrUrl(config.getQrcode_url());
            setNeedShowAd(config.getShow_miniapp_ad() == 1);
            setHomeAdImg(config.getHome_ad_img());
            setSearchAdImg(config.getSearch_ad_img());
        }
        HAS_GENERATE_CONFIG = true;

    }
}
