package com.youku.ups.response;

public class ControllerInfo {
}
