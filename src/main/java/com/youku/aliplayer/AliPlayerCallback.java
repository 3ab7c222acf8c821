package com.youku.aliplayer;

public interface AliPlayerCallback {
    Object onP2PInfo(String str, String str2, boolean b);
}
