package tv.fun.orange.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RetrieveActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView waitForList(Activity activity, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = activity.findViewById(R.id.inner_recyclerview);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                break;
            }
            Thread.sleep(20);
        }
        return list;
    }

    @Test
    public void channelClickOpensRetrieveOnTheDefaultTab() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend channel = new MediaExtend();
        channel.setAction_template("channel");
        channel.setUrl("http://content.example/retrieve/tabs");
        channel.setDefault_index("t2");
        MediaClickHelper.doMediaClick(caller, channel);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(RetrieveActivity.class.getName(), intent.getComponent().getClassName());

        RetrieveActivity activity = Robolectric.buildActivity(RetrieveActivity.class, intent).setup().get();
        RecyclerView list = waitForList(activity, 3);
        assertNotNull("the page was not shown: " + list, list.getAdapter());
        assertEquals(3, list.getAdapter().getItemCount());
        TestViews.assertShowsItems(list);
    }

    @Test
    public void choosingAnotherTabLoadsItsList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend channel = new MediaExtend();
        channel.setAction_template("channel");
        channel.setUrl("http://content.example/retrieve/tabs");
        channel.setDefault_index("t2");
        MediaClickHelper.doMediaClick(caller, channel);
        RetrieveActivity activity = Robolectric.buildActivity(RetrieveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(3, waitForList(activity, 3).getAdapter().getItemCount());

        // what the tab indicator hands on when focus moves to the first tab: its list replaces the page
        activity.onItemSelected(null, 1, 0);
        assertEquals(2, waitForList(activity, 2).getAdapter().getItemCount());
    }
}
