package com.youku.aliplayercommon.ut;

import java.util.Map;

public interface UtHelper {
    void sendEvent(int i, String str, String str2, String str3, Map<String,String> map);
}
