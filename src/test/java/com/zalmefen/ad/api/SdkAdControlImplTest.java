/*
 * Exercises SdkAdControlImpl against a stub HTTP server. It covers the pause, corner, mid and
 * pre-roll slots being fetched, shown, handed to the host and tracked through their monitor URLs.
 * It also covers coded pre-roll failures, a loss report on close, exposure tracking by id and
 * mid-point retries. Each test builds a control on a FrameLayout and then drives it only through
 * the listener the control hands to the fake Player, as a player would. Results are read from the
 * URLs the stub server logged, often after waiting for one request and draining the main looper so
 * posted UI work has run.
 */
package com.zalmefen.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.yunos.tv.player.ad.AdImageLoader;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.net.tracking.ExposureTracker;
import com.zalmefen.ad.pojo.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkAdControlImplTest {
    /**
     * Base of the ad request URL. Requests starting with it are ad fetches, and tries() picks the
     * mid slot's out of them.
     */
    private static final String SERVER = "https://ads.example/router/rest";
    private Application app;
    /**
     * JUnit makes a test instance per test, so each test has its own fake player. The control
     * fills in its listener during init.
     */
    private final Player player = new Player();

    @Before
    public void setUp() {
        // Default stub data; tests that need other answers serve another folder after this.
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        StubServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        // the ad client's init as OTTVideoView.initAdControl makes it, with a server address of the
        // test's own (the code's address, AdUrlConfig.getAdUrl(), is hidden: an empty string)
        ShuyuAdClient.getInstance().initWithServerUrl(app, "app_key", "app_secret", null, SERVER);
    }

    /**
     * True if any logged request's URL, its second field, starts with prefix; an empty log gives
     * false.
     */
    private static boolean requested(String prefix) {
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One line per logged request, its first field and then its URL. It is used as an assertion
     * message, so a failure shows what was asked.
     */
    private static String urls() {
        StringBuilder sb = new StringBuilder();
        for (String[] r : StubServer.requests()) {
            sb.append(r[0]).append(' ').append(r[1]).append('\n');
        }
        return sb.toString();
    }

    /**
     * Waits until a request with the prefix is logged, then runs what the main looper holds, so UI
     * work posted in answer has happened before the caller checks views. The result of waitFor is
     * ignored, so a timeout shows up only in the caller's later assertions.
     */
    private static void await(String prefix) throws Exception {
        waitFor(0, () -> requested(prefix));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pause slot: a full-screen pause fetches the ad, shows its image and calls its SDK 0 show monitors. */
    @Test
    public void pauseAdIsFetchedShownAndTracked() throws Exception {
        SdkAdControlImpl control = new SdkAdControlImpl();
        FrameLayout parent = new FrameLayout(app);
        control.init(app, player, AdImageLoader.getInstance(), parent, 0, 0);
        VideoInfo info = new VideoInfo();
        info.vid = "v1";
        player.listener.onVideoInfoGetted(info, null);
        player.listener.onVideoPause();

        // Waiting for the show monitor lets the checks below see the ad fetch and image requests
        // made before it, and the shown hint view.
        await("http://track.example/pause/sus?t=");
        assertTrue(urls(), requested(SERVER));
        assertTrue(requested("http://img.example/pause/ad.png"));
        assertTrue("not tracked", requested("http://track.example/pause/sus?t="));
        assertFalse("the ##TS## mark is not filled", requested("http://track.example/pause/sus?t=##"));
        assertFalse("an SDK 1 monitor is not this SDK's", requested("http://track.example/pause/other"));
        assertEquals(View.VISIBLE, parent.findViewById(com.zalmefen.ad.R.id.pause_ad_layout_hint).getVisibility());
        control.release();
    }

    /**
     * Serves the named stub folder, asks a fresh control for the pre-roll and returns what its
     * request listener got: the AdInfo on success or the Integer code on failure. The one-element
     * array lets the anonymous listener pass its result out. If nothing arrives before waitFor
     * gives up, null is returned.
     */
    private Object loadPreAd(String data) throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/ads/" + data));
        SdkAdControlImpl control = new SdkAdControlImpl();
        control.init(app, player, AdImageLoader.getInstance(), new FrameLayout(app), 0, 0);
        final Object[] result = new Object[1];
        control.loadPreAd(new VideoInfo(), new IAdRequestListener() {
            @Override
            public void onAdRequestSuccessed(AdInfo adInfo) {
                result[0] = adInfo;
            }

            @Override
            public void onAdRequestFailed(int code, String msg) {
                result[0] = code;
            }
        });
        waitFor(0, () -> result[0] != null);
        control.release();
        return result[0];
    }

    /** Pre-roll request failures reach the player coded: no reply 201, an ad-side message code 203, a youku-side one 204. */
    @Test
    public void preAdFailuresAreCoded() throws Exception {
        assertEquals(201, loadPreAd("none"));
        assertEquals(203, loadPreAd("noad"));
        assertEquals(204, loadPreAd("youku"));
    }

    /** The host's ad listener: which slots rendered, which mid ad was handed over and confirmed. */
    private static class Host implements IAdListener {
        /**
         * These are read by the polling test thread while callbacks may come on other threads,
         * hence the copy-on-write list and the volatile fields.
         */
        final List<Integer> rendered = new CopyOnWriteArrayList<>();
        volatile AdInfo midAd;
        /**
         * -1 means not confirmed yet; a confirm stores the value it is given.
         */
        volatile int midConfirmed = -1;

        public void onAdRequestSuccessed(int adType, List<Object> adInfos) { }
        public void onAdRequestFailed(int adType, int code, String msg) { }
        /**
         * Every render is allowed, so whether a slot renders is up to the control alone.
         */
        public boolean onAdWantToRender(int adType, int adIndex) { return true; }
        public void onAdRenderSucessed(int adType, int adIndex) { rendered.add(adType); }
        public void onAdRenderFailed(int adType, int adIndex) { }
        public void onAdClick(int adType, String url, int cuf, int adIndex) { }
        public void onSkipClick(int adType, int adIndex) { }
        public void onBuyVipClick() { }
        public void onAdDismissed(int adType, int adIndex) { }
        public void onAdShowComplete(int adType, int adIndex) { }
        public void setMidAdUrl(int position, AdInfo adInfo) { midAd = adInfo; }
        public void playMidAdConfirm(int position) { midConfirmed = position; }
    }

    /** Corner slot (11): fetched for the video, its image shown in its time window as playback goes on, its SDK 0 show monitor sent. */
    @Test
    public void cornerAdIsShownInItsWindowAndTracked() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/ads/slots"));
        SdkAdControlImpl control = new SdkAdControlImpl();
        FrameLayout parent = new FrameLayout(app);
        control.init(app, player, AdImageLoader.getInstance(), parent, 0, 0);
        Host host = new Host();
        control.setAdListener(host);
        VideoInfo info = new VideoInfo();
        info.vid = "v2";
        player.listener.onVideoInfoGetted(info, null);
        int second = 0;
        long end = System.currentTimeMillis() + 10000;
        // Playback moves on one simulated second per loop, and the main looper is drained each
        // time. The loop ends when slot 11 renders or 10 s of real time pass. The 20 ms sleep
        // gives the control's background fetch time to answer.
        while (!host.rendered.contains(11) && System.currentTimeMillis() < end) {
            player.listener.onCurrentPositionChanged(++second * 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(urls(), host.rendered.contains(11));
        // The render can come before its monitor request, so the monitor is awaited on its own.
        await("http://track.example/corner/sus");
        assertTrue(urls(), requested("http://img.example/corner/ad.png"));
        assertTrue("not tracked", requested("http://track.example/corner/sus"));
        control.release();
    }

    /** Mid slot (8): after the quiet start, the ad of a standard mid point is fetched ahead, handed to the player 10 s before the point and confirmed at it. */
    @Test
    public void midAdIsFetchedAheadAndPlayedAtItsPoint() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/ads/slots"));
        SdkAdControlImpl control = new SdkAdControlImpl();
        control.init(app, player, AdImageLoader.getInstance(), new FrameLayout(app), 0, 0);
        Host host = new Host();
        control.setAdListener(host);
        player.listener.onVideoInfoGetted(new VideoInfo(), null);
        MidPoint point = new MidPoint();
        point.start = 400000;
        point.type = "standard";
        // One standard mid point, at 400 s of playback.
        control.setMidAdInfo(List.of(point));
        // These ticks are sent without draining the looper. By 230 s the quiet start is over and
        // the preload window, which opens at 220 s (see the retry test), has begun, so the mid ad
        // request should go out.
        for (int second = 0; second <= 230; second++) { // 180 s without mid ads first
            player.listener.onCurrentPositionChanged(second * 1000);
        }
        await(SERVER);
        assertTrue(urls(), requested(SERVER));
        long end = System.currentTimeMillis() + 10000;
        // 391 s is 9 s before the point, inside the 10 s hand-over lead, so repeated ticks there
        // let the control pass the fetched ad to setMidAdUrl.
        while (host.midAd == null && System.currentTimeMillis() < end) {
            player.listener.onCurrentPositionChanged(391000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The mid ad's first resource must be the image URL the slots stub gives, which shows that
        // the fetched ad is the one handed over.
        assertEquals("http://img.example/corner/ad.png", host.midAd.VAL.get(0).RS);
        // Handing the ad over does not confirm it.
        assertEquals(-1, host.midConfirmed);
        player.listener.onCurrentPositionChanged(400000);
        // The confirm comes during the 400 s tick itself, with no looper drain. The stored value
        // is 8, the mid slot number, not a position.
        assertEquals(8, host.midConfirmed);
        control.release();
    }

    /** Pre-roll slot (7): while the player plays the fetched ad the countdown shows and its start monitor goes out; OK opens its link and sends the click monitor. */
    @Test
    public void preRollCountsDownAndClickIsTracked() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/ads/preroll"));
        SdkAdControlImpl control = new SdkAdControlImpl();
        FrameLayout parent = new FrameLayout(app);
        control.init(app, player, AdImageLoader.getInstance(), parent, 0, 0);
        final String[] clicked = new String[1];
        // This subclass of Host overrides only the click, recording the slot and the landing URL
        // as "type url".
        control.setAdListener(new Host() {
            @Override
            public void onAdClick(int adType, String url, int cuf, int adIndex) {
                clicked[0] = adType + " " + url;
            }
        });
        VideoInfo info = new VideoInfo();
        info.vid = "v3";
        player.listener.onVideoInfoGetted(info, null);
        final Object[] result = new Object[1];
        control.loadPreAd(info, new IAdRequestListener() {
            @Override
            public void onAdRequestSuccessed(AdInfo adInfo) {
                result[0] = adInfo;
            }

            @Override
            public void onAdRequestFailed(int code, String msg) {
                result[0] = code;
            }
        });
        waitFor(0, () -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof AdInfo);

        // The player reports that the pre-roll (type 7) has begun and then that 15 is left on the
        // countdown; the start monitor should follow.
        player.listener.onAdBegin(7, 0);
        player.listener.onAdCountUpdate(15);
        await("http://track.example/pre/sus");
        assertTrue("start not tracked", requested("http://track.example/pre/sus"));
        // Before OK is pressed, only the start monitor may be sent, not the click monitor.
        assertFalse(requested("http://track.example/pre/cum"));
        // OK (DPAD_CENTER down) must be consumed by the control while the pre-roll plays.
        assertTrue(player.listener.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals("7 http://land.example/pre", clicked[0]);
        await("http://track.example/pre/cum");
        assertTrue("click not tracked", requested("http://track.example/pre/cum"));
        control.release();
    }

    /** Closing the screen while the pre-roll plays reports that ad as lost with type 1 (left). */
    @Test
    public void preRollLeftAtCloseIsReportedLost() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/ads/preroll"));
        SdkAdControlImpl control = new SdkAdControlImpl();
        control.init(app, player, AdImageLoader.getInstance(), new FrameLayout(app), 0, 0);
        final Object[] result = new Object[1];
        control.loadPreAd(new VideoInfo(), new IAdRequestListener() {
            public void onAdRequestSuccessed(AdInfo adInfo) { result[0] = adInfo; }
            public void onAdRequestFailed(int code, String msg) { result[0] = code; }
        });
        waitFor(0, () -> result[0] != null);
        player.listener.onAdBegin(7, 0);
        UTTracker ut = UTAnalytics.getInstance().getTrackerByAppkey("UT_APP_KEY");
        // Hits already sent are counted, so only hits after the close are searched.
        int before = ut.getSentHits().size();
        control.onActivityDestroy();
        // The loss must be reported as an analytics hit whose _arg1 is xad_loss and whose
        // loss_type is "1".
        assertTrue("no loss report", waitFor(() -> ut.getSentHits().stream().skip(before)
                .anyMatch(h -> "xad_loss".equals(h.get("_arg1")) && "1".equals(h.get("loss_type")))));
    }

    /** The SDK's exposure tracking finds a fetched pre-roll by its resource id and sends its show monitor. */
    @Test
    public void fetchedPreRollIsTrackedByItsResourceId() throws Exception {
        assertTrue(loadPreAd("preroll") instanceof AdInfo);
        // The fetch's requests are cleared, so only a monitor sent because of trackById can match.
        StubServer.clearRequests();
        // 7 is the pre-roll slot and pre1 the resource id the preroll stub gives its ad; no third
        // argument is passed.
        ExposureTracker.trackById(7, "pre1", null);
        await("http://track.example/pre/sus");
        assertTrue("not tracked", requested("http://track.example/pre/sus"));
    }

    /** A mid point whose ad request fails is tried three times, then given up. */
    @Test
    public void midPointIsGivenUpAfterThreeFailures() throws Exception {
        // The none stub gives no ad reply, so every mid request fails.
        StubServer.serve(new File("src/test/resources/stubdata/ads/none"));
        SdkAdControlImpl control = new SdkAdControlImpl();
        control.init(app, player, AdImageLoader.getInstance(), new FrameLayout(app), 0, 0);
        player.listener.onVideoInfoGetted(new VideoInfo(), null);
        MidPoint point = new MidPoint();
        point.start = 400000;
        point.type = "standard";
        control.setMidAdInfo(List.of(point));
        // Ticks up to 219 s keep playback before the preload window. Requests are then cleared, so
        // only the mid point's tries are counted.
        for (int second = 0; second < 220; second++) { // quiet start; the preload window opens at 220 s
            player.listener.onCurrentPositionChanged(second * 1000);
        }
        StubServer.clearRequests();
        long end = System.currentTimeMillis() + 10000;
        // stop stays at Long.MAX_VALUE until the third try is seen. Ticking then goes on 1 s
        // longer, so a fourth try would still be logged and counted.
        long stop = Long.MAX_VALUE; // ticks go on for 1 s after the third try
        // The loop ends at 10 s of real time or 1 s after the third try, whichever comes first.
        while (System.currentTimeMillis() < Math.min(end, stop)) {
            player.listener.onCurrentPositionChanged(230000); // within the point's preload window
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (stop == Long.MAX_VALUE && tries() >= 3) {
                stop = System.currentTimeMillis() + 1000;
            }
        }
        // Exactly three tries: a fourth would mean the point was not given up.
        assertEquals(urls(), 3, tries());
        control.release();
    }

    /** Requests of the mid slot (ad type 8; the other slots ask meanwhile too). */
    private static int tries() throws Exception {
        int tries = 0;
        for (String[] r : StubServer.requests()) {
            // An ad request counts as the mid slot's when its third field, URL-decoded, holds the
            // JSON pair "p":"8". A request whose third field is null is skipped.
            if (r[1].startsWith(SERVER) && r[2] != null && URLDecoder.decode(r[2], "UTF-8").contains("\"p\":\"8\"")) {
                tries++;
            }
        }
        return tries;
    }

    /** The player as the SDK sees it: full screen, playing. */
    private static class Player implements IAdMediaPlayer {
        IAdPlayerListener listener;

        public int getCurrentPosition() { return 0; }
        public String getUk() { return null; }
        public String getDE(int userType) { return "de"; }
        public boolean isControllerBarVisible() { return false; }
        public boolean isPreparing() { return false; }
        public boolean isPrepared() { return true; }
        public boolean isPlaying() { return true; }
        public boolean isFloatScreen() { return false; }
        public boolean isFullScreen() { return true; }
        public long getDuration() { return 60000; }
        public boolean isLoading() { return false; }
        public boolean isVip() { return false; }
        /**
         * The control registers its listener here, and the tests then call that listener directly.
         */
        public void setPlayerListener(IAdPlayerListener l) { listener = l; }
        public boolean isReleased() { return false; }
        public boolean isRealVideoStarted() { return true; }
        public String getPlayerVersion() { return "5.0.0.11"; }
        public Map<String, String> getAdParamsMap(int type) { return null; }
        public VideoInfo getVideoInfo() { return null; }
        public int getVideoQuality() { return 0; }
    }
}
