/*
 * Lays out a grid where chosen ranges of adapter positions form two-row blocks. In a block, items
 * flagged by a TwoRowsTemplateFilter span the height of both rows, and the other items split into
 * a first row and a second row, each with its own span layout. layoutChunk looks up the filter for
 * the current position through a per-position cache. It then scraps the whole range, restarts at
 * the range's start (forward) or end (backward), and lays the first row before the second or the
 * reverse. ensureAnchorIsInCorrectSpan moves anchors to row or block boundaries to match. Focus
 * overrides keep focus in place when a search fails vertically or runs during a scroll, and report
 * reaching the end to a registered listener.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import tv.fun.orange.widget.recyclerview.a;

public class VerticalGridLayoutManager extends GridLayoutManager {

	private static final String TAG = "VerticalGridLayoutManager";

	private static final boolean isDebug = false;
	/**
	 * Holds only successful position-to-filter lookups, so it must be cleared whenever filters are
	 * removed or their ranges shift.
	 */
	private SparseArray<TwoRowsTemplateFilter> mTemplateFilterCache = new SparseArray<TwoRowsTemplateFilter>();
	/**
	 * Kept in insertion order; the first filter whose range holds a position wins, and a null list
	 * means no block handling at all.
	 */
	private ArrayList<TwoRowsTemplateFilter> mTwoRowsTemplateFilters;

	private a.a_2 mOnBottomOutListener;

	public VerticalGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public void setOnBottomOutListener(a.a_2 onBottomOutListener) {
		mOnBottomOutListener = onBottomOutListener;
	}

	/**
	 * Notifies the registered listener, if any, with the focused view and the adapter's item
	 * count.
	 */
	private void doBottomOut(View focused, int itemCount) {
		if (mOnBottomOutListener != null) {
			mOnBottomOutListener.a(focused, itemCount);
		}
	}

	public void clearTwoRowsTemplateFilters() {
		if (mTwoRowsTemplateFilters != null) {
			mTwoRowsTemplateFilters.clear();
		}
		mTemplateFilterCache.clear();
	}

	/**
	 * Duplicates are detected by equals and ignored, so adding the same filter twice keeps one
	 * entry.
	 */
	public void addTwoRowsTemplateFilter(TwoRowsTemplateFilter filter) {
		if (mTwoRowsTemplateFilters == null) {
			mTwoRowsTemplateFilters = new ArrayList<TwoRowsTemplateFilter>();
		}
		if (!mTwoRowsTemplateFilters.contains(filter)) {
			mTwoRowsTemplateFilters.add(filter);
		}
	}

	/**
	 * Returns null at once when no filter was ever added. Misses are not cached, so positions
	 * outside every block rescan the list on each call.
	 */
	private TwoRowsTemplateFilter findFilterByPosition(int position) {
		if (mTwoRowsTemplateFilters == null) {
			return null;
		}
		TwoRowsTemplateFilter f = mTemplateFilterCache.get(position);
		if (f != null) {
			return f;
		}
		for (TwoRowsTemplateFilter filter : mTwoRowsTemplateFilters) {
			if (filter.filter(position)) {
				mTemplateFilterCache.put(position, filter);
				return filter;
			}
		}
		return null;
	}

	/**
	 * Shifts every filter starting at or after positionStart by itemCount. This assumes the filters were
	 * added in ascending start order, since shifting begins at the first later one. Example:
	 * insert 3 at position 5 moves a filter at 10 to 13.
	 */
	public void notifyItemRangeInserted(int positionStart, int itemCount) {
		Log.d(TAG, "notifyItemRangeInserted positionStart:" + positionStart + ", itemCount:" + itemCount);
		// Cached entries are keyed by old positions, which the shift below makes stale.
		mTemplateFilterCache.clear();
		if (mTwoRowsTemplateFilters != null) {
			int size = mTwoRowsTemplateFilters.size();
			int index = -1;
			for (int i = 0; i < size; i++) {
				TwoRowsTemplateFilter filter = mTwoRowsTemplateFilters.get(i);
				if (positionStart <= filter.getStartPostion()) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				for (int i = index; i < size; i++) {
					TwoRowsTemplateFilter filter = mTwoRowsTemplateFilters.get(i);
					// setPosition also recomputes the inclusive end from the filter's item count,
					// so the whole range moves, not just its start.
					filter.setPosition(filter.getStartPostion() + itemCount);
				}
			}
		}
	}

	@Override
	public void ensureAnchorIsInCorrectSpan(RecyclerView.Recycler recycler, RecyclerView.State state,
			LinearLayoutManager.AnchorInfo anchorInfo, int itemDirection) {
		// Forward layout needs the anchor at the start of a row or block and backward layout needs
		// it at the end, because layoutChunk collects a row starting from there.
		final boolean forward = itemDirection == LayoutState.ITEM_DIRECTION_TAIL;
		final int curSpanIndex = getSpanIndex(recycler, state, anchorInfo.mPosition);
		if (forward) {
			TwoRowsTemplateFilter filter = findFilterByPosition(anchorInfo.mPosition);
			if (filter != null) {
				if (filter.inSecondRow(anchorInfo.mPosition)) {
					// 第二行的offset要调整到第一行的item的offset
					View view = findViewByPosition(filter.getStartPostion());
					// If the start view is not attached, the anchor keeps its old coordinate and
					// only its position changes below.
					if (view != null) {
						anchorInfo.assignFromViewAndKeepVisibleRect(view);
					}
				}
				// Forward anchors restart at the block's first position so both rows are laid out
				// together.
				anchorInfo.mPosition = filter.getStartPostion();
			} else {
				// move start item left util span index to zero or to first item
				int curPos = anchorInfo.mPosition;
				int spanIndex = curSpanIndex;
				// Walks back until span index 0. For example, with 4 spans an anchor at 6 with
				// span index 2 moves to 5 (index 1) and then to 4 (index 0), so the anchor becomes
				// 4.
				while (spanIndex > 0 && curPos > 0) {
					curPos--;
					spanIndex = getSpanIndex(recycler, state, curPos);
				}
				anchorInfo.mPosition = curPos;
			}
		} else {
			TwoRowsTemplateFilter filter = findFilterByPosition(anchorInfo.mPosition);
			if (filter == null) {
				// move end item right util span index to zero or to last item
				int lastPos = state.getItemCount() - 1;
				int curPos = anchorInfo.mPosition;
				int spanIndex = curSpanIndex;
				// Walks forward while the span index keeps rising, stopping at the row's last item
				// or the last adapter item; a span index that does not rise means the next item
				// starts a new row.
				while (curPos < lastPos) {
					int nextIndex = getSpanIndex(recycler, state, curPos + 1);
					if (nextIndex > spanIndex) {
						curPos++;
						spanIndex = nextIndex;
					} else {
						break;
					}
				}
				anchorInfo.mPosition = curPos;
			} else {
				if (filter.inFirstRow(anchorInfo.mPosition)) {
					// 第一行的offset要调整到第二行的item的offset
					View view = findViewByPosition(filter.getEndPosition());
					if (view != null) {
						anchorInfo.assignFromViewAndKeepVisibleRect(view);
					}
				}
				// Backward anchors restart at the block's last position, matching layoutChunk's
				// reset for backward layout.
				anchorInfo.mPosition = filter.getEndPosition();
			}
		}
	}

	/**
	 * Gives views consecutive span indexes from 0 in ascending position order, so each laid-out
	 * row starts at span 0 whatever index the span lookup reports. In backward layout mSet holds
	 * descending positions, hence the reversed walk.
	 */
	private void assignSpans(RecyclerView.Recycler recycler, RecyclerView.State state, int count,
			boolean layingOutInPrimaryDirection) {
		int span, start, end, diff;

		// make sure we traverse from min position to max position
		if (layingOutInPrimaryDirection) {
			start = 0;
			end = count;
			diff = 1;
		} else {
			start = count - 1;
			end = -1;
			diff = -1;
		}
		span = 0;
		for (int i = start; i != end; i += diff) {
			View view = mSet[i];
			GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			params.setSpanSize(getSpanSize(recycler, state, getPosition(view)));
			params.setSpanIndex(span);
			span += params.getSpanSize() * 1;
		}
	}

	/**
	 * Span size and index come from the filter, keyed by offset from the block's start, so the
	 * grid's own span lookup is bypassed and the order of mSet does not matter.
	 */
	private void assignSpansForSecondRow(TwoRowsTemplateFilter filter, int count) {
		for (int i = 0; i < count; i++) {
			View view = mSet[i];
			GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			int pos = getPosition(view);
			params.setSpanSize(filter.getSpanSizeForSecondRow(pos - filter.mStartPostion));
			params.setSpanIndex(filter.getSpanIndexForSecondRow(pos - filter.mStartPostion));
		}
	}

	/**
	 * Collects, measures and places one row, and returns the tallest height among its non-two-row
	 * items, which the second row uses as its offset. remainingSpan caps the spans the row may
	 * fill, and otherSpan is the height of the second row already laid out when laying backward.
	 */
	private int layoutFirstRow(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState,
			LayoutChunkResult result, TwoRowsTemplateFilter filter, final boolean layingOutInPrimaryDirection,
			int remainingSpan, int otherSpan) {
		// collect the views that fit into this row
		int count = 0;
		for (; count < mSpanCount && layoutState.hasMore(state) && remainingSpan > 0; count++) {
			final int pos = layoutState.mCurrentPosition;
			final int spanSize = getSpanSize(recycler, state, pos);
			if (spanSize > mSpanCount) {
				throw new IllegalArgumentException("layoutFirstRow position:" + pos + " span size over " + mSpanCount);
			}
			remainingSpan -= spanSize;
			// Breaking before next() leaves layoutState on this item, so that item starts the next
			// chunk.
			if (remainingSpan < 0) {
				break; // item did not fit into this row or column
			}
			View view = next(recycler, layoutState);
			if (view == null) {
				break;
			}
			mSet[count] = view;
		}

		// Nothing fitted or no items remain, and mFinished tells fill to stop.
		if (count == 0) {
			// populated already
			result.mFinished = true;
			return 0;
		}

		int maxSize = 0;
		int maxSizeForTwoRowTemplate = 0;
		assignSpans(recycler, state, count, layingOutInPrimaryDirection);
		// we should assign spans before item decor offsets are calculated
		for (int i = 0; i < count; i++) {
			View view = mSet[i];
			// When layoutState supplies a scrap list, views are added as disappearing. Backward
			// layout inserts at index 0 so children stay in position order.
			if (layoutState.mScrapList == null) {
				if (layingOutInPrimaryDirection) {
					addView(view);
				} else {
					addView(view, 0);
				}
			} else {
				if (layingOutInPrimaryDirection) {
					addDisappearingView(view);
				} else {
					addDisappearingView(view, 0);
				}
			}
			GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			// Width comes from the span borders: for example, span index 1 with size 2 gives
			// mCachedBorders[3] - mCachedBorders[1]. Height is measured freely first to find the
			// tallest item.
			final int spec = getChildMeasureSpec(
					mCachedBorders[lp.getSpanIndex() + lp.getSpanSize()] - mCachedBorders[lp.getSpanIndex()],
					mOrientationHelper.getModeInOther(), 0, lp.width, false);
			final int spec2 = getChildMeasureSpec(mOrientationHelper.getTotalSpace(), mOrientationHelper.getMode(), 0,
					lp.height, true);
			measureChildWithDecorationsAndMargin(view, spec, spec2, lp.height == LayoutParams.MATCH_PARENT, false);

			final int size = mOrientationHelper.getDecoratedMeasurement(view);
			// Two-row items track their own maximum so they can cover both rows without stretching
			// this row's height.
			if (filter != null && filter.isTwoRowsItem(getPosition(view))) {
				if (size > maxSizeForTwoRowTemplate) {
					maxSizeForTwoRowTemplate = size;
				}
			} else if (size > maxSize) {
				maxSize = size;
			}
		}

		final int hSpecMax = View.MeasureSpec.makeMeasureSpec(maxSize, View.MeasureSpec.EXACTLY);
		final int hSpecMaxForTwoRowTemplate = filter == null ? 0 : View.MeasureSpec.makeMeasureSpec(
				maxSizeForTwoRowTemplate, View.MeasureSpec.EXACTLY);

		for (int i = 0; i < count; i++) {
			final View view = mSet[i];
			int curSpec = hSpecMax;
			int curSize = maxSize;
			if (filter != null && filter.isTwoRowsItem(getPosition(view))) {
				curSpec = hSpecMaxForTwoRowTemplate;
				curSize = maxSizeForTwoRowTemplate;
			}

			// Any view whose height differs from its group's maximum is remeasured to exactly that
			// height, so every item in the row, and every two-row item, ends up equally tall.
			if (mOrientationHelper.getDecoratedMeasurement(view) != curSize) {
				GridLayoutManager.LayoutParams lp2 = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				final int spec = getChildMeasureSpec(
						mCachedBorders[lp2.getSpanIndex() + lp2.getSpanSize()] - mCachedBorders[lp2.getSpanIndex()],
						View.MeasureSpec.EXACTLY, 0, lp2.width, false);
				measureChildWithDecorationsAndMargin(view, spec, curSpec, true, true);
			}
		}

		// When there are two-row items, the block advances by their height because they cover both
		// rows; otherwise it advances by this row's height.
		result.mConsumed = maxSizeForTwoRowTemplate > 0 ? maxSizeForTwoRowTemplate : maxSize;

		int left = 0, right = 0, top, bottom;
		int topForTwoRowTemplate = 0;
		int bottomForTwoRowTemplate = 0;
		// Worked case, forward: with mOffset 100, this row 200, second row 220 and two-row items
		// 420, this row spans 100 to 300, two-row items span 100 to 520 and the second row spans
		// 300 to 520. Backward, this row ends otherSpan above mOffset, on top of the second row
		// already placed.
		if (layoutState.mLayoutDirection == LayoutState.LAYOUT_START) {
			bottom = layoutState.mOffset - otherSpan;
			top = bottom - maxSize;
			if (filter != null) {
				bottomForTwoRowTemplate = layoutState.mOffset;
				topForTwoRowTemplate = bottomForTwoRowTemplate - maxSizeForTwoRowTemplate;
			}
		} else {
			top = layoutState.mOffset;
			bottom = top + maxSize;
			if (filter != null) {
				topForTwoRowTemplate = top;
				bottomForTwoRowTemplate = top + maxSizeForTwoRowTemplate;
			}
		}

		// We calculate everything with View's bounding box (which includes decor and margins)
		// To calculate correct layout position, we subtract margins.
		for (int i = 0; i < count; i++) {
			View view = mSet[i];
			GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			// Horizontal position is the cached span border plus left padding, and the width
			// measured earlier sets the right edge.
			left = getPaddingLeft() + mCachedBorders[params.getSpanIndex()];
			right = left + mOrientationHelper.getDecoratedMeasurementInOther(view);

			// We can't simply layout from left top to right bottom coordinates since
			// we also need margins and item decorations. We calculate it before hand via
			// lm.getDecoratedLeft / Right etc and then remove margins.
			if (filter != null && filter.isTwoRowsItem(getPosition(view))) {
				layoutDecoratedWithMargins(view, left, topForTwoRowTemplate, right, bottomForTwoRowTemplate);
			} else {
				layoutDecoratedWithMargins(view, left, top, right, bottom);
			}

			// Removed or changed items mark the chunk's consumed space as ignorable.
			if (params.isItemRemoved() || params.isItemChanged()) {
				result.mIgnoreConsumed = true;
			}
			result.mFocusable |= view.isFocusable();
		}
		// Clears the shared mSet so the second row, which refills it, starts empty.
		Arrays.fill(mSet, null);
		return maxSize;
	}

	/**
	 * Lays out the block's second row with the filter's span sizes and indexes and returns its
	 * height. Forward, it starts otherSpan (the first row's height) below mOffset; backward, it
	 * ends at mOffset. Unlike the first row, it leaves result.mConsumed untouched.
	 */
	private int layoutSecondRow(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState,
			LayoutChunkResult result, TwoRowsTemplateFilter filter, boolean layingOutInPrimaryDirection, int otherSpan) {
		if (filter == null) {
			return 0;
		}
		int maxSize = 0;
		int remainingSpan = filter.getTotalSpanSizeForSecondRow();
		// collect the views that fit into the second row
		int count = 0;
		// The span budget is the filter's total for the second row, so the loop stops once that
		// row is full or items run out.
		for (; count < mSpanCount && layoutState.hasMore(state) && remainingSpan > 0; count++) {
			final int pos = layoutState.mCurrentPosition;
			final int spanSize = filter.getSpanSizeForSecondRow(pos - filter.mStartPostion);
			if (spanSize > mSpanCount) {
				throw new IllegalArgumentException("layoutSecondRow position:" + pos + " span size over " + mSpanCount);
			}
			remainingSpan -= spanSize;
			if (remainingSpan < 0) {
				break; // item did not fit into this row or column
			}
			View view = next(recycler, layoutState);
			if (view == null) {
				break;
			}
			mSet[count] = view;
		}

		if (count == 0) {
			// populated already
			result.mFinished = true;
			return 0;
		}
		assignSpansForSecondRow(filter, count);
		// we should assign spans before item decor offsets are calculated
		for (int i = 0; i < count; i++) {
			View view = mSet[i];
			if (layoutState.mScrapList == null) {
				if (layingOutInPrimaryDirection) {
					addView(view);
				} else {
					addView(view, 0);
				}
			} else {
				if (layingOutInPrimaryDirection) {
					addDisappearingView(view);
				} else {
					addDisappearingView(view, 0);
				}
			}
			GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			final int spec = getChildMeasureSpec(
					mCachedBorders[lp.getSpanIndex() + lp.getSpanSize()] - mCachedBorders[lp.getSpanIndex()],
					mOrientationHelper.getModeInOther(), 0, lp.width, false);
			final int spec2 = getChildMeasureSpec(mOrientationHelper.getTotalSpace(), mOrientationHelper.getMode(), 0,
					lp.height, true);
			measureChildWithDecorationsAndMargin(view, spec, spec2, lp.height == LayoutParams.MATCH_PARENT, false);
			final int size = mOrientationHelper.getDecoratedMeasurement(view);
			if (size > maxSize) {
				maxSize = size;
			}
		}

		// Every second-row view whose height differs is remeasured to exactly this height, giving
		// the row a single height.
		final int hSpecMax = View.MeasureSpec.makeMeasureSpec(maxSize, View.MeasureSpec.EXACTLY);

		for (int i = 0; i < count; i++) {
			final View view = mSet[i];
			if (mOrientationHelper.getDecoratedMeasurement(view) != maxSize) {
				GridLayoutManager.LayoutParams lp2 = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				final int spec = getChildMeasureSpec(
						mCachedBorders[lp2.getSpanIndex() + lp2.getSpanSize()] - mCachedBorders[lp2.getSpanIndex()],
						View.MeasureSpec.EXACTLY, 0, lp2.width, false);
				measureChildWithDecorationsAndMargin(view, spec, hSpecMax, true, true);
			}
		}

		int left = 0, right = 0;
		int top = 0, bottom = 0;

		if (layoutState.mLayoutDirection == LayoutState.LAYOUT_START) {
			bottom = layoutState.mOffset;
			top = bottom - maxSize;
		} else {
			top = layoutState.mOffset + otherSpan;
			bottom = top + maxSize;
		}

		// We calculate everything with View's bounding box (which includes decor and margins)
		// To calculate correct layout position, we subtract margins.
		for (int i = 0; i < count; i++) {
			View view = mSet[i];
			GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			left = getPaddingLeft() + mCachedBorders[params.getSpanIndex()];
			right = left + mOrientationHelper.getDecoratedMeasurementInOther(view);

			// We can't simply layout from left top to right bottom coordinates since
			// we also need margins and item decorations. We calculate it before hand via
			// lm.getDecoratedLeft / Right etc and then remove margins.
			layoutDecoratedWithMargins(view, left, top, right, bottom);

			if (params.isItemRemoved() || params.isItemChanged()) {
				result.mIgnoreConsumed = true;
			}
			result.mFocusable |= view.isFocusable();
		}
		Arrays.fill(mSet, null);
		return maxSize;
	}

	@Override
	void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState,
			LayoutChunkResult result) {
		// Item direction, not layout direction, decides which row is laid out first and where the
		// block restarts.
		final boolean layingOutInPrimaryDirection =
				layoutState.mItemDirection == LayoutState.ITEM_DIRECTION_TAIL;
		final int mSpanCount = this.mSpanCount;

		// The filter is looked up before any view is consumed, so a chunk that begins anywhere
		// inside a block handles the whole block.
		final TwoRowsTemplateFilter filter = findFilterByPosition(layoutState.mCurrentPosition);
		if (filter != null) {
			// Views already showing the block are scrapped so that the whole block is rebuilt in
			// this chunk from its first or last position.
			for (int pos = filter.getStartPostion(); pos <= filter.getEndPosition(); pos++) {
				View view = findViewByPosition(pos);
				if (view != null) {
					detachAndScrapView(view, recycler);
				}
			}
			if (layingOutInPrimaryDirection) {
				layoutState.mCurrentPosition = filter.getStartPostion();
			} else {
				layoutState.mCurrentPosition = filter.getEndPosition();
			}

		}
		// Sets the span budget for the row. Forward, it is the full span count. Backward outside a
		// block, it is the current item's span index plus its size: for example, index 2 and size
		// 1 give 3, so the row holds spans 0 up to that item.
		int curCount = mSpanCount;
		if (!layingOutInPrimaryDirection) {
			if (filter != null) {
				filter.getSpanIndexForSecondRow(layoutState.mCurrentPosition - filter.mStartPostion);
				filter.getSpanSizeForSecondRow(layoutState.mCurrentPosition - filter.mStartPostion);
			} else {
				curCount = getSpanIndex(recycler, state, layoutState.mCurrentPosition)
						+ getSpanSize(recycler, state, layoutState.mCurrentPosition);
			}
		}

		// The returned heights position the other row: forward, the second row goes below the
		// first; backward, the first row goes above the second.
		if (filter != null) {
			if (layingOutInPrimaryDirection) {
				int maxSize = layoutFirstRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection,
						curCount, 0);
				layoutSecondRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, maxSize);
			} else {
				int maxSizeSecondRow = layoutSecondRow(recycler, state, layoutState, result, filter,
						layingOutInPrimaryDirection, 0);
				layoutFirstRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, curCount,
						maxSizeSecondRow);
			}
		} else {
			layoutFirstRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, curCount, 0);
		}
	}

	@Override
	public View onInterceptFocusSearch(View focused, int direction) {
		// Normal focus search proceeds whenever another focusable view is found.
		if (FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction) != null) {
			return null;
		}
		// With no target, focus stays on the current view while the list is scrolling.
		if (isScrolling(getRecyclerView())) {
			return focused;
		} else {
			return null;
		}
	}
	
	public boolean isScrolling(RecyclerView mListWidget) {
		// True while a smooth scroll runs or the given view is settling; a null view leaves only
		// the smooth-scroll check.
		return isSmoothScrolling() || (mListWidget != null && mListWidget.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING);
	}
	
	@Override
	public View onFocusSearchFailed(RecyclerView parent, View focused, int direction,
			RecyclerView.Recycler recycler, RecyclerView.State state) {
		// The end check runs only when the list is idle, so a failed search during a scroll
		// reports nothing.
		if (parent != null) {
			if (parent.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
				checkBottomOut(parent, focused, direction);
			}
		}
		View view = super.onFocusSearchFailed(parent, focused, direction, recycler, state);

		// A failed vertical search keeps focus on the current view, while a failed horizontal
		// search returns null.
		if (view != null) {
			return view;
		} else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
			return focused;
		} else {
			return view;
		}
	}

	private void checkBottomOut(RecyclerView parent, View focused, int direction) {
		if (mOnBottomOutListener != null) {
			// Only the forward key along the orientation counts: down for vertical lists, right
			// for horizontal ones.
			if (getOrientation() == RecyclerView.VERTICAL) {
				if (direction == View.FOCUS_DOWN) {
					int lastPosition = getItemCount();
					// Fires when the last item is visible: for example, with 20 items, once the
					// last visible position reaches 19. The listener receives the item count, not
					// the last index.
					if (getChildCount() > 0 && findLastVisibleItemPosition() >= lastPosition - 1) {
						doBottomOut(focused, lastPosition);
					}
				}
			} else {
				if (direction == View.FOCUS_RIGHT) {
					int lastPosition = getItemCount();
					if (getChildCount() > 0 && findLastVisibleItemPosition() >= lastPosition - 1) {
						doBottomOut(focused, lastPosition);
					}
				}
			}
		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// An IndexOutOfBoundsException from the base layout is printed and not rethrown, so this
		// call returns normally.
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}


	@Override
	int scrollBy(int dt, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return super.scrollBy(dt, recycler, state);
	}

	@Override
	int fill(RecyclerView.Recycler recycler, LayoutState layoutState, RecyclerView.State state,
			boolean stopOnFocusable) {
		return super.fill(recycler, layoutState, state, stopOnFocusable);
	}

	/**
	 * Describes one two-row block: a run of consecutive adapter positions plus flags marking the
	 * items that span both rows. Callers pass offsets from the block's start to the second-row
	 * methods, and adapter positions to inFirstRow and inSecondRow.
	 */
	public static abstract class TwoRowsTemplateFilter {

		/**
		 * Flags indexed by offset from the block's start, set through setTwoRowsItemIndex.
		 */
		private ChildHelper.Bucket mTwoRowsItemIndexs = new ChildHelper.Bucket();

		private int mStartPostion;
		private int mEndPosition;
		private int mItemSize;

		/**
		 * initTwoRowsItemIndexs runs inside this constructor, before any subclass field
		 * initializers, so it can rely only on state this class has already set.
		 */
		public TwoRowsTemplateFilter(int size) {
			mItemSize = size;
			setPosition(0);
			initTwoRowsItemIndexs();
		}

		public abstract void initTwoRowsItemIndexs();

		public final void setPosition(int position) {
			mStartPostion = position;
			// The end is inclusive: for example, 7 items starting at 10 cover positions 10 to 16.
			mEndPosition = mStartPostion + mItemSize - 1;
		}

		public final boolean filter(int position) {
			return position >= mStartPostion && position <= mEndPosition;
		}

		public final void setTwoRowsItemIndex(int index) {
			mTwoRowsItemIndexs.set(index);
		}

		/**
		 * Takes an adapter position and converts it to an offset into the flags.
		 */
		public final boolean isTwoRowsItem(int position) {
			return mTwoRowsItemIndexs.get(position - mStartPostion);
		}

		public abstract int getSpanIndexForSecondRow(int position);

		public abstract int getSpanSizeForSecondRow(int position);

		public abstract int getTotalSpanSizeForSecondRow();

		public abstract boolean inFirstRow(int position);

		public abstract boolean inSecondRow(int position);

		public int getStartPostion() {
			return mStartPostion;
		}

		public int getEndPosition() {
			return mEndPosition;
		}
	}
}
