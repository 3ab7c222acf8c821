/*
 * Drives the auction screen for auction id "12" and checks four things: each of its bid, rule,
 * record and luck-card buttons opens its dialog, the dialogs show the stub data, and confirmations
 * send the expected requests. setUp answers requests from stubdata/growth/treasure, clears the
 * request log, builds the screen from EntryManager's intent and waits until the rank list has
 * rows. Tests find dialogs with ShadowDialog and sent requests with StubServer's log. tearDown
 * clears any UserInfo a test gave the mission manager, which is reached through getInstance and so
 * would otherwise carry into later tests.
 */
package tv.fun.orange.ui.orangeTreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.mission.UserInfo;
import tv.fun.orange.ui.dialog.CardExchangeDialog;
import tv.fun.orange.ui.dialog.CardExchangeFailedDialog;
import tv.fun.orange.ui.dialog.LuckCardsDialog;
import tv.fun.orange.ui.dialog.TreasureInputDialog;
import tv.fun.orange.ui.dialog.TreasureRecordDialog;
import tv.fun.orange.ui.dialog.TreasureRuleDialog;
import tv.fun.orange.widget.EntryManager;

/** The auction screen as EntryManager opens it; each of its buttons opens its treasure dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OrangeTreasureActivityTest {
    /**
     * Built fresh in each setUp, with its first rank load already finished.
     */
    private OrangeTreasureActivity activity;

    @Before
    public void setUp() throws Exception {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        StubServer.serve(new File("src/test/resources/stubdata/growth/treasure"));
        // Clearing the log here means request lookups see only requests made from this point on.
        StubServer.clearRequests();
        Application app = RuntimeEnvironment.getApplication();
        // openAuction only starts an activity. The id "12" it is given is what the detail, bidding
        // and use/item requests must carry.
        EntryManager.getInstance().openAuction("12", app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(OrangeTreasureActivity.class, intent).setup().get();
        final RecyclerView rank = activity.findViewById(R.id.treasure_rank_list);
        // A non-empty rank list is the readiness signal. The auction detail may still be loading,
        // which is why waitForDetail exists.
        waitFor(() -> rank.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        GrowthManager.getInstance().getMissionManager().setUserInfo(null);
    }

    /**
     * Returns the first logged request whose second element contains path, or null when none does.
     * That element is where the tests look for paths and query parameters such as auctionId=12.
     */
    private static String request(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return r[1];
        }
        return null;
    }

    /** The auction detail (rules, least number of an exchange) has arrived. */
    private void waitForDetail() throws Exception {
        // Reads the private field detail by reflection, so renaming it makes getDeclaredField
        // throw NoSuchFieldException.
        final Field detail = OrangeTreasureActivity.class.getDeclaredField("detail");
        detail.setAccessible(true);
        waitFor(() -> detail.get(activity) != null);
    }

    private static <T extends Dialog> T latest(final Class<T> type) throws Exception {
        // Both conditions are needed: a dialog of the right type may be created before it is
        // showing.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Bid: the keypad dialog is capped at the user's orange points ("all" fills them) and its sum goes to the server; the rank reloads. */
    @Test
    public void bidGoesThroughTheInputDialogToTheServer() throws Exception {
        TextView info = activity.findViewById(R.id.treasure_info);
        // The formatting arguments 2 and 50 must match the rank the stub server returns for this
        // user.
        assertEquals(activity.getString(R.string.treasure_my_rank, 2, 50), info.getText().toString());
        UserInfo user = new UserInfo();
        // 120 is the cap that the keypad's all-points key fills in, so biddingPoints=120 is
        // expected in the request.
        user.setPoints(120);
        GrowthManager.getInstance().getMissionManager().setUserInfo(user);

        activity.findViewById(R.id.treasure_bid_btn).performClick();
        TreasureInputDialog input = latest(TreasureInputDialog.class);
        RecyclerView keys = input.findViewById(R.id.recycler_keybroad);
        // Adapter position 9 is the all-points key, so reordering the keypad changes this index.
        keys.findViewHolderForAdapterPosition(9).itemView.performClick(); // all my points
        assertEquals("120", ((TextView) input.findViewById(R.id.tv_num)).getText().toString());
        android.view.ViewGroup sure = input.findViewById(R.id.tv_treasure_dialog_sure);
        assertEquals(activity.getString(R.string.treasure_dialog_sure), ((TextView) sure.getChildAt(0)).getText().toString());
        // Cleared so that request() finds the bidding and rank requests this confirmation causes,
        // not the ones from setUp.
        StubServer.clearRequests();
        sure.performClick();
        // The rank reload is the last step of the bid flow, so once it is logged the bidding
        // request can be read from the same log.
        waitFor(() -> request("/api/auction/rank") != null);
        String sent = request("/api/auction/bidding");
        assertTrue(sent, sent.contains("auctionId=12") && sent.contains("biddingPoints=120"));
        assertEquals("Bid placed", ShadowToast.getTextOfLatestToast());
    }

    /** Rules: the rule dialog shows the auction detail's rule text. */
    @Test
    public void rulesShowTheAuctionDetail() throws Exception {
        waitForDetail();
        // The detail request must carry the auction id given to openAuction.
        assertTrue(request("/api/auction/detail").contains("auctionId=12"));
        activity.findViewById(R.id.treasure_rule_btn).performClick();
        TreasureRuleDialog rule = latest(TreasureRuleDialog.class);
        assertEquals("Highest bid wins the prize.",
                ((TextView) rule.findViewById(R.id.tv_rule_dialog_content)).getText().toString());
    }

    /** Records: the record dialog lists the auction's records. */
    @Test
    public void recordsOpenInTheRecordDialog() throws Exception {
        activity.findViewById(R.id.treasure_record_btn).performClick();
        TreasureRecordDialog record = latest(TreasureRecordDialog.class);
        RecyclerView list = record.findViewById(R.id.treasure_record_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("bid 50", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_content)).getText().toString());
    }

    /** Luck cards: a chosen card opens the exchange dialog, whose confirm uses the card; a refusal opens the failure dialog with the server's reason. */
    @Test
    public void cardExchangeUsesTheCardAndShowsARefusal() throws Exception {
        waitForDetail();
        activity.findViewById(R.id.treasure_cards_btn).performClick();
        LuckCardsDialog cards = latest(LuckCardsDialog.class);
        final RecyclerView list = cards.findViewById(R.id.card_list);
        // The stub holds two cards. Child 1 is Card B, whose title and content are checked next.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        CardExchangeDialog exchange = latest(CardExchangeDialog.class);
        assertEquals("Exchange Card B", ((TextView) exchange.findViewById(R.id.tv_exchange_title)).getText().toString());
        // The worth of 20 and the minimum of 3 come from the card and the auction detail, which is
        // why waitForDetail runs first.
        assertEquals("Worth 20 orange points, exchange at least 3",
                ((TextView) exchange.findViewById(R.id.tv_card_exchange_content)).getText().toString());
        StubServer.clearRequests();
        exchange.findViewById(R.id.tv_exchange).performClick();
        // The toast is awaited before the log is read, so the use/item flow has finished by then.
        waitFor(() -> "Card used".equals(ShadowToast.getTextOfLatestToast()));
        String sent = request("/api/auction/use/item");
        assertTrue(sent, sent.contains("auctionId=12") && sent.contains("commodityId=8"));
        assertEquals("Card used", ShadowToast.getTextOfLatestToast());

        // Switching the stub directory mid-test makes the next use/item answer a refusal. The card
        // list found earlier is reused to pick card 0.
        StubServer.serve(new File("src/test/resources/stubdata/growth/treasurerefused"));
        list.getChildAt(0).performClick();
        latest(CardExchangeDialog.class).findViewById(R.id.tv_exchange).performClick();
        CardExchangeFailedDialog failed = latest(CardExchangeFailedDialog.class);
        assertEquals("Not enough cards",
                ((TextView) failed.findViewById(R.id.tv_card_exchange_content)).getText().toString());
    }
}
