/*
 * Drawable that plays a frame sequence taken either from resource ids or from bitmap files. A
 * linear integer ValueAnimator runs up to frameCount - 1 over the duration; its update listener
 * stores the index and invalidates, and draw() then loads that frame and paints it at frameWidth x
 * frameHeight. start() attaches the listeners and runs the animator, stop() ends it and strips all
 * listeners, and OnFrameAnimListener hears start and end. The animator is built once at
 * construction and only when the frame list is non-empty.
 */
package tv.fun.orange.ui.growth.anim.frame;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import java.util.List;

import tv.fun.orange.growth.resource.ResourceBitmapLoader;

public class FrameAnimation extends Drawable implements Animatable {

    /**
     * Equal to ValueAnimator.INFINITE and handed straight to setRepeatCount.
     */
    public static final int INFINITE = -1;

    /**
     * Source kinds; sourceType decides whether draw() reads resIds through resources or decodes
     * files.
     */
    public static final int FROM_RES = 1;
    public static final int FROM_FILE = 2;

    private int sourceType;

    private int[] resIds;
    private List<String> files;
    private Resources resources;

    private long duration = 500L;
    private int repeatCount = INFINITE;

    /**
     * Used as the intrinsic size and as the size every drawn bitmap is scaled to.
     */
    private int frameWidth, frameHeight;

    private OnFrameAnimListener frameListener;
    /**
     * Last index from the animator; draw() takes it modulo the frame count.
     */
    private int currentFrame;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;
    private boolean running;
    private Paint paint;

    /**
     * Create Frame Animation from files.
     * @param duration Animation duration
     * @param files Frame  files
     * @param repeat Repeat times, -1 is infinite.
     * @param width Frame width
     * @param height frame height
     * @param frameListener frame framelistener
     */
    public FrameAnimation(long duration, List<String> files, int repeat
            , int width, int height, OnFrameAnimListener frameListener){
        this.files = files;
        sourceType = FROM_FILE;
        // The source list is stored before init because createAnimator sizes the animator from
        // getFrameCount().
        init(duration, repeat, width, height, frameListener);
    }

    /**
     * Create Frame Animation from resources.
     * @param duration Animation duration
     * @param resIds Frame resource ids
     * @param repeat Repeat times
     * @param width Frame width
     * @param height frame height
     * @param frameListener frame framelistener
     */
    public FrameAnimation(long duration, int[] resIds, int repeat
            , int width, int height, Resources resources, OnFrameAnimListener frameListener){
        this.resIds = resIds;
        this.resources = resources;
        sourceType = FROM_RES;
        // Same order as the file constructor: resIds must be set before init builds the animator.
        init(duration, repeat, width, height, frameListener);
    }

    private void init(long duration, int repeat, int width, int height, OnFrameAnimListener frameListener){
        this.duration = duration;
        this.frameListener = frameListener;
        this.repeatCount = repeat;
        this.frameWidth = width;
        this.frameHeight = height;
        // Filtering and dithering smooth the bitmaps that draw() scales to the frame size.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        createAnimator();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void createAnimator(){
        // With no frames the animator stays null, so start(), stop() and isRunning() do nothing.
        if (getFrameCount() > 0){
            // With 4 frames the animated values run up to 3, one index per frame.
            animator = ValueAnimator.ofInt(getFrameCount() - 1);
            animator.setInterpolator(new LinearInterpolator());
            // Counts extra plays after the first: 0 plays once, -1 loops until stop().
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setDuration(duration);
            updateListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    // Each new index triggers a redraw through invalidateSelf().
                    setCurrentFrame(currentValue);
                }
            };
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    running = true;
                    if (frameListener != null){
                        frameListener.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    running = false;
                    if (frameListener != null){
                        frameListener.onEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel only clears the flag; onEnd is reported only from onAnimationEnd.
                    running = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
    }

    public void setCurrentFrame(int frame){
        currentFrame = frame;
        invalidateSelf();
    }

    public int getFrameCount(){
        // resIds wins when set; each constructor fills only one of the two lists.
        return resIds != null ? resIds.length : files != null ? files.size() : 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (resIds == null && files == null) return;
        try {
            Bitmap bitmap = null;
            if (sourceType == FROM_RES){
                if (resources != null) {
                    // The modulo keeps the index inside the array even if currentFrame exceeds it.
                    bitmap = ((BitmapDrawable) resources.getDrawable(resIds[currentFrame % resIds.length])).getBitmap();
                }
            }else if (sourceType == FROM_FILE){
                // File frames are decoded from disk on every draw.
                bitmap = ResourceBitmapLoader.decodeBitmapFile(files.get(currentFrame % files.size()), true);
            }
            if (bitmap != null){
                // Mismatched bitmaps are scaled into a temporary copy, which is recycled right
                // after drawing.
                if (bitmap.getWidth() != frameWidth || bitmap.getHeight() != frameHeight){
                    Bitmap bmp = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true);
                    canvas.drawBitmap(bmp, 0, 0, paint);
                    bmp.recycle();
                }else{
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }
                // file frames are decoded per draw, so release them right away
                if (sourceType == FROM_FILE){
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports OPAQUE, whatever the frames contain.
        return PixelFormat.OPAQUE;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void start() {
        // The isStarted check keeps a second start() from restarting a sequence already in
        // progress.
        if (animator != null && !animator.isStarted()){
            running = true;
            startAnimator();
            invalidateSelf();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startAnimator(){
        if (animator != null){
            // Removing before adding means repeated starts never register the same listener twice,
            // and it restores the listeners that stop() removed.
            animator.removeUpdateListener(updateListener);
            animator.removeListener(animatorListener);
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
            animator.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void stop() {
        // Only a started animator that this drawable marked running is ended.
        if (animator != null && animator.isStarted() && running){
            running = false;
            // end() jumps to the last value and fires onAnimationEnd, so onEnd reaches the frame
            // listener before the listeners are removed.
            animator.end();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        return frameWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return frameHeight;
    }

    public static interface OnFrameAnimListener{
        void onStart();
        void onEnd();
    }
}
