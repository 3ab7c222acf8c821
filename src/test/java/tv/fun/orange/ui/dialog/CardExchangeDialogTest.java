package tv.fun.orange.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
import tv.fun.orange.bean.OrangeLuckCardBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;

/** The card exchange dialog and its failure dialog, each shown by its own show call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CardExchangeDialogTest {
    @Before
    public void setUp() {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /** Confirm hands the shown card to the callback; on failure, buy opens the orange-point purchase and cancel calls back. */
    @Test
    public void exchangeConfirmsTheCardAndTheFailureOffersThePurchase() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrangeLuckCardBean card = new OrangeLuckCardBean();
        card.setName("Lucky card");
        card.setPoints(50);
        final List<Object> confirmed = new ArrayList<>();
        CardExchangeDialog exchange = new CardExchangeDialog(host);
        exchange.setOnConfirmClick(confirmed::add);
        exchange.showCard(card, 3);
        exchange.show();
        assertEquals("Exchange Lucky card", ((TextView) exchange.findViewById(R.id.tv_exchange_title)).getText().toString());
        assertEquals("Worth 50 orange points, exchange at least 3",
                ((TextView) exchange.findViewById(R.id.tv_card_exchange_content)).getText().toString());
        exchange.findViewById(R.id.tv_exchange).performClick();
        assertEquals(1, confirmed.size());
        assertSame(card, confirmed.get(0));
        assertFalse(exchange.isShowing());

        final List<String> cancelled = new ArrayList<>();
        CardExchangeFailedDialog failed = new CardExchangeFailedDialog(host);
        failed.setOnCancelClick(() -> cancelled.add("cancel"));
        failed.setMessage("Not enough orange points");
        failed.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not enough orange points",
                ((TextView) failed.findViewById(R.id.tv_card_exchange_content)).getText().toString());
        assertTrue(failed.findViewById(R.id.tv_exchange).hasFocus());
        failed.findViewById(R.id.tv_exchange).performClick();
        assertFalse(failed.isShowing());
        assertTrue(cancelled.isEmpty());
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("orangePoint", buy.getStringExtra("source"));

        failed.setConfirmVisible(false);
        failed.show();
        assertEquals(View.GONE, failed.findViewById(R.id.tv_exchange).getVisibility());
        failed.findViewById(R.id.tv_cancel_exchange).performClick();
        assertEquals(List.of("cancel"), cancelled);
        assertFalse(failed.isShowing());
    }
}
