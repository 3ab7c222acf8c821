/*
 * Asks whether to restore a top tab. The factory stores the title in the arguments, onCreateView
 * builds a centred window with no title bar and a transparent background, and OK notifies the
 * listener before closing, while Cancel only closes.
 */
package tv.fun.orange.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.ui.growth.dialog.BaseDialog;

public class RetrieveTopTabDialog extends BaseDialog implements View.OnClickListener{
    private OnRetrieveTopTabListener listener;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;

    /**
     * Use this factory: fragment arguments survive re-creation, and the title goes in under
     * "key_title".
     */
    public static RetrieveTopTabDialog newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("key_title",title);
        RetrieveTopTabDialog retrieveHistoryTabDialog = new RetrieveTopTabDialog();
        retrieveHistoryTabDialog.setArguments(args);
        return retrieveHistoryTabDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is attached, so it is done here before
        // inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_retrieve_top_tab, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.top_tab_title);
        okButton = (Button) view.findViewById(R.id.top_tab_ok);
        cancelButton = (Button) view.findViewById(R.id.top_tab_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Inserts the inherited title value into the format string. OK takes focus so remote-key
        // navigation starts there.
        titleView.setText(String.format(getString(R.string.retrieve_top_tab_title), title));
        okButton.requestFocus();
    }

    public void setOnRetrieveTopTabListener(OnRetrieveTopTabListener listener) {
        this.listener = listener;
    }

    public interface OnRetrieveTopTabListener {
        void onOkClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_tab_ok) {
            if (listener != null) {
                listener.onOkClick();
            }
            // Unlike dismiss(), dismissAllowingStateLoss() does not throw if the host state has
            // already been saved.
            dismissAllowingStateLoss();
        } else if (id == R.id.top_tab_cancel) {
            dismissAllowingStateLoss();
        }
    }
}
