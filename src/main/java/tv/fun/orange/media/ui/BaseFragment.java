package tv.fun.orange.media.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the special topic screens' fragments, hosted by SpecialActivity.
 */
public abstract class BaseFragment extends Fragment {
}
