/*
 * Reads and replaces the player ability config through a ConfigManager that the constructor
 * creates and initializes. setAbility wraps any ConfigManagerException as an AliPlayerException
 * that carries the rejected input, and getAliPlayerType reads the player type from the same
 * manager.
 */
package com.youku.aliplayer.ability.impl;

import android.content.Context;

import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

public class AliPlayerAbilityImpl implements AliPlayerAbility {
    private final String logTag = "Ap_Api_" + this.getClass().getSimpleName();
    private ConfigManager configManager;

    @Override
    public String getAbility() {
        return this.configManager.getConfig(null);
    }

    @Override
    public void setAbility(String playerAbility) throws AliPlayerException {
        try {
            this.configManager.updateConfig(playerAbility);
        } catch (ConfigManagerException e) {
            // Error code is -1 (AliPlayerAbility_Internal_Error), and the point records the input,
            // e.g. "playerAbility=abc".
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayerAbility_Internal_Error, "playerAbility=" + playerAbility);
        }
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        return this.configManager.getAliPlayerType();
    }

    /**
     * @param context 用于初始化配置管理的Context
     */
    public AliPlayerAbilityImpl(Context context) {
        // Each method dereferences configManager, so it must be created and initialized here
        // before any of them runs.
        this.configManager = AliPlayerCoreFactory.createConfigManager();
        this.configManager.init(context);
    }
}
