/*
 * Exercises SignActivity against the browse data served by StubServer. The first test opens the
 * page through EntryManager.openSign, waits for the sign info, then opens the code dialog and the
 * rules dialog. The second starts the page directly and runs a prize draw. Dialogs are read
 * through ShadowDialog.getLatestDialog, so each dialog check has to follow the click that opened
 * it, before another dialog appears. waitFor polls because the page's data arrives asynchronously.
 */
package tv.fun.orange.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.widget.EntryManager;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signPageShowsTheSignInfoTheUsersCodeAndTheRules() throws Exception {
        // openSign only starts an Intent, which is popped below and used to build the activity.
        EntryManager.getInstance().openSign(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        TextView info = activity.findViewById(R.id.sign_info_text);
        // waitFor returns whether the condition came true, so a timeout fails here with the
        // message instead of at a later assertion.
        assertTrue("no sign info", waitFor(100, () -> "Sign in today".contentEquals(info.getText())));

        // the code is asked for the sign id that the info gave
        activity.findViewById(R.id.sign_get_code_btn).performClick();
        // The code arrives from a request, so the dialog appears only after it is answered.
        assertTrue("no code dialog", waitFor(100, () -> ShadowDialog.getLatestDialog() != null));
        TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.sign_code_data);
        assertEquals("CODE42", code.getText().toString());
        boolean asked = false;
        // The sign id 3 comes from the info answer; the trailing "&" keeps an id such as 30 from
        // matching.
        for (String[] r : StubServer.requests()) asked |= r[1].contains("get_sign_code?sign_id=3&");
        assertTrue(asked);

        activity.findViewById(R.id.sign_rule_btn).performClick();
        // The rules dialog opens during the click, so it is read without waiting.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("The sign rules", ((TextView) rules.findViewById(R.id.sign_rule_aword)).getText().toString());
    }

    @Test
    public void aWonDrawShowsThePrizesNameAndPicture() throws Exception {
        // Built without openSign's Intent; the page loads its sign info the same way.
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.sign_info_text);
        assertTrue("no sign info", waitFor(100, () -> "Sign in today".contentEquals(info.getText())));

        activity.findViewById(R.id.sign_extract_prize_btn).performClick();
        Dialog draw = ShadowDialog.getLatestDialog();
        ((ViewGroup) draw.findViewById(R.id.extract_layout)).getChildAt(0).performClick();
        TextView won = draw.findViewById(R.id.win_prize_aword);
        ImageView picture = draw.findViewById(R.id.prize_icon);
        // The image state tag is an Object, so the constant is boxed to compare with equals; the
        // picture is checked only after the load reports success.
        waitFor(() -> Integer.valueOf(GlideImageLoader.IMAGE_LOAD_SUCCESS).equals(picture.getTag(R.id.tag_image_state)));
        assertEquals("You won A tea cup", won.getText().toString());
        assertEquals(GlideImageLoader.IMAGE_LOAD_SUCCESS, picture.getTag(R.id.tag_image_state));
        assertNotNull(picture.getDrawable());
    }
}
