/*
 * Tests OTTVideoView against Robolectric's ShadowMediaPlayer and a local stub server that answers
 * the ups, live and router requests. Each test loads a first uri video through load(), which also
 * fakes the surface, then gives the view another PlaybackInfo and polls the main looper until a
 * listener, a request or a state shows the result. StubServer, OTTPlayer's token and player
 * config, and the shadow's media info provider are process-wide, so tests switch the served
 * directory before each step and reset the globals in finally blocks.
 */
package com.yunos.tv.player.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.top.PlaybackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** OTTVideoView loads a video by uri onto the platform decoder and plays it once prepared. */
@RunWith(RobolectricTestRunner.class)
public class OTTVideoViewTest {
    private static final String URI = "http://vod.example.com/v/a.m3u8";

    /**
     * Depth-first walk of the view tree that collects every SurfaceView, the parent before its
     * children; load() expects exactly one.
     */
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

    /**
     * Initialises OTTPlayer, attaches a new view at 640x360 with the given error listener and
     * retry callback (either may be null), and starts the uri video. Idling once lets setVideoInfo
     * post its work before the surface is faked.
     */
    private static OTTVideoView load(Activity activity, String uri, IMediaPlayer.OnErrorListener errors,
                                     RetryEventCallBack retries) throws Exception {
        OTTPlayer.init(activity.getApplicationContext(), new OTTPlayerConfig(), true, null);
        OTTVideoView view = new OTTVideoView(activity);
        view.setOnErrorListener(errors);
        view.setRetryEventCallBack(retries);
        activity.setContentView(view, new FrameLayout.LayoutParams(640, 360));

        PlaybackInfo info = new PlaybackInfo();
        // Video type 3 with a uri key is the path that opens the uri straight on the platform
        // decoder.
        info.putValue("video_type", 3);
        info.putValue("uri", uri);
        view.setVideoInfo(info);
        shadowOf(Looper.getMainLooper()).idle();
        // The platform creates the surface; here the view's surface callbacks are told directly.
        List<SurfaceView> views = surfaces(view);
        assertEquals(1, views.size());
        SurfaceHolder holder = views.get(0).getHolder();
        // The callbacks are copied first so that any the view adds or removes while handling
        // surfaceCreated or surfaceChanged do not disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(views.get(0)).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 640, 360);
        }
        return view;
    }

    @Test
    public void loadsAUriAndPlaysIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 40000 ms of media with no preparation delay, keyed by the same DataSource the view will
        // open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(40000, 0));
        OTTVideoView view = load(activity, URI, null, null);
        // Polls for up to ten real seconds; the sleep gives real time to work off the main looper
        // between idles.
        long end = System.currentTimeMillis() + 10000;
        while (!view.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the video does not play", view.isPlaying());
        // The test expects state 3 whenever isPlaying() is true; later tests wait on the same
        // value.
        assertEquals(3, view.getCurrentState());
    }

    @Test
    public void aStallShowsAsBufferingAndPlayGoesOnAfterIt() throws Exception {
        String uri = "http://vod.example.com/v/stall.m3u8";
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(40000, 0);
        // Robolectric's underrun starts 1000 ms into playback and lasts 3000 ms.
        media.scheduleBufferUnderrunAtOffset(1000, 3000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), media);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTVideoView view = load(activity, uri, null, null);
        long end = System.currentTimeMillis() + 10000;
        while (!view.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the stall comes 1 s into the video and lasts 3 s
        for (int i = 0; i < 50 && view.getCurrentState() != 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("the stall is not shown as buffering", 6, view.getCurrentState());
        // Five more simulated seconds, enough for the 3 s stall to end and playback to resume.
        for (int i = 0; i < 50 && view.getCurrentState() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("play does not go on after the stall", 3, view.getCurrentState());
    }

    @Test
    public void afterAFailedPreloadTheNextVideoIsPreloadedAndPlays() throws Exception {
        List<DataSource> opened = new ArrayList<>();
        // The provider answers every source and records each DataSource opened, so a later growth
        // of the list proves a new source was handed to the decoder.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            opened.add(ds);
            return new ShadowMediaPlayer.MediaInfo(40000, 0);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTVideoView view = load(activity, "http://vod.example.com/v/first.m3u8", null, null);
        // while this video plays, the next one is preloaded; the ups server refuses it
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player/upserror"));
        stubs.server.StubServer.clearRequests();
        // A preload request for XV3; the loop waits until its ups request reaches the server that
        // refuses it.
        view.setVideoInfo(youku("XV3", true));
        for (int i = 0; i < 100 && upsAsked("XV3") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Five simulated seconds let the refused preload finish its handling before the next one
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the one after it is preloaded from a server that answers
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player"));
        view.setVideoInfo(youku("XV4", true));
        for (int i = 0; i < 100 && upsAsked("XV4") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Exactly one ups request for XV4: the preload asked once.
        assertEquals("the next video was not preloaded", 1, upsAsked("XV4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Lets the preload settle, then counts the sources opened so far, so only a source opened
        // for the real play of XV4 counts.
        int before = opened.size();
        view.setVideoInfo(youku("XV4", false));
        for (int i = 0; i < 100 && !(view.isPlaying() && opened.size() > before); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the preloaded video does not play", view.isPlaying() && opened.size() > before);
        // Still one request, so the play reused the preloaded answer instead of asking ups again.
        assertEquals(1, upsAsked("XV4"));
        view.release();
    }

    @Test
    public void theLicenceNumberOfTheUpsAnswerShowsOverTheVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTVideoView view = load(activity, "http://vod.example.com/v/first.m3u8", null, null);
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player/licence"));
        view.setVideoInfo(youku("XV5", false));
        android.widget.TextView licence = null;
        for (int i = 0; i < 100 && licence == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Searches the whole tree on each step, since the licence view may appear only once
            // the ups answer has arrived.
            licence = findText(view, "Licence 123");
        }
        assertTrue("the licence number is not shown", licence != null && licence.getVisibility() == View.VISIBLE);
        // A zero text size would leave the view visible but unreadable.
        assertTrue("the licence number cannot be read", licence.getTextSize() > 0);
    }

    @Test
    public void anAuthWarningOfTheUpsAnswerMarksTheTokenExpired() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTVideoView view = load(activity, "http://vod.example.com/v/first.m3u8", null, null);
        final List<com.yunos.tv.player.entity.OttVideoInfo> infos = new ArrayList<>();
        view.setOnVideoInfoListener(infos::add);
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player/tokenwarn"));
        // the signed-in account's tokens, which the video takes where it names none
        OTTPlayer.TokenInfo token = new OTTPlayer.TokenInfo();
        token.sToken = "stoken-1";
        token.userId = "user-1";
        OTTPlayer.setTokenInfo(token);
        PlaybackInfo video = youku("XV7", false);
        try {
            view.setVideoInfo(video);
            for (int i = 0; i < 100 && infos.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } finally {
            OTTPlayer.setTokenInfo(null);
        }
        // The video named no token of its own and took the signed-in account's.
        assertEquals("stoken-1", video.getSToken());
        assertEquals(1, infos.size());
        // The tokenwarn answer leads to the first reported video info being marked token-expired.
        assertTrue("the expired app key is not marked", infos.get(0).isTokenExpired());
        view.release();
    }

    @Test
    public void aStandardPointOfTheUpsAnswerBecomesAMidRollAdPoint() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTVideoView view = load(activity, "http://vod.example.com/v/first.m3u8", null, null);
        final List<com.yunos.tv.player.entity.OttVideoInfo> infos = new ArrayList<>();
        view.setOnVideoInfoListener(infos::add);
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player/midpoints"));
        view.setVideoInfo(youku("XV9", false));
        for (int i = 0; i < 100 && infos.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, infos.size());
        // The midpoints answer carries one standard point; it arrives as a mid-roll point starting
        // at 20000 with title Break.
        List<com.zalmefen.ad.model.MidPoint> points = infos.get(0).getMidPointsList();
        assertEquals(1, points.size());
        assertEquals(20000, points.get(0).start);
        assertEquals("Break", points.get(0).title);
        view.release();
    }

    @Test
    public void aVipAccountOnTooManyDevicesIsRefusedThePaidVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IMediaError> errors = new ArrayList<>();
        // The lambda returns what List.add returns, always true for an ArrayList.
        OTTVideoView view = load(activity, "http://vod.example.com/v/first.m3u8", error -> errors.add(error), null);
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player/viplimit"));
        view.setVideoInfo(youku("XV6", false));
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("the device limit is not reported", 1, errors.size());
        // 3006 is the extra the test expects for the device limit.
        assertEquals(3006, errors.get(0).getExtra());
    }

    @Test
    public void aLiveAsksItsInfoThenItsPlayControlForTheDefaultStream() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IMediaError> errors = new ArrayList<>();
        // onNeedRetry answers false, so the first failure is reported at once, with no retry.
        OTTVideoView view = load(activity, "http://vod.example.com/v/first.m3u8", error -> errors.add(error), new RetryEventCallBack() {
            @Override
            public void onRetry(int i, int times) {
            }

            @Override
            public boolean onNeedRetry(int code) {
                return false;
            }
        });
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player/live"));
        stubs.server.StubServer.clearRequests();
        PlaybackInfo info = new PlaybackInfo();
        info.putValue(PlaybackInfo.TAG_VIDEO_TYPE, 2);
        info.putValue(PlaybackInfo.TAG_FILED_ID, "L1");
        info.putValue(PlaybackInfo.TAG_CLIENT_ID, "c1");
        info.putValue(PlaybackInfo.TAG_CLIENT_SECRET, "s1");
        OTTPlayer.PlayerConfig config = new OTTPlayer.PlayerConfig();
        config.liveCcode = "live01";
        // The player config is global; the finally below resets it to null.
        OTTPlayer.setPlayerConfig(config);
        try {
            view.setVideoInfo(info);
            for (int i = 0; i < 100 && errors.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } finally {
            OTTPlayer.setPlayerConfig(null);
        }
        List<String> asked = new ArrayList<>();
        // Keeps only router requests, in the order the server received them; the second element of
        // each entry is the request URL.
        for (String[] r : stubs.server.StubServer.requests()) {
            if (r[1].contains("/router/rest.json?")) asked.add(r[1]);
        }
        assertTrue("the live info is not asked", !asked.isEmpty());
        // The first router call asks the live's full info, naming the live id and client id from
        // the PlaybackInfo.
        assertTrue(asked.get(0), asked.get(0).contains("youku.live.worldcup.fullinfo.haixin")
                && asked.get(0).contains("liveId=L1") && asked.get(0).contains("client_id=c1"));
        // the default stream is found; its play control needs the anti-theft key, which the stand-in refuses
        assertEquals(1, errors.size());
        // The single error carries code 230000002, raised after the play control is refused.
        assertEquals(230000002, errors.get(0).getCode());
        view.release();
    }

    @Test
    public void aNewVideoThatFailsAtOnceIsNotRetriedAtThePositionOfTheLastVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> retries = new ArrayList<>();
        // Errors are swallowed and every code may be retried, so the retry callback is the only
        // sign of the failure.
        OTTVideoView view = load(activity, "http://vod.example.com/v/first.m3u8", error -> true, new RetryEventCallBack() {
            @Override
            public void onRetry(int i, int times) {
                retries.add(times);
            }

            @Override
            public boolean onNeedRetry(int code) {
                return true;
            }
        });
        // Plays the first video past 2000 ms so that a retry taking the last position would show.
        for (int i = 0; i < 100 && view.getCurrentPosition() < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        stubs.server.StubServer.serve(new java.io.File("src/test/resources/stubdata/player/upserror"));
        PlaybackInfo info = youku("XV8", false);
        view.setVideoInfo(info);
        for (int i = 0; i < 100 && retries.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A single retry is expected while the loop stops at the first.
        assertEquals(1, retries.size());
        // -1 on the new info means the retry did not take the first video's position of about
        // 2000.
        assertEquals("the retry starts at the last video's position", -1, info.getPosition());
        view.release();
    }

    private static android.widget.TextView findText(View v, String text) {
        // contentEquals compares with whatever CharSequence getText returns, styled or not; the
        // first match in depth-first order wins, and null means none.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Builds a video type 1 PlaybackInfo naming its vid in TAG_FILED_ID, with the preload flag
     * that decides whether setVideoInfo preloads or plays.
     */
    private static PlaybackInfo youku(String vid, boolean preload) throws Exception {
        PlaybackInfo info = new PlaybackInfo();
        info.putValue(PlaybackInfo.TAG_VIDEO_TYPE, 1);
        info.putValue(PlaybackInfo.TAG_FILED_ID, vid);
        info.putValue(PlaybackInfo.TAG_PRE_LOAD_VIDEO, preload);
        return info;
    }

    /**
     * Counts ups requests for one vid; the trailing ampersand keeps vid=XV3 from matching a
     * request for a vid such as XV30.
     */
    private static int upsAsked(String vid) {
        int n = 0;
        for (String[] r : stubs.server.StubServer.requests()) {
            if (r[1].contains("/ups/get.json?") && r[1].contains("vid=" + vid + "&")) n++;
        }
        return n;
    }

    @Test
    public void aVideoThatCannotOpenIsRetriedThenReportedAndKeptForTheErrorScreen() throws Exception {
        String bad = "http://vod.example.com/v/broken.m3u8";
        // Opening this source throws IOException, so each open attempt of the view fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("cannot open"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IMediaError> errors = new ArrayList<>();
        final List<Integer> retries = new ArrayList<>();
        OTTVideoView view = load(activity, bad, new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaError error) {
                errors.add(error);
                return true;
            }
        }, new RetryEventCallBack() {
            @Override
            public void onRetry(int i, int times) {
                retries.add(times);
            }

            @Override
            public boolean onNeedRetry(int code) {
                return true;
            }
        });
        // Up to 200 steps of 500 ms, one hundred simulated seconds, for three retries and the
        // final report.
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(1, errors.size());
        // The test expects state -1 once the error has been reported.
        assertEquals(-1, view.getCurrentState());
        // Each retry is told when it is planned and again when it starts; three are allowed.
        assertEquals("[1, 1, 2, 2, 3, 3]", retries.toString());
        // The reported error's code must also be in the JSON saved under err_msg, where the error
        // screen reads it.
        String saved = activity.getSharedPreferences("err_msg", 0).getString("err_msg", "");
        assertTrue(saved, saved.contains("\"err_code\":" + errors.get(0).getCode()));
    }
}
