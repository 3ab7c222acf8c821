package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.calbetra.m3u8Proxy.p2pvideocache.BackgroundProxyService;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PBackground;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PFetchTimer;
import com.calbetra.p2p.RemoteP2pService;
import com.yunos.tv.player.OTTPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.StubServer;
import tv.fun.orange.TestWaits;
import tv.fun.orange.player.youku.YoukuSdkHelper;

/**
 * The player SDK's start hands the proxy client the app; the player's first call then starts
 * PlayerProxyService, which installs the proxy and its local server, and starts the P2P cache.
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

    /** The app's own player setting, while a test changes it. */
    private Boolean thirdParty;

    @After
    public void tearDown() throws Exception {
        uninstallProxy();
        // The P2P side as in a process whose engine is not bound yet.
        if (thirdParty != null) {
            OTTPlayer.isThirdParty = thirdParty;
        }
        ReflectionHelpers.setField(com.calbetra.p2p.P2pManager.getInstance(), "engine", null);
        P2PFetchTimer.getInstance().stopRemind();
        ReflectionHelpers.setStaticField(P2PBackground.class, "mBgService", null);
        ReflectionHelpers.setStaticField(BackgroundProxyService.class, "MAIN_PROCESS", null);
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

    @Test
    public void proxyStartStartsTheP2pCacheOnceTheEngineServiceRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The P2P cache runs for the player SDK's first party only; the app starts the SDK as a
        // third party, so the test turns that off once the app's SDK start has run.
        assertTrue(TestWaits.waitFor(0, () -> OTTPlayer.getAppContext() == app));
        synchronized (OTTPlayer.stInitLock) {
            thirdParty = OTTPlayer.isThirdParty;
            OTTPlayer.isThirdParty = false;
        }
        // A TV box on a wired network (the P2P cache runs on wifi and ethernet only), whose
        // background process answers a bind of BackgroundProxyService.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        BackgroundProxyService background = Robolectric.buildService(BackgroundProxyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackgroundProxyService.class),
                new ComponentName(app, BackgroundProxyService.class), background.onBind(null));

        Robolectric.buildService(PlayerProxyService.class).create().startCommand(0, 1);
        // The proxy's start waits for the P2P engine and asks for its service, which the device starts.
        Intent engine = new Intent(app, RemoteP2pService.class).setAction("com.calbetra.p2p.remote.action");
        assertTrue("the P2P engine's service was not started", TestWaits.waitFor(0, () -> shadowOf(app)
                .getAllStartedServices().stream().anyMatch(engine::filterEquals)));
        Robolectric.buildService(RemoteP2pService.class, engine).create().startCommand(0, 1);

        // The cache timer arms its start-up run, and the background service gets this process's binder.
        Handler timer = ReflectionHelpers.getField(P2PFetchTimer.getInstance(), "mHandler");
        assertTrue("P2PFetchTimer was not started", TestWaits.waitFor(0, () -> timer.hasMessages(1)));
        assertTrue("BackgroundProxyService was not bound", TestWaits.waitFor(0,
                () -> ReflectionHelpers.getStaticField(BackgroundProxyService.class, "MAIN_PROCESS") != null));
    }
}
