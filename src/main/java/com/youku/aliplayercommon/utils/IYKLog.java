package com.youku.aliplayercommon.utils;

public interface IYKLog {
    void i(String str, String str2);

    void w(String str, String str2);

    void e(String str, String str2);

    void e(String str, String str2, Throwable throwable);
}
