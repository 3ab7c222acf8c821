package com.zalmefen.ad.util;

import android.view.View;

public class ViewUtil {
    /** Sets the visibility only when it differs, so no relayout is asked for nothing. */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
