package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;

/** A tab's spotlight advert: the tab's page slides down over it before the page plays, then comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeSpotAdvertTest {
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home"));
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        HomeActivityTest.clearLeftovers();
        RequestTracker tracker = ReflectionHelpers.getField(Glide.with(RuntimeEnvironment.getApplication()), "requestTracker");
        // An earlier test's failed picture downloads stay with Glide's application requests, which
        // start them again on every resume: they hold the source threads (each waits out its proxy)
        // and this start's spotlight picture waits behind them.
        tracker.clearRequests();
    }

    @After
    public void tearDown() {
        HomeActivityTest.end(controller);
        PlayerAdvertManagerImpl.spotlightAdvert = null;
        PlayerAdvertManagerImpl.fullscreenFloatAdvert = null;
        // no later screen may find the advert still pending
        OrangeApplication.setTabShowSpotState("movie");
    }

    private static boolean requested(String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(part)) return true;
        }
        return false;
    }

    @Test
    public void theDefaultTabsSpotlightAdvertShowsBehindItsPageAndThePageComesBack() throws Exception {
        // what PlayerAdvertManagerImpl.loadFloatAdverts keeps of a spotlight delivery for the tab
        AdItemBean item = new AdItemBean();
        item.setTab("movie");
        item.setMaterial("http://img.example/spot/movie.png");
        DeliverBean spotlight = new DeliverBean();
        spotlight.setAp("ftv_orange_tips");
        spotlight.setAd_list(new AdItemBean[]{item});
        PlayerAdvertManagerImpl.spotlightAdvert = spotlight;
        OrangeApplication.initShowSpotState("movie");
        StubServer.clearRequests();

        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        View advert = controller.get().findViewById(R.id.home_float_ad);
        assertTrue("the spotlight advert was not shown", waitFor(100, () -> advert.getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> requested("/spot/movie.png")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, advert.getVisibility());
        // the recommend page's floating advert is still due once it is loaded
        DeliverBean floating = new DeliverBean();
        floating.setAd_list(new AdItemBean[]{item});
        PlayerAdvertManagerImpl.fullscreenFloatAdvert = floating;
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveShareString("float_last_save_name", "float.png");
        assertTrue("the spotlight used up the floating advert", controller.get().shouldShowRecommendFloatAd());
    }
}
