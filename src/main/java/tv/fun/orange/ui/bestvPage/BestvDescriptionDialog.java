/*
 * Shows a title and a description text in a cancelable dialog fragment. A caller builds it with
 * newInstance, which packs both strings into the arguments bundle. onCreate reads them back and
 * applies the dialog style, and onCreateView inflates the layout and fills the views. addDialog
 * then attaches the fragment to a FragmentManager.
 */
package tv.fun.orange.ui.bestvPage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * 描述弹窗
 */
public class BestvDescriptionDialog extends DialogFragment {

    /**
     * Filled from the arguments in onCreate, so they are already set when onCreateView copies them
     * into the views.
     */
    private String title;
    private String description;
    private TextView titleView;
    private TextView descriptionView;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bestv_description, container, false);
        initViews(view);
        setCancelable(true);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; the keys read here must match the ones written
        // there.
        readArguments();
        // setStyle has to run before the dialog window is built, which is why it sits in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.bestv_description_dialog);
    }

    private void initViews(View view) {
        titleView = (TextView)view.findViewById(R.id.tv_bestv_dialog_title);
        descriptionView = (TextView)view.findViewById(R.id.tv_bestv_dialog_description);
        scrollView = (ScrollView)view.findViewById(R.id.scroll_view);
        // A null or empty string leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        }
        //默认让悬浮窗能滚动
        scrollView.setFocusable(true);
        scrollView.requestFocus();
    }
    public void readArguments() {
        Bundle bundle = getArguments();
        title = bundle.getString("dialog_title");
        description = bundle.getString("dialog_description");
    }

    public static BestvDescriptionDialog newInstance(String title, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putString("dialog_description", description);
        BestvDescriptionDialog fragment = new BestvDescriptionDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void addDialog(FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, though the add can be dropped if that saved state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
