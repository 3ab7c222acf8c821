/*
 * Lists activity lifecycle states, each tied to a fixed int code from 0 to 8 that value() returns.
 */
package com.yunos.tv.player.media;

public enum ActivityStateEnum {
    STATE_IDLE(0),
    STATE_CREATED(1),
    STATE_RESTARED(2),
    STATE_STARTED(3),
    STATE_RESUMED(4),
    STATE_PAUSED(5),
    STATE_STOPED(6),
    STATE_DESTROIED(7),
    STATE_NEW_INTENT(8);

    private int value=0;
    private ActivityStateEnum(int value){
        this.value = value;
    }
    public int value(){
        return value;
    }
}
