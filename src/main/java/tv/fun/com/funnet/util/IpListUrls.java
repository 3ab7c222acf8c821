/*
 * Builds the URLs used to fetch the static IP list and to post data. Each URL puts the device id
 * fudid into the query and then appends the client's version and package name.
 */
package tv.fun.com.funnet.util;

import android.text.TextUtils;

import tv.fun.com.funnet.FunNetClient;

public class IpListUrls {

    public static final String FAV_KEY = "YOUR_FAV_KEY";

    public static final String  MD5_KEY = "YOUR_MD5_KEY";

    /**
     * fudid is inserted by %s without URL encoding, so a null id becomes the text "null". Example:
     * fudid abc gives ...?cl=tvclient&fudid=abc&version=V&packageName=P.
     */
    public static String getStaticIpsHttpsUrl(String fudid) {
        String url = String.format("https://config.videohub.example/tv/staticips?cl=tvclient&fudid=%s" , fudid);

        if (!TextUtils.isEmpty(url)) {
            url = appendVersionParams(url);
        }
        return url;
    }

    /**
     * Same query as the HTTPS form, sent over plain http.
     */
    public static String getStaticIpsHttpUrl(String fudid) {
        String url = String.format("http://config.videohub.example/tv/staticips?cl=tvclient&fudid=%s" ,fudid);
        if (!TextUtils.isEmpty(url)) {
            url = appendVersionParams(url);
        }
        return url;
    }

    /**
     * Same fudid and version handling as the static IP URLs, on a separate data-post endpoint.
     */
    public static String getDataPostUrl(String fudid) {
        String dataPostUrl = "https://data.videohub.example/millet/datapost/tv/staticips?cl=tvclient&fudid=%s";
        String url = String.format(dataPostUrl, fudid);
        if (!TextUtils.isEmpty(url)) {
            url = appendVersionParams(url);
        }
        return url;
    }


    public static String appendVersionParams(String url){
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuffer urlBuilder = new StringBuffer(url);
        int paramsPosition = url.indexOf("?");

        if ( paramsPosition < 0){
            urlBuilder.append("?version=");
        }else {
            urlBuilder.append("&version=");
        }

        String param = urlBuilder.append(FunNetClient.getInstance().getVersion())
                                .append("&packageName=").append(FunNetClient.getInstance().getPackageName())
                                .toString();
        return param;
    }
}
