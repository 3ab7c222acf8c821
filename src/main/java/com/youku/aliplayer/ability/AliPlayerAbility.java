package com.youku.aliplayer.ability;
import com.youku.aliplayercore.AliPlayerType;

public interface AliPlayerAbility {
    AliPlayerType getAliPlayerType();
}
