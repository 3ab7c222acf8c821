package com.yunos.tv.player.accs;

public interface AccsChangeDefinitionCallback {
    Object accsChangeDefinition(int i);
}
