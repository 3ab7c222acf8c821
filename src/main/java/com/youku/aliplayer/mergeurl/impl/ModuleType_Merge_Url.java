/*
 * Empty class sharing its name with an ApModuleType constant.
 */
package com.youku.aliplayer.mergeurl.impl;

public class ModuleType_Merge_Url {
}
