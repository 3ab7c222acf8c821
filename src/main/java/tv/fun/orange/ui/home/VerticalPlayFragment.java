/*
 * Vertical variant of BasePlayWaterfallFragment: it clears horizontal, receives its tab type
 * through the fragment arguments and always reports play position 0.
 */
package tv.fun.orange.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

public class VerticalPlayFragment extends BasePlayWaterfallFragment {


    public VerticalPlayFragment() {
        horizontal = false;

        Log.d("VerticalPlayFragment", "VerticalPlayFragment: ");
    }

    /**
     * Stores the tab type under key tab_type so that onCreate can read it back, including when the
     * fragment is recreated from its arguments.
     */
    public static VerticalPlayFragment loadPendingRowData(String tabType) {
        Bundle bundle = new Bundle();
        Log.i("VerticalPlayFragment", "tab_type:" + tabType);
        bundle.putString("tab_type", tabType);
        VerticalPlayFragment waterfallFragment = new VerticalPlayFragment();
        waterfallFragment.setArguments(bundle);
        return waterfallFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Without arguments, tabType keeps its inherited value.
        if(arguments != null) {
            if(arguments.containsKey("tab_type")) {
                this.tabType = arguments.getString("tab_type");
            }

            Log.d("VerticalPlayFragment", "onCreate [TabType:" + this.tabType + "] after set args");
        }

    }

    @Override
    public int getPlayPosition() {
        return 0;
    }


}
