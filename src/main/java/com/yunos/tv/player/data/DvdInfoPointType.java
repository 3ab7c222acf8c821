/*
 * Maps each info point type to the lowercase string returned by value().
 */
package com.yunos.tv.player.data;

public enum DvdInfoPointType {

    POINT_STANDARD("standard")
    , POINT_STORY("story")
    , POINT_CONTENT_AD("contentad")
    ;

    private String value;

    private DvdInfoPointType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
