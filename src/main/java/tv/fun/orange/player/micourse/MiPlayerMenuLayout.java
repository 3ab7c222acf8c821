/*
 * Builds a two-level on-screen player menu: a first-level list with a favorite toggle and a mode
 * entry, and a second-level list with two looping-mode rows. It reads and changes the looping mode
 * through a weakly held MiCoursePlayerLayout and stores the favorite flag through HandleDbManager.
 * Each row is recolored from two inputs: whether it has focus, and whether it matches the current
 * state. setPlayerLayout must run first, because it creates the player reference that hide,
 * favorite and mode code read, and the ModeInfo tags that the mode listeners cast.
 * dispatchKeyEvent closes the menu on MENU or BACK and moves focus itself on left and right.
 */
package tv.fun.orange.player.micourse;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.ScrollLinearLayout;
import tv.fun.orange.commonres.widget.TabTextView;
import tv.fun.orange.db.HandleDbManager;

public class MiPlayerMenuLayout extends RelativeLayout {
	
	private static final String TAG = "MiPlayerMenuLayout";
	/**
	 * The menu holds the player weakly so it does not keep it alive; callers check get() before
	 * using the result.
	 */
	private WeakReference<MiCoursePlayerLayout> miCoursePlayerLayout;
	
	private ViewGroup mRoot;
	private LinearLayout mFirstLayout;
	private ImageView mFirstArrow;
	
	private TabTextView mFavText;
	private TabTextView mModeText;
	
	private ScrollLinearLayout mModeLayout = null;
	private TabTextView mModeOrder = null;
	private TabTextView mModeSingle = null;
	private ModeInfo mModeOrderInfo = null;
	private ModeInfo mModeSingleInfo = null;
	private ModeFocusListener mModeOnFocusChangeListener = null;
	private ModeClickListener mModeOnClickListener = null;
	
	/**
	 * First-level item that last took focus. showMenuLayout refocuses it, the mode entry opens its
	 * sub-list only when this changes, and the arrow is placed at its top.
	 */
	private TabTextView mSelectedView = null;
	
	/**
	 * These colors are static but are reloaded from resources by every constructor call through
	 * initUI, so all instances share the latest values.
	 */
	private static int color_first_normal;
	private static int color_first_select;
	private static int color_second_normal;
	private static int color_second_select;
	private static int color_playing;
	
	/**
	 * Favorite flag as last loaded by refreshFavStatus or flipped by setFav; it drives both the
	 * label and the color.
	 */
	private boolean hasFav = false;
	
	public MiPlayerMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must happen before initUI, whose findViewById calls look up the inflated
		// children.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.mi_player_menu_layout, this);
		}
		
		initUI();
	}
	
	private void initUI() {
		color_first_normal = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_20);
		color_second_normal = GlobalApplication.getApplication().getResources().getColor(R.color.white_alpha_40);
		color_first_select = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
		color_second_select = GlobalApplication.getApplication().getResources().getColor(R.color.white_alpha_100);
		color_playing = GlobalApplication.getApplication().getResources().getColor(R.color.player_menu_playing_item_color);
		
		mRoot = (ViewGroup)findViewById(R.id.mi_menu_content);
		mFirstLayout = (LinearLayout)findViewById(R.id.player_menu_firt_level);
		
		mFavText = (TabTextView)findViewById(R.id.fav_text);
		// The favorite item has no second level, so focusing it hides the mode sub-list; its color
		// is updated on both focus gain and loss.
		mFavText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					mSelectedView = mFavText;
					hideAllSecondList();
				}
				setFavTextColor(hasFocus);
			}
		});
		mFavText.setOnClickListener(new FavClickListener(this));
		
		mModeText = (TabTextView)findViewById(R.id.mode_text);
		mModeText.setTypeface(ResourceCache.getIconTypeface());
		mModeText.setText("\ue7f1 " + getResources().getString(R.string.player_menu_mode_set));
		// The sub-list opens only when focus arrives from another first-level item. Refocusing the
		// mode entry, as when coming back from its sub-list, only hides the arrow.
		mModeText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus && mSelectedView != mModeText) {
					mSelectedView = mModeText;
					changeSecondListVisible(mModeLayout);
				} else {
					if (hasFocus) {
						mFirstArrow.setVisibility(View.GONE);
					}
				}
			}
		});
		
		mModeLayout = (ScrollLinearLayout)findViewById(R.id.mode_second_level);
		mFirstArrow = (ImageView)findViewById(R.id.player_menu_first_level_arrow);
		mModeOrder = (TabTextView)findViewById(R.id.mode_order);
		mModeSingle = (TabTextView)findViewById(R.id.mode_single);
		
		mModeOrder = (TabTextView)findViewById(R.id.mode_order);
		mModeSingle = (TabTextView)findViewById(R.id.mode_single);
		
		// Default selection, so the first showMenuLayout focuses the favorite item.
		mSelectedView = mFavText;
	}
	
	/**
	 * Builds the shared mode listeners and tags each row with a ModeInfo, then colors and labels
	 * each row from the player's current looping mode. A null argument leaves all of this unset.
	 */
	public void setPlayerLayout(MiCoursePlayerLayout miCoursePlayerLayout) {
		if (miCoursePlayerLayout != null) {
			this.miCoursePlayerLayout = new WeakReference<MiCoursePlayerLayout>(miCoursePlayerLayout);
			
			mModeOnFocusChangeListener = new ModeFocusListener(this);
			mModeOnClickListener = new ModeClickListener(this);
			
			mModeOrderInfo = new ModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_order), false);
			mModeOrder.setTag(mModeOrderInfo);
			// Worked example: with the player in single mode (true), the order row gets
			// select=false and the dim color, and the single row below gets select=true and the
			// playing color.
			setModeTextColor(mModeOrder, mModeOrderInfo.single, this.miCoursePlayerLayout.get().getPlayerLoopingMode() == mModeOrderInfo.single);
			setModeIcon(mModeOrder, mModeOrderInfo);
			mModeOrder.setOnFocusChangeListener(mModeOnFocusChangeListener);
			mModeOrder.setOnClickListener(mModeOnClickListener);
			
			mModeSingleInfo = new ModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_single), true);
			mModeSingle.setTag(mModeSingleInfo);
			setModeTextColor(mModeSingle, mModeSingleInfo.single, this.miCoursePlayerLayout.get().getPlayerLoopingMode() == mModeSingleInfo.single);
			setModeIcon(mModeSingle, mModeSingleInfo);
			mModeSingle.setOnFocusChangeListener(mModeOnFocusChangeListener);
			mModeSingle.setOnClickListener(mModeOnClickListener);
			
			// The order row starts as the sub-list's selected child, which changeSecondListVisible
			// later scrolls to.
			mModeLayout.setChildSelected(mModeOrder);
		}
	}
	
	/**
	 * Shows the menu and restores focus. The sub-list is aligned 100 ms later, so the mode entry's
	 * on-screen position is read after the now-visible menu has had time to lay out.
	 */
	public void showMenuLayout() {
		this.setVisibility(View.VISIBLE);
		
		if (mSelectedView != null) {
			mSelectedView.requestFocus();
		} else {
			mFirstLayout.requestFocus();
		}
		
		mFirstLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeSecondTop();
			}
		}, 100);
	}
	
	/**
	 * Hides the menu, clears the sub-list's key state, and hands focus back to the player.
	 */
	public void hideMenuLayout() {
        this.setVisibility(View.GONE);
        resetAllSecondKeycode();
        if (miCoursePlayerLayout.get() != null) {
        	miCoursePlayerLayout.get().requestFocus();
        }
    }
	
	/**
	 * Closes the menu, then toggles the stored favorite for a fixed id and type. The toast is
	 * picked from hasFav before the flip, so it reports the action just taken. After the flip, the
	 * label and the focused color are rebuilt from the new state.
	 */
	private void setFav() {
		hideMenuLayout();
		if (miCoursePlayerLayout.get() != null) {
			if(hasFav){
				HandleDbManager.getInstance().removeFavorite("330095","mplay_mi");
			}else {
				HandleDbManager.getInstance().addFavorite("330095","mplay_mi","示例测试video","");
			}
			if (hasFav) {
				GlobalApplication.getInstance().showToastRes(R.string.app_un_cancel_favorited);
			} else {
				GlobalApplication.getInstance().showToastRes(R.string.app_un_favorited);
			}
			
			hasFav = !hasFav;
			Log.i(TAG, "setFav, hasFav:" + hasFav);
			
			String favTitle = null;
			if (hasFav) {
				favTitle = getResources().getString(R.string.app_player_menu_fav_done);
			} else {
				favTitle = getResources().getString(R.string.app_player_menu_fav_not);
			}
			
			// The icon typeface is needed for the leading private-use glyph in the label to
			// render.
			mFavText.setTypeface(ResourceCache.getIconTypeface());
			mFavText.setText("\ue6cf " + favTitle);
			
			setFavTextColor(true);
		}
	}
	
	/**
	 * Reloads the favorite flag from the database for the same fixed id and type as setFav, then
	 * relabels the item and uses its unfocused color.
	 */
	public void refreshFavStatus() {

        if (miCoursePlayerLayout.get() != null) {
        	hasFav=HandleDbManager.getInstance().isFavorite("330095","mplay_mi");
            String favTitle = null;
            if (hasFav) {
                favTitle = getResources().getString(R.string.app_player_menu_fav_done);
            } else {
                favTitle = getResources().getString(R.string.app_player_menu_fav_not);
            }
            
            mFavText.setTypeface(ResourceCache.getIconTypeface());
            mFavText.setText("\ue6cf " + favTitle);
            
            setFavTextColor(false);
        }
    }	
	
	/**
	 * A favorited item always gets the playing color whatever its focus; otherwise focus picks the
	 * bright or the dim first-level color.
	 */
	private void setFavTextColor(boolean selectFav) {
		if (selectFav) {
			if (hasFav) {
				mFavText.setTextColor(color_playing);
			} else {
				mFavText.setTextColor(color_first_select);
			}
		} else {
			if (hasFav) {
				mFavText.setTextColor(color_playing);
			} else {
				mFavText.setTextColor(color_first_normal);
			}
		}
	}
	
	/**
	 * Closes the menu, then acts only when the requested mode differs from the player's. In that
	 * case it shows a toast, sets the player's mode, and recolors and relabels both rows. Choosing
	 * the current mode just closes the menu.
	 */
	private void setMode(boolean single) {
		hideMenuLayout();
		MiCoursePlayerLayout miCoursePlayerLayout = this.miCoursePlayerLayout.get();
		if (miCoursePlayerLayout != null) {
			boolean currentSingle = miCoursePlayerLayout.getPlayerLoopingMode();
			if (single != currentSingle) {
				if (single) {
					GlobalApplication.getInstance().showToastRes(R.string.player_menu_mode_single_toast);
				} else {
					GlobalApplication.getInstance().showToastRes(R.string.player_menu_mode_order_toast);
				}
				
				Log.i(TAG, "setMode, mode:" + single);
				miCoursePlayerLayout.setPlayerLoopingMode(single);
				// The row matching the new mode gets select=true, and setModeTextColor rereads the
				// player's mode, which now equals single, so that row takes the playing color.
				setModeTextColor(mModeOrder, mModeOrderInfo.single, single == mModeOrderInfo.single);
				setModeIcon(mModeOrder, mModeOrderInfo);
				setModeTextColor(mModeSingle, mModeSingleInfo.single, single == mModeSingleInfo.single);
				setModeIcon(mModeSingle, mModeSingleInfo);
			}
		}
	}
	
	/**
	 * select is !info.single: the order row (false) gets select=true and the single row gets
	 * select=false. Colors and icons still follow the player's current mode, and the ModeInfo
	 * fields used here exist only after setPlayerLayout.
	 */
	public void resetMode() {
		setModeTextColor(mModeOrder, mModeOrderInfo.single, !mModeOrderInfo.single);
		setModeIcon(mModeOrder, mModeOrderInfo);
		setModeTextColor(mModeSingle, mModeSingleInfo.single, !mModeSingleInfo.single);
		setModeIcon(mModeSingle, mModeSingleInfo);
	}
	
	/**
	 * The row whose mode equals the player's looping mode gets the playing color whether selected
	 * or not. Other rows get the bright color when selected and the dim color otherwise. Nothing
	 * changes once the player reference is cleared.
	 */
	private void setModeTextColor(TextView view, boolean mode, boolean select) {
		MiCoursePlayerLayout miCoursePlayerLayout = this.miCoursePlayerLayout.get();
		if (miCoursePlayerLayout != null) {
			boolean isPlayingMode = (mode == miCoursePlayerLayout.getPlayerLoopingMode());
			if (select) {
				if (isPlayingMode) {
					view.setTextColor(color_playing);
				} else {
					view.setTextColor(color_second_select);
				}
			} else {
				if (isPlayingMode) {
					view.setTextColor(color_playing);
				} else {
					view.setTextColor(color_second_normal);
				}
			}
		}
	}
	
	/**
	 * Only the row for the player's current mode gets the icon typeface and the glyph prefix;
	 * other rows get the bare label.
	 */
	private void setModeIcon(TextView view, ModeInfo modeInfo) {
		MiCoursePlayerLayout miCoursePlayerLayout = this.miCoursePlayerLayout.get();
		if (miCoursePlayerLayout != null) {
			if (miCoursePlayerLayout.getPlayerLoopingMode() == modeInfo.single) {
				view.setTypeface(ResourceCache.getIconTypeface());
				view.setText("\ue6cd " + modeInfo.label);
			} else {
				view.setText(modeInfo.label);
			}
		}
	}
	
	/**
	 * Copies the mode entry's screen y into the sub-list's top margin so the two line up. For
	 * example, an entry at y=300 gives topMargin 300.
	 */
	private void changeSecondTop() {
		int[] location = new int[2];
		RelativeLayout.LayoutParams layoutParams = null;
		
		layoutParams = (LayoutParams) mModeLayout.getLayoutParams();
		mModeText.getLocationOnScreen(location);
		Log.i(TAG, "changeSecondTop, mModeText top:" + location[1]);
		layoutParams.topMargin = location[1];
		mModeLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Shows the given sub-list, scrolls it to its selected child, and hides the first-level arrow.
	 */
	private void changeSecondListVisible(ScrollLinearLayout showList) {
		showList.setVisibility(View.VISIBLE);
		showList.scrollToSelectedChild();
		mFirstArrow.setVisibility(View.GONE);
	}
	
	/**
	 * Uses the selected item's top within its parent as the arrow's margin, which places the arrow
	 * beside that item.
	 */
	private void showFirstLevelArrow() {
		RelativeLayout.MarginLayoutParams layoutParams = (MarginLayoutParams) mFirstArrow.getLayoutParams();
		layoutParams.topMargin = mSelectedView.getTop();
		mFirstArrow.setVisibility(View.VISIBLE);
	}
	
	private void hideAllSecondList() {
		mModeLayout.setVisibility(View.GONE);
	}
	
	private void resetAllSecondKeycode() {
		mModeLayout.resetKeycode();
	}
	
	/**
	 * Acts only on key down. MENU and BACK close the menu. For a D-pad key it finds the next focus
	 * inside mRoot; left and right move focus directly and are consumed. Up, down and all key-up
	 * events go on to the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		final int keyAction = event.getAction();
		Log.i(TAG, "dispatchKeyEvent, keyCode:" + keyCode + ", keyAction:" + keyAction);
		
		if (keyAction == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
				hideMenuLayout();
				if (miCoursePlayerLayout.get() != null) {
					miCoursePlayerLayout.get().requestFocus();
				}
				return true;
			}
				
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// FOCUS_DOWN is the default, which covers DPAD_DOWN through the default branch.
				int direction = View.FOCUS_DOWN;
				
				switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						direction = View.FOCUS_LEFT;
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						direction = View.FOCUS_RIGHT;
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						direction = View.FOCUS_UP;
						break;
					default:
						break;
				}
				
				View nextShowView = null;
				
				View currentView = mRoot.findFocus();
				nextShowView = FocusFinder.getInstance().findNextFocus(mRoot, currentView, direction);
				
				// No candidate in that direction: the key is consumed, so focus cannot leave the
				// menu.
				if (nextShowView == null) {
					return true;
				}
				
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (mFirstLayout.hasFocus()) { //left to first list
						// The arrow is shown only if the selected first-level item has a neighbour
						// to its left.
						if (mSelectedView.focusSearch(direction) != null) {
							showFirstLevelArrow();
						}
					}
				}
				
				// Horizontal moves between levels are done here and also clear the sub-list's key
				// state. Vertical moves fall through so each list handles them itself.
				if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && nextShowView != null) {
					nextShowView.requestFocus();
					resetAllSecondKeycode();
					
					return true;
				}
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Shared by both mode rows. It reads the ModeInfo tag set in setPlayerLayout and recolors the
	 * row on focus change, holding the menu weakly.
	 */
	private static class ModeFocusListener implements OnFocusChangeListener {
		private WeakReference<MiPlayerMenuLayout> layoutRef = null;
		public ModeFocusListener(MiPlayerMenuLayout layout) {
			layoutRef = new WeakReference<MiPlayerMenuLayout>(layout);
		}
		
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			MiPlayerMenuLayout thisLayout = layoutRef.get();
			if (thisLayout != null) {
				ModeInfo modeInfo = (ModeInfo)view.getTag();
				thisLayout.setModeTextColor((TextView)view, modeInfo.single, hasFocus);
			}
		}
	}
	
	/**
	 * Applies the clicked row's mode, then marks that row as the sub-list's selected child so that
	 * reopening scrolls to it.
	 */
	private static class ModeClickListener implements OnClickListener {
		private WeakReference<MiPlayerMenuLayout> layoutRef = null;
		public ModeClickListener(MiPlayerMenuLayout layout) {
			layoutRef = new WeakReference<MiPlayerMenuLayout>(layout);
		}
		
		@Override
		public void onClick(View view) {
			MiPlayerMenuLayout thisLayout = layoutRef.get();
			if (thisLayout != null) {
				ModeInfo modeInfo = (ModeInfo)view.getTag();
				thisLayout.setMode(modeInfo.single);
				
				thisLayout.mModeLayout.setChildSelected(view);
			}
		}
	}
	
	/**
	 * Forwards favorite clicks to setFav through a weak reference, so the listener does not keep
	 * the menu alive.
	 */
	private static class FavClickListener implements OnClickListener {
		private WeakReference<MiPlayerMenuLayout> layoutRef = null;
		public FavClickListener(MiPlayerMenuLayout layout) {
			layoutRef = new WeakReference<MiPlayerMenuLayout>(layout);
		}
		
		@Override
		public void onClick(View view) {
			MiPlayerMenuLayout thisLayout = layoutRef.get();
			if (thisLayout != null) {
				thisLayout.setFav();
			}
		}
	}
	
	/**
	 * Row tag holding a label and a looping flag, where true means single. The flag is compared
	 * with getPlayerLoopingMode to pick each row's color and icon.
	 */
	public static class ModeInfo {
		public String label;
		public boolean single;
		
		public ModeInfo (String label, boolean single) {
			this.label = label;
			this.single = single;
		}
	}
}
