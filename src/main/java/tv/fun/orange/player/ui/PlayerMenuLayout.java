/*
 * Builds and drives the on-screen player menu: a first-level column of entries (favourite,
 * clarity, picture ratio, play mode), where each entry except favourite opens a second-level
 * ScrollLinearLayout list, and every choice is forwarded to a PlayerFrameLayout held through a
 * WeakReference. setPlayerLayout must run before show, hide or any refresh call, because it wires
 * the first-level views and sets mPlayerLayout, which hide dereferences directly. Focus listeners
 * switch which second-level list is visible. dispatchKeyEvent moves focus with FocusFinder inside
 * the menu root. Each direction key restarts a five-second HideMenuHandler timer that ends in
 * hide. mCurrentClarity and mWantClarity carry the playing and remembered clarity between item
 * clicks and screen-mode changes.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveStream;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.clarity.ClarityUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.commonres.widget.ScrollLinearLayout;
import tv.fun.orange.commonres.widget.TabTextView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.UserVipData;

/**
 * A RelativeLayout that inflates app_player_menu_layout into itself. Its static listener classes
 * hold it weakly, so one listener instance of each kind can be shared by many item views.
 */
public class PlayerMenuLayout extends RelativeLayout {
	private static final String TAG = "PlayerMenuLayout";

	private TabTextView mClarityText;

	/**
	 * The first-level entry that last took focus. show refocuses it, and the clarity, ratio and
	 * mode focus listeners compare against it to decide whether the visible second-level list must
	 * change.
	 */
	private TabTextView mSelectedView = null;
	/**
	 * Name of the clarity treated as playing. It is compared case-insensitively when items are
	 * painted, but with equals on click and in changeScreenMode.
	 */
	private String mCurrentClarity = "";
	/**
	 * Clarity remembered by changeScreenMode when windowed play moves to another item. It is
	 * restored and then cleared when fullscreen returns.
	 */
	public String mWantClarity = "";

	private ScrollLinearLayout mClarityLayout = null;

	private LayoutInflater mInflater = null;

	private ClarityFocusListener mClarityOnFocusChangeListener = null;
	private ClarityClickListener mClarityOnClickListener = null;

	private ScrollLinearLayout mRatioLayout = null;

	private TabTextView mRatioText;

	private TabTextView mRatioScale = null;
	private TabTextView mRatio_16_9 = null;
	private TabTextView mRatio_4_3 = null;

	private RatioInfo mRatioScaleInfo = null;
	private RatioInfo mRatio_16_9_info = null;
	private RatioInfo mRatio_4_3_info = null;

	private RatioFocusListener mRatioOnFocusChangeListener = null;
	private RatioClickListener mRatioOnClickListener = null;

	private ScrollLinearLayout mModeLayout = null;

	private TabTextView mModeText;

	private TabTextView mModeOrder = null;
	private TabTextView mModeSingle = null;

	private ModeInfo mModeOrderInfo = null;
	private ModeInfo mModeSingleInfo = null;

	private ModeFocusListener mModeOnFocusChangeListener = null;
	private ModeClickListener mModeOnClickListener = null;

	private TabTextView mFavText;

	/**
	 * Cached favourite state of the current media. refreshFavStatus loads it from the database,
	 * and setFav flips it only after an add or remove has been issued.
	 */
	private boolean hasFav = false;
	private FavClickListener mFavOnClickListener = null;
	/**
	 * These colours are static, so every constructed menu overwrites them with the same
	 * application resource colours. The "first" colours paint the favourite entry, the "second"
	 * colours paint list items, and color_playing marks the active choice.
	 */
	private static int color_first_normal = 0;
	private static int color_first_select = 0;
	private static int color_second_normal = 0;
	private static int color_second_select = 0;
	private static int color_playing = 0;

	/**
	 * HideMenuHandler acts only on FADE_OUT, by calling hide; it ignores any other message code.
	 */
	private static final int FADE_OUT = 1;
	private static final int CLOSE_SCREEN = 2;

	private static final int DELAY_CLOSE_SCREEN = 3 * 1000;

	/**
	 * Written by setSelectState and read by dispatchKeyEvent. When a flag is set, the matching up
	 * or down key is consumed and lastSelectView is shaken instead of moving focus.
	 */
	private boolean isSelectTop = false;
	private boolean isSelectBottom = false;
	private View lastSelectView = null;
	/**
	 * Stays null until setPlayerLayout receives a non-null player. Most methods return early when
	 * get() yields null.
	 */
	private WeakReference<PlayerFrameLayout> mPlayerLayout = null;
	
	private LinearLayout mFirstLayout;
	private ImageView mArrow;
	private HideMenuHandler mMenuHandler;
	/**
	 * Root for FocusFinder searches in dispatchKeyEvent, so directional moves never pick a view
	 * outside the menu.
	 */
	private ViewGroup mRoot;

	/**
	 * Inflates the menu into this view, creates one shared listener of each kind, reads the
	 * colours and finds the three second-level lists, the arrow and the root. The first-level
	 * entries themselves are looked up later, in setPlayerLayout.
	 */
	public PlayerMenuLayout(Context context,final AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_player_menu_layout, this);

		mRatioOnFocusChangeListener = new RatioFocusListener(this);
		mRatioOnClickListener = new RatioClickListener(this);
		mModeOnFocusChangeListener = new ModeFocusListener(this);
		mModeOnClickListener = new ModeClickListener(this);
		mFavOnClickListener = new FavClickListener(this);
		mClarityOnFocusChangeListener = new ClarityFocusListener(this);
		mClarityOnClickListener = new ClarityClickListener(this);

		color_first_normal = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_20);
		color_second_normal = GlobalApplication.getApplication().getResources().getColor(R.color.white_alpha_40);

		color_first_select = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
		color_second_select = GlobalApplication.getApplication().getResources().getColor(R.color.white_alpha_100);

		color_playing = GlobalApplication.getApplication().getResources().getColor(R.color.player_menu_playing_item_color);

		// A separate inflater from the application context, used by createClarityButton to inflate
		// each clarity item.
		mInflater = (LayoutInflater)GlobalApplication.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mClarityLayout = (ScrollLinearLayout) findViewById(R.id.clarity_second_level);
		mRatioLayout = (ScrollLinearLayout) findViewById(R.id.ratio_second_level);
		mModeLayout = (ScrollLinearLayout) findViewById(R.id.mode_second_level);
		
		mFirstLayout = (LinearLayout) findViewById(R.id.player_menu_firt_level);
		mArrow = (ImageView)findViewById(R.id.player_menu_first_level_arrow);
		// Handler() binds to the Looper of the thread running the constructor, so hide later runs
		// on that thread.
		mMenuHandler = new HideMenuHandler(this);
		mRoot = (ViewGroup)findViewById(R.id.player_menu_root);
	}

	/**
	 * A null layout is ignored and any previous player is kept. Otherwise the method wires the
	 * first-level entries and the fixed ratio and mode items, colours each item from the player's
	 * current scale or looping mode, and makes clarity the initially selected entry.
	 */
	public void setPlayerLayout(PlayerFrameLayout layout) {
		if(null == layout)
			return;
		mPlayerLayout = new WeakReference<PlayerFrameLayout>(layout);
		mFavText = (TabTextView)findViewById(R.id.fav_text);
		// The favourite entry has no second-level list, so gaining focus hides all three lists.
		// The colour is repainted on both gain and loss of focus.
		mFavText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setSelectState();

				if(hasFocus){
					mSelectedView = mFavText;
					hideAllSencondList();
				}
				setFavTextColor(hasFocus);
			}
		});
		
		mClarityText = (TabTextView)findViewById(R.id.clarity_text);
		mClarityText.setTypeface(ResourceCache.getIconTypeface());
		mClarityText.setText(""+getResources().getString(R.string.player_menu_clarity_set));
		mSelectedView = mClarityText;
		mClarityText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setSelectState();

				// Only a change of entry swaps the visible list. Refocusing the entry that is
				// already selected hides the arrow instead.
				if(hasFocus && mSelectedView != mClarityText){
					mSelectedView = mClarityText;
					changeSecondListVisible(mClarityLayout,mRatioLayout, mModeLayout);
				}else if(hasFocus){
					mArrow.setVisibility(View.GONE);
					// createClarityButton resets the scroll state. So the first refocus after a
					// rebuild scrolls to the selected item, 100 ms later, and later refocuses do
					// not.
					if(!mClarityLayout.hasScroll()){
						Log.i(TAG, "mClarityLayout scrollToSelectedChild first time");
						mClarityLayout.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mClarityLayout.setScrollState(true);
								mClarityLayout.scrollToSelectedChild();
							}
						}, 100);
					}
				}
			}
		});
		
		mRatioText = (TabTextView)findViewById(R.id.ratio_text);
		mRatioText.setTypeface(ResourceCache.getIconTypeface());
		mRatioText.setText(""+getResources().getString(R.string.player_menu_ratio_set));
		mRatioText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setSelectState();

				// Same pattern as clarity: the ratio list is shown and the clarity and mode lists
				// are hidden.
				if(hasFocus && mSelectedView != mRatioText){
					mSelectedView = mRatioText;
					changeSecondListVisible(mRatioLayout,mModeLayout, mClarityLayout);
				}else if(hasFocus){
					mArrow.setVisibility(View.GONE);
				}
			}
		});
		
		mModeText = (TabTextView)findViewById(R.id.mode_text);
		mModeText.setTypeface(ResourceCache.getIconTypeface());
		mModeText.setText(""+getResources().getString(R.string.player_menu_mode_set));
		mModeText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setSelectState();

				if(hasFocus && mSelectedView != mModeText){
					mSelectedView = mModeText;
					changeSecondListVisible(mModeLayout,mClarityLayout, mRatioLayout);
				}else if(hasFocus){
					mArrow.setVisibility(View.GONE);
				}
			}
		});
		
		// Each ratio item carries its RatioInfo as tag, and the shared listeners read scaleMode
		// back from it. The integers 5, 7 and 8 go to setPlayerScaleMode unchanged and are
		// compared with getPlayerScaleMode.
		mRatioScale = (TabTextView) findViewById(R.id.ratio_scale);
		mRatioScaleInfo = new RatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_scale), 5);
		mRatioScale.setTag(mRatioScaleInfo);
		// The third argument is "is current" rather than real focus. The current item is painted
		// color_playing and the others second_normal.
		setRatioTextColor(mRatioScale, mRatioScaleInfo.scaleMode, layout.getPlayerScaleMode() == mRatioScaleInfo.scaleMode);
		setRatioIcon(mRatioScale, mRatioScaleInfo);
		mRatioScale.setOnFocusChangeListener(mRatioOnFocusChangeListener);
		mRatioScale.setOnClickListener(mRatioOnClickListener);

		mRatio_16_9 = (TabTextView) findViewById(R.id.ratio_16_9);
		mRatio_16_9_info = new RatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_16_9), 7);
		mRatio_16_9.setTag(mRatio_16_9_info);
		setRatioTextColor(mRatio_16_9, mRatio_16_9_info.scaleMode, layout.getPlayerScaleMode() == mRatio_16_9_info.scaleMode);
		setRatioIcon(mRatio_16_9, mRatio_16_9_info);
		mRatio_16_9.setOnFocusChangeListener(mRatioOnFocusChangeListener);
		mRatio_16_9.setOnClickListener(mRatioOnClickListener);

		mRatio_4_3 = (TabTextView) findViewById(R.id.ratio_4_3);
		mRatio_4_3_info = new RatioInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_ratio_4_3), 8);
		mRatio_4_3.setTag(mRatio_4_3_info);
		setRatioTextColor(mRatio_4_3, mRatio_4_3_info.scaleMode, layout.getPlayerScaleMode() == mRatio_4_3_info.scaleMode);
		setRatioIcon(mRatio_4_3, mRatio_4_3_info);
		mRatio_4_3.setOnFocusChangeListener(mRatioOnFocusChangeListener);
		mRatio_4_3.setOnClickListener(mRatioOnClickListener);

		// Mode items carry a ModeInfo tag whose single flag is compared with getPlayerLoopingMode:
		// false for the order item, true for the single item.
		mModeOrder = (TabTextView) findViewById(R.id.mode_order);
		mModeOrderInfo = new ModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_order), false);
		mModeOrder.setTag(mModeOrderInfo);
		setModeTextColor(mModeOrder, mModeOrderInfo.single, layout.getPlayerLoopingMode() == mModeOrderInfo.single);
		setModeIcon(mModeOrder, mModeOrderInfo);
		mModeOrder.setOnFocusChangeListener(mModeOnFocusChangeListener);
		mModeOrder.setOnClickListener(mModeOnClickListener);

		mModeSingle = (TabTextView) findViewById(R.id.mode_single);
		mModeSingleInfo = new ModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_single), true);
		mModeSingle.setTag(mModeSingleInfo);
		setModeTextColor(mModeSingle, mModeSingleInfo.single, layout.getPlayerLoopingMode() == mModeSingleInfo.single);
		setModeIcon(mModeSingle, mModeSingleInfo);
		mModeSingle.setOnFocusChangeListener(mModeOnFocusChangeListener);
		mModeSingle.setOnClickListener(mModeOnClickListener);

		// Scale and order start as the selected children of their lists whatever modes the player
		// currently uses. Clicks later move the selection.
		mRatioLayout.setChildSelected(mRatioScale);
		mModeLayout.setChildSelected(mModeOrder);
	}

	/**
	 * Reads the player's Mtype, mVideoType and long-media state inside a task posted through
	 * GlobalApplication, and decides which first-level entries are visible and where down from
	 * ratio leads.
	 */
	public void refreshVideoType() {
		GlobalApplication.getInstance().postTask(new Runnable() {
			public void run() {
				PlayerFrameLayout layout = mPlayerLayout.get();
				if(layout != null)
				{	
					Log.i(TAG, "layout.Mtype:"+layout.Mtype+", layout.mVideoType:"+layout.mVideoType+"=="+layout.isCurrentLongMedia());
					// Children Mtype or mVideoType 2 shows the mode entry. Otherwise the mode
					// entry and its list are hidden, and a selection on mode falls back to clarity
					// so that show never refocuses a gone view.
					if(HomeConstant.isChildrenMtype(layout.Mtype) || layout.mVideoType == 2)
					{
						mModeText.setVisibility(View.VISIBLE);
						mRatioText.setNextFocusDownId(mModeText.getId());
					}else{
						mModeText.setVisibility(View.GONE);
						mModeLayout.setVisibility(View.GONE);
						if(mSelectedView == mModeText)
						{
							mSelectedView = mClarityText;
						}
						mRatioText.setNextFocusDownId(mRatioText.getId());
					}
					
					// Mode visibility is then recomputed without condition: hidden for long media
					// or a knowledge Mtype, shown otherwise. The ratio entry's down target follows
					// this final state and points at itself when mode is gone, so down stays on
					// ratio.
					mModeText.setVisibility(layout.isCurrentLongMedia() || MediaConstant.isKnowledge(layout.Mtype)? View.GONE : View.VISIBLE);
					mRatioText.setNextFocusDownId(mModeText.getVisibility() == View.VISIBLE ? mModeText.getId() : mRatioText.getId());
					
					boolean hasFavShow = false;
					// Only mVideoType 2, which the inline comment marks as short video, shows the
					// favourite entry and attaches its click listener.
					if(layout.mVideoType == 2)
					{//小视频
						hasFavShow = true;
					}

					if(hasFavShow){
						mFavText.setVisibility(View.VISIBLE);
						mFavText.setOnClickListener(mFavOnClickListener);
					}

					if(!hasFavShow){
						Log.i(TAG, "Fav isnt Show");
						mFavText.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Called on show and after each first-level focus change. While focus is inside the
	 * first-level column, the edge flags and lastSelectView are set from the focused entry and
	 * from entry visibility; otherwise all three are cleared, so dispatchKeyEvent moves focus
	 * normally.
	 */
	public void setSelectState(){
		if(mFirstLayout.hasFocus()){
			isSelectTop = mFavText.getVisibility() == View.VISIBLE &&
                    mFavText.hasFocus();
			if(mFavText.hasFocus()){
				lastSelectView = mFavText;
			}

			isSelectTop = mFavText.getVisibility() != View.VISIBLE &&
                    mClarityText.hasFocus();
			if(mClarityLayout.hasFocus()){
				lastSelectView = mClarityLayout;
			}

			isSelectBottom = mModeText.getVisibility() == View.VISIBLE &&
                    mModeText.hasFocus();
			if(mModeText.hasFocus()){
				lastSelectView = mModeText;
			}

			isSelectBottom = mModeText.getVisibility() != View.VISIBLE &&
                    mRatioText.hasFocus();
			if(mRatioText.hasFocus()){
				lastSelectView = mRatioText;
			}
		}else{
			lastSelectView = null;
			isSelectTop = false;
			isSelectBottom = false;
		}
	}

	/**
	 * Refocuses the remembered entry, or the column when none is remembered. It aligns the
	 * second-level lists 100 ms later, once the entries have screen positions, then refreshes the
	 * edge flags and starts the five-second auto-hide.
	 */
	public void show(){
		Log.i(TAG, "show, mSelectedView:"+mSelectedView);
		if(null != mSelectedView){
			mSelectedView.requestFocus();
		}else{
			mFirstLayout.requestFocus();
		}
		mFirstLayout.postDelayed(new Runnable() {
            public void run() {
                PlayerMenuLayout.this.changeSecondTop();
            }
        }, 100);
		setSelectState();
		fadeout(5000);
	}

	/**
	 * Clears the key state of the second-level lists and asks the player to hide the menu; the
	 * visibility change itself is left to PlayerFrameLayout. mPlayerLayout must already be set by
	 * setPlayerLayout, since it is dereferenced without a null check.
	 */
	public void hide(){
		Log.i(TAG, "hide");
		resetAllSencondKeycode();
		if(mPlayerLayout.get() != null){
			mPlayerLayout.get().hideMenuLayout();
		}
		mArrow.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();
		Log.i(TAG, "dispatchKeyEvent, keyCode:"+keyCode+", keyAction:"+keyAction);
		if(keyAction == KeyEvent.ACTION_DOWN)
		{	
			// BACK or MENU pressed closes the menu. The MENU release is consumed further down as
			// well, so neither half of the key press reaches other handlers.
			if(keyCode == KeyEvent.KEYCODE_BACK|| keyCode == KeyEvent.KEYCODE_MENU)
			{
				hide();
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
			    Log.i(TAG, "onKeyDown direct key, sendMsgFadeOut");
				// Each direction key restarts the timer. The menu therefore hides 5 seconds after
				// the last navigation key rather than 5 seconds after show.
				fadeout(5000);
				int direction = View.FOCUS_DOWN;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        direction = View.FOCUS_UP;
                        // At the top edge up is swallowed, and the last selected view shakes as
                        // feedback instead of losing focus.
                        if(isSelectTop){
                        	Log.e(TAG, "==isSelectTop=="+(lastSelectView != null));
                        	if(lastSelectView != null){
                        		FocusAnimations.shake(lastSelectView, event);
                        	}
                        	return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        direction = View.FOCUS_DOWN;
                        if(isSelectBottom){
                        	Log.e(TAG, "==isSelectBottom=="+(lastSelectView != null));
                        	if(lastSelectView != null){
                        		FocusAnimations.shake(lastSelectView, event);
                        	}
                        	return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        direction = View.FOCUS_RIGHT;
                        break;
                }
                // The next target is searched only inside mRoot. When there is none, the key is
                // swallowed, which keeps focus from leaving the menu.
                View nextFocus = FocusFinder.getInstance().findNextFocus(mRoot, mRoot.findFocus(), direction);
                if (nextFocus == null) {
                    return true;
                }
                // Pressing left on the first level while the selected entry has a left neighbour
                // shows the arrow beside that entry.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT 
				&& mFirstLayout.hasFocus() 
				&& mSelectedView.focusSearch(View.FOCUS_LEFT)!= null){
                	showForstLevelArrow();
                }
                
        		// Left and right are applied here and consumed, and the key state of the
        		// second-level lists is reset. Up and down fall through to the default dispatch.
        		if((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)&& nextFocus != null){
        			nextFocus.requestFocus();
        			resetAllSencondKeycode();
        			return true;
        		}
			}
		}else if(keyAction == KeyEvent.ACTION_UP)
		{
			if(keyCode == KeyEvent.KEYCODE_MENU)
			{
			    Log.i(TAG, "KEYCODE_MENU onKeyUp");
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Handler 定时处理
	 */
	private static class HideMenuHandler extends Handler {
	    private WeakReference<PlayerMenuLayout> layoutRef;

	    public HideMenuHandler(PlayerMenuLayout layout) {
	        layoutRef = new WeakReference<PlayerMenuLayout>(layout);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        PlayerMenuLayout layout = this.layoutRef.get();
	        if (layout == null) {
	            return;
	        }

	        switch (msg.what) {
	            case FADE_OUT:
	                layout.hide();
	                break;
	            default:
	                return;
	        }
	    }
	}

	/**
	 * Forwards a click on the favourite entry to setFav, which both hides the menu and toggles the
	 * favourite.
	 */
	private static class FavClickListener implements OnClickListener {
		private WeakReference<PlayerMenuLayout> layoutRef = null;

		public FavClickListener(PlayerMenuLayout layout){
			layoutRef = new WeakReference<PlayerMenuLayout>(layout);
		}
		@Override
		public void onClick(View view) {
			PlayerMenuLayout layout = layoutRef.get();
			if(layout != null){
				layout.setFav();
			}
		}
	}

	/**
	 * 单集/列表的点击监听处理
	 */
	private static class ModeClickListener implements OnClickListener {
		private WeakReference<PlayerMenuLayout> layoutRef = null;

		public ModeClickListener(PlayerMenuLayout layout){
			layoutRef = new WeakReference<PlayerMenuLayout>(layout);
		}
		@Override
		public void onClick(View view) {
			PlayerMenuLayout layout = layoutRef.get();
			if(layout != null){
				layout.setMode(((ModeInfo) view.getTag()).single);
				layout.mModeLayout.setChildSelected(view);
			}
		}
	}

	/**
	 * 单集/列表的焦点监听处理
	 */
	private static class ModeFocusListener implements OnFocusChangeListener {
		private WeakReference<PlayerMenuLayout> layoutRef = null;

		public ModeFocusListener(PlayerMenuLayout layout){
			layoutRef = new WeakReference<PlayerMenuLayout>(layout);
		}
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			PlayerMenuLayout layout = layoutRef.get();
			if(layout != null){
				ModeInfo modeInfo = (ModeInfo) view.getTag();
				layout.setModeTextColor((TextView) view, modeInfo.single, hasFocus);
			}
		}
	}

	/**
	 * 画面比例的点击监听处理
	 */
	private static class RatioClickListener implements OnClickListener {
		private WeakReference<PlayerMenuLayout> layoutRef = null;

		public RatioClickListener(PlayerMenuLayout layout){
			layoutRef = new WeakReference<PlayerMenuLayout>(layout);
		}
		@Override
		public void onClick(View view) {
			PlayerMenuLayout layout = layoutRef.get();
			if(layout != null){
				layout.setRatioMode(((RatioInfo) view.getTag()).scaleMode);
				layout.mRatioLayout.setChildSelected(view);
			}
		}
	}

	/**
	 * 画面比例的焦点监听处理
	 */
	private static class RatioFocusListener implements OnFocusChangeListener {
		private WeakReference<PlayerMenuLayout> layoutRef = null;

		public RatioFocusListener(PlayerMenuLayout layout){
			layoutRef = new WeakReference<PlayerMenuLayout>(layout);
		}
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			PlayerMenuLayout layout = layoutRef.get();
			if(layout != null){
				RatioInfo ratioInfo = (RatioInfo) view.getTag();
				layout.setRatioTextColor((TextView) view, ratioInfo.scaleMode, hasFocus);
			}
		}
	}

	/**
	 * 清晰度的点击监听处理
	 */
	private static class ClarityClickListener implements OnClickListener {
		private WeakReference<PlayerMenuLayout> layoutRef = null;

		public ClarityClickListener(PlayerMenuLayout layout){
			layoutRef = new WeakReference<PlayerMenuLayout>(layout);
		}
		@Override
		public void onClick(View view) {
	        Log.d(TAG, "player menu click");
			PlayerMenuLayout layout = layoutRef.get();
			if(layout != null){
			layout.hide();
	        PlayerFrameLayout playerLayout = layout.mPlayerLayout.get();
				if(playerLayout != null){
					ClarityInfo clarityInfo = (ClarityInfo)view.getTag();
					// Clicking the clarity already playing only sends it to the player again; no
					// new URL is started.
					if(layout.mCurrentClarity.equals(clarityInfo.clarityName)) {
						Log.i(TAG, "ClarityOnClickListener, is play this clarity now");
						playerLayout.setCurrentClarity(layout.mCurrentClarity);
					}
					else
					{
						UserVipData mUserInfo = AccountManager.getInstance().getUserVipData();
				        Log.d(TAG, "player menu click mUserInfo:"+mUserInfo);
						boolean isVip = false;
				        if (mUserInfo != null && !mUserInfo.isNoVip())
				        {
				        	isVip = true;
				        }
				        
				        // Only a VIP with mVideoType 0 goes through this gate; all other users go
				        // straight to the switch below.
				        if (isVip && playerLayout.mVideoType == 0)
				        {
				        	boolean canWatch = false;
					        Log.d(TAG, "player menu click Mtype:"+playerLayout.Mtype+", mVipType:"+playerLayout.mVipType+", canWatch:"+playerLayout.canWatch);
				        	// The local canWatch becomes true for a vod vip type when the player's
				        	// canWatch is false. For other vip types it becomes true when there is
				        	// no pay level or the pay level does not contain the Mtype.
				        	if(MediaConstant.isVod(playerLayout.mVipType))
				        	{
					        	if(!playerLayout.canWatch){
					        		canWatch = true;
					        	}
				        	}
				        	else
				        	{
        	                    PayLevelBean payLevelBean = AccountManager.getInstance().getPayLevel();
        				        Log.d(TAG, "player menu click PayLevelBean:"+payLevelBean);
        				        if(payLevelBean == null || !payLevelBean.containsType(playerLayout.Mtype)){
                                	canWatch = true;
                                }
				        	}
				        	
				        	if (canWatch) 
							{
								int clarityInx = ClarityUtil.getClarityIndex(clarityInfo.clarityName);
								int canPlayClarityIndex = playerLayout.mAccountCanPlayClarityIndex;
								Log.d(TAG, "player menu click clarityInx:"+clarityInx+", canPlayClarityIndex:"+canPlayClarityIndex);
								// Example: clarity index 2 with mAccountCanPlayClarityIndex 3
								// calls playerWantHighClarity and returns, leaving the clarity
								// unchanged; an index of 3 or more falls through to the switch.
								if (clarityInx < canPlayClarityIndex)
								{
									if(playerLayout.mPlayerStatusListener != null && playerLayout.mPlayerStatusListener.get() != null){
										playerLayout.mPlayerStatusListener.get().playerWantHighClarity(playerLayout.mMediaId);
									}
									return;
								}
							}
				        }
				        int wantClarityIndex = ClarityUtil.getClarityIndex(clarityInfo.clarityName);
				        // The break reason string is handed to the player unchanged before the
				        // switch.
				        playerLayout.setPlayBreakReason("3");
						String newPlayUrl = clarityInfo.playUrl;
						Log.i(TAG, "change clarity, PlayUrl:"+newPlayUrl);
						// An empty play URL skips the switch, and mCurrentClarity keeps its old
						// value. The current clarity is updated before refreshClarityLayout so
						// that check marks and colours follow the new choice.
						if(!StringUtil.isEmptyString(newPlayUrl)){
							layout.setCurrentClarity(clarityInfo.clarityName);
							playerLayout.setCurrentClarity(layout.mCurrentClarity);
							playerLayout.changeClarityPlay(newPlayUrl,layout.mCurrentClarity,true);
							layout.refreshClarityLayout();
							layout.mClarityLayout.setChildSelected(view);
						}
					}
				}
			}
		}
	}

	/**
	 * 清晰度的焦点监听处理
	 */
	private static class ClarityFocusListener implements OnFocusChangeListener {
		private WeakReference<PlayerMenuLayout> layoutRef = null;

		public ClarityFocusListener(PlayerMenuLayout layout){
			layoutRef = new WeakReference<PlayerMenuLayout>(layout);
		}
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			PlayerMenuLayout layout = layoutRef.get();
			if(layout != null){
				ClarityInfo clarityInfo = (ClarityInfo) view.getTag();
				TextView clarityCheckText = (TextView) view.findViewById(R.id.clarity_check);
				TextView clarityText = (TextView) view.findViewById(R.id.clarity_text);
				layout.setClarityTextColor(clarityCheckText, clarityText, clarityInfo.clarityName, hasFocus);
			}
		}
	}

	public String getCurrentClarity() {
		return mCurrentClarity;
	}

	/**
	 * Null or empty input is ignored (TextUtils.isEmpty covers both), so mCurrentClarity keeps its
	 * last real value.
	 */
	public void setCurrentClarity(String clarity){
		if(!TextUtils.isEmpty(clarity)){
			mCurrentClarity = clarity;
		}
	}
	
	/**
	 * Unlike setCurrentClarity, this accepts an empty value, which stops changeScreenMode from
	 * restoring a clarity.
	 */
	public void setWanClarity(String wantClarity) {
		mWantClarity = wantClarity;
	}
	
	/**
	 * 清晰度处理
	 */
	public void initVideoDefinitionBtn(EpisodeFsp.EpisodeFspData terrentsInfo) {
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		Log.i(TAG, "initVideoDefinitionBtn by EpisodeFsp");
		if(terrentsInfo == null || terrentsInfo.getTorrents() == null  || terrentsInfo.getTorrents().length <=0)
		{
			Log.e(TAG, "initVideoDefinitionBtn, terrentsInfo invalid");
			return;
		}
		int clarityLength = terrentsInfo.getTorrents().length;
		ClarityInfo[] clarityInfos = new ClarityInfo[clarityLength];
		for(int i = 0; i < clarityLength; i ++)
		{
			clarityInfos[i] = new ClarityInfo(terrentsInfo.getTorrents()[i].getCodes()[0].getFsp(), terrentsInfo.getTorrents()[i].getClarity());
		}
		createClarityButton(clarityInfos);
	}

	/**
	 * 清晰度处理
	 */
	public void initVideoDefinitionBtn(SvideoInfo.SvideoData videoData) {
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		Log.i(TAG, "initVideoDefinitionBtn by SvideoData");
		if(videoData == null || videoData.getTorrents() == null  || videoData.getTorrents().length <=0)
		{
			Log.e(TAG, "initVideoDefinitionBtn, videoData invalid");
			return;
		}
		int clarityLength = videoData.getTorrents().length;
		ClarityInfo[] clarityInfos = new ClarityInfo[clarityLength];
		for(int i = 0; i < clarityLength; i ++)
		{
			clarityInfos[i] = new ClarityInfo(videoData.getTorrents()[i].getFsp(), videoData.getTorrents()[i].getClarity());
		}
		createClarityButton(clarityInfos);
	}

	/**
	 * 清晰度处理
	 */
	public void initVideoDefinitionBtn(LiveStream[] liveTorrents) {
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		Log.i(TAG, "initVideoDefinitionBtn by liveTorrents");
		if(liveTorrents == null || liveTorrents.length <=0)
		{
			Log.e(TAG, "initVideoDefinitionBtn, liveTorrents invalid");
			return;
		}
		int clarityLength = liveTorrents.length;
		ClarityInfo[] clarityInfos = new ClarityInfo[clarityLength];
		for(int i = 0; i < clarityLength; i ++)
		{
			clarityInfos[i] = new ClarityInfo(liveTorrents[i].getFsp(), liveTorrents[i].getClarity());
		}
		createClarityButton(clarityInfos);
	}

	/**
	 * 画面比例处理
	 */
	private void setRatioMode(int ratioModeInfo){
		hide();
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		if(ratioModeInfo == playerLayout.getPlayerScaleMode()){
			return;
		}
		Log.i(TAG,"setRatioMode, ratioMode:"+ratioModeInfo);
		playerLayout.setPlayerScaleMode(ratioModeInfo);
		setRatioTextColor(mRatioScale, mRatioScaleInfo.scaleMode, ratioModeInfo == mRatioScaleInfo.scaleMode);
		setRatioIcon(mRatioScale, mRatioScaleInfo);
		setRatioTextColor(mRatio_16_9, mRatio_16_9_info.scaleMode, ratioModeInfo == mRatio_16_9_info.scaleMode);
		setRatioIcon(mRatio_16_9, mRatio_16_9_info);
		setRatioTextColor(mRatio_4_3, mRatio_4_3_info.scaleMode, ratioModeInfo == mRatio_4_3_info.scaleMode);
		setRatioIcon(mRatio_4_3, mRatio_4_3_info);
	}

	/**
	 * 画面比例的文本颜色处理
	 */
	private void setRatioTextColor(TextView view, int modeInfo,boolean hasFocus){
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		boolean isCurrentMode = modeInfo == playerLayout.getPlayerScaleMode();
		if(hasFocus){
        	if(isCurrentMode){
        		view.setTextColor(color_playing);
        	}else{
        		view.setTextColor(color_second_select);
        	}
		}else{
        	if(isCurrentMode){
        		view.setTextColor(color_playing);
        	}else{
        		view.setTextColor(color_second_normal);
        	}
		}
	}

	/**
	 * 画面比例刷新图标显示处理
	 */
	private void setRatioIcon(TextView view, RatioInfo modeInfo){
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		boolean isCurrentMode = playerLayout.getPlayerScaleMode() == modeInfo.scaleMode;
		if(isCurrentMode){
			view.setTypeface(ResourceCache.getIconTypeface());
			view.setText(""+modeInfo.label);
		}else{
			view.setText(modeInfo.label);
		}
	}

	/**
	 * 单集/列表的处理
	 */
	private void setMode(boolean single){
		hide();
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		if(single == playerLayout.getPlayerLoopingMode()){
			return;
		}
		if(single){
			GlobalApplication.getInstance().showToastRes(R.string.player_menu_mode_single_toast);
		}else{
			GlobalApplication.getInstance().showToastRes(R.string.player_menu_mode_order_toast);
		}
		Log.i(TAG,"setMode, mode:"+single);
		playerLayout.setPlayerLoopingMode(single);
		setModeTextColor(mModeOrder, mModeOrderInfo.single, single == mModeOrderInfo.single);
		setModeIcon(mModeOrder, mModeOrderInfo);
		setModeTextColor(mModeSingle, mModeSingleInfo.single, single == mModeSingleInfo.single);
		setModeIcon(mModeSingle, mModeSingleInfo);
	}

	/**
	 * Passes focus as true for the order item and false for the single item. The colours still
	 * follow the player: with looping true, the single item is color_playing and the order item
	 * gets second_select.
	 */
	public void resetMode(){
		setModeTextColor(mModeOrder, mModeOrderInfo.single, !mModeOrderInfo.single);
		setModeIcon(mModeOrder, mModeOrderInfo);
		setModeTextColor(mModeSingle, mModeSingleInfo.single, !mModeSingleInfo.single);
		setModeIcon(mModeSingle, mModeSingleInfo);
	}

	/**
	 * 单集/列表的文本颜色处理
	 */
	private void setModeTextColor(TextView view, boolean single,boolean hasFocus){
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		boolean isCurrentMode = single == playerLayout.getPlayerLoopingMode();
		if(hasFocus){
        	if(isCurrentMode){
        		view.setTextColor(color_playing);
        	}else{
        		view.setTextColor(color_second_select);
        	}
		}else{
        	if(isCurrentMode){
        		view.setTextColor(color_playing);
        	}else{
        		view.setTextColor(color_second_normal);
        	}
		}
	}

	/**
	 * 单集/列表刷新图标显示处理
	 */
	private void setModeIcon(TextView view, ModeInfo modeInfo){
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		boolean isCurrentMode = playerLayout.getPlayerLoopingMode() == modeInfo.single;
		if(isCurrentMode){
			view.setTypeface(ResourceCache.getIconTypeface());
			view.setText(""+modeInfo.label);
		}else{
			view.setText(modeInfo.label);
		}
	}

	/**
	 * fav的处理
	 */
	private void setFav(){
		hide();
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		if (playerLayout.mVideoType == 0)
		{	
			if(playerLayout.mEpisodesPageInfo == null)
			{
				Log.i(TAG, "setFav, episodeInfo is null");
				return;
			}
			EpisodesPageInfo.EpisodeData data = playerLayout.mEpisodesPageInfo.getData();
			if(data == null){
				Log.i(TAG, "setFav, episodeInfo is null");
				return;
			}
			
			if(hasFav){
		    	HandleDbManager.getInstance().removeFavorite(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
			}else{
		    	HandleDbManager.getInstance().addFavorite(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay",
		    			data.getName(),
		    			data.getStill());
			}
		}
		else if (playerLayout.mVideoType == 2)
		{	
			SvideoInfo.SvideoData mSvideoData = playerLayout.mSvideoData;
			if(mSvideoData == null)
			{
				return;
			}
			
			String speaialId = mSvideoData.getMedia_id();
			if(hasFav){
				HandleDbManager.getInstance().removeFavorite(speaialId, "vplay");
			}else{
				String name = mSvideoData.getName();
				String icon = mSvideoData.getAnchor_icon();
				String nick = mSvideoData.getAnchor_name();
				int id = mSvideoData.getAnchor_id();
				String img = mSvideoData.getStill();
				HandleDbManager.getInstance().addFavorite(playerLayout.mMediaId, "vplay", name, icon, nick, id, img);
			}
		}
		else
		{
			Log.i(TAG, "setFav, playerLayout.mVideoType:"+playerLayout.mVideoType);
			return;
		}
		
		// The toast is chosen from the state before the flip: removing shows the cancel message,
		// adding shows the favourited one.
		if(hasFav){
			GlobalApplication.getInstance().showToastRes(R.string.app_un_cancel_favorited);
		}else{
			GlobalApplication.getInstance().showToastRes(R.string.app_un_favorited);
		}
		hasFav = !hasFav;
		Log.i(TAG, ""+hasFav);
		String favStr = hasFav ? getResources().getString(R.string.app_player_menu_fav_done):
                getResources().getString(R.string.app_player_menu_fav_not);
		mFavText.setTypeface(ResourceCache.getIconTypeface());
		mFavText.setText(""+favStr);
		// The entry is repainted as focused after its label changes to the done or not-done
		// string.
		setFavTextColor(true);
	}

	/**
	 * A favourited entry is always color_playing. Otherwise it uses the first-level select colour
	 * when focused and the normal colour when not.
	 */
	private void setFavTextColor(boolean hasFocus) {
		if(hasFocus){
        	if(hasFav){
        		mFavText.setTextColor(color_playing);
        	}else{
        		mFavText.setTextColor(color_first_select);
        	}
		}else{
        	if(hasFav){
        		mFavText.setTextColor(color_playing);
        	}else{
        		mFavText.setTextColor(color_first_normal);
        	}
		}
	}

	/**
	 * 清晰度的文本颜色处理
	 */
	private void setClarityTextColor(TextView checkView,TextView view, String clarityName,boolean hasFocus){
		boolean isCurrentClarity = mCurrentClarity.equalsIgnoreCase(clarityName);
		if(hasFocus){
        	if(isCurrentClarity){
        		checkView.setTextColor(color_playing);
        		view.setTextColor(color_playing);
        	}else{
        		checkView.setTextColor(color_second_select);
        		view.setTextColor(color_second_select);
        	}
		}else{
        	if(isCurrentClarity){
        		view.setTextColor(color_playing);
        	}else{
        		view.setTextColor(color_second_normal);
        	}
		}
	}

	/**
	 * 清晰度刷新图标显示处理
	 */
	private void setClarityIcon(TextView checkView,TextView view, String clarityName){
		view.setText(clarityName);
		if(mCurrentClarity.equalsIgnoreCase(clarityName)){
			checkView.setVisibility(View.VISIBLE);
		}else{
			checkView.setVisibility(View.GONE);
		}
	}

	/**
	 * Repaints every existing item after mCurrentClarity changes. The focus argument is the match
	 * itself, so the current item gets color_playing on both texts and the others get
	 * second_normal.
	 */
	private void refreshClarityLayout() {
		if(mClarityLayout != null){
			for (int i = 0; i < mClarityLayout.getChildCount(); i++) {
				View clarityLayout = mClarityLayout.getChildAt(i);
				TextView clarityCheckText = (TextView)clarityLayout.findViewById(R.id.clarity_check);
				clarityCheckText.setTypeface(ResourceCache.getIconTypeface());
				clarityCheckText.setText("");
				TextView clarityText = (TextView)clarityLayout.findViewById(R.id.clarity_text);
				ClarityInfo clarityInfo = (ClarityInfo) clarityLayout.getTag();
				setClarityIcon(clarityCheckText, clarityText, clarityInfo.clarityName);
				setClarityTextColor(clarityCheckText, clarityText, clarityInfo.clarityName, mCurrentClarity.equalsIgnoreCase(clarityInfo.clarityName));
			}
		}
	}

	/**
	 * 创建清晰度的view
	 */
	private void createClarityButton(ClarityInfo[] clarityInfos){
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		if(StringUtil.isEmptyString(mCurrentClarity))
		{	
			mCurrentClarity = "";
		}
		if(clarityInfos == null || clarityInfos.length <=0){
			Log.e(TAG, "createClarityButton, terrentsInfo invalid");
			return;
		}
		LinearLayout.LayoutParams lp;
		// Items are removed only after the input checks, so invalid input leaves the previous
		// items in place.
		mClarityLayout.removeAllViews();
		View selectedView = null;
		int clarityLength = clarityInfos.length;
		Log.i(TAG, "createClarityButton, clarityLength:"+clarityLength);
		
		// VIP status is read once for the whole list and is used below to decide on badges.
		UserVipData mUserInfo = AccountManager.getInstance().getUserVipData();
		boolean isVip = false;
        if (mUserInfo != null && !mUserInfo.isNoVip())
        {
        	isVip = true;
        }
		for(int i = 0; i < clarityLength; i ++ )
		{
			ClarityInfo clarityInfo = clarityInfos[i];
			if("".equalsIgnoreCase("dangbei"))
			{
				int level = ClarityUtil.getClarityIndex(clarityInfo.clarityName);
				if(level >= 0 && level <= 3)
				{
					continue;
				}
			}
			// Null entries, or a missing inflater, are skipped without adding an item.
			if(null == clarityInfo || null == mInflater)
			{
				continue;
			}
			// 清晰度选项布局
			TvRelativeLayout clarityLayout = (TvRelativeLayout)mInflater.inflate(R.layout.app_player_menu_clarity_layout, null);
	        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        int width = GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.player_menu_selecter_width);
			int height = GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.player_menu_selecter_height);
			lp.width = width;
			lp.height = height;
			int margin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_12px);
			lp.setMargins(0, 0, 0, margin);
			TextView clarityCheckText = (TextView)clarityLayout.findViewById(R.id.clarity_check);
			clarityCheckText.setTypeface(ResourceCache.getIconTypeface());
			clarityCheckText.setText("");
			TextView clarityText = (TextView)clarityLayout.findViewById(R.id.clarity_text);
			ImageView clarityIcon = (ImageView)clarityLayout.findViewById(R.id.clarity_icon);
			// For a VIP with mVideoType 0, the badge threshold is mAccountCanPlayClarityIndex
			// raised to at least 4. Example: an account index of 2 gives a threshold of 4, so
			// clarity index 3 is badged and index 4 is not.
			if(isVip && playerLayout.mVideoType == 0){
				int clarityInx = ClarityUtil.getClarityIndex(clarityInfo.clarityName);
				int clarityInt = playerLayout.mAccountCanPlayClarityIndex;
				if(clarityInt < 4){
					clarityInt = 4;
				}
				if(clarityInx < clarityInt){
                    Log.e(TAG, "" + playerLayout.mVipType + "==Mtype:" + playerLayout.Mtype);
					// A vod vip type gets the pay tag. Otherwise a children Mtype gets the child
					// VIP tag and any other Mtype gets the movie VIP tag.
					if(MediaConstant.isVod(playerLayout.mVipType)){
						clarityIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
					}else{
						if(HomeConstant.isChildrenMtype(playerLayout.Mtype)){
                            clarityIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_child_vip));
                        }else{
                            clarityIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_movie_vip));
                        }
					}
				}
			}
			
			clarityLayout.setTag(clarityInfo);
			setClarityIcon(clarityCheckText, clarityText, clarityInfo.clarityName);
			// If several names match ignoring case, the last one becomes the selected view.
			boolean isSelect = mCurrentClarity.equalsIgnoreCase(clarityInfo.clarityName);
			Log.i(TAG, "mClarityLayout ClarityName:"+clarityInfo.clarityName);
			if(isSelect){
				Log.i(TAG, "mClarityLayout select:"+clarityInfo.clarityName);
				selectedView = clarityLayout;
			}
			setClarityTextColor(clarityCheckText,clarityText,clarityInfo.clarityName, isSelect);
			clarityLayout.setOnFocusChangeListener(mClarityOnFocusChangeListener);
			clarityLayout.setOnClickListener(mClarityOnClickListener);

			// The first item points up at itself and the last points down at itself, which keeps
			// up and down focus inside the list.
			if(i == 0){
				clarityLayout.setNextFocusUpId(clarityLayout.getId());
			}
			if(i == (clarityLength - 1)){
				clarityLayout.setNextFocusDownId(clarityLayout.getId());
			}
			mClarityLayout.addView(clarityLayout, lp);
		}
		// When no item name matches mCurrentClarity, for instance because it is still empty, the
		// first child is selected.
		if(selectedView == null){
			Log.i(TAG, "mClarityLayout select 0");
			selectedView = mClarityLayout.getChildAt(0);
		}
		mClarityLayout.setChildSelected(selectedView);
		// Clearing the scroll state makes the next refocus of the clarity entry run its delayed
		// scroll to the selected item.
		mClarityLayout.setScrollState(false);
	}

	/**
	 * 清晰度信息的定义
	 */
	public static class ClarityInfo {
		public String playUrl;
		public String clarityName;

		public ClarityInfo(String playUrl, String clarityName){
			this.playUrl = playUrl;
			this.clarityName = clarityName;
		}
	}

	/**
	 * 画面比例信息的定义
	 */
	public static class RatioInfo {
		public String label;
		public int scaleMode;

		public RatioInfo(String label, int ratioModeInfo){
			this.label = label;
			this.scaleMode = ratioModeInfo;
		}
	}

	/**
	 * 单集/列表信息的定义
	 */
	public static class ModeInfo {
		public String label;
		public boolean single;

		public ModeInfo(String label, boolean single){
			this.label = label;
			this.single = single;
		}
	}
	
	/**
	 * Used when the favourite entry gains focus, because it has no list of its own to show.
	 */
	private void hideAllSencondList() {
		mClarityLayout.setVisibility(View.GONE);
		mRatioLayout.setVisibility(View.GONE);
		mModeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Called from hide and after each left or right move, so the key state of each list starts
	 * fresh.
	 */
	private void resetAllSencondKeycode() {
		mClarityLayout.resetKeycode();
		mRatioLayout.resetKeycode();
		mModeLayout.resetKeycode();
	}
	
	/**
	 * Sets each list's top margin to the on-screen y of its first-level entry, so each list starts
	 * level with its entry. One int[2] buffer is reused, and index 1 (y) is read after each
	 * getLocationOnScreen.
	 */
	private void changeSecondTop(){
		RelativeLayout.LayoutParams clarityParams = (RelativeLayout.LayoutParams) mClarityLayout.getLayoutParams();
		int [] values = new int[2];
		mClarityText.getLocationOnScreen(values);
		Log.i(TAG, "changeSecondTop, mClarityText top:"+values[1]);
		clarityParams.topMargin  = values[1];
		mClarityLayout.setLayoutParams(clarityParams);

		RelativeLayout.LayoutParams ratioParams = (RelativeLayout.LayoutParams) mRatioLayout.getLayoutParams();
		mRatioText.getLocationOnScreen(values);
		Log.i(TAG, "changeSecondTop, mRatioText top:"+values[1]);
		ratioParams.topMargin  = values[1];
		mRatioLayout.setLayoutParams(ratioParams);

		RelativeLayout.LayoutParams modeParams = (RelativeLayout.LayoutParams) mModeLayout.getLayoutParams();
		mModeText.getLocationOnScreen(values);
		Log.i(TAG, "changeSecondTop, mModeText top:"+values[1]);
		modeParams.topMargin  = values[1];
		mModeLayout.setLayoutParams(modeParams);
	}

	/**
	 * Shows one list scrolled to its selected child, hides the other two and hides the arrow. The
	 * caller picks the order of arguments.
	 */
	private void changeSecondListVisible(ScrollLinearLayout showLayout,ScrollLinearLayout hideLayout,ScrollLinearLayout hideLayout1){
		showLayout.setVisibility(View.VISIBLE);
		showLayout.scrollToSelectedChild();
		hideLayout.setVisibility(View.GONE);
		hideLayout1.setVisibility(View.GONE);
		mArrow.setVisibility(View.GONE);
	}
	
	/**
	 * Places the arrow at the top offset of the selected first-level entry within its parent, then
	 * shows it.
	 */
	private void showForstLevelArrow(){
		MarginLayoutParams params = (MarginLayoutParams)mArrow.getLayoutParams();
		params.topMargin = mSelectedView.getTop();
		mArrow.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A delay of 0 does nothing. Otherwise any pending FADE_OUT is removed before the new one is
	 * queued, so repeated calls restart the timer instead of stacking it. Example: calls at 0 s
	 * and 3 s with 5000 hide the menu at 8 s.
	 */
	private void fadeout(int delay) {
        Message msg = mMenuHandler.obtainMessage(FADE_OUT);
        if (delay != 0) {
            if (mMenuHandler.hasMessages(FADE_OUT)) {
            	mMenuHandler.removeMessages(FADE_OUT);
            }
            mMenuHandler.sendMessageDelayed(msg, delay);
        }
    }
	
	/**
	 * Looks up the favourite under "vplay" for mVideoType 2, and otherwise under the key chosen by
	 * mIsBestvVideo, the same keys setFav writes. The entry is then repainted unfocused.
	 */
	public void refreshFavStatus(){
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(playerLayout == null)
		{
			return;
		}
		if(playerLayout.mVideoType == 2){
			hasFav = HandleDbManager.getInstance().isFavorite(playerLayout.mMediaId, "vplay");
		}else{
			hasFav = HandleDbManager.getInstance().isFavorite(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
		}
		Log.i(TAG, "mediaId:"+playerLayout.mMediaId+""+hasFav);
		String favStr = hasFav ? getResources().getString(R.string.app_player_menu_fav_done):
                getResources().getString(R.string.app_player_menu_fav_not);
		mFavText.setTypeface(ResourceCache.getIconTypeface());
		mFavText.setText(""+favStr);
		setFavTextColor(false);
	}
	
	/**
	 * true means fullscreen and false means windowed. Fullscreen restores mWantClarity when it
	 * differs from the current clarity. Windowed remembers the current clarity and moves to the
	 * first item whose clarity index exceeds the player's windowed limit.
	 */
	public void changeScreenMode(boolean isScaleScreen) {
		PlayerFrameLayout playerLayout = mPlayerLayout.get();
		if(null == playerLayout)
		{
			return;
		}
		if(isScaleScreen)//fullscreen
		{
			if(!TextUtils.isEmpty(mWantClarity) && !mWantClarity.equals(mCurrentClarity))
				{
				String newPlayUrl = "";
				// mCurrentClarity is replaced before the search, so it keeps the wanted name even
				// when no item matches and no URL is played.
				mCurrentClarity = mWantClarity;
				mWantClarity = "";
				ClarityInfo clarityInfo;
				for(int i = 0 ; i < mClarityLayout.getChildCount(); i++)
				{
					View clarityLayout = mClarityLayout.getChildAt(i);
					clarityInfo = (ClarityInfo)clarityLayout.getTag();
					// The match here uses equals, not the case-insensitive comparison used when
					// items are painted.
					if(mCurrentClarity.equals(clarityInfo.clarityName))
					{
						newPlayUrl = clarityInfo.playUrl;
						mClarityLayout.setChildSelected(clarityLayout);
						break;
					}
				}
				Log.i(TAG, "changeScreenMode isFullScreen change clarity, PlayUrl:"+newPlayUrl);
				if(!StringUtil.isEmptyString(newPlayUrl))
				{
					playerLayout.changeClarityPlay(newPlayUrl, mCurrentClarity, false);
					refreshClarityLayout();
				}
			}
		}
		else//windowscreen
		{
			int supportClarity = playerLayout.getSupportClarityInWindow();
			int currentClarity = ClarityUtil.getClarityIndex(mCurrentClarity);
			// Example: a windowed limit of 2 and a current index of 1 stores the current name in
			// mWantClarity, then switches to the first item whose index is 3 or more. If no item
			// exceeds 2, nothing is played, but mWantClarity stays set.
			if(currentClarity <= supportClarity)
			{	
				mWantClarity = mCurrentClarity;
				String newPlayUrl = "";
				ClarityInfo clarityInfo;
				for(int i = 0 ; i < mClarityLayout.getChildCount(); i++)
				{
					View clarityLayout = mClarityLayout.getChildAt(i);
					clarityInfo = (ClarityInfo)clarityLayout.getTag();
					int clarityInfoInt = ClarityUtil.getClarityIndex(clarityInfo.clarityName);
					if(clarityInfoInt > supportClarity)
					{
						mCurrentClarity = clarityInfo.clarityName;
						newPlayUrl = clarityInfo.playUrl;
						break;
					}	
				}
				Log.i(TAG, "changeScreenMode isWindowScreen change clarity, PlayUrl:"+newPlayUrl);
				if(!StringUtil.isEmptyString(newPlayUrl))
				{
					playerLayout.changeClarityPlay(newPlayUrl, mCurrentClarity, false);
					refreshClarityLayout();
				}
			}
		}
	}
}
