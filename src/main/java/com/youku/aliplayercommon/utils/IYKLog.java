package com.youku.aliplayercommon.utils;

public interface IYKLog {
    Object i(String str, String str2);
    Object w(String str, String str2);
    Object e(String str, String str2);
    Object e(String str, String str2, Throwable throwable);
}
