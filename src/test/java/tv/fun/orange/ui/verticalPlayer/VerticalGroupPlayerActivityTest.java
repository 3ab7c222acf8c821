/*
 * Checks that clicking an item with the verticaltopicgroup template opens
 * VerticalGroupPlayerActivity, and that the screen lists the group's videos from stub data. The
 * test reads the started intent from the caller activity's shadow, builds the activity from it,
 * and waits for its list to fill.
 */
package tv.fun.orange.ui.verticalPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VerticalGroupPlayerActivityTest {

    @Before
    public void setUp() {
        // Requests are answered from files in this folder.
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void verticalGroupClickListsTheGroupsVideos() throws Exception {
        // A plain Activity serves as the caller so the started intent is recorded on its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend group = new MediaExtend();
        group.setAction_template("verticaltopicgroup");
        group.setUrl("http://content.example/news/sport");
        MediaClickHelper.doMediaClick(caller, group);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(VerticalGroupPlayerActivity.class.getName(), intent.getComponent().getClassName());

        VerticalGroupPlayerActivity activity = Robolectric.buildActivity(VerticalGroupPlayerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.vertical_play_list);
        // The list fills after the stub answers; waitFor holds the test until it is no longer
        // empty.
        waitFor(100, () -> list.getAdapter().getItemCount() != 0);
        // The stub data for this group yields three videos.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
