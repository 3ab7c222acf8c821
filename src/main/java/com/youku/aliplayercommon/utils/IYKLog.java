/*
 * Logging contract with info, warning and error levels; errors may also carry a throwable.
 */
package com.youku.aliplayercommon.utils;

public interface IYKLog {
    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);
}
