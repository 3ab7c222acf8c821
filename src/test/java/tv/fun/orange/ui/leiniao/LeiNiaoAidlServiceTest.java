/*
 * Plays an item from the vertical list in the portrait player against stub server data. It then
 * binds LeiNiaoAidlService and checks that its ILeiNiaoCallback reports the playing media id and
 * position, and reports null and -1 once the player is gone. The steps must run in this order: the
 * list has to load and take focus, the stream has to be registered with ShadowMediaPlayer before
 * the pick, and five seconds of main-looper time have to pass before the position is read. The
 * service is bound only after playback, so it reports the live state.
 */
package tv.fun.orange.ui.leiniao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.aidl.ILeiNiaoCallback;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.ui.retrieve.VerticalRetrieveActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LeiNiaoAidlServiceTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Creates the service and wraps the binder its onBind returns in the AIDL interface, so the
     * test calls it the way a client would.
     */
    private static ILeiNiaoCallback bind() {
        LeiNiaoAidlService service = Robolectric.buildService(LeiNiaoAidlService.class).create().get();
        return ILeiNiaoCallback.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void serviceReportsWhatThePortraitPlayerFromTheVerticalListPlays() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VerticalRetrieveActivity.class);
        open.putExtra(VerticalRetrieveActivity.INTENT_URL, "http://content.example/vertical/list");
        VerticalRetrieveActivity list = Robolectric.buildActivity(VerticalRetrieveActivity.class, open).setup().get();
        RecyclerView recycler = list.findViewById(R.id.inner_recyclerview);
        waitFor(100, () -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        assertNotNull("the vertical list was not shown", recycler.getAdapter());
        assertEquals(2, recycler.getAdapter().getItemCount());
        TestViews.assertShowsItems(recycler);
        // the list takes focus once it is laid out
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recycler.hasFocus());

        // the pick plays in the portrait player (the decoder knows the served stream)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/clip-a.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Clears the recorded requests so the check below sees only the ones the pick causes.
        StubServer.clearRequests();
        // Position 1 is the second of the two listed items.
        list.onItemClick(null, null, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PortraitPlayActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<PortraitPlayActivity> player = Robolectric.buildActivity(PortraitPlayActivity.class, play).setup();
        TestViews.showSurfaces(player.get().getWindow().getDecorView());
        PlayerFrameLayout layout = player.get().findViewById(R.id.portrait_player);
        waitFor(layout::isPlaying);
        assertTrue("the pick does not play", layout.isPlaying());
        assertTrue(StubServer.requests().stream().anyMatch(r -> r[1].contains("/orange/play/?id=702")));
        // Advances the main looper by five seconds; the position the callback reports below is
        // then 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ILeiNiaoCallback callback = bind();
        assertEquals("702", callback.getMediaId());
        assertEquals(5, callback.getPlayPosition());

        // with the player gone nothing is reported
        player.pause().stop().destroy();
        // After the player and the list end, a plain Activity is started, so the callback is asked
        // again with neither of them in front.
        list.finish();
        Robolectric.buildActivity(android.app.Activity.class).setup();
        assertNull(callback.getMediaId());
        assertEquals(-1, callback.getPlayPosition());
    }
}
