/*
 * Drives the SDK's account and pay screens end to end under Robolectric, against StubServer
 * serving canned replies from a resource folder. Setup resets Utils' sFuntvChecked and installs a
 * settings package, runs funInit, and waits for the app's own start-up login to end. It then calls
 * funUserLogin, whose started intent builds the BaseActivity that each test uses. Tests type into
 * fields, click and poll with waitFor, which idles the main looper so replies posted back to it
 * run. sent() then tells which server paths were requested.
 */
package com.obrilor.sdk.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.IFunPayResultCallback;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;
import com.obrilor.sdk.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * Set only by the success callback handed to funUserLogin in setup; tests read it to learn
     * whether the caller was told of the login.
     */
    private final AtomicReference<GameAccount> loggedIn = new AtomicReference<>();
    private BaseActivity activity;
    private ActivityController<BaseActivity> controller;

    /**
     * Polls for at most 10 s, idling the main looper each turn so work posted from other threads
     * gets delivered. On timeout it returns without failing, so callers assert the condition again
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Joins each recorded request's fields with spaces and looks for the path as a substring, so a
     * match anywhere in any field counts.
     */
    private static boolean sent(String path) {
        for (String[] r : StubServer.requests()) {
            if (String.join(" ", r).contains(path)) return true;
        }
        return false;
    }

    /** Sets the SDK up on a FunTV device and opens its phone login screen as funUserLogin does. */
    @Before
    public void openLoginScreen() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/account"));
        // The static flag persists across tests in the process, so it is set to false here and
        // again in forgetPlatform to keep one test's value out of the next.
        ReflectionHelpers.setStaticField(Utils.class, "sFuntvChecked", false);
        PackageInfo info = new PackageInfo();
        info.packageName = "tv.fun.settings";
        Application app = RuntimeEnvironment.getApplication();
        // Installs the package named above in Robolectric's shadow package manager, before funInit
        // runs.
        shadowOf(app.getPackageManager()).installPackage(info);
        final AtomicBoolean ready = new AtomicBoolean();
        FunSdkHelper.getInstance().funInit(app, new IFunInitCallback() {
            @Override
            public void onInitSuccess(String guid) {
                ready.set(true);
            }

            @Override
            public void onInitFailed(int errCode, String msg) {
            }
        });
        waitFor(ready::get);
        // waitFor gives up silently after 10 s, so this assert is what reports an init that never
        // called back.
        assertTrue("SDK setup failed", ready.get());
        // the app's start logs in on this FunTV device too, handing the SDK its own login callback:
        // let that login end before the screen's caller hands its own
        waitFor(() -> ((AtomicBoolean) ReflectionHelpers.getField(tv.fun.orange.LoginHepler.INSTANCE, "loginHandled")).get());

        // Failure and cancel record nothing, so loggedIn stays null on those paths;
        // phoneLoginSucceedsAndCloses checks for that.
        FunSdkHelper.getInstance().funUserLogin(new IFunLoginCallback() {
            @Override
            public void onLoginSuccess(GameAccount account) {
                loggedIn.set(account);
            }

            @Override
            public void onLoginFailed(int errCode, String msg) {
            }

            @Override
            public void onLoginCancel(int errCode) {
            }
        }, false);
        // funUserLogin starts the screen through the application, so the test takes the started
        // intent from the shadow application and builds the activity from it itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        activity = controller.get();
        // Runs whatever the new screen posted to the main thread during setup, before a test
        // touches its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void forgetPlatform() throws Exception {
        // Cleared again so the next test's setup starts from the same static state.
        ReflectionHelpers.setStaticField(Utils.class, "sFuntvChecked", false);
        // the app's start logged in on this FunTV device too
        tv.fun.orange.LoginHeplerTest.endLogin();
    }

    /** Phone login: a phone and password sent to the server log the user in and close the screen. */
    @Test
    public void phoneLoginSucceedsAndCloses() throws Exception {
        // Each of the three buttons must have text before the tests rely on clicking them.
        for (int id : new int[] {R.id.login, R.id.register, R.id.pwd_forget}) {
            assertFalse("a button shows no word", ((TextView) activity.findViewById(id)).getText().toString().isEmpty());
        }
        ((EditText) activity.findViewById(R.id.edittext_username)).setText("13800001234");
        ((EditText) activity.findViewById(R.id.edittext_password)).setText("secret1");
        activity.findViewById(R.id.login).performClick();
        // The reply is handled on the main thread only when waitFor idles it; handling the reply
        // is what finishes the activity.
        waitFor(() -> activity.isFinishing());
        assertTrue("login screen not closed", activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue("caller not told of the login", loggedIn.get() != null);
        assertEquals("G1", loggedIn.get().getGameLoginId());
    }

    /** Register: the login screen's entry opens the register screen; a phone typed on its keypad is checked, a code sent, and code and password register it, back at login with the phone filled in. */
    @Test
    public void registerFromLoginScreen() throws Exception {
        activity.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] keys = {R.id.digital_0, R.id.digital_1, R.id.digital_2, R.id.digital_3, R.id.digital_4,
                R.id.digital_5, R.id.digital_6, R.id.digital_7, R.id.digital_8, R.id.digital_9};
        for (char c : "13900001234".toCharArray()) {
            // keys is indexed by digit value: for c = '3', c - '0' gives 3, which holds
            // R.id.digital_3, so the number is typed one key at a time.
            activity.findViewById(keys[c - '0']).performClick();
        }
        // After typing, the screen sends a state check for the phone. The test waits until that
        // request is recorded, then sleeps and idles so the reply reaches the main thread before
        // the button text is read.
        waitFor(() -> sent("/app/v1/phone/state"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.label_get_verifycode), ((android.widget.Button) activity.findViewById(R.id.button_1)).getText().toString());
        // The button first asks for a code; once the code request is sent, the same button changes
        // to the register label.
        activity.findViewById(R.id.button_1).performClick(); // get the code
        waitFor(() -> sent("/app/v1/phone/funcode"));
        assertTrue(sent("/app/v1/phone/funcode"));
        assertEquals(activity.getString(R.string.label_register), ((android.widget.Button) activity.findViewById(R.id.button_1)).getText().toString());
        ((EditText) activity.findViewById(R.id.edittext_1)).setText("4321");
        ((EditText) activity.findViewById(R.id.edittext_2)).setText("secret1");
        activity.findViewById(R.id.button_1).performClick();
        // Registering brings back the login layout, so the username field exists again; polling
        // for it waits for that return.
        waitFor(() -> activity.findViewById(R.id.edittext_username) != null);
        assertTrue(sent("/app/v1/phone/register"));
        assertEquals("13900001234", ((EditText) activity.findViewById(R.id.edittext_username)).getText().toString());
    }

    /** Forgot password: the screen the system makes again keeps its kind and the phone typed at login. */
    @Test
    public void aRecreatedFindPasswordScreenKeepsItsKindAndPhone() throws Exception {
        ((EditText) activity.findViewById(R.id.edittext_username)).setText("13800001234");
        activity.findViewById(R.id.pwd_forget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() saves state, destroys the activity and builds it again, as the system does on
        // a configuration change. The title and phone must come back from saved state, since the
        // test does not set them again.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View register = null;
        // register stays null if no RegisterFragment was restored, and the asserts below would
        // then throw.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) register = f.getView();
        }
        assertEquals(activity.getString(R.string.label_find_pwd),
                ((TextView) register.findViewById(R.id.setting_title)).getText().toString());
        assertEquals("13800001234", ((EditText) register.findViewById(R.id.edittext_1)).getText().toString());
    }

    /** A phone the server knows as registered gets the registered tip and no code is sent for it. */
    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        // Switches the stub to the registered folder and clears the request log, so sent() sees
        // only this test's traffic.
        StubServer.serve(new File("src/test/resources/stubdata/account/registered"));
        StubServer.clearRequests();
        activity.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edittext_1)).setText("13900001234");
        // The tip becomes visible only once the state reply has been handled on the main thread.
        waitFor(() -> activity.findViewById(R.id.edittext_1_tips).getVisibility() == android.view.View.VISIBLE);
        assertTrue(sent("/app/v1/phone/state"));
        assertEquals(activity.getString(R.string.tips_phone_registered),
                ((TextView) activity.findViewById(R.id.edittext_1_tips)).getText().toString());
        // Clicking still goes through, but it shows the tip as a toast instead of asking for a
        // code.
        activity.findViewById(R.id.button_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tips_phone_registered).substring(1), ShadowToast.getTextOfLatestToast());
        // The pause leaves time for a code request to be recorded, so its absence below is
        // meaningful.
        Thread.sleep(200);
        assertFalse(sent("/app/v1/phone/funcode"));
    }

    /** The check reply for a phone that has since lost a digit leaves it invalid: a toast, and no code is sent. */
    @Test
    public void aLateCheckReplyLeavesAnEditedPhoneInvalid() throws Exception {
        StubServer.clearRequests();
        activity.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = activity.findViewById(R.id.edittext_1);
        phone.setText("13900001234");
        // Sleeps without idling the looper, for up to 500 × 20 ms = 10 s, so the state reply stays
        // queued on the main thread.
        for (int i = 0; i < 500 && !sent("/app/v1/phone/state"); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(500); // the reply waits on the main thread, which has not run it yet
        // Drops the last digit while the reply for the eleven-digit number is still pending. The
        // idle below delivers that reply, which must not make the ten-digit text valid.
        phone.setText("1390000123");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tips_phone_invalid), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertFalse(sent("/app/v1/phone/funcode"));
    }

    /** The SDK's login options: the visitor button logs in as the device's visitor account. */
    @Test
    public void loginOptionsVisitorLogsIn() throws Exception {
        final AtomicReference<GameAccount> visitor = new AtomicReference<>();
        FunSdkHelper.getInstance().funShowLoginOptions(activity, new IFunLoginCallback() {
            @Override
            public void onLoginSuccess(GameAccount account) {
                visitor.set(account);
            }

            @Override
            public void onLoginFailed(int errCode, String msg) {
            }

            @Override
            public void onLoginCancel(int errCode) {
            }
        });
        // The options dialog is shown synchronously, so getLatestDialog finds it without idling.
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(options), options instanceof LoginEntryDialog);
        assertEquals(activity.getString(R.string.login_option_visitor),
                ((TextView) options.findViewById(R.id.dialog_btn_confirm2)).getText().toString());
        // The click dismisses the dialog at once, while the visitor login result arrives later
        // through the callback.
        options.findViewById(R.id.dialog_btn_confirm2).performClick();
        assertFalse(options.isShowing());
        waitFor(() -> visitor.get() != null);
        assertTrue("no visitor login", visitor.get() != null);
    }

    /** A phone number of the wrong length is refused on the device: a toast, no request. */
    @Test
    public void shortPhoneIsRefusedLocally() throws Exception {
        ((EditText) activity.findViewById(R.id.edittext_username)).setText("1380");
        ((EditText) activity.findViewById(R.id.edittext_password)).setText("secret1");
        // Four digits fail the local length check, so the screen stays open and only a toast
        // appears.
        activity.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_invalid_login_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** SDK pay screen: a logged-in account's order opens the pay QR code (unpaid), MENU its agreement, BACK a confirm that cancels the order. */
    @Test
    public void payOrderShowsQrCodeAndStaysUnpaid() throws Exception {
        // The app's own start logs in as visitor meanwhile; let it finish, then the phone login
        // gets its own account from the server.
        waitFor(() -> sent("/app/v1/account/login"));
        waitFor(() -> FunSdkHelper.getInstance().funGetDefAccount() != null);
        // Waits for the start-up login's account and a further 300 ms, so its replies are done
        // before the stub switches to the phone folder.
        Thread.sleep(300);
        StubServer.serve(new File("src/test/resources/stubdata/account/phone"));
        ((EditText) activity.findViewById(R.id.edittext_username)).setText("13800001234");
        ((EditText) activity.findViewById(R.id.edittext_password)).setText("secret1");
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> activity.isFinishing());
        final AtomicBoolean paid = new AtomicBoolean();
        final AtomicBoolean ordered = new AtomicBoolean();
        final AtomicBoolean cancelled = new AtomicBoolean();
        PayOrderData order = new PayOrderData("13800001234", "AO1", "1", "6",
                "Month", "c1", "1", "s1", "server");
        FunSdkHelper.getInstance().funPayOrder(order, new IFunPayOrderCallback() {
            @Override
            public void onPayOrderSuccess(String extra) {
                ordered.set(true);
            }

            @Override
            public void onPayOrderFailed(int errCode, String errMsg) {
            }

            @Override
            public void onPayOrderCancel(int errCode) {
                cancelled.set(true);
            }
        }, new IFunPayResultCallback() {
            @Override
            public void onPaySuccess(String extra) {
                paid.set(true);
            }

            @Override
            public void onPayFailed(int errCode, String errMsg) {
            }
        });
        // funPayOrder starts BaseActivity with op set to pay; the test builds the pay screen from
        // that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("pay", intent.getStringExtra("op"));
        BaseActivity pay = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        ImageView qr = pay.findViewById(R.id.pay_qrcode);
        waitFor(() -> qr.getDrawable() != null);
        assertTrue("no pay QR code", qr.getDrawable() != null);
        // Checked after the QR image appears; paid must stay false because nothing completes the
        // payment.
        assertTrue(ordered.get());
        assertFalse(paid.get());

        // MENU shows the pay agreement; BACK asks before leaving, and leaving cancels the order
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(agreement), agreement instanceof PayAgreementDialog);
        assertTrue(((TextView) agreement.findViewById(R.id.agreement_text)).getText().length() > 0);
        agreement.dismiss();
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(exit), exit instanceof ComfirmDialog);
        assertFalse(pay.isFinishing());
        // The asserts follow the click with no idle, so finishing and the cancel callback happen
        // synchronously inside the click.
        exit.findViewById(R.id.dialog_btn_confirm).performClick();
        assertTrue(pay.isFinishing());
        assertTrue("order not cancelled", cancelled.get());
        assertFalse(paid.get());
    }
}
