/*
 * Tests the player's adverts against a stub server, with the test setting the ad configuration
 * address through AdFormat.adConfigUrl. The test object registers on the default EventBus to
 * record each RequestAdConfigEvent, so the tests can count config fetches and read their outcome.
 * setUp clears the config cached in AdFormat.sAdConfig and turns ads on; tearDown unregisters and
 * clears both statics so no config or address leaks into later tests. Most checks read the stub
 * server's request log to see which config, delivery, monitor, error-log and image addresses were
 * asked for.
 */
package tv.fun.orange.player.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.event.RequestAdConfigEvent;
import tv.fun.orange.media.ui.RetrieveActivity;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.ui.special.FullPlayerActivityTest;
import tv.fun.orange.utils.CommonConfig;

/**
 * The player's own ads rest on the ad configuration: its ftv_* addresses name each position's
 * delivery. The code gives no configuration address, so the tests give their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AdConfigTest {
    private static final String CONFIG_URL = "http://adconfig.example/config";

    /**
     * A CopyOnWriteArrayList, since events can be added from another thread while the test thread
     * reads the list.
     */
    private final List<RequestAdConfigEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onAdConfig(RequestAdConfigEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/adconfig"));
        StubServer.clearRequests();
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        wakeEventBus();
        CommonConfig.setShowAd(true);
        // Clearing the cached config makes the first load in each test fetch the config again.
        AdFormat.sAdConfig = null;
        AdFormat.adConfigUrl = CONFIG_URL;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AdFormat.sAdConfig = null;
        AdFormat.adConfigUrl = "";
    }

    /**
     * Inflates the common player layout inside a throwaway activity and returns the advert manager
     * of its PlayerFrameLayout, without starting any play.
     */
    private static PlayerAdvertManagerImpl playerAdverts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.layout_common_orange_player, null);
        PlayerFrameLayout player = root.findViewById(R.id.common_orange_player);
        return player.getAdvertManager();
    }

    /** As the player does: the preroll is loaded on a worker thread. */
    private static void loadPreroll(final PlayerAdvertManagerImpl adverts) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                adverts.loadPrerollAdvert("c1", null, "e1");
            }
        });
        worker.start();
        // The join waits at most ten seconds; if the load has not finished by then, the test goes
        // on and the assertions fail with the request list as their message.
        worker.join(10000);
    }

    /**
     * The second field of each recorded request is taken as its address.
     */
    private static List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (String[] r : StubServer.requests()) {
            urls.add(r[1]);
        }
        return urls;
    }

    private static boolean deliveryAsked() {
        for (String url : urls()) {
            // A prefix match on the ftv_orange_pr delivery address; the trailing & means only
            // requests that carry further query parameters count.
            if (url.startsWith("http://ads.example/deliver/pr?ap=ftv_orange_pr&")) {
                return true;
            }
        }
        return false;
    }

    /** Preroll: the config is fetched, its ftv_orange_pr delivery gives the ad; the config is kept. */
    @Test
    public void prerollAdComesFromTheDeliveryTheServedConfigNames() throws Exception {
        PlayerAdvertManagerImpl adverts = playerAdverts();
        loadPreroll(adverts);

        assertNotNull(urls().toString(), adverts.mPrDeliver);
        // the ad without a time is dropped
        assertEquals(1, adverts.mPrDeliver.getAd_list().length);
        assertEquals("http://img.example/pr/ad.jpg", adverts.mPrDeliver.getAd_list()[0].getMaterial());
        assertTrue(urls().contains(CONFIG_URL));
        assertTrue(urls().toString(), deliveryAsked());
        // Exactly one config event, and it succeeded; its bean gives the delivery address the
        // preroll then asked.
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess());
        assertEquals("http://ads.example/deliver/pr?ap=ftv_orange_pr", events.get(0).getAdConfigBean().getFtv_orange_pr());

        StubServer.clearRequests();
        loadPreroll(adverts);
        // The second load reuses the kept config: no config request is made, but the delivery is
        // asked again.
        assertFalse(urls().contains(CONFIG_URL));
        assertTrue(deliveryAsked());
    }

    /** No config (no address, or 404): no ad and no delivery asked. */
    @Test
    public void withoutConfigNoAdIsAskedAndTheNextCallTriesAgain() throws Exception {
        PlayerAdvertManagerImpl adverts = playerAdverts();

        // An empty address fetches nothing but still yields a failed event, which is why two
        // events are counted after both tries.
        AdFormat.adConfigUrl = "";
        loadPreroll(adverts);
        assertNull(adverts.mPrDeliver);
        assertFalse(deliveryAsked());

        AdFormat.adConfigUrl = "http://adconfig.example/missing";
        loadPreroll(adverts);
        assertNull(adverts.mPrDeliver);
        // The missing address is asked, its event fails and carries no config bean, and no
        // delivery follows.
        assertTrue(urls().contains("http://adconfig.example/missing"));
        assertFalse(deliveryAsked());
        assertEquals(2, events.size());
        assertFalse(events.get(0).isSuccess() || events.get(1).isSuccess());
        assertNull(events.get(1).getAdConfigBean());
    }

    /** A play shows its preroll, whose start monitor (point -1) is called. */
    @Test
    public void aPrerollShownInAPlaySendsItsMonitor() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse/fullplayer"));
        FullPlayerActivityTest.openFromDetail();
        // The stub preroll's start monitor address is expected among the requests once the play
        // shows the preroll.
        assertTrue(urls().toString(), waitFor(100, () -> urls().contains("http://mon.example/start")));
    }

    /** A preroll video that fails to play is reported to the config's ad error log (event 32). */
    @Test
    public void aPrerollThatFailsToPlayIsSentToTheErrorLog() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse/fullplayer"));
        AdFormat.adConfigUrl = "http://adconfig.example/errorlog";
        // The ad video's media info has a 5000 ms duration with no preparation delay, and an error
        // scheduled 500 ms in with what 1 and extra -1004. Registering it under the ad's address
        // makes that play fail.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(5000, 0);
        broken.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/ad.mp4"), broken);
        TestViews.showSurfaces(FullPlayerActivityTest.openFromDetail().getWindow().getDecorView());
        // The expected error-log address carries the position ftv_orange_pr, pici 7, adid 8 and
        // event 32.
        String sent = "http://ads.example/errorlog?pv=ftv_orange_pr&pici=7&adid=8&event=32";
        assertTrue(urls().toString(), waitFor(100, () -> urls().contains(sent)));
    }

    /**
     * A corner advert (a banner the player's width) whose item carries no monitors shows over the
     * playing film.
     */
    @Test
    public void aCornerAdvertWithoutMonitorsShowsOverThePlayingFilm() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse/fullplayer"));
        AdFormat.adConfigUrl = "http://adconfig.example/corner";
        // Every media source reports a 40000 ms duration, so the film keeps playing while the test
        // waits for the corner advert.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity player = FullPlayerActivityTest.openFromDetail();
        TestViews.showSurfaces(player.getWindow().getDecorView());
        View corner = player.findViewById(R.id.cornor_ad_image);
        assertTrue(urls().toString(), waitFor(100, () -> corner.getVisibility() == View.VISIBLE));
    }

    /**
     * A channel page's background advert comes from the config's page address; its image, fetched
     * on the first open, is found preloaded on the next.
     */
    @Test
    public void aChannelPageShowsTheBackgroundAdvertOfTheConfigsPageAddress() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // The same channel page is opened twice, clearing the request log each time, so each pass
        // sees only its own requests.
        for (int open = 0; open < 2; open++) {
            StubServer.clearRequests();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            MediaExtend channel = new MediaExtend();
            channel.setAction_template("channel");
            channel.setUrl("http://content.example/retrieve/adtabs");
            MediaClickHelper.doMediaClick(caller, channel);
            Activity page = Robolectric.buildActivity(RetrieveActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            // the ad image (1x1) fills the window
            assertTrue(urls().toString(), waitFor(100, () -> page.getWindow().getDecorView().getBackground() instanceof BitmapDrawable
                    && ((BitmapDrawable) page.getWindow().getDecorView().getBackground()).getBitmap().getWidth() == 1));
            // open == 0 holds only on the first pass, so the image must be requested then and not
            // on the second.
            assertEquals(open == 0, urls().contains("http://img.example/cup.png?lp"));
        }
    }
}
