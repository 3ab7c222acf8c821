/*
 * A LinearLayout that reports every focus change anywhere in its window to its own
 * OnFocusChangeListener, passing whether this layout currently holds focus. The observer callback
 * is registered on attach and removed on detach, so reports happen only while the view is in a
 * window. The listener can be called many times with the same value, since any focus move triggers
 * it.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class LinearLayoutFocusExt extends LinearLayout {
    private ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            OnFocusChangeListener focusChangeListener = getOnFocusChangeListener();

            Log.d("LinearLayoutFocusExt", "onGlobalFocusChanged: hasFocus " + hasFocus() + "ref" + LinearLayoutFocusExt.this);

            if (focusChangeListener != null) {
                // The value passed is the layout's own hasFocus after the change, not whether
                // oldFocus or newFocus belong to it.
                focusChangeListener.onFocusChange(LinearLayoutFocusExt.this, hasFocus());
            }

        }
    };

    public LinearLayoutFocusExt(Context context) {
        super(context);
    }

    public LinearLayoutFocusExt(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutFocusExt(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayoutFocusExt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);

        Log.d("LinearLayoutFocusExt", "onAttachedToWindow: LinearLayoutFocusExt onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);

        Log.d("LinearLayoutFocusExt", "onDetachedFromWindow: onDetachedFromWindow");
    }
}
