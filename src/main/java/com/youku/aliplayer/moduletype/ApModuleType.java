package com.youku.aliplayer.moduletype;

import com.youku.aliplayercommon.moduletype.ModuleType;

public class ApModuleType {
    public static final ModuleType ModuleType_Ali_Player_Api = null;

    public static final ModuleType ModuleType_Merge_Url = null;
}
