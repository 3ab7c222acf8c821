package com.yunos.tv.player.exception;

public class HttpRequestException {
}
