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

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FlashVideoActivityTest {

    @Before
    public void serve() {
        StubServer.serve(new File("src/test/resources/stubdata/detail/flash"));
        StubServer.clearRequests();
    }

    @Test
    public void flashVideoPlaysTheClipAndListsRelatedClips() throws Exception {
        // the Intent a shining card builds (ShiningViewHolder.openPlayer)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashVideoActivity.class);
        intent.putExtra("mediaId", "v1");
        FlashVideoActivity activity = Robolectric.buildActivity(FlashVideoActivity.class, intent).setup().get();
        TvRecyclerView list = activity.findViewById(R.id.flash_play_list);
        waitFor(0, () -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        boolean asked = false;
        for (String[] r : StubServer.requests()) {
            asked |= r[1].startsWith("http://content.example/orange/play/?id=v1");
        }
        assertTrue("the clip's play info was not asked for", asked);
    }

    @Test
    public void pickingARelatedClipPlaysIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashVideoActivity.class);
        intent.putExtra("mediaId", "v9");
        FlashVideoActivity activity = Robolectric.buildActivity(FlashVideoActivity.class, intent).setup().get();
        TvRecyclerView list = activity.findViewById(R.id.flash_play_list);
        waitFor(0, () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(0, () -> asked("/orange/play/?id=v3"));
        assertTrue("the picked clip was not played", asked("/orange/play/?id=v3"));
    }

    private static boolean asked(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return true;
        }
        return false;
    }

    @Test
    public void withoutMediaIdTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashVideoActivity.class);
        FlashVideoActivity activity = Robolectric.buildActivity(FlashVideoActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
