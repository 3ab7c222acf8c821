/*
 * Enumerates four player kinds, each pairing a name string with a numeric index, and maps an index
 * back to its constant.
 */
package com.yunos.tv.player;

public enum PlayerType {
    AUTO("auto", 0),
    SYSTEM("system", 1),
    PRIVATE("private", 2),
    SOFT("soft", 3);
    private int mIndex;
    private String mName;

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    PlayerType(String type, int index) {
        this.mIndex = index;
        this.mName = type;
    }

    @Override
    public String toString() {
        return "{PlayerType : [name : " + getName() + ", index : " + getIndex() + "]}";
    }

    /**
     * Linear search over values(); an index with no match, such as 5 or -1, falls back to AUTO
     * rather than returning null.
     */
    public static PlayerType getPlayerType(int index) {
        for (PlayerType t : PlayerType.values()) {
            if (t.getIndex() == index) {
                return t;
            }
        }
        return AUTO;
    }
}
