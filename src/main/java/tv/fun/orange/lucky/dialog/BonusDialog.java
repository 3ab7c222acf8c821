/*
 * Full-screen confirmation dialog that shows a bonus count in its title and forwards the user's
 * choice to the host activity. The count travels as an int argument, is read in onCreate, and is
 * formatted into the title when the views are bound. Each button dismisses the dialog and then
 * calls IBonusListener on the host, which must implement that interface.
 */
package tv.fun.orange.lucky.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.orange.R;

public class BonusDialog extends BasePrizeDialog implements View.OnClickListener {

    TextView  titleText;
    Button confirmButton;
    Button thinkAgainButton;

    /**
     * The host as IBonusListener, set in onAttach and cleared in onDetach; kept separate from the
     * inherited IDialogListener listener.
     */
    private BonusDialog.IBonusListener listener2;

    private int bonusCount;

    /**
     * param1 is the bonus count shown in the title.
     */
    public static BonusDialog newInstance(int param1) {
        BonusDialog fragment = new BonusDialog();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run BasePrizeDialog.readArguments. Without arguments,
        // bonusCount stays 0.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bonusCount = getArguments().getInt("param1");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setGravity(Gravity.CENTER);
        // Removing the decor padding and setting MATCH_PARENT in both directions make the window
        // fill the screen instead of wrapping its content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
//宽度充满全屏
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        View view = inflater.inflate(R.layout.fragment_bonus_dialog, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.dialog_title);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        thinkAgainButton = (Button) rootView.findViewById(R.id.btn_think_again);
        confirmButton.setOnClickListener(this);
        thinkAgainButton.setOnClickListener(this);
        confirmButton.requestFocus();
        // bonus_title is a format string filled with the count, e.g. a bonusCount of 10 fills its
        // placeholder with 10.
        titleText.setText(String.format(getResources().getString(R.string.bonus_title), bonusCount));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The inherited onAttach has already stored the host if it is an IDialogListener. A host
        // without IBonusListener makes attach fail with a RuntimeException.
        if (context instanceof  IBonusListener) {
            listener2 = (IBonusListener)context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement IConfirmListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener2 = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button dismisses first, then notifies. The null check skips notification once
        // onDetach has cleared listener2.
        if (id == R.id.btn_confirm) {
            dismissAllowingStateLoss();
            if (null != listener2) {
                listener2.onBonusConfirmBtnClick();
            }
        }
        else if (id == R.id.btn_think_again){
            dismissAllowingStateLoss();
            if (null != listener2) {
                listener2.onBonusCancelBtnClick();
            }
        }
    }
}
