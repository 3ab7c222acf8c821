/*
 * Lays out a vertical grid in which some ranges of adapter positions form two-row templates:
 * inside a range, items marked as two-row items take the height of both rows, and the other items
 * form a first row with a second row beneath it. Template filters added through
 * addTwoRowsTemplateFilter describe each range. findFilterByPosition maps a position to its filter
 * through a per-position cache, which insertions and clearing reset. layoutChunk, driven by the
 * base fill loop, scraps a template's attached views and lays it out again from its boundary,
 * calling layoutFirstRow and layoutSecondRow in an order that depends on the layout direction.
 * onAnchorReady first moves the anchor to a template boundary or a row edge, and the focus
 * overrides keep UP and DOWN focus in place when no target exists and tell an OnBottomOut listener
 * when the end is reached.
 */
package android.funsupport.v7.widget;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;

/**
 * Sits in the same package as GridLayoutManager so it can override package-private methods such as
 * layoutChunk and read fields like mSet, mCachedBorders and mSpanSizeLookup.
 */
public class VerticalGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "VerticalGridLayoutManager";
    /**
     * Constant false, so every isDebug-guarded log call is skipped; the Log.d in
     * notifyItemRangeInserted is not guarded and always runs.
     */
    private static final boolean isDebug = false;
    /**
     * Maps a position to its filter; only hits are stored, and it is cleared whenever filter
     * ranges shift or the filters are removed, since entries would otherwise point at stale
     * ranges.
     */
    private SparseArray<TwoRowsTemplateFilter> mTemplateFilterCache = new SparseArray<>();

    /**
     * Told when focus moving down (or right in a horizontal list) fails with the last adapter item
     * visible.
     */
    private IGridLayoutManager.OnBottomOut mOnBottomOutListener;

    public VerticalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setOnBottomOutListener(IGridLayoutManager.OnBottomOut listener) {
        mOnBottomOutListener = listener;
    }

    /**
     * Does nothing without a listener; itemCount is the adapter count at the moment focus search
     * failed.
     */
    private void doBottomOut(View focusedView, int itemCount) {
        if (mOnBottomOutListener != null) {
            mOnBottomOutListener.onBottomOut(focusedView, itemCount);
        }
    }

    /*
     *    TwoRowsTemplate Api
     */

    private ArrayList<TwoRowsTemplateFilter> mTwoRowsTemplateFilters;

    /**
     * One two-row template: an inclusive range of mItemSize adapter positions beginning at
     * mStartPostion, a bucket of offsets inside that range that mark items taking both rows, and
     * subclass callbacks. inFirstRow and inSecondRow receive adapter positions, while the
     * second-row span callbacks receive offsets from the start position.
     */
    public static abstract class TwoRowsTemplateFilter {
        private ChildHelper.Bucket mTwoRowsItemIndexs;//srcArrayIndex:position-mStartPostion
        private int mItemSize;
        private int mStartPostion;
        private int mEndPosition;

        /**
         * The range starts at 0 until setPosition moves it; initTwoRowsItemIndexs runs after the
         * bucket exists, so subclass code can mark items there with setTwoRowsItemIndex.
         */
        public TwoRowsTemplateFilter(int itemSize) {
            mTwoRowsItemIndexs = new ChildHelper.Bucket();
            mItemSize = itemSize;
            setPosition(0);
            initTwoRowsItemIndexs();
        }

        /**
         * The end is inclusive: itemSize 6 and start 12 give end 17. notifyItemRangeInserted calls
         * this to shift the range, and the bucket needs no change because it holds offsets.
         */
        public final void setPosition(int startPostion) {
            mStartPostion = startPostion;
            mEndPosition = mItemSize + mStartPostion - 1;
        }

        /**
         * Both ends are inclusive, so with start 12 and end 17 positions 12 and 17 match and 18
         * does not.
         */
        public final boolean filter(int position) {
            return position >= mStartPostion && position <= mEndPosition;
        }

        /**
         * Takes an offset within the range, not an adapter position, because isTwoRowsItem reads
         * the bucket at position minus start; with start 12, marking 0 makes position 12 a two-row
         * item.
         */
        public final void setTwoRowsItemIndex(int position) {
            mTwoRowsItemIndexs.set(position);
        }

        /**
         * Layout code calls this only for views of a template that findFilterByPosition matched,
         * so the offset is in range.
         */
        public final boolean isTwoRowsItem(int position) {
            return mTwoRowsItemIndexs.get(position - mStartPostion);
        }

        public int getStartPostion() {
            return mStartPostion;
        }

        public int getEndPosition() {
            return mEndPosition;
        }

        public abstract boolean inFirstRow(int position);

        public abstract boolean inSecondRow(int position);

        /**
         * Receives an offset from the template start; the result indexes mCachedBorders together
         * with the span size, so index plus size must not pass the span count.
         */
        public abstract int getSpanIndexForSecondRow(int positionForSecondRow);

        public abstract int getSpanSizeForSecondRow(int positionForSecondRow);

        /**
         * The span budget layoutSecondRow fills before it stops taking items for the second row.
         */
        public abstract int getTotalSpanSizeForSecondRow();

        /**
         * Runs from the constructor; implementations mark each two-row offset with
         * setTwoRowsItemIndex.
         */
        public abstract void initTwoRowsItemIndexs();
    }

    /**
     * Empties both the filter list and the lookup cache; the list object itself is kept for later
     * adds.
     */
    public void clearTwoRowsTemplateFilters() {
        if (mTwoRowsTemplateFilters != null) {
            mTwoRowsTemplateFilters.clear();
        }
        mTemplateFilterCache.clear();
    }

    /**
     * Appends in call order and skips a filter the list already contains. findFilterByPosition
     * returns the first match, so overlapping ranges resolve to the earlier-added filter, and
     * notifyItemRangeInserted relies on ascending start order.
     */
    public void addTwoRowsTemplateFilter(TwoRowsTemplateFilter filter) {
        if (mTwoRowsTemplateFilters == null) {
            mTwoRowsTemplateFilters = new ArrayList<>();
        }
        if (!mTwoRowsTemplateFilters.contains(filter)) {
            mTwoRowsTemplateFilters.add(filter);
        }
    }

    /**
     * Returns null when no filters exist or none covers the position; misses are not cached, so
     * positions outside every template rescan the list on each call.
     */
    private TwoRowsTemplateFilter findFilterByPosition(int position) {
        if (mTwoRowsTemplateFilters == null) {
            return null;
        }
        TwoRowsTemplateFilter find = mTemplateFilterCache.get(position);
        if (find == null) {
            for (TwoRowsTemplateFilter templateFilter :
                    mTwoRowsTemplateFilters) {
                if (templateFilter.filter(position)) {
                    find = templateFilter;
                    mTemplateFilterCache.put(position, find);
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Keeps filter ranges in step with adapter insertions. This assumes the list is sorted by
     * start position, since every filter from the first one starting at or beyond positionStart is
     * shifted.
     */
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        Log.d(TAG, "notifyItemRangeInserted positionStart:" + positionStart + ", itemCount:" + itemCount);
        // Cached entries are keyed by position, so any insertion invalidates them even when no
        // filter moves.
        mTemplateFilterCache.clear();
        if (mTwoRowsTemplateFilters == null) {
            return;
        }
        int size = mTwoRowsTemplateFilters.size();
        // -1 means no filter starts at or after positionStart, so nothing is shifted.
        int start = -1;
        for (int i = 0; i < size; i++) {
            // Inclusive comparison: an insertion exactly at a filter's start shifts that filter.
            // For example, with filters starting at 10 and 20, inserting 3 items at 15
            // moves only the second, to start 23 and end 23 + size - 1.
            if (positionStart <= mTwoRowsTemplateFilters.get(i).getStartPostion()) {
                start = i;
                break;
            }
        }
        // shift every filter that starts at or after the insertion point
        if (start >= 0) {
            for (int i = start; i < size; i++) {
                TwoRowsTemplateFilter filter = mTwoRowsTemplateFilters.get(i);
                filter.setPosition(filter.getStartPostion() + itemCount);
            }
        }
    }

    /**
     * The base class chooses its anchor first, then it is moved onto a row or template edge;
     * skipped for empty data and during pre-layout.
     */
    @Override
    void onAnchorReady(RecyclerView.Recycler recycler, RecyclerView.State state,
                       LinearLayoutManager.AnchorInfo anchorInfo, int itemDirection) {
        super.onAnchorReady(recycler, state, anchorInfo, itemDirection);
        if (state.getItemCount() > 0 && !state.isPreLayout()) {
            ensureAnchorIsInCorrectSpan(recycler, state, anchorInfo, itemDirection);
        }
    }

    /**
     * Toward the tail the anchor must be the first item of its row and toward the head the last,
     * so layoutChunk starts a whole row from it. Inside a template the anchor jumps to the
     * template's start or end; elsewhere it walks by span index.
     */
    private void ensureAnchorIsInCorrectSpan(RecyclerView.Recycler recycler, RecyclerView.State state,
                                     LinearLayoutManager.AnchorInfo anchorInfo, int itemDirection) {
        boolean layingOutInPrimaryDirection =
                itemDirection == LayoutState.ITEM_DIRECTION_TAIL;
        // The anchor's own span index starts both walks below.
        int span = getSpanIndex(recycler, state, anchorInfo.mPosition);
        if (layingOutInPrimaryDirection) {
            TwoRowsTemplateFilter filter = findFilterByPosition(anchorInfo.mPosition);
            if (filter != null) {
                // When the anchor sits in the second row, the start item's view supplies the
                // anchor coordinate, so layout begins at the top of the template rather than in
                // its middle.
                if (filter.inSecondRow(anchorInfo.mPosition)) {
                    View lastVisibleChild = findViewByPosition(filter.getStartPostion());
                    if (lastVisibleChild != null) {
                        anchorInfo.assignFromViewAndKeepVisibleRect(lastVisibleChild, getPosition(lastVisibleChild));
                    }
                }
                // Set whether or not a view was found, so in either branch the anchor position
                // becomes the template start.
                anchorInfo.mPosition = filter.getStartPostion();
                return;
            }
            // Walks back to the row's first item: with 4 spans of size 1 and the anchor at
            // position 7 (span 3), it stops at position 4, span 0. Position 0 also ends the walk.
            while (span > 0 && anchorInfo.mPosition > 0) {
                anchorInfo.mPosition--;
                span = getSpanIndex(recycler, state, anchorInfo.mPosition);
            }
        } else {
            TwoRowsTemplateFilter filter = findFilterByPosition(anchorInfo.mPosition);
            if (filter != null) {
                // Mirror case: an anchor in the first row takes its coordinate from the end item's
                // view.
                if (filter.inFirstRow(anchorInfo.mPosition)) {
                    View lastVisibleChild = findViewByPosition(filter.getEndPosition());
                    if (lastVisibleChild != null) {
                        anchorInfo.assignFromViewAndKeepVisibleRect(lastVisibleChild, getPosition(lastVisibleChild));
                    }
                }
                anchorInfo.mPosition = filter.getEndPosition();
                return;
            }
            // Walks forward while span indexes keep rising and stops at the row's last item. With
            // 4 size-1 spans and the anchor at 4 (span 0), positions 5, 6 and 7 rise to span 3 and
            // position 8 drops to 0, so the anchor becomes 7.
            final int lastPos = state.getItemCount() - 1;
            int position = anchorInfo.mPosition;
            int bottomSpan = span;
            while (position < lastPos) {
                int next = getSpanIndex(recycler, state, position + 1);
                if (next <= bottomSpan) {
                    break;
                }
                position++;
                bottomSpan = next;
            }
            anchorInfo.mPosition = position;
        }
    }

    /**
     * Gives the count collected views consecutive span indexes from 0 using each item's span size,
     * ignoring the lookup's own span index. Toward the head mSet holds views in descending
     * position order, so iterating from the end gives the lowest position span 0. Sizes 1, 2, 1 in
     * position order get indexes 0, 1, 3.
     */
    private void assignSpans(RecyclerView.Recycler recycler, RecyclerView.State state, int count, boolean layingOutInPrimaryDirection) {
        int start;
        int end;
        int diff;
        if (layingOutInPrimaryDirection) {
            start = 0;
            end = count;
            diff = 1;
        } else {
            start = count - 1;
            end = -1;
            diff = -1;
        }

        int span = 0;
        for (int i = start; i != end; i += diff) {
            View view = this.mSet[i];
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanSize = this.getSpanSize(recycler, state, this.getPosition(view));
            lp.mSpanSize = spanSize;
            lp.mSpanIndex = span;
            span += lp.getSpanSize();
        }

    }

    /**
     * Span size and index come from the filter's second-row callbacks by offset from the template
     * start, so second-row items may sit in any columns rather than packing from 0.
     */
    private void assignSpansForSecondRow(TwoRowsTemplateFilter filter, int childViewCount) {
        for (int i = 0; i < childViewCount; i++) {
            View view = this.mSet[i];
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int position = this.getPosition(view);
            lp.mSpanSize = filter.getSpanSizeForSecondRow(position - filter.mStartPostion);
            lp.mSpanIndex = filter.getSpanIndexForSecondRow(position - filter.mStartPostion);
        }
    }

    /**
     * @return first row normal_height
     */
    private int layoutFirstRow(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState,
                               LayoutChunkResult result, TwoRowsTemplateFilter filter, boolean layingOutInPrimaryDirection,
                               int remainingSpan, int secondRowNormalHeight) {
        if (isDebug) Log.d(TAG, "layoutFirstRow, secondRowNormalHeight:" + secondRowNormalHeight + ", remainingSpan:" + remainingSpan);
        // Stays 0, and is returned as 0, when no view is collected.
        int normalViewHeight = 0;
        //1.find
        int count;
        // Collects at most mSpanCount views while span budget remains. The budget is the whole
        // span count toward the tail, or the spans up to the current item toward the head.
        for (count = 0; count < mSpanCount && layoutState.hasMore(state) && remainingSpan > 0; ++count) {
            int pos = layoutState.mCurrentPosition;
            int spanSize = getSpanSize(recycler, state, pos);
            // An item wider than the grid can never fit a row, so it is reported as an error
            // instead of looping.
            if (spanSize > this.mSpanCount) {
                throw new IllegalArgumentException("layoutFirstRow position:" + pos + " span size over " + mSpanCount);
            }

            remainingSpan += -spanSize;
            // The size is checked before layoutState.next consumes the item, so an item that does
            // not fit stays current for the next chunk.
            if (remainingSpan < 0) {
                break;
            }

            View findItemView = layoutState.next(recycler);
            if (findItemView == null) {
                // A null view from the layout state ends collection with whatever was gathered.
                break;
            }

            if (isDebug) Log.i(TAG, "layoutFirstRow i:" + count + ", mCurrentPosition:" + pos
                    + ", isFocusable:" + findItemView.isFocusable()
                    + ", isFocused:" + findItemView.isFocused()
                    + ", isSelected:" + findItemView.isSelected());
            this.mSet[count] = findItemView;
        }

        //2.layout
        if (count == 0) {
            // Nothing fit or remained, which tells the base fill loop to stop.
            result.mFinished = true;
        } else {
            assignSpans(recycler, state, count, layingOutInPrimaryDirection);
            int maxSize = 0;
            int maxTwoRowsSize = 0;
            for (int i = 0; i < count; i++) {
                View view = this.mSet[i];
                // mScrapList is set only for the disappearing-view pass, where views are added as
                // disappearing. Toward the head each view is inserted at index 0, which keeps
                // child order ascending by position.
                if (layoutState.mScrapList == null) {
                    if (layingOutInPrimaryDirection) {
                        this.addView(view);
                    } else {
                        this.addView(view, 0);
                    }
                } else if (layingOutInPrimaryDirection) {
                    this.addDisappearingView(view);
                } else {
                    this.addDisappearingView(view, 0);
                }

                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = lp.getSpanIndex();
                int spanSize = lp.getSpanSize();
                // Column width comes from the cached borders: span index 1 with size 2 takes
                // mCachedBorders[3] minus mCachedBorders[1].
                int childSize = this.mCachedBorders[spanSize + spanIndex] - this.mCachedBorders[spanIndex];
                int otherDirSpecMode = this.mOrientationHelper.getModeInOther();
                int childWidthSpec;
                childWidthSpec = this.getChildMeasureSpec(childSize, otherDirSpecMode, 0, lp.width, false);
                // The first pass leaves height free (total space and the item's own height
                // parameter); lp.height == -1 (MATCH_PARENT) makes margins and insets come off
                // both specs.
                this.measureChildWithDecorationsAndMargin(view, childWidthSpec, this.getChildMeasureSpec(this.mOrientationHelper.getTotalSpace(), this.mOrientationHelper.getMode(), 0, lp.height, true), lp.height == -1, false);
                int measurement = this.mOrientationHelper.getDecoratedMeasurement(view);
                if (isDebug) Log.i(TAG, "layoutFirstRow i:" + i + ", measurement:" + measurement);
                //two-rows item exist, we must make more space for lower viewHolder
                //so, when we calcute layout,(the top,bottom coordinate of view),
                // we must consider for the more space between normal view and two-rows view
                if (filter != null && filter.isTwoRowsItem(getPosition(view))) {
                    //for same top align, so secondRowNormalHeight more space
                    if (measurement > maxTwoRowsSize) maxTwoRowsSize = measurement;
                } else {
                    if (measurement > maxSize) {
                        maxSize = measurement;
                    }
                }
            }
            // Two heights are tracked, maxSize for ordinary first-row items and maxTwoRowsSize for
            // two-row items, and each group is remeasured to exactly its own maximum so tops line
            // up.
            final int forNormalFirstRowViewSpec = View.MeasureSpec.makeMeasureSpec(maxSize, View.MeasureSpec.EXACTLY);
            //just set the extra rowviews height
            final int forTwoRowsFirstRowViewSpec = filter != null ? View.MeasureSpec.makeMeasureSpec(maxTwoRowsSize, View.MeasureSpec.EXACTLY) : 0;
            for (int i = 0; i < count; ++i) {
                View view = this.mSet[i];
                //we must set the two-row item with two rows space
                int heightSpecToApply = forNormalFirstRowViewSpec;
                int maxSizeToApply = maxSize;
                if (filter != null && filter.isTwoRowsItem(getPosition(view))) {
                    maxSizeToApply = maxTwoRowsSize;
                    heightSpecToApply = forTwoRowsFirstRowViewSpec;
                }
                // Views already at their group's height keep their measurement; the others are
                // remeasured with an exact column width and the group's exact height.
                if (this.mOrientationHelper.getDecoratedMeasurement(view) != maxSizeToApply) {
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int childWidthSize = this.mCachedBorders[lp.getSpanIndex() + lp.getSpanSize()] - this.mCachedBorders[lp.getSpanIndex()];
                    int childWidthSpec = this.getChildMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY, 0, lp.width, false);
                    this.measureChildWithDecorationsAndMargin(view, childWidthSpec, heightSpecToApply, true, true);
                }
            }

            // The tallest two-row item, which covers both rows, is the consumed height whenever
            // one exists. layoutSecondRow never sets mConsumed, so this is all the fill loop
            // advances by for a template.
            if (maxTwoRowsSize > 0) {
                result.mConsumed = maxTwoRowsSize;
            } else {
                result.mConsumed = maxSize;
            }

            int startNormalViewTop = 0;
            int endNormalViewBottom = 0;
            int startTwoRowsOrExtraViewTop = 0;
            int endTwoRowsOrExtraViewBottom = 0;
            // Toward the head (mLayoutDirection -1) the offset is the bottom edge. Ordinary items
            // end secondRowNormalHeight above it, leaving room for the second row below them, and
            // two-row items end at the offset. Offset 1000, second row 200, maxSize 300 and
            // maxTwoRowsSize 520 give ordinary items 500..800 and two-row items 480..1000.
            if (layoutState.mLayoutDirection == -1) {
                endNormalViewBottom = layoutState.mOffset - secondRowNormalHeight;
                startNormalViewTop = endNormalViewBottom - maxSize;
                //two-rows view make more space for normal layout
                if (filter != null) {
                    endTwoRowsOrExtraViewBottom = layoutState.mOffset;
                    startTwoRowsOrExtraViewTop = endTwoRowsOrExtraViewBottom - maxTwoRowsSize;
                }
            } else {
                // Toward the tail both groups share the top edge at the offset; layoutSecondRow
                // then places its row maxSize below it.
                startNormalViewTop = layoutState.mOffset;
                endNormalViewBottom = startNormalViewTop + maxSize;
                if (filter != null) {
                    startTwoRowsOrExtraViewTop = startNormalViewTop;
                    endTwoRowsOrExtraViewBottom = startTwoRowsOrExtraViewTop + maxTwoRowsSize;
                }
            }

            for (int i = 0; i < count; ++i) {
                View viewToLayout = this.mSet[i];
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) viewToLayout.getLayoutParams();
                int paddingLeft = getPaddingLeft();
                // Horizontal placement is the span's left border plus padding, with the width
                // already measured.
                int left = paddingLeft + mCachedBorders[lp.getSpanIndex()];
                int right = left + this.mOrientationHelper.getDecoratedMeasurementInOther(viewToLayout);
                if (filter != null && filter.isTwoRowsItem(getPosition(viewToLayout))) {
                    layoutDecoratedWithMargins(viewToLayout, left, startTwoRowsOrExtraViewTop, right, endTwoRowsOrExtraViewBottom);
                } else {
                    layoutDecoratedWithMargins(viewToLayout, left, startNormalViewTop, right, endNormalViewBottom);
                }

                // Removed or changed items do not count toward filling the available space.
                if (lp.isItemRemoved() || lp.isItemChanged()) {
                    result.mIgnoreConsumed = true;
                }

                result.mFocusable |= viewToLayout.isFocusable();
            }

            // Clears the shared scratch array so it holds no views after the row; layoutSecondRow
            // reuses the same array.
            Arrays.fill(this.mSet, null);
            // Only the ordinary items' height is returned; toward the tail the second row starts
            // this far below the offset.
            normalViewHeight = maxSize;
        }

        return normalViewHeight;
    }

    /*
     *  layoutSecondRow one by one
     */
    private int layoutSecondRow(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutChunkResult result, TwoRowsTemplateFilter filter, boolean layingOutInPrimaryDirection, int normalViewHeight) {
        // Without a filter there is no second row and 0 is returned.
        if (filter != null) {
            // The budget is the filter's second-row total instead of mSpanCount.
            int remainingSpan = filter.getTotalSpanSizeForSecondRow();
            //1.find
            int count;
            for (count = 0; count < mSpanCount && layoutState.hasMore(state) && remainingSpan > 0; ++count) {
                int pos = layoutState.mCurrentPosition;
                // The span size comes from the filter by offset from the template start, not from
                // the span size lookup.
                int spanSize = filter.getSpanSizeForSecondRow(pos - filter.mStartPostion);
                if (spanSize > this.mSpanCount) {
                    throw new IllegalArgumentException("layoutSecondRow position:" + pos + " span size over " + mSpanCount);
                }

                remainingSpan += -spanSize;
                if (remainingSpan < 0) {
                    break;
                }

                View findItemView = layoutState.next(recycler);
                if (findItemView == null) {
                    break;
                }
                if (isDebug) Log.i(TAG, "layoutSecondRow i:" + count + ", mCurrentPosition:" + pos
                        + ", isFocusable:" + findItemView.isFocusable()
                        + ", isFocused:" + findItemView.isFocused()
                        + ", isSelected:" + findItemView.isSelected());
                this.mSet[count] = findItemView;
            }

            //2.layout
            if (count == 0) {
                // Nothing collected marks the chunk finished, as in layoutFirstRow.
                result.mFinished = true;
            } else {
                assignSpansForSecondRow(filter, count);
                int maxSize = 0;
                for (int i = 0; i < count; i++) {
                    View view = this.mSet[i];
                    if (layoutState.mScrapList == null) {
                        if (layingOutInPrimaryDirection) {
                            this.addView(view);
                        } else {
                            this.addView(view, 0);
                        }
                    } else if (layingOutInPrimaryDirection) {
                        this.addDisappearingView(view);
                    } else {
                        this.addDisappearingView(view, 0);
                    }

                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanIndex = lp.getSpanIndex();
                    int spanSize = lp.getSpanSize();
                    int childSize = this.mCachedBorders[spanSize + spanIndex] - this.mCachedBorders[spanIndex];
                    int otherDirSpecMode = this.mOrientationHelper.getModeInOther();
                    int childWidthSpec;
                    childWidthSpec = this.getChildMeasureSpec(childSize, otherDirSpecMode, 0, lp.width, false);
                    this.measureChildWithDecorationsAndMargin(view, childWidthSpec, this.getChildMeasureSpec(this.mOrientationHelper.getTotalSpace(), this.mOrientationHelper.getMode(), 0, lp.height, true), lp.height == -1, false);
                    int measurement = this.mOrientationHelper.getDecoratedMeasurement(view);
                    if (isDebug) Log.i(TAG, "layoutSecondRow i:" + i + ", measurement:" + measurement);
                    if (measurement > maxSize) {
                        maxSize = measurement;
                    }
                }
                // All second-row items are remeasured to the row's tallest height; there is no
                // two-row group in this row.
                final int forNormalSecondRowViewSpec = View.MeasureSpec.makeMeasureSpec(maxSize, View.MeasureSpec.EXACTLY);

                for (int i = 0; i < count; ++i) {
                    View view = this.mSet[i];
                    int heightSpecToApply = forNormalSecondRowViewSpec;
                    int maxSizeToApply = maxSize;
                    if (this.mOrientationHelper.getDecoratedMeasurement(view) != maxSizeToApply) {
                        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                        int childWidthSize = this.mCachedBorders[lp.getSpanIndex() + lp.getSpanSize()] - this.mCachedBorders[lp.getSpanIndex()];
                        int childWidthSpec = this.getChildMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY, 0, lp.width, false);
                        this.measureChildWithDecorationsAndMargin(view, childWidthSpec, heightSpecToApply, true, true);
                    }
                }

                int startNormalViewTop = 0;
                int endNormalViewBottom = 0;
                // Toward the head this row is laid out first and ends at the offset. Toward the
                // tail it starts normalViewHeight below the offset, under the first row's ordinary
                // items, because the offset has not advanced within this chunk. Offset 400, a
                // first row of 300 and a 200-high second row give 700..900.
                if (layoutState.mLayoutDirection == -1) {
                    endNormalViewBottom = layoutState.mOffset;
                    startNormalViewTop = endNormalViewBottom - maxSize;
                } else {
                    startNormalViewTop = layoutState.mOffset + normalViewHeight;
                    endNormalViewBottom = startNormalViewTop + maxSize;
                }

                for (int i = 0; i < count; ++i) {
                    View viewToLayout = this.mSet[i];
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) viewToLayout.getLayoutParams();
                    int paddingLeft = getPaddingLeft();
                    int left = paddingLeft + mCachedBorders[lp.getSpanIndex()];
                    int right = left + this.mOrientationHelper.getDecoratedMeasurementInOther(viewToLayout);
                    layoutDecoratedWithMargins(viewToLayout, left, startNormalViewTop, right, endNormalViewBottom);

                    if (lp.isItemRemoved() || lp.isItemChanged()) {
                        result.mIgnoreConsumed = true;
                    }

                    result.mFocusable |= viewToLayout.isFocusable();
                }

                Arrays.fill(this.mSet, null);

                // This height becomes secondRowNormalHeight for the head-direction first row.
                return maxSize;
            }
        }

        return 0;
    }

    /**
     * Each call lays out one row, or both rows of a template when the current position falls
     * inside a filter's range.
     */
    @Override
    void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutChunkResult result) {
        boolean layingOutInPrimaryDirection =
                layoutState.mItemDirection == LayoutState.ITEM_DIRECTION_TAIL;
        int remainingSpan = this.mSpanCount;
        int currentPosition = layoutState.mCurrentPosition;
        // Looked up before the position is reset, so the row tests below use the position fill
        // asked for.
        TwoRowsTemplateFilter filter = findFilterByPosition(currentPosition);
        if (filter != null) {
            if (isDebug) Log.d(TAG, "layoutChunk, currentPosition:" + currentPosition + " in filter:" + filter);
            int startViewTop = Integer.MIN_VALUE, endViewBottom = Integer.MIN_VALUE;
            // Scraps every attached view of the template so both rows are laid out again together.
            // It records the start item's top and the end item's bottom as fallback offsets for
            // when neighbouring views are not attached.
            for (int i = filter.getStartPostion(); i <= filter.getEndPosition(); i++) {
                View view = findViewByPosition(i);
                if (view != null) {
                    if (i == filter.getStartPostion()) {
                        startViewTop = mOrientationHelper.getDecoratedStart(view);
                    } else if (i == filter.getEndPosition()) {
                        endViewBottom = mOrientationHelper.getDecoratedEnd(view);
                    }
                    detachAndScrapView(view, recycler);
                }
            }

            // Toward the tail layout restarts at the template start. If fill had reached the
            // second row, the offset moves back to the bottom of the item before the template, or
            // to the recorded top, so the first row is redrawn in place.
            if (layingOutInPrimaryDirection) {
                layoutState.mCurrentPosition = filter.getStartPostion();
                if (filter.inSecondRow(currentPosition)) {//for next 2cols 1row data
                    View previousView = findViewByPosition(layoutState.mCurrentPosition - 1);
                    if (previousView != null) {
                        layoutState.mOffset = mOrientationHelper.getDecoratedEnd(previousView);
                    } else if (startViewTop != Integer.MIN_VALUE) {
                        layoutState.mOffset = startViewTop;
                    }
                }
            } else {
                // Toward the head layout restarts at the template end. A first-row position moves
                // the offset to the top of the item after the template, or to the recorded bottom.
                layoutState.mCurrentPosition = filter.getEndPosition();
                if (filter.inFirstRow(currentPosition)) {
                    View previousView = findViewByPosition(layoutState.mCurrentPosition + 1);
                    if (previousView != null) {
                        layoutState.mOffset = mOrientationHelper.getDecoratedStart(previousView);
                    } else if (endViewBottom != Integer.MIN_VALUE) {
                        layoutState.mOffset = endViewBottom;
                    }
                }
            }
            if (isDebug) Log.d(TAG, "layoutChunk, layoutState.mCurrentPosition:" + layoutState.mCurrentPosition);
        }
        if (!layingOutInPrimaryDirection) {
            if (filter != null) {
                int spanIndex = filter.getSpanIndexForSecondRow(layoutState.mCurrentPosition - filter.mStartPostion);
                int spanSize = filter.getSpanSizeForSecondRow(layoutState.mCurrentPosition - filter.mStartPostion);
            } else {
                // Toward the head an ordinary row takes only items from span 0 up to the current
                // one: span index 2 with size 1 gives a budget of 3 spans.
                int indexSpan = getSpanIndex(recycler, state, layoutState.mCurrentPosition);
                int sizeSpan = getSpanSize(recycler, state, layoutState.mCurrentPosition);
                remainingSpan = indexSpan + sizeSpan;
            }
        }

        // Positions ascend toward the tail, so the first row comes before the second. Toward the
        // head they descend, so the second row is laid out first and its height tells
        // layoutFirstRow where ordinary first-row items end.
        if (filter != null) {
            if (layingOutInPrimaryDirection) {
                int normalViewHeight = layoutFirstRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, remainingSpan, 0);
                layoutSecondRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, normalViewHeight);
            } else {
                int normalViewHeight = layoutSecondRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, 0);
                layoutFirstRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, remainingSpan, normalViewHeight);
            }
        } else {
            // Outside templates a single ordinary row is laid out, with no second-row offset.
            layoutFirstRow(recycler, state, layoutState, result, filter, layingOutInPrimaryDirection, remainingSpan, 0);
        }


    }

    /**
     * Does nothing when the framework finds a next view or no scroll is running. During a smooth
     * scroll or a settling fling with no target, returning the focused view keeps focus where it
     * is.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        RecyclerView host = mRecyclerView;

        if (FocusFinder.getInstance().findNextFocus(host, focused, direction)
                != null) {
            return null;
        }
        if (!isScrolling(host)) {
            return null;
        }
        View result = focused;

        return result;
    }

    /**
     * Returns whether the RecyclerView is undergoing a scroll animation
     * on the screen.
     */
    public boolean isScrolling(RecyclerView recyclerView) {
        // True for a running smooth scroller or a settling fling; with a null view only the smooth
        // scroller counts.
        return isSmoothScrolling()
                || (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        RecyclerView parent = mRecyclerView;
        // The end-of-list check runs only while the list is idle, so a failed search during
        // scrolling does not notify the listener.
        if (parent != null && parent.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            checkBottomOut(parent, focused, focusDirection);
        }
        View defaultView = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        // RecyclerView 28 answers with a child that has nothing focusable (the row title above a
        // page's first row) where the RecyclerView this was written for answered null; it only
        // scrolls to such a child and keeps focus, so UP never left a long page's first row.
        if (defaultView != null && !defaultView.hasFocusable()) {
            defaultView = null;
        }
        // UP and DOWN failures keep focus on the current view instead of letting it leave the
        // list; LEFT, RIGHT and other directions fall through and return null.
        if (defaultView == null) {
            if (isDebug)
                Log.d(TAG, "focusSearchFailedOnTV, onFocusSearchFailed failed, intercept defaultView as " + defaultView);
            switch (focusDirection) {
                case View.FOCUS_UP:
                case View.FOCUS_DOWN:
                    return focused;
                case View.FOCUS_LEFT:
                case View.FOCUS_RIGHT:
                    break;
            }
        }
        return defaultView;
    }

    /**
     * Notifies only for the forward direction along the orientation, DOWN when vertical and RIGHT
     * when horizontal, and only with the last adapter item visible: with 20 items the last visible
     * position must reach 19. An empty list has no children and never notifies.
     */
    private void checkBottomOut(RecyclerView parent, View focused, int focusDirection) {
        if (mOnBottomOutListener != null) {
            if (getOrientation() == VERTICAL) {
                if (focusDirection == View.FOCUS_DOWN) {
                    int itemCount = getItemCount();
                    if (this.getChildCount() > 0 && findLastVisibleItemPosition() >= itemCount - 1) {
                        doBottomOut(focused, itemCount);
                    }
                }
            } else {
                if (focusDirection == View.FOCUS_RIGHT) {
                    int itemCount = getItemCount();
                    if (this.getChildCount() > 0 && findLastVisibleItemPosition() >= itemCount - 1) {
                        doBottomOut(focused, itemCount);
                    }
                }
            }
        }
    }

    /**
     * An IndexOutOfBoundsException from the base layout is caught and its stack trace printed, so
     * the layout pass returns without rethrowing.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the base class unchanged.
     */
    @Override
    int scrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollBy(dy, recycler, state);
    }

    @Override
    int fill(RecyclerView.Recycler recycler, LayoutState layoutState, RecyclerView.State state, boolean stopOnFocusable) {
        return super.fill(recycler, layoutState, state, stopOnFocusable);
    }

    /**
     * The span index of the adapter position; in pre-layout the position is first mapped to the
     * post-layout one, as GridLayoutManager does.
     */
    private int getSpanIndex(RecyclerView.Recycler recycler, RecyclerView.State state, int pos) {
        // Outside pre-layout the lookup's cached span index is used directly.
        if (!state.isPreLayout()) {
            return mSpanSizeLookup.getCachedSpanIndex(pos, mSpanCount);
        }
        // Pre-layout cache hits win; -1 marks a miss.
        final int cached = mPreLayoutSpanIndexCache.get(pos, -1);
        if (cached != -1) {
            return cached;
        }
        final int adapterPosition = recycler.convertPreLayoutPositionToPostLayout(pos);
        // A pre-layout position with no post-layout position falls back to span 0.
        if (adapterPosition == -1) {
            return 0;
        }
        return mSpanSizeLookup.getCachedSpanIndex(adapterPosition, mSpanCount);
    }

    private int getSpanSize(RecyclerView.Recycler recycler, RecyclerView.State state, int pos) {
        if (!state.isPreLayout()) {
            return mSpanSizeLookup.getSpanSize(pos);
        }
        final int cached = mPreLayoutSpanSizeCache.get(pos, -1);
        if (cached != -1) {
            return cached;
        }
        final int adapterPosition = recycler.convertPreLayoutPositionToPostLayout(pos);
        // A pre-layout position with no post-layout position falls back to a span size of 1.
        if (adapterPosition == -1) {
            return 1;
        }
        return mSpanSizeLookup.getSpanSize(adapterPosition);
    }

    /**
     * Measures the child with its decorations and margins taken off the specs: off both specs
     * when capBothSpecs is set, otherwise only off the one across the orientation.
     */
    private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec,
                                                      boolean capBothSpecs, boolean alreadyMeasured) {
        // Insets go into the shared mDecorInsets field, so they are read before any other child is
        // measured.
        calculateItemDecorationsForChild(child, mDecorInsets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Without capBothSpecs only the cross-axis spec loses margins and insets: width in a
        // vertical list, height in a horizontal one.
        if (capBothSpecs || getOrientation() == VERTICAL) {
            widthSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + mDecorInsets.left,
                    lp.rightMargin + mDecorInsets.right);
        }
        if (capBothSpecs || getOrientation() == HORIZONTAL) {
            heightSpec = updateSpecWithExtra(heightSpec, lp.topMargin + mDecorInsets.top,
                    lp.bottomMargin + mDecorInsets.bottom);
        }
        // alreadyMeasured picks the re-measure check used when forcing a row height, otherwise the
        // first-measure check; either can skip measure() when the current measurement already fits
        // the specs.
        final boolean measure = alreadyMeasured
                ? shouldReMeasureChild(child, widthSpec, heightSpec, lp)
                : shouldMeasureChild(child, widthSpec, heightSpec, lp);
        if (measure) {
            child.measure(widthSpec, heightSpec);
        }
    }

    private int updateSpecWithExtra(int spec, int startInset, int endInset) {
        if (startInset == 0 && endInset == 0) {
            return spec;
        }
        final int mode = View.MeasureSpec.getMode(spec);
        // Exact and at-most sizes lose both insets, floored at 0: EXACTLY 300 with insets 10 and
        // 20 becomes EXACTLY 270. Unspecified specs pass through unchanged.
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, View.MeasureSpec.getSize(spec) - startInset - endInset), mode);
        }
        return spec;
    }

    /** The form RecyclerView 28 calls when a child takes focus: it hands on to the 4-argument form that subclasses override. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect, boolean immediate, boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect, boolean immediate) {
        // Passes false for focusedChildVisible, so the base class scrolls the rectangle into view
        // without first checking whether the focused child would stay visible.
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, false);
    }
}
