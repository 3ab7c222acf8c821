/*
 * Shows a full-width overlay image at the top-left of the screen and removes it by itself after
 * 3.5 seconds. The constructor inflates the layout, adds the view straight to the WindowManager as
 * a toast-type window and starts the hide timer. The first and later draws call the listener's
 * show(). Detaching, whether by the timer or otherwise, cancels the timer, calls hide() once and
 * drops the listener and handler.
 */
package tv.fun.orange.ui.wakeup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.fun.orange.R;

public class WakeUpWindow extends RelativeLayout {
    private static final String TAG = "WakeUpWindow";

    private ImageView wakeUpBg;
    private WakeUpListener mWakeUpListener;
    private WindowManager mWindowManager;
    private Handler mHandler;

    public WakeUpWindow(Context context) {
        super(context);
        // Bound to the main looper so the hide runnable runs on the UI thread, whichever thread
        // builds the window.
        mHandler = new Handler(context.getMainLooper());
        LayoutInflater.from(context).inflate(R.layout.wakeup_layout, this, true);
        wakeUpBg = findViewById(R.id.wakeup_img);
        // A view group without a background skips onDraw, which tells the listener it is shown.
        setWillNotDraw(false);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Wrap-content height with full width, pinned to the top-left corner, with an
        // alpha-capable pixel format.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.format = PixelFormat.RGBA_8888;
        mWindowManager.addView(this, params);
        // After 3500 ms the view removes itself; that removal leads to onDetachedFromWindow, where
        // the listener gets hide().
        mHandler.postDelayed(hideRunnable, 3500);
    }

    /**
     * Does nothing if the inflated layout has no view with the image id.
     */
    public void setImg(int id) {
        if (wakeUpBg != null) {
            wakeUpBg.setImageResource(id);
        }
    }

    public void setmWakeUpListener(WakeUpListener listener) {
        mWakeUpListener = listener;
    }

    /**
     * Hides the view, then removes it from the window manager it was added to in the constructor.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            if (mWindowManager != null) {
                mWindowManager.removeView(WakeUpWindow.this);
            }
        }
    };


    @Override
    protected void onDraw(Canvas canvas) {
        // Runs on every redraw, not only the first, so show() can be called more than once.
        super.onDraw(canvas);
        Log.d(TAG, "onDraw: ");
        if (mWakeUpListener != null) {
            mWakeUpListener.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first means a detach before the 3.5 s timer leaves no pending removal of a
        // view that is already gone.
        mHandler.removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
        if (mWakeUpListener != null) {
            mWakeUpListener.hide();
        }
        mWakeUpListener = null;
        mHandler = null;
    }
}
