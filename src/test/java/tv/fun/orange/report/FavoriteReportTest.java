/*
 * Checks that adding an anchor favourite through HandleDbManager starts StatisticService with an
 * orange_collect report. The report's values carry the content id, the collect type and the
 * favourite click way.
 */
package tv.fun.orange.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Intent;

import com.obrilor.statistic.StatisticService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import tv.fun.orange.db.FavoriteDao;
import tv.fun.orange.db.HandleDbManager;

/** The report a followed anchor sends through the statistic service. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteReportTest {

    @Test
    public void followingAnAnchorReportsItToTheStatisticService() {
        // Drops services started earlier, so the loop below sees only what addFavorite starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        HandleDbManager.getInstance().addFavorite("a42", FavoriteDao.TEMPLATE_ANCHOR, "Anchor", "http://core.example/orange/still.png", "detail");

        Intent sent = null;
        // Drains the started-service queue; when several intents carry func orange_collect, the
        // last one is kept.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("orange_collect".equals(i.getStringExtra("func"))) {
                sent = i;
            }
        }
        assertNotNull("no collect report started", sent);
        assertEquals(StatisticService.class.getName(), sent.getComponent().getClassName());
        // The report's fields travel as a ContentValues parcelable extra named values.
        ContentValues values = sent.getParcelableExtra("values");
        assertEquals("a42", values.getAsString("content_id"));
        assertEquals("detail", values.getAsString("collect_type"));
        assertEquals(ReportData.CLICK_WAY_FAVORITE, values.getAsString("opera_way"));
    }
}
