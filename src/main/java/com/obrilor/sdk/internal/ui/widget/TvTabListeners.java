package com.obrilor.sdk.internal.ui.widget;

/**
 * Focus callbacks of the tab strip: focus entering it, focus leaving it up or down, and a key at
 * either end.
 */
public class TvTabListeners {

    public interface FocusGainListener {
        void onFocusGained(int direction);
    }

    public interface FocusLostListener {
        void onFocusLost(int direction);
    }

    public interface BoundaryListener {
        /** Returns true when the key is consumed and focus stays on the strip. */
        boolean onTriggerBoundary(int direction);
    }
}
