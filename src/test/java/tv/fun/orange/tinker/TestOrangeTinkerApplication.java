package tv.fun.orange.tinker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

/**
 * Robolectric starts this in place of the manifest's OrangeTinkerApplication (its test application:
 * "Test" + the class name, in the same package), in the start and in every test. It sets the host up
 * as a device is before the real application starts: a device gives an installed package its signing
 * certificate, which Robolectric's package manager leaves out.
 */
public class TestOrangeTinkerApplication extends OrangeTinkerApplication {

    @Override
    protected void attachBaseContext(Context base) {
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).signatures =
                new Signature[]{new Signature("30820102")};
        super.attachBaseContext(base);
    }
}
