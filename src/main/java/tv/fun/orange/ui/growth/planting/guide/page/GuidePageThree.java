/*
 * Follows the same pattern as the other numbered guide pages with its own layout: it inflates into
 * itself, keeps the GuideLayout for show(), and relays next-button clicks.
 */
package tv.fun.orange.ui.growth.planting.guide.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.ui.growth.planting.guide.GuideLayout;

public class GuidePageThree extends GuidePageBase {

    public GuidePageThree(Context context) {
        super(context);
    }

    public GuidePageThree(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageThree(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_page_three, this, true);
        mGuideLayout = (GuideLayout) view.findViewById(R.id.guide_layout);
        view.findViewById(R.id.guide_next_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each click, so setting it after construction works;
                // without one the click is ignored, and the listener receives the next button
                // view.
                if(mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }
}
