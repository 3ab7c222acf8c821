/*
 * Tests FullScreenGroupActivity, opened through MediaClickHelper with a fulltopicgroup item,
 * against the browse stub folder on a 1920×1080 screen. Its own waitFor advances the main looper
 * while giving background loads real time. The checks on which tab is loaded, which video plays
 * and how BACK behaves all wait through it.
 */
package tv.fun.orange.ui.special.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FullScreenGroupActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        StubServer.clearRequests();
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls done for up to 10 s of real time. Each pass advances the main looper's clock by 100 ms
     * and then sleeps 20 ms so other threads can deliver responses. Since each pass takes at least
     * 20 ms, at most about 500 passes, or about 50 s of looper time, run before the final check,
     * whose result is returned.
     */
    private static boolean waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private static boolean requested(String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) return true;
        }
        return false;
    }

    @Test
    public void groupClickShowsTheTopicsPlaysTheDefaultOneAndBackShowsThePanelBeforeLeaving() throws Exception {
        MediaExtend group = new MediaExtend();
        group.setAction_template("fulltopicgroup");
        group.setUrl("http://content.example/news/tabs");
        group.setName("Group");
        // default_index 1 picks the second tab, which the assertions below expect to be Sport:
        // /news/sport must be requested and /news/today must not be.
        group.setDefault_index("1");
        // 602 is the media the group is opened with; it is the second video in the Sport list, so
        // the player's current index must become 1.
        group.setMedia_id("602");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), group);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenGroupActivity.class.getName(), intent.getComponent().getClassName());

        FullScreenGroupActivity activity = Robolectric.buildActivity(FullScreenGroupActivity.class, intent).setup().get();
        assertEquals("Group", ((TextView) activity.findViewById(R.id.news_home_title)).getText().toString());
        RecyclerView topics = activity.findViewById(R.id.news_home_topics);
        RecyclerView videos = activity.findViewById(R.id.news_home_play_list);
        // the default tab (index 1: Sport) is loaded and its three videos listed
        assertTrue("the default topic was not shown", waitFor(() -> videos.getAdapter().getItemCount() == 3));
        assertEquals(2, topics.getAdapter().getItemCount());
        assertTrue(requested("/news/sport"));
        assertFalse(requested("/news/today"));
        // and plays the media the group was opened with (602, the second video)
        tv.fun.orange.player.ui.PlayerFrameLayout player = activity.findViewById(R.id.player_layout);
        assertTrue("602 does not play", waitFor(() -> player.getCurrentPlayIndex() == 1));

        View panel = activity.findViewById(R.id.group_panel);
        // Hiding the panel sets up the case BACK handles: the first press must bring the panel
        // back and keep the activity open, and the second press must finish it.
        panel.setVisibility(View.GONE);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
