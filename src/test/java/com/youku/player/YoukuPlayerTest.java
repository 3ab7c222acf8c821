package com.youku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calbetra.m3u8Proxy.PlayerProxyServiceTest;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.UpsVideoData;
import com.yunos.tv.player.ut.UtManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.YoukuLoginRequest;
import tv.fun.orange.mediavip.pay.ui.activities.PackageBuyActivity;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.ui.special.YoukuVideoPlayActivity;
import tv.fun.orange.utils.CommonConfig;

/**
 * A Youku video clicked in the app: the Youku player screen hands it through the player facade to
 * the OTT player's view, which asks the ups server for its streams and plays one.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuPlayerTest {
    private static final String A = "http://vod.example.com/v/a.m3u8";
    private static final String B = "http://vod.example.com/v/b.m3u8";
    private static final String AD = "http://vod.example.com/v/ad.m3u8";
    private final List<DataSource> opened = new ArrayList<>();
    private YoukuPlayerFrameLayout layout;
    private YoukuScreenView view;
    private YoukuVideoPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        // A test that started the proxy service may have left its plugin installed: play as a
        // process whose proxy service has not started, with the stream urls unproxied.
        PlayerProxyServiceTest.uninstallProxy();
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            opened.add(ds);
            // The ad is 5 s long, the videos 40 s.
            return new ShadowMediaPlayer.MediaInfo(ds.equals(DataSource.toDataSource(AD)) ? 5000 : 40000, 0);
        });
    }

    private static List<SurfaceView> surfaces(View v) {
        List<SurfaceView> out = new ArrayList<>();
        if (v instanceof SurfaceView) {
            out.add((SurfaceView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(surfaces(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private void open(String data) {
        open(data, "XV1");
    }

    /** Clicks a Youku short video and opens the screen the click starts. */
    private void open(String data, String vid) {
        StubServer.serve(new File("src/test/resources/stubdata/player" + data));
        StubServer.clearRequests();
        MediaExtend video = new MediaExtend();
        video.setAction_template("vplay_youku");
        video.setMedia_id("41");
        video.setOriginal_id(vid);
        video.setName("Clip A");
        video.setMtype("video");
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), video);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YoukuVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(YoukuVideoPlayActivity.class, intent).setup().get();
        layout = activity.findViewById(R.id.player_layout);
        view = activity.findViewById(R.id.screen_container);
        // The platform creates the surface; here the view's surface callbacks are told directly.
        for (SurfaceView sv : surfaces(view)) {
            SurfaceHolder holder = sv.getHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, 0, 640, 360);
            }
        }
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void aClickedYoukuVideoPlaysOnTheScreenView() throws Exception {
        // The app's start initialises the OTT player SDK with the app's settings.
        waitFor(() -> YoukuLoginRequest.pid.equals(OTTPlayer.getPid()));
        assertEquals(YoukuLoginRequest.pid, OTTPlayer.getPid());
        open("");
        waitFor(() -> view.isPlaying());
        assertTrue("the video does not play", view.isPlaying());
        String ups = null;
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith("http://video-api.example/ups/get.json?")) {
                ups = r[1];
            }
        }
        assertTrue(String.valueOf(ups), ups != null && ups.contains("&vid=XV1&"));
        // The screen asked for definition 3; the answer offers 1 and 2, so 2 plays.
        assertEquals(DataSource.toDataSource(B), opened.get(opened.size() - 1));
        assertEquals(2, view.getCurrentDefinition());
        // The player facade told the screen (its monitor) that the video plays.
        assertTrue(layout.isPlaying());
    }

    @Test
    public void anAccountSignedInAfterAPlayIsTheUtidOfTheNextPlaysUps() throws Exception {
        // Each test's app start gives the SDK a new ups config, while the process keeps the ups
        // client built from an earlier one; a device starts the process once: the client is built
        // again, from this start's config.
        ReflectionHelpers.setField(UpsVideoData.getInstance(), "aliPlayerUpsClient", null);
        open("");
        waitFor(() -> view.isPlaying());
        // the account signs in (as the login page reports it); the app then gets its Youku token
        LoginManager.getInstance().onH5LoginSuccess("A1", "T1");
        try {
            waitFor(() -> "YT1".equals(LoginManager.getInstance().getYoukuToken()));
            open("", "XV2");
            waitFor(() -> view.isPlaying());
            String ups = null;
            for (String[] r : StubServer.requests()) {
                if (r[1].startsWith("http://video-api.example/ups/get.json?")) {
                    ups = r[1];
                }
            }
            assertTrue(String.valueOf(ups), ups != null && ups.contains("&utid=YT1&"));
        } finally {
            LoginManager.getInstance().logout();
        }
    }

    @Test
    public void aClarityPickedWhilePlayingSwitchesTheStream() throws Exception {
        open("");
        waitFor(() -> view.isPlaying());
        assertTrue("the video does not play", view.isPlaying());
        int before = opened.size();
        // The clarity the user picks in the menu.
        layout.changeYoukuClarity(1);
        waitFor(() -> opened.size() > before && view.isPlaying());
        assertTrue("the video does not play on", view.isPlaying());
        assertEquals(1, view.getCurrentDefinition());
        assertEquals(DataSource.toDataSource(A), opened.get(opened.size() - 1));
        // A clarity the answer does not offer is no switch.
        layout.changeYoukuClarity(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, view.getCurrentDefinition());
        assertEquals(before + 1, opened.size());
    }

    @Test
    public void anAdInTheUpsAnswerPlaysBeforeTheVideo() throws Exception {
        open("/ad");
        waitFor(() -> view.isAdPlaying() && view.isPlaying());
        assertTrue("the ad does not play", view.isAdPlaying() && view.isPlaying());
        assertEquals(DataSource.toDataSource(AD), opened.get(opened.size() - 1));
        // The facade told the screen that the pre-roll started: it shows the ad countdown.
        assertEquals(View.VISIBLE, layout.findViewById(R.id.player_ad_time_layout).getVisibility());
        // ... counting the seconds the 5 s ad has left
        android.widget.TextView left = layout.findViewById(R.id.player_ad_time);
        waitFor(() -> left.getText().length() > 0);
        int seconds = Integer.parseInt(left.getText().toString());
        assertTrue("the countdown shows " + seconds + " s left", seconds > 0 && seconds <= 5);

        // When the ad has played to its end, the video itself plays and the countdown goes.
        waitFor(() -> !view.isAdPlaying() && view.isPlaying());
        assertTrue(view.isPlaying());
        assertEquals(DataSource.toDataSource(A), opened.get(opened.size() - 1));
        assertEquals(View.GONE, layout.findViewById(R.id.player_ad_time_layout).getVisibility());
    }

    @Test
    public void anUpsErrorIsRetriedThenShowsTheErrorScreen() throws Exception {
        open("/upserror");
        waitFor(() -> layout.getStopScene() != null);
        int ups = 0;
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith("http://video-api.example/ups/get.json?")) {
                ups++;
            }
        }
        // The ups error code reaches the screen after the request was tried again three times.
        assertEquals(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR, layout.getStopScene());
        assertEquals(-2002, view.getErrorCode());
        assertEquals(4, ups);
        assertEquals(0, opened.size());
    }

    @Test
    public void aSeekWhilePlayingShowsTheBufferViewAndIsReportedAsASeekNotAStall() throws Exception {
        open("");
        waitFor(() -> view.isPlaying());
        UtManager ut = UtManager.getInstance();
        int stalls = ut.catonCount;
        int seeks = ut.draftCount;
        layout.seekTo(20000);
        // the platform player buffers after the seek
        view.onInfo(null, android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerControllerView controller = layout.findViewById(R.id.youku_controller_view);
        assertEquals(View.VISIBLE, controller.getBufferView().getVisibility());
        assertEquals(stalls, ut.catonCount);
        assertEquals(seeks + 1, ut.draftCount);
        assertTrue(ut.seekInfo, ut.seekInfo.endsWith("&20000"));
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onThePlayPageRightSeeksAndBackClosesThePage() throws Exception {
        open("");
        waitFor(() -> view.isPlaying());
        int before = view.getCurrentPosition();
        // the first RIGHT shows the seek bar; held on, RIGHT moves it 5 s, and its release seeks
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < 5; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("right did not seek: " + view.getCurrentPosition(), view.getCurrentPosition() > before + 2000);
        // the first BACK hides the seek bar, the next leaves the full screen: the page
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        assertTrue("back did not close the page", activity.isFinishing());
    }

    @Test
    public void aVipLimitedPlayOnThePlayPageOpensTheBuyStep() throws Exception {
        boolean buyFree = CommonConfig.isVipBuyFree();
        CommonConfig.setVipBuyFree(true);
        try {
            // the ups answer: a VIP account on too many devices may not play this video
            open("/viplimit");
            waitFor(() -> activity.isFinishing());
            Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PackageBuyActivity.class.getName(), buy == null ? null : buy.getComponent().getClassName());
            assertEquals("41", buy.getStringExtra("mediaid"));
        } finally {
            CommonConfig.setVipBuyFree(buyFree);
        }
    }
}
