/*
 * Tests the local proxy against a stub HTTP server that serves files under DATA. setUp starts the
 * stub server, then PlayerProxyService, and waits until LocalServer.SERVER is set. Each test turns
 * a remote playlist url into a loopback url with PlayerProxyClient and fetches it directly.
 * tearDown removes the installed proxy so later tests start unproxied.
 */
package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.TestWaits.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import stubs.server.StubServer;

/** The local m3u8 proxy: started as a service, it serves a playlist and its segments on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    /**
     * Relative to the working directory; the stub server serves it, and expected segment bytes are
     * read from it.
     */
    private static final File DATA = new File("src/test/resources/stubdata/player");

    @After
    public void tearDown() throws Exception {
        PlayerProxyServiceTest.uninstallProxy();
    }

    @Before
    public void setUp() throws Exception {
        // The stub server must be up before the service starts, so that the proxy's upstream
        // fetches find it.
        StubServer.serve(DATA);
        Robolectric.buildService(PlayerProxyService.class).create().startCommand(0, 1);
        waitFor(0, () -> LocalServer.SERVER != null);
        // waitFor's result is ignored here, so this assert is what fails the test on a timeout.
        assertNotNull("the local server did not start", LocalServer.SERVER);
    }

    /**
     * Reads the whole body in 4096-byte chunks until read returns -1. HttpURLConnection throws
     * from getInputStream on an error status, so a failed fetch fails the caller. Other test
     * classes share this method.
     */
    public static byte[] get(String url) throws Exception {
        // NO_PROXY keeps any system proxy setting out of the loopback request.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs even when the read throws, so the connection is always released.
            c.disconnect();
        }
    }

    @Test
    public void servesPlaylistAndSegmentsThroughLocalUrls() throws Exception {
        String local = PlayerProxyClient.getPlayerProxyClient()
                .getProxyUrl("http://vod.example.com/v/a.m3u8?vid=1", null);
        assertTrue(local, local.startsWith("http://127.0.0.1:" + ProxyConfig.PROXY_LOCAL_PORT + "/"));

        String playlist = new String(get(local), "UTF-8");
        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        String firstSegment = null;
        // The first line that is neither blank nor a '#' tag is the first segment URI, which the
        // proxy must already have rewritten to loopback.
        for (String line : playlist.split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                firstSegment = line.trim();
                break;
            }
        }
        assertNotNull(playlist, firstSegment);
        assertTrue(firstSegment, firstSegment.startsWith("http://127.0.0.1:"));

        byte[] seg = get(firstSegment);
        // Byte equality with seg0.ts shows the segment passes through the proxy unchanged.
        assertArrayEquals(Files.readAllBytes(new File(DATA, "vod.example.com/v/seg0.ts").toPath()), seg);
    }

    /**
     * getResponseCode returns 4xx and 5xx codes without throwing, so status is used where an error
     * is expected.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        c.setReadTimeout(15000);
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void answersErrorsForWhatItCannotServe() throws Exception {
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        // Only playlists go through the proxy.
        assertEquals("http://vod.example.com/v/a.mp4", client.getProxyUrl("http://vod.example.com/v/a.mp4", null));

        String local = client.getProxyUrl("http://vod.example.com/v/c.m3u8?vid=3", null);
        // A url of the proxy itself is not wrapped again.
        assertEquals(local, client.getProxyUrl(local, null));
        String playlist = new String(get(local), "UTF-8");
        String segment = null;
        // Keeps the last loopback line rather than the first.
        for (String line : playlist.split("\n")) {
            if (line.startsWith("http://127.0.0.1:")) {
                segment = line.trim();
            }
        }
        assertNotNull(playlist, segment);
        // The server has no such segment: the proxy answers Bad Gateway.
        assertEquals(502, status(segment));
        // A playlist key the proxy never gave out is not found.
        assertEquals(404, status("http://127.0.0.1:" + ProxyConfig.PROXY_LOCAL_PORT + "/vod.example.com/v/x.m3u8?a=b&m3u8_proxy_key=9999"));
        // A request line without a target is a bad request.
        try (Socket socket = new Socket("127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT)) {
            // A raw socket is used because HttpURLConnection cannot send a request line without a
            // target. ISO-8859-1 maps bytes one to one, and readLine reads only the status line.
            socket.setSoTimeout(10000);
            socket.getOutputStream().write("BROKEN\r\n\r\n".getBytes("ISO-8859-1"));
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")).readLine();
            assertEquals("HTTP/1.1 400 Bad Request", answer);
        }
    }
}
