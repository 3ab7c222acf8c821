package com.yunos.tv.common.common.message;

public class MessageCenter {
    public static MessageCenter getInstance() {
        return null;
    }
}
