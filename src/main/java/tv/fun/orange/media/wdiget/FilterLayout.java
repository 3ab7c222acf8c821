/*
 * Builds a D-pad driven filter panel: a vertical stack of option rows built from an
 * EduFilterProvider, plus a strip of "chosen" chips that FrameLayout draws over the top row slot.
 * setAdapter creates the row container, then the title strip, then one FilterRowLayout per row.
 * dispatchKeyEvent moves focus between rows by index tag. Leaving a row downward fades and
 * collapses it, and its choice goes into the strip; moving back up expands and fades the row in
 * and removes its chip. The flags mIsRunScrollAnimator and mMarkKeyEvent track running animations,
 * size changes are posted to OnSizeChangeListener, and clicks report every row's selected tag id
 * to OnFilterItemClickListener.
 */
package tv.fun.orange.media.wdiget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.adapters.EduFilterProvider;
import tv.fun.orange.media.bean.EduFilterObject;

/**
 * Has at most two direct children, mRowContainer and then mTitleLayout. Because the strip is added
 * second, FrameLayout draws it over the rows, at the same height as one row. Both stay null until
 * setAdapter receives an adapter with at least one row.
 */
public class FilterLayout extends FrameLayout {

    private final static String TAG = "FilterLayout";

    private final static String TITLE_LAYOUT_TAG = "title_layout";
    /**
     * Each row is tagged with this prefix plus its adapter index, for example "filter_row_layout_"
     * + 2 for the third row. Key handling and clicks use findViewWithTag on this tag to reach the
     * neighbouring row.
     */
    private final static String FILTER_ROW_LAYOUT_TAG_PREFIX = "filter_row_layout_";
    /**
     * Each title chip is tagged with this prefix plus its row index, so a row owns at most one
     * chip, and a repeated add only replaces its text.
     */
    private final static String TITLE_LAYOUT_ITEM_TAG_PREFIX = "title_layout_item_";

    /**
     * Milliseconds for height collapse and expand and for the chip fade-out. ALPHA_DURATION is
     * used for row fades and the chip fade-in.
     */
    private final static long SCROLL_DURATION = 200L;
    private final static long ALPHA_DURATION = 300L;

    /**
     * Full height of every row and of the title strip. The collapse animation runs from this value
     * to 0, and the expand animation from 0 back to it.
     */
    private int mRowHeight;
    private int mRowMarginLeft;
    private int mFilterItemFontSize;
    private int mFilterFontPaddingLeftAndRight;
    private int mFilterFontPaddingTopAndBottom;

    /**
     * The count reported by the adapter. A row whose index equals this minus one is treated as the
     * last row. Rows with null options are skipped but keep their adapter index, so the container
     * may hold fewer children than this.
     */
    private int mFilterRowCount;

    private EduFilterProvider mAdapter;
    /**
     * Null until setAdapter sees at least one row. It holds one chip per hidden row, found by the
     * row's tag.
     */
    private LinearLayout mTitleLayout;      //恢复默认 显示已选择的tag

    private LinearLayout mRowContainer;     //按行显示筛选框

    /**
     * Set by setAdapter: true when the adapter reports at least one row, otherwise false.
     */
    private boolean mHasValidData;          //检测过滤条件布局是否有效

    private boolean mIsRunScrollAnimator;   //标记滚动动画是否在执行

    /**
     * While true, dispatchKeyEvent swallows every key. markAnimatorStopped clears it once the last
     * row's hide has finished.
     */
    private boolean mMarkKeyEvent;          //标记到最后一项，后面的按键拦截

    private OnSizeChangeListener mOnSizeChangeListener;

    private OnFilterItemClickListener mOnFilterItemClickListener;

    /**
     * Starts true. A second ACTION_DOWN of up or down arriving before its ACTION_UP is swallowed,
     * so holding the key moves at most one row.
     */
    private boolean mKeyUpRelease = true;   //检测上下键按键状态

    public FilterLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads five styleable values by index. Any value still zero or negative, including every
     * value when attrs is null, falls back to a cached dimension. With clipping disabled, chips
     * scaled up on focus can draw beyond the bounds of this layout.
     */
    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClipChildren(false);
        setClipToPadding(false);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilterLayout);
            mRowHeight = array.getDimensionPixelSize(1, 0);
            mRowMarginLeft = array.getDimensionPixelSize(2, 0);
            mFilterItemFontSize = array.getDimensionPixelSize(0, 0);
            mFilterFontPaddingLeftAndRight = array.getDimensionPixelSize(3, 0);
            mFilterFontPaddingTopAndBottom = array.getInt(4, 0);
            array.recycle();
        }

        // A missing attribute leaves the field at 0, so each field below takes its default in the
        // same way.
        if (mRowHeight <= 0) {
            mRowHeight = ResourceCache.getCachedDimension(R.dimen.dimen_82px);
        }

        if (mRowMarginLeft <= 0) {
            mRowMarginLeft = ResourceCache.getCachedDimension(R.dimen.dimen_80px);
        }

        if (mFilterItemFontSize <= 0) {
            mFilterItemFontSize = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
        }

        if (mFilterFontPaddingLeftAndRight <= 0) {
            mFilterFontPaddingLeftAndRight = ResourceCache.getCachedDimension(R.dimen.dimen_35px);
        }

        if (mFilterFontPaddingTopAndBottom <= 0) {
            mFilterFontPaddingTopAndBottom = ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        }
    }

    /**
     * Rebuilds only when given a different instance; passing the current adapter again changes
     * nothing. It removes any previous views and creates the container, then the strip, then one
     * row per adapter index whose options are non-null.
     */
    public void setAdapter(EduFilterProvider adapter) {
        if (mAdapter != adapter) {

            removeAllViews();

            mAdapter = adapter;

            mFilterRowCount = adapter.getCount();

            if (mFilterRowCount > 0) {
                // The order matters: FrameLayout draws later children on top, so the strip added
                // next covers the top row's slot.
                addFilterRowContainer();

                addTitleLayout();

                for (int i = 0; i < mFilterRowCount; ++i) {
                    List<EduFilterObject.FilterOption> rowData = mAdapter.getOptions(i);
                    if (rowData != null) {
                        addFilterRow(i, rowData);
                    }
                }

                mHasValidData = true;
            } else {
                mHasValidData = false;
            }
        }

    }

    public boolean hasValidData() {
        return mHasValidData;
    }

    /**
     * Clears every chip and restores each row to visible, fully opaque and full height. It then
     * posts a size change with scrollUp false and clears both animation flags. The selected item
     * inside each row is left as it was.
     */
    public void reset() {
        Log.d(TAG, "reset");

        if (mTitleLayout != null) {
            mTitleLayout.removeAllViews();
        }

        if (mRowContainer != null) {
            int rowCount = mRowContainer.getChildCount();
            for (int i = 0; i < rowCount; i++) {
                View view = mRowContainer.getChildAt(i);
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0f);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = mRowHeight;
                view.setLayoutParams(layoutParams);
            }

            // The new heights take effect on the next layout pass. The listener is called later
            // through the posted runnable in doSizeChange.
            requestLayout();

            doSizeChange(false);
        }

        markAnimatorStopped();
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mOnSizeChangeListener = listener;
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener listener) {
        mOnFilterItemClickListener = listener;
    }

    public interface OnSizeChangeListener {
        void onSizeChange(boolean scrollUp);
    }

    public interface OnFilterItemClickListener {
        void onFilterItemClick(List<String> ids);
    }

    /**
     * Walks the rows in container order and collects each row's selected tag id, skipping rows
     * with nothing selected. Example: if only rows 0 and 2 have a selection, the result holds two
     * ids in that order. Returns null before any row container exists.
     */
    private List<String> getSelectedFilterIds() {
        List<String> list = null;
        if (mRowContainer != null) {
            int rowCount = mFilterRowCount;
            list = new ArrayList<>(rowCount);
            int childCount = mRowContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The cast holds because addFilterRow is the only code that adds children to
                // mRowContainer.
                String id = ((FilterRowLayout) mRowContainer.getChildAt(i)).getSelectedFilterId();
                if (!TextUtils.isEmpty(id)) {
                    list.add(id);
                }
            }
        }

        return list;
    }

    /**
     * Each hidden row adds one chip, so this counts rows passed through. It is 0 before setAdapter
     * builds the strip.
     */
    public int getSelectedItemCount() {
        int count = 0;
        if (mTitleLayout != null) {
            count = mTitleLayout.getChildCount();
        }

        return count;
    }

    /**
     * Posts rather than calling directly, so the listener runs after the current frame's work. The
     * listener field is read when the runnable runs, not when it is posted. scrollUp is true while
     * a row collapses and false while one expands or after reset.
     */
    private void doSizeChange(final boolean scrollUp) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnSizeChangeListener != null) {
                    mOnSizeChangeListener.onSizeChange(scrollUp);
                }
            }
        });
    }

    public boolean isRunScrollAnimator() {
        return mIsRunScrollAnimator;
    }

    public boolean markKeyEvent() {
        return mMarkKeyEvent;
    }

    private void markAnimatorStarted() {
        mIsRunScrollAnimator = true;
    }

    /**
     * Clearing mMarkKeyEvent here ends the key lock set by runHideAnimator on the last row once
     * its animations finish.
     */
    private void markAnimatorStopped() {
        mIsRunScrollAnimator = false;

        mMarkKeyEvent = false;
    }

    /**
     * A vertical, wrap-content column of rows with clipping off, so scaled chips are not cut at
     * row edges.
     */
    private void addFilterRowContainer() {
        mRowContainer = new LinearLayout(getContext());

        mRowContainer.setClipChildren(false);

        mRowContainer.setClipToPadding(false);

        mRowContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        addView(mRowContainer, layoutParams);
    }

    /**
     * A horizontal strip with the same height as a row. Its left padding equals the rows' left
     * margin, so chips start where row items start.
     */
    private void addTitleLayout() {
        mTitleLayout = new LinearLayout(getContext());
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleLayout.setTag(TITLE_LAYOUT_TAG);
        mTitleLayout.setPadding(mRowMarginLeft, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mRowHeight
        );
        addView(mTitleLayout, layoutParams);
    }

    /**
     * Finds the row's chip by tag. An existing chip only gets the new text, with no fade.
     * Otherwise a black-text chip is created with the check drawable on its right, starting
     * transparent and fading in over ALPHA_DURATION, and it is appended after the chips of earlier
     * hidden rows.
     */
    private void addFilterItemToTitleLayout(int rowIdx, int rowItemIdx, String rowItemName) {
        TextView textView = (TextView) mTitleLayout.findViewWithTag(TITLE_LAYOUT_ITEM_TAG_PREFIX + rowIdx);
        if (textView != null) {
            textView.setText(rowItemName);
        } else {
            textView = new TextView(getContext());
            textView.setCompoundDrawablePadding(ResourceCache.getCachedDimension(R.dimen.dimen_12px));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_check, 0);
            textView.setAlpha(0.0f);
            textView.setBackgroundResource(R.drawable.filter_selected_item_bg);
            textView.setTag(TITLE_LAYOUT_ITEM_TAG_PREFIX + rowIdx);
            textView.setText(rowItemName);
            textView.setTextColor(0xff000000);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFilterItemFontSize);
            textView.setPadding(mFilterFontPaddingLeftAndRight, mFilterFontPaddingTopAndBottom, mFilterFontPaddingLeftAndRight, mFilterFontPaddingTopAndBottom);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            layoutParams.setMargins(0, 0, ResourceCache.getCachedDimension(R.dimen.dimen_20px), 0);

            mTitleLayout.addView(textView, layoutParams);

            textView.animate().cancel();
            textView.animate()
                    .alpha(1.0f)
                    .setDuration(ALPHA_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Fades the row's chip to 0 with acceleration over SCROLL_DURATION. The chip is removed from
     * the strip on end and also on cancel, so an interrupted fade never leaves a half-visible
     * chip.
     */
    private void removeFilterItemFromTitleLayout(int rowIdx) {
        final TextView textView = (TextView) mTitleLayout.findViewWithTag(TITLE_LAYOUT_ITEM_TAG_PREFIX + rowIdx);
        if (textView != null) {
            // Stops a fade-in that may still be running, so the fade-out starts from the chip's
            // current alpha.
            textView.animate().cancel();
            textView.animate()
                    .alpha(0.0f)
                    .setDuration(SCROLL_DURATION)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mTitleLayout.removeView(textView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            mTitleLayout.removeView(textView);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();

        } else {
            // This is reached when a row is revealed whose chip was never added, for example row 0
            // when it is shown again before any hide.
            Log.e(TAG, "removeFilterItemFromTitleLayout can't find item rowIdx:" + rowIdx);
        }
    }

    /**
     * Creates a row tagged by index and gives it a fixed height of mRowHeight, which the collapse
     * and expand animators start from. Its listener turns clicks into "move down and hide this
     * row" and turns hide and show callbacks into adding or removing chips.
     */
    private void addFilterRow(int rowIdx, List<EduFilterObject.FilterOption> rowData) {
        FilterRowLayout filterRowLayout = new FilterRowLayout(getContext());
        filterRowLayout.setTag(FILTER_ROW_LAYOUT_TAG_PREFIX + rowIdx);
        filterRowLayout.setItemSelectionListener(new FilterItemSelectionListener() {
            @Override
            public void onItemClick(FilterRowLayout filterRowLayout, int rowIdx, int rowItemIdx, String rowItemName) {
                Log.d(TAG, "onItemClick rowIdx:" + rowIdx + ", rowItemIdx:" + rowItemIdx + ", itemName:" + rowItemName);

                // Focus moves before the clicked row hides. For the last row no next tag exists,
                // so focusSearch picks whatever focusable view lies below.
                View view = findViewWithTag(FILTER_ROW_LAYOUT_TAG_PREFIX + (rowIdx + 1));
                if (view != null) {
                    view.requestFocus(View.FOCUS_DOWN);
                } else {
                    view = filterRowLayout.focusSearch(View.FOCUS_DOWN);
                    if (view != null) {
                        view.requestFocus(View.FOCUS_DOWN);
                    }
                }

                hideFilterRow(filterRowLayout);
            }

            @Override
            public void onItemSelectStateChange(int rowIdx, int rowItemIdx, String rowItemName, boolean selected) {
                Log.d(TAG, "onItemSelectStateChange rowIdx:" + rowIdx + ", rowItemIdx:" + rowItemIdx + ", itemName:" + rowItemName + ", selected:" + selected);

                if (selected) {
                    addFilterItemToTitleLayout(rowIdx, rowItemIdx, rowItemName);
                } else {
                    removeFilterItemFromTitleLayout(rowIdx);
                }
            }
        });
        filterRowLayout.init(rowIdx, rowData);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                mRowHeight
        );

        mRowContainer.addView(filterRowLayout, layoutParams);
    }

    /**
     * Settles every row. Each row cancels its fade, which fires that fade's cancel listener, and
     * ends any running height animator, which fires its end listener so the height jumps to its
     * final value. A new hide or show therefore starts from a settled state.
     */
    private void cancelRowsAnimator() {
        int childCount = mRowContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((FilterRowLayout) mRowContainer.getChildAt(i)).cancelLastAnimator();
        }
    }

    private void hideFilterRow(FilterRowLayout filterRowLayout) {
        cancelRowsAnimator();
        if (filterRowLayout != null) {
            filterRowLayout.runHideAnimator();
        }
    }

    private void showFilterRow(FilterRowLayout filterRowLayout) {
        cancelRowsAnimator();
        if (filterRowLayout != null) {
            filterRowLayout.runShowAnimator();
        }
    }

    /**
     * While focus is outside the panel, the whole panel is offered as a single target, and only
     * for up and down searches. Left and right searches skip it, and entry goes through
     * requestFocus below. Once focus is inside, children are offered normally.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                views.add(this);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * Entering from above (FOCUS_DOWN): if chips exist, reset first restores every row, then the
     * first row takes focus. Entering from below (FOCUS_UP): the bottom row is revealed and
     * focused. Every other case returns false, including when focus is already inside.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "requestFocus direction:" + direction + ", hasFocus:" + hasFocus());
        if (!hasFocus() && mRowContainer != null) {
            if (direction == View.FOCUS_DOWN) {
                if (mTitleLayout != null && mTitleLayout.getChildCount() > 0) {
                    reset();
                }
                if (mRowContainer.getChildCount() > 0) {
                    mRowContainer.getChildAt(0).requestFocus(direction);
                    return true;
                }
            } else if (direction == View.FOCUS_UP) {
                // The last child is the bottom row. Leaving it downward is what hid it, so it is
                // revealed again on the way back up.
                View root = mRowContainer.getChildAt(mRowContainer.getChildCount() - 1);
                showFilterRow((FilterRowLayout) root);
                root.requestFocus(direction);
                return true;
            }
        }

        return false;
    }

    /**
     * Example with 3 rows and focus on row 1: DPAD_DOWN hides row 1, focuses row 2 and is
     * consumed. DPAD_UP on row 2 reveals row 1 and focuses it. Keys that are not consumed go to
     * the default FrameLayout dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mRowContainer == null) {
            return super.dispatchKeyEvent(event);
        }

        // Covers the whole hide of the last row, from its fade to the end of its collapse. Keys
        // pressed during that time are dropped, not queued.
        if (mMarkKeyEvent) {
            return true;
        }

        // Only up and down are subject to the press-release lock. Left and right repeat freely
        // within a row.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!mKeyUpRelease) {
                    return true;
                }
                mKeyUpRelease = false;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                mKeyUpRelease = true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            Log.d(TAG, "dispatchKeyEvent keycode:" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View view = mRowContainer.getFocusedChild();
                if (view != null) {
                    // The cast holds because only FilterRowLayout views are added to
                    // mRowContainer.
                    FilterRowLayout filterRowLayout = (FilterRowLayout) view;
                    hideFilterRow(filterRowLayout);
                    int idx = filterRowLayout.getRowIdx();
                    // On the last row the row still hides but the key is not consumed, so default
                    // handling can move focus out of the panel.
                    if (idx < mFilterRowCount - 1) {
                        idx += 1;
                        view = findViewWithTag(FILTER_ROW_LAYOUT_TAG_PREFIX + idx);
                        if (view != null) {
                            view.requestFocus();
                        }
                        // The key is consumed even when no row carries the next tag, such as an
                        // index skipped for null options.
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View view = mRowContainer.getFocusedChild();
                if (view != null) {
                    int idx = ((FilterRowLayout) view).getRowIdx();
                    // Row 0 has no row above, so UP there falls through to default handling and
                    // can leave the panel.
                    if (idx > 0) {
                        idx -= 1;
                        view = findViewWithTag(FILTER_ROW_LAYOUT_TAG_PREFIX + idx);
                        if (view != null) {
                            showFilterRow((FilterRowLayout) view);
                            view.requestFocus();
                        }
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * onItemClick is sent when an item is clicked. onItemSelectStateChange is sent with selected
     * true when a row hides, carrying its chosen item or its first item, and with selected false
     * when the row reappears.
     */
    public interface FilterItemSelectionListener {
        /**
         * @param rowIdx          第几行
         * @param rowItemIdx      行内第几项
         * @param rowItemName     行内子项名称
         */
        void onItemClick(FilterRowLayout filterRowLayout, int rowIdx, int rowItemIdx, String rowItemName);

        /**
         * @param rowIdx      第几行
         * @param rowItemIdx  行内第几项
         * @param rowItemName 行内子项名称
         * @param selected    选择状态
         */
        void onItemSelectStateChange(int rowIdx, int rowItemIdx, String rowItemName, boolean selected);
    }

    /**
     * A non-static inner class: it reads the outer sizes and mFilterRowCount and drives the outer
     * flags and doSizeChange. Its only child is mContainer, which holds one TextView per option in
     * the order of mRowData.
     */
    public class FilterRowLayout extends FilterHorizontalScrollView implements View.OnClickListener {
        /**
         * The adapter index set in init. It forms the row's tag, and it decides the special
         * handling of row 0 (never collapsed) and of the last row (key lock).
         */
        private int mRowIdx;

        private LinearLayout mContainer;

        private FilterItemSelectionListener mItemSelectionListener;

        /**
         * Parallel to mContainer's children: child i shows option i. getSelectedFilterId relies on
         * this.
         */
        private List<EduFilterObject.FilterOption> mRowData;

        /**
         * The focused descendant most recently recorded by requestChildFocus. requestFocus returns
         * focus to it, so coming back to a row lands on the item last focused.
         */
        private View mLastFocusChild;

        public FilterRowLayout(Context context) {
            this(context, null);
        }

        public FilterRowLayout(Context context, AttributeSet attrs) {
            super(context, attrs);

            setClipChildren(false);
            setClipToPadding(false);

            setScrollPadding(ResourceCache.getCachedDimension(R.dimen.dimen_300px));
        }

        /**
         * Cancelling the fade fires its cancel listener. The height animator stored under
         * tag_animator is ended if still running, which runs its end listener, and the tag is then
         * cleared, so each animator is settled at most once here.
         */
        private void cancelLastAnimator() {
            animate().cancel();

            Object animatorTag = getTag(R.integer.tag_animator);
            if (animatorTag != null && animatorTag instanceof Animator) {
                Animator animator = (Animator) animatorTag;
                if (animator.isRunning()) {
                    animator.end();
                }

                setTag(R.integer.tag_animator, null);
            }
        }

        /**
         * Sets the running flag. Hiding the last row also locks all keys until
         * markAnimatorStopped. The row fades to 0 over ALPHA_DURATION and then collapses, except
         * row 0, which keeps its height and stays under the strip drawn at the same height.
         */
        public void runHideAnimator() {
            markAnimatorStarted();

            if (mRowIdx == mFilterRowCount - 1) {
                mMarkKeyEvent = true;
            }

            Log.d(TAG, "runHideAnimator");

            animate()
                    .alpha(0.0f)
                    .setDuration(ALPHA_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            Log.d(TAG, "runHideAnimator end");
                            runScrollOutAnimator(mRowIdx != 0);
                        }

                        // An interrupted hide jumps straight to transparent and, for rows other
                        // than 0, collapses at once with no height animation.
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            setAlpha(0.0f);
                            runScrollOutAnimator(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();
        }

        /**
         * Always first reports the row's choice to the strip through onVisibilityChange(false).
         * With needAnimator the height shrinks from mRowHeight to 0 over SCROLL_DURATION, then the
         * row becomes GONE and the flags clear. Example: with mRowHeight 82, about 41 is set 100
         * ms in, because the default interpolator is symmetric.
         */
        private void runScrollOutAnimator(boolean needAnimator) {
            onVisibilityChange(false);

            Log.d(TAG, "runScrollOutAnimator needAnimator:" + needAnimator);

            if (needAnimator) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(
                        mRowHeight,
                        0
                );

                valueAnimator.setTarget(this);

                // Stored so that cancelLastAnimator can end this collapse when another row starts
                // animating.
                setTag(R.integer.tag_animator, valueAnimator);

                valueAnimator.setDuration(SCROLL_DURATION);

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int height = (int) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = height;
                        setLayoutParams(layoutParams);

                        requestLayout();

                        // Each frame posts a size change with scrollUp true, so the listener can
                        // follow the shrinking panel.
                        doSizeChange(true);
                    }
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setVisibility(View.GONE);

                        markAnimatorStopped();

                        Log.d(TAG, "runScrollOutAnimator end");
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // When cancelled, the end state is applied by hand, because setting the
                        // height to 0 and GONE must still happen.
                        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = 0;
                        setLayoutParams(layoutParams);
                        requestLayout();
                        setVisibility(View.GONE);
                        doSizeChange(true);
                        markAnimatorStopped();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                valueAnimator.start();
            } else {
                // Without an animation, rows other than 0 collapse at once. Row 0 only clears the
                // flags, because its hide ends at transparent without collapsing.
                if (mRowIdx != 0) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = 0;
                    setLayoutParams(layoutParams);
                    requestLayout();
                    setVisibility(View.GONE);
                    doSizeChange(true);
                }

                markAnimatorStopped();
            }
        }

        /**
         * Sets the running flag and makes the row visible. Row 0 never collapsed, so it only fades
         * in. Other rows expand from height 0, not from their current height, to mRowHeight over
         * SCROLL_DURATION and then fade in.
         */
        public void runShowAnimator() {
            markAnimatorStarted();

            setVisibility(View.VISIBLE);

            // Row 0's height was never animated, so no height animator is created or stored for
            // it.
            if (mRowIdx == 0) {
                runAlphaInAnimator(true);
            } else {
                ValueAnimator heightAnimator = ValueAnimator.ofInt(
                        0,
                        mRowHeight
                );

                heightAnimator.setTarget(FilterRowLayout.this);

                FilterRowLayout.this.setTag(R.integer.tag_animator, heightAnimator);

                heightAnimator.setDuration(SCROLL_DURATION);

                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int height = (int) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = height;
                        setLayoutParams(layoutParams);

                        requestLayout();

                        doSizeChange(false);
                    }
                });

                heightAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Forces the exact final height, because the last animated frame may not
                        // have set it, and then starts the fade.
                        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = mRowHeight;
                        setLayoutParams(layoutParams);
                        requestLayout();
                        doSizeChange(false);
                        runAlphaInAnimator(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = mRowHeight;
                        setLayoutParams(layoutParams);
                        requestLayout();
                        doSizeChange(false);
                        // When the expand was interrupted, the row goes straight to opaque instead
                        // of fading.
                        runAlphaInAnimator(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                heightAnimator.start();
            }
        }

        /**
         * Calling onVisibilityChange(true) first removes this row's chip from the strip, so the
         * chip fades out while the row fades in. Both paths finish by clearing the animation flags
         * and leaving the row opaque.
         */
        private void runAlphaInAnimator(boolean needAnimator) {
            onVisibilityChange(true);

            if (needAnimator) {
                animate()
                        .alpha(1.0f)
                        .setDuration(ALPHA_DURATION)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                markAnimatorStopped();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                // Alpha is forced to 1 because a cancelled fade can stop part way.
                                markAnimatorStopped();
                                FilterRowLayout.this.setAlpha(1.0f);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .start();
            } else {
                markAnimatorStopped();
                setAlpha(1.0f);
            }
        }

        public void setItemSelectionListener(FilterItemSelectionListener listener) {
            mItemSelectionListener = listener;
        }

        public int getRowIdx() {
            return mRowIdx;
        }

        /**
         * Rebuilds the row from rowData: one focusable, clickable TextView per option, showing the
         * option's name. Each item has this row as its click listener. On focus an item grows to
         * 1.1 times its size over 150 ms; when focus is lost it snaps back at once.
         */
        public void init(int rowIdx, List<EduFilterObject.FilterOption> rowData) {
            removeAllViews();

            mRowIdx = rowIdx;
            mRowData = rowData;

            mContainer = new LinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.HORIZONTAL);

            mContainer.setGravity(Gravity.CENTER_VERTICAL);

            mContainer.setClipChildren(false);

            mContainer.setClipToPadding(false);

            // The left padding matches the title strip's padding, so the first item lines up with
            // the first chip.
            mContainer.setPadding(
                    mRowMarginLeft,
                    0,
                    ResourceCache.getCachedDimension(R.dimen.dimen_20px),
                    0
            );
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            addView(mContainer, layoutParams);

            int size = rowData.size();
            for (int i = 0; i < size; i++) {
                TextView item = new TextView(getContext());
                item.setBackgroundResource(R.drawable.filter_item_bg);
                item.setFocusable(true);
                item.setClickable(true);
                item.setOnClickListener(this);
                item.setText(rowData.get(i).getName());
                item.setTextColor(getResources().getColorStateList(R.color.filter_item_text_color));
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFilterItemFontSize);
                item.setPadding(
                        mFilterFontPaddingLeftAndRight,
                        mFilterFontPaddingTopAndBottom,
                        mFilterFontPaddingLeftAndRight,
                        mFilterFontPaddingTopAndBottom
                );
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                mContainer.addView(item, params);
                item.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Cancelling first keeps a quick focus-in and focus-out from leaving an
                        // item stuck part way through its grow animation.
                        v.animate().cancel();

                        if (hasFocus) {
                            v.animate().scaleX(1.1f).scaleY(1.1f)
                                    .setDuration(150)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .start();
                        } else {
                            v.setScaleX(1.0f);
                            v.setScaleY(1.0f);
                        }
                    }
                });
            }
        }

        /**
         * Returns the tag id of the first selected child, using the matching index in mRowData.
         * setItemSelected keeps at most one child selected. Returns null when nothing in the row
         * has been clicked.
         */
        public String getSelectedFilterId() {
            int childCount = mContainer.getChildCount();
            String id;
            for (int i = 0; i < childCount; ++i) {
                if (mContainer.getChildAt(i).isSelected()) {
                    id = mRowData.get(i).getTag_id();
                    return id;
                }
            }

            return null;
        }

        /**
         * The selection is marked before getSelectedFilterIds runs, so the ids reported include
         * this click. The row listener runs first, which moves focus down and starts hiding this
         * row.
         */
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick v:" + v);

            setItemSelected((TextView) v);

            int rowItemIdx = mContainer.indexOfChild(v);
            if (mItemSelectionListener != null) {
                mItemSelectionListener.onItemClick(this, mRowIdx, rowItemIdx, ((TextView) v).getText().toString());
            }

            if (mOnFilterItemClickListener != null) {
                mOnFilterItemClickListener.onFilterItemClick(getSelectedFilterIds());
            }
        }

        /**
         * The clicked item gets the selected state, a check drawable on its left and margins of
         * dimen_10px on both sides. Its left padding shrinks by the same dimension, with a minimum
         * of 0. Every other item reverts to plain padding, no drawable and zero margins.
         */
        private void setItemSelected(TextView textView) {
            textView.setSelected(true);
            textView.setCompoundDrawablePadding(ResourceCache.getCachedDimension(R.dimen.dimen_8px));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_check, 0, 0, 0);
            // Example: a horizontal padding of 35 with a dimension of 10 gives a left padding of
            // 25. A padding of 6 would go below 0, so it is clamped to 0.
            int paddingLeft = mFilterFontPaddingLeftAndRight - ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            if (paddingLeft < 0) {
                paddingLeft = 0;
            }
            textView.setPadding(
                    paddingLeft,
                    mFilterFontPaddingTopAndBottom,
                    mFilterFontPaddingLeftAndRight,
                    mFilterFontPaddingTopAndBottom
            );
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(
                    ResourceCache.getCachedDimension(R.dimen.dimen_10px),
                    0,
                    ResourceCache.getCachedDimension(R.dimen.dimen_10px),
                    0
            );
            textView.setLayoutParams(layoutParams);

            int childCount = mContainer.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                TextView tv = (TextView) mContainer.getChildAt(i);
                if (tv != textView) {
                    tv.setSelected(false);
                    tv.setCompoundDrawablePadding(0);
                    tv.setCompoundDrawables(null, null, null, null);
                    tv.setPadding(
                            mFilterFontPaddingLeftAndRight,
                            mFilterFontPaddingTopAndBottom,
                            mFilterFontPaddingLeftAndRight,
                            mFilterFontPaddingTopAndBottom
                    );

                    layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    layoutParams.setMargins(
                            0,
                            0,
                            0,
                            0
                    );
                    tv.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * 仅在行的隐藏和显示时回调，隐藏时会选择过滤条件
         */
        public void onVisibilityChange(boolean show) {
            // Hiding reports the first selected item with selected true. The strip then shows the
            // row's choice even if the row's item was never clicked, because the first item is
            // used as a fallback.
            if (!show) {
                int childCount = mContainer.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View view = mContainer.getChildAt(i);
                    if (view.isSelected()) {
                        if (mItemSelectionListener != null) {
                            mItemSelectionListener.onItemSelectStateChange(mRowIdx, i, ((TextView) view).getText().toString(), true);
                        }
                        return;
                    }
                }

                // This runs only when no item is selected. Row 0's first option stands in for the
                // row's choice.
                View view = mContainer.getChildAt(0);
                if (mItemSelectionListener != null) {
                    mItemSelectionListener.onItemSelectStateChange(mRowIdx, 0, ((TextView) view).getText().toString(), true);
                }
            } else {
                if (mItemSelectionListener != null) {
                    // Showing sends selected false. The listener then removes this row's chip,
                    // whatever index or name is passed here.
                    mItemSelectionListener.onItemSelectStateChange(mRowIdx, 0, "", false);
                }
            }
        }

        /**
         * While unfocused, the row offers itself in every direction instead of its items. Entry
         * then goes through requestFocus below, which restores the item last focused.
         */
        @Override
        public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
            if (!hasFocus()) {
                views.add(this);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        }

        /**
         * Records every focused descendant, so leaving and re-entering the row returns to the same
         * item.
         */
        @Override
        public void requestChildFocus(View child, View focused) {
            super.requestChildFocus(child, focused);
            mLastFocusChild = focused;
        }

        /**
         * Prefers the last focused item, then the first item, and otherwise uses default handling
         * for an empty row. It returns true whenever it delegated to a child, whether or not that
         * child accepted focus.
         */
        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            if (mLastFocusChild != null) {
                mLastFocusChild.requestFocus(direction);
            } else {
                if (mContainer.getChildCount() > 0) {
                    mContainer.getChildAt(0).requestFocus(direction);
                } else {
                    return super.requestFocus(direction, previouslyFocusedRect);
                }
            }

            return true;
        }
    }
}
