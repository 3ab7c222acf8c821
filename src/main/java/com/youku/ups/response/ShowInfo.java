package com.youku.ups.response;

public class ShowInfo {
    public void getEncodeId() {
    }
    public Object getPayType() {
        return null;
    }
}
