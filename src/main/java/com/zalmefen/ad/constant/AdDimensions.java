package com.zalmefen.ad.constant;

/**
 * Design sizes of the ad views in pixels on a 1920x1080 screen; LayoutUtils scales them to the
 * container.
 */
public class AdDimensions {
    public static final float skipIconWidth = 40f;
    public static final float skipIconHeight = 40f;
    public static final float closeIconWidth = 40f;
    public static final float closeIconHeight = 40f;
    public static final float smallAdWidth = 320f;
    public static final float smallAdHeight = 180f;
    public static final float mediumAdWidth = 640f;
    public static final float mediumAdHeight = 360f;
    public static final float largeAdWidth = 1080f;
}
