/*
 * Reaches DetailInfoActivity the way a user would. A "mplay_mi" click opens MiCourseActivity, and
 * pressing its "more" button starts DetailInfoActivity with the picture address. On that page the
 * picture view becomes visible while the text block is still hidden, and the text appears only
 * after the picture has been drawn onto a canvas. Everything runs on the 960x540 landscape mdpi
 * configuration.
 */
package tv.fun.orange.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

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
import tv.fun.orange.micourse.MiCourseActivity;

/** The full description page with the title's picture: the text shows once the picture is drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DetailInfoActivityTest {

    @Test
    public void aDescriptionWithAPictureShowsThePictureThenTheText() throws Exception {
        // There is no @Before in this class, so the test selects the stub directory and the
        // application itself.
        StubServer.serve(new File("src/test/resources/stubdata/detail/miimg"));
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend media = new MediaExtend();
        media.setAction_template("mplay_mi");
        media.setMedia_id("330095");
        // The mplay_mi template with media id 330095 leads to the course page; its started intent
        // is read from the caller's shadow.
        MediaClickHelper.doMediaClick(caller, media);
        MiCourseActivity course = Robolectric.buildActivity(MiCourseActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView courseTitle = course.findViewById(R.id.mi_detail_title);
        // The course details load asynchronously; the "more" button is pressed only after the
        // title has arrived.
        waitFor(() -> "Paper Boats".contentEquals(courseTitle.getText()));
        course.findViewById(R.id.mi_detail_description_more).performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertNotNull("the description opened no page", intent);
        // The extra under INTENT_URL_KEY is the picture's address, not a page address.
        assertEquals("http://img.example/boat.png", intent.getStringExtra(DetailInfoActivity.INTENT_URL_KEY));

        DetailInfoActivity info = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
        View image = info.findViewById(R.id.image);
        View description = info.findViewById(R.id.detail_description_layout);
        // Waiting for the picture to be visible first lets the next line prove the ordering: at
        // that point the text is still hidden.
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertNotEquals("the text came before the picture", View.VISIBLE, description.getVisibility());
        // the device draws the picture; the text then shows
        Canvas screen = new Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888));
        // Each poll draws the picture again, so whatever reacts to the draw can run; the loop ends
        // once the text block is visible.
        waitFor(() -> {
            image.draw(screen);
            return description.getVisibility() == View.VISIBLE;
        });
        TextView text = info.findViewById(R.id.detail_full_info);
        // The full description text is read from the served course data.
        assertEquals("How to fold a paper boat, in three made-up lessons.", text.getText().toString());
    }

}
