package tv.fun.orange.tinker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import tv.fun.orange.common.GlobalApplication;

/**
 * Robolectric starts this in place of the manifest's OrangeTinkerApplication (its test application:
 * "Test" + the class name, in the same package), in the start and in every test. It sets the host up
 * as a device is before the real application starts: a device gives an installed package its signing
 * certificate, which Robolectric's package manager leaves out; and each test, a new start here, reads
 * its own screen's size, which the app keeps from its first start (a device's screen keeps it).
 */
public class TestOrangeTinkerApplication extends OrangeTinkerApplication {

    @Override
    protected void attachBaseContext(Context base) {
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).signatures =
                new Signature[]{new Signature("30820102")};
        GlobalApplication.screenWidth = base.getResources().getDisplayMetrics().widthPixels;
        GlobalApplication.screenHeight = base.getResources().getDisplayMetrics().heightPixels;
        super.attachBaseContext(base);
    }
}
