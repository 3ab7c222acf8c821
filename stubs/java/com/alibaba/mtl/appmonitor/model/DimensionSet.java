package com.alibaba.mtl.appmonitor.model;

import com.yunos.tv.player.error.IMediaError;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.DimensionSet from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class DimensionSet {
    public static DimensionSet create() {
        return null;
    }

    public void addDimension(String str) {
    }

    public static DimensionSet create(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        return null;
    }
}
