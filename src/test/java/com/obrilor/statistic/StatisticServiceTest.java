/*
 * Calls StatisticService.report, takes the service intent it starts from the shadow application,
 * and runs the service by hand with create and startCommand. Robolectric only records started
 * services and does not run them. TestWaits.waitFor then polls until the stub server has recorded
 * the upload, and the URL is checked for the given item, the fields the service adds, and the
 * absence of the given mac.
 */
package com.obrilor.statistic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;

/** A statistic report is stored by the service and uploaded to the statistic server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticServiceTest {

    /**
     * Returns the first recorded request whose second field begins with the click path, or null if
     * none has arrived yet. That second field holds the URL.
     */
    private static String statisticRequest() {
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith("http://stat.example/orange/click?")) {
                return r[1];
            }
        }
        return null;
    }

    @Test
    public void reportIsUploadedWithItsValues() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/player"));
        // Clears earlier traffic so the search below finds this report's upload and not one left
        // by another test.
        StubServer.clearRequests();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("item", "42");
        values.put("mac", "00:11:22:33:44:55");
        StatisticService.report(app, "orange", "click", values);

        // report only starts the service; null here would mean no start was requested.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Start id 1 with no flags; the upload happens only after this command is delivered.
        Robolectric.buildService(StatisticService.class, started).create().startCommand(0, 1);
        waitFor(0, () -> statisticRequest() != null);
        String url = statisticRequest();
        assertNotNull(url);
        // "item=42&" requires a parameter after item, and ctime and rom_ver are added by the
        // service, since the test did not pass them.
        assertTrue(url, url.contains("item=42&") && url.contains("ctime=") && url.contains("rom_ver="));
        // The mac given with the values is dropped; the device's own is sent last.
        assertTrue(url, !url.contains("00:11:22:33:44:55"));
    }
}
