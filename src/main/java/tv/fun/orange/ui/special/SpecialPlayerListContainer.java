/*
 * Shows a window of a TVListAdapter's items as a horizontal or vertical strip. Child views exist
 * only for positions that fit, detached views are reused through per-view-type queues, and a
 * separate focus frame ImageView is drawn over the selected item. setAdapter and resetAndFill mark
 * the window for a rebuild and request layout; the next onLayout fills children from endIndex
 * onward, positions them from contentOffset and places the frame. D-pad keys go to changeFocus,
 * which either slides the frame with a ListFocusAnimator or turns the page: prepareTurnPage
 * attaches another item, a Scroller starts, and each layout pass adds the scroller's progress to
 * contentOffset and reposts itself until the scroll ends, when off-screen children are recycled
 * and listeners are told. Item holders kept in view tags also receive play state and an animated
 * playing icon appended to the title.
 */
package tv.fun.orange.ui.special;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.AnimationSpan;
import tv.fun.orange.commonres.widget.FocusPosition;
import tv.fun.orange.commonres.widget.FocusbleLayout;
import tv.fun.orange.commonres.widget.ListFocusAnimator;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;

public class SpecialPlayerListContainer extends ViewGroup {
    /**
     * Supplies every child view; onLayout returns early while it is null or empty, and the
     * play-state methods near the end read each child's tag back as a SpecialPlayerItemBaseHolder.
     */
    private TVListAdapter adapter;

    /**
     * Layout axis values; every layout, fill, trim and focus-frame computation tests only for
     * HORIZONTAL, so any other value is handled as vertical there.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int MSG_REFRESH_PLAYING_ICON = 1000;
    public static final long DELAY_REFRESH_PLAYING_ICON = 128;
    /**
     * Compared against the static activityType: the special type gets playingIconSizeSpecial and
     * the six-frame playing animation, while any other type gets playingIconSize and the first
     * frame only.
     */
    public static final String NEWS_ACTIVITY_TYPE = "news_type";
    public static final String SPECIAL_ACTIVITY_TYPE = "special_type";

    private int orientation = VERTICAL;
    /**
     * Extra pixels added on every side of the selected child to size and place the focus frame.
     */
    private int focusPadding;
    /**
     * Gap between neighbouring children along the list axis; fill and trim limits include it.
     */
    private int itemSpacing;

    /**
     * Created in setAdapter and used by refreshPlayingIcon when parsing the HTML title.
     */
    private Html.ImageGetter imageGetter;

    /**
     * Consulted when down or right is pressed on the last adapter position; its return value
     * becomes onKeyDown's result, and with no listener the key is reported as not consumed.
     */
    public interface OnBottomListener {
        /**
         * 
         * @return if not consumed, return false
         */
        public boolean onBotttom();
    }

    /**
     * Set by resetAndFill so the next onLayout rebuilds the children; while false, onLayout only
     * advances a running page-turn scroll.
     */
    private boolean needRelayout = false;
    /**
     * Last specs from onMeasure, reused to measure children added during layout and to size the
     * focus frame across the list.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;
    /**
     * Number of items a page is meant to hold, set by setAdapter; half of it decides where focus
     * is centred and when a key slides the frame instead of scrolling.
     */
    private int visibleCount;
    /**
     * Adapter positions of the first and last attached child, so child i shows position startIndex
     * + i; endIndex is startIndex - 1 for an empty window, and both are -1 after a full reset.
     */
    private int startIndex;
    private int endIndex;
    /**
     * Offset in pixels, inside the padding, of the first child's leading edge along the list axis;
     * it goes negative while children are scrolled out at the start.
     */
    private int contentOffset;
    /**
     * Value contentOffset returns to on a reset that does not keep state.
     */
    private int initialOffset;
    /**
     * Scroller position seen at the previous layout pass; each pass adds the difference to
     * contentOffset, so it must match the scroll's start value whenever a new scroll begins.
     */
    private int lastScrollPos;
    /**
     * Space borrowed for a page turn: minus one item plus spacing when turning toward the end,
     * plus that amount toward the start, zero otherwise. Fill and trim shift their limits by it,
     * and setScrollState clears it when the scroll ends.
     */
    private int turnOffset;
    /**
     * FOCUS_RIGHT for a turn toward the end and FOCUS_LEFT otherwise; compared with FOCUS_RIGHT to
     * give listeners the direction when the scroll stops.
     */
    private int turnKeyCode;
    /**
     * 0 when idle, 1 while a page-turn scroll runs; changes go through setScrollState so listeners
     * hear the transitions.
     */
    private int scrollState;
    /**
     * Static, so the playing-icon frame counter, running 1 to 6, is shared by every instance and
     * advanced by each getDrawableId call.
     */
    private static int playingIconIndex = 1;
    private int playingIconSize;
    private int playingIconSizeSpecial;

    /**
     * Frame drawn around the selected child and supplied by the caller; the layout, move, focus
     * and enter paths check it for null.
     */
    private ImageView focusImage;
    /**
     * One queue per adapter view type, indexed by the type; views of a type with no queue are not
     * kept.
     */
    private List<Queue<View>> recycleBins = new ArrayList<Queue<View>>();
    /**
     * Most recent frame slide; onKeyDown cancels it when a new key should interrupt the slide.
     */
    private ListFocusAnimator focusAnimator = null;
    /**
     * True from a frame slide's start until it ends or is cancelled.
     */
    private boolean animating = false;
    /**
     * When true, the focused child is scaled to 1.08, and in vertical mode the frame is sized to
     * that scaled child.
     */
    private boolean animateFocus;
    /**
     * Adapter position of the selected item; preFocusIndex and fromFocusIndex keep the position
     * focus left, the first for listeners and the second for the shrink animation.
     */
    private int curFocusIndex;
    private int preFocusIndex;
    private int fromFocusIndex;
    /**
     * Cleared back to -1 when a scroll or frame slide ends.
     */
    private int needMove = -1;
    /**
     * Frame offsets from setAdapter: focusOffsetY is added to the frame's y in moveFocusImage, and
     * focusOffsetX is added in computeFocusFrame.
     */
    private int focusOffsetY = 0;
    private int focusOffsetX = 0;
    /**
     * Set by changeFocus and cleared when the page-turn scroll or frame slide finishes; key
     * handling reads it to decide whether to finish or ignore the running motion.
     */
    private boolean turning = false;
    /**
     * Time of the last key that was acted on; keys within 150 ms of it are swallowed.
     */
    private long lastKeyTime = -1;
    /**
     * Last state from setFocusState; a refill or a slide start plays the scale animation only
     * while it is FOCUSED.
     */
    private FocusbleLayout.FocusState focusState = FocusbleLayout.FocusState.NONE;
    /**
     * Static and overwritten by every setAdapter call, so the latest adapter's type picks the icon
     * size and frames for all instances.
     */
    private static String activityType = SPECIAL_ACTIVITY_TYPE;
    /**
     * Last HTML-built title with the playing icon.
     */
    private Spanned titleText;

    /**
     * The interpolator returns its input unchanged, so a page turn moves at constant speed for its
     * whole duration.
     */
    protected Scroller scroller = new Scroller(getContext(), new Interpolator() {
        @Override
        public float getInterpolation(float i) {
            return i;
        }
    });
    /**
     * Posted on the next animation frame while the scroller runs, so each frame triggers another
     * onLayout pass.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    private OnBottomListener onBottomListener;

    public SpecialPlayerListContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Focusable itself, so D-pad keys come to onKeyDown rather than to the children.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Icon edge lengths in pixels, chosen in the image getter by activity type.
        playingIconSizeSpecial = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_25px);
        playingIconSize = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_28px);
    }

    public SpecialPlayerListContainer(Context context) {
        this(context, null);
    }

    /**
     * Stores geometry and resets turn state but requests no layout, so it must run before
     * setAdapter or a refresh for the values to apply; initScrollOffset also becomes the offset
     * restored by a reset that does not keep state.
     */
    public void setupLayout(int orientation, int initScrollOffset, int focusPadding,
            int itemSpacing, boolean animateFocus) {
        this.orientation = orientation;
        this.contentOffset = initScrollOffset;
        this.focusPadding = focusPadding;
        this.itemSpacing = itemSpacing;

        // 变量初始化
        this.initialOffset = initScrollOffset;
        this.turnOffset = 0;
        this.scrollState = 0;
        this.turning = false;
        this.turnKeyCode = 0;
        this.animateFocus = animateFocus;
    }

    /**
     * With keepState, focus goes to position 0 and contentOffset is kept; otherwise all indices
     * and the offset return to their initial values.
     */
    public void refresh(boolean keepState) {
        resetAndFill(keepState, 0, true);
    }

    /**
     * Detaches every child and marks the window for a rebuild in the next onLayout. With
     * keepState, the window is placed so focusIndex sits visibleCount/2 items in, or the window
     * ends on the last position when that placement would run past it.
     */
    public void resetAndFill(boolean keepState, int focusIndex, boolean animation) {
        int i = 1;
        needRelayout = true;
        // Recycling uses startIndex + i for each child, so it must run before the window changes;
        // when animation is false the old children are dropped without reuse.
        removeAllChildren(animation);
        // Example: 20 items, visibleCount 6. Focus 10 gives 1+10+3 = 14 < 20, so startIndex = 7.
        // Focus 17 gives 1+17+3 = 21 >= 20, so startIndex = 14. With only 4 items startIndex
        // becomes -2, and the first fill step clamps both indices to 0.
        if (keepState) {
            this.curFocusIndex = focusIndex;
            if ((i + focusIndex) + visibleCount / 2 >= adapter.getCount()) {
                startIndex = adapter.getCount() - visibleCount;
            } else {
                this.startIndex = (focusIndex - visibleCount / 2);
                if (this.startIndex < 0)
                    this.startIndex = 0;
            }
            // An empty window just before startIndex, so fillChildrenEnd begins adding at
            // startIndex.
            this.endIndex = (startIndex - 1);
            Log.i("SpecialListContainer", "mEndIndex:" + endIndex + ",mStartIndex:" + startIndex);
        } else {
            // Both indices at -1 make the first fill step start at position 0, with focus there
            // too.
            this.contentOffset = initialOffset;
            this.curFocusIndex = 0;
            this.startIndex = -1;
            this.endIndex = -1;
            this.fromFocusIndex = -1;
        }
        // Any page turn in progress is forgotten; the children it borrowed were detached with the
        // rest.
        turnOffset = 0;
        scrollState = 0;
        turning = false;
        turnKeyCode = 0;
        invalidate();
        // The actual filling happens in onLayout, because needRelayout is now set.
        requestLayout();
    }

    public TVListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the adapter and records the activity type, page size and frame offsets. It then
     * rebuilds the recycle queues for the new view types and fills the window around focusIndex.
     */
    public void setAdapter(String tye, TVListAdapter adapter, int focusIndex, int visibleCount,
            int top, int left, boolean animation) {
        // Children of the previous adapter are dropped without reuse.
        removeAllChildren(false);
        this.adapter = adapter;

        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                // The src is the integer resource id written by refreshPlayingIcon; a non-number
                // throws, which refreshPlayingIcon catches and logs.
                int id = Integer.parseInt(source);
                Drawable drawable = GlobalApplication.getApplication().getResources()
                        .getDrawable(id);
                int size = playingIconSize;
                // Reads the static activityType at call time, so the size follows the latest
                // setAdapter of any instance.
                if (SPECIAL_ACTIVITY_TYPE.equals(activityType)) {
                    size = playingIconSizeSpecial;
                }
                drawable.setBounds(0, 0, size, size);
                return drawable;

            }
        };

        activityType = tye;
        this.visibleCount = visibleCount;
        this.focusOffsetY = top;
        this.focusOffsetX = left;
        // Queues must match the new adapter's view types before any view is requested.
        initRecycleBins(adapter.getViewTypeCount());
        resetAndFill(true, focusIndex, animation);
    }

    private void initRecycleBins(int viewType) {
        this.recycleBins.clear();
        for (int index = 0; index < viewType; index++) {
            this.recycleBins.add(new LinkedList<View>());
        }
    }

    /**
     * Returns a detached view of the same type as position index, or null when the queue is empty
     * or the type has no queue; the adapter then creates a view.
     */
    private View getRecycledView(int index) {
        int viewType = adapter.getItemViewType(index);
        if (hasRecycleBin(viewType)) {
            return recycleBins.get(viewType).poll();
        } else
            return null;
    }

    /**
     * Keyed by the type of the position the view showed, so index must be that view's old
     * position.
     */
    private void recycleView(int index, View view) {
        int viewType = adapter.getItemViewType(index);
        if (hasRecycleBin(viewType))
            recycleBins.get(viewType).offer(view);
    }

    /**
     * View types are taken to run from 0 upward; a type at or above the queue count has no queue.
     */
    private boolean hasRecycleBin(int viewType) {
        return viewType < this.recycleBins.size();
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getContentOffset() {
        return this.contentOffset;
    }

    /**
     * 更新数据
     */
    public void dataSetChanged() {
        Log.d("SpecialListContainer", "doDataSetChange");
        if (scroller.computeScrollOffset()) {
            Log.e("SpecialListContainer", "doDataSetChange forceFinished");
            scroller.forceFinished(true);
        }
        resetAndFill(true, 0, true);
    }

    /**
     * Works like dataSetChanged but also returns contentOffset and the indices to their initial
     * values.
     */
    public void dataSetInvalidated() {
        Log.d("SpecialListContainer", "doDataSetInvalide");
        if (scroller.computeScrollOffset()) {
            Log.e("SpecialListContainer", "doDataSetInvalide forceFinished");
            scroller.forceFinished(true);
        }
        refresh(false);
    }

    /**
     * Gaining focus shows the frame and reports the current position to the select listener;
     * losing focus only hides the frame.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d("SpecialListContainer", "onFocusChanged gainFocus=" + gainFocus);

        if (gainFocus) {
            if (focusImage != null) {
                focusImage.setVisibility(View.VISIBLE);
            }
            notifySelected();
        } else {
            if (focusImage != null) {
                focusImage.setVisibility(View.INVISIBLE);
            }
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Only the specs are saved; children are measured one at a time as they are added, using
     * these.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("SpecialListContainer", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    /**
     * Runs in two modes. After a reset it fills the window, positions the children, places the
     * frame and, if focused with scaling on, scales the focused child at once. Otherwise it
     * advances the page-turn scroll by one step and keeps reposting itself until the scroller
     * finishes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("SpecialListContainer", "onLayout");
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 0)
            return;

        // fill children
        if (needRelayout) {
            needRelayout = false;
            fillChildren();
            layoutChildren();
            layoutFocusImage();
            if (animateFocus && focusState == FocusbleLayout.FocusState.FOCUSED) {
                enterAnimation();
            }
        } else {
            // computeScrollOffset also advances the scroller to the current time. Example: the
            // scroller at 40 with lastScrollPos at 25 moves contentOffset by 15.
            if (scroller.computeScrollOffset()) {
                int scrollPosition = this.orientation == HORIZONTAL ? scroller.getCurrX() : scroller
                        .getCurrY();
                Log.d("SpecialListContainer", "onLayout computeScrollOffset=" + scrollPosition);
                contentOffset += scrollPosition - lastScrollPos;
                lastScrollPos = scrollPosition;
            }
            layoutChildren();
            // Once the scroll is finished, children pushed out are recycled and the scroll state
            // returns to idle, which clears turnOffset and notifies listeners. Key handling is
            // then unblocked.
            if (scroller.isFinished()) {
                removeNonVisibleChildren();
                setScrollState(0, turnKeyCode == View.FOCUS_RIGHT);
                turning = false;
            } else {
                // Reposting requestLayout on the next frame keeps onLayout running as the scroll's
                // animation loop.
                ViewCompat.postOnAnimation(this, this.layoutRunnable);
            }
        }
    }

    /**
     * Appends children after the last attached one, starting from its far edge, or from
     * contentOffset when none is attached; it never prepends.
     */
    public void fillChildren() {
        Log.d("SpecialListContainer", "fillChildren");
        int limit = contentOffset;
        View endChild = getEndChild();
        if (endChild != null) {
            if (orientation == HORIZONTAL) {
                limit = endChild.getRight();
            } else {
                limit = endChild.getBottom();
            }
        }
        Log.d("SpecialListContainer", "fillChildren end: edge=" + limit + ", mTurnOffset=" + turnOffset);
        fillChildrenEnd(limit);
    }

    /**
     * Appends positions endIndex+1 onward while the next item's leading edge, limit plus spacing
     * shifted by turnOffset, is still before the far edge. Example: height 600, turnOffset -110,
     * spacing 10 and limit 550 give -110+550+10 = 450 < 600, so another item is added even though
     * 550 is already near the edge.
     */
    public void fillChildrenEnd(int limit) {
        Log.d("SpecialListContainer", "fillChildrenEnd");
        View childView;

        int endLimit;
        if (orientation == HORIZONTAL) {
            endLimit = getWidth();
        } else {
            endLimit = getHeight();
        }
        Log.i("SpecialListContainer", "endLimit:" + endLimit);
        while ((endIndex + 1 < adapter.getCount()) && (turnOffset + limit + itemSpacing < endLimit)) {
            endIndex++;
            // Clamps the negative indices left by a reset so the first position filled is 0, and
            // opens the window there.
            if (endIndex < 0)
                endIndex = 0;
            if (startIndex < 0)
                startIndex = endIndex;
            View recyledView = getRecycledView(endIndex);
            childView = adapter.getView(endIndex, recyledView, this);
            // Reused views may still carry the 1.08 scale or a translation from an earlier focus
            // animation.
            if (animateFocus) {
                childView.setScaleX(1F);
                childView.setScaleY(1F);
                childView.setTranslationX(0F);
                childView.setTranslationY(0F);
            }

            // Only newly created views are measured; reused ones keep their earlier measurement.
            addChild(childView, -1, recyledView == null);
            // Position 0 gets no leading gap; every later item gets one itemSpacing before it.
            limit += endIndex == 0 ? 0 : itemSpacing;
            if (this.orientation == HORIZONTAL) {
                limit += childView.getMeasuredWidth();
            } else {
                limit += childView.getMeasuredHeight();
            }
        }
        Log.d("SpecialListContainer", "fillChildrenEnd end,mEndIndex:" + endIndex);
    }

    /**
     * Prepends positions before startIndex while the gap above limit, widened by a positive
     * turnOffset, is still open, moving contentOffset back by each item. Example: limit 0,
     * turnOffset 110, spacing 10 and item height 100 give 110+0-10 = 100 > 0, so one item is added
     * and contentOffset becomes -110; then 110-110-10 = -10 stops the loop.
     */
    public void fillChildrenStart(int limit) {
        Log.d("SpecialListContainer", "fillChildrenStart");
        while ((startIndex > 0) && (turnOffset + limit - itemSpacing > 0)) {
            startIndex--;
            View recycledView = getRecycledView(startIndex);
            View childView = adapter.getView(startIndex, recycledView, this);
            // Added at child index 0 so child order keeps matching startIndex + i.
            addChild(childView, 0, recycledView == null);
            if (orientation == HORIZONTAL) {
                limit -= (itemSpacing + childView.getMeasuredWidth());
            } else {
                limit -= (itemSpacing + childView.getMeasuredHeight());
            }
            contentOffset = limit;
        }
        Log.d("SpecialListContainer", "fillChildrenStart end, mStartIndex:" + startIndex);
    }

    /**
     * Positions children one after another along the list axis from contentOffset plus padding,
     * each at its measured size and separated by itemSpacing; across the axis each sits at the
     * start padding.
     */
    public void layoutChildren() {
        int childCount = getChildCount();

        Log.d("SpecialListContainer", "layoutChildren childCount=" + childCount);

        if (childCount > 0) {
            int top;
            int left;
            int right;
            int bottom;

            int offset = contentOffset;
            if (orientation == HORIZONTAL) {
                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    top = getPaddingTop();
                    left = offset + getPaddingLeft();
                    right = childView.getMeasuredWidth() + left;
                    bottom = childView.getMeasuredHeight() + top;

                    childView.layout(left, top, right, bottom);
                    offset += itemSpacing + childView.getMeasuredWidth();
                }

            } else {
                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    top = offset + getPaddingTop();
                    left = getPaddingLeft();
                    right = childView.getMeasuredWidth() + left;
                    bottom = childView.getMeasuredHeight() + top;

                    childView.layout(left, top, right, bottom);
                    offset += itemSpacing + childView.getMeasuredHeight();

                }
            }
        }
        Log.d("SpecialListContainer", "layoutChildren end");
    }

    /**
     * Sizes the frame to the selected child plus focusPadding on every side and jumps it into
     * place without animation. Nothing happens when no frame is set or the selected position is
     * outside the window.
     */
    public void layoutFocusImage() {
        Log.d("SpecialListContainer", "layoutFocusImage");
        if (focusImage != null) {
            View view = getSelectedChild();
            if (view != null) {
                Log.d("SpecialListContainer", "layoutFocusImage view.w=" + view.getMeasuredWidth() + ",view.h="
                        + view.getMeasuredHeight());
                if (orientation == HORIZONTAL) {
                    focusImage.measure(MeasureSpec.makeMeasureSpec(
                            focusPadding * 2 + view.getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(
                                    focusPadding * 2 + view.getMeasuredHeight(), MeasureSpec.EXACTLY)

                    );
                } else {
                    focusImage.measure(MeasureSpec.makeMeasureSpec(
                            focusPadding * 2 + view.getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(
                                    focusPadding * 2 + view.getMeasuredHeight(), MeasureSpec.EXACTLY)
                    );
                }
                FocusPosition focus = computeFocusFrame(view, animateFocus);
                moveFocusImage(focus, false, 0);
                if (hasFocus()) {
                    view.setSelected(true);
                }
                // Posted so the frame's own layout is requested after the current layout pass
                // instead of inside it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SpecialListContainer", "layoutFocusImage post requestLayout");
                        focusImage.requestLayout();
                    }
                });
            }
        }
    }

    /**
     * Recycles children that a finished scroll left fully outside the view. From the start it
     * drops children whose far edge is at or before 0, or at or before -turnOffset when turning
     * toward the start. From the end it drops children whose leading edge is at or past the view
     * length, widened by -turnOffset when turning toward the end. turnOffset is still set here,
     * because setScrollState clears it afterward.
     */
    public void removeNonVisibleChildren() {
        Log.d("SpecialListContainer", "removeNonVisibleChildren");
        // remove non-visible children from start
        View startChild = getStartChild();
        int limit = 0;
        boolean isTurnStart = false;

        if (startChild != null) {
            if (orientation == HORIZONTAL) {
                limit = startChild.getRight();
                if (turnOffset > 0)
                    isTurnStart = true;
            } else {
                limit = startChild.getBottom();
                // 向下操作
                if (turnOffset > 0)
                    isTurnStart = true;
            }

        }

        while ((startChild != null) && (limit <= (isTurnStart ? (-turnOffset) : 0))) {
            Log.d("SpecialListContainer", "removeChildren from start, index=" + startIndex);

            recycleView(startIndex, startChild);
            removeViewInLayout(startChild);

            startIndex++;
            startChild = getStartChild();
            if (startChild != null) {
                if (orientation == HORIZONTAL) {
                    limit = startChild.getRight();
                    // Keeps contentOffset equal to the new first child's position, so the next
                    // layoutChildren does not shift the remaining children.
                    contentOffset = startChild.getLeft() - getPaddingLeft();
                } else {
                    limit = startChild.getBottom();
                    contentOffset = startChild.getTop() - getPaddingTop();
                }
            }
        }

        // remove non-visible children from end
        View endChild = getEndChild();
        int endLimit = 0;
        if (endChild != null) {
            if (orientation == HORIZONTAL) {
                limit = endChild.getLeft();
                // Example: width or height 600 with turnOffset -110 gives an end limit of 710.
                endLimit = turnOffset < 0 ? getWidth() - turnOffset : getWidth();
            } else {
                limit = endChild.getTop();
                endLimit = turnOffset < 0 ? getHeight() - turnOffset : getHeight();
            }
        }

        while ((endChild != null) && (limit >= endLimit)) {
            Log.d("SpecialListContainer", "removeChildren from end, index=" + endIndex);

            recycleView(endIndex, endChild);
            removeViewInLayout(endChild);

            endIndex--;
            endChild = getEndChild();
            if (endChild != null) {
                if (orientation == HORIZONTAL) {
                    limit = endChild.getLeft();
                } else {
                    limit = endChild.getTop();
                }
            }
        }
        Log.d("SpecialListContainer", "removeNonVisibleChildren end");
    }

    /**
     * Detaches all children in place without a layout request; when recyle is true, each one is
     * first queued under its window position.
     */
    public void removeAllChildren(boolean recyle) {
        Log.d("SpecialListContainer", "removeAllChildren");
        if (recyle) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView != null) {
                    recycleView(startIndex + i, childView);
                }
            }
        }
        removeAllViewsInLayout();
    }

    /**
     * The final true in addViewInLayout prevents it from requesting another layout, which matters
     * because children are added from inside onLayout.
     */
    private void addChild(View child, int index, boolean needMeasure) {
        addViewInLayout(child, index, getChildLayoutParams(child), true);
        if (needMeasure) {
            measureChild(child);
        }
    }

    /**
     * The first argument to measure is the width spec in both orientations. Along the list axis,
     * the child gets its positive layout size exactly, or no limit for wrap or match values.
     * Across the axis, the saved parent spec minus padding is resolved against the child's layout
     * size.
     */
    private void measureChild(View childView) {
        // TODO handle margins

        int wSpec;
        int hSpec;
        LayoutParams childLp = getChildLayoutParams(childView);
        if (orientation == HORIZONTAL) {
            int height = heightMeasureSpec;
            int pady = getPaddingTop() + getPaddingBottom();
            wSpec = getChildMeasureSpec(height, pady, childLp.height);
            if (childLp.width > 0) {
                hSpec = MeasureSpec.makeMeasureSpec(childLp.width, MeasureSpec.EXACTLY);
            } else {
                hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        } else {
            int width = widthMeasureSpec;
            int padx = getPaddingLeft() + getPaddingRight();
            hSpec = getChildMeasureSpec(width, padx, childLp.width);
            if (childLp.height > 0) {
                wSpec = MeasureSpec.makeMeasureSpec(childLp.height, MeasureSpec.EXACTLY);
            } else {
                wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        }
        childView.measure(hSpec, wSpec);
    }

    /**
     * Defaults to wrapping along the list axis and filling across it when the view has no params;
     * addViewInLayout then attaches them.
     */
    private ViewGroup.LayoutParams getChildLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            if (orientation == HORIZONTAL) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        return layoutParams;
    }

    /**
     * Moves focus along the list axis. Keys arriving within 150 ms of the last handled one are
     * dropped but still reported as consumed. Keys across the axis, and a move before position 0,
     * go to the superclass so focus can leave the list.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        Log.d("SpecialListContainer", "onKeyDown keyCode=" + keyCode);
        long now = System.currentTimeMillis();
        // Example: a key at 1000 ms is handled, one at 1100 ms is dropped, and one at 1160 ms is
        // handled again.
        if (lastKeyTime > 0 && now - lastKeyTime < 150) {
            Log.d("SpecialListContainer", "onKeyDown skip");
        } else {
            this.lastKeyTime = now;
            int focusIndex = getCurFocusIndex();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.orientation == VERTICAL)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_UP && this.orientation == HORIZONTAL))
                        return event == null ? false : super.onKeyDown(keyCode, event);

                    // true: move the focus image instead of turning the page
                    boolean flag = true;
                    // The page turns unless the window touches the start, or touches the end with
                    // fewer than visibleCount/2+1 positions from the new focus onward. Example: 20
                    // items, visibleCount 6, window ending at 19: focus 17 gives 19-16 = 3 < 4, so
                    // the frame slides; focus 15 gives 5, so the page turns.
                    if (startIndex != 0 && (endIndex != adapter.getCount() - 1
                            || (adapter.getCount() - 1 - (focusIndex - 1)) >= visibleCount / 2 + 1)) {
                        flag = false;
                    }

                    // A page turn in flight is left alone when this key would only slide the
                    // frame; otherwise it is jumped to its end, so the new turn starts from a
                    // settled window.
                    if (turning) {// 滚动中
                        if (scrollState == 1) {
                            if (flag)
                                break;
                            // fling滚动强转正常滚动状态
                            scroller.abortAnimation();
                            int scrollPosition = this.orientation == HORIZONTAL ? scroller
                                    .getCurrX() : scroller.getCurrY();
                            contentOffset += scrollPosition - lastScrollPos;
                            lastScrollPos = scrollPosition;
                            layoutChildren();
                            removeNonVisibleChildren();
                            setScrollState(0, turnKeyCode == View.FOCUS_RIGHT);
                            turning = false;
                        }
                        // A running slide is cancelled only when this key also slides and the
                        // target is still after startIndex; otherwise the key is ignored.
                        if (isAnimating()) {
                            if (flag && focusIndex - 1 > getStartIndex()) {
                                this.focusAnimator.cancel();
                            } else
                                break;
                        }
                    }
                    // At position 0 the key passes to the superclass.
                    if (focusIndex - 1 < 0)
                        return event == null ? false : super.onKeyDown(keyCode, event);
                    changeFocus(focusIndex, focusIndex - 1);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && this.orientation == VERTICAL)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && this.orientation == HORIZONTAL))
                        return event == null ? false : super.onKeyDown(keyCode, event);

                    // True when this key should slide the frame: either the window starts at 0 and
                    // the next position is within the first visibleCount/2+1, or the window
                    // already ends at the last position. Example: visibleCount 6 with the window
                    // at the start: focus 2 moves to 3, which is less than 4, and slides; focus 3
                    // turns the page.
                    boolean ishandle = false;
                    if ((endIndex != adapter.getCount() - 1 && startIndex == 0)) {
                        if ((focusIndex + 1 + 0) < visibleCount / 2 + 1)
                            ishandle = true;
                    } else if (endIndex == adapter.getCount() - 1) {
                        ishandle = true;
                    }

                    if (turning) {// 滚动中
                        if (scrollState == 1) {
                            if (ishandle)
                                break;
                            // fling滚动强转正常滚动状态
                            scroller.abortAnimation();
                            int scrollPosition = this.orientation == HORIZONTAL ? scroller
                                    .getCurrX() : scroller.getCurrY();
                            contentOffset += scrollPosition - lastScrollPos;
                            lastScrollPos = scrollPosition;
                            layoutChildren();
                            removeNonVisibleChildren();
                            setScrollState(0, turnKeyCode == View.FOCUS_RIGHT);
                            turning = false;
                        }

                        if (isAnimating()) {
                            if (ishandle && (focusIndex + 1 < getEndIndex())) {
                                this.focusAnimator.cancel();
                            } else
                                break;
                        }
                    }
                    // Past the last position, the bottom listener decides whether the key counts
                    // as consumed.
                    if (focusIndex + 1 >= adapter.getCount()) {
                        if (onBottomListener != null) {
                            consumed = onBottomListener.onBotttom();
                        } else {
                            consumed = false;
                        }
                        break;
                    }
                    changeFocus(focusIndex, focusIndex + 1);
                    break;
                default:
                    consumed = (event == null) ? false : super.onKeyDown(keyCode, event);
            }
        }
        return consumed;
    }

    /**
     * 上下页滚动
     * 
     * @param fromIdx 历史焦点
     * @param toIdx 现在的焦点
     */
    public void changeFocus(int fromIdx, int toIdx) {
        // Marked before anything else so keys arriving during the change see it; it is cleared
        // when the slide or scroll ends. Nothing else happens when the old position has no
        // attached child.
        turning = true;
        Log.d("SpecialListContainer", "doFocusChange fromIdx:" + fromIdx + ",toIdx:" + toIdx);
        Log.d("SpecialListContainer", "doFocusChange count:" + adapter.getCount() + ",mStartIndex:" + startIndex
                + ",mEndIndex:" + endIndex);

        View fromView = getChildForIndex(fromIdx);
        View focusView = getChildForIndex(toIdx);
        fromFocusIndex = fromIdx;

        // 重置view的选中状态
        if (fromView != null) {
            fromView.setSelected(false);
            // The new item is marked selected only while this view itself holds focus.
            if (focusView != null && this.isFocused()) {
                focusView.setSelected(true);
            }

            setPreFocusIndex(fromIdx);
            setCurFocusIndex(toIdx);
            if (focusView != null) {
                // Recomputes the slide-or-turn choice for toIdx with the thresholds onKeyDown
                // used: 1 slides the frame over 200 ms, 0 turns the page.
                int arrowStatus = 0;
                if (fromIdx > toIdx) {
                    if ((startIndex != 0 && (endIndex != adapter.getCount() - 1))) {
                        arrowStatus = 0;
                    } else {
                        if ((startIndex != 0) && (endIndex == adapter.getCount() - 1)
                                && (adapter.getCount() - 1 - toIdx) >= visibleCount / 2 + 1) {
                            arrowStatus = 0;// 达到底部，不可移动到中心
                        } else {
                            arrowStatus = 1;// 达到底部，可移动到中心
                        }
                    }
                } else {
                    if ((endIndex != adapter.getCount() - 1 && startIndex == 0)) {
                        if ((toIdx + 0) < visibleCount / 2 + 1)
                            arrowStatus = 1;
                        else
                            arrowStatus = 0;
                    } else if (endIndex == adapter.getCount() - 1) {
                        arrowStatus = 1;
                    } else {
                        arrowStatus = 0;
                    }
                }
                if (arrowStatus == 1) {
                    // 箭头移动
                    FocusPosition fv = computeFocusFrame(focusView, animateFocus);
                    moveFocusImage(fv, true, 200);
                } else {
                    turnPage(fromIdx <= toIdx);
                }
            } else {
                Log.e("SpecialListContainer", "doFocusChange focusView is null!");
            }
        } else
            Log.d("SpecialListContainer", "doFocusChange fromIdx:" + fromIdx + ",toIdx:" + toIdx + ",fromView:"
                    + fromView);
    }

    /**
     * Attaches one item beyond the moving edge and sets turnOffset to one item plus spacing,
     * negative for down. Example: item height 100, spacing 10 gives -110 down, +110 up. Uses
     * the item's size along the list axis.
     */
    public int prepareTurnPage(boolean isDowm) {
        Log.d("SpecialListContainer", "prepareTurnPage");
        int canScrollOffset = 0;
        if (isDowm) {
            View endChild = getEndChild();
            if (endChild != null) {
                int edge = this.orientation == HORIZONTAL ? endChild.getRight() : endChild
                        .getBottom();
                canScrollOffset = -((this.orientation == HORIZONTAL ? endChild.getWidth() : endChild
                        .getHeight()) + itemSpacing);
                turnOffset = canScrollOffset;
                fillChildrenEnd(edge);
            } else {
                Log.e("SpecialListContainer", "turnPage error toRight:" + isDowm);
            }
        } else {
            int edge = 0;
            View startChild = getStartChild();
            if (startChild != null) {
                edge = this.orientation == HORIZONTAL ? startChild.getLeft() : startChild.getTop();
            } else {
                Log.e("SpecialListContainer", "turnPage error toRight:" + isDowm);
            }
            if (startChild != null) {
                canScrollOffset = (this.orientation == HORIZONTAL ? startChild.getWidth() : startChild
                        .getHeight()) + itemSpacing;
            }
            // With no start child the offset stays 0, so the scroll that follows moves nothing.
            turnOffset = canScrollOffset;
            fillChildrenStart(edge);
        }
        // The returned value is the scroll distance: negative moves content toward the start,
        // revealing later positions.
        return canScrollOffset;
    }

    public void turnPage(boolean isDowm) {
        startTurnPage(isDowm, false, null);
    }

    /**
     * Starts a 200 ms page-turn scroll. A running scroll is stopped where it is, the next item is
     * attached, and the scroller runs from 0 to the distance prepareTurnPage returned. Example:
     * turning down with 100 px items and 10 px spacing scrolls -110, so contentOffset drops by 110
     * over the following layout passes.
     */
    public void startTurnPage(boolean isDown, boolean forceOnLayout, View focusView) {
        int distanceX = 0;
        int distanceY = 0;
        turnKeyCode = isDown ? View.FOCUS_RIGHT : View.FOCUS_LEFT;

        if (this.scroller.computeScrollOffset()) {
            Log.e("SpecialListContainer", "doTurnPageAnimator forceFinished");
            this.scroller.forceFinished(true);
        }
        int canScrollOffset = prepareTurnPage(isDown);
        if (orientation == HORIZONTAL) {
            distanceY = canScrollOffset;
        } else {
            distanceX = canScrollOffset;
        }
        if (animateFocus) {
            switchFocusScale();
        }
        Log.d("SpecialListContainer", "doTurnPageAnimator offset=" + canScrollOffset);
        // Matches the scroll's start value of 0, so the first layout step adds only the progress
        // made.
        lastScrollPos = 0;
        int duration = 200;
        // In horizontal mode the distance sits in the x argument and in vertical mode in the y
        // argument, so onLayout reads it back from the axis it uses.
        scroller.startScroll(0, 0, distanceY, distanceX, duration);
        // Listeners hear the turn start with the window already including the newly attached item.
        setScrollState(1, isDown);
        // Starts the onLayout loop that applies the scroll.
        requestLayout();
    }

    /**
     * Takes the child's current position plus the parent's padding, minus focusPadding, plus the x
     * offset. With scale in vertical mode, the child is treated as 1.08 times its size and
     * centred: a 400 by 100 child becomes 432 by 108, shifting the frame 16 left and 4 up. Without
     * scale the vertical frame spans the full measured width; in horizontal mode it spans the full
     * measured height.
     */
    private FocusPosition computeFocusFrame(View focusView, boolean scale) {
        View pViews = (View) getParent();
        float x;
        float y;
        int width;
        int height;
        if (orientation == HORIZONTAL) {
            x = focusView.getX() + pViews.getPaddingTop() - focusPadding + focusOffsetX;
            y = focusOffsetX + focusView.getY();
            width = focusView.getMeasuredWidth() + focusPadding * 2;
            height = MeasureSpec.getSize(heightMeasureSpec) + focusPadding * 2;
        } else {
            if (scale) { // 只有垂直的候选项有伸缩
                int w = focusView.getMeasuredWidth();
                int h = focusView.getMeasuredHeight();
                int w1 = (int) (w * 1.08F);
                int h1 = (int) (h * 1.08F);
                int offX = (w1 - w) / 2;
                int offY = (h1 - h) / 2;
                x = focusView.getX() + pViews.getPaddingTop() - focusPadding + this.focusOffsetX
                        - offX;
                y = focusView.getY() + pViews.getPaddingTop() - focusPadding + this.focusOffsetX
                        - offY;
                width = w1 + focusPadding * 2;
                height = h1 + focusPadding * 2;
            } else {
                x = focusView.getX() + pViews.getPaddingLeft() - focusPadding + this.focusOffsetX;
                y = focusView.getY() + pViews.getPaddingTop() - focusPadding + this.focusOffsetX;
                width = MeasureSpec.getSize(widthMeasureSpec) + focusPadding * 2;
                height = focusView.getMeasuredHeight() + focusPadding * 2;
            }
        }
        return new FocusPosition(x, y, width, height);
    }

    /**
     * Current frame rectangle, used as the start of a slide.
     */
    private FocusPosition getFocusValue() {
        return new FocusPosition(focusImage.getX(), focusImage.getY(),
                focusImage.getMeasuredWidth(), focusImage.getMeasuredHeight());
    }

    /**
     * Adds focusOffsetY to value.y, changing the caller's object, then skips the move if position
     * and size along the list axis already match. With isTurningPage the frame slides over delay
     * milliseconds under animatorListener; otherwise it jumps there and its layout params take the
     * new size.
     */
    private void moveFocusImage(FocusPosition value, boolean isTurningPage, long delay) {
        boolean doNothing = true;

        if (focusImage != null) {
            LayoutParams lp = focusImage.getLayoutParams();
            value.y += focusOffsetY; // 对值进行实时设置偏移
            if (orientation == HORIZONTAL) {
                if (focusImage.getX() != value.x || lp.width != value.width) {
                    doNothing = false;
                }
            } else {
                if (focusImage.getY() != value.y || lp.height != value.height) {
                    doNothing = false;
                }
            }
            Log.d("SpecialListContainer", "doMoveFocusAnimator doNothing=" + doNothing);
            if (focusImage != null && !doNothing) {
                if (isTurningPage) {
                    focusAnimator = new ListFocusAnimator(getFocusValue(), value, focusImage);
                    focusAnimator.setDuration(delay);
                    focusAnimator.setListener(animatorListener);
                    focusAnimator.start();
                } else {
                    Log.d("SpecialListContainer", "doMoveFocusAnimator no animated");
                    focusImage.setX(value.x);
                    focusImage.setY(value.y);
                    lp.width = value.width;
                    lp.height = value.height;
                    focusImage.setLayoutParams(lp);
                }
            }
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * True only during a page-turn scroll, not during a frame slide.
     */
    public boolean isListScrolling() {
        if (scrollState == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Told at the start and end of each page-turn scroll, with the direction and the window
     * indices at that moment.
     */
    public interface OnTurnPageListener {
        void onTurnPageStart(boolean scrollRight, int mStartIndex, int mEndIndex);

        void onTurnPageStop(boolean scrollRight, int mStartIndex, int mEndIndex);
    }

    /**
     * onSelected gets the current position when focus is gained or when a scroll or slide ends;
     * onDisSelected gets the previous position when a scroll or slide starts.
     */
    public interface OnSelectListener {
        void onSelected(int index);

        void onDisSelected(int index);
    }

    public interface OnTriggerBoundaryListener {
        void OnTriggerBoundary(int mStartIndex, int mEndIndex);
    }

    private OnSelectListener onSelectListener;
    private OnTurnPageListener onTurnPageListener;

    private void notifySelected() {

        if (onSelectListener != null) {
            onSelectListener.onSelected(getCurFocusIndex());
        }
    }

    private void notifyDisSelected() {

        if (onSelectListener != null) {
            onSelectListener.onDisSelected(getPreFocusIndex());
        }
    }

    /**
     * Only the idle-to-scrolling and scrolling-to-idle changes notify listeners; setting the same
     * state again just stores it. Ending a scroll also clears turnOffset before the stop callback.
     */
    @SuppressLint("NewApi")
    private void setScrollState(int newState, boolean scrollRight) {
        Log.i("SpecialListContainer", "setScrollState,scrollstate:" + newState + ",mCurScrollState:" + scrollState);

        if (scrollState != newState) {
            if (scrollState == 0 && newState == 1) { // 滚动
                if (onTurnPageListener != null) {
                    onTurnPageListener.onTurnPageStart(scrollRight, getStartIndex(), getEndIndex());
                }
                notifyDisSelected();
            } else if (scrollState == 1 && newState == 0) { // 滚动结束
                turnOffset = 0;
                if (onTurnPageListener != null) {
                    onTurnPageListener.onTurnPageStop(scrollRight, getStartIndex(), getEndIndex());
                }
                notifySelected();
            }
        }

        int oldState = scrollState;
        scrollState = newState;
        if (oldState == 1 && newState == 0) {
            Log.i("SpecialListContainer", "scroll end, needMove:" + needMove);
            if (needMove != -1) {
                needMove = -1;
            }
        }

    }

    private View getStartChild() {
        return getChildAt(0);
    }

    private View getEndChild() {
        return getChildAt(getChildCount() - 1);
    }

    public View getSelectedChild() {
        return getChildForIndex(curFocusIndex);
    }

    /**
     * Maps an adapter position to its attached child, or null outside the window. Example:
     * startIndex 7 and position 9 give child 2.
     */
    public View getChildForIndex(int index) {
        return (index >= startIndex && index <= endIndex) ? getChildAt(index - startIndex) : null;
    }

    public ImageView getFocusImage() {
        return this.focusImage;
    }

    public void setFocusImage(ImageView focusImage) {
        this.focusImage = focusImage;
    }

    public int getCurFocusIndex() {
        return curFocusIndex;
    }

    public void setCurFocusIndex(int mCurFocusIndex) {
        this.curFocusIndex = mCurFocusIndex;
    }

    public int getPreFocusIndex() {
        return preFocusIndex;
    }

    public void setPreFocusIndex(int mPreFocusIndex) {
        this.preFocusIndex = mPreFocusIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Marks the selected child and, with scaling on, snaps it to 1.08 for FOCUSED or SELECTED and
     * back to 1 for any other state. The state is stored even when no child is selected.
     */
    public void setFocusState(FocusbleLayout.FocusState state) {
        View focusView = getSelectedChild();
        this.focusState = state;

        if (focusView != null) {
            if (state == FocusbleLayout.FocusState.FOCUSED || state == FocusbleLayout.FocusState.SELECTED) {
                focusView.setSelected(true);
                if (animateFocus) {
                    enterAnimation();
                }
            } else {
                focusView.setSelected(false);
                if (animateFocus) {
                    exitAnimation();
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTurnPageListener(OnTurnPageListener onTurnPageListener) {
        this.onTurnPageListener = onTurnPageListener;
    }

    public void setOnBottomListener(OnBottomListener listener) {
        this.onBottomListener = listener;
    }

    /**
     * Drives the flags around a frame slide. On start it shrinks the old child and grows the new
     * one when focused with scaling on, then reports the old position. On end it clears the flags
     * and reports the new position; on cancel it clears the flags without reporting.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {
            animating = true;
            if (animateFocus && focusState == FocusbleLayout.FocusState.FOCUSED) {
                switchFocusScale();
            }
            SpecialPlayerListContainer.this.notifyDisSelected();
        }

        @TargetApi(17)
        @Override
        public void onAnimationEnd(Animator animator) {
            animating = false;
            turning = false;
            Log.i("SpecialListContainer", "onAnimationEnd, needMove:" + needMove);
            SpecialPlayerListContainer.this.notifySelected();
            if (needMove != -1) {
                needMove = -1;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animating = false;
            turning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    // reset every visible item
    public void resetItems() {
        // Each child's tag must be a SpecialPlayerItemBaseHolder; the second argument is true only
        // for the child at the focused position.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((SpecialPlayerItemBaseHolder) getChildAt(i).getTag()).resetItem(isFocused(),
                    (i == curFocusIndex - startIndex) ? true : false);
        }
    }

    // get current playing item
    public SpecialPlayerItemBaseHolder getPlayingItem() {
        // Scans from the start of the window and returns the first holder reporting playing, or
        // null.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SpecialPlayerItemBaseHolder item = (SpecialPlayerItemBaseHolder) getChildAt(i).getTag();
            if (item.isPlaying()) {
                return item;
            }
        }
        return null;
    }

    // update each item's play status
    public void updatePlayStatus() {
        // Each attached item refreshes its own play status; positions outside the window are not
        // touched.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((SpecialPlayerItemBaseHolder) getChildAt(i).getTag()).setItemPlayStatus();
        }
    }

    /**
     * With isSelect every item gets true; otherwise the focused item gets false and the rest get
     * true.
     */
    public void setSelectBg(boolean isSelect) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SpecialPlayerItemBaseHolder item = (SpecialPlayerItemBaseHolder) getChildAt(i).getTag();
            if (isSelect) {
                item.setBackgaroud(isSelect);
            } else {
                item.setBackgaroud(i == curFocusIndex - startIndex ? false : true);
            }
        }
    }

    /**
     * Rebuilds the playing item's title with the current icon frame, or the pause icon while
     * paused, appended as an image. Nothing happens during a page turn or when no item is playing.
     */
    public void refreshPlayingIcon() {

        if (isListScrolling()) {
            Log.i("SpecialListContainer", "refreshPlayingIcon, isListScroll");
            return;
        }

        SpecialPlayerItemBaseHolder item = getPlayingItem();
        if (item == null) {
            Log.i("SpecialListContainer", "refreshPlayingIcon, no playing item");
            return;
        }
        try {
            String title = item.getTitle() + "  ";
            // Called before the pause check, so the frame counter advances on every refresh even
            // while paused.
            int id = getDrawableId();
            int resId = SpecialPlayerActivity.isPaused() ? R.drawable.videolist_pause : id;

            // The img src carries the resource id, which imageGetter parses back to load the
            // drawable.
            titleText = Html
                    .fromHtml(title + "<img src=\"" + resId + "\">", imageGetter, null);

            SpannableStringBuilder builder = new SpannableStringBuilder(titleText);
            // Each ImageSpan's drawable is wrapped in an AnimationSpan over the same character
            // range.
            ImageSpan[] spans = titleText.getSpans(0, titleText.length(), ImageSpan.class);
            if (spans != null) {
                for (ImageSpan span : spans) {
                    AnimationSpan as = new AnimationSpan(span.getDrawable());
                    builder.setSpan(as, titleText.getSpanStart(span), titleText.getSpanEnd(span),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            item.setTextViewTitle(builder);

        } catch (Exception e) {
            // Any failure leaves the item's title as it was and is only logged.
            Log.e("SpecialListContainer", "refreshPlayingIcon,error:" + e);
        }
    }

    /**
     * Returns the frame for the current counter, then advances the counter and wraps it after 6.
     * Example: counter 6 returns the sixth frame and resets to 1. Other activity types get the
     * first frame, though the counter still advances.
     */
    public static int getDrawableId() {
        int resId = R.drawable.app_videolist_playing_1;
        if (SPECIAL_ACTIVITY_TYPE.equals(activityType)) {
            switch (playingIconIndex) {
                case 2:
                    resId = R.drawable.app_videolist_playing_2;
                    break;
                case 3:
                    resId = R.drawable.app_videolist_playing_3;
                    break;
                case 4:
                    resId = R.drawable.app_videolist_playing_4;
                    break;
                case 5:
                    resId = R.drawable.app_videolist_playing_5;
                    break;
                case 6:
                    resId = R.drawable.app_videolist_playing_6;
                    break;

                default:
                    break;
            }
        }

        playingIconIndex++;
        if (playingIconIndex > 6) {
            playingIconIndex = 1;
        }
        return resId;
    }

    /**
     * Shows the frame and snaps the focused child to 1.08 at once; does nothing unless scaling is
     * on.
     */
    public void enterAnimation() {
        Log.d("SpecialListContainer", "doEnterAnimation");
        if (animateFocus) {
            if (focusImage != null) {
                focusImage.setVisibility(View.VISIBLE);
            }
            View focusView = getChildForIndex(curFocusIndex);
            if (focusView != null) {
                animateFocus(focusView, true, true);
            }
        }
    }

    /**
     * Scales the view from 1 to 1.08 on enter, or back on exit, and animates translationY to 0
     * from its current value, all together; immediate gives a 0 ms duration instead of 200 ms.
     */
    public void animateFocus(View focusView, boolean enter, boolean immediate) {
        float[] scale = enter ? new float[] {
                1F, 1.08F
        } : new float[] {
                1.08F, 1F
        };
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(focusView, "scaleX", scale);
        animatorX.setDuration(immediate ? 0 : 200);
        animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(focusView, "scaleY", scale);
        animatorY.setDuration(immediate ? 0 : 200);
        animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(focusView, "translationY",
                new float[] {
                    0
                });
        animatorTranslationY.setDuration(immediate ? 0 : 200);
        animatorTranslationY.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY).with(animatorTranslationY);
        set.start();
    }

    /**
     * Snaps the focused child back to normal size at once when scaling is on.
     */
    public void exitAnimation() {
        Log.d("SpecialListContainer", "doExitAnimation");
        if (animateFocus) {
            View focusView = getChildForIndex(curFocusIndex);
            if (focusView != null) {
                animateFocus(focusView, false, true);
            }
        }
    }

    /**
     * Over 200 ms, shrinks the child that focus left and grows the currently focused child; either
     * step is skipped when that position is outside the window.
     */
    public void switchFocusScale() {
        View preView = getChildForIndex(fromFocusIndex);
        View view = getChildForIndex(curFocusIndex);
        if (preView != null) {
            animateFocus(preView, false, false);
        }
        if (view != null) {
            animateFocus(view, true, false);
        }
    }
}
