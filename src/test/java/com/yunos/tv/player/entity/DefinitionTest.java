/*
 * Tests Definition.getLittleDefinition on hand-built lists, and how LiveVideoInfo turns a play
 * control's qualities into definitions; inputs are built in memory and only results are read back.
 */
package com.yunos.tv.player.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.player.live.bean.LivePlayControl;
import com.yunos.tv.player.live.bean.Quality;
import com.yunos.tv.player.live.utils.LiveAdInfoUtil;
import com.yunos.tv.player.top.PlaybackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The fallback definition the player switches to when the current one is not offered. */
@RunWith(RobolectricTestRunner.class)
public class DefinitionTest {

    /**
     * Builds one Definition per argument, in argument order, setting only its definition level; no
     * arguments give an empty list.
     */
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
        // The higher offered 4 is skipped and 2 is not offered, so from current 3 the answer drops
        // to 1.
        assertEquals(1, Definition.getLittleDefinition(offered(4, 1), 3));
        // 0 lies exactly four levels below 4 and is still taken; from 5 the same list gives -1.
        assertEquals(0, Definition.getLittleDefinition(offered(0), 4));
        // Nothing lower within four levels, or the definition is offered: no change.
        assertEquals(-1, Definition.getLittleDefinition(offered(0), 5));
        // Here 3 is itself offered, so -1 means the current definition stays.
        assertEquals(-1, Definition.getLittleDefinition(offered(1, 3), 3));
        assertEquals(-1, Definition.getLittleDefinition(offered(), 3));
    }

    @Test
    public void aCopyrightLiveKeyStartsWithTheClientRandomThePlayControlWasSent() {
        LiveVideoInfo live = new LiveVideoInfo();
        live.livePlayControl = new LivePlayControl();
        Quality quality = new Quality();
        quality.quality = 4;
        quality.playUrl = "http://live.example.com/l/a.m3u8";
        live.livePlayControl.qualities = Collections.singletonList(quality);
        live.livePlayControl.eRs = "R2";
        live.livePlayControl.cRk = "K";
        // Rebuilds the definitions from livePlayControl; the test relies on quality 4 being listed
        // as definition 2, which getDefinition(2) fetches.
        live.updateDefinitions();
        Definition definition = live.getDefinition(2);
        assertEquals(Definition.DRM_TYPE_COPYRIGHT, definition.drmType);
        // The key joins LiveAdInfoUtil.getKey(), eRs and cRk with commas; the next assertion pins
        // getKey() to six digits.
        assertEquals(LiveAdInfoUtil.getKey() + ",R2,K", definition.drmKey);
        assertTrue(definition.drmKey, definition.drmKey.matches("\\d{6},R2,K"));
    }

    @Test
    public void aLiveWithNoDefinitionAskedAndNoLiveInfoYetPlaysTheLowestOffered() throws Exception {
        LiveVideoInfo live = new LiveVideoInfo();
        live.livePlayControl = new LivePlayControl();
        Quality quality = new Quality();
        quality.quality = 4;
        live.livePlayControl.qualities = Collections.singletonList(quality);
        live.updateDefinitions();
        PlaybackInfo playback = new PlaybackInfo();
        live.updateDefinitionIfNeed(playback);
        // Quality 4 is the only one offered, so the lowest offered definition is 2.
        assertEquals(2, playback.getDefinition());
    }
}
