package tv.fun.orange.ui.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.ui.PlayerFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class FullPlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse/fullplayer"));
        StubServer.clearRequests();
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ShadowDialog.reset();
    }

    /** The intent the detail page (CommonPlayActivity) builds to play an episode full screen. */
    public static FullPlayerActivity openFromDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullPlayerActivity.class);
        intent.putExtra("intent_media_key", "51");
        intent.putExtra("intent_video_type_key", 0);
        intent.putExtra("intent_episode_key", "e1");
        intent.putExtra("intent_mtype", "movie");
        intent.putExtra("intent_next_key", false);
        intent.putExtra("intent_title_name", "Film Full");
        intent.putExtra("intent_can_play", true);
        intent.putExtra("intent_vip_type", "free");
        return Robolectric.buildActivity(FullPlayerActivity.class, intent).setup().get();
    }

    private static boolean requested(String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) return true;
        }
        return false;
    }

    /** The dialog's button: the view tagged with its label. */
    private static View button(Dialog dialog, String label) {
        return dialog.getWindow().getDecorView().findViewWithTag(label);
    }

    private static String urls() {
        StringBuilder out = new StringBuilder();
        for (String[] r : StubServer.requests()) out.append(r[1]).append('\n');
        return out.toString();
    }

    @Test
    public void playsTheEpisodeAndASecondBackLeavesAndBroadcastsWhereItStopped() throws Exception {
        FullPlayerActivity activity = openFromDetail();
        PlayerFrameLayout player = activity.findViewById(R.id.player_layout);
        assertTrue(urls(), waitFor(50, () -> "e1".equals(player.getCurrentEpisodeId()) && !player.isRelease()));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("one back leaves at once", activity.isFinishing());
        assertEquals(activity.getString(R.string.player_exit_tip), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent stopped = null;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.orange.tv.open.media".equals(b.getAction())) stopped = b;
        }
        assertNotNull("where it stopped was not broadcast", stopped);
        assertEquals("51", stopped.getStringExtra("media_play_id"));
    }

    @Test
    public void aPlayerErrorAsksToRetryOrLeave() throws Exception {
        FullPlayerActivity activity = openFromDetail();
        // the platform player plays nothing here: the buffering fails. A buffer error first plays
        // again in the other P2P mode when the player's mode is the process's current one
        // (PlayModeHelper keeps it for the process: the process's first play, the P2P start's
        // result and earlier plays set it), so the question comes after one or two 15 s buffer
        // timeouts, whichever tests ran before: the waits move the clock on in steps long enough
        // for both
        assertTrue("no error dialog", waitFor(500, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(button(dialog, activity.getString(R.string.error_back)));

        StubServer.clearRequests();
        button(dialog, activity.getString(R.string.error_retry)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        PlayerFrameLayout player = activity.findViewById(R.id.player_layout);
        assertTrue("retry did not play again", waitFor(50, () -> !player.isRelease()));

        assertTrue(waitFor(500, () -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        button(ShadowDialog.getLatestDialog(), activity.getString(R.string.error_back)).performClick();
        assertTrue(activity.isFinishing());
    }
}
