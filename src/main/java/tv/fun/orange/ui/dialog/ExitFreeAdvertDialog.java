/*
 * Shows a non-cancellable two-choice dialog that reports the choice through the confirmClick and
 * cancelClick callbacks inherited from TreasureBaseDialog and then closes itself.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;

public class ExitFreeAdvertDialog extends TreasureBaseDialog implements View.OnClickListener {
    private TextView contentText, continueButton, cancelButton;

    public ExitFreeAdvertDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.exit_free_advert_dialog_layout);
        bindViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        contentText = (TextView)findViewById(R.id.exit_free_ad_content);
        continueButton = (TextView)findViewById(R.id.tv_continue);
        cancelButton = (TextView)findViewById(R.id.tv_cancel);

        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Back is consumed on both key-down and key-up but acts only on key-down, where it behaves
        // like continue: the confirm callback gets null and the dialog closes.
        boolean handle = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handle = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (confirmClick != null) {
                    confirmClick.onConfirmClick(null);
                }
                dismiss();
            }
        } else {
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }

    @Override
    public void onClick(View v) {
        // Continue calls the confirm callback and any other clicked view calls the cancel
        // callback. Either way the dialog then closes, also when no callback is set.
        int id = v.getId();
        if (id == R.id.tv_continue) {
            if (confirmClick != null) {
                confirmClick.onConfirmClick(null);
            }
        } else if (cancelClick != null) {
            cancelClick.onCancelClick();
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Focus moves to continue after the dialog is shown, so continue is the default choice on
        // open.
        continueButton.requestFocus();
    }
}
