/*
 * Empty class sharing its name with an ApModuleType constant.
 */
package com.youku.aliplayer.exception;

public class ModuleType_Ali_Player_Api {
}
