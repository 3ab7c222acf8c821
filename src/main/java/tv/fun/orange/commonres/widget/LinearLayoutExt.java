/*
 * A LinearLayout with focus rules for key navigation. It can keep focus inside itself in chosen
 * directions and, while it lacks focus, can withhold its children as targets when focus comes from
 * chosen directions. It also draws the focused child last so it overlaps its neighbours.
 * Directions are matched through ViewUtils.contains.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.fun.orange.commonres.utils.ViewUtils;

public class LinearLayoutExt extends LinearLayout {
	private int[] mBlockFocusOutDirection;
	private int[] mForbidFocusInDirection;

	public LinearLayoutExt(Context context) {
		this(context, null);
	}

	public LinearLayoutExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setBlockFocusOutDirections(int... directions) {
		mBlockFocusOutDirection = directions;
	}

	public void setForbidFocusInDirection(int... directions) {
		mForbidFocusInDirection = directions;
	}

	@Override
	public View focusSearch(View focused, int direction) {
		// In a blocked direction, a result outside this layout is replaced by the current view, so
		// focus stays put.
		View ret = super.focusSearch(focused, direction);
		if (ret != null && ViewUtils.contains(direction, mBlockFocusOutDirection)
				&& !ViewUtils.isDescendantOf(ret, this)) {
			ret = focused;
		}
		return ret;
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		// With focus outside and a forbidden direction, no candidates are added, so the search
		// passes over the whole layout.
		if (hasFocus() || !ViewUtils.contains(direction, mForbidFocusInDirection)) {
			super.addFocusables(views, direction, focusableMode);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int drawingPosition) {
		int index = drawingPosition, ret = index;

		View focusedChild = getFocusedChild();
		if (focusedChild != null) {
			if (this.getChildAt(index) == focusedChild) {
				ret = childCount - 1;
			}
			else if (index == childCount - 1) {
				ret = indexOfChild(focusedChild);
			}
			else {
				ret = index;
			}
			if (ret < 0) {
				ret = index;
			}
		}
		return ret;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		// Redraws so the newly focused child moves to the top of the drawing order.
		invalidate();
	}

}
