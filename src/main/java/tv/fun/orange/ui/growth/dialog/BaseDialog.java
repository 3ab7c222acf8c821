/*
 * DialogFragment base that reads title, content and a cancelable flag from its arguments in
 * onCreate and applies the flag. Subclasses override readArguments, call super and then read their
 * own keys. showAllowingStateLoss adds the fragment in a transaction committed with
 * commitAllowingStateLoss, so it can still be shown after the host saved its state.
 */
package tv.fun.orange.ui.growth.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Dialog base class.
 */
public class BaseDialog extends DialogFragment {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_CANCELABLE = "key_cancelable";

    protected String title;
    protected String content;
    /**
     * Stays false when there are no arguments, which makes the dialog non-cancelable.
     */
    protected boolean cancelable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before setCancelable, which applies the flag they supply.
        readArguments();
        setCancelable(cancelable);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString with a default needs API 12, which the TargetApi marks.
            title = args.getString(KEY_TITLE, "");
            content = args.getString(KEY_CONTENT, "");
            cancelable = args.getBoolean(KEY_CANCELABLE, true);
        }
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
