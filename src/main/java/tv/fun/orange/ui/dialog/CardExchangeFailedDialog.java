/*
 * Shows a failure notice for a card exchange, which touch and cancel cannot close. Its message is
 * set from outside, and its confirm button can be hidden. Confirm opens the purchase flow through
 * PayEntry, and cancel notifies the inherited cancelClick callback. Both paths then dismiss the
 * dialog. When the dialog is shown, focus is requested on the confirm button so the remote starts
 * there.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.mediavip.pay.ui.PayEntry;

public class CardExchangeFailedDialog extends TreasureBaseDialog implements View.OnClickListener {

    private String message;
    private boolean confirmVisible;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    private Resources resources;

    public CardExchangeFailedDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.treasure_exchange_failed_dialog_layout);
        resources = context.getResources();
        initViews();

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setConfirmVisible(boolean visible){
        if(confirmButton != null){
            confirmVisible = visible;
            // GONE rather than INVISIBLE, so a hidden button takes no space and the layout closes
            // up around cancel.
            confirmButton.setVisibility(visible ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * Call this after construction. The text replaces whatever the layout put in the content view.
     */
    public void setMessage(String msg){
            message = msg;
            contentView.setText(msg);
    }

    private void initViews(){
        titleView = findViewById(R.id.tv_exchange_title);
        contentView = findViewById(R.id.tv_card_exchange_content);
        confirmButton = findViewById(R.id.tv_exchange);
        cancelButton = findViewById(R.id.tv_cancel_exchange);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int key = event.getKeyCode();
        if(key == KeyEvent.KEYCODE_BACK){
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Confirm starts the purchase page from this dialog's context and does not call the cancel
        // callback.
        if(v.getId() == R.id.tv_exchange){
            Log.e("CardsExchangeFailedDialog","==去购买橙豆==");
            PayEntry.launchVipBuyFromOrangePoint(getContext());
        }else {
            if (cancelClick != null) {
                cancelClick.onCancelClick();
            }
        }
        // Dismiss runs after either branch, so the dialog closes even after it has launched the
        // purchase flow.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show(), once the window is up, so D-pad input begins on
        // the confirm button.
        confirmButton.requestFocus();
    }
}
