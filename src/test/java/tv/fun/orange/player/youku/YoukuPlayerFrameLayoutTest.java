/*
 * Opens a title through the mplay_youku template and checks that CommonPlayActivity plays its
 * first episode on the YoukuScreenView inside YoukuPlayerFrameLayout. The stub server answers from
 * the youku stub data. The test builds the activity from the intent the click started, polls the
 * main looper until the screen container appears, fires the surface callbacks itself, then polls
 * until the screen reports playing. It ends by checking the page title and that a video request
 * for the first episode's id reached the stub server.
 */
package tv.fun.orange.player.youku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.player.widget.YoukuScreenView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

/** A Youku title's detail page plays its first episode in the Youku player frame. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class YoukuPlayerFrameLayoutTest {

    /**
     * Set only inside the test, so close() checks it for null in case the activity was never
     * built.
     */
    private ActivityController<CommonPlayActivity> controller;

    @Before
    public void serve() {
        StubServer.serve(new File("src/test/resources/stubdata/detail/youku"));
        // clearRequests makes requests() start empty, so the scan at the end sees only this test's
        // traffic.
        StubServer.clearRequests();
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aYoukuTitlePlaysItsFirstEpisodeOnTheYoukuPlayer() throws Exception {
        // Every data source, whatever its URL, reports 40 000 ms, so any stream the page picks can
        // be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Application app = RuntimeEnvironment.getApplication();
        MediaExtend media = new MediaExtend();
        media.setAction_template("mplay_youku");
        media.setMedia_id("y100");
        MediaClickHelper.doMediaClick(app, media);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("mplay_youku opened no screen", intent);
        assertEquals(CommonPlayActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CommonPlayActivity.class, intent).setup();
        CommonPlayActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.common_detail_title);
        YoukuScreenView screen = null;
        // One deadline serves both waits: the player has 10 s to appear, and the second loop runs
        // until 10 s past that deadline, so 20 s from here at most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && screen == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The player view may not exist yet; a null result is kept until a later pass finds
            // it.
            YoukuPlayerFrameLayout player = activity.findViewById(R.id.common_youku_player);
            screen = player == null ? null : player.findViewById(R.id.screen_container);
        }
        assertNotNull("no Youku player on the page", screen);
        // the platform creates the surface; here the view's surface callbacks are told directly
        for (SurfaceView sv : surfaces(screen)) {
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
                cb.surfaceCreated(sv.getHolder());
                // Reports a 640 by 360 surface with format 0 right after its creation.
                cb.surfaceChanged(sv.getHolder(), 0, 640, 360);
            }
        }
        // The sleep lets work off the main thread progress between looper steps.
        while (System.currentTimeMillis() < end + 10000 && !screen.isPlaying()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("Harbour Lights", title.getText().toString());
        assertTrue("the Youku player does not play", screen.isPlaying());
        // the first episode's Youku id was asked for
        boolean asked = false;
        for (String[] r : StubServer.requests()) {
            // r[1] holds the request URL; |= keeps the flag true once any request matches the
            // endpoint together with the vid=XV1 parameter.
            asked |= r[1].startsWith("http://video-api.example/ups/get.json?") && r[1].contains("&vid=XV1&");
        }
        assertTrue("the first episode was not asked for", asked);
    }

    /**
     * Collects every SurfaceView in the subtree, the root included, in pre-order.
     */
    private static List<SurfaceView> surfaces(View v) {
        List<SurfaceView> out = new ArrayList<>();
        if (v instanceof SurfaceView) out.add((SurfaceView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(surfaces(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
