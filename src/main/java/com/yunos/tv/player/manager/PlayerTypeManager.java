package com.yunos.tv.player.manager;

public class PlayerTypeManager {
    public static PlayerTypeManager getInstance() {
        return null;
    }
}
