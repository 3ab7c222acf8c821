package com.yunos.tv.player.data;

public class MtopUrlHelper {
    public Object buildUrlParams(String str, String str2, String str3, String str4, String str5, String str6, long l) {
        return null;
    }
}
