/*
 * Drives OTTVideoView under Robolectric against a stub HTTP server to check the clip cache. A
 * card-type-1 clip is fetched and merged into one kept file. The next playback opens that file
 * without asking the video API or vod hosts, and the player's proxy answers the kept path.
 * Playlists with a relative segment or an empty segment are merged too. The tests share the
 * singleton VideoClipManager, and tearDown uninstalls the proxy after each test. The helper play
 * builds the view and fires the surface callbacks itself, so the player gets a created, sized
 * surface.
 */
package com.yunos.tv.player.videoclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.PlayerProxyImpl;
import com.calbetra.m3u8Proxy.PlayerProxyPlugin;
import com.calbetra.m3u8Proxy.PlayerProxyService;
import com.calbetra.m3u8Proxy.PlayerProxyServiceTest;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.tsproxy.TsProxyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.server.StubServer;

/**
 * A short clip (card video type "1") that played once is kept by the clip cache, and the next
 * time the player is given it, it plays the kept file instead of asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoClipManagerTest {

    @Before
    public void setUp() throws Exception {
        // The app's start hands the player SDK its application on a thread of its own: until then
        // the clip cache's folder (ClipFileSet.cachePath) is an earlier start's, and would move mid-test.
        assertTrue(waitFor(0, () -> OTTPlayer.getAppContext() == RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        PlayerProxyServiceTest.uninstallProxy();
    }

    /**
     * Collects every SurfaceView in the tree rooted at v, depth first, v itself included; a view
     * that is neither a SurfaceView nor a ViewGroup yields an empty list.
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
     * Lays out a fresh OTTVideoView at 640x360 in the activity and gives it the clip's playback
     * info. It then calls each surface's callbacks by hand, created and then changed to 640x360,
     * so the view sees its surface as it would on a device.
     */
    private static OTTVideoView play(Activity activity) throws Exception {
        OTTVideoView view = new OTTVideoView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(640, 360));
        PlaybackInfo info = new PlaybackInfo();
        info.putValue("video_type", 1);
        // filed_id "XC1" is the id the tests' VideoClipKey uses, so the clip the player keeps can
        // be looked up by that key.
        info.putValue("filed_id", "XC1");
        info.putValue("definition", 1);
        info.putValue("card_video_type", "1");
        view.setVideoInfo(info);
        for (SurfaceView sv : surfaces(view)) {
            SurfaceHolder holder = sv.getHolder();
            // The callback list is copied first, so a callback that adds or removes callbacks
            // while it runs cannot break iteration over the live list.
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, 0, 640, 360);
            }
        }
        return view;
    }

    @Test
    public void aPlayedClipIsKeptAndPlayedFromTheCacheNextTime() throws Exception {
        // The stub server answers from the clip folder. Clearing its log keeps only this test's
        // requests.
        StubServer.serve(new File("src/test/resources/stubdata/player/clip"));
        StubServer.clearRequests();
        final List<DataSource> opened = new ArrayList<>();
        // Every data source the shadow player opens is noted, and each gets a 10000 ms duration
        // and no preparation delay, so it can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            opened.add(ds);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTPlayer.init(activity.getApplicationContext(), new OTTPlayerConfig(), true, null);
        OTTVideoView first = play(activity);
        // The key must match the one the player builds for this clip, or getKeyString stays empty.
        VideoClipKey key = new VideoClipKey("7", "XC1", "1", "");
        // getKeyString is empty until the clip has been kept, and then gives the kept file's path.
        // The wait ends on the first non-empty answer.
        waitFor(100, () -> !VideoClipManager.getInstance().getKeyString(key).isEmpty());
        String kept = VideoClipManager.getInstance().getKeyString(key);
        // The kept file must hold the whole merged clip: 1880 bytes from the stub data.
        assertEquals(1880, new File(kept).length());
        first.release();

        // From here on, only the second playback's requests are logged.
        StubServer.clearRequests();
        OTTVideoView second = play(activity);
        waitFor(100, () -> second.isPlaying());
        assertTrue(second.isPlaying());
        // The last source the player opened must be the kept file's path, not a server URL.
        assertEquals(DataSource.toDataSource(kept), opened.get(opened.size() - 1));
        for (String[] r : StubServer.requests()) {
            // r[1] is the request's URL. It also serves as the failure message, so a failure names
            // the request that reached a server.
            assertTrue(r[1], !r[1].contains("video-api.example") && !r[1].contains("vod.example.com"));
        }
    }

    /** A clip the clip cache keeps is answered by the player's proxy when the player asks it. */
    @Test
    public void theProxyAnswersTheKeptClipToThePlayer() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/player/clip"));
        VideoClipKey key = new VideoClipKey("7", "XC1", "1", "");
        // cachePlaylist finishes before it returns here, so the key already gives the kept path on
        // the next line.
        VideoClipManager.getInstance().cachePlaylist("http://vod.example.com/v/clip.m3u8?vid=XC1", new HashMap<String, String>(), key);
        String kept = VideoClipManager.getInstance().getKeyString(key);
        // As on a device, the proxy runs and the player has started it; its answers for clips are noted.
        final List<Object> answers = new ArrayList<>();
        // A dynamic proxy serves as the plugin. Every call goes on unchanged to PlayerProxyImpl's
        // instance, and each answer to getLocalVideoClip is also noted.
        PlayerProxyClient.getPlayerProxyClient().installPlugin((PlayerProxyPlugin) Proxy.newProxyInstance(
                PlayerProxyPlugin.class.getClassLoader(), new Class<?>[] {PlayerProxyPlugin.class}, (proxy, method, args) -> {
                    Object answer = method.invoke(PlayerProxyImpl.getInstance(), args);
                    if (method.getName().equals("getLocalVideoClip")) answers.add(answer);
                    return answer;
                }));
        Robolectric.buildService(PlayerProxyService.class).create().startCommand(0, 1);
        TsProxyManager.getInstance().startProxyServer();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTPlayer.init(activity.getApplicationContext(), new OTTPlayerConfig(), true, null);
        OTTVideoView view = play(activity);
        assertTrue(waitFor(100, view::isPlaying));
        // Exactly one clip lookup must go through the proxy, and its answer must be the kept path.
        assertEquals(Collections.singletonList(kept), answers);
    }

    /** A playlist that names its segment relative to itself is kept too. */
    @Test
    public void aPlaylistWithARelativeSegmentIsKept() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/player/clip"));
        VideoClipKey key = new VideoClipKey("7", "XC3", "1", "");
        VideoClipManager.getInstance().cachePlaylist("http://vod.example.com/v/rel.m3u8?vid=XC3", new HashMap<String, String>(), key);
        File kept = new File(VideoClipManager.getInstance().getKeyString(key));
        assertEquals(1880, kept.length());
        // Deleting the kept file keeps a later test or run from finding XC3 already cached.
        kept.delete();
    }

    /** An empty segment in the playlist is merged as nothing; the merge ends. */
    @Test
    public void aPlaylistWithAnEmptySegmentIsMerged() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/player/clip"));
        VideoClipKey key = new VideoClipKey("7", "XC4", "1", "");
        // The merge runs on a daemon thread joined for at most 20 s. A merge that never ends then
        // fails the size check and does not keep the JVM alive.
        Thread caching = new Thread(() -> VideoClipManager.getInstance().cachePlaylist(
                "http://vod.example.com/v/two.m3u8?vid=XC4", new HashMap<String, String>(), key));
        caching.setDaemon(true);
        caching.start();
        caching.join(20000);
        File kept = new File(VideoClipManager.getInstance().getKeyString(key));
        assertEquals(1880, kept.length());
        kept.delete();
    }
}
