/*
 * Checks that a "star" MediaExtend item opens ActorActivity for its actor id, and that the page
 * shows the actor's name and films from the browse data. It also checks that every actor request
 * carries the common "&mac=" parameter at most once, and that picking a film starts
 * CommonPlayActivity. setUp serves the data, clears the request log and puts this test's
 * Application into GlobalApplication before the click.
 */
package tv.fun.orange.ui.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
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
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class ActorActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // Cleared so the "&mac=" scan sees only this test's actor requests.
        StubServer.clearRequests();
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void starItemShowsTheActorAndHisFilmsAndAFilmOpensIt() throws Exception {
        MediaExtend star = new MediaExtend();
        star.setAction_template("star");
        // The actor id the click hands on to the page, which asks for that actor's data.
        star.setActor_id(7);
        MediaClickHelper.doMediaClick(RuntimeEnvironment.getApplication(), star);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActorActivity.class.getName(), intent.getComponent().getClassName());

        ActorActivity activity = Robolectric.buildActivity(ActorActivity.class, intent).setup().get();
        RecyclerView films = activity.findViewById(R.id.actor_films);
        TextView name = activity.findViewById(R.id.actor_name);
        // The name and the film adapter arrive separately, so the wait covers both.
        waitFor(100, () -> films.getAdapter() != null && name.getText().length() > 0);
        assertEquals("Actor Seven", name.getText().toString());
        assertTrue("the films were not shown", films.getAdapter() != null);
        assertEquals(2, films.getAdapter().getItemCount());
        // the common parameters go once on each request
        for (String[] r : StubServer.requests()) {
            if (r[1].contains("/youku/actor/")) {
                // When "&mac=" appears zero times or once, indexOf and lastIndexOf are equal (-1
                // and -1 for none); a repeat makes them differ, and the URL is the failure
                // message.
                assertEquals(r[1], r[1].indexOf("&mac="), r[1].lastIndexOf("&mac="));
            }
        }

        // Calls the page's item handler directly for position 1, which in the served film list is
        // the film with id "902".
        activity.onItemClick(null, null, 1);
        Intent film = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonPlayActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("902", film.getStringExtra("intent_id"));
    }
}
