/*
 * Opens the rank screen through a long_media_rank media click and checks its rows: the first
 * adapter row is the rank's title and the second is a film with media id 101. Clicking the film
 * must start CommonPlayActivity with that id. Data comes from the stubdata directory, and the test
 * runs in a 1920x1080 landscape mdpi configuration.
 */
package tv.fun.orange.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RankActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rankItemShowsTheRanksRowsAndAFilmOpensIt() throws Exception {
        // A plain Activity is the caller, so the rank screen's intent can be read from that
        // caller's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend rank = new MediaExtend();
        rank.setAction_template("long_media_rank");
        // The request for this url is answered from the stubdata directory served in setUp.
        rank.setUrl("http://content.example/orange/page/movie");
        MediaClickHelper.doMediaClick(caller, rank);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());

        RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rank_recyclerview);
        // A holder at position 1 means both the title row and the first film are laid out.
        waitFor(100, () -> list.findViewHolderForAdapterPosition(1) != null);
        // the first row: its title, then its films
        assertEquals("Hot films", ((WaterfallItemViewHolder) list.findViewHolderForAdapterPosition(0)).getData2());
        RecyclerView.ViewHolder film = list.findViewHolderForAdapterPosition(1);
        assertTrue(film instanceof WaterfallItemViewHolder);
        assertEquals("101", ((MediaExtend) ((WaterfallItemViewHolder) film).getData2()).getMedia_id());

        film.itemView.performClick();
        // The click is made in the rank activity, so the play intent is read from that activity's
        // shadow.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonPlayActivity.class.getName(), opened.getComponent().getClassName());
        // The play screen receives the film's media id as the intent_id extra.
        assertEquals("101", opened.getStringExtra("intent_id"));
    }
}
