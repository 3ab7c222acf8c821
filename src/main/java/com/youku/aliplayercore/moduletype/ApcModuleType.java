/*
 * Enumerates the player core's modules as ModuleType values, each carrying a fixed id from 10 to
 * 14.
 */
package com.youku.aliplayercore.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public enum  ApcModuleType implements ModuleType {

    ModuleType_Ali_Player(10),
    ModuleType_Android_Player(11),
    ModuleType_Config_Manager(12),
    ModuleType_Ali_Player_Core_Api(13),
    ModuleType_Android_Player_Api(14);

    private int id;

    ApcModuleType(int id){
        this.id = id;
    }

    @Override
    public int getModuleId() {
        return  id;
    }


    @Override
    public String getTypeStr() {
        // The enum does not override toString, so this yields the constant name, e.g.
        // ModuleType_Config_Manager.
        return this.toString();
    }
}
