package com.yunos.tv.player.data;

import android.content.Context;

/**
 * The session tag sent with mtop requests: the time the session started, fixed for the process.
 */
public class SessionTagHelper {
    private static long sSessionTag = 0L;

    public static synchronized long getSessionTag(Context context, String tag) {
        if (sSessionTag == 0L) {
            sSessionTag = System.currentTimeMillis();
        }
        return sSessionTag;
    }
}
