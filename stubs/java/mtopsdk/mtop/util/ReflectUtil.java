package mtopsdk.mtop.util;

/*
 * Stand-in for mtopsdk.mtop.util.ReflectUtil from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import java.util.Map;

public class ReflectUtil {
    public static String convertMapToDataStr(Map<String,String> map) {
        return map == null ? "{}" : new org.json.JSONObject(map).toString();
    }
}
