package com.yunos.tv.common.common;

public class BackgroundExecutor {
    public static Object execute(Object obj) {
        return null;
    }
    public static Object getExecutor() {
        return null;
    }
}
