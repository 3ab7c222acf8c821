/*
 * Reports a fixed SDK version string through a static getter.
 */
package com.zalmefen.ad.api;

public class SdkVersion {

    private static final SdkVersion INSTANCE = new SdkVersion();

    private SdkVersion() {
    }

    public static String getVersion() {
        return "0.0.0.13";
    }
}
