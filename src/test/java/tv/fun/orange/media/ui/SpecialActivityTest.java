package tv.fun.orange.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;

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
public class SpecialActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void topicClickShowsTheTopicsMediaList() throws Exception {
        MediaExtend topic = new MediaExtend();
        topic.setAction_template("mtopic");
        topic.setTopic_id("77");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), topic);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("intent_url"), intent.getStringExtra("intent_url").contains("/media/topic?id=77"));

        SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        RecyclerView list = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = activity.findViewById(R.id.special_listview);
            if (list != null && list.getAdapter() != null) break;
            Thread.sleep(20);
        }
        assertNotNull("the topic page was not shown", list);
        assertNotNull("the topic list was not filled", list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SpecialNormalFragment);
    }
}
