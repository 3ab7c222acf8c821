/*
 * Shows a confirmation dialog, which touch and cancel cannot close, for exchanging a luck card.
 * showCard fills the title with the card name and the body with the card's points and a minimum
 * count, and it remembers the card. Confirming passes that remembered card to the inherited
 * confirmClick callback and then dismisses. Any other click, or the back key, only dismisses.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.OrangeLuckCardBean;

/**
 * Description: 卡片兑换
 */
public class CardExchangeDialog extends TreasureBaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Card from the last non-null showCard call. It is handed to the confirm callback, so it stays
     * null if confirm is pressed before any card is shown.
     */
    private OrangeLuckCardBean luckCard;

    private Resources resources;

    public CardExchangeDialog(@NonNull Context context) {
        super(context);
        // The layout must be set before initViews, because findViewById searches the content view
        // that was just set.
        setContentView(R.layout.treasure_exchange_dialog_layout);
        resources = context.getResources();
        initViews();

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showCard(OrangeLuckCardBean card, int leastNum) {
        if (card == null) {
            return;
        }
        luckCard = card;
        // A blank name leaves the title unchanged, so it keeps the layout default or a previous
        // card's name.
        if (titleText != null && !TextUtils.isEmpty(card.getName())) {
            titleText.setText(String.format(resources.getString(R.string.tv_card_exchange_title), card.getName()));
        }

        // The body is replaced only when both numbers are positive. For example, points 50 with
        // leastNum 0 keeps the old text.
        if (leastNum > 0 && card.getPoints() > 0) {
            if (contentText != null) {
                contentText.setText(String.format(resources.getString(R.string.card_exchange_content_text), card.getPoints(), leastNum));
            }
        }

    }


    private void initViews() {
        titleText = findViewById(R.id.tv_exchange_title);
        contentText = findViewById(R.id.tv_card_exchange_content);
        confirmButton = findViewById(R.id.tv_exchange);
        cancelButton = findViewById(R.id.tv_cancel_exchange);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int key = event.getKeyCode();
        // Back dismisses on both the down and up events, and the event still goes on to the
        // default handling.
        if (key == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Only the exchange button reports the card. Cancel dismisses without calling any
        // callback.
        if (v.getId() == R.id.tv_exchange) {
            if (confirmClick != null) {
                confirmClick.onConfirmClick(luckCard);
            }
            dismiss();
        } else {
            dismiss();
        }
    }

}
