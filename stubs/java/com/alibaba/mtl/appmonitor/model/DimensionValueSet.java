package com.alibaba.mtl.appmonitor.model;
import java.util.Map;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.DimensionValueSet from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class DimensionValueSet {
    public static Object fromStringMap(Map<String,String> map) {
        return null;
    }
    public static Object create() {
        return null;
    }
}
