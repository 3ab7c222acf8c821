/*
 * Builds the combined guide page by inflating its layout into this view and filling seven text
 * views with guide text, tinting the leading characters of each with the guide title color. The
 * GuideLayout found here is what the base class's show() passes hole shapes to. No click handler
 * is attached on this page, so a listener given to setOnClickListener is stored by the base class
 * but nothing here forwards clicks to it.
 */
package tv.fun.orange.ui.growth.planting.guide.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.ui.growth.planting.guide.GuideLayout;

public class GuidePageAll extends GuidePageBase {

    /**
     * Every constructor reaches the base three-argument constructor, which calls initView, so the
     * content below is inflated during construction.
     */
    public GuidePageAll(Context context) {
        super(context);
    }

    public GuidePageAll(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageAll(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // With attachToRoot true, inflate returns this page itself, so the lookups that follow
        // search this page's inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_page_all, this, true);
        mGuideLayout = (GuideLayout) view.findViewById(R.id.guide_layout);

        TextView tv_one = (TextView) view.findViewById(R.id.guide_collect_one);
        TextView tv_two = (TextView) view.findViewById(R.id.guide_collect_two);
        TextView tv_three = (TextView) view.findViewById(R.id.guide_tool_one);
        TextView tv_four = (TextView) view.findViewById(R.id.guide_tool_two);
        TextView tv_five = (TextView) view.findViewById(R.id.guide_tool_three);
        TextView tv_six = (TextView) view.findViewById(R.id.guide_tool_four);
        TextView friend_one = (TextView) view.findViewById(R.id.guide_friend_one);

        /** 收取能量 */
        SpannableString spannableString = new SpannableString(String.format("%s：%s", getResources().getString(R.string.growth_plant_collect_energy), getResources().getString(R.string.growth_guide_collect_energy_one)));
        // The span covers indexes 0 to 3 (end exclusive) of the label, full-width colon and text,
        // so the first four characters are tinted; a formatted string shorter than four characters
        // makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_one.setText(spannableString);
        tv_two.setText(R.string.growth_guide_collect_energy_two);

        /** 道具类型 */
        SpannableString toolCard = new SpannableString(getResources().getString(R.string.growth_guide_tool_one));
        // Tints the first six characters of the first tool string; the other three tool strings
        // below tint three.
        toolCard.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_three.setText(toolCard);

        /** 道具类型 */
        SpannableString pesticide = new SpannableString(getResources().getString(R.string.growth_guide_tool_two));
        pesticide.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_four.setText(pesticide);

        /** 道具类型 */
        SpannableString fertilizer = new SpannableString(getResources().getString(R.string.growth_guide_tool_three));
        fertilizer.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_five.setText(fertilizer);

        /** 道具类型 */
        SpannableString gate = new SpannableString(getResources().getString(R.string.growth_guide_tool_four));
        gate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_six.setText(gate);

        /** 好友 */
        SpannableString friend = new SpannableString(String.format("%s：%s", getResources().getString(R.string.growth_orange_friend), getResources().getString(R.string.growth_guide_friend_one)));
        // Only the first three characters of the combined friend label and text are tinted here.
        friend.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        friend_one.setText(friend);

    }
}
