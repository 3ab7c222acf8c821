/*
 * Drives FlashVideoActivity through Robolectric from an Intent carrying a "mediaId" extra, and
 * checks three results: the related-clip list, the requests StubServer recorded, and whether the
 * player plays. serve() sets up the shared StubServer directory and request log before each test.
 * The first two tests poll with waitFor, because the list and the requests appear only after the
 * answers arrive. The third runs onCreate alone.
 */
package tv.fun.orange.sxgdflashvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.player.ui.PlayerFrameLayout;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FlashVideoActivityTest {

    @Before
    public void serve() {
        // Each test's request checks read from this directory's answers.
        StubServer.serve(new File("src/test/resources/stubdata/detail/flash"));
        // Clearing the log after serving means the scans below see only requests made by this
        // test's activity.
        StubServer.clearRequests();
    }

    @Test
    public void flashVideoPlaysTheClipAndListsRelatedClips() throws Exception {
        // the Intent a shining card builds (ShiningViewHolder.openPlayer)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashVideoActivity.class);
        intent.putExtra("mediaId", "v1");
        // setup() runs create, start and resume, so the list and the player are laid out before
        // they are looked up.
        FlashVideoActivity activity = Robolectric.buildActivity(FlashVideoActivity.class, intent).setup().get();
        TvRecyclerView list = activity.findViewById(R.id.flash_play_list);
        // Waits for at least two items, then asserts exactly two, so a longer list fails the
        // assertion instead of passing the wait.
        waitFor(0, () -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        boolean asked = false;
        // r[1] is the request URL, and asked is OR-ed over every recorded request, so any one
        // request starting with the play-info address for id v1 passes.
        for (String[] r : StubServer.requests()) {
            asked |= r[1].startsWith("http://content.example/orange/play/?id=v1");
        }
        assertTrue("the clip's play info was not asked for", asked);
        // the clip plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/v1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        TestViews.showSurfaces(activity.getWindow().getDecorView());
        PlayerFrameLayout player = activity.findViewById(R.id.flash_player_view);
        waitFor(100, player::isPlaying);
        assertTrue("the clip does not play", player.isPlaying());
    }

    @Test
    public void pickingARelatedClipPlaysIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashVideoActivity.class);
        intent.putExtra("mediaId", "v9");
        FlashVideoActivity activity = Robolectric.buildActivity(FlashVideoActivity.class, intent).setup().get();
        TvRecyclerView list = activity.findViewById(R.id.flash_play_list);
        // findViewHolderForAdapterPosition returns null until position 1 is bound, so the click
        // below waits for the second item to be laid out.
        waitFor(0, () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // In the served data, the item at position 1 has id v3, so picking it shows up as a
        // play-info request for v3.
        waitFor(0, () -> asked("/orange/play/?id=v3"));
        assertTrue("the picked clip was not played", asked("/orange/play/?id=v3"));
    }

    /**
     * Substring match on each recorded URL, so the host and any extra query parameters don't
     * matter; returns false on an empty log.
     */
    private static boolean asked(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

    @Test
    public void withoutMediaIdTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashVideoActivity.class);
        // Only create() runs; the activity must already be finishing after onCreate when the
        // Intent has no "mediaId".
        FlashVideoActivity activity = Robolectric.buildActivity(FlashVideoActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
