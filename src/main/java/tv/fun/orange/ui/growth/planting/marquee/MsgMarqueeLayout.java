package tv.fun.orange.ui.growth.planting.marquee;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import tv.fun.orange.R;
import tv.fun.orange.growth.bean.PlantingMessage;

public class MsgMarqueeLayout extends AbstractMarqueeLayout<PlantingMessage> {

    public MsgMarqueeLayout(Context context) {
        this(context, null);
    }

    public MsgMarqueeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgMarqueeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected SpannableStringBuilder makeMsgContent(PlantingMessage msg) {
        // Only the first "(" and the first ")" after it are used for indexes, but every
        // parenthesis is replaced by a space, so the length is unchanged and the indexes remain
        // valid.
        String content = TextUtils.isEmpty(msg.getContent()) ? "" : msg.getContent();
        int beanBegin = -1;
        int beanEnd = -1;
        if(content.contains("(") && content.contains(")")) {
            beanBegin = content.indexOf("(");
            beanEnd = content.indexOf(")", beanBegin);
            content = content.replace("(", " ").replace(")", " ");
        }
        // 字体样式
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if(beanBegin >= 0 && beanEnd >= 0) {
            ForegroundColorSpan beanSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.plant_orange_bean_color));
            // Colors the text between the parentheses. A ")" before the first "(" is not used as
            // the span end.
            spannableStringBuilder.setSpan(beanSpan, beanBegin + 1, beanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 【】内文字颜色
        if(content.contains("【") && content.contains("】")) {
            int dailyMissionBegin = content.indexOf("【");
            int dailyMissionEnd = content.indexOf("】");
            int color;
            if(msg.getColor() == 0) {
                color = Color.parseColor("#ff9205");
            } else if(msg.getColor() == 1) {
                color = Color.parseColor("#ff9205");
            } else {
                color = Color.parseColor("#ff9205");
            }
            ForegroundColorSpan dailyMissionSpan = new ForegroundColorSpan(color);
            // Spans the text inside the first 【】 pair; nothing is coloured if 】 comes first. The
            // three color branches currently give the same value.
            if(dailyMissionEnd > dailyMissionBegin) {
                spannableStringBuilder.setSpan(dailyMissionSpan, dailyMissionBegin + 1, dailyMissionEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    public void removeMsg(String msgId) {
        if(getMessageCount() == 0 || TextUtils.isEmpty(msgId)) {
            return;
        }
        PlantingMessage removeMsg = null;
        // With duplicate ids, the last match is removed.
        for(PlantingMessage msg : mMessages) {
            if(msgId.equals(msg.getMsgId())) {
                removeMsg = msg;
            }
        }
        if(removeMsg != null) {
            if(getMessageCount() == 1) {
                // Stops before removing the last message. Otherwise a pending tick would find an
                // empty list, and getNextMsg would return null and stop anyway.
                stop();
            }
            mMessages.remove(removeMsg);
        }
    }
}
