package com.yunos.tv.player.data;

public class TaotvRequest {
    public String videoId;

    public String systemInfo;

    public TaotvRequest() {
    }

    public TaotvRequest(String str, Object obj, String str2, String str3, String str4, String str5, Object obj2, Object obj3, Object obj4, Object obj5) {
    }
}
