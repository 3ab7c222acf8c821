/*
 * Base for guide overlay pages: the constructor chain calls the subclass's initView, which
 * inflates content and sets mGuideLayout, and show() passes hole shapes to that layout before
 * making the page visible. Clicks reach callers only through mListener, which subclasses forward
 * from their own buttons.
 */
package tv.fun.orange.ui.growth.planting.guide.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fun.orange.ui.growth.planting.guide.GuideLayout;
import tv.fun.orange.ui.growth.planting.guide.GuideMaskDrawable;

public abstract class GuidePageBase extends RelativeLayout {

    protected GuideLayout mGuideLayout;
    protected View.OnClickListener mListener;

    public GuidePageBase(Context context) {
        this(context, null);
    }

    public GuidePageBase(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePageBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside the superclass constructor, before subclass field initializers, so
        // such fields are not yet set when it runs.
        initView(context);
    }

    protected abstract void initView(Context context);

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.mListener = l;
    }

    public void show(GuideMaskDrawable.GuideShape... guideShapes) {
        show(new ArrayList<>(Arrays.asList(guideShapes)));
    }

    public void show(List<GuideMaskDrawable.GuideShape> shapeList) {
        // A page without a GuideLayout is still made visible, just without hole areas.
        if(mGuideLayout != null) {
            mGuideLayout.setHoleAreas(shapeList);
        }
        setVisibility(VISIBLE);
    }
}
