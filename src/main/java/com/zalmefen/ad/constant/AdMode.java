package com.zalmefen.ad.constant;

/**
 * The ad UI show type given to SdkAdControlImpl.init: 0 shows the full ad UI (skip, detail and
 * VIP hints), other values show less; 2 leaves view visibility alone.
 */
public class AdMode {
    public static int mode = 0;
}
