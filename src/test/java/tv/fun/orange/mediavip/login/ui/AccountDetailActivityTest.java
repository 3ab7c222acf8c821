/*
 * Drives the account screen under Robolectric against a stub HTTP server that answers from files
 * under src/test/resources/stubdata/account. Each test opens the screen the way the app does,
 * through AccountManager.openAccountDetail, and builds the activity from the intent it started.
 * One test follows a QR login to the logged-in state and then logs out. The other serves the
 * qrfail answers and checks that the QR hint shows the failure text. setUp runs before each test,
 * so every test starts from the default answers and an empty request log.
 */
package tv.fun.orange.mediavip.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.R;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {

    @Before
    public void setUp() {
        // The account directory is served first; a test that needs other answers serves its own
        // directory afterwards, as refusedQrPageShowsFailure does.
        StubServer.serve(new File("src/test/resources/stubdata/account"));
        StubServer.clearRequests();
        wakeEventBus();
    }

    /** QR login: the account screen shows the login QR code, polls until the phone has logged in, then logout closes it. */
    @Test
    public void qrLoginThenLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.openAccountDetail(app);
        // Robolectric does not launch started activities, so the intent that openAccountDetail
        // sent is read back from the shadow application and the screen is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        AccountDetailActivity activity = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_qr_layout).getVisibility());

        // The wait ends once the info layout is visible, which the test takes as the poll having
        // seen the phone's login.
        waitFor(200, () -> activity.findViewById(R.id.account_info_layout).getVisibility() == View.VISIBLE);
        assertTrue("not logged in", AccountManager.getInstance().isLoggedIn());
        assertEquals("13800001234", ((TextView) activity.findViewById(R.id.account_phone)).getText().toString());

        activity.findViewById(R.id.account_logout).performClick();
        // Logout's effects may be posted to the main looper; idling runs them before the login
        // state and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!AccountManager.getInstance().isLoggedIn());
        assertTrue("logout did not close the screen", activity.isFinishing());
    }

    /** A refused login page leaves the user logged out and says the QR code could not be had. */
    @Test
    public void refusedQrPageShowsFailure() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/account/qrfail"));
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.openAccountDetail(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AccountDetailActivity activity = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        TextView hint = activity.findViewById(R.id.account_qr_hint);
        String failed = activity.getString(R.string.account_qr_failed);
        // The hint changes only after the refused answer is handled, so the test waits for the
        // failure text before asserting it.
        waitFor(200, () -> failed.contentEquals(hint.getText()));
        assertEquals(failed, hint.getText().toString());
        assertTrue(!AccountManager.getInstance().isLoggedIn());
    }
}
