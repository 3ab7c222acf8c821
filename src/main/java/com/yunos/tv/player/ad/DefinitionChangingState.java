package com.yunos.tv.player.ad;

public class DefinitionChangingState {
    public static final int COMPLETE = 105;
    public static final int IDLE = 113;
    public static final int FAILED = 159;
    public static final int START = 163;
    public static final int CANCEL = 164;
}
