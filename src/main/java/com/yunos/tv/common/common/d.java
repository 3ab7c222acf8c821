package com.yunos.tv.common.common;

public class d {
    public d() {
    }

    public d(boolean b) {
    }

    public void executeOnExecutor(Object obj) {
    }

    public Object a() throws Exception {
        return null;
    }

    public void b() throws Exception {
    }

    public void a(boolean bIsCanceled, Object param) throws Exception {
    }

    public void a(boolean connected) {
    }
}
