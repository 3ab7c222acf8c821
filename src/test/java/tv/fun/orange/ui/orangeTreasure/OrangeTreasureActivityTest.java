package tv.fun.orange.ui.orangeTreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.widget.EntryManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OrangeTreasureActivityTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
    }

    static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !cond.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String request(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return r[1];
        }
        return null;
    }

    @Test
    public void auctionShowsRankCardsAndRecordsAndSendsTheBid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EntryManager.getInstance().openAuction("12", app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final OrangeTreasureActivity activity = Robolectric.buildActivity(OrangeTreasureActivity.class, intent).setup().get();
        final RecyclerView rank = activity.findViewById(R.id.treasure_rank_list);
        final RecyclerView cards = activity.findViewById(R.id.treasure_card_list);
        final RecyclerView records = activity.findViewById(R.id.treasure_record_list);
        waitFor(() -> rank.getAdapter().getItemCount() > 0 && cards.getAdapter() != null && records.getAdapter() != null);
        assertEquals(2, rank.getAdapter().getItemCount());
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals(1, records.getAdapter().getItemCount());
        TextView info = activity.findViewById(R.id.treasure_info);
        assertTrue(info.getText().toString(), info.getText().toString().contains("2"));

        final RecyclerView keys = activity.findViewById(R.id.treasure_input_keys);
        waitFor(() -> keys.getChildCount() > 10);
        keys.getChildAt(4).performClick();   // digit 5
        keys.getChildAt(10).performClick();  // 0
        TextView bid = activity.findViewById(R.id.treasure_bid_points);
        assertTrue(bid.getText().toString(), bid.getText().toString().contains("50"));
        StubServer.clearRequests();
        activity.findViewById(R.id.treasure_bid_btn).performClick();
        waitFor(() -> request("/api/auction/bidding") != null);
        String sent = request("/api/auction/bidding");
        assertTrue(sent, sent.contains("auctionId=12") && sent.contains("=50"));
    }
}
