package com.youku.ups.model;

public class UpsRequestCase {
    public static final UpsRequestCase PRELOAD = null;

    public static final UpsRequestCase NORMAL = null;

    public Object name() {
        return null;
    }

    public String eventName;
}
