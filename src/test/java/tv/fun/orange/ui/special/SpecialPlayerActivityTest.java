/*
 * Checks SpecialPlayerActivity, the screen a non-vertical vtopic click opens, on a 960×540 screen
 * against the browse stub folder. Intents come from MediaClickHelper for topic 88, and each test
 * builds the activity from one. Where playback matters, a test registers a fake 60-second clip
 * with ShadowMediaPlayer and shows the views' surfaces so the player can start. The tests cover
 * the topic list and playback, first focus on the player window with ENTER turning it full screen,
 * and the no-data view with its reload.
 */
package tv.fun.orange.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.TestWaits;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.ui.PlayerFrameLayout;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SpecialPlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        TestWaits.clearLoadingBar();
    }

    /**
     * Builds topic 88 with the vtopic template and the given vertical flag, lets MediaClickHelper
     * route it, and returns the intent it started; the tests only pass 0.
     */
    private static Intent click(int vertical) {
        MediaExtend topic = new MediaExtend();
        topic.setAction_template("vtopic");
        topic.setTopic_id("88");
        topic.setIs_vertical(vertical);
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), topic);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aTopicThatIsNotVerticalOpensTheSpecialPlayerWithItsList() throws Exception {
        Intent intent = click(0);
        assertEquals(SpecialPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The url extra carries the topic request the activity will make, including id=88.
        assertTrue(intent.getStringExtra("url").contains("/orange/topic?id=88"));

        // Gives the clip at this address 60000 ms and no preparation delay, so the shadow player
        // can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/clip-a.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        SpecialPlayerActivity activity = Robolectric.buildActivity(SpecialPlayerActivity.class, intent).setup().get();
        TestViews.showSurfaces(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.detail_video_play_list);
        // The wait's result is not asserted here; instead, the item count and assertShowsItems
        // below fail if the list never filled.
        waitFor(100, () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        TestViews.assertShowsItems(list);

        // the topic's first video plays in the window
        PlayerFrameLayout player = activity.findViewById(R.id.video_player_layout);
        waitFor(100, player::isPlaying);
        assertTrue("the topic does not play", player.isPlaying());
        // A positive height shows the player window was laid out on the 540 dp screen, not only
        // started.
        assertTrue(player.getHeight() > 0);
    }

    @Test
    public void atOpenOnlyTheWindowIsFocusedAndEnterTurnsItFullScreen() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/clip-a.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        SpecialPlayerActivity activity = Robolectric.buildActivity(SpecialPlayerActivity.class, click(0)).setup().get();
        TestViews.showSurfaces(activity.getWindow().getDecorView());
        PlayerFrameLayout player = activity.findViewById(R.id.video_player_layout);
        waitFor(100, player::isPlaying);

        // the window's frame holds the window's focus (no other view, such as home, has it)
        View frame = activity.findViewById(R.id.detail_play_focus);
        // assertSame on the decor view's focused view makes sure no other view took the first
        // focus; the ENTER below relies on the frame holding it.
        assertSame(frame, activity.getWindow().getDecorView().findFocus());
        TestViews.press(activity, KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        assertTrue("ENTER on the window does not go full screen", player.isFullScreen());
    }

    @Test
    public void aTopicThatCannotBeLoadedShowsTheNoDataViewAndReloadAsksAgain() throws Exception {
        // Serving a folder that does not exist makes the topic request fail, and the page shows
        // this as the connection-timeout message.
        StubServer.serve(new File("src/test/resources/stubdata/browse/nosuchfolder"));
        Intent intent = click(0);
        SpecialPlayerActivity activity = Robolectric.buildActivity(SpecialPlayerActivity.class, intent).setup().get();
        waitFor(100, () -> activity.findViewById(R.id.no_data_title) != null);
        TextView title = activity.findViewById(R.id.no_data_title);
        assertEquals(activity.getString(R.string.app_connecttimeout), title.getText().toString());

        // Clearing the log first means the check below only counts a request sent after the reload
        // click.
        StubServer.clearRequests();
        activity.findViewById(R.id.reload).performClick();
        waitFor(100, () -> asked("/orange/topic?id=88"));
        assertTrue("reload did not ask again", asked("/orange/topic?id=88"));
    }

    /**
     * True when the second field of any logged request contains the fragment.
     */
    private static boolean asked(String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) return true;
        }
        return false;
    }
}
