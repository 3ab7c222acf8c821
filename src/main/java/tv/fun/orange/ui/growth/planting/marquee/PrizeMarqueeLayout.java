/*
 * Turns each prize message into styled marquee text. The winner's nickname is masked, then put
 * with the prize name into a format string resource. A foreground color is applied from just past
 * the masked name up to two characters before the end. The three constructors all chain to the
 * three-argument superclass constructor.
 */
package tv.fun.orange.ui.growth.planting.marquee;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import tv.fun.orange.R;
import tv.fun.orange.growth.bean.PrizeMsgItem;

public class PrizeMarqueeLayout extends AbstractMarqueeLayout<PrizeMsgItem> {
    public PrizeMarqueeLayout(Context context) {
        this(context, null);
    }

    public PrizeMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrizeMarqueeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected SpannableStringBuilder makeMsgContent(PrizeMsgItem item) {
        // Masking keeps the first character. It also keeps the last character when there are three
        // or more. For example "abcdef" becomes "a***f" and "ab" becomes "a***". An empty or null
        // nickname stays "".
        String nickName = "";
        String rawNickName = item.getNickName();
        if (!TextUtils.isEmpty(rawNickName)) {
            if (rawNickName.length() >= 3) {
                nickName = rawNickName.substring(0, 1) + "***" + rawNickName.substring(rawNickName.length() - 1);
            } else {
                nickName = rawNickName.substring(0, 1) + "***";
            }
        }
        String fullText = String.format(getContext().getString(R.string.growth_prize_msg_format), nickName, item.getPrizeName());
        SpannableStringBuilder textSpanBuilder = new SpannableStringBuilder(fullText);
        // The span starts three characters past the masked name's length and stops before the last
        // two characters. For example, "a***f" (length 5) in a 20-character text gives span 8 to
        // 18.
        int start = nickName.length() + 3;
        int end   = fullText.length() - 2;
        // Skips coloring when the range would be empty or reversed; setSpan rejects a start past
        // the end.
        if (start < end) {
            textSpanBuilder.setSpan(
                    new ForegroundColorSpan(getContext().getResources().getColor(R.color.plant_orange_bean_color)),
                    start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return textSpanBuilder;
    }
}
