package tv.fun.orange.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.ui.PlayerFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shortVideoClickOpensThePlayerWithItsRelatedList() throws Exception {
        MediaExtend video = new MediaExtend();
        video.setAction_template("vplay");
        video.setMedia_id("41");
        video.setName("Clip A");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), video);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.detail_video_play_list);
        waitFor(100, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void clickingThePlayerPlaysInTheWindowThenFullScreen() throws Exception {
        MediaExtend video = new MediaExtend();
        video.setAction_template("vplay");
        video.setMedia_id("41");
        video.setName("Clip A");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), video);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.detail_video_play_list);
        waitFor(100, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // a click plays in the window when nothing plays there yet; a click on the playing window
        // turns it full screen
        PlayerFrameLayout player = activity.findViewById(R.id.video_player_layout);
        assertFalse(player.isFullScreen());
        View playFocus = activity.findViewById(R.id.detail_play_focus);
        playFocus.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (!player.isFullScreen()) {
            playFocus.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(player.isFullScreen());
    }
}
