/*
 * Exercises PolicyProtocolDialog on plain activities by calling show directly. The first instance
 * checks the initial focus, the two document links, and the agree button. Two further instances,
 * each on its own fresh activity, cover the decline button and the Back key. The agreement flag in
 * PreferenceStore is reset before the test and again before the decline path, so each path starts
 * unagreed.
 */
package tv.fun.orange.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.ui.action.LoadWebView;

/** The first-run consent dialog, shown by its own show call over the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PolicyProtocolDialogTest {
    @Before
    public void setUp() {
        // Resets the shared GlobalApplication so that PreferenceStore and the dialog resolve this
        // test's Application.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Clearing the flag makes the later check, that agreeing stores true, meaningful
        // regardless of what earlier tests left behind.
        PreferenceStore.getInstance().putBoolean("ORANGE_APP_AGREE", false);
    }

    /** The documents open as bundled pages; agree stores the flag and keeps the screen; decline and Back finish it. */
    @Test
    public void agreeStoresTheFlagDeclineAndBackFinishTheScreen() {
        // A bare Activity is enough to host the dialog; the same instance is passed for both
        // constructor arguments.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyProtocolDialog dialog = new PolicyProtocolDialog(host, host);
        dialog.show();
        // Lets work posted while showing the dialog run before the initial focus is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.agree_btn).hasFocus());

        dialog.findViewById(R.id.user_protocol).performClick();
        // getNextStartedActivity removes the recorded intent, so the next call sees only the
        // privacy-policy launch.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/UserProtocol.htm", page.getStringExtra(LoadWebView.WEBVIEW_URL));
        dialog.findViewById(R.id.privacy_policy).performClick();
        assertEquals("file:///android_asset/PrivacyPolicy.htm",
                shadowOf(host).getNextStartedActivity().getStringExtra(LoadWebView.WEBVIEW_URL));

        dialog.findViewById(R.id.agree_btn).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing dismisses only the dialog; the host activity must not be finishing.
        assertFalse(host.isFinishing());
        assertTrue(PreferenceStore.getInstance().getBoolean("ORANGE_APP_AGREE", false));

        // Cleared again so the decline path starts from the unagreed state.
        PreferenceStore.getInstance().putBoolean("ORANGE_APP_AGREE", false);
        // Each path uses a new activity, because a finishing activity cannot be reused for the
        // next check.
        Activity declined = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyProtocolDialog second = new PolicyProtocolDialog(declined, declined);
        second.show();
        second.findViewById(R.id.no_agree_btn).performClick();
        assertFalse(second.isShowing());
        assertTrue(declined.isFinishing());

        Activity backed = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyProtocolDialog third = new PolicyProtocolDialog(backed, backed);
        third.show();
        // Only an ACTION_DOWN Back event is sent, and that alone must dismiss the dialog and
        // finish the host.
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(third.isShowing());
        assertTrue(backed.isFinishing());
        // Neither decline nor Back sets the flag, so it is still false from the reset before the
        // decline path.
        assertFalse(PreferenceStore.getInstance().getBoolean("ORANGE_APP_AGREE", false));
    }
}
