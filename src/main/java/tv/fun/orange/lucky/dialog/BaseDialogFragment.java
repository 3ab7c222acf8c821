/*
 * Base dialog fragment that reads its arguments in onCreate through the overridable readArguments,
 * and always makes the dialog dismissible by the back key.
 */
package tv.fun.orange.lucky.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_CANCELABLE = "key_cancelable";

    protected String title;
    protected String content;
    protected boolean cancelable;


    public BaseDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        setCancelable(true); // 按了返回键后，弹出框消失
    }

    /**
     * A missing title or content stays null, and a missing cancelable flag reads as true. Nothing
     * is read when there is no argument bundle.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(KEY_TITLE);
            content = args.getString(KEY_CONTENT);
            cancelable = args.getBoolean(KEY_CANCELABLE, true);
        }
    }

}
