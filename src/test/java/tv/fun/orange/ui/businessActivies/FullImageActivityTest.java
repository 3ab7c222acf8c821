/*
 * Checks that EntryManager.handleAction turns a "graphic" action into a FullImageActivity start
 * only when its qrType is "3", and that the screen stays open when given the image URL. graphic()
 * builds the action data both tests pass in. The started Intent is read from this test's
 * Application, which the @Before installs in GlobalApplication.
 */
package tv.fun.orange.ui.businessActivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.fun.orange.R;
import tv.fun.orange.bean.ActionResultBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.widget.EntryManager;

/** A "graphic" activity entry opens the full-screen image; only QR type 3 does. */
@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {

    /**
     * Runs before each test so the entry code starts activities on the Application whose
     * started-activity queue the test reads.
     */
    @Before
    public void useThisTestsApplication() {
        // Robolectric makes a new Application per test while GlobalApplication keeps the first.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * The action params are a JSON string holding qrType and imgUrl; only qrType changes between
     * tests.
     */
    private static ActionResultBean.ActionResultData graphic(String qrType) {
        ActionResultBean.ActionResultData data = new ActionResultBean.ActionResultData();
        data.setActionType(EntryManager.GRAPHIC);
        data.setActionParams("{\"qrType\":\"" + qrType + "\",\"imgUrl\":\"http://content.example/img/card.png\"}");
        return data;
    }

    @Test
    public void graphicEntryOpensTheFullImage() {
        Application app = RuntimeEnvironment.getApplication();
        EntryManager.getInstance().handleAction(graphic("3"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        // The image address from the params is passed on as the "graphic_img_url" extra.
        assertEquals("http://content.example/img/card.png", intent.getStringExtra("graphic_img_url"));

        FullImageActivity screen = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        // Given the image URL, the screen stays open after setup and has its full-image view.
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.full_img));
    }

    @Test
    public void otherQrTypesOpenNothing() {
        EntryManager.getInstance().handleAction(graphic("1"));
        // With qrType "1" nothing is started, so the popped Intent is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
