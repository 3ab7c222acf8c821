package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The proxy's memory cache: the segments of a playback are downloaded ahead and served from memory. */
@RunWith(RobolectricTestRunner.class)
public class TsMemoryCacheTest {
    private static final File DATA = new File("src/test/resources/stubdata/proxy");
    private static final String HOST = "http://vod.example.com/v/";

    @After
    public void tearDown() throws Exception {
        PlayerProxyServiceTest.uninstallProxy();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.serve(DATA);
        // A device with memory to spare: with less than 8 MB free the proxy keeps no segments in memory.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        memory.totalMem = 1024L * 1024 * 1024;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        Robolectric.buildService(PlayerProxyService.class).create().startCommand(0, 1);
        assertTrue("the local server did not start", waitFor(0, () -> LocalServer.SERVER != null));
    }

    private static int requests(String name) {
        int n = 0;
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith(HOST + name)) {
                n++;
            }
        }
        return n;
    }

    private static List<String> segments(String localPlaylistUrl) throws Exception {
        String playlist = new String(LocalServerTest.get(localPlaylistUrl), "UTF-8");
        List<String> segments = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            if (line.startsWith("http://127.0.0.1:")) {
                segments.add(line.trim());
            }
        }
        return segments;
    }

    private static byte[] data(String name) throws Exception {
        return Files.readAllBytes(new File(DATA, "vod.example.com/v/" + name).toPath());
    }

    @Test
    public void segmentsDownloadedAheadAreServedFromMemory() throws Exception {
        StubServer.clearRequests();
        List<String> segments = segments(PlayerProxyClient.getPlayerProxyClient().getProxyUrl(HOST + "j.m3u8?vid=memory1", null));
        assertEquals(2, segments.size());
        // With the playlist, the proxy starts downloading the segments before the player asks.
        assertTrue("the segments were not downloaded ahead", waitFor(0, () -> requests("j0.ts") == 1 && requests("j1.ts") == 1));

        assertArrayEquals(data("j0.ts"), LocalServerTest.get(segments.get(0)));
        assertArrayEquals(data("j1.ts"), LocalServerTest.get(segments.get(1)));
        // Both came from memory: the server was not asked again.
        assertEquals(1, requests("j0.ts"));
        assertEquals(1, requests("j1.ts"));
    }

    @Test
    public void downloadsAheadTwentySecondsFromThePlayersSegment() throws Exception {
        StubServer.clearRequests();
        List<String> segments = segments(PlayerProxyClient.getPlayerProxyClient().getProxyUrl(HOST + "m.m3u8?vid=memory2", null));
        assertEquals(4, segments.size());
        // 10 s segments: at the start the first two (20 s of playback) are kept, no more.
        assertTrue("the first segments were not downloaded ahead", waitFor(0, () -> requests("m0.ts") == 1 && requests("m1.ts") == 1));
        Thread.sleep(300);
        assertEquals(0, requests("m2.ts"));

        // Once the first segment is sent, the window moves on by one segment.
        assertArrayEquals(data("m0.ts"), LocalServerTest.get(segments.get(0)));
        assertTrue("the third segment was not downloaded ahead", waitFor(0, () -> requests("m2.ts") == 1));
        Thread.sleep(300);
        assertEquals(0, requests("m3.ts"));

        // So on to the last segment.
        assertArrayEquals(data("m1.ts"), LocalServerTest.get(segments.get(1)));
        assertArrayEquals(data("m2.ts"), LocalServerTest.get(segments.get(2)));
        assertTrue("the last segment was not downloaded ahead", waitFor(0, () -> requests("m3.ts") == 1));
        assertArrayEquals(data("m3.ts"), LocalServerTest.get(segments.get(3)));
        // Every segment was fetched once, ahead of the player.
        for (int i = 0; i < 4; i++) {
            assertEquals(1, requests("m" + i + ".ts"));
        }
    }

    @Test
    public void aSegmentThatCannotBeDownloadedAheadIsAskedFromItsUrl() throws Exception {
        StubServer.clearRequests();
        List<String> segments = segments(PlayerProxyClient.getPlayerProxyClient().getProxyUrl(HOST + "x.m3u8?vid=memory3", null));
        // The server has no such segment: the download ahead fails, and so does the proxy's own request.
        HttpURLConnection c = (HttpURLConnection) new URL(segments.get(0)).openConnection(Proxy.NO_PROXY);
        c.setReadTimeout(15000);
        long start = System.currentTimeMillis();
        try {
            assertEquals(502, c.getResponseCode());
        } finally {
            c.disconnect();
        }
        // at once, not after the wait for a segment's size (6 s)
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    @Test
    public void aSegmentTwentySecondsAheadOfThePlayerIsSentSlowly() throws Exception {
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        String local = client.getProxyUrl(HOST + "d.m3u8?vid=memory4", null);
        List<String> segments = segments(local);
        // The player, at 0 s, gives the proxy its position, as DnaPlayer does once prepared.
        client.setInfoCallback(local, new PlayerProxyPlugin.PlayerInfoCallback() {
            public int getPosition() {
                return 0;
            }

            public int getState() {
                return 3;
            }
        });
        // The first segment (20 s) leaves the player with less than 20 s ahead: sent at once.
        long start = System.currentTimeMillis();
        assertArrayEquals(data("j0.ts"), LocalServerTest.get(segments.get(0)));
        assertTrue(System.currentTimeMillis() - start < 3000);
        // The second (4 s) starts 20 s ahead of the player: the VOD speed limit sends it in small parts, with waits.
        start = System.currentTimeMillis();
        assertArrayEquals(data("j1.ts"), LocalServerTest.get(segments.get(1)));
        assertTrue(System.currentTimeMillis() - start >= 500);
    }

    @Test
    public void inOnlySeeModeOnlyTheSegmentsOfItsRangesAreDownloadedAhead() throws Exception {
        StubServer.clearRequests();
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        List<String> segments = segments(client.getProxyUrl(HOST + "m.m3u8?vid=memory5", null));
        assertTrue(waitFor(0, () -> requests("m0.ts") == 1 && requests("m1.ts") == 1));
        // The player plays only 0-10 s and 30-40 s.
        client.onlySee(new int[] {0, 30000}, new int[] {10000, 10000});
        Thread.sleep(300);
        assertArrayEquals(data("m0.ts"), LocalServerTest.get(segments.get(0)));
        assertTrue("the segment of the second range was not downloaded ahead", waitFor(0, () -> requests("m3.ts") == 1));
        Thread.sleep(300);
        assertEquals(0, requests("m2.ts"));
        // The segment just sent is kept, as a jump to the next range may start in it.
        assertArrayEquals(data("m0.ts"), LocalServerTest.get(segments.get(0)));
        assertEquals(1, requests("m0.ts"));
        // The player asks for the segment out of the ranges anyway: it is fetched for it at once,
        // not after the wait for a segment's size (6 s).
        long start = System.currentTimeMillis();
        assertArrayEquals(data("m2.ts"), LocalServerTest.get(segments.get(2)));
        assertTrue(System.currentTimeMillis() - start < 3000);
    }
}
