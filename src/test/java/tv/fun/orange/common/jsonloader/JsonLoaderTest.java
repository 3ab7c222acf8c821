/*
 * Drives JsonLoader against the StubServer core folder with a Recorder observer that turns every
 * callback into a text line. Each test then compares the whole list to check the callback order:
 * start, one result per URL in request order, and one end line carrying a StateCode. Most loads
 * finish on another thread, so those tests poll for the end line. The no-URL and no-network cases
 * end before the call returns and are checked at once. The cases cover success, a failing URL that
 * stops the run, cancel mid-run, a reload right after cancel, a POST body with a refused result,
 * and DefaultJsonLoadObserver completing on the main thread.
 */
package tv.fun.orange.common.jsonloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServer;

/** JsonLoader fetching from the server stand-in: results, a missing file, a cancel. */
@RunWith(RobolectricTestRunner.class)
public class JsonLoaderTest {
    private static final String BASE = "http://core.example/orange/";

    /** Records every callback as a line. */
    private static class Recorder implements JsonLoadObserver {
        /**
         * A copy-on-write list, because the loader's thread adds lines while the test thread
         * iterates them in awaitEnd.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Set only by tests that cancel or reload from inside a callback.
         */
        JsonLoader loader;
        boolean cancelOnFirst;
        /**
         * Returned by every OnLoadResult; false is expected to stop the run with INTERRUPT.
         */
        boolean accept = true;

        public void OnLoadStart() { calls.add("start"); }
        public void OnLoadEnd(StateCode code) { calls.add("end " + code); }
        public void OnLoadError(String url) { calls.add("error " + url); }
        public boolean OnLoadResult(String url, String json) {
            calls.add("result " + json.trim());
            if (cancelOnFirst) {
                loader.cancel();
            }
            return accept;
        }

        /**
         * Returns as soon as any line starts with end, or quietly after 10 s; a timeout then shows
         * up as a mismatch in the caller's assertEquals on the whole list.
         */
        void awaitEnd() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (String c : calls) {
                    if (c.startsWith("end")) return;
                }
                Thread.sleep(10);
            }
        }
    }

    @Before
    public void serve() {
        StubServer.serve(new File("src/test/resources/stubdata/core"));
        StubServer.clearRequests();
    }

    @Test
    public void loadsEachUrlInOrderThenEndsWithSuccess() throws Exception {
        Recorder r = new Recorder();
        JsonLoader loader = new JsonLoader(r);
        loader.load(new String[]{BASE + "one.json", BASE + "two.json"}, false);
        r.awaitEnd();
        // one.json and two.json hold {"n":1} and {"n":2}; result lines are trimmed, so trailing
        // whitespace in the files does not matter.
        assertEquals("[start, result {\"n\":1}, result {\"n\":2}, end SUCCESS]", r.calls.toString());
        assertTrue(!loader.isRunning());
    }

    @Test
    public void missingFileReportsErrorAndStopsWithNetworkException() throws Exception {
        Recorder r = new Recorder();
        new JsonLoader(r).load(new String[]{BASE + "missing.json", BASE + "one.json"}, false);
        r.awaitEnd();
        // missing.json fails first, so one.json yields no result: the error line carries the
        // failing URL and the run ends with NETWROK_EXCEPTION.
        assertEquals("[start, error " + BASE + "missing.json, end NETWROK_EXCEPTION]", r.calls.toString());
    }

    @Test
    public void cancelDuringARunDropsTheNextResult() throws Exception {
        Recorder r = new Recorder();
        r.cancelOnFirst = true;
        r.loader = new JsonLoader(r);
        r.loader.load(new String[]{BASE + "one.json", BASE + "two.json"}, false);
        r.awaitEnd();
        // Cancelling inside the first result stops the run before two.json's result is delivered,
        // and the end code becomes CANCELED instead of SUCCESS.
        assertEquals("[start, result {\"n\":1}, end CANCELED]", r.calls.toString());
        assertTrue(r.loader.isCancelled());
    }

    @Test
    public void aLoadRightAfterACancelRunsAloneOnItsOwnUrls() throws Exception {
        Recorder r = new Recorder() {
            @Override
            public boolean OnLoadResult(String url, String json) {
                super.OnLoadResult(url, json);
                // The list holds start and one result at the first result, so the cancel and
                // reload happen exactly once; later results make the list longer.
                if (calls.size() == 2) {
                    // as a screen reloading while its last load still runs
                    loader.cancel();
                    loader.load(new String[]{BASE + "two.json", BASE + "one.json"}, false);
                }
                return true;
            }
        };
        r.loader = new JsonLoader(r);
        r.loader.load(new String[]{BASE + "one.json", BASE + "two.json"}, false);
        r.awaitEnd();
        // awaitEnd returns on the first end line; the extra 300 ms gives a stray line from the
        // cancelled run time to appear, and the expected list has one end only, from the second
        // load, with results in its own URL order.
        Thread.sleep(300);
        assertEquals("[start, result {\"n\":1}, start, result {\"n\":2}, result {\"n\":1}, end SUCCESS]", r.calls.toString());
    }

    @Test
    public void noUrlsOrNoNetworkEndAtOnceWithoutARequest() {
        Recorder r = new Recorder();
        // With no URLs given, the loader reports INVALID_PARAMS right after start, before execute
        // returns.
        new JsonLoader(r).execute();
        assertEquals("[start, end INVALID_PARAMS]", r.calls.toString());

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the loader see no connection; the request log, cleared in
        // serve(), must then hold no fetch of one.json.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        new JsonLoader(offline).load(BASE + "one.json", false);
        assertEquals("[start, end NO_NETWORK]", offline.calls.toString());
        for (String[] request : StubServer.requests()) {
            assertTrue(request[1], !request[1].endsWith("/orange/one.json"));
        }
    }

    @Test
    public void requestBodyIsPostedAndARefusedResultInterrupts() throws Exception {
        Recorder r = new Recorder();
        r.accept = false;
        JsonLoader loader = new JsonLoader(r);
        // The body argument makes this a POST; StubServer records method, URL and body as elements
        // 0, 1 and 2, and the refused result turns the end into INTERRUPT.
        loader.load(BASE + "one.json", "{\"q\":1}", false);
        r.awaitEnd();
        assertEquals("[start, result {\"n\":1}, end INTERRUPT]", r.calls.toString());
        String[] request = null;
        for (String[] r2 : StubServer.requests()) {
            if (r2[1].endsWith("/orange/one.json")) {
                request = r2;
            }
        }
        assertEquals("POST", request[0]);
        assertEquals("{\"q\":1}", request[2]);
    }

    @Test
    public void defaultObserverCompletesOnTheMainThreadWithTheResult() throws Exception {
        final List<Boolean> done = new CopyOnWriteArrayList<>();
        final Thread main = android.os.Looper.getMainLooper().getThread();
        // onLoadComplete is expected on the main thread with isSuccess true; both checks go into
        // one boolean, so either failure shows as [false].
        DefaultJsonLoadObserver observer = new DefaultJsonLoadObserver("JsonLoaderTest") {
            @Override
            public boolean OnLoadResult(String url, String json) {
                return true;
            }

            @Override
            public void onLoadComplete() {
                done.add(Thread.currentThread() == main && isSuccess());
            }
        };
        new JsonLoader(observer, BASE + "one.json", false).execute();
        long end = System.currentTimeMillis() + 10000;
        // The completion runs only when the main looper is idled, so the loop idles it every 10 ms
        // for up to 10 s.
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[true]", done.toString());
    }
}
