/*
 * An abstract grid layout manager base that stores the page-scroll and bottom-out listeners, the
 * scroll offsets and the smooth-scroll duration and interpolator, which subclasses read when they
 * scroll a focused child into view. It also measures a child's visible top and bottom on screen,
 * and keeps an IndexOutOfBoundsException thrown during layout from leaving onLayoutChildren. The
 * 5-argument requestChildRectangleOnScreen is routed into the 4-argument form, which by default
 * goes back to the superclass 5-argument form.
 */
package tv.fun.orange.ui.secondChannel;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;

public abstract class BaseGridLayoutManager extends GridLayoutManager implements IGridLayoutManager {

	public static final boolean DEBUG = false;

	public static final int DEFAULT_ANIMATION_DURATION = 400;

	protected IGridLayoutManager.OnPageScrollListener mOnPageScrollListener;

	protected IGridLayoutManager.OnBottomOut mOnBottomOutListener;

	protected int mScrollTopPadding;

	protected int mScrollTopOffset;

	protected int mScrollBottomOffset;

	protected Interpolator mInterpolator = new DecelerateInterpolator();

	protected int mDuration = DEFAULT_ANIMATION_DURATION;

	/**
	 * Scratch buffer shared by getTopOnScreen and getBottomOnScreen; each call overwrites it, so
	 * its values hold only until the next call.
	 */
	private int mLocation[] = new int[2];

	public BaseGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void setOnPageScrollListener(IGridLayoutManager.OnPageScrollListener l) {
		this.mOnPageScrollListener = l;
	}

	@Override
	public void setOnBottomOutListener(IGridLayoutManager.OnBottomOut l) {
		this.mOnBottomOutListener = l;
	}

	@Override
	public void setScrollTopPadding(int p) {
		this.mScrollTopPadding = p;
	}

	@Override
	public void setScrollTopOffset(int offset) {
		this.mScrollTopOffset = offset;
	}

	@Override
	public void setScrollBottomOffset(int offset) {
		this.mScrollBottomOffset = offset;
	}

	public void setAnimationDuration(int duration) {
		this.mDuration = duration;
	}
	public void setAnimationInterpolator(Interpolator interpolator) {
		this.mInterpolator = interpolator;
	}

	protected int getTopOnScreen(View child) {
		child.getLocationOnScreen(mLocation);
		// Takes the higher of the two edges, for example a screen y of 120 and a layout top of 80
		// gives 80.
		int visualTop = Math.min(mLocation[1], child.getTop());
		return visualTop;
	}

	protected int getBottomOnScreen(View child) {
		child.getLocationOnScreen(mLocation);
		// Takes the lower of the two edges, for example a screen y of 500 plus a height of 200
		// gives 700, which beats a layout bottom of 650.
		int visualBottom = Math.max(mLocation[1] + child.getHeight(), child.getBottom());
		return visualBottom;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// If super throws IndexOutOfBoundsException, the rest of that layout pass is skipped and
		// the stack trace is printed, so the exception does not reach the caller.
		try {
			super.onLayoutChildren(recycler, state);
		} catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/** The form RecyclerView 28 calls when a child takes focus: it hands on to the 4-argument form that subclasses override. */
	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect, boolean immediate, boolean focusedChildVisible) {
		return requestChildRectangleOnScreen(parent, child, rect, immediate);
	}

	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect, boolean immediate) {
		// Always passes false for focusedChildVisible. Subclasses that override this form still
		// reach the superclass behaviour through super.
		return super.requestChildRectangleOnScreen(parent, child, rect, immediate, false);
	}
}
