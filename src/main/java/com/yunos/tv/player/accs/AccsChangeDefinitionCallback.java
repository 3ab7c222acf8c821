/*
 * Callback through which a definition change is handed on as a plain int.
 */
package com.yunos.tv.player.accs;

public interface AccsChangeDefinitionCallback {
    void accsChangeDefinition(int definition);
}
