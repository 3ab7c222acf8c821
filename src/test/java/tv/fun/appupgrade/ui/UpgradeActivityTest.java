/*
 * Robolectric tests that drive the "myupgrade" media action through MediaClickHelper against stub
 * server data, then build UpgradeActivity from the intent it is launched with under ui_state 2 and
 * check the screen. setUp points the stub server at the account data, clears its request log,
 * drops AppUpgrade's static instance and wakes the event bus, so no client from an earlier test is
 * reused. waitForUpgradeScreen polls the main looper and the started activities until that result
 * screen turns up, and sent searches the recorded requests. The tests cover the offer and its
 * download, a check run again after a cancel, the no-upgrade toast and close, and a failed
 * download shown as a retry.
 */
package tv.fun.appupgrade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;
import tv.fun.appupgrade.AppUpgrade;
import tv.fun.appupgrade.R;
import tv.fun.appupgrade.core.UpgradeManager;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.bean.MediaExtend;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Before
    public void setUp() {
        // Some tests serve a sub-folder (noupgrade, brokenapk) after this to change the server's
        // answers.
        StubServer.serve(new File("src/test/resources/stubdata/account"));
        // Without this, an earlier test's package download would make sent("app.apk") true before
        // this test downloads anything.
        StubServer.clearRequests();
        // Each test is a fresh start of the app: the upgrade client is set up again on its context.
        ReflectionHelpers.setStaticField(AppUpgrade.class, "instance", null);
        wakeEventBus();
    }

    /**
     * Every field of a recorded request is joined with spaces, so path may match the method, the
     * url or the body, not only the url.
     */
    private static boolean sent(String path) {
        for (String[] r : StubServer.requests()) {
            if (String.join(" ", r).contains(path)) return true;
        }
        return false;
    }

    /**
     * Polls for up to 10 seconds and returns null on timeout. getNextStartedActivity removes each
     * intent it returns, so intents for other activities or another ui_state are dropped for good.
     * The 20 ms sleep gives background threads time to post their results.
     */
    private static Intent waitForUpgradeScreen(Application app, int state) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(app).getNextStartedActivity();
            // Implicit intents have no component, and this check keeps getClassName from being
            // called on null.
            if (i != null && i.getComponent() != null
                    && UpgradeActivity.class.getName().equals(i.getComponent().getClassName())
                    && i.getIntExtra("ui_state", -1) == state) {
                return i;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** "My upgrade" checks the server, shows the offer, and the upgrade button downloads the package. */
    @Test
    public void upgradeClickShowsOfferAndDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaExtend item = new MediaExtend();
        item.setAction_template("myupgrade");
        MediaClickHelper.doMediaClick(app, item);
        Intent intent = waitForUpgradeScreen(app, 2);
        assertNotNull("no upgrade screen with the result", intent);
        // The captured intent is not run on its own; building the activity from it is what creates
        // the screen under test.
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        // The version in the stub data's offer must show in the title.
        assertTrue(title.getText().toString(), title.getText().toString().contains("9.0.0"));
        assertEquals("fixes", ((TextView) activity.findViewById(R.id.detail)).getText().toString());

        activity.findViewById(R.id.btn_do_upgrade).performClick();
        waitFor(0, () -> activity.isFinishing());
        // The package request must have reached the stub server.
        assertTrue(sent("app.apk"));
        assertTrue("download did not finish", activity.isFinishing());
    }

    /** Leaving the check before it answers cancels it; "My upgrade" afterwards checks again and shows the offer. */
    @Test
    public void checkRunsAgainAfterACancelledOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaExtend item = new MediaExtend();
        item.setAction_template("myupgrade");
        MediaClickHelper.doMediaClick(app, item);
        // Cancelled before the looper has run any of the first check, so the second click has to
        // start a check of its own.
        UpgradeManager.getInstance().cancelDownload(); // what the checking screen's onDestroy does
        MediaClickHelper.doMediaClick(app, item);
        assertNotNull("no upgrade screen with the result", waitForUpgradeScreen(app, 2));
    }

    /** When the server offers no upgrade, the screen says so and closes. */
    @Test
    public void noUpgradeClosesScreen() throws Exception {
        // With this data the screen is still launched with ui_state 2 and reports the result
        // itself.
        StubServer.serve(new File("src/test/resources/stubdata/account/noupgrade"));
        Application app = RuntimeEnvironment.getApplication();
        MediaExtend item = new MediaExtend();
        item.setAction_template("myupgrade");
        MediaClickHelper.doMediaClick(app, item);
        Intent intent = waitForUpgradeScreen(app, 2);
        assertNotNull("no upgrade screen with the result", intent);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        // The screen shows the no-upgrade toast and finishes while being set up.
        assertEquals(activity.getString(R.string.appupgrade_no_upgrade), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A failed package download brings the upgrade button back as a retry, without an ignore option. */
    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // With this data the check offers an upgrade but the package download fails.
        StubServer.serve(new File("src/test/resources/stubdata/account/brokenapk"));
        Application app = RuntimeEnvironment.getApplication();
        MediaExtend item = new MediaExtend();
        item.setAction_template("myupgrade");
        MediaClickHelper.doMediaClick(app, item);
        Intent intent = waitForUpgradeScreen(app, 2);
        assertNotNull("no upgrade screen with the result", intent);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        TextView button = activity.findViewById(R.id.btn_do_upgrade);
        button.performClick();
        String retry = activity.getString(R.string.appupgrade_do_retry);
        // contentEquals compares with the button's CharSequence text until it turns into the retry
        // label.
        waitFor(0, () -> retry.contentEquals(button.getText()));
        assertEquals(retry, button.getText().toString());
        // In the retry state the ignore button is hidden and the screen stays open.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.btn_ignore_upgrade).getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
