package tv.fun.orange.ui.growth.planting.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The dimmed layer of a guide page: the shapes given to setHoleAreas are cut out of it, so the
 * views under them stand out.
 */
public class GuideLayout extends FrameLayout {
    private static final int MASK_COLOR = 0xB3000000;

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new ColorDrawable(MASK_COLOR));
    }

    public void setHoleAreas(List<GuideMaskDrawable.GuideShape> shapes) {
        setBackground(new GuideMaskDrawable(new ColorDrawable(MASK_COLOR), shapes));
    }
}
