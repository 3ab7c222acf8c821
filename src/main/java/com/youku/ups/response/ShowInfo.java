package com.youku.ups.response;

public class ShowInfo {
    public String getEncodeId() {
        return null;
    }

    public int getPayType() {
        return 0;
    }
}
