package com.zalmefen.ad.constant;

public class AdConfig {
    public static void setAppContext(boolean b) {
    }
}
