/*
 * Builds a query string from a request bean's JSON fields by joining key=value pairs with
 * ampersands, and can URL-encode each value as UTF-8.
 */
package tv.fun.orange.common.requests.bean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReqBase extends BaseJson {

    private String toParams(boolean needUrlEncoded) {
        HashMap<String, Object> map = toMap();
        String params = "";
        // A null map, from a failed JSON round trip, gives an empty string.
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            int i =0;
            for (Object o : map.entrySet()) {
                Map.Entry<String, Object> e = (Map.Entry<String, Object>) o;
                String value = String.valueOf(e.getValue());
                if (needUrlEncoded) {
                    try {
                        // For example, the value "a b&c" becomes "a+b%26c". Keys are never
                        // encoded, and a failed encode sends the key with an empty value.
                        value = URLEncoder.encode(value, "utf-8");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        value = "";
                    }
                }
                // Pair order follows HashMap iteration.
                if (i == 0) {
                    sb.append(String.format("%s=%s", e.getKey(), value));
                } else {
                    sb.append(String.format("&%s=%s", e.getKey(), value));
                }
                i++;
            }
            params = sb.toString();
        }
        return params;
    }

    public String toGetParams() {
        return toParams(false);
    }

    public String toUrlEncodedParams() {
        return toParams(true);
    }
}
