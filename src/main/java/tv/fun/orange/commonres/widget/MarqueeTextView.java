/*
 * Scrolls one line of text sideways while the view is selected, in one of two modes. Without a
 * plot, a title wider than the view loops: onDraw draws it plus a trailing copy, moves it left and
 * reposts an invalidate every mInterval ms. With a plot, the view alternates title and plot
 * through a chain of posted mRunAction callbacks. Each text is swapped in with alpha animations,
 * stepped left if wider than the view, then held for 2 s before the switch. setSelected starts or
 * stops scrolling, and multi-line mode leaves drawing to TextView.
 */
package tv.fun.orange.commonres.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.lang.ref.WeakReference;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    private static final String TAG = "MarqueeTextView";

    private float mStartX;
    /**
     * Pixels moved per tick. The constructor replaces it with 30 * density / mInterval, for
     * example 30 * 2.0 / 33 ≈ 1.82 px at density 2.
     */
    private float mStep = 2;
    private int mDelay = 1200;
    private int mInterval = 33;
    /**
     * When true, onDraw stops advancing and runAction does nothing, so any callback still queued
     * ends its chain harmlessly.
     */
    private boolean isStop;

    private SingleStartRunnable mStartSingleCallback = null;
    private DoubleStartRunnable mStartDoubleCallback = null;
    private RunActionRunnable mRunAction = null;
    private InvalidateRunnable mInvalidate = null;

    private String mTitle;
    private String mPlot;
    private String mCurrentText;
    /**
     * Baseline for drawText, approximated as text size plus top padding.
     */
    private int pointY;
    /**
     * Blank space between the looping text and its trailing copy, one third of the title width
     * (300 px of text gives 100).
     */
    private float mTextGap;
    private boolean isMultiLine = false;
    private float mCopyStartX;
    private boolean isTitleShow = true;
    private boolean isFirstShowPlots = true;
    private boolean isFirstShowTitle = true;

    Paint paint;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStep = 30 * context.getResources().getDisplayMetrics().density / mInterval;
        paint = getPaint();
        mStartSingleCallback = new SingleStartRunnable(this);
        mStartDoubleCallback = new DoubleStartRunnable(this);
        mRunAction = new RunActionRunnable(this);
        mInvalidate = new InvalidateRunnable(this);
    }

    /**
     * Must run before selection for anything to draw, since onDraw skips a null mCurrentText.
     * Resets to the title in the stopped state. isFirstShowTitle is set false here, so the first
     * title pass scrolls directly without a fade.
     */
    public void setContent(String title, String plots) {
        this.setText(title);
        this.mTitle = title;
        this.mPlot = plots;
        mCurrentText = mTitle;

        mStartX = 0;
        isStop = true;
        isTitleShow = true;
        isFirstShowPlots = true;
        pointY = (int) (getTextSize() + getPaddingTop());
        isFirstShowTitle = false;
        mTextGap = getTextWidth(paint, mCurrentText) / 3;

    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mCurrentText != null) {
            if (isMultiLine) {
                super.onDraw(canvas);
            } else if (mPlot == null || mPlot.length() == 0) {
                paint.setColor(getCurrentTextColor());
                canvas.drawText(mCurrentText, mStartX, pointY, paint);
                if (!isStop) {
                    // The copy starts one text width plus the gap after the original, and is drawn
                    // only once its start is inside the view.
                    mCopyStartX = mStartX + getTextWidth(paint, mCurrentText) + mTextGap;
                    if (mCopyStartX <= getWidth()) {
                        canvas.drawText(mCurrentText, mCopyStartX, pointY, paint);
                    }
                    mStartX -= mStep;
                    // Once the copy would reach the left edge, the original snaps back to 0 where
                    // the copy stood, giving a seamless loop. With 300 px of text and a 100 px
                    // gap, this happens when the copy start is 400 + mStartX ≤ mStep.
                    if (mCopyStartX - mStep <= 0) {
                        mStartX = 0;
                    }
                    // Removing before posting keeps at most one pending frame, even when onDraw
                    // runs for other reasons.
                    removeCallbacks(mInvalidate);
                    postDelayed(mInvalidate, mInterval);
                }


            } else {

                // In plot mode onDraw only paints; mStartX is moved by runTitleAction and
                // runPlotAction.
                paint.setColor(getCurrentTextColor());
                canvas.drawText(mCurrentText, mStartX, pointY, paint);
            }

        }
    }

    private int getTextWidth(Paint paint, String text) {
        if (text == null) {
            // Returns 1 rather than 0 for a null text.
            return 1;
        }
        int iRet = 0;
        iRet = (int) paint.measureText(text);
        return iRet;
    }

    /**
     * One step of the title phase. Entering from the plot phase (isFirstShowTitle true), it swaps
     * the title in with a fade, resets the offset and resumes after 1000 ms through
     * mStartDoubleCallback. Later steps move a wide title left every 40 ms until its right end is
     * visible, then hold 2000 ms and hand over to the plot. A 600 px title in a 400 px view stops
     * once mStartX < -200.
     */
    private void runTitleAction() {
        isFirstShowPlots = true;
        if (isFirstShowTitle) {

            isFirstShowTitle = false;

            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            startAnimation(aa);
            mCurrentText = mTitle;
            mStartX = 0;
            this.invalidate();

            AlphaAnimation rightAa = new AlphaAnimation(0.0f, 1.0f);
            rightAa.setDuration(500);
            startAnimation(rightAa);

            this.postDelayed(mStartDoubleCallback, 1000);
        } else {

            if (getTextWidth(paint, mCurrentText) > getWidth()) {

                mStartX -= mStep;
                this.invalidate();

                if (mStartX < getWidth() - getTextWidth(paint, mCurrentText)) {
                    isTitleShow = false;
                    this.postDelayed(mRunAction, 2000);


                } else {
                    this.postDelayed(mRunAction, 40);
                }

            } else {
                isTitleShow = false;
                this.postDelayed(mRunAction, 2000);

            }


        }
    }


    /**
     * Mirror of runTitleAction for the plot. The first entry swaps the plot in and continues
     * through mRunAction after 1000 ms, because isStop is already false. Later steps scroll a wide
     * plot to its end, then hold 2000 ms before returning to the title.
     */
    private void runPlotAction() {

        isFirstShowTitle = true;
        if (isFirstShowPlots) {
            isFirstShowPlots = false;
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            startAnimation(aa);

            mCurrentText = mPlot;
            mStartX = 0;
            this.invalidate();

            AlphaAnimation rightAa = new AlphaAnimation(0.0f, 1.0f);
            rightAa.setDuration(500);
            startAnimation(rightAa);
            this.postDelayed(mRunAction, 1000);
        } else {

            if (getTextWidth(paint, mCurrentText) > getWidth()) {
                mStartX -= mStep;
                this.invalidate();

                if (mStartX < getWidth() - getTextWidth(paint, mCurrentText)) {
                    isTitleShow = true;
                    this.postDelayed(mRunAction, 2000);

                } else {
                    this.postDelayed(mRunAction, 40);
                }
            } else {
                isTitleShow = true;
                this.postDelayed(mRunAction, 2000);
            }


        }
    }

    /**
     * A single title only scrolls if it is wider than the view, after mDelay ms. A title-plus-plot
     * pair always starts after 500 ms.
     */
    private void startScroll() {
        Log.d(TAG, "startScroll");
        if (mPlot == null || mPlot.length() == 0) {
            if (getTextWidth(paint, mCurrentText) > getWidth()) {
                this.postDelayed(mStartSingleCallback, mDelay);
            }
        } else {
            this.postDelayed(mStartDoubleCallback, 500);
        }


    }

    /**
     * Cancels the pending start and returns to offset 0. In plot mode it also drops the queued
     * mRunAction step and restores the title, so deselection always shows the title.
     */
    private void stopScroll() {
        Log.d(TAG, "stopScroll");
        if (mPlot == null || mPlot.length() == 0) {
            if (mStartSingleCallback != null) {
                removeCallbacks(mStartSingleCallback);
            }
            isStop = true;
            mStartX = 0;
            this.postInvalidate();

        } else {
            if (mStartDoubleCallback != null) {
                this.removeCallbacks(mStartDoubleCallback);
            }
            this.removeCallbacks(mRunAction);

            mStartX = 0;
            mCurrentText = mTitle;
            this.postInvalidate();
            isStop = true;
        }


    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!isMultiLine) {
            if (selected) {
                startScroll();
            } else {
                stopScroll();
            }
        }
    }

    /**
     * Entry point of each chain step; picks the phase from isTitleShow.
     */
    private void runAction() {

        if (!isStop) {
            if (isTitleShow) {
                runTitleAction();
            } else {
                runPlotAction();
            }
        }

    }

    public void setMultiLine(boolean isMulti) {
        this.isMultiLine = isMulti;
    }

    /**
     * Starts the single-text loop by clearing isStop and invalidating, after which onDraw keeps
     * rescheduling itself.
     */
    public static class SingleStartRunnable implements Runnable {

        /**
         * Each runnable holds the view only weakly, so a post left in the queue does not by itself
         * keep the view reachable. Each run skips its work once the view is gone.
         */
        private WeakReference<MarqueeTextView> viewRef;

        public SingleStartRunnable(MarqueeTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            MarqueeTextView view = viewRef.get();
            if (view != null){
                view.isStop = false;
                view.invalidate();
            }

        }
    }

    public static class RunActionRunnable implements Runnable {

        private WeakReference<MarqueeTextView> viewRef;

        public RunActionRunnable(MarqueeTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            MarqueeTextView view = viewRef.get();
            if (view != null){
                view.runAction();
            }

        }
    }

    /**
     * Starts or resumes the title/plot cycle by clearing isStop and running one step.
     */
    public static class DoubleStartRunnable implements Runnable {

        private WeakReference<MarqueeTextView> viewRef;

        public DoubleStartRunnable(MarqueeTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            MarqueeTextView view = viewRef.get();
            if (view != null){
                view.isStop = false;
                view.runAction();
            }

        }
    }

    public static class InvalidateRunnable implements Runnable {

        private WeakReference<MarqueeTextView> viewRef;

        public InvalidateRunnable(MarqueeTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            MarqueeTextView view = viewRef.get();
            if (view != null){
                view.invalidate();
            }

        }
    }

}
