package com.youku.ups.response;

public class UploaderInfo {
}
