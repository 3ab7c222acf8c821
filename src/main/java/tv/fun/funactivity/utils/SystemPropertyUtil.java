/*
 * Reads an Android system property by reflection on the hidden SystemProperties.get(key, default)
 * method, giving "unknown" when the property is unset and a single space when the reflective call
 * throws.
 */
package tv.fun.funactivity.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtil {
    public static String getSystemProperty(String key){
        String value = " ";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class, String.class);
            value = (String) method.invoke(cls.newInstance(), key, "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // errors are ignored, the default value is returned
        }
        return value;
    }
}
