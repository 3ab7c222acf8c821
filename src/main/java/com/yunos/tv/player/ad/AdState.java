/*
 * Lists ad playback states, each with a display name and an integer index. getName(int) maps an
 * index back to its name by linear search over values() and returns null for indexes no state
 * holds, such as 2.
 */
package com.yunos.tv.player.ad;

public enum AdState {
    ERROR("ERROR", -1), 
    IDLE("IDLE", 0), 
    INITIALIZED("INITIALIZED", 1), 
    PREPARING("PREPARING", 3), 
    PREPARED("PREPARED", 4), 
    PLAYING("PLAYING", 5), 
    PAUSED("PAUSED", 6), 
    FINISHED("FINISHED", 7), 
    STOPPED("STOPPED", 8),
    CONTENT("CONTENT", 9);

    private int mIndex;
    private String mName;

    public int getIndex() {
        return this.mIndex;
    }

    /**
     * Enum constants are process-wide singletons, so this changes the index for every user, and
     * later getName(int) lookups match the new value.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    private AdState(String name, int index) {
        this.mIndex = index;
        this.mName = name;
    }

    public static String getName(int index) {
        for (AdState state : values()) {
            if (state.getIndex() == index) {
                return state.getName();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "[enum name : " + getName() + " index : " + getIndex() + "]";
    }
}
