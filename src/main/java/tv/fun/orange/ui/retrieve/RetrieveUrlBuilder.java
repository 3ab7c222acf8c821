/*
 * Rewrites a list URL so that it asks for one page, either through a 1-based pg parameter or
 * through a from/to item range of 120 items. Both paths first make sure the URL holds a '?', then
 * append or replace parameters that start with '&'.
 */
package tv.fun.orange.ui.retrieve;

import java.util.HashMap;

/**
 * 根据Retrieve的Url，拼接出分页的请求使用的Url
 */
public class RetrieveUrlBuilder {

    public final static int RETRIEVE_NET_PAGE_SIZE = 120;
    public final static int LIKE_BLOCK_ID = -111;


    private static HashMap<String, Integer> intCacheByKey = new HashMap<String, Integer>();
    private static HashMap<String, Integer> secondIntCacheByKey = new HashMap<String, Integer>();

    public static String buildUrlForPage(String url, int pageIndex) {

        return buildUrlForRange(url, pageIndex, false);


    }

    /**
     * Range example with isLoadCount true and pageIndex 2: from = 240 and to = 360, so a path p
     * with no query becomes p?&from=240&to=360.
     */
    public static String buildUrlForRange(String originUrl, int pageIndex, boolean isLoadCount) {

        String url = originUrl;

        //判断原来Url是否带参数
        if (!url.contains("?")) {
            url += "?";
        }

        //需要加起始位置的Item和个数，否则就是需要更换pg
        if (isLoadCount) {
            int pageSize = RETRIEVE_NET_PAGE_SIZE;
            int from = pageIndex * pageSize;
            int to = from + pageSize;

            // Everything from the first '&from=' onward is cut off before the new range is added,
            // so any parameters that came after it are dropped too.
            if (url.contains("&from=")) {
                int ampIndex = url.indexOf("&from=");
                url = url.substring(0, ampIndex);
                url += "&from=" + from + "&to=" + to;
            } else {
                url += "&from=" + from + "&to=" + to;
            }

        } else {
            // Only the value after '&pg=' is replaced and later parameters are kept; with
            // pageIndex 0, 'a?&pg=5&x=1' becomes 'a?&pg=1&x=1'.
            if (url.contains("&pg=")) {
                int equalIndex = url.indexOf("&pg=");
                int equalLength = "&pg=".length();
                int numberIndex = equalIndex + equalLength;

                String temp = url.substring(0, numberIndex);
                int nextParamsIndex = url.indexOf("&", numberIndex);
                if (nextParamsIndex < 0) {
                    temp += (pageIndex + 1);
                } else {
                    String otherParams = url.substring(nextParamsIndex, url.length());
                    temp += (pageIndex + 1) + otherParams;
                }
                url = temp;
            } else {
                // With no pg present the page is appended, so pageIndex 0 on 'a' gives 'a?&pg=1'.
                url += "&pg=" + (pageIndex + 1);
            }
        }

        return url;
    }

}
