/*
 * Shows each treasure dialog directly on a plain host activity and drives it the way the remote
 * would. The bid keypad is fed key positions through a helper that clicks a key and then runs the
 * main looper. The record dialog is filled from a stub JSON file and scrolled with DPAD_DOWN. The
 * rule dialog is given its text before it is shown. Each dialog is then closed by its confirm
 * button or by the Back key.
 */
package tv.fun.orange.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.ui.orangeTreasure.OrangeTreasureActivity;

/** The treasure dialogs (bid keypad, record list, rules), each shown by its own show call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TreasureDialogsTest {
    /**
     * A fresh host activity is built before each test and shared by every dialog in that test.
     */
    private Activity host;

    @Before
    public void setUp() {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clicks the keypad item at an adapter position, then idles the looper so that the number text
     * and any toast are updated before the caller checks them.
     */
    private static void key(RecyclerView keys, int position) {
        keys.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keys build a bid capped at the maximum (a digit past it is refused with a toast), "all" fills the maximum, sure hands the bid on; records scroll with the D-pad; the rules show their text. */
    @Test
    public void bidKeypadRecordsAndRules() throws Exception {
        final List<Integer> bids = new ArrayList<>();
        TreasureInputDialog input = new TreasureInputDialog(host);
        // 250 is the cap the key sequence below runs into.
        input.setMaxBid(250);
        // Each bid handed on by the sure button is appended to the list, so the final check also
        // proves the callback fired exactly once.
        input.setOnInputDialogCallBack(bids::add);
        input.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView keys = input.findViewById(R.id.recycler_keybroad);
        TextView number = input.findViewById(R.id.tv_num);
        // Twelve keys; from the positions used below, 0 to 8 and 10 are digits, 9 is "all", and 11
        // clears.
        assertEquals(12, keys.getChildCount());
        key(keys, 1);  // 2
        key(keys, 4);  // 5
        key(keys, 0);  // 1 -> 251 > 250
        // The refused digit leaves the earlier "25" in place rather than clearing it.
        assertEquals("25", number.getText().toString());
        assertEquals(host.getString(R.string.treasure_bid_out_own), ShadowToast.getTextOfLatestToast());
        // "2", "5", "0" gives 250, equal to the cap, so this key is accepted.
        key(keys, 10); // 0
        assertEquals("250", number.getText().toString());
        key(keys, 11); // clear
        assertEquals("", number.getText().toString());
        // Starting from empty, "all" puts the full cap of 250 in the field.
        key(keys, 9);  // all
        assertEquals("250", number.getText().toString());
        input.findViewById(R.id.tv_treasure_dialog_sure).performClick();
        assertEquals(List.of(250), bids);
        assertFalse(input.isShowing());

        // The record list comes from a fixed JSON file, parsed with the same ResBase.fromJson and
        // ResRecords type the treasure screen uses.
        String json = new String(Files.readAllBytes(new File(
                "src/test/resources/stubdata/home/dialogs/records.json").toPath()), StandardCharsets.UTF_8);
        OrangeTreasureActivity.ResRecords records = ResBase.fromJson(json, OrangeTreasureActivity.ResRecords.class);
        TreasureRecordDialog record = new TreasureRecordDialog(host);
        record.setRecords(records.getData());
        record.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = record.findViewById(R.id.treasure_record_list);
        // With fewer than ten rows laid out, the positive scroll offset checked below shows there
        // are more records than fit on screen.
        assertTrue(list.getChildCount() < 10);
        // True means the dialog consumed DPAD_DOWN.
        assertTrue(record.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // Two seconds of looper time let the scroll that the key started run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(list.computeVerticalScrollOffset() > 0);
        record.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(record.isShowing());

        // an empty text keeps the one shown before
        TreasureRuleDialog rule = new TreasureRuleDialog(host);
        rule.setContent("Highest bid wins.");
        rule.setContent("");
        rule.show();
        // The rule text set first is still shown after show.
        assertEquals("Highest bid wins.", ((TextView) rule.findViewById(R.id.tv_rule_dialog_content)).getText().toString());
        rule.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(rule.isShowing());
    }
}
