package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.TestWaits.waitFor;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.videoclip.VideoClipKey;
import com.yunos.tv.player.videoclip.VideoClipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Preload and history load keep segments on disk, and the local server then serves them from there. */
@RunWith(RobolectricTestRunner.class)
public class ProxyCacheTest {
    private static final File DATA = new File("src/test/resources/stubdata/proxy");
    private static final String HOST = "http://vod.example.com/v/";

    @After
    public void tearDown() throws Exception {
        PlayerProxyServiceTest.uninstallProxy();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.serve(DATA);
        // The app's start hands the player SDK its settings, the ts proxy on among them, and its
        // application, on a thread of its own: until then an earlier start's settings stand, and
        // the clip cache's folder (ClipFileSet.cachePath) would move to this start's mid-test.
        assertTrue("the player SDK was not started with the ts proxy", waitFor(0, () -> OTTPlayer.isEnableTsProxy()
                && OTTPlayer.getAppContext() == RuntimeEnvironment.getApplication()));
        Robolectric.buildService(PlayerProxyService.class).create().startCommand(0, 1);
        assertTrue("the local server did not start", waitFor(0, () -> LocalServer.SERVER != null));
    }

    private static List<String> requested(String path) {
        List<String> urls = new ArrayList<>();
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith(HOST + path)) {
                urls.add(r[1]);
            }
        }
        return urls;
    }

    private static List<String> segments(String localPlaylistUrl) throws Exception {
        String playlist = new String(LocalServerTest.get(localPlaylistUrl), "UTF-8");
        List<String> segments = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            if (line.startsWith("http://127.0.0.1:")) {
                segments.add(line.trim());
            }
        }
        assertEquals(playlist, 2, segments.size());
        return segments;
    }

    private static byte[] data(String name) throws Exception {
        return Files.readAllBytes(new File(DATA, "vod.example.com/v/" + name).toPath());
    }

    @Test
    public void preloadedPlaylistAndSegmentAreServedFromDisk() throws Exception {
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        String url = HOST + "p.m3u8?vid=preload1";
        // As PlayerWrapper preloads the next video with its headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("datasource_start_time_ms", "0");
        client.startPreload(url, headers, false);
        assertTrue("segment 0 was not preloaded", waitFor(0, () -> ProxyPreloadUtil.hasPreloadTs(HOST + "p0.ts", 0) != null));

        StubServer.clearRequests();
        long start = System.currentTimeMillis();
        List<String> segments = segments(client.getProxyUrl(url, null));
        // The preloaded playlist is answered at once, without waiting for a download.
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertArrayEquals(data("p0.ts"), LocalServerTest.get(segments.get(0)));
        assertArrayEquals(data("p1.ts"), LocalServerTest.get(segments.get(1)));
        // The playlist and the preloaded segment come from disk; only the other segment is fetched.
        assertEquals(new ArrayList<String>(), requested("p.m3u8"));
        assertEquals(new ArrayList<String>(), requested("p0.ts"));
        assertEquals(1, requested("p1.ts").size());
    }

    @Test
    public void aPreloadedPlaylistKeepsItsTargetDuration() throws Exception {
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        String url = HOST + "p.m3u8?vid=preload2";
        Map<String, String> headers = new HashMap<>();
        headers.put("datasource_start_time_ms", "0");
        client.startPreload(url, headers, false);
        assertTrue("the playlist was not preloaded", waitFor(0, () -> ProxyPreloadUtil.hasPreloadM3U8(url) != null));
        String saved = new String(Files.readAllBytes(ProxyPreloadUtil.hasPreloadM3U8(url).toPath()), "UTF-8");
        assertTrue(saved, saved.contains("#EXT-X-TARGETDURATION:10\r\n") && saved.contains("#EXTINF:10.0,\r\n"));
    }

    @Test
    public void preloadIsAskedOnceForTheSameVideoAndPosition() throws Exception {
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        Map<String, String> headers = new HashMap<>();
        headers.put("datasource_start_time_ms", "0");
        String first = client.startPreload(HOST + "r.m3u8?vid=rule1&type=hd&psid=a", headers, true);
        assertTrue(first, first.startsWith("http://127.0.0.1:" + ProxyConfig.PROXY_LOCAL_PORT + "/"));
        // Another address of the same vid and type at the same position gets the first answer.
        String other = HOST + "r.m3u8?vid=rule1&type=hd&psid=b";
        assertEquals(first, client.startPreload(other, headers, true));
        assertEquals(0, M3u8Data.findKey(other));
        // At another position it is preloaded anew.
        headers.put("datasource_start_time_ms", "10000");
        String moved = client.startPreload(other, headers, true);
        assertTrue(moved, moved.startsWith("http://127.0.0.1:") && M3u8Data.findKey(other) > 0);
        // Without headers nothing is preloaded.
        assertEquals(null, client.startPreload(HOST + "r.m3u8?vid=rule2", null, true));
    }

    @Test
    public void historyLoadKeepsTheSegmentsAtTheHistoryPosition() throws Exception {
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        List<String> segments = segments(client.getProxyUrl(HOST + "h.m3u8?vid=history1", null));
        // The history position (12 s) lies in the second segment: it and the next are loaded.
        client.getProxyValueFromKey("ott_player_history:show1_history1_hd_12000");
        assertTrue("segment 1 was not history-loaded", waitFor(0, () -> ProxyPreloadUtil.hasHistoryLoadTs(HOST + "h1.ts", 1) != null));
        assertEquals(null, ProxyPreloadUtil.hasHistoryLoadTs(HOST + "h0.ts", 0));

        // The playback's download thread may still fetch the segment itself, so the request log
        // can't tell; the kept file is marked instead, and only a segment served from it has it.
        File kept = ProxyPreloadUtil.hasHistoryLoadTs(HOST + "h1.ts", 1);
        assertArrayEquals(data("h1.ts"), Files.readAllBytes(kept.toPath()));
        byte[] marked = "segment 1 as kept by the history load".getBytes("UTF-8");
        Files.write(kept.toPath(), marked);
        assertArrayEquals(marked, LocalServerTest.get(segments.get(1)));
        kept.delete();
    }

    @Test
    public void aClipInThePlayersClipCacheIsPlayedFromItsFile() throws Exception {
        // As VideoViewImpl caches a short clip's playlist (from 7, file id XC2, definition 1).
        StubServer.serve(new File("src/test/resources/stubdata/player/clip"));
        VideoClipKey key = new VideoClipKey("7", "XC2", "1", "");
        VideoClipManager.getInstance().cachePlaylist("http://vod.example.com/v/clip.m3u8?vid=XC2", new HashMap<String, String>(), key);
        String kept = VideoClipManager.getInstance().getKeyString(key);
        assertTrue(kept, new File(kept).length() > 0);
        // The player asks the proxy for the clip with its clip headers: it gets the kept file.
        Map<String, String> extra = new HashMap<>();
        extra.put("card_video_type", "1");
        extra.put("clip_id", "XC2");
        extra.put("clip_from", "7");
        extra.put("clip_definition", "1");
        assertEquals(kept, PlayerProxyClient.getPlayerProxyClient().getLocalURL("http://vod.example.com/v/clip.m3u8?vid=XC2", extra));
        new File(kept).delete();
    }
}
