package tv.fun.orange.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.fun.orange.common.utils.DeviceUtil2;

/** The player's play-time and drag reports carry what the player recorded during the play. */
@RunWith(RobolectricTestRunner.class)
public class PlayReportTest {

    @Test
    public void playTimeReportTellsThePlayTypeAndWhyThePlayBroke() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ReportHelper helper = ReportUtil.createDefaultSession();
        PlayInfo play = new PlayInfo();
        // As AbsPlayerFrameLayout does: the play type on start (2 for a vod), the break reason on a failed first buffer.
        play.setPlayerType("2");
        helper.getPlayReportData().setPlayBreakReason("10");
        ReportUtil.recordPlay(helper, play);

        Intent sent = null;
        Intent playReport = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("orange_playtm".equals(i.getStringExtra("func"))) {
                sent = i;
            } else if ("orange_play".equals(i.getStringExtra("func"))) {
                playReport = i;
            }
        }
        assertNotNull("no play-time report started", sent);
        ContentValues values = sent.getParcelableExtra("values");
        assertEquals("10", values.getAsString("pbre"));
        assertEquals("2", values.getAsString("ptype"));
        // the play report sent with it keeps the network type
        assertEquals(DeviceUtil2.getNetType(), ((ContentValues) playReport.getParcelableExtra("values")).getAsString("net_type"));
    }

    @Test
    public void dragReportStartsWhereTheDragStarted() {
        ReportHelper helper = ReportUtil.createDefaultSession();
        PlayInfo play = new PlayInfo();
        // As AbsPlayerFrameLayout.setDragStartPosition does when the progress bar is dragged.
        play.setDragStartPosition(42000);
        ReportUtil.reportDrag(play, helper);
        assertEquals("42000", helper.getDragInfo().getStartPos());
    }
}
