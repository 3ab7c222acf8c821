package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.StubServer;
import tv.fun.orange.player.youku.YoukuSdkHelper;

/**
 * The player SDK's start hands the proxy client the app; the player's first call then starts
 * PlayerProxyService, which installs the proxy and its local server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProxyServiceTest {

    private static void clear(Object singleton, String field) throws Exception {
        Field f = singleton.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(singleton, null);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/proxy"));
        // The client and the proxy are process singletons: start each test from a fresh process's state.
        clear(PlayerProxyClient.getPlayerProxyClient(), "mAppContext");
        clear(PlayerProxyClient.getPlayerProxyClient(), "mPlugin");
        clear(PlayerProxyImpl.getInstance(), "mAppContext");
    }

    @After
    public void tearDown() throws Exception {
        uninstallProxy();
    }

    /**
     * Undoes what a start of PlayerProxyService installs in the process singletons (the proxy
     * plugin of the client), so that later tests' players get their urls unproxied, as in a
     * process whose proxy service has not started yet.
     */
    public static void uninstallProxy() throws Exception {
        clear(PlayerProxyClient.getPlayerProxyClient(), "mPlugin");
        clear(PlayerProxyImpl.getInstance(), "mAppContext");
    }

    private static Intent nextProxyServiceStart(Application app) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PlayerProxyService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void playerStartsTheProxyServiceThatServesThePlaylist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
        String url = "http://vod.example.com/v/h.m3u8?vid=service1";
        // As the Application starts the player SDK.
        YoukuSdkHelper.init(app);
        Intent start = null;
        long end = System.currentTimeMillis() + 10000;
        while (start == null && System.currentTimeMillis() < end) {
            // As OTTVideoView does before it plays.
            client.checkAvailableAndStart();
            start = nextProxyServiceStart(app);
            Thread.sleep(20);
        }
        assertNotNull("the proxy service was not started", start);
        Robolectric.buildService(PlayerProxyService.class, start).create().startCommand(0, 1);

        String local = client.getProxyUrl(url, null);
        assertTrue(local, local.startsWith("http://127.0.0.1:" + ProxyConfig.PROXY_LOCAL_PORT + "/"));
        end = System.currentTimeMillis() + 10000;
        while (LocalServer.SERVER == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String playlist = new String(LocalServerTest.get(local), "UTF-8");
        assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("&psn=1"));
    }
}
