package tv.fun.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.internal.UserAccountHelper;
import com.obrilor.sdk.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StubServer;
import tv.fun.orange.event.LoginEvent;

@RunWith(RobolectricTestRunner.class)
public class LoginHeplerTest {
    private volatile LoginEvent event;

    @Subscribe
    public void onLogin(LoginEvent e) {
        event = e;
    }

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/account"));
        StubServer.clearRequests();
        // Each test is a fresh start of the app: forget the platform answer cached by an earlier one.
        ReflectionHelpers.setStaticField(Utils.class, "sFuntvChecked", false);
        // the SDK's account list is cached in memory, while the settings it mirrors are new in each
        // test: an earlier test's list would hide the visitor account this start saves
        ReflectionHelpers.setField(UserAccountHelper.INSTANCE, "mAccounts", null);
        ReflectionHelpers.setField(UserAccountHelper.INSTANCE, "mAccountNames", null);
        ReflectionHelpers.setField(UserAccountHelper.INSTANCE, "macAccountId", null);
        ReflectionHelpers.setField(UserAccountHelper.INSTANCE, "macAccountToken", null);
        forgetLogin();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        ReflectionHelpers.setStaticField(Utils.class, "sFuntvChecked", false);
        endLogin();
    }

    /**
     * Lets the account SDK's requests that a start's login left running end (they run one after
     * another on AsyncTask's serial executor: one that ended in a later test would log that test
     * in, without its own start asking), then forgets the login, whose kept state would make every
     * later start log in again in the background. For the tests that start on a FunTV device.
     */
    public static void endLogin() throws Exception {
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        waitFor(0, () -> ReflectionHelpers.getField(serial, "mActive") == null);
        forgetLogin();
    }

    /**
     * LoginHepler is a process-wide singleton that logs in once only: forget an earlier test's
     * login (its start's own login has only just been handed to a background thread).
     */
    private static void forgetLogin() {
        ReflectionHelpers.setField(LoginHepler.INSTANCE, "funInitialized", false);
        ReflectionHelpers.setField(LoginHepler.INSTANCE, "funLoggedIn", false);
        ReflectionHelpers.setField(LoginHepler.INSTANCE, "funAccount", null);
        ReflectionHelpers.setField(LoginHepler.INSTANCE, "loginHandled", new java.util.concurrent.atomic.AtomicBoolean(false));
    }

    private static boolean sent(String path) {
        for (String[] r : StubServer.requests()) {
            if (String.join(" ", r).contains(path)) return true;
        }
        return false;
    }

    private static void installFunTvPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "tv.fun.settings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Login helper: on a FunTV device the app's start sets the SDK up and logs in as visitor. */
    @Test
    public void appStartLogsInAsVisitorOnFunTv() throws Exception {
        installFunTvPackage();
        waitFor(0, () -> event != null);
        assertNotNull("no login event", event);
        assertTrue(event.loginSuccess());
        assertTrue(sent("/app/v1/key"));
        assertTrue(sent("/app/v1/account/login"));
    }

    /** On FunTV a setup whose key request the server does not answer fails with -1000. */
    @Test
    public void setupFailsWhenTheKeyRequestGetsNoReply() throws Exception {
        installFunTvPackage();
        StubServer.serve(new File("src/test/resources/stubdata/account/none")); // serves nothing
        final AtomicInteger code = new AtomicInteger();
        FunSdkHelper.getInstance().funInit(RuntimeEnvironment.getApplication(), new IFunInitCallback() {
            @Override
            public void onInitSuccess(String guid) {
                code.set(1);
            }

            @Override
            public void onInitFailed(int errCode, String msg) {
                code.set(errCode);
            }
        });
        waitFor(0, () -> code.get() != 0);
        assertTrue(sent("/app/v1/key"));
        assertEquals(-1000, code.get());
    }

    /** Off the FunTV platform the SDK setup fails with -1007 and asks the server nothing. */
    @Test
    public void setupFailsOffFunTvPlatform() throws Exception {
        final AtomicInteger code = new AtomicInteger();
        FunSdkHelper.getInstance().funInit(RuntimeEnvironment.getApplication(), new IFunInitCallback() {
            @Override
            public void onInitSuccess(String guid) {
                code.set(1);
            }

            @Override
            public void onInitFailed(int errCode, String msg) {
                code.set(errCode);
            }
        });
        waitFor(0, () -> code.get() != 0);
        assertEquals(-1007, code.get());
        assertFalse(sent("/app/v1/key"));
    }
}
