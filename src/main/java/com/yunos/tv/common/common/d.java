package com.yunos.tv.common.common;

public class d {
    public d() {
    }

    public d(boolean b) {
    }

    public void executeOnExecutor(Object obj) {
    }
}
