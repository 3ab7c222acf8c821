/*
 * Drives a ViewPager from a focusable RecyclerView of tabs and keeps the two in step. Focus
 * reaching a tab goes through requestChildFocus to selectChild, which marks the tab selected and
 * switches the pager at most once per second; faster moves enter a long-press state that pauses
 * image loading and applies the last focused tab to the pager on key up. Pager events come back
 * through the OnPageChangeListener methods, which mark the matching tab selected without moving
 * focus and forward to one external listener. A pending position set by scrollToPendingPosition
 * blocks left and right keys on that tab and shows a toast instead.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.home.tabindicator.HomeTabAdapter;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public 	class TvTabScroller extends RecyclerViewExt implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	//mTabPosition记录的是非滚动过程中ViewPager被选中的item索引
	private int mTabPosition;
	//mFocusedPosition记录的是TvTabScroller被聚焦中的item索引
	private int mFocusedPosition;
	/**
	 * Receives every pager callback after this view handles it; bindPager clears the pager's own
	 * listeners, so other code should register here instead.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener;
	/**
	 * Time of the last pager switch made by selectChild; reset to 0 on key up so the first move of
	 * the next press switches at once.
	 */
	private long mLastSwitchTime = 0;
	/**
	 * -1 means no pending position; otherwise focus on this adapter position blocks the left and
	 * right keys.
	 */
	private int mPendingPosition = -1;
	private String mPendingKey;

	private TvFocusListener.OnFocusGainListener mFocusGainListener;
	private TvFocusListener.OnFocusLostListener mFocusLostListener;
	private TvTabIndicator.OnItemSelectedListener mItemSelectedListener;

	/**
	 * Last horizontal key direction seen on key down, DIRECTION_LEFT or DIRECTION_RIGHT, or -1
	 * before any.
	 */
	private int mDirection = -1;
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	/**
	 * True while focus moves faster than once per second; during that time pager switching waits
	 * for key up.
	 */
	private boolean mLongClickState = false;
	private long mLastKeyTime = 0;
	private OnTvTabLostFocusListener mTabLostFocusListener;

	private void setLongClickState(boolean state) {
		mLongClickState = state;
		if (mLongClickState) {
			// pause Glide
			GlideImageLoader.pauseGlide();
		}
	}

	public interface OnTvTabLostFocusListener {
		public void onLostFocus();
	}

	public TvTabScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasFixedSize(true);
		// With no item animator, tab views change without animation when the adapter updates.
		setItemAnimator(null);
		setRememberFocus(true);
	}

	public void setOnItemSelectedListener(TvTabIndicator.OnItemSelectedListener l) {
		mItemSelectedListener = l;
	}

	public void resetAdapter(TabAdapter adapter, boolean withAnimation) {
		Log.d("TvTabScroller", "swapAdapter resetToInit:" + withAnimation);
		if (adapter != null) {
			int count = adapter.getItemCount();
			// Clamps the remembered tab to the last index of the new adapter; e.g. position 7 with
			// 5 tabs becomes 4. The flag is only logged.
			mTabPosition = mTabPosition >= count ? count - 1 : mTabPosition;
			this.setAdapter(adapter);
		}
	}

	public void bindPager(ViewPager pager, TabAdapter tabs, int initialPosition) {
		bindPager(pager, tabs, initialPosition, true);
	}

	public void bindPager(ViewPager pager, TabAdapter tabs, int initialPosition, boolean smooth) {
		if (pager == null || tabs == null) {
			return;
		}

		int count = tabs.getItemCount();
		// Same clamp as in resetAdapter: with 6 tabs an initial position of 9 becomes 5.
		mTabPosition = initialPosition >= count ? count - 1 : initialPosition;

		// Clearing every existing listener first leaves this view as the pager's only listener, so
		// a repeated bindPager does not register it twice.
		pager.clearOnPageChangeListeners();
		mViewPager = pager;
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setCurrentItem(mTabPosition);

		this.setAdapter(tabs);
	}

	public int getSeletedTabIndex() {
		// Prefers the position of the tab holding selection and falls back to mTabPosition when no
		// valid holder exists.
		return isFocusedHolderValid() ? focusedHolder.getAdapterPosition() : mTabPosition;
	}

	public View getSeletedChild() {
		return isFocusedHolderValid() ? focusedHolder.itemView : null;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		mPageChangeListener = l;
	}

	@Override
	public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener l) {
		mFocusLostListener = l;
	}

	@Override
	public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener l) {
		mFocusGainListener = l;
	}

	//NOTE: This API ONLY be used AFTER constructor.
	//      And it does NOT involve the mViewPager operation,
	//      so it need caller to sync setting ViewPager. e.g.
	//         mTvTabScroll.setInitialPosition(0);
	//         mViewPager.setCurrentItem(0);
	public void setInitialPosition(int position) {
		mTabPosition = position;
		// Without laid-out children nothing can be focused yet; onRequestFocusInDescendants uses
		// mTabPosition later.
		if (getChildCount() > 0) {
			focusPosition(position);
		}
	}

	private void setViewPagerToTargetItem(boolean withAnimation) {
		// Sends the pager to the tab last reached by selectChild; key up uses this after a long
		// press.
		mViewPager.setCurrentItem(mFocusedPosition, withAnimation);
		//当withAnimation为false时，ViewPager不回调该方法。
		if (!withAnimation && mPageChangeListener != null) {
			mPageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		}
	}

	// Restore to current pager selected item.
	public boolean restoreSelection() {
		boolean reFocused = false;

		// Refocuses only when the selected tab is neither the pending tab nor the pager's tab;
		// e.g. with tab 3 selected, mTabPosition 1 and nothing pending, focus and pager return to
		// 1 and true is returned.
		if (isFocusedHolderValid()
				&& focusedHolder.getAdapterPosition() != mPendingPosition
				&& focusedHolder.getAdapterPosition() != mTabPosition) {
			focusPosition(mTabPosition);
			if (mViewPager != null) {
				mViewPager.setCurrentItem(mTabPosition);
			}
			reFocused = true;
		}

		return reFocused;
	}

	public boolean focusPosition(final int position) {
		// A null holder means the tab is not laid out, so the list scrolls to it and acts after
		// layout through post. hasFocus is read now, so the posted step focuses or merely selects
		// according to the state at call time. That path returns false even if it succeeds later.
		ViewHolder holder = this.findViewHolderForAdapterPosition(position);
		if (holder == null) {
			scrollToPosition(position);
			final boolean focused = this.hasFocus();
			this.post(new Runnable() {
				@Override
				public void run() {
					ViewHolder holder = TvTabScroller.this.findViewHolderForAdapterPosition(position);
					if (holder != null && holder instanceof WaterfallItemViewHolder) {
						final View view = ((WaterfallItemViewHolder)holder).getRootView();
						if (focused) {
							view.requestFocus();
						} else {
							selectChild(view);
						}
					}
				}
			});
		} else {
			// Only WaterfallItemViewHolder tabs are handled; any other holder type yields false.
			if (holder instanceof WaterfallItemViewHolder) {
				final View view = ((WaterfallItemViewHolder)holder).getRootView();
				if (this.hasFocus()) {
					view.requestFocus();
				} else {
					selectChild(view);
				}
				return true;
			}
		}

		return false;
	}

	private void selectChild(View view) {
		final int curPosition = getChildAdapterPosition(view);
		// With no valid previous holder lastPosition is 0, so a first selection of tab 0 does not
		// notify the listener.
		int lastPosition = 0;
		if (isFocusedHolderValid()) {
			lastPosition = focusedHolder.getAdapterPosition();
			focusedHolder.itemView.setSelected(false);
		}

		view.setSelected(true);
		focusedHolder = getChildViewHolder(view);

		// The last tab never drives the pager, and the tab already in mFocusedPosition changes
		// nothing here. Example: a switch to tab 2 at t=0, then focus on tab 3 at t=300 ms, which
		// is within 1000 ms, so the long-press state starts and the pager stays on 2 until key up.
		if (mViewPager != null && curPosition != (getAdapter().getItemCount() - 1)
				&& mFocusedPosition != curPosition) {
			mFocusedPosition = curPosition;
			if (!mLongClickState) {
				if (System.currentTimeMillis() - mLastSwitchTime > 1000) {
					mLastSwitchTime = System.currentTimeMillis();
					mViewPager.setCurrentItem(mFocusedPosition);
				} else {
					// check long press state
					GlideImageLoader.setEnabledFlag(true);
					setLongClickState(true);
				}
			}
		}

		if (curPosition != lastPosition) {
			if (mItemSelectedListener != null) {
				mItemSelectedListener.onItemSelected(view, lastPosition, curPosition);
			}
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// hasFocus is still false when focus enters from outside, so the gain listener fires once
		// per entry, always with FOCUS_DOWN; selectChild runs before super.requestChildFocus.
		if (!this.hasFocus() && mFocusGainListener != null) {
			mFocusGainListener.onFocusGain(View.FOCUS_DOWN);
		}
		selectChild(child);

		super.requestChildFocus(child, focused);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		boolean result = false;

		// Fallback order: the remembered holder, then mTabPosition through focusPosition, then the
		// first focusable child, then the default search.
		if (isFocusedHolderValid()) {
			focusedHolder.itemView.requestFocus();
			result = true;
		} else {
			focusedHolder = null;
			int childCount = this.getChildCount();
			if (childCount > 0) {
				if (focusPosition(mTabPosition)) {
					result = true;
				} else {
					for (int i = 0; i < childCount; i++) {
						final View child = getChildAt(i);
						if (child != null && child.isFocusable()) {
							child.requestFocus();
							result = true;
							break;
						}
					}
				}
			}
			if (!result) {
				result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
			}
		}
		return result;
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View view = super.focusSearch(focused, direction);
		if (view == null && direction == FOCUS_RIGHT && mViewPager != null) {
			// Move focus to the ViewPager
			view = mViewPager;
		}
		//focused表示聚焦中的View，当聚焦从本View中丢失时，mFocusLostListener不为空，且View不为本View的子View，
		if (view != null && mFocusLostListener != null && !ViewUtils.isDescendantOf(view, this)) {
			//判断焦点是否丢失
			View tryView  = null;
			// The listener may supply a replacement target; a null return keeps the view found
			// above.
			tryView = mFocusLostListener.onFocusLost(direction);
			if (tryView != null) {
				view = tryView;
			}
		}

		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// While the pager moves and holds focus, focus is blocked in both the tabs and the pager's
		// children; any state other than idle counts as moving, and idle unblocks both. mViewPager
		// is set by bindPager, which also registers this listener.
		if (state != ViewPager.SCROLL_STATE_IDLE) {
			if (mViewPager.hasFocus()) {
				blockDescendantFocus();
				mViewPager.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
			}
		} else {
			unblockDescendantFocus();
			mViewPager.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		}

		if (mPageChangeListener != null) {
			mPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("TvTabScroller", "onPageSelected:" + position);
		// Marks the new page's tab as selected without moving focus, then forwards the call.
		setCurrentItem(position);
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageSelected(position);
		}
	}

	public void onTabPositionChanged(int position) {
	}

	public View getTabModifyView() {
		View view = null;
		Adapter adapter = getAdapter();
		// Uses the adapter's selected index, and falls back to the last tab's holder when that
		// index is negative or its view is not laid out.
		if(adapter != null && (adapter instanceof HomeTabAdapter)) {
			int selectedIndex = ((HomeTabAdapter)adapter).getSelectedPosition();
			if(selectedIndex >= 0) {
				view = getLayoutManager().findViewByPosition(selectedIndex);
			}
			if(view == null) {
				Log.e("TvTabScroller","==getTabModifyView 查找是空的，从ViewHolder中获取==");
				ViewHolder holder = findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
				if(holder != null) {
					Log.e("TvTabScroller","==getTabModifyView 返回ViewHolder的View==");
					view = holder.itemView;
				}
			}
		}
		return view;
	}

	public void setCurrentItem(int itemIndex) {
		selectItem(itemIndex, false);
	}

	public void selectItem(final int position, boolean smooth) {
		if (isFocusedHolderValid()) {
			// Selecting the tab already held does nothing; otherwise the old tab loses its
			// selected state first.
			if (focusedHolder.getAdapterPosition() == position) {
				return;
			} else
				focusedHolder.itemView.setSelected(false);
		}
		ViewHolder holder = this.findViewHolderForAdapterPosition(position);
		if (holder == null) {
			scrollToPosition(position);
			// The holder found after scrolling may still be null, which clears
			// focusedHolder.
			post(new Runnable() {
				@Override
				public void run() {
					ViewHolder holder = TvTabScroller.this.findViewHolderForAdapterPosition(position);
					if (holder != null && holder.itemView != null) {
						holder.itemView.setSelected(true);
					}
					focusedHolder = holder;
				}
			});
		} else {
			if (holder.itemView != null) {
				holder.itemView.setSelected(true);
			}
			focusedHolder = holder;
		}
	}

	public void blockDescendantFocus(){
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public void unblockDescendantFocus(){
		// Reverts only a block set by blockDescendantFocus and leaves other focusability values as
		// they are.
		if (this.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
			this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}

	public void setOnTvTabLostFocusListener(OnTvTabLostFocusListener l){
		mTabLostFocusListener = l;
	}

	public ViewHolder getLastFocusViewHolder() {
		return focusedHolder == null ? null : focusedHolder;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 每次事件开始时判断一下 extra glide
			Log.e("TvTabScroller", "dispatch action down current time is " + System.currentTimeMillis());
			// Left and right key-downs set Glide's enabled flag; every key-up clears it.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				GlideImageLoader.setEnabledFlag(true);
			}

			// The comparison of two different literals is false, so any key-down within 90 ms of
			// the last accepted one is consumed; mLastKeyTime is updated only for accepted keys,
			// so a held key gets through at most once per 90 ms.
			if (!"cqyx_orange".equals("dangbei") && System.currentTimeMillis() - mLastKeyTime < 90) {
				return true;
			}

			mLastKeyTime = System.currentTimeMillis();
			// 当pos变化时，如果当前position已经到临界值，禁止左右按压操作
			if (mPendingPosition != -1 && focusedHolder != null
					&& focusedHolder.getAdapterPosition() == mPendingPosition) {
				// Left and right are consumed with a toast of mPendingKey; other keys continue.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					GlobalApplication.getInstance().showToast(mPendingKey);
					return true;
				}
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mDirection = DIRECTION_RIGHT;
				// In a vertical LinearLayoutManager list, no focusable tab to the right means
				// focus is leaving, so the listener is told; the event still reaches super.
				if (mTabLostFocusListener != null && getLayoutManager() instanceof LinearLayoutManager) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
					View nextFocus = null;
					if (focusedHolder != null && focusedHolder.itemView != null) {
						nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedHolder.itemView, View.FOCUS_RIGHT);
					} else {
						nextFocus = FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_RIGHT);
					}
					if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL && nextFocus == null) {
						mTabLostFocusListener.onLostFocus();
					}
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				mDirection = DIRECTION_LEFT;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Key up ends a press: after a long press the pager jumps without animation to the
			// last focused tab, and the switch timer resets.
			GlideImageLoader.setEnabledFlag(false);
			if (mLongClickState) {
				setViewPagerToTargetItem(false);
			}
			setLongClickState(false);
			mLastSwitchTime = 0;
		}
		return super.dispatchKeyEvent(event);
	}

	public void setTabPosition(int position) {
		mTabPosition = position;
	}

	public void scrollToPendingPosition(final int position, String key) {
		mPendingPosition = position;
		mPendingKey = key;

		// After 500 ms the list scrolls one past the pending tab when one exists, bringing the
		// following tab into view; e.g. position 5 of 10 scrolls to 6, and position 9 of 10 to 9.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				int realPosition = position;
				if (position + 1 < TvTabScroller.this.getAdapter().getItemCount()) {
					realPosition = position + 1;
				}
				scrollToPosition(realPosition);
			}
		}, 500);
	}

	public void clearPendingPosition() {
		mPendingPosition = -1;
	}

	/**
	 * Adapters must bind WaterfallItemViewHolder, whose root view focusPosition focuses or
	 * selects.
	 */
	public static abstract class TabAdapter extends BaseRecyclerAdapter<WaterfallItemViewHolder> {
	}

}
