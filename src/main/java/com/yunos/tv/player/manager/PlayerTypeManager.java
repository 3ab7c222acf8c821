package com.yunos.tv.player.manager;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;

/**
 * Which player core is in use: the one the player factory chose.
 */
public class PlayerTypeManager {
    private static final PlayerTypeManager INSTANCE = new PlayerTypeManager();

    public static PlayerTypeManager getInstance() {
        return INSTANCE;
    }

    public AliPlayerType getPlayerType() {
        return AliPlayerFactory.getAliPlayerType();
    }
}
