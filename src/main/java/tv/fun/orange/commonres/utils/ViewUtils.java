package tv.fun.orange.commonres.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * View helpers shared by the focus widgets: direction checks, ancestry, screen position and pager
 * scroll speed.
 */
public class ViewUtils {

    /** True when the focus direction is one of the given ones; a null array holds none. */
    public static boolean contains(int direction, int[] directions) {
        if (directions == null) {
            return false;
        }
        for (int d : directions) {
            if (d == direction) {
                return true;
            }
        }
        return false;
    }

    /** True when view is parent itself or lies somewhere below it. */
    public static boolean isDescendantOf(View view, View parent) {
        if (view == null || parent == null) {
            return false;
        }
        if (view == parent) {
            return true;
        }
        ViewParent p = view.getParent();
        while (p instanceof View) {
            if (p == parent) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    /** The view's bounds in screen coordinates. */
    public static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /** Makes every page change of the pager take the given time in ms. */
    public static void setPagerScrollDuration(ViewPager pager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new FixedDurationScroller(pager.getContext(), duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
