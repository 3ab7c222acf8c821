package com.yunos.tv.player.manager;

import com.yunos.tv.player.PlayerType;

public class PlayerTypeManager {
    public static PlayerTypeManager getInstance() {
        return null;
    }

    public PlayerType getPlayerType() {
        return null;
    }
}
