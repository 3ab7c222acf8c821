/*
 * A RecyclerView for D-pad navigation that keeps one child as the selected view and keeps its
 * selected state in step with focus. When the list does not have focus it offers only itself as
 * focusable, and onRequestFocusInDescendants then hands focus to the remembered child. Several
 * methods cast the layout manager to GiftRainLayoutManager and read its orientation, where 1 means
 * vertical and 0 horizontal. Enter and center keys go first to an optional listener. At the last
 * item, forward movement can be held in place with a shake instead of leaving the list.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.FindRelativeLayout;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

public class MiddleRecyclerView extends RecyclerViewExt {
	/**
	 * The child that selection and focus return to. It can be a view that is no longer attached,
	 * which onRequestFocusInDescendants checks for.
	 */
	public View selectedView;
	/**
	 * When true, focusSearch returns the default result, including moves down out of a vertical
	 * list.
	 */
	private boolean needDownFocus = false;
    public boolean selectable = true;
    /**
     * When false, pressing forward on the last item does not move focus out of the list, as
     * dispatchKeyEvent shows.
     */
    private boolean lostFocusAtLastPos = true;

    public MiddleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
		setFocusable(true);
	}

    public void setSelectAble(boolean selectable) {
        this.selectable = selectable;
    }

	public void setLostFocusAtLastPos(boolean lostFocus) {
		this.lostFocusAtLastPos = lostFocus;
	}

	public void setNeedDownFocus(boolean needDownFocus) {
		this.needDownFocus = needDownFocus;
	}

	public View getSelectedView() {
		return selectedView;
	}

	public void setmLastSelected(View mLastSelected) {
		this.selectedView = mLastSelected;
	}

	@Override
	public void scrollToPosition(final int position) {
		super.scrollToPosition(position);
		// Selection is posted because the child at position is only laid out after the scroll, so
		// findViewByPosition would otherwise return null.
		selectAndScrollTo(position);
	}

	//选中指定位置的条目并滚动到它
	public void selectAndScrollTo(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				// If the position is still not laid out when the runnable runs, nothing changes.
				View nextView = getLayoutManager().findViewByPosition(position);
				if (nextView != null) {
					if (selectedView != null) {
						selectedView.setSelected(false);
					}
					selectedView = nextView;
					if (selectable)
						selectedView.setSelected(true);
					// Requesting focus goes through requestChildFocus, which updates selected
					// state again. Without focus, the list scrolls by the offset the layout
					// manager computes along its own axis.
					if (hasFocus()) {
						selectedView.requestFocus();
					} else if (((GiftRainLayoutManager)getLayoutManager()).getOrientation() ==  1) {
                        int scroll =  ((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetY(nextView);
                        scrollBy(0, scroll);
                    }else {
						int scroll = ((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetX(nextView);
						scrollBy(scroll, 0);
					}
				}
			}
		});
	}

	/**
	 * Every child that gains focus becomes the selected view, and the previous one is cleared, so
	 * at most one child tracked here is marked selected.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		if(selectable&&child != null) {
			child.setSelected(true);
		}
		if(child != selectedView) {
			selectedView = child;
		}
		super.requestChildFocus(child, focused);
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		//未获得焦点时只把自身加入，避免子条目直接获得焦点
		if (!hasFocus()) {
			// Focus coming in from outside therefore lands on the list itself, and
			// onRequestFocusInDescendants passes it on to the remembered child.
			views.add(this);
		} else {
			super.addFocusables(views, direction, focusableMode);
		}
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// indexOfChild is -1 when the remembered view has been detached. In that case the default
		// search picks a child instead.
		if (selectedView != null && indexOfChild(selectedView) != -1) {
			return selectedView.requestFocus();
		} else {
			return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
		}
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View view = super.focusSearch(focused, direction);
		if (needDownFocus) {
			return view;
		}
        final int layout =  ((GiftRainLayoutManager)getLayoutManager()).getOrientation();
		// For a vertical list, a DOWN search that would leave the list keeps focus on the current
		// view. For example, pressing down on the bottom row of the list returns focused itself.
		if (view != null && !ViewUtils.isDescendantOf(view, this) && direction == View.FOCUS_DOWN && layout == 1) {
			return focused;
		}
		return view;
	}

	public void refreshPlayingIcons() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i ++) {
			View itemView = getChildAt(i);
			// Children whose tag is not a ViewHolder would fail this cast. Only PlayerItemHolder
			// tags are refreshed.
			RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) itemView.getTag();
			if (holder != null && holder instanceof PlayerItemHolder) {
				((PlayerItemHolder) holder).refreshPlayingIcon();
			}
		}
	}

	/**
	 * Only attached children are visited. If no attached child has that adapter position,
	 * selectedView stays as it was, but every holder is still reset as not matching.
	 */
	public void selectItem(int position) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i ++) {
			View itemView = getChildAt(i);
			// getChildAdapterPosition returns NO_POSITION (-1) for a child without a position, so
			// such a child never matches.
			int adapterPosition = getChildAdapterPosition(itemView);
			RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) itemView.getTag();
			if (holder != null && holder instanceof PlayerItemHolder) {
				// reset item selected state
				((PlayerItemHolder) holder).resetItem(hasFocus(), adapterPosition == position);
				if (adapterPosition == position) {
					if (selectedView != null) {
						selectedView.setSelected(false);
					}
					selectedView = itemView;
					if (selectable)
						selectedView.setSelected(true);
				}
			}
		}
	}
	
	public void selectItemAndFocus(int position) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i ++) {
            View itemView = getChildAt(i);
            int adapterPosition = getChildAdapterPosition(itemView);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) itemView.getTag();
            if (holder != null && holder instanceof PlayerItemHolder) {
                // reset item selected state
                ((PlayerItemHolder) holder).resetItem(hasFocus(), adapterPosition == position);
                if (adapterPosition == position) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = itemView;
                    if (selectable)
                        selectedView.setSelected(true);
                    // Focus is moved only when the list already holds it, so this never pulls
                    // focus in from elsewhere.
                    if (hasFocus()) {
						selectedView.requestFocus();
					}
                }
            }
        }
    }

	public void selectNext() {
		if (selectedView != null) {
			int position = getChildAdapterPosition(selectedView);
			// The next item must already be laid out. At the end of the data, or when the item is
			// off screen, findViewByPosition returns null and nothing happens.
			View nextView = getLayoutManager().findViewByPosition(position + 1);
			if (nextView != null) {
				selectedView.setSelected(false);
				selectedView = nextView;
				if (selectable)
					selectedView.setSelected(true);
				
				if (hasFocus()) {
					selectedView.requestFocus();
                } else if (((GiftRainLayoutManager)getLayoutManager()).getOrientation() == 1) {
                    scrollBy(0, ((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetY(nextView));
                } else {
                    scrollBy(((GiftRainLayoutManager)getLayoutManager()).getScrollOffsetX(nextView), 0);
                }
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				Log.d("MeddileRecyclerView", "dispatchKeyEvent center press");
				// A listener that returns true consumes the key. Otherwise the key continues to
				// the last-item check and normal handling.
				if (enterClickListener != null) {
					if (enterClickListener.onEnterClick()) {
						// return true to consume event
						return true;
					}
				}
			}
            // Forward means RIGHT for orientation 0 and DOWN for orientation 1. Other layout
            // managers skip this check.
            if(getLayoutManager() instanceof GiftRainLayoutManager) {
                int current_orientation = ((GiftRainLayoutManager) getLayoutManager()).getOrientation();
                if (// 水平行为
                        (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && current_orientation == 0)
                                //竖直行为
                        || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && current_orientation == 1)) {
                    // 最后显示了,
                    if (!lostFocusAtLastPos && selectedView != null && getAdapter() != null
                            && getChildAdapterPosition(selectedView) == getAdapter().getItemCount() - 1) {
                        // When the last item has its own focusable child to the right, the key is
                        // passed on so focus can move inside the item.
                        if (hasNextFocusChild(selectedView)) {
                            return super.dispatchKeyEvent(event);
                        } else {
                            FocusAnimations.shake(selectedView, event);
						}
                        // The key is consumed whether or not it was passed on above, so focus
                        // never leaves the list from the last item.
                        return true;
                    }
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private OnEnterClickListener enterClickListener;

	public void setOnEnterClickListener(OnEnterClickListener enterClickListener) {
		this.enterClickListener = enterClickListener;
	}

	/**
	 * Only a FindRelativeLayout is asked. The direction is always FOCUS_RIGHT, even for the
	 * vertical DOWN case, and any other view gives false.
	 */
	public static boolean hasNextFocusChild(View view) {
		boolean ret = false;
		if (view != null && view instanceof FindRelativeLayout) {
			ret = ((FindRelativeLayout) view).hasNextFocusChildView(View.FOCUS_RIGHT);
		}
		return ret;
	}

	/**
	 * Implementations return true to consume the enter or center key press.
	 */
	public interface OnEnterClickListener {
		boolean onEnterClick();
	}
}
