/*
 * Sweeps a cached bitmap diagonally across the view as a shine effect each time the view is
 * selected. The first measure with a known size fixes the geometry: a scale that makes the bitmap
 * span 1.8 times the longer side, a start point fully off the top-left corner and an end point
 * past the bottom-right corner. Selecting posts startRunnable after 300 ms, which resets the
 * position and shows the view. Each onDraw then draws one frame, advances by elapsed time times
 * speed, and posts another invalidate until the end is passed, when stopScan hides the view. On
 * devices matched by DevicesStrategy.isProvider338 nothing is loaded or drawn.
 */
package tv.fun.orange.commonres.widget;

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

/**
 * 闪光view
 * 实现闪光的动图效果
 */
public class LightingView extends View {

    /**
     * 设计分辨率下的缩放比例
     */
    private static final float BASE_DESIGN_SCALE = 1.3f;

    /**
     * 按屏幕宽度换算后的缩放比例
     */
    private float designScale;

    /**
     * 位图
     */
    private Bitmap bitmap;

    /**
     * 位图宽度
     */
    private int bitmapWidth;

    /**
     * 位图高度
     */
    private int bitmapHeight;

    /**
     * view宽度
     */
    private int viewWidth;

    /**
     * view高度
     */
    private int viewHeight;

    /**
     * 缩放比例
     */
    private float scale;

    /**
     * view对角线
     */
    private float diagonal;

    /**
     * 宽高比
     */
    private float aspectRatio;

    /**
     * 每帧步进步数
     */
    private int frameStep = 30;

    /**
     * 速率
     */
    private float speed;

    /**
     * 上一次刷新时间
     */
    private long lastFrameTime;

    /**
     * 起始坐标
     */
    private int startX;
    private int startY;

    /**
     * 当前坐标
     */
    private int currentX;
    private int currentY;

    /**
     * 结束坐标
     */
    private int endX;
    private int endY;

    /**
     * 画布操作矩阵
     */
    private Matrix matrix;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 裁剪区域
     */
    private Rect clipRect;

    /**
     * 是否横/竖屏
     */
    private boolean landscape;

    /**
     * 是否已根据view的大小初始化
     */
    private boolean initialized = false;

    /**
     * 部分设备上禁用该功能
     */
    private boolean disabled = false;

    /**
     * 强制刷新
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * 开始扫光
     */
    private Runnable startRunnable = new Runnable() {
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

    /**
     * The bitmap is fetched only when not disabled, so its width and height stay 0 on disabled
     * devices. designScale scales the 1.3 base by screen width over 1920; a 1280-wide screen gives
     * about 0.867.
     */
    public LightingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DevicesStrategy.isProvider338()) {
            disabled = true;
        } else {
            disabled = false;
            bitmap = ResourceCache.getScanBitmap();
            // 获取位图的宽&高
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
        designScale = BASE_DESIGN_SCALE * GlobalApplication.screenWidth / 1920.0F;
    }

    /**
     * Worked example for a 400x200 view and a 200x100 bitmap: the view is landscape, scale is 3.6
     * and the scaled bitmap is 720x360. That puts the start at (-720, -360) and the end at (1120,
     * 560), and aspectRatio is 2. Speed is designScale times 400 over the diagonal of about 447.
     */
    private void initParams(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        diagonal = (float) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);
        aspectRatio = viewWidth * 1.0f / viewHeight;
        clipRect = new Rect(0, 0, viewWidth, viewHeight);

        if (viewWidth >= viewHeight) {
            landscape = true;
        } else {
            landscape = false;
        }

        if (landscape) {
            scale = viewWidth * 1.8f / bitmapWidth;
            int tempWidth = (int) (bitmapWidth * scale);
            int tempHeight = (int) (bitmapHeight * scale);

            speed = designScale * viewWidth / diagonal;
            startX = -tempWidth;
            startY = -tempHeight;
            endX = tempWidth + viewWidth;
            endY = tempHeight + viewHeight;
        } else {
            scale = viewHeight * 1.8f / bitmapHeight;
            int tempWidth = (int) (bitmapWidth * scale);
            int tempHeight = (int) (bitmapHeight * scale);

            speed = designScale * viewHeight / diagonal;
            startX = -tempWidth;
            startY = -tempHeight;
            endX = tempWidth + viewWidth;
            endY = tempHeight + viewHeight;
        }
        currentX = startX;
        currentY = startY;
        initialized = true;
        Log.d("LightingView", "initParams viewWidth:" + viewWidth + ", viewWidth:" + viewHeight);
        Log.d("LightingView", "initParams scale:" + scale + ", startX:" + startX + ", startY=" + startY +  ", endX:" + endX + ", endY:" + endY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout params with positive sizes win over measured sizes. If neither is positive yet,
        // setup waits for a later measure and onDraw draws nothing until then. Once set up, the
        // geometry is not recomputed even if the size changes.
        if (!initialized) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params.width > 0 && params.height > 0) {
                Log.d("LightingView", "init with layout params");
                initParams(params.width, params.height);
            } else if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                Log.d("LightingView", "init with measured params");
                initParams(getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (disabled) {
            return;
        }
        if (initialized) {
            // Drawing goes on while both coordinates are short of the end point; once either one
            // reaches it, the sweep stops.
            if (currentX < endX && currentY < endY) {
                // The first frame after a start uses the fixed step of 30 because lastFrameTime is
                // 0. Later frames use elapsed milliseconds times speed, truncated: 16 ms at speed
                // 1.2 gives a step of 19.
                if (lastFrameTime > 0) {
                    int delta = (int) (System.currentTimeMillis() - lastFrameTime);
                    frameStep = (int) (delta * speed);
                }
                lastFrameTime = System.currentTimeMillis();
                if (matrix == null) {
                    matrix = new Matrix();
                }
                if (paint == null) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }

                // Scaling comes before translating, so currentX and currentY are the top-left
                // corner of the scaled bitmap. The clip keeps it inside the view.
                matrix.reset();
                matrix.postScale(scale, scale);
                matrix.postTranslate(currentX, currentY);
                canvas.clipRect(clipRect);
                canvas.drawBitmap(bitmap, matrix, paint);

                // The other axis moves in proportion to the aspect ratio, so the path follows the
                // view's diagonal. In the landscape example a 19-pixel x step adds 9.5 to y, and
                // the float sum is narrowed back to int.
                if (landscape) {
                    currentX += frameStep;
                    currentY += frameStep / aspectRatio;
                } else {
                    currentX += frameStep * aspectRatio;
                    currentY += frameStep;
                }

                // Posting the invalidate keeps the loop to one frame per pass until stopScan
                // removes the pending runnable.
                post(invalidateRunnable);
            } else {
                stopScan();
            }
        }
    }

    private void startScan() {
        Log.d("LightingView", "startScan");
        postDelayed(startRunnable, 300);
    }

    /**
     * Cancels any pending start and frame, resets the timing and hides the view; currentX and
     * currentY are reset only when the next start runs.
     */
    private void stopScan() {
        Log.d("LightingView", "stopScan");
        removeCallbacks(startRunnable);
        lastFrameTime = 0;
        frameStep = 30;
        setVisibility(View.GONE);
        removeCallbacks(invalidateRunnable);
    }

    @Override
    public void setSelected(boolean selected) {
        // A disabled view still records its selected state but never animates.
        super.setSelected(selected);
        if (disabled) {
            return;
        }
        Log.d("LightingView", "setSelected selected:" + selected);
        if (selected) {
            startScan();
        } else {
            stopScan();
        }
    }
}
