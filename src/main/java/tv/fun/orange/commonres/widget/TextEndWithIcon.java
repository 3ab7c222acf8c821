/*
 * A TextView that holds a text and an AnimationDrawable, and can switch between showing the plain
 * text and showing the same text with the animated icon appended as an image span. Either setText
 * overload builds and caches the icon spannable but displays only the plain text. showIconAnim
 * then swaps in the spannable and starts the animation, and hideIconAnim stops it and restores the
 * plain text. The view registers itself as the drawable's callback, so each frame change returns
 * through invalidateDrawable and frame timing runs on the view's own Handler. One setText overload
 * must run before showIconAnim or hideIconAnim, because both dereference the cached drawable.
 */
package tv.fun.orange.commonres.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextEndWithIcon extends TextView implements Drawable.Callback{

    private static final String TAG = "ImageSpanAnimText";

    private AnimationDrawable preAnimDrawable;

    private int preAnimId;

    private String preText;

    private SpannableString mTxtSpannable;

    private Handler mHandler = new Handler();

    public TextEndWithIcon(Context context) {
        this(context, null);
    }

    public TextEndWithIcon(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextEndWithIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /***
     * setText
     * @param resId 播放中动画资源，存储在R.java里的id
     */
    public void setText(String text, int resId){
        // Nothing is rebuilt when both the text and the resource id are unchanged, so repeating a
        // call keeps the existing drawable and spannable.
        if(!TextUtils.equals(text, preText) || resId != preAnimId){
            preText = text;
            preAnimId = resId;
            // The cast throws ClassCastException if resId is not an animation-list drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(resId);
            preAnimDrawable = animationDrawable;
            // ImageSpan sizes and draws from the drawable's bounds, so the bounds must be set
            // before the span is used; with zero bounds the icon would take no space.
            preAnimDrawable.setBounds(0, 0, animationDrawable.getIntrinsicWidth(), animationDrawable.getIntrinsicHeight());
            // The trailing space is a placeholder for the icon. For "Now" the string is "Now "
            // with length 4, and the span covers only index 3 to 4.
            SpannableString sp = new SpannableString(text + " ");
            int start = sp.length();
            ImageSpan speakerSpan = new ImageSpan(preAnimDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            sp.setSpan(speakerSpan, start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTxtSpannable = sp;
            // Only the plain text is shown here; the spannable waits for showIconAnim.
            super.setText(text);
        }
    }

    /***
     * setText
     * @param preAnimDrawable 播放中动画资源
     */
    public void setText(String text, AnimationDrawable preAnimDrawable){
        if(!TextUtils.equals(text, preText) || preAnimDrawable != this.preAnimDrawable){
            preText = text;
            // The id is cleared so that a later setText with any nonzero resId counts as a change
            // and rebuilds.
            preAnimId = 0;
            this.preAnimDrawable = preAnimDrawable;
            preAnimDrawable.setBounds(0, 0, preAnimDrawable.getIntrinsicWidth(), preAnimDrawable.getIntrinsicHeight());
            SpannableString sp = new SpannableString(text + " ");
            int start = sp.length();
            ImageSpan speakerSpan = new ImageSpan(preAnimDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            sp.setSpan(speakerSpan, start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTxtSpannable = sp;
            super.setText(text);
        }
    }

    public void showIconAnim(){
        setText(mTxtSpannable);
        // AnimationDrawable schedules its next frame through its callback, so without this the
        // icon would stay on one frame.
        preAnimDrawable.setCallback(this);
        preAnimDrawable.start();
    }

    public void hideIconAnim(){
        preAnimDrawable.stop();
        preAnimDrawable.setCallback(null);
        setText(preText);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Also accepts any AnimationDrawable, because the span's drawable is not one of the view's
        // own drawables and its invalidations would otherwise be ignored.
        return super.verifyDrawable(who) || who instanceof AnimationDrawable;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if(drawable instanceof AnimationDrawable){
            // Each AnimationDrawable frame re-runs layout at the current bounds and then redraws;
            // other drawables take the normal path.
            super.layout(getLeft(), getTop(), getRight(), getBottom());
            invalidate();
        }else{
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops only a running animation, so that no frames stay posted on mHandler after the view
        // leaves the window.
        if (preAnimDrawable != null && preAnimDrawable.isRunning()) {
            preAnimDrawable.stop();
            preAnimDrawable.setCallback(null);
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        // Drawable scheduling supplies `when` in the uptimeMillis base, which matches
        // Handler.postAtTime.
        if(who != null && what != null)
            mHandler.postAtTime(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        // removeCallbacks drops every pending post of this runnable on mHandler.
        if(who != null && what != null)
            mHandler.removeCallbacks(what);
    }

}
