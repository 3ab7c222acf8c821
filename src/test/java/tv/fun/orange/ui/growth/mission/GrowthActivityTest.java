/*
 * Exercises the growth screen, opened on its exchange tab, against the stub server fed from the
 * growth stub data. Each test starts the activity through start and waits for the server's answers
 * to fill the lists. It then checks what is shown or which requests its clicks sent. The stub
 * server's request log is shared by every test, so a test clears it just before the action whose
 * requests it counts.
 */
package tv.fun.orange.ui.growth.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Application;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GrowthActivityTest {

    @Before
    public void setUp() throws Exception {
        // Serving before the activity starts means its first loads already get the stub replies.
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        wakeEventBus();
    }

    /**
     * Goes through GrowthActivity.start so the test uses the intent the app itself builds, takes
     * that intent back from the shadow application, and runs the activity through setup (create,
     * start, resume).
     */
    private static GrowthActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        GrowthActivity.start(app, GrowthActivity.TAB_EXCHANGE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GrowthActivity.class, intent).setup().get();
    }

    /**
     * Counts logged requests whose second field contains the path as a substring. A bare path
     * therefore also counts calls with any query, while a full query counts only requests carrying
     * exactly that part.
     */
    private static int requests(String path) {
        int n = 0;
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) n++;
        }
        return n;
    }

    @Test
    public void showsTheMissionsAndCommoditiesFromTheServer() throws Exception {
        GrowthActivity activity = start();
        final RecyclerView missions = activity.findViewById(R.id.growth_mission_list);
        final RecyclerView exchanges = activity.findViewById(R.id.growth_exchange_list);
        final TextView user = activity.findViewById(R.id.growth_user_info);
        // what an earlier screen left in the growth data shows first; the server's answer follows
        waitFor(() -> exchanges.getAdapter().getItemCount() > 0 && user.getText().toString().contains("Sprout"));
        assertEquals(2, missions.getAdapter().getItemCount());
        assertEquals(3, exchanges.getAdapter().getItemCount());
        assertTrue(user.getText().toString(), user.getText().toString().contains("Sprout"));
    }

    @Test
    public void onlyAnAffordableCommodityWithUsesLeftIsBought() throws Exception {
        final GrowthActivity activity = start();
        final RecyclerView exchanges = activity.findViewById(R.id.growth_exchange_list);
        waitFor(() -> exchanges.getChildCount() == 3);
        assertEquals(3, exchanges.getChildCount());
        // Clearing here keeps the loading requests out of the counts below.
        StubServer.clearRequests();
        exchanges.getChildAt(2).performClick();   // no uses left
        exchanges.getChildAt(1).performClick();   // more points than the user has
        // A request that must not happen gives nothing to wait for, so a fixed pause lets any call
        // started by the two clicks reach the server before the zero is checked.
        Thread.sleep(300);
        assertEquals(0, requests("/api/growth/usePoints"));
        exchanges.getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ExchangeRecordDialog") != null);
        // The full query pins both the app type and the first row's commodity id from the stub
        // data.
        assertEquals(1, requests("/api/growth/usePoints?appType=orange&commodityId=7"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ExchangeRecordDialog"));
    }

    @Test
    public void signInMissionSignsInAndThePointsRecordListsWhatWasEarned() throws Exception {
        GrowthActivity activity = start();
        final RecyclerView missions = activity.findViewById(R.id.growth_mission_list);
        final RecyclerView points = activity.findViewById(R.id.growth_points_list);
        waitFor(() -> missions.getChildCount() == 2);
        StubServer.clearRequests();
        missions.getChildAt(0).performClick();   // sign in
        // The points record counts as refreshed once a row name contains the text the stub's
        // sign-in reply adds.
        waitFor(() -> requests("/api/growth/signIn?") > 0 && pointNames(points).contains("3 days"));
        assertEquals(1, requests("/api/growth/signIn?"));
        assertTrue(pointNames(points), pointNames(points).contains("3 days"));
    }

    /**
     * Joins the name of each attached row, each followed by '|', so an empty list gives an empty
     * string.
     */
    private static String pointNames(RecyclerView points) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < points.getChildCount(); i++) {
            names.append(((TextView) points.getChildAt(i).findViewById(R.id.orange_points_name)).getText()).append('|');
        }
        return names.toString();
    }
}
