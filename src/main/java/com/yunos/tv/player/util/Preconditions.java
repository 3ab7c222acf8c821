package com.yunos.tv.player.util;

import android.support.annotation.Nullable;

/**
 * Null checks that return the reference, so they can be used inline in assignments.
 */
public class Preconditions {

    /** Ensures that an object reference passed as a parameter to the calling method is not null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Ensures that an object reference passed as a parameter to the calling method is not null. */
    public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
