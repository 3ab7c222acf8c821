/*
 * Checks that the share button on the home screen's auto-play page opens a MiniProgramQrDialog for
 * the clip that is playing. Before each test, the stub server is pointed at the auto folder and
 * the shared GlobalApplication is reset. After each test, the home activity is ended through a
 * HomeActivityTest helper. The test polls until the auto-play fragment shows a title, clicks
 * share, and inspects the dialog that was shown last.
 */
package tv.fun.orange.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.home.AutoPlayFragment;
import tv.fun.orange.ui.home.HomeActivity;

/** The auto-play page's share button opens the mini-program dialog for the playing clip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MiniProgramQrDialogTest {
    private ActivityController<HomeActivity> home;

    @After
    public void endHome() {
        tv.fun.orange.ui.home.HomeActivityTest.end(home);
    }

    @Before
    public void serve() throws Exception {
        // Served before the activity is built, so that its first requests are answered from the
        // auto folder's stub data.
        StubServer.serve(new File("src/test/resources/stubdata/home/auto"));
        // GlobalApplication is a shared singleton, so it is pointed at this test's Application
        // before any screen is created.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        tv.fun.orange.ui.home.HomeActivityTest.clearLeftovers();
    }

    @Test
    public void shareOnTheAutoPlayPageShowsTheDialogForThePlayingClip() throws Exception {
        // windowFocusChanged(true) gives the window focus, so that focus-dependent code on the
        // page runs as it would on a device.
        this.home = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity home = this.home.get();
        // Ten-second deadline. The loop ends once the current fragment is an AutoPlayFragment with
        // a view whose playing title is non-empty. If time runs out first, the lines below fail
        // instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(home.getCurrentFragment() instanceof AutoPlayFragment
                && home.getCurrentFragment().getView() != null
                && ((TextView) home.getCurrentFragment().getView().findViewById(R.id.playing_item_title)).length() > 0)) {
            // idleFor runs the queued main-looper work and moves its clock 100 ms ahead, while the
            // sleep gives background threads real time to deliver the stub responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View page = home.getCurrentFragment().getView();
        String playing = ((TextView) page.findViewById(R.id.playing_item_title)).getText().toString();
        // The title itself is the failure message, so a failed run shows what was playing; every
        // title the stub data plays starts with "Clip ".
        assertTrue(playing, playing.startsWith("Clip "));
        page.findViewById(R.id.share_layout).performClick();
        // Runs the work posted by the click, so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowDialog records each dialog that is shown; the latest one is the one opened by the
        // share click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MiniProgramQrDialog);
        assertTrue(dialog.isShowing());
        // The dialog's title must match the exact text read from the page before the click.
        assertEquals(playing, ((TextView) dialog.findViewById(R.id.share_video_title)).getText().toString());
        // No QR address is configured: the dialog shows the follow image instead of a code.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.miniprogram_attention_connect).getVisibility());
    }
}
