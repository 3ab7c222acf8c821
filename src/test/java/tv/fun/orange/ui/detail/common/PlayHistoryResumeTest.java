/*
 * Plays a title on the detail page under Robolectric and checks the long-video history row the
 * page saves when it is destroyed, and that reopening the title resumes from that row. A
 * MediaPlayer shadow reports a fixed picture size once the decoder is prepared. A create listener
 * collects every shadow player into players, so lastPlayer reaches the decoder most recently made.
 * openAndPlay waits until that decoder has started and any seek is finished. Watching is simulated
 * by advancing the main looper's clock by 25 s. Setup and teardown both clear the history table
 * and reset the shadow's statics, because the database helper and those statics outlive a test.
 */
package tv.fun.orange.ui.detail.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.clickIntent;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.showSurface;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.waitFor;

import android.funsupport.v7.widget.RecyclerView;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.TestWaits;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.player.ui.PlayerFrameLayout;

/** Play history: a title left while playing starts again where it was left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = PlayHistoryResumeTest.SizedMediaPlayer.class)
public class PlayHistoryResumeTest {

    /**
     * The platform decoder reporting the picture size of the stream once it is prepared, as a
     * device does (Robolectric's ShadowMediaPlayer keeps its size at 0). The size is the test's.
     */
    @Implements(MediaPlayer.class)
    public static class SizedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static so that every shadow Robolectric creates reads the size the test set: 1280×720 in
         * serve and 0 again in reset.
         */
        static int width;
        static int height;
        /**
         * The states reached after prepare; in any other state the getters return 0.
         */
        private static final EnumSet<State> PREPARED = EnumSet.of(State.PREPARED, State.STARTED,
                State.PAUSED, State.PLAYBACK_COMPLETED);

        @Implementation
        @Override
        protected int getVideoWidth() {
            // For example, a decoder in STARTED with width 1280 reports 1280, while one still
            // preparing reports 0.
            return PREPARED.contains(getState()) ? width : 0;
        }

        @Implementation
        @Override
        protected int getVideoHeight() {
            return PREPARED.contains(getState()) ? height : 0;
        }
    }

    /**
     * The list is guarded by its own lock in both the listener and lastPlayer, because decoders
     * can work on a thread other than the test's.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void serve() {
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        StubServer.clearRequests();
        SizedMediaPlayer.width = 1280;
        SizedMediaPlayer.height = 720;
        // The app's database helper is a process singleton that outlives a test: start without
        // the long-video history rows an earlier test left (a fresh install has none).
        OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase()
                .delete("orange_history_long", null, null);
        // The listener is static on ShadowMediaPlayer, so it records every player made while this
        // test runs.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            synchronized (players) {
                players.add(shadow);
            }
        });
    }

    @After
    public void reset() {
        // Removing the listener stops later tests from adding to this instance's list.
        ShadowMediaPlayer.setCreateListener(null);
        SizedMediaPlayer.width = 0;
        SizedMediaPlayer.height = 0;
        // the saved rows would start the next test's titles where these were left
        OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase()
                .delete("orange_history_long", null, null);
    }

    private ShadowMediaPlayer lastPlayer() {
        synchronized (players) {
            // Returns the most recently created decoder, or null before any exists; the waits
            // check for null before they read its state.
            return players.isEmpty() ? null : players.get(players.size() - 1);
        }
    }

    /**
     * Takes an unbuilt controller so the caller keeps it and can later drive pause, stop and
     * destroy itself.
     */
    private CommonPlayActivity openAndPlay(ActivityController<CommonPlayActivity> c) throws Exception {
        CommonPlayActivity activity = c.setup().get();
        View episodes = activity.findViewById(R.id.common_episode_layout);
        // A visible episode list means the detail and its episodes have loaded, so the player has
        // something to play.
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        // The player gets a surface to draw on, which playback needs before the decoder is
        // started.
        showSurface(activity);
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        // a seek to a saved position completes on the player's thread only after its start
        waitFor(() -> player.isPlaying() && lastPlayer() != null
                && lastPlayer().getState() == ShadowMediaPlayer.State.STARTED && lastPlayer().getPendingSeek() < 0);
        return activity;
    }

    @Test
    public void anEpisodePickedInTheListIsKeptInTheHistory() throws Exception {
        ActivityController<CommonPlayActivity> c =
                Robolectric.buildActivity(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        CommonPlayActivity activity = openAndPlay(c);
        // The episode rows live in a RecyclerView inside the episode layout.
        RecyclerView list = activity.findViewById(R.id.common_episode_layout).findViewById(R.id.episode_data_recyclerview);
        // Position 2, the third episode, has a view holder only once the list has laid it out.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Emptied so that lastPlayer refers to the decoder created for the picked episode, not the
        // first one.
        players.clear();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        showSurface(activity);
        PlayerFrameLayout player = activity.findViewById(R.id.common_orange_player);
        // "e3" is the stub's id for the third episode; the wait ends when the player has switched
        // to it and its new decoder has started.
        waitFor(() -> "e3".equals(player.getCurrentEpisodeId()) && lastPlayer() != null
                && lastPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // the viewer watches it for 25 s, then leaves the page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // Destroying the page is what saves the history row, and the row may appear only after
        // destroy returns.
        c.pause().stop().destroy();
        String[] saved = new String[1];
        // The one-element array lets the lambda keep the last row read; the wait ends when a row
        // exists and names the picked episode.
        TestWaits.waitFor(() -> (saved[0] = HandleDbManager.getInstance().getLongVideoHistory("m100", "obrilor")) != null
                && "e3".equals(new JSONObject(saved[0]).getString("episode_id")));
        assertNotNull("no play history was saved", saved[0]);
        assertEquals("the picked episode was not saved", "e3", new JSONObject(saved[0]).getString("episode_id"));
    }

    @Test
    public void aTitleLeftWhilePlayingStartsAgainAtTheSavedPosition() throws Exception {
        ActivityController<CommonPlayActivity> first =
                Robolectric.buildActivity(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        CommonPlayActivity activity = openAndPlay(first);
        // the viewer watches full screen for 25 s, then leaves the page
        activity.findViewById(R.id.play_bg_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // The decoder is still playing after the clock moved, so its position advanced by the 25
        // s.
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        first.pause().stop().destroy();
        String[] saved = new String[1];
        waitFor(() -> (saved[0] = HandleDbManager.getInstance().getLongVideoHistory("m100", "obrilor")) != null);
        assertNotNull("no play history was saved", saved[0]);
        JSONObject record = new JSONObject(saved[0]);
        assertEquals("e1", record.getString("episode_id"));
        int seconds = record.getInt("play_time_in_seconds");
        // The window of 24 to 26 s allows for rounding of the 25 s watched.
        assertTrue("saved position " + seconds, seconds >= 24 && seconds <= 26);

        // the same title opened again: its decoder starts at the saved position
        players.clear();
        ActivityController<CommonPlayActivity> again =
                Robolectric.buildActivity(CommonPlayActivity.class, clickIntent("mplay", "m100"));
        openAndPlay(again);
        // The raw position in milliseconds is truncated to whole seconds; for example, a saved 25
        // s and a raw 25 300 ms both give 25 000.
        assertEquals(seconds * 1000, lastPlayer().getCurrentPositionRaw() / 1000 * 1000);
        again.pause().stop().destroy();
        // Idling runs the work the second teardown posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
