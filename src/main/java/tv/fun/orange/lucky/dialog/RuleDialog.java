/*
 * Shows a title and scrollable rule text in a full-screen dialog. newInstance stores both strings
 * under key_title and key_content. onCreateView reads the base-class title and content fields and
 * applies each one only when it is non-empty. It then makes the body text scroll and gives it
 * focus.
 */
package tv.fun.orange.lucky.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RuleDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RuleDialog extends BaseDialogFragment {

    TextView titleText;
    TextView contentText;

    /**
     * The framework needs this no-argument constructor to recreate the dialog, so the strings
     * travel through the arguments bundle.
     */
    public RuleDialog() {
        // Required empty public constructor
    }

    public static RuleDialog newInstance(String title, String content) {
        RuleDialog ruleDialog = new RuleDialog();

        Bundle args = new Bundle();
        args.putSerializable("key_title", title);
        args.putSerializable("key_content", content);

        ruleDialog.setArguments(args);
        return ruleDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // The layout params applied below replace this CENTER gravity with BOTTOM.
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;lp.width = ViewGroup.LayoutParams.MATCH_PARENT;lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        final View root = inflater.inflate(R.layout.dialog_rule, container, false);

        titleText = (TextView) root.findViewById(R.id.dialog_title);
        contentText = (TextView) root.findViewById(R.id.tv_content);

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        // Skipping empty content keeps the layout's own text instead of clearing it.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }

        // ScrollingMovementMethod lets the TextView scroll its own text. Requesting focus lets the
        // D-pad keys reach it and scroll long rules.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentText.requestFocus();

        return root;
    }




}
