package com.youku.aliplayercommon.moduletype;

public interface ModuleTypeAble {
    Object getModuleType();
}
