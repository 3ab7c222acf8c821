/*
 * Reads system properties through reflection, first from a vendor SystemProperties class and then
 * from android.os.SystemProperties. Its one caller shown here, isScreenRotationEnabled, turns one
 * such property into a yes/no answer. A failed lookup gives null, not the default value.
 */
package tv.fun.orange.ui.leiniao;

import android.util.Log;

import java.lang.reflect.Method;

public class LeiNiaoUtils {
    public static boolean isScreenRotationEnabled() {
        // A missing property gives the default "true", so rotation counts as enabled. If both
        // lookups fail, getSystemProperty returns null, equalsIgnoreCase gets null and rotation
        // counts as disabled.
        return "true".equalsIgnoreCase(getSystemProperty("com.tcl.settings.ROTATE_SCREEN", "true"));
    }

    // Reads the property through the TCL system class, falling back to android.os.SystemProperties
    public static String getSystemProperty(String property, String defaultValue) {
        try {
            Class SystemProperties = Class.forName("com.tcl.os.system.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class, String.class});
            // The vendor get is called on a fresh instance made by newInstance, so it needs a
            // no-argument constructor that can be reached.
            String value = (String)get.invoke(SystemProperties.newInstance(), new Object[]{property, defaultValue});
            return value;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("LeiNiaoUtils", "getProperties com.tcl.os.system.SystemProperties ClassNotFoundException=" + e);
            // The fallback runs only when the vendor class is not found; any other failure from
            // the first lookup skips it and returns null.
            try {
                Class SystemProperties = Class.forName("android.os.SystemProperties");
                Method get = SystemProperties.getMethod("get", new Class[]{String.class, String.class});
                // Here get is static, so it is invoked with a null receiver.
                String value = (String) get.invoke(null, new Object[]{property, defaultValue});
                return value;
            }catch (ClassNotFoundException ex) {
                ex.printStackTrace();
                Log.e("LeiNiaoUtils", "getProperties android.os.SystemProperties ClassNotFoundException=" + e);
            }catch(NoSuchMethodException exc) {
                exc.printStackTrace();
                Log.e("LeiNiaoUtils", "getProperties android.os.SystemProperties ClassNotFoundException=" + exc);
            }catch(NoSuchMethodError error) {
                error.printStackTrace();
                Log.e("LeiNiaoUtils", "getProperties android.os.SystemProperties NoSuchMethodError=" + error);
            }catch(Exception err) {
                err.printStackTrace();
                Log.e("LeiNiaoUtils", "getProperties android.os.SystemProperties Exception=" + err);
            }
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
            Log.e("LeiNiaoUtils", "getProperties =com.tcl.os.system.SystemProperties no classDefFoundError" + ex);
        } catch (NoSuchMethodException exc) {
            exc.printStackTrace();
            Log.e("LeiNiaoUtils", "getProperties =com.tcl.os.system.SystemProperties no classDefFoundError" + exc);
        }catch(NoSuchMethodError error) {
            error.printStackTrace();
            Log.e("LeiNiaoUtils", "getProperties android.os.SystemProperties NoSuchMethodError=" + error);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when both lookups fail or the first one fails in a way other than a missing
        // class; callers get null rather than defaultValue.
        return null;
    }

}
