package com.youku.ups.model;

public class UpsRequestCase {
    public static final int PRELOAD = 114;
    public static final int NORMAL = 115;
    public Object name() {
        return null;
    }
    public Object eventName;
}
