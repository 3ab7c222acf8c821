/*
 * Supplies the pay gateway tabs to a tab strip from a list of PayTabData. Each title and icon
 * comes from the matching entry, and no tab has a subtitle.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay gateway tabs of the pay screen.
 */
public class PayTabAdapter extends TabAdapter {
    private List<PayTabData> data = new ArrayList<PayTabData>();

    public void setData(List<PayTabData> list) {
        // A null list becomes an empty one so getCount returns 0; any other list is kept by
        // reference, so later changes to it show through.
        data = list != null ? list : new ArrayList<PayTabData>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getTitle(int index) {
        return data.get(index).getTitle();
    }

    @Override
    public String getSubTitle(int index) {
        // Pay tabs never have a subtitle.
        return null;
    }

    @Override
    public Drawable getIcon(int index) {
        return data.get(index).getDrawable();
    }
}
