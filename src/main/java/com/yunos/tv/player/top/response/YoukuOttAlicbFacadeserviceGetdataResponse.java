package com.yunos.tv.player.top.response;

public class YoukuOttAlicbFacadeserviceGetdataResponse {
    public String getBody() {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }
}
