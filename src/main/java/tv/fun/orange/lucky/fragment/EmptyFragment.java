package tv.fun.orange.lucky.fragment;

import android.os.Bundle;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

/**
 * Shown in place of the record list when the user has no prize records.
 */
public class EmptyFragment extends ErrorFragment {

    public static EmptyFragment newInstance() {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, GlobalApplication.getApplication().getString(R.string.lottery_no_record));
        fragment.setArguments(args);
        return fragment;
    }
}
