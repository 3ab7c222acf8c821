package com.yunos.tv.player.exception;

public class HttpRequestException {
    public HttpRequestException() {
    }

    public HttpRequestException(int i, String str) {
    }

    public HttpRequestException(int i) {
    }
}
