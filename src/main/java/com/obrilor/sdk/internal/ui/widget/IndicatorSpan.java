package com.obrilor.sdk.internal.ui.widget;

import android.text.style.ForegroundColorSpan;

/**
 * Colours the subtitle part of a tab title.
 */
public class IndicatorSpan extends ForegroundColorSpan {

    public IndicatorSpan(int color) {
        super(color);
    }
}
