package com.youku.aliplayer.moduletype;

public class ApModuleType {
}
