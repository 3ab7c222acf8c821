package tv.fun.orange.ui.home;

import android.annotation.SuppressLint;

/**
 * Anchor tab: a common waterfall page loaded for the "anchor" tab type.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class AnchorWaterfallFragment extends CommonWaterfallFragment {

    public AnchorWaterfallFragment() {
        super("anchor");
    }
}
