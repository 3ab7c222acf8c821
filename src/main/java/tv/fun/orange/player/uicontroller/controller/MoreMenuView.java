/*
 * Implements the player's bottom more-menu overlay. It has a tab row (episodes, clarity, more)
 * above a content area that swaps between a clarity panel and a more panel; the more panel holds
 * favorite, play-mode and aspect-ratio items. initMoreMenu inflates the row and calls
 * initMenuClarity and initMenuMore, which inflate each panel once and re-add it to the cleared
 * content area; callers then feed clarity lists through initOrangeClarityUI or initYoukuClarityUI
 * and open the menu with showMoreMenuView. Focus landing on a tab shows its panel,
 * dispatchKeyEvent steers D-pad focus between tabs and panel items, and clicks go to the
 * AbsPlayerFrameLayout held weakly in mPlayerLayout, split by whether PlayerDefinitionManager
 * reports isOrangePlayer or isYoukuPlayer. A NoOpHandler message hides the menu five seconds after
 * the last key unless it was opened with toPause.
 */
package tv.fun.orange.player.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveStream;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.clarity.ClarityUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.listener.MoreMenuListener;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;

@SuppressLint("NewApi")
public class MoreMenuView extends RelativeLayout implements View.OnFocusChangeListener {
	private static final String TAG = "MoreMenuView";
	/**
	 * Idle timeout in milliseconds; each key event restarts it, so the menu hides 5000 ms after
	 * the last key unless mToPause is set.
	 */
	private static long DELAY_NO_OP_TIME = 5000;
	/**
	 * The only message what value NoOpHandler acts on; also used to test for and cancel the
	 * pending idle timeout.
	 */
	private static int MSG_NO_OP = 1;
	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * Content area under the tab row. initMoreMenu empties it, then initMenuClarity and
	 * initMenuMore add their panels back; the show methods make at most one of the two panels
	 * VISIBLE.
	 */
	private RelativeLayout mRlMoreMenuContainer;
	private TextView mTvMenuPlayList;  // 选集
	private TextView mTvMenuClarity;  // 清晰度
	private TextView mTvMenuMore;  // 更多
	private View mClarityView;  // 清晰度
	private View mMoreMenuView;  // 更多
	private View mMoreMenuRootView;
	/**
	 * Tab whose panel last held focus, set by changeViewRed and by the first-open choice in
	 * showMoreMenuView; used to restore focus on DOWN, on reopen and in lastFocusViewFocus.
	 */
	private View mLastSelectedMenuView;  // 上一次选中的菜单
	private LinearLayout mClarityContainer;  // 清晰度集合
	private LinearLayout llMoreMenuCollectRootContainer;
	private LinearLayout llMoreMenuCollectContainer;
	private LinearLayout llMoreMenuPlayModeRootContainer;
	private LinearLayout llMoreMenuPlayModeOrderContainer;
	private LinearLayout llMoreMenuPlayModeLoopContainer;
	private LinearLayout llMoreMenuAspectRatioRootContainer;  // 宽高比设置 根布局
	private LinearLayout llMoreMenuAspectRatioRootRoot;
	// 收藏
	private ImageView ivMoreMenuCollect;
	private TextView tvMoreMenuCollect;
	// 播放模式
	private ImageView ivMorePlayModeOrder;
	private TextView tvMorePlayModeOrder;
	private ImageView ivMorePlayModeLoop;
	private TextView tvMorePlayModeLoop;
	
	/**
	 * Local favorite flag; refreshCollectedStatus loads it from HandleDbManager and setCollected
	 * flips it after each add or remove.
	 */
	private boolean hasCollected = false;  // 是否已经收藏
	/**
	 * Tag objects for the two play-mode items; the click listener compares their looping value
	 * with the player's current looping mode.
	 */
	private ModeInfo mModeOrderInfo = null;  // 播放模式，顺播
	private ModeInfo mModeLoopInfo = null;  // 播放模式，单集循环
	
	/**
	 * Posts the idle timeout message; created in the constructor so it exists before any key event
	 * reaches dispatchKeyEvent.
	 */
	private NoOpHandler mNoOpHandler;
	
	/**
	 * Aspect entries from PlayerDefinitionManager. Child i of llMoreMenuAspectRatioRootContainer
	 * shows entry i, and the focus and refresh code relies on that match.
	 */
	private List<AspectRatioInfo> mAspectRatioInfos;
	/**
	 * Index of the aspect item currently drawn as selected, or -1 until initAspectRadio has
	 * matched the player's scale mode.
	 */
	private int mLastAspectPosition = -1;
	
	// 清晰度
	private String mOrangeCurrentClarity = "";
	/**
	 * Clarity saved by changeOrangeScreenMode when leaving full screen, so it can be restored on
	 * return; empty when nothing is pending.
	 */
	public String mOrangeWantClarity = "";
	/**
	 * Definition value being played on the isYoukuPlayer path, compared with
	 * ClarityInfo.definition; -1 until set.
	 */
	private int mYoukuCurrentClarity = -1;
	/**
	 * Set when a new clarity list differs from the stored one or after a clarity click, so
	 * showMenuClarity rebuilds the item views once and then clears it.
	 */
	private boolean mClarityInfosHasChanged = false;
	// 保存点播播放器的清晰度集合, 备份
	private ClarityInfo[] mOrangeClarityInfos;
	// 保存优酷播放器的清晰度集合, 备份
	private ClarityInfo[] mYoukuClarityInfos;

	public MoreMenuListener getMoreMenuListener() {
		return mMoreMenuListener;
	}

	public void setMoreMenuListener(MoreMenuListener moreMenuListener) {
		this.mMoreMenuListener = moreMenuListener;
	}
	
	private MoreMenuListener mMoreMenuListener;


	/**
	 * Weak so the menu does not keep the player layout alive. Most methods call get() without a
	 * null check, so a layout must have been set before they run.
	 */
	private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    /**
     * Passed back to onMoreMenuBackClick so the listener can tell how the menu was opened.
     */
    public boolean mIsFromProgressBack = false;
    /**
     * While true the idle timeout is neither started nor restarted, so the menu stays open until
     * dismissed.
     */
    public boolean mToPause = false;

	public MoreMenuView(Context context) {
		this(context, null);
	}

	public MoreMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Created here rather than in initMoreMenu because dispatchKeyEvent and episodeViewKeyDown
		// use it without a null check.
		mNoOpHandler = new NoOpHandler(this);
	}
	
	public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
		// A null argument is ignored, leaving any previously stored layout in place.
		if (playerLayout != null)
			this.mPlayerLayout = new WeakReference<>(playerLayout);
	}

	public String getOrangeCurrentClarity() {
		return mOrangeCurrentClarity;
	}

	public void setOrangeCurrentClarity(String orangeCurrentClarity) {
		this.mOrangeCurrentClarity = orangeCurrentClarity;
	}

	public String getOrangeWantClarity() {
		return mOrangeWantClarity;
	}

	public void setOrangeWantClarity(String orangeWantClarity) {
		this.mOrangeWantClarity = orangeWantClarity;
	}

	public int getYoukuCurrentClarity() {
		return mYoukuCurrentClarity;
	}

	public void setYoukuCurrentClarity(int youkuCurrentClarity) {
		this.mYoukuCurrentClarity = youkuCurrentClarity;
	}

	/**
	 * Rebuilds the tab row on every call. The two panels are inflated only on the first call,
	 * because their init methods skip inflation when the panel view already exists. A layout must
	 * be available here, since the stored reference is dereferenced below without a check.
	 */
	public void initMoreMenu(AbsPlayerFrameLayout playerFrameLayout) {
		setPlayerLayout(playerFrameLayout);
		Log.i(TAG, "initMoreMenu");
		// Clearing first lets repeated calls replace the old tab row instead of stacking a second
		// copy.
		this.removeAllViews();
		mMoreMenuRootView = mInflater.inflate(R.layout.layout_player_more_menu_view, null);
		addView(mMoreMenuRootView);
		mTvMenuPlayList = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_play_list);
		mTvMenuClarity = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_clarity);
		mTvMenuMore = (TextView) mMoreMenuRootView.findViewById(R.id.tv_more_menu_more);

        mRlMoreMenuContainer = (RelativeLayout) mMoreMenuRootView.findViewById(R.id.rl_more_menu_container);
        // Detaches any previously added panels so initMenuClarity and initMenuMore can call
        // addView on them again; Android rejects adding a view that already has a parent.
        mRlMoreMenuContainer.removeAllViews();
        mTvMenuPlayList.setOnFocusChangeListener(this);
        mTvMenuClarity.setOnFocusChangeListener(this);
        mTvMenuMore.setOnFocusChangeListener(this);
        AbsPlayerFrameLayout absPlayerFrameLayout = mPlayerLayout.get();
        // The episodes tab appears only for long media that is not marked mIsSingle;
        // showMoreMenuView and refreshEpisodeShowStatus apply the same rule.
        if(absPlayerFrameLayout.isCurrentLongMedia() && !absPlayerFrameLayout.mIsSingle) { // 长视频才显示
			mTvMenuPlayList.setVisibility(VISIBLE);
		} else {
			mTvMenuPlayList.setVisibility(GONE);
		}
        initMenuClarity();
        initMenuMore();
	}
	
	/**
	 * Handles the D-pad edges itself and returns true to swallow keys at the ends of each row, so
	 * focus cannot slide out of the menu sideways. Keys it does not handle fall through to the
	 * normal focus search.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, restarts the idle timeout unless the menu was opened with
        // toPause.
        if(!mToPause) {
            if(mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){//右
				if(mTvMenuMore.hasFocus())
					return true;
				// From the clarity tab, RIGHT always goes to the more tab instead of using the
				// default focus search.
				if(mTvMenuClarity.hasFocus()) {  // 清晰度只有一个右
					mTvMenuMore.requestFocus();
					return true;
				}
				// Blocks RIGHT on the last clarity item. The last item is located by the stored
				// array length, so this assumes one child view per array entry.
				if(mClarityContainer.hasFocus()) {
					if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
						if(mOrangeClarityInfos != null && mOrangeClarityInfos.length > 0) {
							int clarityLength = mOrangeClarityInfos.length;
							if(mClarityContainer.getFocusedChild() == mClarityContainer.getChildAt(clarityLength-1))
								return true;
						}
					} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
						if(mYoukuClarityInfos != null && mYoukuClarityInfos.length > 0) {
							int clarityLength = mYoukuClarityInfos.length;
							if(mClarityContainer.getFocusedChild() == mClarityContainer.getChildAt(clarityLength-1))
								return true;
						}
					}
				}
				// Moves focus explicitly within the aspect row. With three entries the limit is 3:
				// focus on child 2 is swallowed, and focus on child 0 moves to child 1. RIGHT is
				// consumed either way.
				if(llMoreMenuAspectRatioRootContainer.hasFocus()) {
					int aspectRadioIndex = -1;
					if(mAspectRatioInfos != null && mAspectRatioInfos.size() > 0) {
						int aspectRadioSize = mAspectRatioInfos.size();
						aspectRadioIndex = aspectRadioSize;
					}
					View childFocusedView = llMoreMenuAspectRatioRootContainer.getFocusedChild();
					int focusIndex = llMoreMenuAspectRatioRootContainer.indexOfChild(childFocusedView);
					if(focusIndex == aspectRadioIndex-1) {  // 宽高比最后一个
						return true;
					} else {  // 更新焦点
						llMoreMenuAspectRatioRootContainer.getChildAt(focusIndex+1).requestFocus();
						return true;
					}
				}
			} else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){//左
				// The leftmost tab is the episodes tab when it is visible, otherwise the clarity
				// tab; LEFT there is swallowed.
				if(mTvMenuPlayList.getVisibility() == VISIBLE) {
					if(mTvMenuPlayList.hasFocus())
						return true;
				} else {
					if(mTvMenuClarity.hasFocus())
						return true;
				}
				if(mTvMenuMore.hasFocus()) {
					mTvMenuClarity.requestFocus();
					return true;
				}
				if(mClarityContainer.hasFocus()) {
					if(mClarityContainer.getChildAt(0).hasFocus())
						return true;
				}
				// In the more panel the leftmost item depends on which groups are shown: the
				// favorite item when visible, otherwise the order play-mode item on the
				// isOrangePlayer path, or the first aspect item on the isYoukuPlayer path.
				if(llMoreMenuCollectRootContainer.getVisibility() == VISIBLE) {
					if (llMoreMenuCollectContainer.hasFocus())
						return true;
				}  else {
					if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
						if (llMoreMenuPlayModeOrderContainer.hasFocus())
							return true;
					} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
						if (llMoreMenuAspectRatioRootContainer.hasFocus()) {
							if(llMoreMenuAspectRatioRootContainer.getFocusedChild() == llMoreMenuAspectRatioRootContainer.getChildAt(0))
								return true;
						}
					}
				}
			} else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {//下
				// DOWN from inside either panel sends focus back to the last selected tab. DOWN is
				// always consumed, so focus never moves below the menu.
				if(mMoreMenuView != null && mMoreMenuView.hasFocus() || mClarityView!= null && mClarityView.hasFocus() ) {
					if(mLastSelectedMenuView != null)
						mLastSelectedMenuView.requestFocus();
				}
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//返回
				// BACK is consumed only when a listener is set; without one it falls through to
				// the parent.
				if(mMoreMenuListener != null) {
					mMoreMenuListener.onMoreMenuBackClick(mIsFromProgressBack, mToPause);
					return true;
				}
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {//上
				// UP from the episodes tab hands focus to the episode list owned by the listener.
				if(mTvMenuPlayList.hasFocus()) {
					if(mMoreMenuListener != null) {
						mMoreMenuListener.playListRequestFocus();
						return true;
					}
				}
				else if(mTvMenuMore.hasFocus()) {
					// UP from the more tab jumps into the panel: to the order item or the first
					// aspect item for short media, and to the favorite item for long media. It is
					// consumed even when no target is found.
					if(mPlayerLayout.get() != null) {
						if(!mPlayerLayout.get().isCurrentLongMedia()) {
							if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
								llMoreMenuPlayModeOrderContainer.requestFocus();
								return true;
							} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
								View childView;
								if ((childView = llMoreMenuAspectRatioRootContainer.getChildAt(0)) != null) {
									childView.requestFocus();
									return true;
								}
							}
						} else {
							llMoreMenuCollectContainer.requestFocus();
						}
					}
					return true;
				}
				else if(mTvMenuClarity.hasFocus()) {
                    // UP from the clarity tab enters the first clarity item, or falls through to
                    // the default search when the panel has no items yet.
                    int clarityCount;
					if((clarityCount =mClarityContainer.getChildCount()) > 0) {
						View childView;
						if((childView = mClarityContainer.getChildAt(0)) != null) {
							childView.requestFocus();
							return true;
						}
					} else {
						return super.dispatchKeyEvent(event);
					}
				}
				else {
					// UP from anywhere else, including items inside the panels, is swallowed.
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Shows the menu, starts the idle timeout unless toPause is set, and restores focus. On the
	 * first open, with no remembered tab, it picks the episodes tab for multi-episode long media
	 * and the more tab otherwise.
	 */
	public void showMoreMenuView(boolean isFromProgressBack, boolean toPause) {
		this.mToPause = toPause;
		if (!mToPause) {
			// Starts a timeout only if none is pending, so repeated show calls do not push the
			// deadline back.
			if (mNoOpHandler != null && !mNoOpHandler.hasMessages(MSG_NO_OP)) {
				mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
			}
		}
		mIsFromProgressBack = isFromProgressBack;
		this.setVisibility(VISIBLE);
		// Focus landing on a tab triggers onFocusChange, which shows that tab's panel.
		this.requestFocus();
		if(mLastSelectedMenuView != null) {
			mLastSelectedMenuView.requestFocus();
		} else {
			if(mPlayerLayout == null || mPlayerLayout.get() == null)
				return;
			AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
			if(playerFrameLayout.isCurrentLongMedia() && !playerFrameLayout.mIsSingle) {
				mTvMenuPlayList.setVisibility(VISIBLE);
				mTvMenuPlayList.requestFocus();
				mLastSelectedMenuView = mTvMenuPlayList;
			} else {
				mTvMenuPlayList.setVisibility(GONE);
                mTvMenuMore.requestFocus();
                mLastSelectedMenuView = mTvMenuMore;
			}
		}
	}
	
	/**
	 * Hides everything without the visibility check or the hidePlayList callback that
	 * hideMoreMenuView performs.
	 */
	public void resetMoreMenuView() {
		if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP))
			mNoOpHandler.removeMessages(MSG_NO_OP);
		mClarityView.setVisibility(GONE);
		mMoreMenuView.setVisibility(GONE);
		this.setVisibility(GONE);
	}
	
	public void hideMoreMenuView() {  //更多菜单隐藏
		// The timeout is cancelled first so it cannot fire after the menu is gone. A menu that is
		// already hidden returns after that without calling the listener.
		if(mNoOpHandler != null && mNoOpHandler.hasMessages(MSG_NO_OP))
			mNoOpHandler.removeMessages(MSG_NO_OP);
		if(getVisibility() == GONE) {
			return;
		}
		mClarityView.setVisibility(GONE);
		mMoreMenuView.setVisibility(GONE);
		if(mMoreMenuListener != null)
			mMoreMenuListener.hidePlayList();
		this.setVisibility(GONE);
	}

	/**
	 * A tab that gains focus shows its panel and is painted white. A tab that loses focus is
	 * painted red only when focus moved into its own panel or list, which also records it as
	 * mLastSelectedMenuView for later restoration.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			if(v.getId() == R.id.tv_more_menu_play_list) {
				// Skips showing the episode list while the menu itself is hidden.
				if(getVisibility() == View.VISIBLE) {
					showPlayList();
					restoreViewWhite(mTvMenuPlayList);
				}
			} else if(v.getId() == R.id.tv_more_menu_clarity) {
				showMenuClarity();
				restoreViewWhite(mTvMenuClarity);
			} else if(v.getId() == R.id.tv_more_menu_more) {
				showMenuMore();
				restoreViewWhite(mTvMenuMore);
			}
		} else {
			if(v.getId() == R.id.tv_more_menu_play_list) {
				if(mMoreMenuListener != null) {
					boolean playlistHasFocus = mMoreMenuListener.playListHasFocus();
					if(playlistHasFocus) {
						changeViewRed(mTvMenuPlayList);
					}
				}
			} else if(v.getId() == R.id.tv_more_menu_clarity) {
				if(mClarityView.hasFocus()) {
					changeViewRed(mTvMenuClarity);
				}
			} else if(v.getId() == R.id.tv_more_menu_more) {
				if(mMoreMenuView.hasFocus()) {
					changeViewRed(mTvMenuMore);
				}
			}
		}
	}
	
	/**
	 * Besides setting the colour, remembers the tab so DOWN and reopening return focus to it.
	 */
	public void changeViewRed(TextView view) {
		view.setTextColor(getResources().getColor(R.color.rank_channel_selected_color));
		mLastSelectedMenuView = view;
	}
	
	public void restoreViewWhite(TextView view) {
		view.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
	}
	
	/**
	 * The panel, its listeners and its tags are created once; later calls only re-add the panel to
	 * the content area and hide it.
	 */
	public void initMenuMore() {
		if(mMoreMenuView == null && mInflater != null) {
			mMoreMenuView = mInflater.inflate(R.layout.layout_more_menu_container, mRlMoreMenuContainer, false);
			llMoreMenuCollectRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_collect_root_container);
            llMoreMenuCollectContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_collect_container);
			llMoreMenuCollectContainer.setOnClickListener(mCollectOnClickListener);
			ivMoreMenuCollect = (ImageView) mMoreMenuView.findViewById(R.id.iv_more_menu_collect);
			tvMoreMenuCollect = (TextView) mMoreMenuView.findViewById(R.id.tv_more_menu_collect);
			llMoreMenuPlayModeRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_container);
			llMoreMenuPlayModeOrderContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_order_container);
			llMoreMenuPlayModeOrderContainer.setOnClickListener(mPlayModeOnClickListener);
			ivMorePlayModeOrder = (ImageView) mMoreMenuView.findViewById(R.id.iv_more_play_mode_order);
			tvMorePlayModeOrder = (TextView) mMoreMenuView.findViewById(R.id.tv_more_play_mode_order);
			// The two ModeInfo tags carry the looping flag the click handler applies: false for
			// the order item, true for the single-episode loop item.
			mModeOrderInfo = new ModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_order), false);  //顺播
			llMoreMenuPlayModeOrderContainer.setTag(mModeOrderInfo);
			llMoreMenuPlayModeLoopContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_play_mode_loop_container);
			llMoreMenuPlayModeLoopContainer.setOnClickListener(mPlayModeOnClickListener);
			ivMorePlayModeLoop = (ImageView) mMoreMenuView.findViewById(R.id.iv_more_play_mode_loop);
			tvMorePlayModeLoop = (TextView) mMoreMenuView.findViewById(R.id.tv_more_play_mode_loop);
			mModeLoopInfo = new ModeInfo(GlobalApplication.getApplication().getResources().getString(R.string.player_menu_mode_single), true); //单集循环
			llMoreMenuPlayModeLoopContainer.setTag(mModeLoopInfo);
			// Needs mModeOrderInfo and mModeLoopInfo, so it runs only after both tags are built.
			refreshOrangePlayModeUI();  // 刷新模式
			llMoreMenuAspectRatioRootContainer = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_aspect_ratio_container);
			llMoreMenuAspectRatioRootRoot = (LinearLayout) mMoreMenuView.findViewById(R.id.ll_more_menu_aspect_ratio_root);
			// Builds the aspect items before refreshAspectRadioUI, which reads the child views
			// those items create.
			initAspectRadio();  // 刷新宽高比数据
			refreshAspectRadioUI();  //刷新宽高比UI
		} 
		// Runs on every call and relies on initMoreMenu having emptied the container first.
		mRlMoreMenuContainer.addView(mMoreMenuView);
		mMoreMenuView.setVisibility(GONE);
	}
	
	// 刷新宽高比数据
	private void initAspectRadio() {
		// Inflates one item per aspect entry in list order and tags it with its AspectRatioInfo.
		// It marks the entry whose scaleMode equals the player's current scale mode and stores
		// that index in mLastAspectPosition. A null entry stops the loop, leaving only the items
		// before it; a null or empty list leaves the existing items untouched.
		mAspectRatioInfos = PlayerDefinitionManager.getInstance().getRatioMenuItems(mPlayerLayout.get());
		if (mAspectRatioInfos != null && mAspectRatioInfos.size() > 0) {
			AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
			if (playerFrameLayout == null)
				return;
			llMoreMenuAspectRatioRootContainer.removeAllViews();
			int aspectRadioSize = mAspectRatioInfos.size();
			Log.i(TAG, "addAspect, aspectRadioSize:" + aspectRadioSize);
			if (aspectRadioSize != -1) {
				for (int i = 0; i < aspectRadioSize; i++) {
					AspectRatioInfo aspectRatioInfo = mAspectRatioInfos.get(i);
					if(aspectRatioInfo == null)
						return;
					if (aspectRatioInfo != null && mInflater != null) {
						RelativeLayout aspectRadioView = (RelativeLayout) mInflater.inflate(R.layout.layout_aspect_radio_item, null);
						LinearLayout.LayoutParams aspectRadioViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// Fixed item size and right gap from cached dimensions, the same values
						// used for the clarity items.
						aspectRadioViewParams.width = ResourceCache.getCachedDimension(R.dimen.dimen_270px);
						aspectRadioViewParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_96px);
						aspectRadioViewParams.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_24px);
						TextView tvAspectRadioName = (TextView) aspectRadioView.findViewById(R.id.tv_aspect_radio_name);
						ImageView ivAspectRadioIcon = (ImageView) aspectRadioView.findViewById(R.id.iv_aspect_radio_icon);
						aspectRadioView.setTag(aspectRatioInfo);
						tvAspectRadioName.setText(aspectRatioInfo.name);
						if (playerFrameLayout.getPlayerScaleMode() == aspectRatioInfo.scaleMode) {
							mLastAspectPosition = i;//保存当前选中项的位置
							ivAspectRadioIcon.setVisibility(View.VISIBLE);
							ivAspectRadioIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
							tvAspectRadioName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
						} else {
							ivAspectRadioIcon.setVisibility(View.GONE);
							ivAspectRadioIcon.setBackground(null);
							tvAspectRadioName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
						}
						aspectRadioView.setOnClickListener(mAspectRadioClickListener);
						llMoreMenuAspectRatioRootContainer.addView(aspectRadioView, aspectRadioViewParams);
					}
				}
			}
		} else {
			Log.i(TAG, "aspect radio container is null return");
		}
	}
	
	// 显示更多菜单
	private void showMenuMore() {
		// Collapses the episode list and shows the more panel in place of the clarity panel.
		if(mMoreMenuListener != null) {
			mMoreMenuListener.hidePlayList();
		}
		mClarityView.setVisibility(GONE);
		mMoreMenuView.setVisibility(VISIBLE);
	}
	
	public void lastFocusViewFocus() {
		// Used from outside the menu to return focus to the remembered tab.
		if(mLastSelectedMenuView != null) {
			mLastSelectedMenuView.requestFocus();
		}
	}
	
	public void episodeViewKeyDown() {
        // Restarts the idle timeout for key presses reported from the episode list, in the same
        // way dispatchKeyEvent does.
        if(!mToPause) {
            if(mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }
	}
	
	/**
	 * Inflates the clarity panel once. Each call re-adds it to the cleared content area, fills it
	 * from the stored array on the isOrangePlayer path, and leaves it hidden until the clarity tab
	 * gains focus.
	 */
	public void initMenuClarity() {
		if(mClarityView == null && mInflater != null) {
			mClarityView = mInflater.inflate(R.layout.layout_clarity_menu_container, mRlMoreMenuContainer, false);
			mClarityContainer = (LinearLayout) mClarityView.findViewById(R.id.ll_clarity_container);
		}
		mRlMoreMenuContainer.addView(mClarityView);
		if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
			addOrangeClarityItem(mOrangeClarityInfos);
		} else if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
			addYoukuClarityItem(mYoukuClarityInfos);
		}
		mClarityView.setVisibility(View.GONE);
	}
	
	private void showMenuClarity() {
		// Rebuilds the clarity items only when the list or the selection changed or the panel is
		// empty, so returning focus to the tab reuses the existing views.
		Log.i(TAG, "showMenuClarity mClarityInfosHasChanged:"+mClarityInfosHasChanged);
		if(mMoreMenuListener != null) {
			mMoreMenuListener.hidePlayList();
		}
		mMoreMenuView.setVisibility(GONE);
		if(mClarityInfosHasChanged || mClarityContainer.getChildCount() == 0) {
			if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
				addOrangeClarityItem(mOrangeClarityInfos);
			} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
				addYoukuClarityItem(mYoukuClarityInfos);
			}
			if(mClarityInfosHasChanged)
				mClarityInfosHasChanged = false;
		}
		mClarityView.setVisibility(VISIBLE);
	}
	
	private void showPlayList() {  //点击选集
		Log.i(TAG, "showPlayList");
		mClarityView.setVisibility(GONE);
		mMoreMenuView.setVisibility(GONE);
		if(mMoreMenuListener != null) {
			mMoreMenuListener.showPlayList();
		}
	}
	
	/**
	 * Stores the supported definitions in reverse order, with names from PlayerDefinitionManager;
	 * for an input of [1, 2, 3] the array holds definitions 3, 2, 1. A null or empty list keeps
	 * the previous array. The change check runs before the array is replaced, so it compares
	 * against the old contents.
	 */
	public void initYoukuClarityUI(List<Integer> youkuSupportDefinitionsSupport) {
		Log.i(TAG, "initYoukuClarityUI ");
		if(youkuSupportDefinitionsSupport != null && youkuSupportDefinitionsSupport.size() > 0) {
			clarityIsChange(youkuSupportDefinitionsSupport);
			int clarityLength = youkuSupportDefinitionsSupport.size();
			mYoukuClarityInfos = new ClarityInfo[clarityLength];
			for (int j = 0; j < clarityLength; j++) {
				mYoukuClarityInfos[j] = new ClarityInfo(youkuSupportDefinitionsSupport.get(clarityLength-1-j), PlayerDefinitionManager.getInstance().getDefinitionName(youkuSupportDefinitionsSupport.get(clarityLength-1-j)));
			}
		} 
	}

	/**
	 * Creates one ClarityInfo per torrent, taking playUrl from the fsp of the torrent's first code
	 * entry, so each torrent needs at least one code. Null data or an empty torrent array keeps
	 * the previous list.
	 */
	public void initOrangeClarityUI(EpisodeFsp.EpisodeFspData episodeFspData) {
		Log.i(TAG, "initClarityUI 正片");
		AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		if(episodeFspData == null || episodeFspData.getTorrents() == null || episodeFspData.getTorrents().length <= 0)
			return;

		clarityIsChange(episodeFspData);
		int clarityLength = episodeFspData.getTorrents().length;
		Log.d(TAG, "" + clarityLength);
		mOrangeClarityInfos = new ClarityInfo[clarityLength];
		for (int j = 0; j < clarityLength; j++) {
			mOrangeClarityInfos[j] = new ClarityInfo(episodeFspData.getTorrents()[j].getCodes()[0].getFsp(), episodeFspData.getTorrents()[j].getClarity());
		}
	}

	// 小视频
	public void initOrangeClarityUI(SvideoInfo.SvideoData svideoData) {
		// Same steps as the episode overload, except that fsp is read directly from each torrent.
		Log.i(TAG, "");
		AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		if(svideoData == null || svideoData.getTorrents() == null || svideoData.getTorrents().length <= 0)
			return;

		clarityIsChange(svideoData);
		int clarityLength = svideoData.getTorrents().length;
		Log.d(TAG, "==initOrangeClarityUI 小视频清晰度列表==" + clarityLength);
		mOrangeClarityInfos = new ClarityInfo[clarityLength];
		for (int j = 0; j < clarityLength; j++) {
			mOrangeClarityInfos[j] = new ClarityInfo(svideoData.getTorrents()[j].getFsp(), svideoData.getTorrents()[j].getClarity());
		}
	}

	// 直播
	public void initOrangeClarityUI(LiveStream[] torrentsModels) {
		// Builds the list from the live streams, one entry per stream in array order, after the
		// change check against the old array.
		Log.i(TAG, "");
		AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		if(torrentsModels == null || torrentsModels.length <= 0)
			return;
		int clarityLength = torrentsModels.length;
        clarityIsChange(torrentsModels);
		mOrangeClarityInfos = new ClarityInfo[clarityLength];
		for (int j = 0; j < clarityLength; j++) {
			mOrangeClarityInfos[j] = new ClarityInfo(torrentsModels[j].getFsp(), torrentsModels[j].getClarity());
		}
	}

	/**
	 * Sets the change flag when there is no stored array, when the counts differ, or when any
	 * position fails the != test on playUrl or clarity. Otherwise it leaves the flag as it was, so
	 * an earlier true is not cleared here.
	 */
	private void clarityIsChange(SvideoInfo.SvideoData videoData) {
		ClarityInfo[] clarityInfos = mOrangeClarityInfos;
		if (clarityInfos == null) {
			mClarityInfosHasChanged = true;
		} else if (clarityInfos.length == videoData.getTorrents().length) {
			for (int i = 0, i2 = videoData.getTorrents().length; i < i2; i++) {
				if (clarityInfos[i].playUrl != videoData.getTorrents()[i].getFsp()
						|| clarityInfos[i].clarity != videoData.getTorrents()[i].getClarity()) {
					mClarityInfosHasChanged = true;
					return;
				}
			}
		} else {
			mClarityInfosHasChanged = true;
		}
	}

	/**
	 * Compares stored definition values position by position with the list in its given order; a
	 * null array or a different length also sets the flag.
	 */
	private void clarityIsChange(List<Integer> youkuSupportDefinitionsSupport) {
		ClarityInfo[] clarityInfos = mYoukuClarityInfos;
		if (clarityInfos == null) {
			mClarityInfosHasChanged = true;
		} else if (clarityInfos.length == youkuSupportDefinitionsSupport.size()) {
			for (int i = 0, i2 = youkuSupportDefinitionsSupport.size(); i < i2; i++) {
				if (clarityInfos[i].definition != youkuSupportDefinitionsSupport.get(i)) {
					mClarityInfosHasChanged = true;
					return;
				}
			}
		} else {
			mClarityInfosHasChanged = true;
		}
	}

	/**
	 * Same rule as the short-video overload, taking playUrl from the first code entry of each
	 * torrent.
	 */
	private void clarityIsChange(EpisodeFsp.EpisodeFspData episodeFspData) {
		ClarityInfo[] clarityInfos = mOrangeClarityInfos;
		if (clarityInfos == null) {
			mClarityInfosHasChanged = true;
		} else if (clarityInfos.length == episodeFspData.getTorrents().length) {
			for (int i = 0, i2 = episodeFspData.getTorrents().length; i < i2; i++) {
				if (clarityInfos[i].playUrl != episodeFspData.getTorrents()[i].getCodes()[0].getFsp()
						|| clarityInfos[i].clarity != episodeFspData.getTorrents()[i].getClarity()) {
					mClarityInfosHasChanged = true;
					return;
				}
			}
		} else {
			mClarityInfosHasChanged = true;
		}
	}

	/**
	 * Same rule applied to live streams, comparing fsp and clarity at each index.
	 */
	private void clarityIsChange(LiveStream[] liveStreams) {
		ClarityInfo[] clarityInfos = mOrangeClarityInfos;
		if (clarityInfos == null) {
			mClarityInfosHasChanged = true;
		} else if (clarityInfos.length == liveStreams.length) {
			for (int i = 0, i2 = liveStreams.length; i < i2; i++) {
				if (clarityInfos[i].playUrl != liveStreams[i].getFsp()
						|| clarityInfos[i].clarity != liveStreams[i].getClarity()) {
					mClarityInfosHasChanged = true;
					return;
				}
			}
		} else {
			mClarityInfosHasChanged = true;
		}
	}

    /**
     * Replaces all clarity items with one per non-null entry, in array order, and marks the entry
     * whose definition equals mYoukuCurrentClarity. A null or empty array keeps the existing
     * items.
     */
    private void addYoukuClarityItem(ClarityInfo[] clarityUiInfos) {
    	if(mClarityContainer == null) {
            Log.i(TAG, "Clarity container is null return");
            return;
		}
		if(clarityUiInfos == null || clarityUiInfos.length <= 0)
			return;
		mClarityContainer.removeAllViews();
        int clarityLength = clarityUiInfos.length;
        Log.i(TAG, "addClarityItem, clarityLength:"+clarityLength);
        for(int i = 0; i < clarityLength; i++) {
            ClarityInfo clarityInfo = clarityUiInfos[i];
            if(clarityInfo == null || mInflater == null)
                continue;
            RelativeLayout clarityView = (RelativeLayout) mInflater.inflate(R.layout.layout_clarity_menu_item, null);
            LinearLayout.LayoutParams clarityViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clarityViewParams.width = ResourceCache.getCachedDimension(R.dimen.dimen_270px);
            clarityViewParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_96px);
            clarityViewParams.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_24px);
            TextView tvClarityName = (TextView) clarityView.findViewById(R.id.tv_clarity_name);
            ImageView ivClarityIcon = (ImageView) clarityView.findViewById(R.id.iv_clarity_icon);
            ImageView ivClarityTag = (ImageView) clarityView.findViewById(R.id.iv_clarity_tag);
            clarityView.setTag(clarityInfo);
            tvClarityName.setText(clarityInfo.clarity);
            if(mYoukuCurrentClarity == clarityInfo.definition) {
                ivClarityIcon.setVisibility(View.VISIBLE);
                ivClarityIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
                tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
            } else {
                ivClarityIcon.setVisibility(View.GONE);
                ivClarityIcon.setBackground(null);
                tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
            }
            clarityView.setOnClickListener(mClarityOnClickListener);
            mClarityContainer.addView(clarityView, clarityViewParams);
        }
    }

    /**
     * Replaces the clarity items with one per non-null entry. On the isOrangePlayer path, for
     * accounts that pass the VIP check with mVideoType 0, entries whose ClarityUtil index is below
     * the allowed index get a pay or VIP tag. The entry matching mOrangeCurrentClarity, ignoring
     * case, is drawn as selected.
     */
    private void addOrangeClarityItem(final ClarityInfo[] ClarityInfos) {
    	if(mClarityContainer == null) {
            Log.i(TAG, "Clarity container is null return");
            return;
		} 
    	
    	if(StringUtil.isEmptyString(mOrangeCurrentClarity)) {
    		mOrangeCurrentClarity = "";
    	}

        if (ClarityInfos == null || ClarityInfos.length <= 0)
            return;
        mClarityContainer.removeAllViews();
        int clarityLength = ClarityInfos.length;
        Log.i(TAG , "addClarityItem, clarityLength:" + clarityLength);
        // Starts true and is cleared when the account has no VIP data or isNoVip reports true; off
        // the isOrangePlayer path it stays true but is not read.
        boolean isFreeUser = true;
        if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
        	UserVipData userInfo = AccountManager.getInstance().getUserVipData();
        	if (userInfo == null || userInfo.isNoVip()) {
				isFreeUser = false;
			}                    
        }

        for(int i = 0; i < clarityLength; i++) {
			ClarityInfo clarityInfo = ClarityInfos[i];
			int clarityInx = 0;
			int canPlayClarityIndex = 4;
			if("".equalsIgnoreCase("samplechannel") && (clarityInx=ClarityUtil.getClarityIndex(clarityInfo.clarity)) >= 0 && clarityInx <= 3) {
				// 该渠道不展示低清晰度
			} else if (clarityInfo != null && mInflater != null) {
				RelativeLayout clarityView = (RelativeLayout) mInflater.inflate(R.layout.layout_clarity_menu_item, null);
				ViewGroup.LayoutParams clarityViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				clarityViewParams.width = ResourceCache.getCachedDimension(R.dimen.dimen_270px);
				clarityViewParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_96px);
				((LinearLayout.LayoutParams) clarityViewParams).rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_24px);
				TextView tvClarityName = (TextView) clarityView.findViewById(R.id.tv_clarity_name);
				ImageView ivClarityIcon = (ImageView) clarityView.findViewById(R.id.iv_clarity_icon);
				ImageView ivClarityTag = (ImageView) clarityView.findViewById(R.id.iv_clarity_tag);
				if (PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
					PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
					// vip与否要展示的标签
					if (isFreeUser && playerFrameLayout.mVideoType == 0) {
                        // The allowed index is floored at 4: an mAccountCanPlayClarityIndex of 2
                        // becomes 4, so items with ClarityUtil index 0 to 3 get a tag.
                        canPlayClarityIndex = playerFrameLayout.mAccountCanPlayClarityIndex;
                        if (canPlayClarityIndex<4)
                            canPlayClarityIndex = 4;
						if ((clarityInx=ClarityUtil.getClarityIndex(clarityInfo.clarity)) < canPlayClarityIndex) {
							Log.e(TAG, "" + mPlayerLayout.get().mVipType + "==Mtype:" + mPlayerLayout.get().Mtype);
                            ViewGroup.LayoutParams clarityViewParams1 = ivClarityTag.getLayoutParams();
                            // The tag depends on content: a pay tag sized dimen_71px by dimen_40px
                            // when MediaConstant.isVod accepts mVipType, otherwise a children or
                            // movie VIP tag sized dimen_112px by dimen_40px, chosen by Mtype.
                            if(MediaConstant.isVod(mPlayerLayout.get().mVipType)) {
                                clarityViewParams1.width = ResourceCache.getCachedDimension(R.dimen.dimen_71px);
                                clarityViewParams1.height = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
								ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
                            } else {
								if (HomeConstant.isChildrenMtype(mPlayerLayout.get().Mtype)) {
									clarityViewParams1.width = ResourceCache.getCachedDimension(R.dimen.dimen_112px);
									clarityViewParams1.height = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
									ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_child_vip));
								} else {
									clarityViewParams1.width = ResourceCache.getCachedDimension(R.dimen.dimen_112px);
									clarityViewParams1.height = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
									ivClarityTag.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_movie_vip));
								}
							}
							ivClarityTag.setLayoutParams(clarityViewParams1);
						}
					}
				}
				clarityView.setTag(clarityInfo);
				tvClarityName.setText(clarityInfo.clarity);
				if (mOrangeCurrentClarity.equalsIgnoreCase(clarityInfo.clarity)) {
					ivClarityIcon.setVisibility(View.VISIBLE);
					ivClarityIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
					tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
				} else {
					ivClarityIcon.setVisibility(View.GONE);
					ivClarityIcon.setBackground(null);
					tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
				}
				clarityView.setOnClickListener(mClarityOnClickListener);
				mClarityContainer.addView(clarityView, clarityViewParams);
			}
		}
	}

	/**
	 * Applies the clarity carried in the clicked item's tag. Choosing the current clarity only
	 * re-sends it to the player and returns without reporting or hiding. After any other choice
	 * the menu hides and the list is marked changed, so the next opening redraws the selection
	 * mark.
	 */
	private OnClickListener mClarityOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Log.i(TAG, "mClarityOnClickListener");
			if(mPlayerLayout == null)
				return;
			// Sets the report menu id before any branch; sendMenuReport runs only on paths that
			// reach the end of the method.
			ReportData.getInstance().setMenuId("88");
			final ClarityInfo clarityInfo = (ClarityInfo) v.getTag();
			if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
				PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
				if (mOrangeCurrentClarity.equals(clarityInfo.clarity)) {
					Log.i(TAG, "ClarityOnClickListener, is play this clarity now");
					playerFrameLayout.setCurrentClarity(mOrangeCurrentClarity);
					return;
				}
				UserVipData userInfo = AccountManager.getInstance().getUserVipData();
				Log.d(TAG, "player menu click mUserInfo:" + userInfo);
				// Here the flag is true only when VIP data exists and isNoVip is false, the same
				// condition that adds tags in addOrangeClarityItem.
				boolean isFreeUser = userInfo != null && !userInfo.isNoVip();
				if (isFreeUser && playerFrameLayout.mVideoType == 0) {
                    boolean isPlayVideo = false;
					Log.d(TAG, "player menu click Mtype:" + playerFrameLayout.Mtype + ", mVipType:" + playerFrameLayout.mVipType + ", canWatch:" + playerFrameLayout.canWatch);
					// isPlayVideo decides whether the clarity limit applies. For vip types
					// accepted by MediaConstant.isVod it follows !canWatch; otherwise it is true
					// when there is no pay level or the pay level does not contain this Mtype.
					if(MediaConstant.isVod(playerFrameLayout.mVipType)) {
						isPlayVideo = !playerFrameLayout.canWatch;
					} else {
						PayLevelBean bean = AccountManager.getInstance().getPayLevel();
						Log.d(TAG, "player menu click PayLevelBean:" + bean);
						if(bean == null || !bean.containsType(playerFrameLayout.Mtype)) {
                            isPlayVideo = true;
                        }
					}
                    if (isPlayVideo) {
						int clarityInx = ClarityUtil.getClarityIndex(clarityInfo.clarity);
						int canPlayClarityIndex = playerFrameLayout.mAccountCanPlayClarityIndex;
						Log.d(TAG, "player menu click clarityInx:" + clarityInx + ", canPlayClarityIndex:" + canPlayClarityIndex);
						// A clarity whose index is below the account's allowed index is not
						// switched. The player status listener is asked through
						// playerWantHighClarity instead, and the menu stays open.
						if (clarityInx < canPlayClarityIndex) {
							if(playerFrameLayout.mPlayerStatusListener != null && playerFrameLayout.mPlayerStatusListener.get() != null)
								playerFrameLayout.mPlayerStatusListener.get().playerWantHighClarity(playerFrameLayout.mMediaId);
							return;
						}
					}
				}
				ClarityUtil.getClarityIndex(clarityInfo.clarity);
				playerFrameLayout.setPlayBreakReason("3");
				String playUrl = clarityInfo.playUrl;
				Log.i(TAG, "change clarity, PlayUrl:" + playUrl);
				ReportData.getInstance().setMenuValue(clarityInfo.clarity);
				// An empty playUrl skips the switch, but the report is still sent and the menu
				// still hides below.
				if (!StringUtil.isEmptyString(playUrl)) {
					setOrangeCurrentClarity(clarityInfo.clarity);
					playerFrameLayout.setCurrentClarity(mOrangeCurrentClarity);
					playerFrameLayout.changeClarityPlay(playUrl, mOrangeCurrentClarity, true);
				}
			} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
				YoukuPlayerFrameLayout youkuPlayerFrameLayout = (YoukuPlayerFrameLayout) mPlayerLayout.get();
				// The isYoukuPlayer path stores the new definition on the layout before asking it
				// to switch.
				if (mYoukuCurrentClarity == clarityInfo.definition) {
					Log.i(TAG, "ClarityOnClickListener, is play this clarity now");
					youkuPlayerFrameLayout.setYoukuCurrentClarity(mYoukuCurrentClarity);
					return;
				}
				youkuPlayerFrameLayout.setYoukuCurrentClarity(clarityInfo.definition);
				youkuPlayerFrameLayout.changeYoukuClarity(clarityInfo.definition);
			}
			ReportUtil.sendMenuReport();
			hideMoreMenuView();
			// Forces showMenuClarity to rebuild the items so the selection mark moves to the new
			// choice.
			mClarityInfosHasChanged = true;
		}
	};

	/**
	 * Applies the looping flag from the clicked ModeInfo on the isOrangePlayer path; clicking the
	 * mode that is already active returns before the report is sent. On the isYoukuPlayer path
	 * only the report is sent.
	 */
	private OnClickListener mPlayModeOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ReportData.getInstance().setMenuId("86");
			if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
		        PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
		        if(playerFrameLayout == null)
		        	return;
		        ModeInfo modeInfo = (ModeInfo) v.getTag();
		        if(playerFrameLayout.getPlayerLoopingMode() == modeInfo.looping) {
		        	return;
		        }
		        // The report value is picked from the looping flag before setOrangeMode applies
		        // it.
		        ReportData.getInstance().setMenuValue(modeInfo.looping ? "2"  : "1");
		        if(modeInfo != null) {
		        	setOrangeMode(modeInfo.looping);
				}
			} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {

			}
			ReportUtil.sendMenuReport();
		}
	};

	/**
	 * Sends the menu report on every click, then changes the scale mode only when the tagged entry
	 * differs from the player's current mode.
	 */
	public View.OnClickListener mAspectRadioClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
			if(playerFrameLayout == null)
				return;
			ReportData.getInstance().setMenuId("87");
			ReportUtil.sendMenuReport();
			AspectRatioInfo aspectRatioInfo = (AspectRatioInfo) v.getTag();
			if(aspectRatioInfo != null) {
				if(playerFrameLayout.getPlayerScaleMode() != aspectRatioInfo.scaleMode) {
					setAspectRadioMode(aspectRatioInfo.scaleMode);
				}
			}
		}
	};
	
	private OnClickListener mCollectOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setCollected();
		}
	};
	
	/**
	 * Static with a weak reference so a pending delayed message does not keep the view alive; if
	 * the view has been collected, the message is dropped.
	 */
	public static class NoOpHandler extends Handler {
		private WeakReference<MoreMenuView> viewRef;
		
		public NoOpHandler(MoreMenuView moreMenuView) {
			viewRef = new WeakReference<MoreMenuView>(moreMenuView);
		}

		@Override
		public void handleMessage(Message msg) {
			MoreMenuView moreMenuView = viewRef.get();
			if(moreMenuView == null)
				return;
			// After hiding, tells the listener through onMoreMenuFunClick and collapses the
			// episode list.
			if(msg.what == MSG_NO_OP) {
				Log.i(TAG, "more view 5s no op hide");
				moreMenuView.hideMoreMenuView();
                if(moreMenuView.mMoreMenuListener!=null) {
                    moreMenuView.mMoreMenuListener.onMoreMenuFunClick();
					moreMenuView.mMoreMenuListener.hidePlayList();// 收起选集
                }

			}
		}
	}
	
	// 刷新模式
	public void refreshOrangePlayModeUI() {
		// Marks whichever ModeInfo matches the player's looping mode and unmarks the other;
		// returns without change on the isYoukuPlayer path. It depends on initMenuMore having
		// built the ModeInfo tags and item views.
		Log.i(TAG, "refreshPlayModeUI");
		if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {  // 优酷
			return;
		}
		PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		if(playerFrameLayout.getPlayerLoopingMode() == mModeOrderInfo.looping) {  // 顺播
			ivMorePlayModeOrder.setVisibility(VISIBLE);
			ivMorePlayModeOrder.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
			tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
			ivMorePlayModeLoop.setVisibility(GONE);
			ivMorePlayModeLoop.setBackground(null);
			tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
		} else if(playerFrameLayout.getPlayerLoopingMode() == mModeLoopInfo.looping) {  // 循环播放
			ivMorePlayModeLoop.setVisibility(VISIBLE);
			ivMorePlayModeLoop.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
			tvMorePlayModeLoop.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
			ivMorePlayModeOrder.setVisibility(GONE);
			ivMorePlayModeOrder.setBackground(null);
			tvMorePlayModeOrder.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
		}
	}
	
	/**
	 * Shows a toast naming the new mode, applies it to the player and redraws both items; a value
	 * equal to the current mode is ignored.
	 */
	private void setOrangeMode(boolean looping) { // 设置播放模式
		PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		boolean oldLoopingMode = playerFrameLayout.getPlayerLoopingMode();
		if(looping != oldLoopingMode) {
			if(looping)
				GlobalApplication.getInstance().showToastRes(R.string.player_menu_mode_single_toast);  // 弹窗
			else
				GlobalApplication.getInstance().showToastRes(R.string.player_menu_mode_order_toast);
			playerFrameLayout.setPlayerLoopingMode(looping);
			refreshOrangePlayModeUI();
		}
	}
	
	/**
	 * Applies the scale mode and redraws the selection only when it differs from the player's
	 * current mode.
	 */
	private void setAspectRadioMode(int ratioMode) { // 设置宽高比模式
		AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		int oldRatioMode = playerFrameLayout.getPlayerScaleMode();
		if(ratioMode != oldRatioMode) {
			Log.i(TAG, "setRatioMode, ratioMode:"+ratioMode);
			playerFrameLayout.setPlayerScaleMode(ratioMode);
			refreshAspectRadioUI();
		}
	}
	
	/**
	 * Finds the first entry whose scaleMode equals the player's, then moves the selected styling
	 * from child mLastAspectPosition to that child and records the new index. If the index has not
	 * moved, nothing is redrawn. For example, if the player now uses entry 2's mode and entry 0
	 * was selected, child 2 gains the icon and child 0 loses it.
	 */
	public void refreshAspectRadioUI() {
		Log.i(TAG, "refreshAspectRadioUI,mLastAspectPosition:"+mLastAspectPosition);
		if(llMoreMenuAspectRatioRootContainer == null)
			return;
		int radioMode = -1;
		int currentIndex = -1;
		AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		radioMode = playerFrameLayout.getPlayerScaleMode();
		// Entry i matches child i because initAspectRadio adds the children in list order.
		for(int i = 0; i < mAspectRatioInfos.size(); i++) {
			if(radioMode == mAspectRatioInfos.get(i).scaleMode) {
				currentIndex = i;
				break;
			}
		}
		
		 if(mLastAspectPosition != currentIndex) { 
				View currentAspectRadioStatusView = llMoreMenuAspectRatioRootContainer.getChildAt(currentIndex);
				TextView tvAspectRadioName = (TextView) currentAspectRadioStatusView.findViewById(R.id.tv_aspect_radio_name);
				ImageView ivAspectRadioIcon = (ImageView) currentAspectRadioStatusView.findViewById(R.id.iv_aspect_radio_icon);
				ivAspectRadioIcon.setVisibility(View.VISIBLE);
				ivAspectRadioIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
				tvAspectRadioName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
				currentAspectRadioStatusView.setOnClickListener(mAspectRadioClickListener);
	
				View lastAspectRadioStatusView = llMoreMenuAspectRatioRootContainer.getChildAt(mLastAspectPosition);
				TextView tvLastAspectRadioName = (TextView) lastAspectRadioStatusView.findViewById(R.id.tv_aspect_radio_name);
				ImageView ivLastAspectRadioIcon = (ImageView) lastAspectRadioStatusView.findViewById(R.id.iv_aspect_radio_icon);
				ivLastAspectRadioIcon.setVisibility(View.GONE);
				ivLastAspectRadioIcon.setBackground(null);
				tvLastAspectRadioName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
				lastAspectRadioStatusView.setOnClickListener(mAspectRadioClickListener);
				mLastAspectPosition = currentIndex;
		 } 
	}
	
	/**
	 * Runs through GlobalApplication.postTask, so the changes land after this call returns.
	 * Chooses which more-panel groups appear for the current media: play mode only for media that
	 * is not long and whose Mtype is not play-mode hidden, and favorites only for long media, with
	 * a left margin that separates the next group.
	 */
	public void refreshVideoType() {
		GlobalApplication.getInstance().postTask(new Runnable() {
			
			@Override
			public void run() {
				boolean longVideoFavHasShow = false;
				if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
					PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
					if(playerFrameLayout == null)
						return;
					if(llMoreMenuPlayModeRootContainer == null)
						return;
					Log.i(TAG, "layout.Mtype:"+playerFrameLayout.Mtype +", layout.mVideoType:"+playerFrameLayout.mVideoType +"=="+playerFrameLayout.isCurrentLongMedia());
					if(!HomeConstant.isChildrenMtype(playerFrameLayout.Mtype) && playerFrameLayout.mVideoType != 2) {
						llMoreMenuPlayModeRootContainer.setVisibility(VISIBLE);
					} else {
						llMoreMenuPlayModeRootContainer.setVisibility(VISIBLE);
					}
					// This line decides the final play-mode visibility, whatever the branch above
					// chose.
					llMoreMenuPlayModeRootContainer.setVisibility(playerFrameLayout.isCurrentLongMedia() || MediaConstant.isPlayModeHiddenType(playerFrameLayout.Mtype) ? GONE : VISIBLE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMoreMenuPlayModeRootContainer.getLayoutParams();
					if(playerFrameLayout.isCurrentLongMedia()) {  // 如果是长视频, 则显示收藏功能
						llMoreMenuCollectRootContainer.setVisibility(View.VISIBLE);
						longVideoFavHasShow = true;
						layoutParams.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
						llMoreMenuCollectContainer.setOnClickListener(mCollectOnClickListener);
					} else {
						llMoreMenuCollectRootContainer.setVisibility(GONE);  // 不是长视频不显示
						layoutParams.leftMargin = 0;
					}
					llMoreMenuPlayModeRootContainer.setLayoutParams(layoutParams);
					if (longVideoFavHasShow == false) {
						Log.i(TAG, "Fav isnt Show");
						llMoreMenuCollectRootContainer.setVisibility(GONE);  // 不是长视频不显示
					}
				} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {  // 如果是优酷, 只有收藏功能和宽高比
					// On the isYoukuPlayer path the play-mode group is always hidden, and the
					// margin goes on the aspect ratio group instead.
					YoukuPlayerFrameLayout playerFrameLayout = (YoukuPlayerFrameLayout) mPlayerLayout.get();
					if(playerFrameLayout == null)
						return;
					llMoreMenuPlayModeRootContainer.setVisibility(GONE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMoreMenuAspectRatioRootRoot.getLayoutParams();
					if(!playerFrameLayout.isCurrentLongMedia()) {  // 短视频 只展示宽高比
						llMoreMenuCollectRootContainer.setVisibility(GONE);
						layoutParams.leftMargin = 0;
					} else {
						llMoreMenuCollectRootContainer.setVisibility(View.VISIBLE);
						layoutParams.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_36px);  // 宽高比分开
					}
					llMoreMenuAspectRatioRootRoot.setLayoutParams(layoutParams);
				}
			}
		});
	}
	
	public void refreshEpisodeShowStatus() {  // 刷新选集的显示
		// Reapplies the episodes-tab rule from initMoreMenu to the layout's current media and
		// mIsSingle.
		AbsPlayerFrameLayout absPlayerFrameLayout = mPlayerLayout.get();
		if(absPlayerFrameLayout.isCurrentLongMedia() && !absPlayerFrameLayout.mIsSingle) {  // 长视频并且不是单集才显示选集
			mTvMenuPlayList.setVisibility(VISIBLE);
		} else {
			mTvMenuPlayList.setVisibility(GONE);
		}
	}
	
	// 设置收藏
	private void setCollected() {
		// Toggles the favorite for the layout's mEpisodesPageInfo data: it removes the favorite
		// when hasCollected is true and adds it otherwise, then shows the matching toast, flips
		// the flag and redraws the item. Nothing changes without page info or data. The decision
		// reads the cached flag, so it reflects the last refreshCollectedStatus or toggle.
		if(mPlayerLayout.get() == null)
			return;
		if(mPlayerLayout.get().mEpisodesPageInfo == null) {
			Log.i(TAG, "setFav, episodeInfo is null");
			return;
		}
		EpisodesPageInfo.EpisodeData episodeData = mPlayerLayout.get().mEpisodesPageInfo.getData();  // episodeData保存了收藏的信息
		if(episodeData == null) {
			Log.i(TAG, "setFav, episodeInfo is null" );
			return;
		}
		if(hasCollected) {
			HandleDbManager.getInstance().removeFavorite(episodeData.getMedia_id(), episodeData.getLongVideoSource());
		} else {
			HandleDbManager.getInstance().addFavorite(-1, episodeData.getMedia_id(), episodeData.getName(), episodeData.getMtype(),
					episodeData.getStill(), episodeData.getPoster(), episodeData.getLongVideoSource(),
					"", episodeData.isIs_end());
		}
		if(hasCollected)
			GlobalApplication.getInstance().showToastRes(R.string.app_un_cancel_collected);
        else
            GlobalApplication.getInstance().showToastRes(R.string.has_favorited);
		// Flipped only after the database call and the toast, which both read the old value.
		hasCollected = !hasCollected;
		Log.i(TAG, "" + hasCollected);
		String collectString = hasCollected ? getResources().getString(R.string.player_menu_fav_done) : getResources().getString(R.string.player_menu_fav_set);
		tvMoreMenuCollect.setText(collectString);
		setCollectedIconAndTextColor(hasCollected);
	}
	
	// 刷新收藏状态
	public void refreshCollectedStatus() { // 查看库是否保存了该节目
		// Reads the favorite state from HandleDbManager by mMediaId, using a fixed source string
		// for each player type, and redraws the favorite item. It returns early until initMenuMore
		// has created the text view.
		Log.i(TAG, "refreshCollectedStatus");
		if(mPlayerLayout.get() == null)
			return;
		if(tvMoreMenuCollect == null)
			return;
		if(PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
			PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
			hasCollected = HandleDbManager.getInstance().isFavorite(playerFrameLayout.mMediaId, "obrilor");  // 查看数据库是否保存
		} else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
			YoukuPlayerFrameLayout playerFrameLayout = (YoukuPlayerFrameLayout) mPlayerLayout.get();
			hasCollected = HandleDbManager.getInstance().isFavorite(playerFrameLayout.mMediaId, "17172");
		}
		Log.i(TAG, "mediaId:"+mPlayerLayout.get().mMediaId +", hasCollected:"+hasCollected);
		String collectString = hasCollected ? getResources().getString(R.string.player_menu_fav_done) : getResources().getString(R.string.player_menu_fav_set);
		tvMoreMenuCollect.setText(collectString);
		setCollectedIconAndTextColor(hasCollected);
	}

	/**
	 * Shared by setCollected and refreshCollectedStatus so the icon and the text colour always
	 * follow the same flag.
	 */
	private void setCollectedIconAndTextColor(boolean hasCollected) {
		ivMoreMenuCollect.setBackgroundResource(hasCollected ? R.drawable.player_controller_collected_icon_selector : R.drawable.player_controller_uncollected_icon_selector);
		tvMoreMenuCollect.setTextColor(hasCollected ? getResources().getColorStateList(R.color.more_menu_item_selected_color) : getResources().getColorStateList(R.color.more_menu_item_unselected_color));
	}

	/**
	 * Switches clarity when the window size changes. Leaving full screen, if the current clarity's
	 * ClarityUtil index is at or below getSupportClarityInWindow, it is saved in
	 * mOrangeWantClarity and the first item whose index is above that limit is played; with a
	 * limit of 2 and a current index of 1, the first item with index 3 or more is chosen.
	 * Returning to full screen plays the saved clarity if it differs from the current one. URLs
	 * come from the item tags, so the panel must already be filled.
	 */
	public void changeOrangeScreenMode(boolean isFullScreen) {
		PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
		if(playerFrameLayout == null)
			return;
		if(isFullScreen) {  // 小窗口到全屏, 恢复想要的清晰度
			if(!TextUtils.isEmpty(mOrangeWantClarity) && !mOrangeWantClarity.equals(mOrangeCurrentClarity)) {
				mOrangeCurrentClarity = mOrangeWantClarity;
				// Cleared before the lookup, so a failed lookup is not retried on the next
				// full-screen change.
				mOrangeWantClarity = "";
				String playUrl = "";
				// mOrangeCurrentClarity has already been switched at this point, even if no item
				// matches and nothing gets played.
				for(int i = 0; i < mClarityContainer.getChildCount(); i++) {
					ClarityInfo clarityInfo = (ClarityInfo) mClarityContainer.getChildAt(i).getTag();
					if(mOrangeCurrentClarity.equals(clarityInfo.clarity)) {
						playUrl = clarityInfo.playUrl;
						break;
					}
				}
				Log.i(TAG, "changeScreenMode isFullScreen change clarity, PlayUrl:" + playUrl);
				if (!StringUtil.isEmptyString(playUrl)) {
					playerFrameLayout.changeClarityPlay(playUrl, mOrangeCurrentClarity, false);
					refreshClarityLayout();
				}
			}
		} else {  // 全屏到小窗口
			int maxClarityInWindow = playerFrameLayout.getSupportClarityInWindow(); // 小窗口支持的清晰度
			if(ClarityUtil.getClarityIndex(mOrangeCurrentClarity) <= maxClarityInWindow) {  // 当前清晰度小窗口不支持, 则重新播放
				mOrangeWantClarity = mOrangeCurrentClarity;
				String playUrl = "";
				for(int i = 0; i < mClarityContainer.getChildCount(); i++) {  // 选择第一个小窗口支持的清晰度
					ClarityInfo clarityInfo = (ClarityInfo) mClarityContainer.getChildAt(i).getTag();
					if(ClarityUtil.getClarityIndex(clarityInfo.clarity) > maxClarityInWindow) {
						mOrangeCurrentClarity = clarityInfo.clarity;
						playUrl = clarityInfo.playUrl;
						break;
					}
				}
				Log.i(TAG, "changeScreenMode isWindowScreen change clarity, PlayUrl:" + playUrl);
				if (!StringUtil.isEmptyString(playUrl)) {
					playerFrameLayout.changeClarityPlay(playUrl, mOrangeCurrentClarity, false);
					refreshClarityLayout();
				}
			}
		}
	}

	/**
	 * Redraws the selection mark on the existing clarity items from mOrangeCurrentClarity without
	 * rebuilding them.
	 */
	private void refreshClarityLayout() {
		if(mClarityContainer == null)
			return;
		for(int i = 0; i < mClarityContainer.getChildCount(); i++) {
			View clarityView = mClarityContainer.getChildAt(i);
			ClarityInfo clarityInfo = (ClarityInfo) clarityView.getTag();
			TextView tvClarityName = (TextView) clarityView.findViewById(R.id.tv_clarity_name);
			ImageView ivClarityIcon = (ImageView) clarityView.findViewById(R.id.iv_clarity_icon);
			tvClarityName.setText(clarityInfo.clarity);
			if(mOrangeCurrentClarity.equalsIgnoreCase(clarityInfo.clarity)) {
				ivClarityIcon.setVisibility(View.VISIBLE);
				ivClarityIcon.setBackgroundResource(R.drawable.player_more_menu_item_icon_selector);
				tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_selected_color));
			} else {
				ivClarityIcon.setVisibility(View.GONE);
				ivClarityIcon.setBackground(null);
				tvClarityName.setTextColor(getResources().getColorStateList(R.color.more_menu_item_unselected_color));
			}
			clarityView.setOnClickListener(mClarityOnClickListener);
		}
	}
	
	/**
	 * One clarity item. The isOrangePlayer path fills playUrl and clarity, the isYoukuPlayer path
	 * fills definition and clarity, and the unused field keeps its default of null or 0.
	 */
	public static class ClarityInfo {
		public String playUrl;
		public String clarity;
		public int definition;
		
		public ClarityInfo(String playUrl, String clarity) {
			this.playUrl = playUrl;
			this.clarity = clarity;
		}
		
		public ClarityInfo(int definition, String clarity) {
			this.definition = definition;
			this.clarity = clarity;
		}
	}
	
	/**
	 * Aspect entry whose scaleMode is compared with the player's scale mode and passed to
	 * setPlayerScaleMode.
	 */
	public static class AspectRatioInfo {
		public String name;
		public int scaleMode;
		
		public AspectRatioInfo(String name, int scaleMode) {
			this.name = name;
			this.scaleMode = scaleMode;
		}
	}
	
	/**
	 * Play-mode entry whose looping value is passed to setPlayerLoopingMode.
	 */
	public static class ModeInfo {
		public String title;
		public boolean looping;
		
		public ModeInfo(String title, boolean looping) {
			this.title = title;
			this.looping = looping;
		}
	}
}
