package com.yunos.tv.player.top.response;

public class YoukuWenyuvideoSeetaGetResponse {
        public static class Result {
        }

    public String getBody() {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }

    public Object getResult() {
        return null;
    }
}
