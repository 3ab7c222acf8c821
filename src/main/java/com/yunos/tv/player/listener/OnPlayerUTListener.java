/*
 * Callback that receives player events as an event id plus string properties.
 */
package com.yunos.tv.player.listener;

import java.util.HashMap;

public interface OnPlayerUTListener {
    void onPlayerEvent(int eventId, HashMap<String,String> prop);
}
