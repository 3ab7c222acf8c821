/*
 * A D-pad list that keeps the selected item near the middle of the page. Arrow keys along the
 * list's orientation go to handleScroll. It moves focus or selection to the neighbouring child,
 * and while the selection is past the first half page and before the last half page, it
 * smooth-scrolls by one item so the selection holds still on screen. currentIndex (adapter
 * position of the selection) and firstIndex (adapter position taken as child 0) are shared by the
 * key, focus, selection and clip code, and a child index is found as their difference. Keys
 * pressed during a scroll are held in pendingDirection and replayed when scrolling stops. The
 * selected child is drawn last so it overlaps its neighbours, and an optional clip rectangle and
 * focus decorator are applied around drawing.
 */
package tv.fun.orange.media.wdiget;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.utils.KeyEventUtils;
import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.widget.BringtoFront;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.media.adapterItems.MediaItemHolder;

/**
 *自定义RecyclerView
 */
public class TvMiddleRecyclerView extends RecyclerView implements BringtoFront {
    /**
     * The child currently marked selected. requestChildFocus and handleScroll keep it in step, so
     * focus coming back into the list can return to it.
     */
    private View selectedView;
    private int currentIndex = 0;
    /**
     * Changes only on steps that scroll the list by one item, so currentIndex - firstIndex stays
     * the selected child's index among the laid-out children.
     */
    private int firstIndex = 0;
    /**
     * Distance of one horizontal scroll step in handleScroll.
     */
    private int itemWidth;
    /**
     * Distance of one vertical scroll step, used by handleScroll and by the instant scroll in
     * selectNextItem.
     */
    private int itemHeight;
    private int initOffset;
    /**
     * Half of this, by integer division (5 gives 2), is the margin at either end inside which a
     * move changes the selection without scrolling.
     */
    private int numPerPage;
    private int halfNumPerPage;

    /**
     * Set when a second down event arrives before an up, meaning the key is held and repeating;
     * scroll animations then take 120 ms instead of 250 ms.
     */
    private boolean fastScroll = false;
    private boolean keyHeld = false;

    private OnListScrollToEndListener scrollEndListener = null;

    private int pendingDirection = -1; // 滚动中按下的方向键，滚动停止后再处理

    /**
     * The child that getChildDrawingOrder moves into the last draw slot.
     */
    private View frontChild;//前置显示的子view
    /**
     * Draw slot where frontChild was met in the current drawing pass; -1 when no swap is pending.
     */
    private int drawIndex = -1;
    private StateDrawable focusDecorator = null;
    private boolean needClip = false;
    /**
     * Created on the first measure when needClip is set. updateClipBounds edits it in place and
     * draw reapplies it.
     */
    private Rect clipBounds;
    private int viewWidth, viewHeight;

    public void setOnListScrollToEndListener(OnListScrollToEndListener listener) {
        scrollEndListener = listener;
    }

    // 设置每页显示的item个数
    /**
     * With true, a changed item is bound again in its own view instead of a scrapped copy
     * cross-fading over it.
     */
    public void setNeedRefreshNoScrap(boolean needRefreshNoScrap) {
        ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(!needRefreshNoScrap);
        }
    }

    /**
     * With num set to zero both margins are zero, so every move that is not blocked at an end
     * scrolls the list.
     */
    public void setNumPerPage(int num) {
        numPerPage = num;
        halfNumPerPage = num / 2;
    }

    // 设置item的宽度
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    // 获取item的高度
    public int getItemHeight() {
        return itemHeight;
    }

    // 设置item的高度
    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setInitOffset(int offset) {
        initOffset = offset;
    }

    public TvMiddleRecyclerView(Context context, AttributeSet attrs) {
        // The list itself is not focusable, so focus lands on children. Children are not clipped,
        // so they can draw outside their bounds. Custom drawing order is turned on so
        // getChildDrawingOrder is consulted.
        super(context, attrs);
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }
    // 重设数据
    public void reset() {
        Log.i("TvMiddleRecyclerView==", "resetListview");

        // Goes back to the top and clears the selection, so the next focus entry falls back to the
        // first visible child. The clip rect is then set for position 0.
        scrollToPosition(0);

        currentIndex = 0;
        firstIndex = 0;
        selectedView = null;
        updateClipBounds();
    }

    //刷新是否播放图标
    public void updatePlayStatus() {
        int childNum = getChildCount();
        for (int k = 0; k < childNum; k++) {
            // Each child's holder is read from its view tag, so only children tagged with a
            // PlayerItemHolder are refreshed and the rest are skipped.
            RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) getChildAt(k).getTag();
            if (vh != null && vh instanceof PlayerItemHolder) {
                ((PlayerItemHolder) vh).setItemPlayStatus();
            }
        }
    }

    // 刷新所有item是否显示选中框
    public void refreshItemFocus() {
        int childNum = getChildCount();
        for (int k = 0; k < childNum; k++) {
            RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) getChildAt(k).getTag();
            if (vh != null && vh instanceof PlayerItemHolder) {
                ((PlayerItemHolder) vh).resetItem(hasFocus(), k == (currentIndex - firstIndex));
            }
        }
    }

    // 模拟方向键，选中下一个item
    public void focusNextItem() {
        Log.i("TvMiddleRecyclerView==", "setNextItemFocus");

        // Picks the forward key for the layout orientation and feeds it through dispatchKeyEvent,
        // so it goes through the same queueing and scrolling as a real press. Only a down event is
        // sent, so keyHeld stays set until the next non-down event.
        if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        } else if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
            this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            // A down that follows another down with no up in between means the key is held; that
            // second down turns on fastScroll.
            if (keyHeld && !fastScroll) {
                fastScroll = true;
            }
            keyHeld = true;
            // Only arrows along the layout orientation are handled here. Other keys fall through
            // to super, so focus can leave the list that way.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
                        KeyEventUtils.onDirectionKey(2, this);
                        // While an animation runs, the key is stored (the last one wins) and
                        // consumed. onScrollStateChanged replays it when the list goes idle, so a
                        // new step does not start from children that are still moving.
                        if (getScrollState() != SCROLL_STATE_IDLE) {
                            pendingDirection = FOCUS_UP;
                            return true;
                        }
                        // The result is returned directly: a false from handleScroll leaves the
                        // key unconsumed and it does not reach super.
                        return handleScroll(FOCUS_UP);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
                        KeyEventUtils.onDirectionKey(2, this);
                        if (getScrollState() != SCROLL_STATE_IDLE) {
                            pendingDirection = FOCUS_DOWN;
                            return true;
                        }
                        return handleScroll(FOCUS_DOWN);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        KeyEventUtils.onDirectionKey(2, this);
                        if (getScrollState() != SCROLL_STATE_IDLE) {
                            pendingDirection = FOCUS_LEFT;
                            return true;
                        }
                        return handleScroll(FOCUS_LEFT);
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        KeyEventUtils.onDirectionKey(2, this);
                        if (getScrollState() != SCROLL_STATE_IDLE) {
                            pendingDirection = FOCUS_RIGHT;
                            return true;
                        }
                        return handleScroll(FOCUS_RIGHT);
                    }
                    break;

                default:
                    break;

            }
        } else {
            // Any non-down event, normally the key's up, ends the hold.
            keyHeld = false;
            if (fastScroll) {
                fastScroll = false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            // Replays only the most recently stored direction, once, then clears it. The replay's
            // result is not used.
            if (pendingDirection != -1) {
                Log.i("TvMiddleRecyclerView==", "onScrollStateChanged handleScroll, focus_direction:" + pendingDirection);

                handleScroll(pendingDirection);
                pendingDirection = -1;
            }
        }
    }

    // 移动到下一个item
    public void selectNextItem() {
        // Advances the selection one item with no key event or focus change, scrolling at once by
        // itemHeight instead of animating. With numPerPage 5 and 10 items, steps from currentIndex
        // 2 through 6 scroll and raise firstIndex; from 7 on only the selection moves.
        int nextFocusItem = currentIndex + 1;
        int lastPosition = getAdapter().getItemCount() - 1;
        if (currentIndex > lastPosition) {
            return;
        }

        // Turns the adapter position into a child index. With firstIndex 0 the subtraction would
        // change nothing.
        if (firstIndex > 0) {
            nextFocusItem -= firstIndex;
        }

        View view = getChildAt(nextFocusItem);
        // If that child is not laid out, neither index changes.
        if (view != null) {
            MediaItemHolder vh = (MediaItemHolder) getChildViewHolder(view);
            if (vh != null) {
                vh.setSelectState(false, false);
                selectedView = view;
            }

            if (currentIndex >= halfNumPerPage && (lastPosition - currentIndex) > halfNumPerPage) {
                Log.e("TvMiddleRecyclerView==", "==UP居中，移动列表=setNextItemSelect="
                        + "pageFirstItemIndex:" + firstIndex + ", nextFocusItem:" + nextFocusItem);
                if (view != null) {
                    scrollBy(0, itemHeight);
                    firstIndex++;
                    notifyScrollToEnd();
                }
            } else {
                Log.e("TvMiddleRecyclerView==", "==UP居首尾，不移动列表=setNextItemSelect=" + nextFocusItem);
            }

            // currentIndex moves after the scroll decision, so the test above uses the position
            // being left.
            currentIndex++;
            updateClipBounds();
        }
    }

    /**
     * Moves the selection one step in direction and returns whether the key was consumed. Left at
     * the first item and right at the last shake the focused view and consume the key. Up at the
     * first item and down at the last return false with no shake.
     */
    private boolean handleScroll(int direction) {
        boolean handled = false;
        int lastPosition = 0;
        View view = null;
        // Holds the item count here. Each branch pre-decrements it inside its test to get the last
        // adapter position.
        lastPosition = getAdapter().getItemCount();

        if (direction == FOCUS_LEFT) {
            if (currentIndex <= 0) {
                FocusAnimations.shake(findFocus());
                handled = true;
            } else {
                Log.i("TvMiddleRecyclerView==", "handleScroll left, currentIndex:" + currentIndex +
                        ", numPerPage:" + numPerPage);

                // Scrolls only when the selection is past half a page and at least half a page
                // remains after it. With numPerPage 5 and 10 items, moving left from 3 through 7
                // scrolls; from 1, 2, 8 or 9 only the selection moves. && short-circuits, so the
                // decrement runs only when the first test holds.
                if (currentIndex > (numPerPage / 2) && (--lastPosition - currentIndex) >= (numPerPage / 2)) {
                    Log.i("TvMiddleRecyclerView==", "scroll right, itemWidth:" + itemWidth);

                    // Held keys animate in 120 ms instead of 250 ms.
                    if (fastScroll) {
                        RecyclerViewHelper.smoothScrollBy(this, -itemWidth, 0, 120, null);
                    } else {
                        RecyclerViewHelper.smoothScrollBy(this, -itemWidth, 0, 250, null);
                    }

                    // The target child is found with firstIndex as it was before this step.
                    view = getChildAt((currentIndex - 1) - firstIndex);
                    if (view != null) {
                        // With focus, requestFocus goes through requestChildFocus, which moves the
                        // selected state and the drawing order. Without focus, only the selected
                        // state is moved by hand, so the highlight still follows.
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    // Both indexes drop together, so the selected child's index stays the same
                    // while the list moves one item.
                    firstIndex--;
                    currentIndex--;

                    updateClipBounds();

                    // Listeners hear only about steps that scroll.
                    notifyScrollToEnd();

                    handled = true;
                } else {
                    // A non-scrolling step near an end: only currentIndex changes, so the selected
                    // child index shifts by one.
                    view = getChildAt((currentIndex - 1) - firstIndex);
                    if (view != null) {
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    currentIndex--;

                    updateClipBounds();

                    handled = true;
                }
            }
        } else if (direction == FOCUS_RIGHT) {
            if (currentIndex >= (lastPosition - 1)) {
                FocusAnimations.shake(findFocus());
                handled = true;
            } else {
                Log.i("TvMiddleRecyclerView==", "handleScroll right, currentIndex:" + currentIndex +
                        ", numPerPage:" + numPerPage);

                // Mirror of the left test. With 10 items and numPerPage 5, the list scrolls while
                // currentIndex is 2 through 6, and only the selection moves from 0, 1, 7 or 8. The
                // decrement comes first here, so it always runs.
                if ((--lastPosition - currentIndex) > (numPerPage / 2) && currentIndex >= (numPerPage / 2)) {
                    Log.i("TvMiddleRecyclerView==", "scroll left, itemWidth:" + itemWidth);

                    if (fastScroll) {
                        RecyclerViewHelper.smoothScrollBy(this, itemWidth, 0, 120, null);
                    } else {
                        RecyclerViewHelper.smoothScrollBy(this, itemWidth, 0, 250, null);
                    }

                    view = getChildAt((currentIndex + 1) - firstIndex);
                    if (view != null) {
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    currentIndex++;
                    firstIndex++;

                    updateClipBounds();

                    notifyScrollToEnd();

                    handled = true;
                } else {
                    view = getChildAt((currentIndex + 1) - firstIndex);
                    if (view != null) {
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    currentIndex++;

                    updateClipBounds();

                    handled = true;
                }
            }
        } else if (direction == FOCUS_UP) {
            if (currentIndex > 0) {
                Log.i("TvMiddleRecyclerView==", "handleScroll up, currentIndex:" + currentIndex + ", numPerPage:" + numPerPage);

                // Same thresholds as the left case, stepping by itemHeight.
                if (currentIndex > (numPerPage / 2) && (--lastPosition - currentIndex) >= (numPerPage / 2)) {
                    Log.i("TvMiddleRecyclerView==", "scroll down, itemHeight:" + itemHeight);

                    if (fastScroll) {
                        RecyclerViewHelper.smoothScrollBy(this, 0, -itemHeight, 120, null);
                    } else {
                        RecyclerViewHelper.smoothScrollBy(this, 0, -itemHeight, 250, null);
                    }

                    view = getChildAt((currentIndex - 1) - firstIndex);
                    Log.i("TvMiddleRecyclerView==", "scroll down, pageFirstItemIndex:" + firstIndex + ", nextFocusItem:" + ((currentIndex - 1) - firstIndex));
                    if (view != null) {
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    firstIndex--;
                    currentIndex--;

                    updateClipBounds();

                    notifyScrollToEnd();

                    handled = true;
                } else {
                    view = getChildAt((currentIndex - 1) - firstIndex);
                    if (view != null) {
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    currentIndex--;

                    updateClipBounds();

                    handled = true;
                }
            }
        } else if (direction == FOCUS_DOWN) {
            if (currentIndex < (lastPosition - 1)) {
                Log.i("TvMiddleRecyclerView==", "handleScroll down, currentIndex:" + currentIndex + ", numPerPage:" + numPerPage);

                // Same thresholds as the right case, stepping by itemHeight.
                if ((--lastPosition - currentIndex) > (numPerPage / 2) && currentIndex >= (numPerPage / 2)) {
                    Log.i("TvMiddleRecyclerView==", "scroll up, itemHeight:" + itemHeight);

                    if (fastScroll) {
                        RecyclerViewHelper.smoothScrollBy(this, 0, itemHeight, 120, null);
                    } else {
                        RecyclerViewHelper.smoothScrollBy(this, 0, itemHeight, 250, null);
                    }

                    view = getChildAt((currentIndex + 1) - firstIndex);
                    Log.i("TvMiddleRecyclerView==", "scroll up, pageFirstItemIndex:" + firstIndex + ", nextFocusItem:" + ((currentIndex + 1) - firstIndex));
                    if (view != null) {
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    currentIndex++;
                    firstIndex++;

                    updateClipBounds();

                    notifyScrollToEnd();

                    handled = true;
                } else {
                    view = getChildAt((currentIndex + 1) - firstIndex);
                    if (view != null) {
                        if (hasFocus()) {
                            view.requestFocus();
                        } else {
                            if (selectedView != view) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = view;
                            }

                            selectedView.setSelected(true);
                        }
                    }

                    currentIndex++;

                    updateClipBounds();

                    handled = true;
                }
            }
        }

        return handled;
    }

    private void notifyScrollToEnd() {
        // Reports whether the selection is within half a page of each end. With numPerPage 5 and
        // 10 items, currentIndex 2 gives (true, false) and 7 gives (false, true). A list of 4
        // items at index 1 reports both.
        if (scrollEndListener != null) {
            boolean firstPageEnd = false, lastPageEnd = false;

            if (currentIndex <= numPerPage / 2) {
                firstPageEnd = true;
            }

            if (getAdapter().getItemCount() - 1 - currentIndex <= numPerPage / 2) {
                lastPageEnd = true;
            }

            scrollEndListener.onListScrollToEnd(firstPageEnd, lastPageEnd);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Moves the selected state from the old child to the one gaining focus and raises it in
        // the draw order, so the focused child is also the selected one drawn on top.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        if (child != null) {
            child.setSelected(true);
        }

        if (child != selectedView)
            selectedView = child;

        bringToFront(selectedView);
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While nothing inside has focus, the list offers only itself, so a focus search from
        // outside picks the list as a whole; the request then goes to onRequestFocusInDescendants.
        // Once focused, the children are offered as usual.
        if (!hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean requested = false;

        Log.i("TvMiddleRecyclerView==", "onRequestFocusInDescendants");

        // Returns focus to the previously selected child while it is still attached (indexOfChild
        // is not -1). Otherwise it takes, in child order, the first visible child that accepts
        // focus.
        if (selectedView == null || indexOfChild(selectedView) == -1) {
            int count = getChildCount();
            for (int n = 0; n != count; n++) {
                View child = getChildAt(n);
                if (child.getVisibility() == View.VISIBLE) {
                    if (child.requestFocus(direction, previouslyFocusedRect)) {
                        requested = true;
                        break;
                    }
                }
            }
        } else {
            requested = selectedView.requestFocus();
        }

        return requested;
    }

    /**
     * For callers that position the list themselves. The values must match the laid-out children,
     * since child lookups use currentIndex - firstIndex.
     */
    public void setIndexes(int currentIndex, int firstIndex) {
        this.currentIndex = currentIndex;
        this.firstIndex = firstIndex;
    }

    public int getFirstIdx() {
        return firstIndex;
    }

    public int getCurrentIdx() {
        return currentIndex;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Swaps frontChild with the last draw slot so it paints over its neighbours. With 5
        // children and frontChild at 1, slot 1 returns 4 and records 1 in drawIndex. Slot 4 then
        // returns 1 and clears drawIndex, giving the order 0, 4, 2, 3, 1.
        View child = getChildAt(drawingPosition);

        if (child == frontChild && drawingPosition != (childCount - 1)) {
            drawIndex = drawingPosition;
            drawingPosition = childCount - 1;
        } else if (drawingPosition == (childCount - 1) && drawIndex >= 0) {
            drawingPosition = drawIndex;
            drawIndex = -1;
        }

        return drawingPosition;
    }

    @Override
    public void bringToFront(View view) {
        // Only the drawing order changes; the child list itself is not reordered.
        frontChild = view;
        invalidate();
    }

    public void setFocus(StateDrawable focusdec) {
        this.focusDecorator = focusdec;
    }

    public void setNeedClipBound(boolean needClip) {
        this.needClip = needClip;
    }

    @Override
    public void draw(Canvas canvas) {
        // setClipBounds is available from API 18. Reapplying the rect on each frame makes in-place
        // edits by updateClipBounds take effect. Below API 18 no clip is set.
        if (needClip && Build.VERSION.SDK_INT >= 18) {
            setClipBounds(clipBounds);
        }

        super.draw(canvas);

        // The decorator is drawn after the children, on top of them.
        if (focusDecorator != null) {
            focusDecorator.drawWithState(canvas, this);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Builds the clip rect once, from the layout params' width and height rather than the
        // measured size. It reaches 50 px past the left, top and right edges, which matches what
        // updateClipBounds sets for currentIndex 0.
        if (needClip && clipBounds == null) {
            final ViewGroup.LayoutParams lp = getLayoutParams();
            viewWidth = lp.width;
            viewHeight = lp.height;

            clipBounds = new Rect(-50, -50, viewWidth+50, viewHeight);

            if (Build.VERSION.SDK_INT >= 18) {
                setClipBounds(clipBounds);
            }
        }
    }

    public void updateClipBounds() {
        // Does nothing until the first measure has created the rect. Only top and bottom change,
        // so the left and right margins stay.
        if (needClip && clipBounds != null) {
            if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
                final int lastPosition = getAdapter().getItemCount() - 1;

                // For viewHeight 400: the first item selected gives -50..400, the last gives
                // 0..450, and any other gives 0..400.
                if (currentIndex == 0) {
                    clipBounds.top = -50;
                    clipBounds.bottom = viewHeight;
                } else if (currentIndex == lastPosition) {
                    clipBounds.top = 0;
                    clipBounds.bottom = viewHeight+50;
                } else {
                    clipBounds.top = 0;
                    clipBounds.bottom = viewHeight;
                }
            } else if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {

            }
        }
    }

    public View getSelectView() {
        // Returns null when the difference is negative, and also when getChildAt has no child at
        // that index.
        if (currentIndex < firstIndex) {
            return null;
        }

        return getChildAt(currentIndex - firstIndex);
    }

    public interface OnListScrollToEndListener {
        /**
         * 选中位置是否在首页/末页
         * @param firstPageToEnd 选中位置在首页
         * @param lastPageToEnd 选中位置在末页
         */
        void onListScrollToEnd(boolean firstPageToEnd, boolean lastPageToEnd);
    }
}
