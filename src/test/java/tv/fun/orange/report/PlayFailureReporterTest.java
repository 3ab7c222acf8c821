package tv.fun.orange.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static bi.com.tcl.bi.SdkConfigTest.awaitReport;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;

import bi.com.tcl.bi.SdkConfig;
import bi.com.tcl.bi.SdkConfigTest;
import stubs.server.StubServer;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.common.GlobalApplication;

/** The start report OrangeApplication sends, with the use time of a run that ended without its exit report. */
@RunWith(RobolectricTestRunner.class)
public class PlayFailureReporterTest {

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        Application app = RuntimeEnvironment.getApplication();
        SdkConfigTest.freshSdk();
        SdkConfig.init(app).init();
        StubServer.clearRequests();
    }

    @Test
    public void startReportsItselfAndTheUseTimeTheLastRunLeftOnce() throws Exception {
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(GlobalApplication.getApplication());
        // The last run's heartbeat saved 120 s of use, and the process died before its exit report.
        prefs.saveShareInt("app_exit_time", 120);

        PlayFailureReporter.getInstance().reportAppStart();
        // (The Application's own start may have sent an exit report of its own, with another time.)
        assertNotNull(awaitReport("\\\"appUseTime\\\":\\\"120\\\""));
        assertNotNull(awaitReport("3JSZNBTSY0"));
        // This run's seed, not the reported 120.
        assertEquals(30, prefs.getShareInt("app_exit_time"));

        // A run that did send its exit report (time cleared) is not reported again.
        prefs.saveShareInt("app_exit_time", 0);
        StubServer.clearRequests();
        PlayFailureReporter.getInstance().reportAppStart();
        assertNotNull(awaitReport("3JSZNBTSY0"));
        for (String[] r : StubServer.requests()) {
            assertFalse(r[2], r[2] != null && URLDecoder.decode(r[2], "UTF-8").contains("\\\"appUseTime\\\":\\\"0\\\""));
        }
    }
}
