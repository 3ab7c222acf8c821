/*
 * Base dialog that applies the shared treasure style and holds two public callbacks, set through
 * setters: confirm passes an arbitrary content object and cancel passes nothing.
 */
package tv.fun.orange.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import tv.fun.orange.R;

public class TreasureBaseDialog extends Dialog {
    public void setOnConfirmClick(OnConfirmClick confirmClick) {
        this.confirmClick = confirmClick;
    }

    public void setOnCancelClick(OnCancelClick cancelClick) {
        this.cancelClick = cancelClick;
    }

    public OnConfirmClick confirmClick;
    public OnCancelClick cancelClick;
    public TreasureBaseDialog(@NonNull Context context) {
        super(context, R.style.CommonTreasureDialogStyle);

    }

    public interface OnConfirmClick {
        void onConfirmClick(Object content);
    }
    public interface OnCancelClick{
        void onCancelClick();
    }
}
