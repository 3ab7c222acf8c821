/*
 * A BasePlayWaterfallFragment tab built through newInstance2 from a tab type and a blank-data
 * flag, which narrows the list's blocked focus directions and clears the root background when the
 * tab is left.
 */
package tv.fun.orange.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import tv.fun.orange.bean.WaterfallDataObject;

public class ChildVipFragment extends BasePlayWaterfallFragment {

    @Override
    public void inflateRootView(LayoutInflater inflater) {
        super.inflateRootView(inflater);
        // Runs after the base setup, which passed both RIGHT and LEFT; here only FOCUS_RIGHT is
        // passed.
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT);
    }

    @Override
    public boolean onEnter(boolean fromRight, final BaseFragment<WaterfallDataObject> savedFragment, boolean immediately) {
        boolean ret = super.onEnter(fromRight, savedFragment, immediately);
        return ret;
    }

    @Override
    public void onExit(boolean immediately) {
        super.onExit(immediately);
        if (rootView != null) {
            // The base exit runs first, so its scroll-to-top and image pausing happen before the
            // background is cleared.
            rootView.setBackgroundDrawable(null);
        }
    }

    @Override
    public void instantRefreshData(Object data) {
        super.instantRefreshData(data);
    }

    /**
     * Arguments are stored under "tab_type" and "use_common_blank_data" for the fragment to read
     * back later.
     */
    public static ChildVipFragment newInstance2(final String tabType, boolean isSaved) {
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);
        args.putBoolean("use_common_blank_data", isSaved);
        ChildVipFragment fragment = new ChildVipFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
