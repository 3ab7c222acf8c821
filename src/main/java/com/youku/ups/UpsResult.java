package com.youku.ups;

public class UpsResult {
    public Object setR1(String str) {
        return null;
    }
}
