package com.pelronex.pcdn;

import android.util.Log;

/**
 * Log lines of the PCDN layer.
 */
public class PcdnLog {
    private static final String TAG = "PCDN";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
