/*
 * Shows the card exchange failure dialog over a bare activity and checks its two ways out. The
 * exchange button, focused first, closes the dialog and starts the orange-point purchase screen
 * without calling the cancel callback. With confirm hidden, the cancel button calls the callback
 * and closes the dialog. One dialog instance is shown twice, so the second half runs on the dialog
 * the first half dismissed.
 */
package tv.fun.orange.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;

/** The card exchange failure dialog, shown by its own show call (the exchange itself: OrangeTreasureActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CardExchangeDialogTest {
    @Before
    public void setUp() {
        // The dialog's code can reach the app-wide singleton, so it must point at this test's
        // application.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /** Buy opens the orange-point purchase; with confirm hidden, cancel calls back. */
    @Test
    public void failureOffersThePurchaseAndCancelWhenConfirmIsHidden() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Records callback calls; it stays empty unless the cancel path runs.
        final List<String> cancelled = new ArrayList<>();
        CardExchangeFailedDialog failed = new CardExchangeFailedDialog(host);
        failed.setOnCancelClick(() -> cancelled.add("cancel"));
        failed.setMessage("Not enough orange points");
        failed.show();
        // Idling runs posted layout and focus work before the focus check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not enough orange points",
                ((TextView) failed.findViewById(R.id.tv_card_exchange_content)).getText().toString());
        assertTrue(failed.findViewById(R.id.tv_exchange).hasFocus());
        failed.findViewById(R.id.tv_exchange).performClick();
        assertFalse(failed.isShowing());
        assertTrue(cancelled.isEmpty());
        // The purchase screen is read from the application's shadow, which is where the dialog's
        // start call is recorded.
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("orangePoint", buy.getStringExtra("source"));

        // Hiding confirm on the dismissed dialog before showing it again leaves cancel as the only
        // button to press.
        failed.setConfirmVisible(false);
        failed.show();
        assertEquals(View.GONE, failed.findViewById(R.id.tv_exchange).getVisibility());
        failed.findViewById(R.id.tv_cancel_exchange).performClick();
        // Exactly one entry: the earlier exchange click added none.
        assertEquals(List.of("cancel"), cancelled);
        assertFalse(failed.isShowing());
    }
}
