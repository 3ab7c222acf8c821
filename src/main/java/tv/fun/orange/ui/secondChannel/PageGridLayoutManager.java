/*
 * A grid layout manager that scrolls and moves focus page by page, where a page is
 * mItemCountPerPage items laid out in mSpanPerPage lines of spanCount items each. When a focused
 * child leaves the padded area, requestChildRectangleOnScreen works out a smooth scroll distance.
 * It widens or narrows that distance through computeFlingDeviation, then updates mCurrentPage and
 * notifies the page listener. When scrolling goes idle, onScrollStateChanged pulls focus back onto
 * the current page. The focus-search hooks hold focus while a scroll runs and report bottom-out
 * once the last item is visible.
 */
package tv.fun.orange.ui.secondChannel;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

public class PageGridLayoutManager extends BaseGridLayoutManager {

	private static final String TAG = "PageGridLayoutManager";
	private int mItemCountPerPage;
	private int mSpanPerPage;
	private int mCurrentPage;

	public PageGridLayoutManager(Context context, int spanCount, int itemCountPerPage) {
		super(context, spanCount);
		mItemCountPerPage = itemCountPerPage;
		// Integer division: 12 items over 4 spans gives 3 lines per page, and 10 items gives 2.
		// This value is derived only here and in setItemCountPerPage.
		mSpanPerPage = mItemCountPerPage / spanCount;

	}

	public void setItemCountPerPage(int itemCount) {
		mItemCountPerPage = itemCount;
		mSpanPerPage = mItemCountPerPage / getSpanCount();
	}

	@Override
	public void onScrollStateChanged(int state) {
		switch(state) {
		case RecyclerView.SCROLL_STATE_IDLE:
			View focusedChild = getFocusedChild();
			final View topView;
			if(focusedChild != null) {
				if(getOrientation() == RecyclerView.VERTICAL) {
					int top = focusedChild.getTop();
					int bottom = focusedChild.getBottom();
					int height = getHeight();
					int position = getPosition(focusedChild);
					// A fully visible child is focused again through the RecyclerView, which can
					// trigger requestChildRectangleOnScreen once more.
					if(top >= 0 && bottom <= height) {
						RecyclerViewHelper.getRecyclerView(this).requestChildFocus(focusedChild, focusedChild);
					} else {
						if(top < 0) {
							// Picks the item in the same column on the first line of the current
							// page. With 12 per page, 4 spans and page 1, position 22 gives 12 + 2
							// = 14.
							topView = findViewByPosition((mCurrentPage * mItemCountPerPage + position % getSpanCount()));
						} else {
							// Picks the item in the same column on the last line of the current
							// page. With the same numbers this gives 12 + 2*4 + 2 = 22.
							topView = findViewByPosition(mCurrentPage * mItemCountPerPage + (mSpanPerPage - 1) * getSpanCount() + position % getSpanCount());
						}
						if(topView != null) {
							topView.requestFocus();
						}
					}
				} else {
					int left = focusedChild.getLeft();
					int right = focusedChild.getRight();
					int width = getWidth();
					int position = getPosition(focusedChild);
					if(left >= 0 && right <= width) {
						RecyclerViewHelper.getRecyclerView(this).requestChildFocus(focusedChild, focusedChild);
					} else {
						if(left < 0) {
							topView = findViewByPosition((mCurrentPage * mItemCountPerPage + position % getSpanCount()));
						} else {
							topView = findViewByPosition(mCurrentPage * mItemCountPerPage + (mSpanPerPage - 1) * getSpanCount() + position % getSpanCount());
						}
						if(topView != null) {
							topView.requestFocus();
						}
					}
				}
			}
			break;
		case RecyclerView.SCROLL_STATE_DRAGGING:
			break;
		case RecyclerView.SCROLL_STATE_SETTLING:
			break;
		default:
			break;
		}
	}

	private int getViewDecoratedSizeForDeviation(View view) {
		if(getOrientation() == RecyclerView.VERTICAL) {
			return getDecoratedMeasuredHeight(view);
		} else {
			return getDecoratedMeasuredWidth(view);
		}
	}

	// Computes the extra scroll distance and the landing position needed to move by whole pages.
	protected boolean computeFlingDeviation(View focusedChild, int position, boolean isForward, DeviationResult result) {
		int distance = 0;
		int posNext = position;

		int pagePosition = position / mItemCountPerPage * mItemCountPerPage;
		int pageLocalPosition = position - pagePosition;
		int posSpan = pageLocalPosition / getSpanCount();
		if(!isForward) {
			// On the last line the distance stays 0, so the method returns false and the caller
			// uses its plain distance.
			if(posSpan >= mSpanPerPage - 1) {
				// last span of the page: no deviation
			} else if(posSpan == 0) {
				if(result == null) {
					result = new DeviationResult();
				}
				if(position < 0) {
					position = 0;
				} else if(position >= getItemCount()) {
					position = getItemCount();
				}
				// A negative offset: the caller subtracts it, so a backward move from a first-line
				// child scrolls one item size less.
				result.scrollOffset = -getViewDecoratedSizeForDeviation(focusedChild);
				result.positon = position;
				return true;
			} else {
				distance = getViewDecoratedSizeForDeviation(focusedChild);
				posNext = position - getSpanCount();
				// Adds the size of each line above on this page until a view is not laid out. For
				// position 17 this adds the size of 13, and posNext ends at 9, on the previous
				// page.
				for(int i=posSpan-1; i>=0; i--) {
					View topChild = findViewByPosition(position - getSpanCount() * (posSpan - i));
					if(topChild == null) {
						break;
					}
					int topDistance = getViewDecoratedSizeForDeviation(topChild);
					distance += topDistance;
					posNext -= getSpanCount();
				}
			}
		} else {
			if(posSpan > 0) {
				distance = getViewDecoratedSizeForDeviation(focusedChild);
				posNext = position + getSpanCount();
				// Adds the size of each following line on the page. For position 17 with 3 lines
				// per page, posNext becomes 21 and then 25, adding the size of item 21.
				for(int i=posSpan+1; i<mSpanPerPage; i++) {
					View nextChild = findViewByPosition(getSpanCount() * (i - 1) + position);
					if(nextChild == null) {
						break;
					}
					int nextDistance = getViewDecoratedSizeForDeviation(nextChild);
					distance += nextDistance;
					posNext += getSpanCount();
				}
			}
		}
		if(distance > 0) {
			if(result == null) {
				result = new DeviationResult();
			}
			if(posNext < 0) {
				posNext = 0;
			} else if(posNext >= getItemCount()) {
				posNext = getItemCount();
			}
			result.scrollOffset = distance;
			result.positon = posNext;
			return true;
		}
		return false;
	}

	@Override
	public boolean requestChildRectangleOnScreen(RecyclerView parent, View child,
												 Rect rect, boolean immediate) {

		if(getOrientation() == RecyclerView.VERTICAL) {
			int top = child.getTop();
			int bottom = child.getBottom();
			int height = getHeight();
			int position = getPosition(child);
			int topPadding = getPaddingTop();
			int bottomPadding = height - getPaddingBottom();
			int dtop = rect.top;
			int dbottom = rect.bottom;
			// Scrolls only when the child's layout top is above the top padding or its on-screen
			// bottom is below the bottom padding edge.
			if(top < topPadding || getBottomOnScreen(child) > bottomPadding) {
				DeviationResult result = new DeviationResult();
				int dy;
				if(top < dtop) {
					// backward
					dy = bottom - height + getPaddingBottom() + mScrollBottomOffset + getBottomDecorationHeight(child);
					if(computeFlingDeviation(child, position, false, result)) {
						dy -= result.scrollOffset;
						position = result.positon;
					}
				} else {
					// forward
					dy = top - getPaddingTop() - mScrollTopOffset - getTopDecorationHeight(child);
				}
				int oldPage = mCurrentPage;
				// The page comes from the landing position, so the listener fires only when a
				// scroll crosses a page, and onScrollStateChanged reads the new page once idle.
				int newPage = position / mItemCountPerPage;
				if(newPage != oldPage) {
					mCurrentPage = newPage;
					if(mOnPageScrollListener != null) {
						mOnPageScrollListener.onPageScroll(oldPage, mCurrentPage);
					}
				}
				// Stops any running scroll first so the new smooth scroll starts from the current
				// offset.
				parent.stopScroll();
				if(mInterpolator != null) {
					RecyclerViewHelper.smoothScrollBy(parent, 0, dy, mDuration, mInterpolator);
				} else {
					RecyclerViewHelper.smoothScrollBy(parent, 0, dy, mDuration, null);
				}
				return true;
			}
		} else {
			int left = child.getLeft();
			int right = child.getRight();
			int width = getWidth();
			int position = getPosition(child);
			if(left < 0 || right > width) {
				DeviationResult result = new DeviationResult();
				int dx;
				if(left < 0) {
					// backward to left
					dx = right - width + getPaddingRight() + getRightDecorationWidth(child);
					if(computeFlingDeviation(child, position, false, result)) {
						dx -= result.scrollOffset;
						position = result.positon;
					}
				} else {
					// forward to right
					dx = left - getPaddingLeft() - getLeftDecorationWidth(child);
					if(computeFlingDeviation(child, position, true, result)) {
						dx += result.scrollOffset;
						position = result.positon;
					}
				}
				int oldPage = mCurrentPage;
				int newPage = position / mItemCountPerPage;
				if(newPage != oldPage) {
					mCurrentPage = newPage;
					if(mOnPageScrollListener != null) {
						mOnPageScrollListener.onPageScroll(oldPage, mCurrentPage);
					}
				}
				parent.stopScroll();
				if(mInterpolator != null) {
					RecyclerViewHelper.smoothScrollBy(parent, dx, 0, mDuration, mInterpolator);
				} else {
					RecyclerViewHelper.smoothScrollBy(parent, dx, 0, mDuration, null);
				}
				return true;
			}
		}

		// When the child is already inside, the default scroll is skipped during an ongoing scroll
		// so that the two do not compete.
		if(isScrolling(parent)) {
			return false;
		}
		return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
	}

	private void checkBottomOut(RecyclerView parent, View focused, int direction) {
		if(getOrientation() == RecyclerView.VERTICAL) {
			if(direction == View.FOCUS_DOWN) {
				int itemCount = getItemCount();
				// Fires only in the scroll direction and only once the last adapter item is
				// visible; an empty list with no children never fires.
				if(getChildCount() > 0 && findLastVisibleItemPosition() >= itemCount - 1) {
					doBottomOut(focused, itemCount);
				}
			}
		} else {
			if(direction == View.FOCUS_RIGHT) {
				int itemCount = getItemCount();
				if(getChildCount() > 0 && findLastVisibleItemPosition() >= itemCount - 1) {
					doBottomOut(focused, itemCount);
				}
			}
		}
	}

	private void doBottomOut(View focused, int itemCount) {
		if(mOnBottomOutListener != null) {
			mOnBottomOutListener.onBottomOut(focused,itemCount);
		}
	}

	@Override
	public View onInterceptFocusSearch(View focused, int direction) {
		View v = FocusFinder.getInstance().findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);
		// When no next view exists during a scroll, returning the focused view keeps focus in
		// place; null lets the normal search go on.
		if(v == null && isScrolling(RecyclerViewHelper.getRecyclerView(this))) {
			return focused;
		}
		return null;
	}

	private boolean isScrolling(RecyclerView parent) {
		return isSmoothScrolling() || parent != null && parent.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
	}

	@Override
	public View onFocusSearchFailed(View focused, int direction,
		RecyclerView.Recycler recycler, RecyclerView.State state) {
		RecyclerView parent = RecyclerViewHelper.getRecyclerView(this);
		View view = null;
		Log.d(TAG, "onFocusSearchFailed focused:" + focused+", focusDirection:"+direction);
		// The bottom-out check runs only while idle, so presses during a scroll do not report it.
		if(parent != null && parent.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
			checkBottomOut(parent, focused, direction);
		}
		view = super.onFocusSearchFailed(focused, direction, recycler, state);
		Log.d(TAG, "super.onFocusSearchFailed ret:" + view);
		if(view == null) {
			if(getOrientation() == RecyclerView.VERTICAL) {
				// Along the scroll axis a failed search keeps focus on the current view, and an
				// upward press also re-runs the focus scroll. Across the axis, null is returned.
				if(direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
					if(direction == View.FOCUS_UP) {
						parent.requestChildFocus(focused, focused);
					}
					view = focused;
				}
			} else {
				if(direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
					view = focused;
				}
			}
		}
		return view;
	}

	/**
	 * Output of computeFlingDeviation: the landing adapter position and the extra scroll distance
	 * in pixels.
	 */
	public static class DeviationResult {
		int positon;
		int scrollOffset;
	}

}
