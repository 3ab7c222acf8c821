package com.obrilor.sdk.util;

import android.content.Context;

import com.obrilor.sdk.account.R;

/**
 * Colours of the SDK screens that code sets at run time.
 */
public class ThemeColors {

    public static int getHighlightColor(Context context) {
        return context.getResources().getColor(R.color.tab_subtitle_highlight);
    }
}
