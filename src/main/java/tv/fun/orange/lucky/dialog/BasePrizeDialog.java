/*
 * Shared base for prize dialogs. It unpacks either a DrawResult or a LuckRecord from the
 * arguments, chosen by a source flag. It keeps a reference to the host when that host implements
 * IDialogListener, and drops it on detach.
 */
package tv.fun.orange.lucky.dialog;

import android.content.Context;
import android.os.Bundle;

import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.model.LuckRecord;

public class BasePrizeDialog extends BaseDialogFragment {

    public static final int FROM_DRAW = 1;
    public static final int FROM_RECORD = 2;

    protected DrawResult drawResult;
    protected LuckRecord luckRecord;
    protected int fromType;

    protected IDialogListener listener;

    @Override
    protected void readArguments() {
        Bundle args = getArguments();
        if (null != args) {
            fromType = args.getInt("key_from", FROM_DRAW);
            if (fromType == FROM_DRAW) {
                drawResult = (DrawResult) args.getSerializable("Arg_Luck_Info");
            }
            else if (fromType == FROM_RECORD) {
                luckRecord = (LuckRecord) args.getSerializable("Arg_Luck_Info");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an IDialogListener simply leaves listener null.
        if (context instanceof  IDialogListener) {
            listener = (IDialogListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface IDialogListener {
        void onAcceptBtnClick(DrawResult drawResult);
        void onDrawAgainBtnClick();
    }

    public interface IBonusListener {
        void onBonusConfirmBtnClick();
        void onBonusCancelBtnClick();
        void onEarnMoreBtnClick();
        void onNoBonusConfirmBtnClick(); // 积分不足， 用户点击知道了
    }
}
