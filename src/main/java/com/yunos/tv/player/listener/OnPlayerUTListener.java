package com.yunos.tv.player.listener;
import java.util.HashMap;

public interface OnPlayerUTListener {
    Object onPlayerEvent(int i, HashMap<String,String> hashMap);
}
