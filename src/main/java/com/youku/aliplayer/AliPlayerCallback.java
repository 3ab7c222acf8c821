package com.youku.aliplayer;

public interface AliPlayerCallback {
    void onP2PInfo(String str, String str2, boolean b);
}
