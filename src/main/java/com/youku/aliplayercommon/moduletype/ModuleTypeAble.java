package com.youku.aliplayercommon.moduletype;

/**
 * Something that belongs to a player module.
 */
public interface ModuleTypeAble {
    ModuleType getModuleType();
}
