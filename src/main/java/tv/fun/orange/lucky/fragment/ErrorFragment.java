/*
 * Displays one text message in the fragment_error layout. newInstance places the text in the
 * argument bundle, onCreate pulls it back out through readArguments, and onCreateView inflates the
 * layout and copies the text into its content view, so the text has to be in the arguments before
 * onCreate runs.
 */
package tv.fun.orange.lucky.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.R;

public class ErrorFragment extends BaseFragment {
    public static final String KEY_CONTENT = "key_content";

    private String content;

    /**
     * Stored under KEY_CONTENT, the same key readArguments looks up; with no arguments, content
     * stays null.
     */
    public static ErrorFragment newInstance(String content) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            content = args.getString(KEY_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_error, container, false);

        contentText = (TextView) rootView.findViewById(R.id.content);
        // Null or empty content leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }

        return rootView;
    }

    TextView contentText;
}
