package com.zalmefen.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.yunos.tv.player.ad.AdImageLoader;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkAdControlImplTest {
    private static final String SERVER = "https://ads.example/router/rest";
    private Application app;
    private final Player player = new Player();

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        StubServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        // the host app's init of the ad client (nothing in this app calls it: see the report)
        ShuyuAdClient.getInstance().initWithServerUrl(app, "app_key", "app_secret", null, SERVER);
    }

    private static boolean requested(String prefix) {
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String urls() {
        StringBuilder sb = new StringBuilder();
        for (String[] r : StubServer.requests()) {
            sb.append(r[0]).append(' ').append(r[1]).append('\n');
        }
        return sb.toString();
    }

    private static void await(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!requested(prefix) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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

        await("http://track.example/pause/sus?t=");
        assertTrue(urls(), requested(SERVER));
        assertTrue(requested("http://img.example/pause/ad.png"));
        assertTrue("not tracked", requested("http://track.example/pause/sus?t="));
        assertFalse("the ##TS## mark is not filled", requested("http://track.example/pause/sus?t=##"));
        assertFalse("an SDK 1 monitor is not this SDK's", requested("http://track.example/pause/other"));
        assertEquals(View.VISIBLE, parent.findViewById(com.zalmefen.ad.R.id.pause_ad_layout_hint).getVisibility());
        control.release();
    }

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
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
        public void setPlayerListener(IAdPlayerListener l) { listener = l; }
        public boolean isReleased() { return false; }
        public boolean isRealVideoStarted() { return true; }
        public String getPlayerVersion() { return "5.0.0.11"; }
        public Map<String, String> getAdParamsMap(int type) { return null; }
        public VideoInfo getVideoInfo() { return null; }
        public int getVideoQuality() { return 0; }
    }
}
