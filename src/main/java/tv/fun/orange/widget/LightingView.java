/*
 * Draws a scaled light-streak bitmap that sweeps diagonally across the view while it is selected.
 * It is skipped entirely on devices where DevicesStrategy.isProvider338 is true. Selection posts
 * scanStarter after 300 ms to reset the position and show the view. onDraw then moves the bitmap
 * each frame by elapsed time times speed and posts another invalidate. When the bitmap passes the
 * far corner, or selection is lost, stopScan hides the view and cancels pending callbacks.
 * Geometry is computed once, on the first measure that yields a positive size.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;

public class LightingView extends View {
    private boolean skipAnimation = false;
    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    private int viewWidth, viewHeight;
    /**
     * scale maps the bitmap to 1.8 times the view's longer side, and speed is the pixels moved per
     * millisecond along that side.
     */
    private float scale, diagonal;
    private float aspectRatio;
    private boolean isLandscape;
    private int startX, startY, endX, endY;
    private int currentX, currentY;
    private float speed;
    /**
     * Pixels moved on the next frame; 30 is used for the first frame of each scan, when there is
     * no previous frame time.
     */
    private int frameStep = 30;
    private long lastFrameTime;
    private Matrix matrix;
    private Paint paint;
    private Rect clipRect;
    private boolean initialized = false;
    private static float baseScale = 1.3F;


    public LightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DevicesStrategy.isProvider338()) {
            skipAnimation = true;
        } else {
            skipAnimation = false;
            bitmap = ResourceCache.getScanBitmap();
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
        // baseScale is static and is recomputed from the 1.3 base on every construction, so all
        // instances share the same speed for the current screen width. Example: 1.3 becomes
        // 0.8667 on a 1280 px screen.
        baseScale = 1.3F * GlobalApplication.screenWidth / 1920;

    }

    /**
     * The bitmap starts fully off the top-left corner and ends fully past the bottom-right.
     * Example: a 400x300 view with baseScale 1.3 has diagonal 500 and speed 1.3*400/500 = 1.04
     * px/ms. With a 100 px wide bitmap, scale = 400*1.8/100 = 7.2.
     */
    private void initParams(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        diagonal = (float) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);
        aspectRatio = viewWidth * 1F / viewHeight;
        clipRect = new Rect(0, 0, viewWidth, viewHeight);
        int w, h;
        if (viewWidth >= viewHeight) {
            isLandscape = true;
            scale = viewWidth * 1.8F / bitmapWidth;
            w = (int) (bitmapWidth * scale);
            h = (int) (bitmapHeight * scale);
            speed = baseScale * viewWidth / diagonal;
            startX = -w;
            startY = -h;
            endX = viewWidth + w;
            endY = viewHeight + h;
        } else {
            isLandscape = false;
            scale = viewHeight * 1.8F / bitmapHeight;
            w = (int) (bitmapWidth * scale);
            h = (int) (bitmapHeight * scale);
            speed = baseScale * viewHeight / diagonal;
            startX = -w;
            startY = -h;
            endX = viewWidth + w;
            endY = viewHeight + h;
        }
        currentX = startX;
        currentY = startY;
        initialized = true;
        Log.d(LOGTAG, "initParams viewWidth:" + viewWidth + ", viewWidth:" + viewHeight);
        Log.d(LOGTAG, "initParams scale:" + scale + ", startX:" + startX + ", startY=" + startY + ", endX:" + endX + ", endY:" + endY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!initialized) {
            ViewGroup.LayoutParams lp = getLayoutParams();

            // Fixed layout-param sizes are preferred because they are known before the first real
            // measure; otherwise the measured size is used once it is positive.
            if (lp.width > 0 && lp.height > 0) {
                Log.d(LOGTAG, "init with layout params");
                initParams(lp.width, lp.height);
            } else {
                if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                    Log.d(LOGTAG, "init with measured params");
                    initParams(getMeasuredWidth(), getMeasuredHeight());
                }
            }
        }
    }

    private static final String LOGTAG = "LightingView";

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (skipAnimation || !initialized) {
            return;
        }

        // Reaching either end ends the sweep, so the animation stops itself without a deselect.
        if (currentX >= endX || currentY >= endY) {
            stopScan();
            return;
        }

        if (lastFrameTime > 0) {
            // Elapsed milliseconds are truncated to int before scaling. Example: 16 ms at 1.04
            // px/ms gives 16 px.
            frameStep = (int) (((int) (System.currentTimeMillis() - lastFrameTime)) * speed);
        }
        lastFrameTime = System.currentTimeMillis();
        if (matrix == null) {
            matrix = new Matrix();
        }
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(currentX, currentY);

        //Limit view drawing area.
        canvas.clipRect(clipRect);

        canvas.drawBitmap(bitmap, matrix, paint);

        // The secondary axis moves in the view's aspect ratio so the path follows the diagonal.
        // Example: a 16 px step in a 400x300 view moves y by 16/1.333, which is 12 after
        // truncation.
        if (isLandscape) {
            currentX += frameStep;
            currentY = (int) (currentY + frameStep / aspectRatio);
        } else {
            currentX = (int) (currentX + frameStep * aspectRatio);
            currentY += frameStep;
        }

        // Posting the invalidate instead of calling it in onDraw schedules the next frame;
        // stopScan removes this same runnable.
        post(invalidateTask);
    }

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private Runnable scanStarter = new Runnable() {
        @Override
        public void run() {
            currentX = startX;
            currentY = startY;
            frameStep = 30;
            lastFrameTime = 0;
            setVisibility(View.VISIBLE);
            invalidate();
        }
    };

    private void startScan() {
        Log.d(LOGTAG, "startScan");
        postDelayed(scanStarter, 300);
    }

    /**
     * Both runnables are removed so a pending start or frame cannot bring the view back after it
     * is hidden.
     */
    private void stopScan() {
        Log.d(LOGTAG, "stopScan");
        removeCallbacks(scanStarter);
        lastFrameTime = 0;
        frameStep = 30;
        setVisibility(View.GONE);
        removeCallbacks(invalidateTask);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (skipAnimation) {
            return;
        }
        Log.d(LOGTAG, "setSelected selected:" + selected);

        if (selected) {
            startScan();
        } else {
            stopScan();
        }
    }
}
