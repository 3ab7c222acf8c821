/*
 * Announces the outcome of a draw just made and offers to draw again or accept the prize.
 * newInstance puts the DrawResult into the bundle, and readArguments casts it back into the
 * base-class drawResult field. bindViews then switches between a no-prize state, with a single
 * retry button, and a win state, with a row holding retry and accept. The host context must
 * implement IDialogListener, which onAttach enforces. Each click dismisses the dialog before
 * passing the choice to that listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.lucky.api.response.DrawResult;

/**
 * 中奖提示
 */

public class LuckDialog extends BasePrizeDialog implements View.OnClickListener {

    private static final String TAG = LuckDialog.class.getSimpleName();

    ImageView topImage;
    TextView title3;
    TextView title2;
    TextView content2;
    ImageView prizeImage;
    LinearLayout btnContainer;
    Button againSingleButton;
    Button againButton;
    Button acceptButton;
    TextView remainNum;


    /**
     * Stores only the result, with no key_from value; readArguments here reads just
     * "Arg_Luck_Info".
     */
    public static LuckDialog newInstance(DrawResult drawResult) {
        LuckDialog fragment = new LuckDialog();
        Bundle args = new Bundle();

        args.putSerializable("Arg_Luck_Info", drawResult);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts "Arg_Luck_Info" straight to DrawResult. With no arguments, drawResult is left as it
     * was; if it is null, bindViews skips all content.
     */
    @Override
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            drawResult = (DrawResult) args.getSerializable("Arg_Luck_Info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;lp.width = ViewGroup.LayoutParams.MATCH_PARENT;lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        final View root = inflater.inflate(R.layout.dialog_luck, container, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        topImage = (ImageView) root.findViewById(R.id.iv_top);
        title3 = (TextView) root.findViewById(R.id.dialog_title);
        title2 = (TextView) root.findViewById(R.id.dialog_title_2);
        content2 = (TextView) root.findViewById(R.id.tv_content);
        prizeImage = (ImageView) root.findViewById(R.id.iv_prize);
        btnContainer = (LinearLayout) root.findViewById(R.id.ll_btn_container);

        againSingleButton = (Button) root.findViewById(R.id.btn_again_single);
        againButton = (Button) root.findViewById(R.id.btn_again);
        acceptButton = (Button) root.findViewById(R.id.btn_accept);
        remainNum = (TextView) root.findViewById(R.id.tv_remain_num);

        // All three buttons share this one listener, and onClick tells them apart by view id.
        againSingleButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        // When drawResult is null, no state is chosen. Text, image and button visibility then stay
        // as the layout defines them.
        if (drawResult != null) {
            if ("nothing".equalsIgnoreCase(drawResult.getType())) {
                showNoPrize();
            } else {
                showLuck();
            }
            // Icon, name and getRemainTips text are filled in both states. lucky_icon_no_prize is
            // passed to the image loader together with the icon URL.
            GlideImageLoader.loadImageWithRadius((Object) getActivity(), prizeImage, drawResult.getIcon(), R.drawable.lucky_icon_no_prize);
            content2.setText(drawResult.getName());
            remainNum.setText(drawResult.getRemainTips());
        }

    }

    /**
     * Hides the two-button row and shows the lone retry button. Giving it focus means the first
     * select key press acts on it.
     */
    private void showNoPrize() {
        topImage.setImageResource(R.drawable.lucky_icon_no_prize);
        title3.setText(R.string.no_prize_title);

        title2.setText(R.string.no_prize_title_2);

        btnContainer.setVisibility(View.GONE);

        againSingleButton.setVisibility(View.VISIBLE);
        againSingleButton.requestFocus();

    }

    /**
     * Mirrors showNoPrize: the row with retry and accept is shown, the lone retry button is
     * hidden, and accept takes the focus.
     */
    private void showLuck() {
        topImage.setImageResource(R.drawable.lucky_icon_luck);
        title3.setText(R.string.luck_title);

        title2.setText(R.string.luck_title_2);

        btnContainer.setVisibility(View.VISIBLE);

        againSingleButton.setVisibility(View.GONE);
        acceptButton.requestFocus();
    }




    /**
     * Throws a RuntimeException if the host context does not implement IDialogListener. A host
     * wired the wrong way fails at attach time instead of silently ignoring clicks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDialogListener) {
            listener = (IDialogListener) context;
        }else {
            throw new RuntimeException(context.toString() + " must implement IDialogListener");
        }
    }

    /**
     * Clearing the reference stops a detached dialog from calling its old host; onClick checks for
     * null for this case.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_again:
            case R.id.btn_again_single:
                // Dismissal comes first and allows state loss, so the click still closes the
                // dialog after the host's state is saved. The listener is called afterwards.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onDrawAgainBtnClick();
                }
                break;
            case R.id.btn_accept:
                dismissAllowingStateLoss();
                if (listener != null) {
                    // The accept callback receives the same DrawResult the dialog displayed.
                    listener.onAcceptBtnClick(drawResult);
                }
                break;
            default:
                break;
        }
    }



}
