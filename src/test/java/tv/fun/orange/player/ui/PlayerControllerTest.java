/*
 * Drives the detail page's full-screen player through Robolectric, against a stub server serving
 * the detail stub data and two stream URLs registered on ShadowMediaPlayer. The @Before method
 * opens m100 through MediaClickHelper and builds CommonPlayActivity from the intent that click
 * started. It waits for the episode list, fires the video view's surface callbacks so playback can
 * begin, then clicks the play background into full screen. Every test starts from that playing,
 * full-screen state, held in the player field. Tests press keys through key(), open the more menu,
 * and poll with waitFor for states that change some time after an action; close() destroys the
 * activity and clears the stored source history.
 */
package tv.fun.orange.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Application;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.player.play.funshionplayer.VideoViewPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.player.uicontroller.controller.MoreMenuView;
import tv.fun.orange.player.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

/**
 * The full-screen player of the detail page and its controller: pause, seek, the episode list,
 * clarity, and the pause-ad hook, on the made-up title m100 (three episodes, two clarities).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerControllerTest {

    /**
     * Built in openFullScreenPlayer and destroyed in close; it stays null if setup throws before
     * the build, which is why close checks it.
     */
    private ActivityController<CommonPlayActivity> controller;
    /**
     * The full-screen player view of the current activity, read by every test and by key().
     */
    private PlayerFrameLayout player;

    @Before
    public void openFullScreenPlayer() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        StubServer.clearRequests();
        Application app = RuntimeEnvironment.getApplication();
        // Points GlobalApplication at this test's application before the click helper and the
        // activity use it.
        GlobalApplication.getInstance().setApplication(app);
        wakeEventBus();
        // Registers 60 000 ms for the dvd stream and 30 000 ms for the tv stream; the player
        // reports these in seconds, so getDuration reads 60 or 30, which
        // choosingAnotherClarityPlaysItsStream tells apart.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/e1-dvd.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/e1-tv.mp4"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaExtend media = new MediaExtend();
        // Under Robolectric the click only records a started intent; it is read back below and
        // used to build the activity.
        media.setAction_template("mplay");
        media.setMedia_id("m100");
        MediaClickHelper.doMediaClick(app, media);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CommonPlayActivity.class, intent).setup();
        CommonPlayActivity activity = controller.get();
        View episodes = activity.findViewById(R.id.common_episode_layout);
        // The episode layout turning visible is taken as the sign that the page has loaded its
        // detail data.
        waitFor(() -> episodes.getVisibility() == View.VISIBLE);
        VideoViewPlayer video = findVideo(activity.getWindow().getDecorView());
        assertNotNull("no video view in the player", video);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        // Iterating a copy keeps a callback that adds or removes callbacks during surfaceCreated
        // from breaking the loop; without these calls no surface is ever created in the test.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        player = activity.findViewById(R.id.common_orange_player);
        // Waits until the player both plays and reports status 2, the state the rest of setup
        // starts from.
        waitFor(() -> player.isPlaying() && player.mPlayerStatus == 2);
        // Clicking the page's play background is what switches the player to full screen, checked
        // just below.
        activity.findViewById(R.id.play_bg_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the player did not go full screen", player.isFullScreen());
        assertTrue("the video does not play", player.isPlaying());
    }

    @After
    public void close() {
        // pause, stop and destroy run the activity's teardown in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // the play history these pages stored (an episode played to its end) would send later
        // pages of m100 on to the next episode
        HandleDbManager.getInstance().clearSourceHistory();
    }

    @Test
    public void okPausesWithThePauseScreenAndRightSeeksForward() throws Exception {
        // The first RIGHT goes to the player and brings up the controller; the later presses go to
        // the progress bar directly.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerControllerView ctl = player.getControllerView();
        assertEquals(View.VISIBLE, ctl.getVisibility());
        PlayerProgressControllerLayout bar = ctl.getPlayerControlPanelLayout();
        // Three key-downs followed by one key-up give the bar a held key and then its release,
        // after which the position must have moved past 0.
        for (int i = 0; i < 3; i++) {
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> player.getCurrentPosition() > 0);
        assertTrue("right did not seek forward: " + player.getCurrentPosition(), player.getCurrentPosition() > 0);

        // The controller is hidden before OK, so its being visible again afterwards comes from the
        // pause.
        ctl.hideControllerView();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // the player's calls run on its own thread (PlayerThread): the pause lands there after the key
        waitFor(() -> !player.isPlaying());
        assertFalse("OK did not pause", player.isPlaying());
        assertEquals(View.VISIBLE, ctl.getVisibility());
        // the pause screen's pause button and long-pause tip show, each with its words
        TextView pause = bar.findViewById(R.id.control_panel_pause_layout_btn);
        assertTrue(pause.isShown());
        assertNotNull("the pause button draws nothing", pause.getBackground());
        assertEquals(ctl.getContext().getString(R.string.player_controller_pause), pause.getText().toString());
        TextView tip = ctl.findViewById(R.id.tv_controller_layout_long_pause_tips);
        assertTrue(tip.isShown());
        assertEquals(ctl.getContext().getString(R.string.player_long_pause_tips), tip.getText().toString());
        // the pause screen asks for its pause ad (no ad service here: none is shown)
        assertTrue(ctl.getAdPauseView().mPauseViewIsShow);
        assertFalse(player.isPauseAdShowing);
    }

    @Test
    public void theMenuEpisodeListPlaysTheChosenEpisode() throws Exception {
        // MENU opens the more menu; focusing its play-list entry fills the episode list.
        key(KeyEvent.KEYCODE_MENU);
        MoreMenuView menu = player.getControllerView().getMoreMenuView();
        menu.findViewById(R.id.tv_more_menu_play_list).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = player.getControllerView().getEpisodeView().findViewById(R.id.episode_data_recyclerview);
        // Row views exist only after the list lays out, so the test waits for the holder at
        // adapter position 1, the second episode.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // the episode row stands above the menu's panel, not under it
        int[] row = new int[2], panel = new int[2];
        list.getLocationOnScreen(row);
        menu.getLocationOnScreen(panel);
        // The list's bottom on screen (its top y plus its height) must not go below the panel's
        // top y.
        assertTrue("the episodes are under the menu", row[1] + list.getHeight() <= panel[1]);
        assertEquals("e1", player.getCurrentEpisodeId());
        // Clicking the second row is expected to switch playback to e2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "e2".equals(player.getCurrentEpisodeId()) && player.isPlaying());
        assertEquals("e2", player.getCurrentEpisodeId());
        assertTrue("episode 2 does not play", player.isPlaying());
    }

    @Test
    public void whenAnEpisodeEndsTheNextOnePlays() throws Exception {
        assertEquals("e1", player.getCurrentEpisodeId());
        // the stand-in decoder plays the 60 s stream to its end
        for (int i = 0; i < 70 && !"e2".equals(player.getCurrentEpisodeId()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        waitFor(() -> "e2".equals(player.getCurrentEpisodeId()) && player.isPlaying());
        assertEquals("e2", player.getCurrentEpisodeId());
        assertTrue("the next episode does not play", player.isPlaying());
    }

    @Test
    public void theMenuFavouriteMarksTheTitleOnTheDetailPageToo() throws Exception {
        key(KeyEvent.KEYCODE_MENU);
        MoreMenuView menu = player.getControllerView().getMoreMenuView();
        assertEquals("More", ((TextView) menu.findViewById(R.id.tv_more_menu_more)).getText().toString());
        // Focusing the More tab brings up its entries, among them the favourite toggle read below.
        menu.findViewById(R.id.tv_more_menu_more).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        TextView menuText = menu.findViewById(R.id.tv_more_menu_collect);
        assertEquals(menu.getContext().getString(R.string.player_menu_fav_set), menuText.getText().toString());
        // the menu favours from the title's episode info, which comes after playing starts
        waitFor(() -> player.mEpisodesPageInfo != null);
        menu.findViewById(R.id.ll_more_menu_collect_container).performClick();
        assertEquals(menu.getContext().getString(R.string.player_menu_fav_done), menuText.getText().toString());
        // the page's own favourite button follows
        TextView pageText = controller.get().findViewById(R.id.common_tv_collect);
        String done = controller.get().getString(R.string.has_favorited);
        // getText gives a CharSequence, so contentEquals compares it with the String directly; the
        // page's button updates later, hence the wait.
        waitFor(() -> done.contentEquals(pageText.getText()));
        assertEquals(done, pageText.getText().toString());
        // a second press takes it out again, on both
        menu.findViewById(R.id.ll_more_menu_collect_container).performClick();
        // Once undone, the page's button shows the same player_menu_fav_set string the menu uses.
        String undone = controller.get().getString(R.string.player_menu_fav_set);
        waitFor(() -> undone.contentEquals(pageText.getText()));
        assertEquals(undone, pageText.getText().toString());
    }

    @Test
    public void choosingAnotherClarityPlaysItsStream() throws Exception {
        // 60 comes from the dvd stream's 60 000 ms registered in setup, so dvd is the clarity that
        // plays first.
        assertEquals(60, player.getDuration());
        key(KeyEvent.KEYCODE_MENU);
        MoreMenuView menu = player.getControllerView().getMoreMenuView();
        // Focusing the Clarity tab lists the clarities as views tagged with ClarityInfo, which
        // findClarity searches.
        menu.findViewById(R.id.tv_more_menu_clarity).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        View tv = findClarity(menu, "tv");
        assertNotNull("no 'tv' clarity in the menu", tv);
        tv.performClick();
        // The duration changing from 60 to 30 is the sign that the tv stream was prepared.
        waitFor(() -> player.getDuration() == 30);
        // the tv stream (30 s) now plays instead of the dvd one (60 s)
        assertEquals(30, player.getDuration());
    }

    @Test
    public void theMenuShowsEveryClarityWhole() throws Exception {
        key(KeyEvent.KEYCODE_MENU);
        MoreMenuView menu = player.getControllerView().getMoreMenuView();
        // the menu opens on its Episodes tab; RIGHT goes to Clarity, which shows the clarities
        TestViews.press(controller.get(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(menu.findViewById(R.id.tv_more_menu_clarity).isFocused());
        for (String clarity : new String[]{"tv", "dvd"}) {
            View item = findClarity(menu, clarity);
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen.
            assertTrue("'" + clarity + "' is not on screen", item.getGlobalVisibleRect(shown));
            // Only sizes are compared: a 120x40 item whose visible part is 120x30 would fail as
            // cut.
            assertEquals("'" + clarity + "' is cut", new Rect(0, 0, item.getWidth(), item.getHeight()),
                    new Rect(0, 0, shown.width(), shown.height()));
        }
    }

    @Test
    public void inDescendingOrderNextSkipsAMissingEpisodeInsteadOfReplaying() throws Exception {
        EpisodeView episodes = player.getControllerView().getEpisodeView();
        // playNext(2) moves playback to e3, the starting point for the order check.
        episodes.playNext(2);
        waitFor(() -> "e3".equals(player.getCurrentEpisodeId()) && player.isPlaying());
        // the title's episodes run newest first, and the one after e3 (e2) is missing
        episodes.initIsFinish("desc");
        // Item 1 of the page info's item list is disabled, so the next step from e3 must pass over
        // it and land on e1.
        player.mEpisodesPageInfo.getData().getItem().get(1).setDisable(1);
        episodes.playNext(-1);
        waitFor(() -> "e1".equals(player.getCurrentEpisodeId()) && player.isPlaying());
        assertEquals("e1", player.getCurrentEpisodeId());
    }

    @Test
    public void aVoiceSeekOnAStreamWithoutALengthKeepsPlaying() throws Exception {
        // the stream of the next episode reports no length, as a live source does
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource("http://media.example/e1-dvd.mp4")).duration = -1;
        player.getControllerView().getEpisodeView().playNext(-1);
        waitFor(() -> "e2".equals(player.getCurrentEpisodeId()) && player.isPlaying());
        // A length of -1 ms comes out of getDuration as 0.
        assertEquals(0, player.getDuration());
        assertTrue(player.isFullScreen());
        // The seek arrives as a broadcast asking for 10 s forward; with no known length, the
        // player has to keep playing.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("tv.fun.player.SEEKFORWARDTO").putExtra("seconds", 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the video stopped after the voice seek", player.isPlaying());
    }

    /**
     * Sends a down and then an up straight to the player's key handlers and drains the main
     * looper, so UI work the keys post has run before the caller asserts.
     */
    private void key(int code) {
        player.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        player.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search for the first view tagged with a ClarityInfo whose clarity
     * matches; returns null when none does, which the callers assert against.
     */
    private static View findClarity(View v, String clarity) {
        if (v.getTag() instanceof MoreMenuView.ClarityInfo
                && clarity.equals(((MoreMenuView.ClarityInfo) v.getTag()).clarity)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findClarity(((ViewGroup) v).getChildAt(i), clarity);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same pre-order search, for the first VideoViewPlayer under the given view, or null.
     */
    private static VideoViewPlayer findVideo(View v) {
        if (v instanceof VideoViewPlayer) return (VideoViewPlayer) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoViewPlayer found = findVideo(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean asked(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

}
