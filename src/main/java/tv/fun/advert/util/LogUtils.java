/*
 * Forwards messages to android.util.Log at five levels, all under the tag "Advert". Every call is
 * gated by the DEBUG constant, which is true here, so every message is logged; setting it to false
 * silences all of them.
 */
package tv.fun.advert.util;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "Advert";

    public static final boolean DEBUG = true;

    public static void v(String msg){
        if (DEBUG){
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg){
        if (DEBUG){
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg){
        if (DEBUG){
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg){
        if (DEBUG){
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg){
        if (DEBUG){
            Log.e(TAG, msg);
        }
    }
}
