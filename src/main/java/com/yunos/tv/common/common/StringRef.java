package com.yunos.tv.common.common;

/**
 * A text being built up, handed around by reference.
 */
public class StringRef {
    private final StringBuilder builder = new StringBuilder();

    public static StringRef obtain() {
        return new StringRef();
    }

    public StringBuilder append(String str) {
        return builder.append(str);
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
