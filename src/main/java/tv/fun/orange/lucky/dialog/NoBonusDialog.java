/*
 * Shows a notice with one integer, remainBonus, formatted into the remain_bonus string, plus
 * confirm and earn-more buttons. The integer goes through the bundle under Key_Remain_Bonus and is
 * read back in onCreate, before onCreateView formats it. The host context must implement
 * IBonusListener, which onAttach enforces. Each button dismisses the dialog and then calls its own
 * listener method.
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

/**
 * 活动提示
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BasePrizeDialog.IBonusListener} interface
 * to handle interaction events.
 * Use the {@link NoBonusDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoBonusDialog extends BasePrizeDialog implements View.OnClickListener {

    /**
     * Bundle key for the integer: newInstance writes it and onCreate reads it.
     */
    private static final String Key_Remain_Bonus = "param1";


    /**
     * Stays 0 when there are no arguments or the key is missing, and the subtitle then shows 0.
     */
    private int remainBonus;


    /**
     * Typed as IBonusListener. It is set in onAttach and cleared in onDetach.
     */
    private IBonusListener listener3;


    TextView subtitle;
    Button confirmButton;
    Button earnMoreButton;

    /**
     * The framework recreates fragments through this no-argument constructor, so the integer must
     * travel in the arguments bundle rather than as a constructor parameter.
     */
    public NoBonusDialog() {
        // Required empty public constructor
    }

    public static NoBonusDialog newInstance(int remainBonus) {
        NoBonusDialog fragment = new NoBonusDialog();
        Bundle args = new Bundle();
        args.putInt(Key_Remain_Bonus, remainBonus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remainBonus = getArguments().getInt(Key_Remain_Bonus);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // window.setGravity writes the same attribute that lp.gravity overwrites a few lines
        // below, so the gravity that takes effect is BOTTOM.
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;lp.width = ViewGroup.LayoutParams.MATCH_PARENT;lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        final View root = inflater.inflate(R.layout.fragment_no_bonus_dialog, container, false);

        subtitle = (TextView) root.findViewById(R.id.dialog_title_2);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm);
        earnMoreButton = (Button) root.findViewById(R.id.btn_earn_more);

        confirmButton.setOnClickListener(this);
        earnMoreButton.setOnClickListener(this);
        // Confirm takes the initial focus, so the first select key press confirms.
        confirmButton.requestFocus();

        // remain_bonus needs a placeholder that accepts an int. With remainBonus 3, the subtitle
        // shows that string with 3 in its place.
        subtitle.setText(String.format(getResources().getString(R.string.remain_bonus), remainBonus));

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without IBonusListener gets a RuntimeException on attach instead of ignored
        // clicks.
        if (context instanceof IBonusListener) {
            listener3= (IBonusListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IConfirmListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener3 = null;
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_confirm:
                dismissAllowingStateLoss();
                if (listener3 != null) {
                    listener3.onNoBonusConfirmBtnClick();
                }
                break;
            case R.id.btn_earn_more:
                dismissAllowingStateLoss();
                if (listener3 != null) {
                    listener3.onEarnMoreBtnClick();
                }
                break;
        }
    }


}
