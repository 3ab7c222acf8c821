/*
 * Robolectric test of SilentInstallClient: the shadow application binds the install intent to an
 * in-process stub service, so the test can follow the client from its first bind, through a
 * successful install, to a failed remote call and a rebind.
 */
package com.belsato.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.tv.icntv.aidl.ISilentInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The silent install client binds the vendor's install service and hands it the apk path. */
@RunWith(RobolectricTestRunner.class)
public class SilentInstallClientTest {

    @Test
    public void installsThroughTheBoundServiceAndRebindsAfterAFailedCall() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> installed = new ArrayList<>();
        // Stub service: a path ending in broken.apk throws RemoteException, as a dead service
        // would, and any other path is recorded and reported as installed.
        ISilentInstall.Stub vendor = new ISilentInstall.Stub() {
            @Override
            public boolean installApk(String path) throws RemoteException {
                if (path.endsWith("broken.apk")) {
                    throw new RemoteException("install service died");
                }
                installed.add(path);
                return true;
            }
        };
        Intent bind = new Intent("com.ysten.action.silent_installex").setPackage("com.tv.icntv");
        // Robolectric resolves a bind for exactly this action and package to the stub binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.tv.icntv", "com.tv.icntv.SilentInstallService"), vendor);

        SilentInstallClient client = SilentInstallClient.getInstance(app);
        // A null context yields no client instead of an exception.
        assertEquals(null, SilentInstallClient.getInstance(null));
        // The first call only starts the bind: the service is not connected yet.
        assertFalse(client.installApk("/sdcard/tempapk/a.apk"));
        // Idling delivers the connection callback that the bind queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.installApk("/sdcard/tempapk/a.apk"));
        // The stub saw one install, with the path unchanged.
        assertEquals(Arrays.asList("/sdcard/tempapk/a.apk"), installed);

        // A failed call drops the service; the next call binds again and fails until it is back.
        assertFalse(client.installApk("/sdcard/tempapk/broken.apk"));
        // This call only starts the new bind, so it returns false without reaching the service.
        assertFalse(client.installApk("/sdcard/tempapk/b.apk"));
        // Idling again delivers the new connection, so the retry below reaches the stub.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.installApk("/sdcard/tempapk/b.apk"));
        // broken.apk is absent because the stub threw before recording it, and the first b.apk
        // call never reached the stub.
        assertEquals(Arrays.asList("/sdcard/tempapk/a.apk", "/sdcard/tempapk/b.apk"), installed);
    }
}
