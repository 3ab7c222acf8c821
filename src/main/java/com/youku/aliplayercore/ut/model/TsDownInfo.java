package com.youku.aliplayercore.ut.model;

import java.util.Map;

public class TsDownInfo {
    public Object errorCode;

    public Object errorIndex;

    public Object reTryCount;

    public Object cdnIp;

    public Object errorBW;

    public Map<String,String> mergeInto(Map<String,String> map) {
        return null;
    }
}
