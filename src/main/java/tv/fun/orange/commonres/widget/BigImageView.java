/*
 * Shows a tall image by decoding only the visible band with BitmapRegionDecoder, and pans it
 * vertically with the D-pad. loadImage creates the decoder and a horizontal offset, onMeasure
 * sizes the visible rectangle to the view, panImage moves and clamps it, and onDraw decodes that
 * region on each draw. The callback fires once, on the first draw after loading.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.R;

public class BigImageView extends View {
    /**
     * Static, so shared by every instance; each constructor sets RGB_565 on it.
     */
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private BitmapRegionDecoder regionDecoder;
    private Rect visibleRect = new Rect();
    private int imageWidth;
    private int imageHeight;
    /**
     * Left margin that centres an image narrower than dimen_1920px.
     */
    private int offsetX;

    private OnImageShowCallback showCallback;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public void loadImage(InputStream imageStream, OnImageShowCallback callback) {
        try {
            this.showCallback = callback;
            regionDecoder = BitmapRegionDecoder.newInstance(imageStream, false);
            imageHeight = regionDecoder.getHeight();
            imageWidth = regionDecoder.getWidth();
            // Example: a 1280px wide image with dimen_1920px at 1920 gives offsetX (1920-1280)/2 =
            // 320; a wider image is treated as exactly 1920 wide, offset 0.
            if(imageWidth > ResourceCache.getCachedDimension(R.dimen.dimen_1920px)) {
                imageWidth = ResourceCache.getCachedDimension(R.dimen.dimen_1920px);
            }
            offsetX = (ResourceCache.getCachedDimension(R.dimen.dimen_1920px) - imageWidth) / 2;
            postInvalidate();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of D-pad up or down is consumed; releases and other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                panImage(true);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                panImage(false);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void panImage(boolean moveForward) {
        if (moveForward) {
            // Each step is a fifth of the view height, e.g. 200px per press in a view 1000px tall.
            visibleRect.offset(0, (int)(getHeight() * 0.2));
        } else {
            visibleRect.offset(0, -(int)(getHeight() * 0.2));
        }
        clampRect();
        invalidate();
    }

    private void clampRect() {
        Rect rect = visibleRect;
        // Past the end the rect is pinned to the last view-high band; the top check runs second,
        // so an image shorter than the view ends pinned at the top.
        if (rect.bottom > imageHeight) {
            rect.bottom = imageHeight;
            rect.top = imageHeight - getHeight();
        }
        if (rect.top < 0) {
            rect.top = 0;
            rect.bottom = getHeight();
        }
    }

    public int getRectTop() {
        return visibleRect.top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Each measure resets the rect to the top at view size, which also drops any panning.
        visibleRect.left = 0;
        visibleRect.top = 0;
        visibleRect.right = width;
        visibleRect.bottom = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (regionDecoder != null) {
            // Cleared after firing so imageWidth is reported only once per load.
            if (showCallback != null) {
                showCallback.onImageShow(imageWidth);
                showCallback = null;
            }
            // A new bitmap of the visible band is decoded on every draw.
            Bitmap b = regionDecoder.decodeRegion(visibleRect, decodeOptions);
            canvas.drawBitmap(b, offsetX, 0, null);
        }
    }

    public interface OnImageShowCallback {
        void onImageShow(int width);
    }
}
