/*
 * Builds an AnchorGuessDialog with two anchors on a plain caller activity and checks what each of
 * its buttons starts. The yes button's launch intent is fed to FollowAnchorActivity to check that
 * both anchors are listed. The no button must start nothing. The caller is rebuilt before each
 * test, so the intents recorded on its shadow belong to that test alone.
 */
package tv.fun.orange.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.dialog.AnchorGuessDialog;

@RunWith(RobolectricTestRunner.class)
public class FollowAnchorActivityTest {

    /**
     * The dialog's launches are recorded on this activity's shadow and read back with
     * getNextStartedActivity.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates anchors named "Anchor A" and "Anchor B". substring(7) takes the letter after "Anchor
     * ", so the ids are "A" and "B".
     */
    private AnchorGuessDialog dialogWithTwoAnchors() {
        ArrayList<AnchorUpdateObject.Data> anchors = new ArrayList<>();
        for (String name : new String[]{"Anchor A", "Anchor B"}) {
            AnchorUpdateObject.Data anchor = new AnchorUpdateObject.Data();
            anchor.setAnchor_id(name.substring(7));
            anchor.setName(name);
            anchors.add(anchor);
        }
        AnchorGuessDialog dialog = new AnchorGuessDialog(caller);
        dialog.setAnchorList(anchors);
        return dialog;
    }

    @Test
    public void anchorGuessYesListsTheAnchorsToFollow() {
        AnchorGuessDialog dialog = dialogWithTwoAnchors();
        // The label of the yes button must read "See the anchors".
        assertEquals("See the anchors", ((TextView) dialog.findViewById(R.id.anchor_guess_app_yes)).getText().toString());
        dialog.findViewById(R.id.anchor_guess_app_yes).performClick();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(FollowAnchorActivity.class.getName(), intent.getComponent().getClassName());

        // Opening the page with the recorded intent is what carries the dialog's two anchors into
        // the list.
        FollowAnchorActivity activity = Robolectric.buildActivity(FollowAnchorActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.follow_anchor_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // With two anchors listed, the empty view stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.follow_anchor_empty).getVisibility());
    }

    @Test
    public void anchorGuessNoOpensNothing() {
        AnchorGuessDialog dialog = dialogWithTwoAnchors();
        dialog.findViewById(R.id.anchor_guess_app_no).performClick();
        // Null means the no button started no activity on the caller.
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
