package com.yunos.tv.common.common.message;

public class MessageCenter {
    public static MessageCenter getInstance() {
        return null;
    }

    public void subscribe(String str, Object obj) {
    }

    public void unregister(String str) {
    }

    public void send(String str, byte[] bytes) {
    }

    public void register(String str, MessageListener messageListener) {
    }
}
