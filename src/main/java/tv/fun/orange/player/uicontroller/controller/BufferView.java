/*
 * Buffering indicator made of a spinning image and a line of text. initBufferView inflates it and
 * loads the rotate animation with a linear interpolator. showBuffer and hideBuffer act only on a
 * change of the image's visibility, so repeated calls neither restart nor stack the animation.
 * setBufferText changes the text only while it is shown. All three do nothing until initBufferView
 * has run.
 */
package tv.fun.orange.player.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.player.AbsPlayerFrameLayout;

@SuppressLint("NewApi")
public class BufferView extends RelativeLayout {
    private static final String TAG = "AdPauseView";
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;
    private Context mContext;
    /** 缓冲显示view相关 **/
    private View mRootBufferView;
    private ImageView mBufferView;
    private TextView mBufferText;
    private Animation mOperatingAnim;

    public BufferView(Context context) {
        this(context, null);
    }

    public BufferView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BufferView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setPlayerLayout(AbsPlayerFrameLayout layout){
        mPlayerLayout = new WeakReference<>(layout);
    }

    public void initBufferView(AbsPlayerFrameLayout layout) {
        setPlayerLayout(layout);
        // Clearing first keeps a repeated init from adding a second copy of the indicator.
        removeAllViews();
        mRootBufferView = LayoutInflater.from(mContext).inflate(R.layout.layout_buffer_view, null);
        addView(mRootBufferView);
        mBufferView = (ImageView) findViewById(R.id.player_buffer_view);
        mBufferText = (TextView) findViewById(R.id.player_buffer_txt);
        mOperatingAnim = AnimationUtils.loadAnimation(GlobalApplication.getApplication(), R.anim.buffer_rotate);
        // A linear interpolator keeps the rotation at a constant speed instead of easing at each
        // cycle.
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);
    }

    /**
     * 隐藏缓冲显示
     */
    public void hideBuffer() {
        // Stopping the animation along with hiding the image keeps a hidden view from running it.
        if (mBufferView != null && mBufferView.getVisibility() == View.VISIBLE) {
            mBufferView.clearAnimation();
            mBufferView.setVisibility(View.GONE);
            mBufferText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示缓冲显示
     */
    public void showBuffer() {
        // Acts only from GONE, so an image left INVISIBLE elsewhere is not shown by this call.
        if (mBufferView != null && mBufferView.getVisibility() == View.GONE) {
            mBufferView.setVisibility(View.VISIBLE);
            mBufferText.setVisibility(View.VISIBLE);
            mBufferView.startAnimation(mOperatingAnim);
        }
    }

    public void setBufferText(String text) {
        // Text sent while the indicator is hidden is dropped, so callers should call showBuffer
        // first.
        if (mBufferText != null && (mBufferText.getVisibility() == View.VISIBLE)) {
            mBufferText.setText(text);
        }
    }
}
