// Stand-in for the YunOS TV common library's com.yunos.tv.common.common.StringRef (the library is
// not here): a text built up by reference.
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
