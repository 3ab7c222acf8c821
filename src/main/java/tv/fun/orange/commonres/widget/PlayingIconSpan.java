/*
 * Shows an animated icon inline in text by drawing the current frame of an AnimatedIconDrawable,
 * centered on the line. The constructor queues a refresh message. Each message advances one frame
 * and queues the next refresh after that frame's duration, so frames cycle until cancelRefresh
 * removes the pending message. The handler holds the span weakly, so once the span is garbage
 * collected the cycle ends.
 */
package tv.fun.orange.commonres.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class PlayingIconSpan extends DynamicDrawableSpan {
    private Drawable drawable;
    private IconHandler handler;
    public static final int MSG_REFRESH_PLAYING_ICON = 1000;

    /**
     * The drawable must be an AnimatedIconDrawable because every method casts it. The handler
     * binds to the calling thread's Looper, so build the span on a thread that has one.
     */
    public PlayingIconSpan(Drawable drawable) {
        super();
        this.drawable = drawable;
        handler = new IconHandler(this);
        scheduleRefresh(MSG_REFRESH_PLAYING_ICON, ((AnimatedIconDrawable) this.drawable).getCurrentDuration());
    }

    @Override
    public Drawable getDrawable() {
        return ((AnimatedIconDrawable) this.drawable).getCurrentFrame();
    }

    /**
     * Adjusts the font metrics so the icon sits vertically centered on the text.
     *
     * @return the width of this span
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable mDrawable = getDrawable();
        Rect rect = mDrawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fm2 = paint.getFontMetricsInt();
            int fontHeight = fm2.bottom - fm2.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a 40 px tall frame and a 32 px font give centerY 20 - 8 = 12 and fontStartY
            // 20 + 8 = 28, so ascent -28 and descent 12 span exactly the 40 px frame.
            int centerY = drHeight / 2 - fontHeight / 4;
            int fontStartY = drHeight / 2 + fontHeight / 4;

            fontMetricsInt.ascent = -fontStartY;
            fontMetricsInt.top = -fontStartY;
            fontMetricsInt.bottom = centerY;
            fontMetricsInt.descent = centerY;
        }
        // Reports the right edge of the bounds as the width, which equals the width when the
        // bounds start at 0.
        return rect.right;
    }

    /**
     * Draws the current frame vertically centered between top and bottom of the line.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable mDrawable = getDrawable();
        canvas.save();
        int drawableHeight = mDrawable.getBounds().bottom;
        int intrinsicHeight = bottom - top;
        // The bounds' bottom is taken as the frame height: with top 0, bottom 50 and a 40 px
        // frame, the offset is 5 px.
        int transY = top + (intrinsicHeight - drawableHeight) / 2;
        canvas.translate(x, transY);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Removes any pending message of the same kind first, so only one refresh is queued at a time.
     */
    public void scheduleRefresh(int what, long delay) {
        if (handler == null) {
            return;
        }
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
        handler.sendEmptyMessageDelayed(what, delay);
    }

    public void cancelRefresh(int what) {
        if (handler == null) {
            return;
        }
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
    }

    private static class IconHandler extends Handler {
        private WeakReference<PlayingIconSpan> ownerRef = null;

        public IconHandler(PlayingIconSpan iconSpan) {
            this.ownerRef = new WeakReference<>(iconSpan);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayingIconSpan owner = ownerRef.get();
            // The span has been collected, so the loop ends here without rescheduling.
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_PLAYING_ICON:
                    ((AnimatedIconDrawable) owner.drawable).nextFrame();
                    owner.scheduleRefresh(MSG_REFRESH_PLAYING_ICON, ((AnimatedIconDrawable) owner.drawable).getCurrentDuration());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
