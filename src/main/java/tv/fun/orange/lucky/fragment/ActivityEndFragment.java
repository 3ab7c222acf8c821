package tv.fun.orange.lucky.fragment;

import android.os.Bundle;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

/**
 * Shown in place of the game when the lottery has ended (or has no id).
 */
public class ActivityEndFragment extends ErrorFragment {

    public static ActivityEndFragment newInstance() {
        ActivityEndFragment fragment = new ActivityEndFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, GlobalApplication.getApplication().getString(R.string.lottery_activity_end));
        fragment.setArguments(args);
        return fragment;
    }
}
