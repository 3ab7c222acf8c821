/*
 * Scrolls a list of messages horizontally through two reusable TextView slots, driven by a Handler
 * that ticks every 160 ms. The text views are created on the first measure, when the layout's own
 * width becomes both their minimum width and the spacing between messages in mode 1. startMarquee
 * then fills slot 1, plus slot 2 in mode 1. In mode 1 both slots move left together, the second
 * trailing the first, and a slot that scrolls off is refilled behind the other. In mode 2 one slot
 * shows at a time: it first runs an animation whose callback starts the ticks, and once scrolled
 * off it is replaced in the other slot. Messages are taken round-robin from a copy of the list,
 * which setMessagesAndMode or removeMessage can change while it runs.
 */
package tv.fun.orange.ui.growth.planting;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.growth.bean.PlantingMessage;
import tv.fun.orange.ui.growth.anim.Anim;
import tv.fun.orange.ui.growth.anim.AnimParams;

public class MsgMarqueeLayout extends RelativeLayout {
    private Paint measurePaint;
    private TextView primaryText;
    private TextView secondaryText;
    private MarqueeHandler scrollHandler;
    private List<PlantingMessage> messages;
    /**
     * Pixels a slot moves per tick, read from a dimension resource.
     */
    private int gapWidth;
    /**
     * Measured width of this layout at the first measure; zero until then.
     */
    private int viewMinWidth;
    /**
     * Mode 1 only: whether slot 1 is moved first on each tick. It flips when a slot scrolls off.
     */
    private boolean firstSlotActive;
    /**
     * Mode 2 only: the slot that is currently shown and scrolled.
     */
    private int currentSlot;
    /**
     * Position of the next message to show; wrapped modulo the list size when read.
     */
    private int nextIndex;
    private MarqueeSlot slotOne;
    private MarqueeSlot slotTwo;

    private final int MSG_SCROLL = 10001;
    /**
     * 1 for two-slot continuous scrolling, 2 for one slot at a time with an entry animation.
     */
    private int displayMode;

    public MsgMarqueeLayout(Context context) {
        this(context, null);
    }

    public MsgMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.messages = new ArrayList<>();
        this.firstSlotActive = true;
        this.displayMode = 1;
        this.currentSlot = 1;
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Must run after viewMinWidth is set, because createTextView applies it as each view's minimum
     * width.
     */
    private void initViews(Context context) {
        this.primaryText = createTextView(context);
        this.primaryText.setVisibility(INVISIBLE);
        this.secondaryText = createTextView(context);
        this.secondaryText.setVisibility(INVISIBLE);
        this.scrollHandler = new MarqueeHandler();
        this.gapWidth = getResources().getDimensionPixelSize(R.dimen.dimen_10px);
        this.measurePaint = new Paint();
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setMinWidth(this.viewMinWidth);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OrangeApplication.getDimensionPixelSize(R.dimen.dimen_28px));
        textView.setTextColor(Color.WHITE);
        addView(textView, params);
        return textView;
    }

    private <T> boolean isEmptyList(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * With an empty or null list the marquee just stops, both views stay hidden and the mode is
     * left unchanged. Otherwise the list is replaced and playback restarts from the first message
     * in slot 1.
     */
    public void setMessagesAndMode(int mode, List<PlantingMessage> messageList) {
        stopMarquee();
        this.messages.clear();
        if (!isEmptyList(messageList)) {
            this.messages.addAll(messageList);
            this.nextIndex = 0;
            this.currentSlot = 1;
            this.displayMode = mode;
            startMarquee();
        }
    }

    /**
     * The loop keeps the last message with a matching id. nextIndex is not adjusted, so
     * getNextMsg's wrap-around continues from there; once the list is empty, the next refill finds
     * no message and stops the marquee.
     */
    public void removeMessage(String messageId) {
        if (getMessageCount() != 0 && !TextUtils.isEmpty(messageId)) {
            PlantingMessage messageTodel = null;
            Iterator<PlantingMessage> it = this.messages.iterator();
            while (it.hasNext()) {
                PlantingMessage messageitem = it.next();
                if (messageId.equals(messageitem.getMsgId())) {
                    messageTodel = messageitem;
                }
            }
            if (messageTodel != null) {
                if (getMessageCount() == 1) {
                    stopMarquee();
                }
                this.messages.remove(messageTodel);
            }
        }
    }

    private int getMessageCount() {
        return this.messages.size();
    }

    /**
     * Wraps before reading, so an index left past the end by a shrunken list is still valid.
     * Example: with 3 messages and nextIndex 3, message 0 is returned and nextIndex becomes 1.
     */
    private PlantingMessage getNextMsg() {
        PlantingMessage message = null;
        if (this.nextIndex >= 0 && getMessageCount() != 0) {
            this.nextIndex %= getMessageCount();
            message = this.messages.get(this.nextIndex);
            this.nextIndex++;
        }
        return message;
    }

    /**
     * Measures with a separate Paint that has only its text size set, and returns 0 before
     * initViews creates that Paint. The width sets both the view's width and the distance the slot
     * must scroll.
     */
    private int measureTextWidth(float textSize, String text) {
        if (this.measurePaint == null) {
            return 0;
        }
        this.measurePaint.setTextSize(textSize);
        return (int) this.measurePaint.measureText(text);
    }

    /**
     * When Anim runs the callback, a scroll tick is posted one second later, which starts moving
     * this slot in mode 2.
     */
    private void startSlotAnimation(int index) {
        final TextView textView = getSlotView(index);
        if (textView != null) {
            Anim.create(new AnimParams()).setDuration(1000L).setStartDelay(0).setStartValues(Float.MAX_VALUE, Float.MAX_VALUE).setCallback(new Anim.AnimatorCallback() {
                @Override
                public void call(Animator animation) {
                    if (MsgMarqueeLayout.this.scrollHandler != null) {
                        MsgMarqueeLayout.this.scrollHandler.sendEmptyMessageDelayed(10001, 1000);
                    }
                }
            }).setTarget(textView).start();
        }
    }

    /**
     * Takes the next message, builds the coloured text, then sizes, places and shows the slot's
     * view. In mode 1 the slot starts viewMinWidth past the right end of the other slot, or at 0
     * if that slot was never created, as on the very first start. In mode 2 it starts at 0 and its
     * animation begins. If no message is left, the marquee stops.
     */
    private void showMessageInSlot(int index) {
        if (this.primaryText == null || this.secondaryText == null) {
            return;
        }
        PlantingMessage messageItem = getNextMsg();
        if (messageItem == null) {
            stopMarquee();
            return;
        }
        String showContent;
        int userBeanIndex = -1;
        int beanIndex = -1;
        if (TextUtils.isEmpty(messageItem.getContent())) {
            showContent = "";
        } else {
            showContent = messageItem.getContent();
        }
        // Only the first "(" and ")" are used. They are replaced by spaces instead of being
        // removed so the indexes still line up, and the text between them is coloured. If ")"
        // comes before "(", nothing is coloured.
        if (showContent.contains("(") && showContent.contains(")")) {
            userBeanIndex = showContent.indexOf("(");
            beanIndex = showContent.indexOf(")");
            showContent = showContent.replace("(", " ").replace(")", " ");
        }
        // Example: "Got (5) beans" gives indexes 4 and 6, the text becomes "Got  5  beans" and the
        // span covers just the 5.
        Spannable gContentSpannable = new SpannableStringBuilder(showContent);
        if (userBeanIndex >= 0 && beanIndex > userBeanIndex) {
            gContentSpannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.plant_orange_bean_color)), userBeanIndex + 1, beanIndex, 17);
        }
        int fIndex = -1;
        int eIndex = -1;
        // Unlike the parentheses, these marks stay in the text. The span covers what lies between
        // the first opening mark and the first closing mark, and only when the closing one comes
        // later.
        if (showContent.contains("\u3010") && showContent.contains("\u3011")) {
            fIndex = showContent.indexOf("\u3010");
            eIndex = showContent.indexOf("\u3011");
            int color;
            if (messageItem.getColor() == 0) {
                color = Color.parseColor("#ff9205");
            } else if (messageItem.getColor() == 1) {
                color = Color.parseColor("#ff9205");
            } else {
                color = Color.parseColor("#ff9205");
            }
            if (eIndex > fIndex) {
                gContentSpannable.setSpan(new ForegroundColorSpan(color), fIndex + 1, eIndex, 17);
            }
        }
        if (index == 1) {
            if (this.slotOne == null) {
                this.slotOne = new MarqueeSlot();
            }
        } else if (index == 2 && this.slotTwo == null) {
            this.slotTwo = new MarqueeSlot();
        }
        TextView textView = getSlotView(index);
        MarqueeSlot slot = getSlotState(index);
        if (textView != null && slot != null) {
            slot.stepLength = this.gapWidth;
            if (this.displayMode == 1) {
                MarqueeSlot otherSlot = getSlotState(otherSlotIndex(index));
                slot.offset = otherSlot == null ? 0 : otherSlot.getEndX() + this.viewMinWidth;
            } else if (this.displayMode == 2) {
                slot.offset = 0;
            }
            // Measured on the final text, so the replaced parentheses count as spaces.
            slot.totalLength = measureTextWidth(textView.getTextSize(), gContentSpannable.toString());
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (layoutParams != null) {
                // The view is made exactly as wide as the text and placed, by leftMargin, at the
                // slot's start offset.
                layoutParams.width = slot.totalLength;
                layoutParams.leftMargin = slot.offset;
                textView.setLayoutParams(layoutParams);
            }
            textView.setText(gContentSpannable);
            textView.setVisibility(VISIBLE);
            if (this.displayMode == 2) {
                this.currentSlot = index;
                startSlotAnimation(this.currentSlot);
            }
        }
    }

    /**
     * Runs on each tick. A slot that has scrolled off is refilled instead of moved on that tick.
     * In mode 1 the lead passes to the other slot and this one is refilled behind it. In mode 2
     * this view is hidden, pending ticks are cleared and the next message goes into the other
     * slot, whose animation posts the next tick.
     */
    private void scrollSlot(int index) {
        MarqueeSlot slot = getSlotState(index);
        TextView textView = getSlotView(index);
        if (slot != null && textView != null) {
            if (slot.isScrolledOff()) {
                if (this.displayMode == 1) {
                    this.firstSlotActive = index == 1 ? false : true;
                } else if (this.displayMode == 2) {
                    textView.setVisibility(INVISIBLE);
                    index = otherSlotIndex(index);
                    if (this.scrollHandler != null) {
                        // Clears the tick the handler queued just before calling here, so the new
                        // slot is not moved until its animation callback posts a tick.
                        this.scrollHandler.removeCallbacksAndMessages(null);
                    }
                }
                showMessageInSlot(index);
                return;
            }
            slot.advance();
            layoutSlot(index);
        }
    }

    /**
     * Moves the view by calling layout directly with the new offset, without touching its layout
     * params, so leftMargin still holds the offset from when the message was placed.
     */
    private void layoutSlot(int index) {
        MarqueeSlot slot = getSlotState(index);
        TextView textView = getSlotView(index);
        if (textView != null && slot != null) {
            textView.layout(slot.offset, textView.getTop(), slot.getEndX(), textView.getBottom());
        }
    }

    /**
     * Maps 1 to 2 and 2 to 1.
     */
    private int otherSlotIndex(int index) {
        return (index % 2) + 1;
    }

    private MarqueeSlot getSlotState(int index) {
        if (index == 1) {
            return this.slotOne;
        }
        if (index == 2) {
            return this.slotTwo;
        }
        return null;
    }

    private TextView getSlotView(int index) {
        if (index == 1) {
            return this.primaryText;
        }
        return index == 2 ? this.secondaryText : null;
    }

    /**
     * Does nothing without messages. In mode 2 no tick is posted here, because the animation
     * started for slot 1 posts it. Before the views exist the calls return early, and onMeasure
     * starts the marquee again once they are created.
     */
    public void startMarquee() {
        if (getMessageCount() != 0) {
            showMessageInSlot(1);
            if (this.displayMode == 1) {
                showMessageInSlot(2);
                if (this.scrollHandler != null) {
                    this.scrollHandler.sendEmptyMessageDelayed(10001, 1000);
                }
            }
        }
    }

    /**
     * Cancels every pending tick and hides both views; slot offsets and nextIndex are kept.
     */
    public void stopMarquee() {
        if (this.scrollHandler != null) {
            this.scrollHandler.removeCallbacksAndMessages(null);
        }
        if (this.primaryText != null) {
            this.primaryText.setVisibility(INVISIBLE);
        }
        if (this.secondaryText != null) {
            this.secondaryText.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 首次测量后以自身宽度作为文本最小宽度，并创建文本视图
        if ((this.primaryText == null || this.secondaryText == null) && this.viewMinWidth <= 0) {
            this.viewMinWidth = getMeasuredWidth();
            initViews(getContext());
            startMarquee();
        }
    }

    /**
     * Position of one slot: totalLength is the text width, offset the view's left x, and
     * stepLength the move per tick.
     */
    public class MarqueeSlot {
        public int totalLength;
        public int offset;
        public int stepLength;

        /**
         * True once the right edge has reached or passed 0. Example: a width of 200 and a step of
         * 10 are scrolled off after 20 advances, at offset -200.
         */
        public boolean isScrolledOff() {
            return this.offset < 0 && Math.abs(this.offset) >= this.totalLength;
        }

        public void advance() {
            this.offset -= this.stepLength;
        }

        public int getEndX() {
            return this.offset + this.totalLength;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "totalLen=%d, stepLen=%d, curPos=%d, isHide=%s",
                    new Object[]{Integer.valueOf(this.totalLength),
                            Integer.valueOf(this.stepLength), Integer.valueOf(this.offset), "" + isScrolledOff()});
        }
    }

    /**
     * Created in initViews during measurement, so it is tied to that thread's Looper. The delays
     * of 1000 and 160 ms set the start delay and the tick interval.
     */
    public class MarqueeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_SCROLL == msg.what) {
                int activeSlot;
                int inactiveSlot;
                // Mode 1 keeps ticking through refills, and the leading slot is moved first.
                if (MsgMarqueeLayout.this.displayMode == 1) {
                    if (MsgMarqueeLayout.this.firstSlotActive) {
                        activeSlot = 1;
                        inactiveSlot = 2;
                    } else {
                        activeSlot = 2;
                        inactiveSlot = 1;
                    }
                    MsgMarqueeLayout.this.scrollSlot(activeSlot);
                    MsgMarqueeLayout.this.scrollSlot(inactiveSlot);
                    sendEmptyMessageDelayed(10001, 160);
                } else if (MsgMarqueeLayout.this.displayMode == 2) {
                    // The next tick is queued before scrolling so that scrollSlot can cancel it
                    // when the slot scrolls off and a new animation begins.
                    sendEmptyMessageDelayed(10001, 160);
                    MsgMarqueeLayout.this.scrollSlot(MsgMarqueeLayout.this.currentSlot);
                }
            }
        }
    }
}
