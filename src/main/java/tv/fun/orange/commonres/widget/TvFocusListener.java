package tv.fun.orange.commonres.widget;

import android.view.View;

/**
 * Focus callbacks of the TV widgets: focus entering a container, focus about to leave it, and a
 * key press at the edge of a list.
 */
public interface TvFocusListener {

    interface OnFocusGainListener {
        void onFocusGain(int direction);
    }

    interface OnFocusLostListener {
        /** Returns the view that should take the focus instead, or null to let it go. */
        View onFocusLost(int direction);
    }

    interface OnTriggerBoundaryListener {
        /** Returns true when the key was handled and the focus should stay. */
        boolean onTriggerBoundary(int direction);
    }
}
