/*
 * Guide page that inflates its layout, keeps the GuideLayout for show(), relays next-button clicks
 * to the stored listener, and fills four content views with the tool descriptions. The strings and
 * tint lengths match the tool section of the combined guide page: six tinted characters for the
 * first tool, three for each of the rest.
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

public class GuidePageTwo extends GuidePageBase {

    public GuidePageTwo(Context context) {
        super(context);
    }

    public GuidePageTwo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageTwo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_page_two, this, true);
        mGuideLayout = (GuideLayout) view.findViewById(R.id.guide_layout);
        // Forwarding reads mListener when the click happens, so it does not matter whether
        // setOnClickListener is called before or after construction finishes; with no listener the
        // click is dropped.
        view.findViewById(R.id.guide_next_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onClick(v);
                }
            }
        });

        TextView tv_one = (TextView) view.findViewById(R.id.guide_content_one);
        TextView tv_two = (TextView) view.findViewById(R.id.guide_content_two);
        TextView tv_three = (TextView) view.findViewById(R.id.guide_content_three);
        TextView tv_four = (TextView) view.findViewById(R.id.guide_content_four);

        /** 道具类型 */
        SpannableString toolCard = new SpannableString(getResources().getString(R.string.growth_guide_tool_one));
        // Tints indexes 0 to 5 (end exclusive at 6) with the title color; if the resource string
        // is shorter than six characters, setSpan throws IndexOutOfBoundsException.
        toolCard.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_one.setText(toolCard);

        /** 道具类型 */
        SpannableString pesticide = new SpannableString(getResources().getString(R.string.growth_guide_tool_two));
        // Only the first three characters are tinted for this and the next two tool strings.
        pesticide.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_two.setText(pesticide);

        /** 道具类型 */
        SpannableString fertilizer = new SpannableString(getResources().getString(R.string.growth_guide_tool_three));
        fertilizer.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_three.setText(fertilizer);

        /** 道具类型 */
        SpannableString gate = new SpannableString(getResources().getString(R.string.growth_guide_tool_four));
        gate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plant_guide_title_color)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_four.setText(gate);

    }
}
