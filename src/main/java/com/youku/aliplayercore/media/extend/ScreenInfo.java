/*
 * Plain holder for screen pixel size, density and dpi.
 */
package com.youku.aliplayercore.media.extend;

public class ScreenInfo {
    public int widthPixels;

    public int heightPixels;

    public float density;

    public int densityDpi;
}
