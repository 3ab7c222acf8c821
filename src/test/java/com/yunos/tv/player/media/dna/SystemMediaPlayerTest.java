/*
 * Drives SystemMediaPlayer over Robolectric's ShadowMediaPlayer through one playback to its end, a
 * replay by seek and start, then stop, reset and a second prepare of the same source. Playback
 * time moves only when the test idles the main looper.
 */
package com.yunos.tv.player.media.dna;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The platform player's wrapper (which the debug property debug.ottsdk.sys_player picks) across a
 * video's end and a reset.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMediaPlayerTest {
    private static final String URI = "http://vod.example.com/v/short.mp4";

    /**
     * Sets the source with no headers and prepares asynchronously; idling the main looper delivers
     * the prepared callback, so start() may follow. The URI's media info stays registered, so the
     * prepare after reset finds it too.
     */
    private static void prepare(SystemMediaPlayer player) throws Exception {
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URI), null);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCompletedVideoPlaysAgainAndAResetPlayerTakesANewSource() throws Exception {
        // Registers a 2000 ms clip with no preparation delay, so prepareAsync completes on the
        // first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        SystemMediaPlayer player = new SystemMediaPlayer(RuntimeEnvironment.getApplication(), null);
        prepare(player);
        player.start();
        // Three simulated seconds run past the 2 s end, so completion has fired before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("the video did not end", !player.isPlaying());
        // replay: back to the start, then play
        player.seekTo(0);
        player.start();
        assertTrue("a completed video does not play again", player.isPlaying());

        player.stop();
        player.reset();
        prepare(player);
        player.start();
        assertTrue("a reset player does not play a new source", player.isPlaying());
    }
}
