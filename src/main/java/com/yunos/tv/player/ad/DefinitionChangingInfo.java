/*
 * Holds one definition-change request: a target definition, a picture string and a
 * DefinitionChangingState, all fixed at construction. It also holds a mutable lastDefinition,
 * which stays -1 until setLastDefinition is called.
 */
package com.yunos.tv.player.ad;

public class DefinitionChangingInfo {
    private int definition;
    private int lastDefinition = -1;
    private DefinitionChangingState state = DefinitionChangingState.IDLE;
    private String toPicture;

    public DefinitionChangingInfo(DefinitionChangingState state, int definition, String toPicture) {
        this.state = state;
        this.toPicture = toPicture;
        this.definition = definition;
    }

    public int getLastDefinition() {
        return this.lastDefinition;
    }

    public void setLastDefinition(int lastDefinition) {
        this.lastDefinition = lastDefinition;
    }

    public DefinitionChangingState getState() {
        return this.state;
    }

    public String getToPicture() {
        return this.toPicture;
    }

    public int getDefinition() {
        return this.definition;
    }

    @Override
    public String toString() {
        // The definition field is not included in this text.
        return "[toPicture=" + this.toPicture + ",state=" + this.state + ",lastDefinition=" + this.lastDefinition + "]";
    }
}
