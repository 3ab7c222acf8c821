package com.obrilor.sdk.internal.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * The tabs a TvTabIndicator shows: a title, an optional subtitle before it and an optional icon.
 */
public abstract class TabAdapter {

    public abstract int getCount();

    public abstract String getTitle(int index);

    public abstract String getSubTitle(int index);

    public abstract Drawable getIcon(int index);
}
