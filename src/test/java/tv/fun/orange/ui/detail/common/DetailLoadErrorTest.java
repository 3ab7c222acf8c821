package tv.fun.orange.ui.detail.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.asked;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.clickIntent;
import static tv.fun.orange.ui.detail.common.CommonPlayActivityTest.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.TestWaits;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;

/**
 * The detail page when its detail cannot be shown: the user leaves the loading bar and the page
 * tells why (sold out, an answer it could not read, or no answer) and offers to go back or reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DetailLoadErrorTest {

    @Before
    public void setUp() {
        // a bar an earlier screen left showing would swallow this page's own
        TestWaits.clearLoadingBar();
    }

    @Test
    public void aFailedDetailShowsWhyWhenTheLoadingBarIsLeft() throws Exception {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // retCode 404: the title is sold out; the button goes back
        CommonPlayActivity page = failedPage("soldout");
        assertEquals(page.getString(R.string.sold_out), text(page, R.id.no_data_title));
        assertEquals(page.getString(R.string.return_back), text(page, R.id.reload));
        // an answer that is no detail: the network intercepted it
        page = failedPage("badjson");
        assertEquals(page.getString(R.string.net_intercept), text(page, R.id.no_data_title));
        // no answer at all (404): connection timed out; reload asks again
        page = failedPage("unpaid/vip-api.example");
        assertEquals(page.getString(R.string.connecttimeout), text(page, R.id.no_data_title));
        assertEquals(page.getString(R.string.reloaddata), text(page, R.id.reload));
        StubServer.clearRequests();
        page.findViewById(R.id.reload).performClick();
        waitFor(() -> asked("/media/detail/v2"));
        assertEquals(true, asked("/media/detail/v2"));
    }

    /** The loading bar that the page opens over itself is the bare loading view, with no title strip above it. */
    @Test
    public void theLoadingBarShowsNoTitleStrip() throws Exception {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        Robolectric.buildActivity(CommonPlayActivity.class, clickIntent("mplay", "m100")).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadingBar.class, loading.getClass().getEnclosingClass());
        View title = loading.getWindow().getDecorView().findViewById(android.R.id.title);
        assertTrue("a title strip shows above the loading view",
                title == null || title.getVisibility() != View.VISIBLE || title.getHeight() == 0);
        loading.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CommonPlayActivity failedPage(String folder) throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/detail/" + folder));
        StubServer.clearRequests();
        ActivityController<CommonPlayActivity> c =
                Robolectric.buildActivity(CommonPlayActivity.class, clickIntent("mplay", "m100")).setup();
        java.lang.reflect.Field f = CommonPlayActivity.class.getDeclaredField("detailLoader");
        f.setAccessible(true);
        waitFor(() -> {
            try {
                JsonLoader loader = (JsonLoader) f.get(c.get());
                return asked("/media/detail/v2") && loader != null && !loader.isRunning();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull("no loading bar", loading);
        loading.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static String text(CommonPlayActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
