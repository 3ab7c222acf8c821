/*
 * Opens the second-channel screen through a second_channel media click with a url and checks two
 * outcomes against stubdata/browse. A url with data fills a two-card list, and the second card
 * starts VideoPlayerActivity with media id 42. A url whose load fails shows the reload view and
 * hides the list. open builds a caller activity, takes the started intent from its shadow, asserts
 * its target and builds the screen from it.
 */
package tv.fun.orange.ui.secondChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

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
import tv.fun.orange.ui.special.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class SecondChannelActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call builds a new caller, so getNextStartedActivity returns only this click's intent.
     */
    private static SecondChannelActivity open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend entry = new MediaExtend();
        entry.setAction_template("second_channel");
        entry.setUrl(url);
        MediaClickHelper.doMediaClick(caller, entry);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SecondChannelActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SecondChannelActivity.class, intent).setup().get();
    }

    @Test
    public void secondChannelShowsItsListAndACardOpensItsVideo() throws Exception {
        SecondChannelActivity activity = open("http://content.example/second/list");
        final RecyclerView list = activity.findViewById(R.id.second_channel_list);
        // A non-null adapter is the sign that the list has been filled, and the assertion below
        // reports the case where it never was.
        waitFor(100, () -> list.getAdapter() != null);
        assertNotNull("the list was not shown", list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());

        // Called directly with a null parent and view, so only the position is used; 1 is the
        // second card.
        activity.onItemClick(null, null, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the card's id as the media_id extra.
        assertEquals("42", play.getStringExtra("media_id"));
    }

    @Test
    public void aFailedLoadShowsTheNoDataView() throws Exception {
        final SecondChannelActivity activity = open("http://content.example/second/missing");
        // The reload view appears in the tree only when the no-data view is shown, so its presence
        // is what is awaited.
        waitFor(100, () -> activity.findViewById(R.id.reload) != null);
        assertNotNull("no no-data view", activity.findViewById(R.id.reload));
        // The list is hidden with GONE instead of being removed.
        assertEquals(View.GONE, activity.findViewById(R.id.second_channel_list).getVisibility());
    }
}
