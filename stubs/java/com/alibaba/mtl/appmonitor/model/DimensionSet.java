package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.DimensionSet from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class DimensionSet {
    public static Object create() {
        return null;
    }
    public Object addDimension(String str) {
        return null;
    }
    public static Object create(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        return null;
    }
}
