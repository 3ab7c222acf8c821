/*
 * Checks that a "viprecord" media click opens OrderListActivity. Once the order answer is served
 * from the browse stub data, the page lists two orders, the second named "VIP year", and the
 * empty-state view stays hidden.
 */
package tv.fun.orange.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() {
        // Requests from the app during this test are answered from the files under the browse stub
        // directory.
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void vipRecordItemListsTheAccountsOrders() throws Exception {
        // A bare activity acts as the caller, so the intent the click starts can be read from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend entry = new MediaExtend();
        entry.setAction_template("viprecord");
        // Only the action template is set: the viprecord entry needs no media id or url to pick
        // its screen.
        MediaClickHelper.doMediaClick(caller, entry);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());

        // The page is built from the captured intent, so it gets the same extras the click put in.
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.order_list);
        // The orders arrive asynchronously, so the test waits until the first row has been added
        // before counting rows.
        waitFor(100, () -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
        assertEquals("VIP year", ((TextView) list.getChildAt(1).findViewById(R.id.order_name)).getText().toString());
        // With orders present, the empty-state view must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.order_empty).getVisibility());
    }
}
