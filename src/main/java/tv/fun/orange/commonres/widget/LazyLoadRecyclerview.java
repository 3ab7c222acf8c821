/*
 * A RecyclerView built for key-driven focus: it can remember which item held focus and give focus
 * back to it when focus comes back in, keep focus from leaving in chosen directions, and draw the
 * focused child last so it sits on top. The internal scroll listener keeps a clamped scroll offset
 * through onScrolled. When scrolling settles while the list is scrolled away from the top and has
 * no focus, the listener pulls focus back to the list, then forwards each event to an optional
 * outside listener. requestChildFocus records the holder that addFocusables and
 * onRequestFocusInDescendants use later, so remembering works only after setRememberFocus(true).
 * An optional key listener sees every key event first.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.commonres.utils.ViewUtils;

public class LazyLoadRecyclerview extends RecyclerView {
	private ImageLoadScrollListener mLazyLoadScrollListener;
	private int scrolledX = 0;
	private int scrolledY = 0;
	private boolean rememberFocus = false;
	private boolean drawFocusHighlight = false;
	private ColorDrawable focusHighlight = new ColorDrawable(0xFF000000);
	private Rect focusedRect = new Rect();
	private int[] blockFocusOutDirections;

	public LazyLoadRecyclerview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setHasFixedSize(true);
		setFocusable(false);
		setFocusableInTouchMode(false);
		if (!GlobalConfig.logEnabled) {
			setClipToPadding(false);
			setClipChildren(false);
		}
		// Without this flag getChildDrawingOrder below would never be consulted.
		setChildrenDrawingOrderEnabled(true);

		addOnScrollListener(new ImageLoadScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// idle comes from the ImageLoadScrollListener base; getScrolledY is the clamped
				// sum kept by onScrolled, so this fires only once the list is at rest below its
				// start position.
				if (idle && getScrolledY() > 0 &&
						!hasFocus()) {
					Log.d("RecyclerViewExt", "recyclerview lose focus!");
					requestFocusSelf();
				}
				if (mLazyLoadScrollListener != null) {
					mLazyLoadScrollListener.onScrollStateChanged(recyclerView, newState);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (mLazyLoadScrollListener != null) {
					mLazyLoadScrollListener.onScrolled(recyclerView, dx, dy);
				}
			}
		});
	}

	public void setLazyLoadScrollListener(ImageLoadScrollListener listener) {
		mLazyLoadScrollListener = listener;
	}

	/**
	 * Each call adds one more decoration, and RecyclerView sums the offsets of all decorations, so
	 * calling this twice doubles the spacing.
	 */
	public void setItemOffsets(final int left, final int top, final int right, final int bottom) {
		addItemDecoration(new ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
				outRect.set(left, top, right, bottom);
			}
		});
	}

	public void setRememberFocus(boolean support) {
		rememberFocus = support;
	}

	public void setBlockFocusOutDirections(int... directions) {
		blockFocusOutDirections = directions;
	}

	protected void requestFocusSelf() {
		requestFocus();
	}

	/**
	 * Depth-first search that returns the first focusable view in child order, starting with v
	 * itself. A non-focusable view is searched only when it is a ViewGroup that reports
	 * hasFocusable. Returns null when nothing is found.
	 */
	private View findFocusableChild(View v) {
		View ret = null;
		if (!v.isFocusable()) {
			if (v instanceof ViewGroup && v.hasFocusable()) {
				ViewGroup parent = (ViewGroup)v;
				int cc = parent.getChildCount();
				for (int i = 0; i < cc; i++) {
					View c = parent.getChildAt(i);
					View view = findFocusableChild(c);
					if (view != null) {
						ret = view;
						break;
					}
				}
			}
		}
		else {
			ret = v;
		}
		return ret;
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		if (rememberFocus && !hasFocus()) {
			if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
				if (hasValidHolder()) {
					views.add(focusedViewHolder.itemView);
				}
				else {
					View v = findFocusableChild(this);
					if (v != null) {
						views.add(v);
					}
					else {
						views.add(this);
					}
				}
			}
			else {
				views.add(this);
			}
		}
		else {
			super.addFocusables(views, direction, focusableMode);
		}
	}

	protected ViewHolder focusedViewHolder;

	/**
	 * A holder whose item was removed or not yet bound reports NO_POSITION and is treated as
	 * stale.
	 */
	public boolean hasValidHolder() {
		return focusedViewHolder != null && focusedViewHolder.itemView != null && focusedViewHolder.getAdapterPosition() != NO_POSITION;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		if (rememberFocus) {
			if (hasValidHolder()) {
				if (focusedViewHolder.itemView.requestFocus(direction)) {
					return true;
				}
			}
			else {
				focusedViewHolder = null;
				View v = findFocusableChild(this);
				if (v != null && v != this && v.requestFocus(direction)) {
					return true;
				}
			}
		}
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		// In a blocked direction, a result outside this list is replaced by the current view, so
		// focus stays put. A result still marked dirty is also rejected. A null result is returned
		// as is.
		View ret = super.focusSearch(focused, direction);
		if (ret != null) {
			if (ViewUtils.contains(direction, blockFocusOutDirections)
					&& !ViewUtils.isDescendantOf(ret, this)) {
				ret = focused;
			}
			else {
				Log.d("RecyclerViewExt", "focusSearch: ret.willNotDraw() "+ret.willNotDraw()+" ret.isDirty() "+ret.isDirty()+" ret is "+ret);
				if (ret.isDirty()) {
					ret = focused;
				}
			}
		}
		else {
			Log.d("RecyclerViewExt", "EnjoyLayoutManger onFocusSearchFailed: focusSearch: ");
		}
		return ret;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		scrolledX += dx;
		scrolledY += dy;
		if (scrolledX < 0) {
			scrolledX = 0;
		}
		if (scrolledY < 0) {
			scrolledY = 0;
		}
	}

	public int getScrolledY() {
		return scrolledY;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int index = i, ret = index;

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
		// child is the direct child on the path to focus, so its holder is the one remembered.
		// invalidate makes the new drawing order take effect.
		super.requestChildFocus(child, focused);
		if (rememberFocus) {
			focusedViewHolder = getChildViewHolder(child);
		}
		invalidate();
	}

	private KeyEventDispatchListener mListener;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A listener that returns true consumes the event before the RecyclerView sees it.
		if (mListener != null) {
			if (mListener.dispatchKeyEvent(event)) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// After normal drawing, the highlight drawable is painted and the focused view is drawn
		// again on top of it. When focus sits deeper than the direct child, the canvas is shifted
		// by the offset from offsetDescendantRect before that descendant is drawn.
		if (drawFocusHighlight && hasFocus() && getFocusedChild() != null) {
			focusHighlight.draw(canvas);
			View focusedChild = getFocusedChild();
			if (focusedChild.isFocused()) {
				drawChild(canvas, focusedChild, 0);
			}
			else {
				View focusedChildDecendant = focusedChild.findFocus();
				if (focusedChildDecendant != null) {
					canvas.save();
					focusedChild.getFocusedRect(focusedRect);
					offsetDescendantRect(focusedChildDecendant, focusedRect);
					canvas.translate(focusedRect.left, focusedRect.top);
					drawChild(canvas, focusedChildDecendant, 0);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * Adds each ancestor's left and top minus its scroll, starting at the child's parent and
	 * stopping at this list or at a non-View parent; the child's own position is not added.
	 */
	private void offsetDescendantRect(View child, Rect rect) {
		if (child != this) {
			ViewParent parent = child.getParent();
			while (true) {
				if (parent != null && parent instanceof View && parent != this) {
					View parentView = (View)parent;
					rect.offset(parentView.getLeft() - parentView.getScrollX(), parentView.getTop() - parentView.getScrollY());
					parent = parentView.getParent();
				}
				else {
					break;
				}
			}
		}
	}

	@Override
	public void smoothScrollBy(int dx, int dy) {
		super.smoothScrollBy(dx, dy);
	}

	public void setKeyEventDispatchListener(KeyEventDispatchListener listener) {
		mListener = listener;
	}

	public interface KeyEventDispatchListener {
		boolean dispatchKeyEvent(KeyEvent event);
	}

}
