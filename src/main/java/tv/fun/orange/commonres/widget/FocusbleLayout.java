/*
 * Contract for layouts that expose a focus image view, report whether focus is moving or a page is
 * turning, and hold one of three FocusState values.
 */
package tv.fun.orange.commonres.widget;

import android.view.View;

public interface FocusbleLayout {

    View getFocusImage();

    FocusState getFocusState();

    boolean isFocusMoving();

    boolean isTurnPage();

    void setFocusState(FocusState state);

    enum FocusState {
        NONE, SELECTED, FOCUSED
    }
}
