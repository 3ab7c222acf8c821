/*
 * Starts RedRainActivity through JavascriptBridge.startRedPacket, which launches it through the
 * Application, and drives it on a 960x540 screen. Draw requests are found by scanning the stub
 * server's recorded requests. The tests advance the main looper's clock to play out the timer,
 * then wait for the toast that reports the draw's result or its failure. setUp serves the growth
 * stub folder and swaps this test's Application into GlobalApplication; tearDown puts the earlier
 * Application back.
 */
package tv.fun.orange.ui.giftrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.action.JavascriptBridge;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RedRainActivityTest {

    /**
     * The Application that GlobalApplication held before this test, restored in tearDown.
     */
    private Application kept;

    @Before
    public void setUp() {
        kept = GlobalApplication.getApplication();
        // Requests go to the growth stub folder unless a test serves another one.
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        // the app keeps the Application of the first test of this sandbox; the bridge starts
        // screens through it
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        GlobalApplication.getInstance().setApplication(kept);
    }

    /**
     * Returns the second element of the first recorded request that contains "/redRainDraw", or
     * null if no such request was made.
     */
    private static String drawRequest() {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains("/redRainDraw")) return r[1];
        }
        return null;
    }

    @Test
    public void pageStartsTheRainAndThePlateFollowsTheKeys() throws Exception {
        // Clears the recorded requests, so drawRequest only sees requests from this test.
        StubServer.clearRequests();
        Application app = RuntimeEnvironment.getApplication();
        new JavascriptBridge(app).startRedPacket();
        // The bridge starts the screen from the Application, so the intent is read from the
        // Application's shadow, not from an activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RedRainActivity.class.getName(), intent.getComponent().getClassName());
        RedRainActivity activity = Robolectric.buildActivity(RedRainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View plate = activity.findViewById(R.id.red_rain_plate);
        float x = plate.getX();
        // Calls onKeyDown directly; the plate's x must be larger after a right key.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(plate.getX() > x);

        // Two seconds of looper time is enough to fill in the time text but not enough to trigger
        // a draw request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView time = activity.findViewById(R.id.red_rain_time);
        assertTrue(time.getText().toString(), time.getText().length() > 0);
        assertNull("the draw goes only when time is up", drawRequest());
    }

    /**
     * The same start sequence as the first test, without the checks.
     */
    private static RedRainActivity startRain() {
        Application app = RuntimeEnvironment.getApplication();
        new JavascriptBridge(app).startRedPacket();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(RedRainActivity.class, intent).setup().get();
    }

    private static void waitForToast(String text) throws Exception {
        // String.valueOf turns a missing toast into "null", so the wait does not throw before any
        // toast has appeared.
        waitFor(0, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void timeUpSendsTheCatchToTheDrawAndShowsTheResultOrTheFailure() throws Exception {
        StubServer.clearRequests();
        startRain();
        // Advances the looper's clock 21 seconds, after which the test expects a draw request to
        // have been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitFor(0, () -> drawRequest() != null);
        // Extracts the digits after "redPacketNum=" from the draw request.
        java.util.regex.Matcher num = java.util.regex.Pattern.compile("redPacketNum=(\\d+)").matcher(String.valueOf(drawRequest()));
        assertTrue(String.valueOf(drawRequest()), num.find());
        // the toast tells the number the draw was sent
        String result = RuntimeEnvironment.getApplication().getString(R.string.red_rain_result, Integer.parseInt(num.group(1)));
        waitForToast(result);
        assertEquals(result, ShadowToast.getTextOfLatestToast());

        // no answer from the draw
        StubServer.serve(new File("src/test/resources/stubdata/growth/ended"));
        // A second screen is started in the same test, after the stub folder has been switched.
        startRain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        String fail = RuntimeEnvironment.getApplication().getString(R.string.red_rain_fail);
        waitForToast(fail);
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
    }
}
