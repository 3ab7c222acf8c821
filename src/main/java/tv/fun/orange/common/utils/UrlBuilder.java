package tv.fun.orange.common.utils;

import tv.fun.orange.utils.ApiUrls;

/**
 * Full request URLs for the common module's own requests.
 */
public class UrlBuilder {

    /** The home background setting, with the common query parameters. */
    public static String getBackgroundUrl() {
        return ApiUrls.appendCommonParams(ApiUrls.ORANGE_HOST + ApiUrls.commonBgUrl);
    }

    /** The server time request; the one %d argument is the device time in ms (keeps caches out). */
    public static String getTimestampUrl() {
        return ApiUrls.ORANGE_HOST + "/tool/timestamp?t=%d";
    }
}
