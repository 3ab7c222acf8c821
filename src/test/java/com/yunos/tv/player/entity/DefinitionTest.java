package com.yunos.tv.player.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The fallback definition the player switches to when the current one is not offered. */
@RunWith(RobolectricTestRunner.class)
public class DefinitionTest {

    private static List<Definition> offered(int... defs) {
        List<Definition> list = new ArrayList<>();
        for (int d : defs) {
            Definition definition = new Definition();
            definition.definition = d;
            list.add(definition);
        }
        return list;
    }

    @Test
    public void fallsBackToTheNearestLowerDefinitionWithinFourLevels() {
        assertEquals(2, Definition.getLittleDefinition(offered(0, 1, 2), 3));
        assertEquals(1, Definition.getLittleDefinition(offered(4, 1), 3));
        assertEquals(0, Definition.getLittleDefinition(offered(0), 4));
        // Nothing lower within four levels, or the definition is offered: no change.
        assertEquals(-1, Definition.getLittleDefinition(offered(0), 5));
        assertEquals(-1, Definition.getLittleDefinition(offered(1, 3), 3));
        assertEquals(-1, Definition.getLittleDefinition(offered(), 3));
    }
}
