package com.yunos.tv.common.common.message;

public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();

    public static MessageCenter getInstance() {
        return INSTANCE;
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
