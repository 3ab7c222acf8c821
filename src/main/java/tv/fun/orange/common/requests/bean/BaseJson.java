/*
 * Converts beans to and from JSON with fastjson and turns every parse or serialize exception into
 * a debug log instead of throwing. An instance serializes itself through the static toJson, toMap
 * parses that text back into a HashMap, and toString prints the entries of that map, so each view
 * of the bean depends on the JSON output.
 */
package tv.fun.orange.common.requests.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BaseJson implements Serializable {

    public String toJson() {
        return toJson(this);
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = null;
        // On failure the method returns null rather than throwing, and ReqBase.toParams checks for
        // that null.
        try {
            map = JSON.parseObject(toJson(), (Type) HashMap.class);
        } catch (Exception e) {
            Log.d("BaseJson", "toMap e: "+e.getMessage());
        }
        return map;
    }

    @Override
    public String toString() {
        Map map = toMap();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Entries come out in HashMap iteration order, not in field declaration order.
        for (Object o : map.entrySet()) {
            Map.Entry<String, Object> e = (Map.Entry<String, Object>) o;
            sb.append(String.format(" %s=%s ", e.getKey(), String.valueOf(e.getValue())));
        }
        sb.append("]");
        return sb.toString();
    }

    //-- static fun --//
    public static <T> T fromJson(String json, Class<T> clazz) {
        T bean = null;
        try {
            bean = JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Log.d("BaseJson", "fromJson e: "+e.getMessage());
        }
        return bean;
    }

    public static String toJson(Object bean) {
        // A serialization failure yields an empty string, not null.
        String json = "";
        try {
            json = JSON.toJSONString(bean);
        } catch (Exception e) {
            Log.d("BaseJson", "toJson e: "+e.getMessage());
        }
        return json;
    }

}
