/*
 * Checks that a vtopic item marked vertical opens VerticalPlayerActivity with its template passed
 * along, and that the screen lists the topic's videos from stub data. The click helper clicks from
 * the Application, so the started intent is read from the Application's shadow.
 */
package tv.fun.orange.ui.verticalPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;

@RunWith(RobolectricTestRunner.class)
public class VerticalPlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a vtopic item for topic 88 with the given is_vertical value, clicks it through
     * MediaClickHelper and returns the intent it started.
     */
    private static Intent click(int vertical) {
        MediaExtend topic = new MediaExtend();
        topic.setAction_template("vtopic");
        topic.setTopic_id("88");
        topic.setIs_vertical(vertical);
        // The Application is the context, so the started intent is read from the Application's
        // shadow on the next line.
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), topic);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void verticalTopicClickOpensTheVerticalPlayerWithTheTopicsVideos() throws Exception {
        // Passing 1 marks the topic as vertical, which leads to the vertical player.
        Intent intent = click(1);
        assertEquals(VerticalPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The template reaches the player as the intent_template extra.
        assertEquals("vtopic", intent.getStringExtra("intent_template"));

        VerticalPlayerActivity activity = Robolectric.buildActivity(VerticalPlayerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.vertical_play_list);
        waitFor(100, () -> list.getAdapter().getItemCount() != 0);
        // The stub data for topic 88 yields two videos.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
