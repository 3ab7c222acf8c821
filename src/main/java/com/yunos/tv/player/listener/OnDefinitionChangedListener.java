package com.yunos.tv.player.listener;

public interface OnDefinitionChangedListener {
    Object onDefinitionChange(boolean b, int i);
}
