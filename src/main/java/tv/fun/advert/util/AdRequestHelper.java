/*
 * Builds the query strings and the user agent for ad requests, combining caller values from
 * RequestParams with device values from android.os.Build. Both query builders fill a HashMap and
 * hand it to toQueryString, which joins the entries into key=value pairs separated by "&". Each
 * call creates a fresh random clientReqId, so two calls with the same params give different
 * strings.
 */
package tv.fun.advert.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AdRequestHelper {

    /**
     * Removes spaces from the model and colons from each MAC, and adds mac and mac1 only when that
     * address is non-empty. Other params fields are added even when null and then appear as the
     * text null.
     */
    public static String buildRequestQuery(RequestParams params) {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("client", params.clinet);
        postParams.put("ver", Build.VERSION.INCREMENTAL);
        postParams.put("file", params.filename);
        postParams.put("sdkVer", params.appVer);
        postParams.put("oc", params.channel);
        postParams.put("screen", params.screen);
        postParams.put("aid", params.aid);
        postParams.put("dev", Build.MODEL.replaceAll(" ", ""));
        String currMac = params.wifiMac;
        if (!TextUtils.isEmpty(currMac)){
            postParams.put("mac", currMac.replaceAll(":", ""));
        }

        currMac = params.mac;
        if (!TextUtils.isEmpty(currMac)){
            postParams.put("mac1", currMac.replaceAll(":",""));
        }
        postParams.put("osver", Build.VERSION.RELEASE);
        postParams.put("os", "android");
        postParams.put("clientReqId",  UUID.randomUUID().toString());
        return toQueryString(postParams);
    }

    /**
     * Unlike buildRequestQuery, the MACs go in unchanged whenever they are non-null, so an empty
     * one yields "mac=". The client value here is fixed, not taken from params. access is "1" on
     * wifi and "2" otherwise.
     */
    public static String buildDeliverQuery(RequestParams params) {
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("client","ftv_orange_app");
        queryParams.put("ver",Build.VERSION.INCREMENTAL);
        queryParams.put("dev",Build.MODEL.replaceAll(" ",""));
        queryParams.put("clientReqId",UUID.randomUUID().toString());
        queryParams.put("deliver_ver","v1");
        queryParams.put("os","android");
        queryParams.put("osver",Build.VERSION.RELEASE);
        queryParams.put("aid", params.aid);

        String currMac = params.wifiMac;
        if (currMac != null){
            queryParams.put("mac", currMac);
        }

        currMac = params.mac;
        if (currMac != null){
            queryParams.put("mac1", currMac);
        }

        queryParams.put("access", params.isWifiConnect ? "1" : "2");
        queryParams.put("sdkVer", params.appVer);
        queryParams.put("screen", params.screen);
        queryParams.put("oc",params.channel);
        return toQueryString(queryParams);
    }

    /**
     * Appends key=value& for each entry, then removes the final "&". For example {aid=7,
     * os=android} gives "aid=7&os=android" or the reverse, since HashMap order is not fixed.
     * Values are joined as given, and a null or empty map gives an empty string.
     */
    private static String toQueryString(Map<String,String> params){
        String result = "";
        if (params != null){
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                String s = params.get(key);
                result += (key + "=" + s + "&");
            }
        }
        if (result.length() > 0){
            result = result.substring(0,result.length() - 1);
        }
        return result;
    }

    /**
     * Produces "FunTV/<incremental> (android/<release>; ftv; <model>)", with spaces removed from
     * the model name.
     */
    public static String buildUserAgent(){
        String userAgent = "FunTV/" + Build.VERSION.INCREMENTAL;

        StringBuffer sb = new StringBuffer();
        sb.append(userAgent)
                .append(" (")
                .append("android/" +  android.os.Build.VERSION.RELEASE)
                .append("; ")
                .append("ftv")
                .append("; ")
                .append(
                        android.os.Build.MODEL.replaceAll(" ", "")).append(")");
        return  sb.toString();
    }
}
