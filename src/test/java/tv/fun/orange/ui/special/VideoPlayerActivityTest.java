/*
 * Tests VideoPlayerActivity, the screen a vplay click opens, on a 960×540 screen unless a test
 * sets 1920×1080. clipClick routes clip 41 of anchor 7 through MediaClickHelper and returns the
 * intent it started, and each test builds the activity from that intent. Where playback matters,
 * ShadowMediaPlayer is given a fake 60-second clip. The tests check the related list and playback
 * in the window, that clicks on the window reach full screen, and that MENU on the full-screen
 * clip opens a menu the D-pad can walk, with its labels fitting their buttons.
 */
package tv.fun.orange.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.ui.PlayerFrameLayout;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VideoPlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /** A click on the short clip 41 of anchor 7, as a list's item makes it: the screen it opens. */
    private static Intent clipClick() {
        // The clip carries its anchor's id, name and icon as well as its own id and name.
        MediaExtend video = new MediaExtend();
        video.setAction_template("vplay");
        video.setMedia_id("41");
        video.setName("Clip A");
        video.setAnchor_id(7);
        video.setAnchor_name("Anchor One");
        video.setAnchor_icon("http://img.example/cup.png");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), video);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shortVideoClickOpensThePlayerWithItsRelatedList() throws Exception {
        Intent intent = clipClick();
        // The intent is checked before the activity is built from it, so a routing change fails
        // here rather than inside the activity.
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/clip-a.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        TestViews.showSurfaces(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.detail_video_play_list);
        waitFor(100, () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        TestViews.assertShowsItems(list);

        // the clip plays in the window
        PlayerFrameLayout player = activity.findViewById(R.id.video_player_layout);
        waitFor(100, player::isPlaying);
        assertTrue("the clip does not play", player.isPlaying());
        assertTrue(player.getHeight() > 0);
    }

    @Test
    public void clickingThePlayerPlaysInTheWindowThenFullScreen() throws Exception {
        Intent intent = clipClick();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.detail_video_play_list);
        waitFor(100, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Half a second of looper time lets the page settle after the list fills and before the
        // clicks below are judged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // a click plays in the window when nothing plays there yet; a click on the playing window
        // turns it full screen
        PlayerFrameLayout player = activity.findViewById(R.id.video_player_layout);
        // The window must start out of full screen; otherwise the click sequence below would prove
        // nothing.
        assertFalse(player.isFullScreen());
        View playFocus = activity.findViewById(R.id.detail_play_focus);
        playFocus.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The first click either starts playback in the window or, if the clip already plays
        // there, goes full screen. A second click is sent only in the first case, so both paths
        // must end in full screen.
        if (!player.isFullScreen()) {
            playFocus.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(player.isFullScreen());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words take their real widths
    public void menuOnTheFullScreenClipOpensItsMenuWalkedByKeys() throws Exception {
        // Out of touch mode, the menu's buttons take key focus, which the MENU and LEFT presses
        // rely on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent intent = clipClick();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/clip-a.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        TestViews.showSurfaces(activity.getWindow().getDecorView());
        PlayerFrameLayout player = activity.findViewById(R.id.video_player_layout);
        waitFor(100, player::isPlaying);
        // Full screen is set on the player directly rather than by a click, and the looper is
        // idled so the change is applied before MENU is pressed.
        player.setFullScreen();
        shadowOf(Looper.getMainLooper()).idle();

        // MENU opens the clip's menu on "More"; LEFT walks the row to pause/play, which shows its word
        // (the page's anchor row behind the player takes none of these LEFTs)
        TestViews.press(activity, KeyEvent.KEYCODE_MENU, View.FOCUS_DOWN);
        View more = activity.findViewById(R.id.rl_short_video_more);
        assertTrue("the menu's More is not focused", more.isFocused());
        View pause = activity.findViewById(R.id.rl_short_video_pause);
        // At most five LEFT presses are sent, stopping as soon as pause/play holds focus, so the
        // loop always ends even if focus never arrives.
        for (int i = 0; i < 5 && !pause.isFocused(); i++) {
            TestViews.press(activity, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        }
        assertTrue("LEFT does not reach pause/play", pause.isFocused());
        TextView word = pause.findViewById(R.id.tv_short_video_play_pause);
        assertEquals(activity.getString(R.string.player_controller_pause), word.getText().toString());
        // The label must have a real width and end inside its button; with native graphics this
        // compares measured text widths.
        assertTrue(word.getWidth() > 0 && word.getRight() <= pause.getWidth());
    }
}
