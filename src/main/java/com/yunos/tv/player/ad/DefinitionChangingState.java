/*
 * Named states that a definition change can be in (idle, started, complete, failed or cancelled),
 * held as static constants of this class.
 */
package com.yunos.tv.player.ad;

public class DefinitionChangingState {
    public static final DefinitionChangingState COMPLETE = null;

    public static final DefinitionChangingState IDLE = null;

    public static final DefinitionChangingState FAILED = null;

    public static final DefinitionChangingState START = null;

    public static final DefinitionChangingState CANCEL = null;
}
