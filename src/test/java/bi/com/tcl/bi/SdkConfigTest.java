/*
 * Robolectric tests for the report SDK, run against a stub HTTP server whose request log records
 * the method, url and body of each request. setUp must serve the stub data, reset the SDK's
 * statics through freshSdk and clear the debug flag, and only then clear the log, so nothing from
 * an earlier test can satisfy a wait. Each test calls SdkConfig.init(app).init() and sends reports
 * through report or reportCustom. It then polls the log with awaitReport, idling the main looper
 * between polls so that callbacks and replies posted there can run.
 */
package bi.com.tcl.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;

import bi.com.tcl.bi.net.RequestSender;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    /**
     * awaitReport accepts only POSTs to this url; requests to anywhere else are ignored.
     */
    private static final String REPORT_URL = "https://hweudc-o.api.example/report/custom";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The reply files for the whole test come from this folder; refusedReportsFail swaps
        // folders partway through.
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        app = RuntimeEnvironment.getApplication();
        freshSdk();
        SdkConfig.debugFlag = false;
        // Clearing the log last drops anything the reset or an earlier test sent.
        StubServer.clearRequests();
    }

    @After
    public void tearDown() {
        // debugFlag is static, so a test that sets it would otherwise leak debug mode into the
        // next one.
        SdkConfig.debugFlag = false;
    }

    /** A fresh worker and SDK state, as at a first start (the SDK's statics outlive a test). */
    public static void freshSdk() throws Exception {
        // Nulling the private singleton field makes the next use build a new thread manager
        // instead of reusing the earlier one.
        setStatic(ThreadManager.class, "instance", null);
        setStatic(SdkConfig.class, "initialized", false);
        SdkConfig.handler = null;
        // Volley holds back a request while one to the same url is unfinished; one whose reply
        // was due on an earlier test's main looper never finishes.
        if (RequestSender.sRequestQueue != null) {
            RequestSender.sRequestQueue.stop();
            RequestSender.sRequestQueue = null;
        }
    }

    /**
     * Writes a static field through reflection with a null receiver, which also reaches private
     * fields; a wrong name throws NoSuchFieldException and fails the test.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Builds one "METHOD url" line per logged request and is used as the assertion message, so a
     * failure shows what was actually sent.
     */
    private static String urls() {
        StringBuilder sb = new StringBuilder();
        for (String[] r : StubServer.requests()) {
            sb.append(r[0]).append(' ').append(r[1]).append('\n');
        }
        return sb.toString();
    }

    /** The posted report body (form-encoded), waiting at most ~10 s for it. */
    public static String awaitReport(String part) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper on each round lets work the SDK posted there run before the
            // log is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] r : StubServer.requests()) {
                if ("POST".equals(r[0]) && REPORT_URL.equals(r[1])) {
                    // r[2] is the form-encoded body; decoding turns percent escapes and plus signs
                    // back into text before the substring match.
                    String body = URLDecoder.decode(r[2], "UTF-8");
                    if (body.contains(part)) {
                        return body;
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Init as OrangeApplication does, then a report with callback goes out at once with the collected device info. */
    @Test
    public void reportIsSentWithDeviceInfo() throws Exception {
        // Mirrors the application's own start-up call.
        SdkConfig.init(app).init();
        final String[] result = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "ads_test_report");
        params.put("bootType", null);
        SdkConfig.report(params, new ReportCallBack() {
            @Override
            public void onSuccess(String msg) {
                result[0] = "success:" + msg;
            }

            @Override
            public void onFail(String msg) {
                result[0] = "fail:" + msg;
            }
        });
        String body = awaitReport("ads_test_report");
        assertNotNull(urls(), body);
        // The parameters arrive as a JSON string nested inside the body, so their quotes appear
        // escaped: this literal matches bootType\":\"\" in the decoded body.
        assertTrue(body, body.contains("bootType\\\":\\\"\\\"")); // a null value is sent as ""
        assertTrue(body, body.contains("\"packageNm\":\"" + app.getPackageName() + "\""));
        // signature must be exactly 32 lowercase hex digits.
        assertTrue(body, body.matches(".*\"signature\":\"[0-9a-f]{32}\".*"));
        long end = System.currentTimeMillis() + 5000;
        // The callback can lag behind the request in the log, so it is polled separately for up to
        // 5 s, again idling the main looper.
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The default stub data must lead the SDK to report success with the message ok.
        assertEquals("success:ok", result[0]);
    }

    /**
     * Sends one report with a callback and waits until either callback fires, returning "success:"
     * or "fail:" followed by its message.
     */
    private static String reportResult(String type) throws Exception {
        final String[] result = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        SdkConfig.report(params, new ReportCallBack() {
            @Override
            public void onSuccess(String msg) {
                result[0] = "success:" + msg;
            }

            @Override
            public void onFail(String msg) {
                result[0] = "fail:" + msg;
            }
        });
        waitFor(0, () -> result[0] != null);
        return result[0];
    }

    /** A report the server answers with another code than 200, or does not answer, ends in onFail. */
    @Test
    public void refusedReportsFail() throws Exception {
        SdkConfig.init(app).init();
        // Swapping the stub folder after init changes the replies without restarting the SDK; this
        // folder's reply must produce the message busy.
        StubServer.serve(new File("src/test/resources/stubdata/ads/bibusy"));
        assertEquals("fail:busy", reportResult("busy_report"));
        StubServer.serve(new File("src/test/resources/stubdata/ads/none"));
        // With no reply to the request, only the fail prefix is checked, because the message
        // depends on how the request failed.
        String missing = reportResult("missing_report");
        assertNotNull(missing);
        assertTrue(missing, missing.startsWith("fail:"));
    }

    /** In debug mode custom reports wait in the db queue until the timer flushes them, which empties it. */
    @Test
    public void customReportIsQueuedInDbAndFlushed() throws Exception {
        // Set before init so the SDK starts in debug mode.
        SdkConfig.debugFlag = true;
        SdkConfig.init(app).init();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "custom_event");
        // Opens the same queue database the SDK writes, under the name ReportHelper gives, so the
        // test can watch it.
        ReportQueueDb db = new ReportQueueDb(app, 1, ReportHelper.getDbName(app));
        SdkConfig.reportCustom(params);
        // the timer's first flush comes 1 s after the first queued report
        long end = System.currentTimeMillis() + 800;
        // Polling stops at 800 ms, before the flush due at 1 s, so the queued row is seen before
        // it is sent.
        while (db.isQueueEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(db.getQueueList().toString(), db.getQueueList().toString().contains("custom_event"));
        assertNotNull(awaitReport("custom_event"));
        // By the time the post is seen, the flush has removed the row and the queue is empty.
        assertTrue(db.getQueueList().toString(), db.isQueueEmpty());
        db.close();
    }

    /** UT reports are refused on the callback path and, with no BI app, on the custom path. */
    @Test
    public void utReportsAreNotSent() throws Exception {
        SdkConfig.init(app).init();
        HashMap<String, String> ut = new HashMap<>();
        // A ut-typed report with an event name that awaitReportNow can search for.
        ut.put("type", "ut");
        ut.put("event", "ut_event");
        final boolean[] called = new boolean[1];
        SdkConfig.report(ut, new ReportCallBack() {
            @Override
            public void onSuccess(String msg) {
                called[0] = true;
            }

            @Override
            public void onFail(String msg) {
                called[0] = true;
            }
        });
        SdkConfig.reportCustom(ut);
        HashMap<String, String> marker = new HashMap<>();
        marker.put("type", "marker_report");
        // The marker is sent last, without a callback; once it has arrived, the ut reports sent
        // before it have had the same time to go out.
        SdkConfig.report(marker, null);
        assertNotNull(urls(), awaitReport("marker_report"));
        // A single pass over the log without waiting, since the marker wait already gave them
        // time.
        assertNull(awaitReportNow("ut_event"));
        // Neither callback ran for the refused report.
        assertFalse(called[0]);
    }

    /**
     * Makes one pass over the log for a POST to any url whose decoded body contains part, and
     * returns the raw, still-encoded body or null.
     */
    private static String awaitReportNow(String part) throws Exception {
        for (String[] r : StubServer.requests()) {
            if ("POST".equals(r[0]) && URLDecoder.decode(r[2], "UTF-8").contains(part)) {
                return r[2];
            }
        }
        return null;
    }
}
