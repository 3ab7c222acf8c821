/*
 * Builds the luck cards dialog from the cards of a stub auction reply, shows it over a bare
 * activity and checks the card rows, the award line, focus movement by the remote's key, click
 * reporting and Back. Keys go through the window's view root rather than straight to the dialog,
 * so the framework's focus search runs as it would on a device. The window is given focus before
 * the first key is sent.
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
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.ui.orangeTreasure.OrangeTreasureActivity;

/** The luck cards dialog, shown by its own show call with the cards of an auction reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LuckCardsDialogTest {
    @Before
    public void setUp() {
        // The dialog's code can reach the app-wide singleton, so it is pointed at this test's
        // application first.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /** The first card takes focus and shows its award; moving right to a card without one hides the line; OK reports the card; Back closes. */
    @Test
    public void cardsShowTheirAwardAndReportTheChosenCard() throws Exception {
        String json = new String(Files.readAllBytes(new File(
                "src/test/resources/stubdata/home/dialogs/cards.json").toPath()), StandardCharsets.UTF_8);
        // The fixture is parsed the same way as a server reply, and getData returns the card list
        // the dialog is given.
        OrangeTreasureActivity.ResCards cards = ResBase.fromJson(json, OrangeTreasureActivity.ResCards.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        LuckCardsDialog dialog = new LuckCardsDialog(host);
        // The listener records only the adapter position, so a click on the second card adds 1.
        dialog.setmOnItemClickListener((v, holder, position) -> clicked.add(position));
        dialog.setCardBeans(cards.getData());
        dialog.show();
        // Idling lets the RecyclerView lay out its rows and lets the first row take focus.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.findViewById(R.id.card_list);
        // The fixture holds two cards, so both rows are laid out as children.
        assertEquals(2, list.getChildCount());
        assertEquals("x3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_count)).getText().toString());
        assertEquals("Lucky card", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_name)).getText().toString());
        assertTrue(list.getChildAt(0).hasFocus());
        TextView desc = dialog.findViewById(R.id.tv_card_desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        // While the first card is focused, the line shows that card's award.
        assertEquals("Award: double points", desc.getText().toString());

        // as the remote's key arrives: through the window's view root, where focus moves
        android.view.ViewRootImpl root = dialog.getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        // The window was marked focused first, as a showing window on a device would be, and then
        // the key is dispatched through the view root.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(1).hasFocus());
        // The second card has no award, so focusing it hides the line instead of leaving the first
        // card's text.
        assertEquals(View.GONE, desc.getVisibility());

        // Clicking the row directly sends its adapter position to the listener, giving 1.
        list.getChildAt(1).performClick();
        assertEquals(List.of(1), clicked);

        // Back goes through the same view root and closes the dialog once the looper has run.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
