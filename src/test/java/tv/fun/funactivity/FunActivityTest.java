package tv.fun.funactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.utils.ActivityDBHelper;

@RunWith(RobolectricTestRunner.class)
public class FunActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
    }

    @Test
    public void loggedInHomeStoresTheServerActivityUntilItsShowsAreUsedUp() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FunActivity sdk = FunActivity.getInstance();
        sdk.registActivityInfoReceiver(home);
        sdk.setAccountidAndToken("a1", "t1");
        sdk.checkActivityInfo();
        ProductActivityBean bean = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (bean = ActivityDBHelper.INSTANCE.getOneActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        sdk.unregistActivityInfoReceiver();
        assertNotNull(bean);
        assertEquals("Gift", bean.getName());

        // shown as many times as allowed: no longer chosen
        bean.setAlreadyDisplayTimes(3);
        ActivityDBHelper.INSTANCE.saveData(bean);
        assertNull(ActivityDBHelper.INSTANCE.getOneActivity());
    }
}
