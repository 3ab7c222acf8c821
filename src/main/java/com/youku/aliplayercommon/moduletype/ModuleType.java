/*
 * Names a module by its text and numeric id.
 */
package com.youku.aliplayercommon.moduletype;

public interface ModuleType {
    String getTypeStr();

    int getModuleId();
}
