/*
 * Follows a topicgroup media click into the news home screen and checks its title, its two topics,
 * the play list of the default topic, the starting play index and the colour of the chosen topic.
 * It then loads the first topic. Answers come from the stub files under stubdata/browse. Loading
 * finishes only after posted work runs, so counts are polled with waitForCount while the main
 * looper is advanced.
 */
package tv.fun.orange.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class NewsHomeActivityTest {

    @Before
    public void setUp() {
        // Every request the screen makes is answered from this directory, so the expected counts
        // (2 topics, then 3 and 2 videos) come from its files.
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for up to 10 seconds. Each round runs 100 ms of virtual main-looper time so posted
     * callbacks run, then sleeps 20 ms of real time for background work. It returns the last count
     * instead of failing, so the caller's assertEquals reports any mismatch.
     */
    private static int waitForCount(RecyclerView list, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && list.getAdapter().getItemCount() != count) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return list.getAdapter().getItemCount();
    }

    @Test
    public void topicGroupClickShowsTopicsAndPlaysTheChosenOnesList() throws Exception {
        MediaExtend group = new MediaExtend();
        group.setAction_template("topicgroup");
        group.setUrl("http://content.example/news/tabs");
        group.setName("News");
        group.setDefault_index("1");
        group.setMedia_id("602");
        // The click only starts an activity, so its intent is taken from the application's shadow
        // and used to build the screen.
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), group);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsHomeActivity.class.getName(), intent.getComponent().getClassName());

        NewsHomeActivity activity = Robolectric.buildActivity(NewsHomeActivity.class, intent).setup().get();
        assertEquals("News", ((TextView) activity.findViewById(R.id.news_home_title)).getText().toString());
        RecyclerView topics = activity.findViewById(R.id.news_home_topics);
        RecyclerView playList = activity.findViewById(R.id.news_home_play_list);
        assertEquals(2, waitForCount(topics, 2));
        // the default tab index "1" opens the second topic
        assertEquals(3, waitForCount(playList, 3));
        // and the player plays the media the group was opened with (602, the second video)
        tv.fun.orange.player.ui.PlayerFrameLayout player = activity.findViewById(R.id.player_layout);
        // Index 1 is zero-based, so it is the second entry of the three-item play list.
        tv.fun.orange.TestWaits.waitFor(100, () -> player.getCurrentPlayIndex() == 1);
        assertEquals(1, player.getCurrentPlayIndex());
        // the chosen topic (its url has a page parameter) shows in the selected colour
        TextView sport = topics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.news_special_list_item_title);
        assertEquals(activity.getResources().getColor(R.color.font_color_alpha_80), sport.getCurrentTextColor());

        // choosing the first topic (what its item click does)
        java.lang.reflect.Method load = NewsHomeActivity.class.getDeclaredMethod("loadTopic", int.class);
        load.setAccessible(true);
        load.invoke(activity, 0);
        // The first topic's stub list holds 2 videos, so the count falls from 3 to 2.
        assertEquals(2, waitForCount(playList, 2));
    }
}
