/*
 * Callback that receives a state, given only as an int.
 */
package com.yunos.tv.player.ad;

public interface INotifyListener {
    void notifyState(int state);
}
