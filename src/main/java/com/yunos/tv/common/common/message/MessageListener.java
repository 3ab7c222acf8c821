package com.yunos.tv.common.common.message;

public interface MessageListener {
    void onReceive(Object o);
}
