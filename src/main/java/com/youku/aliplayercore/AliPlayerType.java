/*
 * Maps integer codes to player kinds; from returns the first constant whose code matches, so an
 * unknown code such as 5 yields AliPlayerType_Android.
 */
package com.youku.aliplayercore;

public enum AliPlayerType {
    AliPlayerType_Android(0),
    AliPlayerType_Core(1),
    AliPlayerType_Soft(2);
    
    private int type;

    private AliPlayerType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public static AliPlayerType from(int type) {
        for (AliPlayerType ot : values()) {
            if (ot.getType() == type) {
                return ot;
            }
        }
        return AliPlayerType_Android;
    }
}
