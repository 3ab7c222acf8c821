/*
 * Opens a knowledge course screen the way a click on a mplay_mi media does, through
 * MediaClickHelper.doMediaClick from a plain activity, and checks it against stub answers under
 * src/test/resources/stubdata/detail/mi. The open helper builds the started MiCourseActivity and
 * waits until the server's course title is shown, so every test starts from a loaded page. The
 * tests then check the title and info lines, the favourite button's toggle, the play request an
 * episode click sends to the course player, and the full-description page. texts gathers all the
 * text under a view for the button checks.
 */
package tv.fun.orange.micourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.player.EpisodeJsonCache;
import tv.fun.orange.ui.detail.DetailInfoActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MiCourseActivityTest {

    @Before
    public void serve() {
        StubServer.serve(new File("src/test/resources/stubdata/detail/mi"));
    }

    /**
     * Fails the test if the click starts nothing or starts a screen of another class. The final
     * idle runs any work posted while the page was loading.
     */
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
        // Waiting for this title means the detail answer has been applied to the page.
        waitFor(0, () -> "Paper Boats".contentEquals(title.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void miCourseShowsTheCourseFromTheServer() throws Exception {
        MiCourseActivity activity = open();
        assertEquals("Paper Boats", ((TextView) activity.findViewById(R.id.mi_detail_title)).getText().toString());
        // the formatted lines show the values the server gives
        assertTrue(((TextView) activity.findViewById(R.id.mi_total_info)).getText().toString().contains("3"));
        assertTrue(((TextView) activity.findViewById(R.id.mi_update_info)).getText().toString().contains("Lesson 3 added"));
    }

    @Test
    public void favouriteButtonMarksTheCourseAsFavourited() throws Exception {
        wakeEventBus();
        MiCourseActivity activity = open();
        View fav = activity.findViewById(R.id.mi_detail_fav_button);
        // Before the click the button shows the set-favourite label; texts searches the button and
        // all its children, because the label may sit in a child view.
        assertTrue(texts(fav).contains(activity.getString(R.string.app_player_menu_fav_set)));
        fav.performClick();
        String done = activity.getString(R.string.app_has_favorited);
        // The wait lets the marked label appear even if it is applied after the click returns.
        waitFor(0, () -> texts(fav).contains(done));
        assertTrue("the course was not marked: " + texts(fav), texts(fav).contains(done));
        // a second press takes it out again
        fav.performClick();
        String undone = activity.getString(R.string.app_player_menu_fav_set);
        waitFor(0, () -> texts(fav).contains(undone));
        assertTrue("the course is still marked: " + texts(fav), texts(fav).contains(undone));
    }

    @Test
    public void anEpisodePickedInTheStripPlaysInTheCoursePlayer() throws Exception {
        // This test serves the episodes directory in place of the one set in serve().
        StubServer.serve(new File("src/test/resources/stubdata/detail/mi/episodes"));
        MiCourseActivity activity = open();
        // the course player tells the page it has prepared; the page then shows the episodes
        activity.onPrepared();
        View episodes = activity.findViewById(R.id.mi_episode_list);
        // The strip is the RecyclerView with id funtv_control inside the episode list view; the
        // wait needs both that view and a bound holder at position 1, the second episode.
        waitFor(0, () -> episodes.findViewById(R.id.funtv_control) != null
                && ((RecyclerView) episodes.findViewById(R.id.funtv_control)).findViewHolderForAdapterPosition(1) != null);
        RecyclerView strip = episodes.findViewById(R.id.funtv_control);
        // Counting MiCoursePlayerLayout log entries before the click lets the test check that the
        // click adds exactly one, and that this entry is startPlay.
        int plays = ShadowLog.getLogsForTag("MiCoursePlayerLayout").size();
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the course player is asked to play lesson 2
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MiCoursePlayerLayout");
        assertEquals("startPlay", logs.get(logs.size() - 1).msg);
        assertEquals(plays + 1, logs.size());
        // The episode cache is a singleton, so it is cleared to keep this test's episodes from
        // reaching later tests.
        EpisodeJsonCache.getInstance().clear();
    }

    /**
     * Collects the view's own text when it is a TextView, then, depth first, the text of every
     * TextView below it; a view that is neither yields an empty list.
     */
    private static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void moreDescriptionOpensTheFullTextPage() throws Exception {
        MiCourseActivity activity = open();
        // The more button starts DetailInfoActivity; the test builds it from that intent and idles
        // the looper so its content is bound.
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
