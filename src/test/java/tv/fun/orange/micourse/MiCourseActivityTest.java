package tv.fun.orange.micourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.ui.detail.DetailInfoActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MiCourseActivityTest {

    @Before
    public void serve() {
        StubServer.serve(new File("src/test/resources/stubdata/detail/mi"));
    }

    private MiCourseActivity open() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend media = new MediaExtend();
        media.setAction_template("mplay_mi");
        media.setMedia_id("330095");
        MediaClickHelper.doMediaClick(caller, media);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("mplay_mi opened no screen", intent);
        assertEquals(MiCourseActivity.class.getName(), intent.getComponent().getClassName());
        MiCourseActivity activity = Robolectric.buildActivity(MiCourseActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.mi_detail_title);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !"Paper Boats".contentEquals(title.getText())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void miCourseShowsTheCourseFromTheServer() throws Exception {
        MiCourseActivity activity = open();
        assertEquals("Paper Boats", ((TextView) activity.findViewById(R.id.mi_detail_title)).getText().toString());
    }

    @Test
    public void moreDescriptionOpensTheFullTextPage() throws Exception {
        MiCourseActivity activity = open();
        activity.findViewById(R.id.mi_detail_description_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the description opened no page", intent);
        DetailInfoActivity info = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("How to fold a paper boat, in three made-up lessons.",
                ((TextView) info.findViewById(R.id.detail_full_info)).getText().toString());
        // a knowledge course is an education title
        assertEquals(info.getString(R.string.simple_descripe),
                ((TextView) info.findViewById(R.id.detail_description_title)).getText().toString());
    }
}
