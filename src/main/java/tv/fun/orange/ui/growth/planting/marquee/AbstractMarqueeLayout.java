/*
 * Scrolls a list of messages across this layout using two TextViews whose text comes from the
 * subclass's makeMsgContent. The labels, Handler and Paint are only created on the first measure,
 * once the width is known, and start() runs then; before that, updateMessage only stores messages.
 * In horizontal mode a Handler tick every mDelay ms moves both labels left by mStepLen, and a
 * label that has fully left the view is refilled with the next message behind the other. In
 * vertical mode one label scrolls at a time; when it leaves, the other is filled and animated, and
 * scrolling resumes afterwards.
 */
package tv.fun.orange.ui.growth.planting.marquee;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.ui.growth.anim.Anim;
import tv.fun.orange.ui.growth.anim.AnimParams;

public abstract class AbstractMarqueeLayout<T> extends RelativeLayout {

    protected TextView mLabelOne;
    protected TextView mLabelTwo;

    protected MarqueeHandler mHandler;
    protected List<T> mMessages = new ArrayList<>();
    /**
     * Index of the next message; getNextMsg wraps it with a modulo, so it stays valid when the
     * list shrinks.
     */
    protected int mCurIdx;
    protected Paint mPaint;

    protected LabelPosition mPosOne;     // mLabelOne的显示位置信息
    protected LabelPosition mPosTwo;     // mLabelTwo的显示位置信息
    protected boolean mIsLabelOneFirst = true;  // 标记那个TextView先显示
    protected int mCurLabelPos = 1;     // 标记当前显示的TextView
    /**
     * Set to dimen_10px in initView on first measure, so a value given to setStepLen before then
     * is overwritten.
     */
    protected int mStepLen;             // 控制字符串移动的每一步长度(px)
    /**
     * Set to the measured width on first measure; used as each label's minimum width and as the
     * horizontal gap after the other label.
     */
    protected int mMinWidth;            // TextView的宽度
    protected final int MSG_RUN = 10001;
    protected long mDelay = 100;        // TextView移动间隔
    protected int mMarqueeMode = MODE_HORIZONTAL;   // 滚动模式

    public final static int MODE_HORIZONTAL = 1;    // 水平模式
    public final static int MODE_VERTICAL = 2;      // 竖直模式

    public AbstractMarqueeLayout(Context context) {
        this(context, null);
    }

    public AbstractMarqueeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractMarqueeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Must run after mMinWidth is set, because initTextView reads it for the labels' minimum
     * width.
     */
    private void initView(Context context) {
        mLabelOne = initTextView(context);
        mLabelOne.setVisibility(INVISIBLE);
        mLabelTwo = initTextView(context);
        mLabelTwo.setVisibility(INVISIBLE);
        mHandler = new MarqueeHandler();
        mStepLen = getResources().getDimensionPixelSize(R.dimen.dimen_10px);
        mPaint = new Paint();
    }

    private TextView initTextView(Context context) {
        TextView label = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_LEFT);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        label.setSingleLine(true);
        label.setMinWidth(mMinWidth);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_28px));
        label.setTextColor(Color.WHITE);
        addView(label, params);
        return label;
    }

    public void setStepLen(int step) {
        this.mStepLen = step;
    }

    public void setDelay(long delay) {
        this.mDelay = delay;
    }

    /**
     * When GrowthUtils.isListEmpty is true the ticker stays stopped and the previous mode is kept.
     * Label positions and mIsLabelOneFirst are not reset, so a restart places labels relative to
     * their last positions.
     */
    public void updateMessage(int mode, List<T> messages) {
        stop();
        mMessages.clear();
        if(!GrowthUtils.isListEmpty(messages)) {
            mMessages.addAll(messages);
            mCurIdx = 0;
            mCurLabelPos = 1;
            mMarqueeMode = mode;
            start();
        }
    }

    public class MarqueeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(MSG_RUN == msg.what) {
                if(mMarqueeMode == MODE_HORIZONTAL) {
                    int posOne, posTwo;
                    // The lead label steps first. Example: label one at curPos -300 with
                    // totalLength 300 is hidden, so mIsLabelOneFirst becomes false and label two
                    // leads from the next tick.
                    if(mIsLabelOneFirst) {
                        posOne = 1;
                        posTwo = 2;
                    } else {
                        posOne = 2;
                        posTwo = 1;
                    }
                    runOneStepForLabel(posOne);
                    runOneStepForLabel(posTwo);
                    sendEmptyMessageDelayed(MSG_RUN, mDelay);
                } else if(mMarqueeMode == MODE_VERTICAL) {
                    // The next tick is posted before stepping so that, if the label is found gone,
                    // runOneStepForLabel cancels it and the animation callback restarts ticking.
                    sendEmptyMessageDelayed(MSG_RUN, mDelay);
                    runOneStepForLabel(mCurLabelPos);
                }

            }
        }
    }

    protected int getMessageCount() {
        return mMessages.size();
    }

    /**
     * Returns the message at mCurIdx modulo the count and advances the index; null only for an
     * empty list. Example: with 3 messages and mCurIdx 3, it returns message 0 and leaves mCurIdx
     * at 1.
     */
    protected T getNextMsg() {
        T msg = null;
        if(mCurIdx >= 0 && getMessageCount() != 0) {
            mCurIdx = mCurIdx % getMessageCount();
            msg = mMessages.get(mCurIdx);
            mCurIdx++;
        }
        return msg;
    }

    /**
     * 根据字符串和字体大小计算实际长度(px)
     * @param textSize 字体大小
     * @param content 字符串
     * @return          TextView实际宽度
     */
    private int getTextViewLength(float textSize, String content) {
        // Only the label's text size is copied to the Paint, and the plain string is measured, so
        // spans do not affect the result.
        if(null == mPaint) {
            return 0;
        }
        mPaint.setTextSize(textSize);
        return (int)mPaint.measureText(content);
    }

    protected abstract SpannableStringBuilder makeMsgContent(@NonNull T ele);

    private void startLabelAnim(int labelPosId) {
        TextView lastLabel = getLabelByPos(labelPosId);
        if(null == lastLabel) {
            return;
        }
        AnimParams setup = new AnimParams();
        // One-second, non-repeating animation; its callback posts the next tick one second after
        // it ends, which is how vertical scrolling resumes.
        Anim.create(setup).setDuration(1000L).setRepeatCount(0).setStartValues(Float.MAX_VALUE, Float.MAX_VALUE).setCallback(new Anim.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // 动画播放完毕后继续滚动
                if(mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_RUN, 1000);
                }
            }
        }).setTarget(lastLabel).start();
    }

    /**
     * Fills a label with the next message and places it; an empty list stops the ticker.
     */
    private void updateLabel(int posId) {
        if(null == mLabelOne || null == mLabelTwo) {
            return;
        }
        T singleMsg = getNextMsg();
        if(singleMsg == null) {
            stop();
            return;
        }
        SpannableStringBuilder msgContent = makeMsgContent(singleMsg);
        if(posId == 1) {
            if(null == mPosOne) {
                mPosOne = new LabelPosition();
            }
        } else if(posId == 2) {
            if(null == mPosTwo) {
                mPosTwo = new LabelPosition();
            }
        }
        TextView curLabel = getLabelByPos(posId);
        LabelPosition lastPos = getLabelPositionByPos(posId);
        if(curLabel == null || lastPos == null) {
            return;
        }
        lastPos.stepLen = mStepLen;
        if(mMarqueeMode == MODE_HORIZONTAL) {
            LabelPosition other = getLabelPositionByPos(getOtherPos(posId));
            // Horizontal example: other at curPos -200 with totalLength 300 and mMinWidth 600
            // gives curPos 700. The other position is null only before that label's first fill, so
            // on the first start label one begins at 0.
            lastPos.curPos = other == null ? 0 : other.getEndPos() + mMinWidth;
        } else if(mMarqueeMode == MODE_VERTICAL) {
            lastPos.curPos = 0;
        }
        // totalLength is both the label's width and how far it must pass the left edge before
        // isHidden reports it gone.
        lastPos.totalLength = getTextViewLength(curLabel.getTextSize(), msgContent.toString());
        RelativeLayout.LayoutParams params = (LayoutParams) curLabel.getLayoutParams();
        if(null != params) {
            params.width = lastPos.totalLength;
            params.leftMargin = lastPos.curPos;
            curLabel.setLayoutParams(params);
        }
        curLabel.setText(msgContent);
        curLabel.setVisibility(VISIBLE);
        // 运行动画
        if(mMarqueeMode == MODE_VERTICAL) {
            mCurLabelPos = posId;
            startLabelAnim(mCurLabelPos);
        }
    }

    private void runOneStepForLabel(int posId) {
        LabelPosition lastPos = getLabelPositionByPos(posId);
        TextView curLabel = getLabelByPos(posId);
        if(lastPos == null || curLabel == null) {
            return;
        }
        if(lastPos.isHidden()) {
            if(mMarqueeMode == MODE_HORIZONTAL) {
                mIsLabelOneFirst = posId != 1;
            } else if(mMarqueeMode == MODE_VERTICAL) {
                curLabel.setVisibility(INVISIBLE);
                // The hidden label is swapped for the other one and pending ticks are cleared;
                // updateLabel then starts that label's animation.
                posId = getOtherPos(posId);
                if(mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
            updateLabel(posId);
        } else {
            lastPos.moveOneStep();
            layoutLabel(posId);
        }
    }

    private void layoutLabel(int posId) {
        LabelPosition lastPos = getLabelPositionByPos(posId);
        TextView curLabel = getLabelByPos(posId);
        if(curLabel != null && lastPos != null) {
            // Moves the label with layout() only; a full layout pass would put it back at the
            // leftMargin set in updateLabel.
            curLabel.layout(lastPos.curPos, curLabel.getTop(), lastPos.getEndPos(), curLabel.getBottom());
        }
    }

    private int getOtherPos(int posId) {
        return posId % 2 + 1;
    }

    private LabelPosition getLabelPositionByPos(int posId) {
        if(posId == 1) {
            return mPosOne;
        } else if(posId == 2) {
            return mPosTwo;
        } else {
            return null;
        }
    }

    private TextView getLabelByPos(int posId) {
        if(posId == 1) {
            return mLabelOne;
        } else if(posId == 2) {
            return mLabelTwo;
        } else {
            return null;
        }
    }

    /**
     * Does nothing until the first measure has created the labels. Only horizontal mode posts the
     * first tick here; vertical mode waits on the animation started by updateLabel.
     */
    public void start() {
        if(getMessageCount() == 0) {
            return;
        }
        updateLabel(1);
        if(mMarqueeMode == MODE_HORIZONTAL) {
            updateLabel(2);
            if(mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_RUN, 1000);
            }
        }
    }

    /**
     * Keeps mCurIdx and label positions, so a later start continues from the next message.
     */
    public void stop() {
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mLabelOne != null) {
            mLabelOne.setVisibility(INVISIBLE);
        }
        if(mLabelTwo != null) {
            mLabelTwo.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once: after initView both labels exist, so later measures skip this block.
        if((mLabelOne == null || mLabelTwo == null) && mMinWidth <= 0) {
            mMinWidth = getMeasuredWidth();
            initView(getContext());
            start();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 每个TextView的位置信息
     */
    public class LabelPosition {
        public int totalLength;     // TextView开始显示到整体移动到view外的总长度
        public int stepLen;         // 单次小幅移动步长
        public int curPos;          // 当前位置

        // 判断是不是已经移动到view外
        public boolean isHidden() {
            // With totalLength 300, curPos -300 is hidden and -290 is not.
            return curPos < 0 && Math.abs(curPos) >= totalLength;
        }

        public void moveOneStep() {
            curPos -= stepLen;
        }

        public int getEndPos() {
            return curPos + totalLength;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "totalLen=%d, stepLen=%d, curPos=%d, isHide=%s",
                    totalLength, stepLen, curPos, isHidden()+"");
        }
    }
}
