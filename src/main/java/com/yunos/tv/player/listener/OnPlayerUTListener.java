package com.yunos.tv.player.listener;

import java.util.HashMap;

public interface OnPlayerUTListener {
    void onPlayerEvent(int i, HashMap<String,String> hashMap);
}
