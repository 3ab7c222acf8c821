package com.calbetra.drm.irdeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.TestWaits.waitFor;

import com.calbetra.m3u8Proxy.LocalServer;
import com.calbetra.m3u8Proxy.LocalServerTest;
import com.calbetra.m3u8Proxy.PlayerProxyService;
import com.yunos.tv.player.tsproxy.TsProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer;

/** The DRM wrappers as the player's ts proxy manager calls them, on a device without the DRM libraries. */
@RunWith(RobolectricTestRunner.class)
public class DrmWrapperTest {

    @Test
    public void drmStreamIsStillProxiedWithoutTheDrmLibrary() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/proxy"));
        Robolectric.buildService(PlayerProxyService.class).create().startCommand(0, 1);
        waitFor(0, () -> LocalServer.SERVER != null);
        TsProxyManager proxy = TsProxyManager.getInstance();
        // As PlayerWrapper hands a china-drm stream to the proxy.
        Map<String, String> headers = new HashMap<>();
        headers.put("source drm Type", DrmWrapper.DRM_IRDETOD);
        headers.put("source drm key", "drm-key-1");
        String local = proxy.getLocalUrl("http://vod.example.com/v/h.m3u8?vid=drm1", true, headers, false);
        assertTrue(local, local.startsWith("http://127.0.0.1:"));
        // The native DRM library is not there: no DRM session is kept, the playlist is still served.
        assertNull(DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD));
        assertTrue(new String(LocalServerTest.get(local), "UTF-8").startsWith("#EXTM3U"));
        // What VideoViewImpl calls when the drm playback stops.
        assertTrue(proxy.isDrmSupported());
        proxy.destroyDrmSession(null);
        proxy.shutDownDrm();
    }

    @Test
    public void drmTypesAndKeys() {
        DrmWrapper drm = DrmWrapper.getInstance();
        // Only china and ali drm have wrappers; widevine and "none" get none.
        assertNull(drm.initDrm(RuntimeEnvironment.getApplication(), DrmWrapper.DRM_WIDEVINE));
        assertNull(drm.initDrm(RuntimeEnvironment.getApplication(), DrmWrapper.DRM_NONE));
        assertTrue(DrmWrapper.isDrmWideVine("16") && DrmWrapper.isDrmWideVine("32"));
        assertFalse(DrmWrapper.isDrmWideVine(DrmWrapper.DRM_IRDETOD));

        // Keys without a name are dropped; past six keys the table starts again.
        drm.putTypeKey("", new DrmWrapper.DrmParams("4", "k"));
        assertFalse(drm.isContains(""));
        for (int i = 0; i < 6; i++) {
            drm.putTypeKey("ts" + i, new DrmWrapper.DrmParams("4", "k" + i));
        }
        assertEquals("k5", drm.getTypeKey("ts5").drmValue);
        drm.putTypeKey("ts6", new DrmWrapper.DrmParams("2", "k6"));
        assertFalse(drm.isContains("ts0"));
        assertEquals("2", drm.getTypeKey("ts6").drmType);
    }
}
