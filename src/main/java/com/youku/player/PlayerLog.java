/*
 * Writes a debug-level line to the Android log under the given tag.
 */
package com.youku.player;

public class PlayerLog {
    public static void log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
