package com.youku.aliplayer.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

/**
 * The module types of the player API layer, beside the core's ApcModuleType (ids 10 to 14).
 */
public enum ApModuleType implements ModuleType {

    ModuleType_Ali_Player_Api(1),

    ModuleType_Merge_Url(2);

    private final int id;

    ApModuleType(int id) {
        this.id = id;
    }

    @Override
    public int getModuleId() {
        return id;
    }

    @Override
    public String getTypeStr() {
        return this.toString();
    }
}
