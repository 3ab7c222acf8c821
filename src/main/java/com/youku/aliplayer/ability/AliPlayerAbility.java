/*
 * Reads and sets a player's ability string for its AliPlayerType; setting may throw
 * AliPlayerException.
 */
package com.youku.aliplayer.ability;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayer.exception.AliPlayerException;

public interface AliPlayerAbility {
    AliPlayerType getAliPlayerType();

    String getAbility();

    void setAbility(String playerAbility) throws AliPlayerException;
}
