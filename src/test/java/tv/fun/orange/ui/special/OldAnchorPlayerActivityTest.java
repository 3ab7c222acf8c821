/*
 * Covers OldAnchorPlayerActivity, started straight from an explicit intent carrying anchor_id,
 * against the anchor stub folder on a 1920×1080 screen. The first test walks the whole page: the
 * anchor's name, the video-list request and its two items, the play request for the first video,
 * the follow button toggling a HandleDbManager record, a like's icon coming and going, and the
 * share dialog. The second test serves an empty folder so that the page falls back to its no-data
 * view, and checks that share then does nothing.
 */
package tv.fun.orange.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class OldAnchorPlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse/anchor"));
        StubServer.clearRequests();
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The play info cache is process-wide: an earlier test that played a11 (AnchorPlayerActivityTest,
        // same stub data) leaves it cached, and the player then starts it without asking /orange/play/.
        ReflectionHelpers.setStaticField(SVideoInfoCache.class, "instance", null);
    }

    private static boolean requested(String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) return true;
        }
        return false;
    }

    /** Nothing in the app opens this screen but itself (a related anchor's click): its manifest entry. */
    @Test
    public void anchorPageShowsTheAnchorListsItsVideosPlaysTheFirstFollowsAndShares() throws Exception {
        // Removing any anchor-7 record first makes the two follow clicks below start from
        // not-followed: the first click must add the record and the second must remove it.
        HandleDbManager.getInstance().deleteRecord("7", "anchor");
        assertTrue(waitFor(100, () -> !HandleDbManager.getInstance().hasRecord("7", "anchor")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldAnchorPlayerActivity.class);
        intent.putExtra("anchor_id", "7");
        OldAnchorPlayerActivity activity = Robolectric.buildActivity(OldAnchorPlayerActivity.class, intent).setup().get();

        TextView name = activity.findViewById(R.id.anchor_top_name);
        assertTrue("no anchor shown", waitFor(100, () -> "Anchor One".contentEquals(name.getText())));
        // The trailing & ends the order parameter, so this cannot match a longer value such as
        // order=30.
        assertTrue(requested("/orange/anchorvideo?id=7&order=3&"));
        RecyclerView videos = activity.findViewById(R.id.detail_video_play_list);
        // Read without waiting: by the time the name has shown, the list must already hold both
        // videos.
        assertEquals(2, videos.getAdapter().getItemCount());
        // a11 is the first video's id; its play request is only sent because setUp cleared the
        // play-info cache.
        assertTrue("the first video was not played", waitFor(100, () -> requested("/orange/play/?id=a11&")));

        activity.findViewById(R.id.anchor_favorite).performClick();
        assertTrue(waitFor(100, () -> HandleDbManager.getInstance().hasRecord("7", "anchor")));
        activity.findViewById(R.id.anchor_favorite).performClick();
        assertTrue(waitFor(100, () -> !HandleDbManager.getInstance().hasRecord("7", "anchor")));

        // a like's rising icon leaves the page when its animation ends
        ViewGroup page = activity.findViewById(R.id.special_layout);
        // Counting the page's children before the like lets the check after one second of looper
        // time show that the like's icon leaves no extra view behind once its animation has run.
        int children = page.getChildCount();
        activity.findViewById(R.id.zan_layout).performClick();
        // A like is stored as a vplay record for video 41, which is deleted again below so that
        // later tests start without it.
        assertTrue(waitFor(100, () -> HandleDbManager.getInstance().hasRecord("41", "vplay")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(children, page.getChildCount());
        HandleDbManager.getInstance().deleteRecord("41", "vplay");
        assertTrue(waitFor(100, () -> !HandleDbManager.getInstance().hasRecord("41", "vplay")));

        // Share opens the playing video's share dialog
        activity.findViewById(R.id.share_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MiniProgramQrDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The share button shows from the start; with no video loaded a press does nothing. */
    @Test
    public void shareBeforeAnyVideoLoadedKeepsThePage() throws Exception {
        // No folder of this name is served, so the requests fail and the page ends on its no-data
        // view with no video loaded.
        StubServer.serve(new File("src/test/resources/stubdata/browse/nosuchfolder"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldAnchorPlayerActivity.class);
        intent.putExtra("anchor_id", "7");
        OldAnchorPlayerActivity activity = Robolectric.buildActivity(OldAnchorPlayerActivity.class, intent).setup().get();
        assertTrue(waitFor(100, () -> activity.findViewById(R.id.no_data_title) != null));

        activity.findViewById(R.id.share_layout).performClick();
        // Both conditions are checked in one assertion: the activity must stay open, and the
        // latest dialog must not be a share dialog.
        assertTrue(!activity.isFinishing() && !(ShadowDialog.getLatestDialog() instanceof MiniProgramQrDialog));
    }
}
