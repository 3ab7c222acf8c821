/*
 * Checks that MonitorReporter keeps a monitor reported while every network is down, and sends it
 * once a later report is made with the network up. Network state is switched by setting the shadow
 * status of each NetworkInfo the ConnectivityManager lists. Success is read from the URLs the stub
 * server logged, polled for up to 10 s.
 */
package com.zalmefen.ad.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.pojo.Monitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorReporterTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        StubServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        AdConfig.setAppContext(app); // as OTTVideoView does
    }

    /**
     * Wraps url in a one-element list holding a Monitor with SDK 0, the form report takes.
     */
    private static List<Monitor> monitor(String url) {
        Monitor m = new Monitor();
        m.U = url;
        m.SDK = 0;
        List<Monitor> list = new ArrayList<>();
        list.add(m);
        return list;
    }

    /**
     * Gives every network Robolectric lists the same state, so any connectivity check the reporter
     * makes sees one answer.
     */
    private static void setNetworks(ConnectivityManager cm, NetworkInfo.State state) {
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    /**
     * The URL must match exactly, so the offline and online monitors are told apart by their
     * query.
     */
    private static boolean requested(String url) {
        for (String[] r : StubServer.requests()) {
            if (r[1].equals(url)) {
                return true;
            }
        }
        return false;
    }

    /** A monitor reported while offline is kept and sent ahead of the next one once the network is back. */
    @Test
    public void offlineMonitorIsSentOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        setNetworks(cm, NetworkInfo.State.DISCONNECTED);
        // Reported while disconnected: this monitor must be held, not dropped.
        MonitorReporter.report(monitor("http://track.example/pause/sus?offline=1"), "SUS", "v1", "r1", null);

        setNetworks(cm, NetworkInfo.State.CONNECTED);
        // With the network back, this report should send the held monitor as well as its own.
        MonitorReporter.report(monitor("http://track.example/pause/sus?online=1"), "SUS", "v1", "r1", null);

        long end = System.currentTimeMillis() + 10000;
        // Polls until both URLs are logged or 10 s pass, whichever comes first.
        while (!(requested("http://track.example/pause/sus?offline=1") && requested("http://track.example/pause/sus?online=1"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the offline monitor is lost", requested("http://track.example/pause/sus?offline=1"));
        assertTrue(requested("http://track.example/pause/sus?online=1"));
    }
}
