/*
 * Keeps this layout's own OnFocusChangeListener informed whenever focus moves anywhere in its
 * window, not just when the layout itself gains or loses focus. A listener is registered on the
 * view tree observer while the layout is attached and removed on detach. On every global focus
 * change it reports hasFocus(), which is true when this layout or any descendant holds focus.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class LinearLayoutFocusExt extends LinearLayout {

    private final static String TAG = "LinearLayoutFocusExt";

    /**
     * Fires for every focus move in the whole tree, including moves between views unrelated to
     * this layout, so the registered listener can receive the same hasFocus value many times in a
     * row.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            OnFocusChangeListener lis = LinearLayoutFocusExt.this.getOnFocusChangeListener();
            Log.d(TAG, "onGlobalFocusChanged: hasFocus " + LinearLayoutFocusExt.this.hasFocus() + "ref" + LinearLayoutFocusExt.this);
            if (lis != null) {
                lis.onFocusChange(LinearLayoutFocusExt.this, LinearLayoutFocusExt.this.hasFocus());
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
        // Registration is paired with removal in onDetachedFromWindow, so the listener only runs
        // while the layout is attached.
        this.getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusChangeListener);
        Log.d(TAG, "onAttachedToWindow: LinearLayoutFocusExt onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusChangeListener);
        Log.d(TAG, "onDetachedFromWindow: onDetachedFromWindow");
    }
}
