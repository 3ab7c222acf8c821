package com.youku.aliplayercommon.moduletype;

public interface ModuleType {
    void getTypeStr();
    int getModuleId();
}
