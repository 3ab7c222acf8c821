/*
 * Drives a statistics SDK purely through reflection, so the app runs whether or not that class is
 * present. Every failure, including an absent class or method, is caught and only printed.
 */
package tv.fun.orange.stat;

import android.content.Context;

import java.lang.reflect.Method;

public class StatUtil {

    // The MiStat SDK is called through reflection.
    public static void initStat(Context context, String app_id, String app_key){
        // All three methods are looked up before any is invoked, so if one is absent, none are
        // called.
        try {
            Class<?> aClass = Class.forName("com.xiaomi.mistatistic.sdk.MiStatInterface");
            Method method = aClass.getDeclaredMethod("initialize",
                    Context.class,String.class,String.class,String.class);
            Method setPolicy = aClass.getDeclaredMethod("setUploadPolicy", int.class, long.class);
            Method exception = aClass.getDeclaredMethod("enableExceptionCatcher", boolean.class);
            // The receiver is null because these SDK methods are static; the fourth argument is a
            // constant channel string.
            method.invoke(null, context, app_id, app_key, "xiaomi");
            setPolicy.invoke(null, 0, 0);
            exception.invoke(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordPageStart(Context context) {
        try {
            Class<?> aClass = Class.forName("com.xiaomi.mistatistic.sdk.MiStatInterface");
            Method method = aClass.getDeclaredMethod("recordPageStart",
                    Context.class,String.class);

            // Every page start is recorded under this one constant name.
            method.invoke(null, context, "main page");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordPageEnd() {
        try {
            Class<?> aClass = Class.forName("com.xiaomi.mistatistic.sdk.MiStatInterface");
            Method method = aClass.getDeclaredMethod("recordPageEnd");

            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
