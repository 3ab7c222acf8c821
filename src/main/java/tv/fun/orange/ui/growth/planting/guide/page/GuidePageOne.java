/*
 * Guide page that inflates its layout into itself, keeps the GuideLayout for show(), and forwards
 * clicks on the next button to the listener stored through setOnClickListener.
 */
package tv.fun.orange.ui.growth.planting.guide.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.ui.growth.planting.guide.GuideLayout;

public class GuidePageOne extends GuidePageBase {

    public GuidePageOne(Context context) {
        super(context);
    }

    public GuidePageOne(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePageOne(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_page_one, this, true);
        mGuideLayout = (GuideLayout) view.findViewById(R.id.guide_layout);
        view.findViewById(R.id.guide_next_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read at click time, so a listener set after construction still gets
                // clicks and clicks are dropped while none is set; the button, not the page, is
                // passed on.
                if(mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }
}
