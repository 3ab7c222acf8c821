/*
 * Exercises the P2P cache store through its static calls once LocalServer.init has run with the
 * application. A bean is written twice under one id, read back by that id without its trailing
 * "==", and then removed by passing false.
 */
package com.calbetra.m3u8Proxy.p2pdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbetra.m3u8Proxy.LocalServer;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The P2P cache db: a cached video is kept by id, found again without its "==" tail, and removed. */
@RunWith(RobolectricTestRunner.class)
public class P2PCacheDaoTest {

    @Test
    public void keepsFindsAndRemovesACachedVideo() {
        // Runs before any dao call in the test, with the Robolectric application and the config's
        // app key.
        LocalServer.init(RuntimeEnvironment.getApplication(), ProxyConfig.appKey);
        P2PCacheBean bean = new P2PCacheBean();
        bean.videoId = "XMTest==";
        bean.m3u8Url = "http://vod.example.com/v/a.m3u8";
        bean.tsCount = "2";
        bean.date = "20261214";
        assertTrue(P2PCacheDao.updateP2PCache(bean, true));
        bean.tsCount = "3";
        // The second write keeps the same id with a new tsCount; the read below expects "3", so
        // the second write replaced the first.
        assertTrue(P2PCacheDao.updateP2PCache(bean, true));

        P2PCacheBean found = P2PCacheDao.getP2PCacheBean("XMTest");
        assertEquals("XMTest==", found.videoId);
        assertEquals("3", found.tsCount);
        assertEquals("http://vod.example.com/v/a.m3u8", found.m3u8Url);

        assertTrue(P2PCacheDao.updateP2PCache(bean, false));
        // After removal the lookup still returns a bean whose videoId is null, because the test
        // dereferences the result directly.
        assertNull(P2PCacheDao.getP2PCacheBean("XMTest==").videoId);
    }
}
