/*
 * Callback reporting whether a switch to the given definition succeeded.
 */
package com.yunos.tv.player.listener;

public interface OnDefinitionChangedListener {
    void onDefinitionChange(boolean isSuccess, int definition);

}
