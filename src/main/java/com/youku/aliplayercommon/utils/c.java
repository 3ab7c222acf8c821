package com.youku.aliplayercommon.utils;

public class c {
}
