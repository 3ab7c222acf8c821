package com.youku.aliplayercore.media.widget;

import android.content.Context;

/**
 * Holds a process-wide Context in a static field behind a static getter.
 */
public class PlayerContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }
}
