/*
 * Shows one anchor's detail page: a header with the anchor's info, a follow toggle, and two video
 * tabs that share one RecyclerView. The new-video tab is a vertical list with a windowed player
 * laid over the focused item; the all-video tab is a 4-column grid. Switching tabs swaps the
 * layout manager, adapter, decoration, padding and scroll listener. Delayed actions (play,
 * favorite refresh, player repositioning, favorite toggle) go through one Handler and are
 * debounced by message code. Paged JSON results return through AnchorDataHandler, which routes
 * them by the mode set before each load. Player callbacks keep playingIndex in step with list
 * focus and trigger further paging.
 */
package tv.fun.orange.ui.special;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.ImageLoadScrollListener;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.FavoriteDao;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.home.enjoy.EnjoyStatusListener;
import tv.fun.orange.ui.special.anchor.AnchorTypedAdapter;
import tv.fun.orange.ui.special.anchor.AnchorScrollLayoutManager;
import tv.fun.orange.ui.special.anchor.AlphaRecyclerView;
import tv.fun.orange.ui.special.anchor.AnchorNewVideoAdapter;
import tv.fun.orange.ui.special.anchor.AnchorFocusLayoutManager;
import tv.fun.orange.ui.special.anchor.AnchorEnjoyHolder;
import tv.fun.orange.utils.ApiUrls;

public class AnchorPlayerActivity extends BaseUMActivity implements
    View.OnClickListener, View.OnFocusChangeListener,
    TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener,
    AbsPlayerFrameLayout.PlayerStatusListener, AnchorNewVideoAdapter.PlayerControlDispatch {

	/**
	 * Intent extra key for the anchor id; onCreate and onNewIntent read it.
	 */
	public static final String INTENT_ANCHOR_ID = "anchor_id";

	/**
	 * Selects both the endpoint in loadAnchorVideos and the result path in AnchorDataHandler; only
	 * the values are compared.
	 */
	public static int MODE_NEW = 0;
	public static int MODE_ALL = 1;

	private TextView anchorName;
	private TextView funCountText;
	private TextView videoCountText;
	private TextView describeText;
	private View divideLine;

	private TextView newVideoButton;
	private TextView allVideoButton;

	private RelativeLayout focusAnchorButton;
	private ImageView subscribeButton;

	private AlphaRecyclerView videoRecycler;
	private AnchorNewVideoAdapter newVideoAdapter;
    private AnchorTypedAdapter allVideoAdapter;
    private AnchorScrollLayoutManager allVideoLayoutManager;
    private AnchorFocusLayoutManager newVideoLayoutManager;
	private RecyclerView.ItemDecoration itemDecoration;
	private PlayerFrameLayout playerLayout;

	private LinearLayout infoContainer;
	private ImageView anchorHeadIcon;
	private TextView focusHintText;

	private JsonLoader jsonLoader;
	private JsonLoader relatedLoader;
	/**
	 * Server-reported total count from the latest result of either mode. Paging compares it with
	 * the list sizes to decide whether another page exists.
	 */
	private int totalNum = 0;

	private String anchorId;
	private boolean isFavorite = false;
	private String iconUrl;

	/**
	 * 1-based page number for the new-video URL. loadMoreNewVideos recomputes it from the list
	 * size, and the value 1 marks the first page, which gets initial focus and playback.
	 */
	private int newVideoPage = 1;
	/**
	 * Handed to the new-video adapter via setVideos and only changed in place (addAll/clear), so
	 * the adapter sees each change after a notify.
	 */
	private List<MediaExtend> newVideoList = new ArrayList<>();

	private int allVideoPage = 1;
	private List<MediaExtend> allVideoList = new ArrayList<>();
	/**
	 * Filled by the related-anchor loader with up to 4 entries, and spliced into allVideoList when
	 * the first all-video page arrives.
	 */
	private List<MediaExtend> relatedList = new ArrayList<>();

	/**
	 * Array snapshot of newVideoList that startToPlay passes to the player; appendNewVideoData
	 * rebuilds it on every append.
	 */
	private SpecialMediaData mediaData;

	private View emptyView;
	private TextView emptyTitle;
	private TextView reloadButton;

	/**
	 * Report key of the form "anchor_<id>", e.g. id "42" gives "anchor_42".
	 */
	private String statsKey = "";
	private View recyclerTail;

	/**
	 * Created on the UI thread, so every action runs there. Each sender removes a pending message
	 * with the same code before sending, so only the last request within the delay runs. Unknown
	 * codes return false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean ret = true;
			switch (msg.what) {
				case MSG_WHAT_PLAY:
					playFocusedVideo();
					break;
				case MSG_WHAT_GIVE_LIKE_FOCUS:
					refreshFavoriteState(true);
					break;
				case MSG_WHAT_FLOAT_VIEW:
					updateFloatingPlayerPosition();
					break;
				case MSG_WHAT_FAVORITE:
					toggleFavorite();
					break;
				default:
					ret = false;
					break;
			}
			return ret;
		}
	});

	/**
	 * Message codes only need to be distinct from each other.
	 */
	private static final int MSG_WHAT_PLAY = 0X0000;
	private static final int MSG_WHAT_GIVE_LIKE_FOCUS = 0X0002;
	private static final int MSG_WHAT_FLOAT_VIEW = 0X0003;
	private static final int MSG_WHAT_FAVORITE = 0X0004;

	/**
	 * Skips the playback request on the first onResume after onCreate or onNewIntent, because the
	 * load path schedules its own playback.
	 */
	private boolean firstLoad = true;
	private boolean showingNewVideos = true;
	/**
	 * The header text is filled only while this is true; it goes false after the first result and
	 * resetPageState sets it back.
	 */
	private boolean anchorInfoPending = true;
	private AnchorDataHandler dataHandler;
	/**
	 * Last loading state reported by AnchorDataHandler; it is stored before the result is handled
	 * because handleNewVideoResult reads it.
	 */
	private LoadingBar.LoadingState loadingState;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAnchorHasUpdate(FavoriteChangeEvent event) {
		// Only reacts while the follow button holds focus. It waits 100 ms, then re-reads the
		// database and shows a toast for the new state; changes that arrive while the button is
		// unfocused do not update the header here.
		if (focusAnchorButton.hasFocus()) {
			if (handler.hasMessages(MSG_WHAT_GIVE_LIKE_FOCUS)) {
				handler.removeMessages(MSG_WHAT_GIVE_LIKE_FOCUS);
			}
			handler.sendEmptyMessageDelayed(MSG_WHAT_GIVE_LIKE_FOCUS, 100);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume only clears the flag. Later resumes, for example on returning from
		// another screen, restart playback of the focused item 500 ms later.
		if (firstLoad) {
			firstLoad = false;
		} else {
			schedulePlayback();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The window background and anchorId are set before super.onCreate. The views are
		// initialised before refreshFavoriteState and the loads, because both write to views.
		// Related anchors are requested before the first video page, so relatedList can be filled
		// by the time the all tab loads.
		super.getWindow().setBackgroundDrawableResource(R.drawable.anchor_detail_back);
		anchorId = getIntent().getStringExtra(INTENT_ANCHOR_ID);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_anchor_detail);
		initViews();
		refreshFavoriteState(false);
		loadRelatedAnchors();
		loadAnchorVideos(MODE_NEW);

		ReportData.getInstance().setPageType("2");
		ReportData.getInstance().setPageTitle("主播详情");
		// The report page key and page id are both derived from the anchor id.
		statsKey = new StringBuffer("anchor").append("_").append(anchorId).toString();
		ReportData.getInstance().setPageKey(statsKey);
		ReportData.getInstance().setPageId(statsKey);

		ReportManager.getInstance().startSession();
		ReportUtil.reportOperatorPage("funorange-anchorpage");
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
	protected void onNewIntent(Intent intent){
		// Set so that the onResume following this intent does not schedule a second playback.
		firstLoad = true;
		super.onNewIntent(intent);
		stopToPlay();
		String newId = intent.getStringExtra(INTENT_ANCHOR_ID);
		// If the same id arrives again, only playback resumes. A different or empty id cancels the
		// running video load, resets every list and flag and reloads; an empty id ends on the
		// error view through loadAnchorVideos.
		if (!TextUtils.isEmpty(newId) && newId.equals(anchorId)) {
			schedulePlayback();
		} else {
		    // Cleared before the data swap, so the new anchor's list starts at the top.
		    newVideoLayoutManager.resetFocusedPosition();
			anchorId = newId;
			statsKey = new StringBuffer("anchor").append("_").append(anchorId).toString();
			ReportData.getInstance().setPageKey(statsKey);
			ReportData.getInstance().setPageId(statsKey);
			if (jsonLoader != null && jsonLoader.isRunning()) {
				jsonLoader.cancel();
			}
			// resetPageState removes the scroll listeners, decoration and padding, and
			// setupNewVideoList puts them back, so the order matters.
			resetPageState();
			LoadingBar.getInstance().show(this);
			refreshFavoriteState(false);
			setupNewVideoList();
			loadAnchorVideos(MODE_NEW);
			loadRelatedAnchors();
		}
	}

	/**
	 * In this state the button under the message reads "exit", and its click (R.id.reload) calls
	 * finish().
	 */
	private void showLoadError() {
		LoadingBar.getInstance().hide();
		emptyView.setVisibility(View.VISIBLE);
		emptyTitle.setText("主播数据获取异常，请检查网络状况");
		reloadButton.setText("退出");
	}

	@SuppressLint("NewApi")
	private void initViews() {
		anchorHeadIcon = findViewById(R.id.anchor_head_icon);
		anchorName = findViewById(R.id.anchor_name);
		funCountText = findViewById(R.id.text_num_of_fun);
		videoCountText = findViewById(R.id.text_num_of_video);
		newVideoButton = findViewById(R.id.anchor_new_video_btn);
		newVideoButton.setOnFocusChangeListener(this);

		allVideoButton = findViewById(R.id.anchor_all_video_btn);
		allVideoButton.setOnFocusChangeListener(this);

		focusAnchorButton = findViewById(R.id.focus_anchor_btn);
		focusAnchorButton.setOnClickListener(this);

		subscribeButton = findViewById(R.id.subscribe_btn);
		focusHintText = findViewById(R.id.anchor_focus_hint);

		videoRecycler = findViewById(R.id.base_recycler);
		videoRecycler.setTopEdge(getResources().getDimensionPixelOffset(R.dimen.dimen_280px));
		// When focus leaves the list upward, it goes to the button of the visible tab rather than
		// to whatever view lies above geometrically. Other directions return null.
		videoRecycler.setOnFocusLostListener(new TvFocusListener
            .OnFocusLostListener() {
            View v;

            @Override
            public View onFocusLost(int direction) {
                if (direction == View.FOCUS_UP) {
                    v = showingNewVideos ? newVideoButton : allVideoButton;
                    return v;
                }
                return null;
            }
        });

		recyclerTail = findViewById(R.id.anchor_recycler_tail);
		describeText = findViewById(R.id.text_anchor_describe);
		divideLine = findViewById(R.id.anchor_info_divide_line);
		playerLayout = findViewById(R.id.player_layout);
		// Descendants are blocked so that D-pad focus stays on the list while the player is
		// windowed; setPlayerFullScreen unblocks them.
		playerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		playerLayout.setPlayerStatusListener(this);

		infoContainer = findViewById(R.id.anchor_info_container);

		// The error view is inflated once from the stub and kept hidden until showLoadError.
		ViewStub mHideStub = findViewById(R.id.hide_stub);
		emptyView = mHideStub.inflate();
		emptyView.setVisibility(View.GONE);
		emptyTitle = emptyView.findViewById(R.id.no_data_title);
		reloadButton = emptyView.findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);

		// The loading bar stays up until the first result arrives and calls hide().
		LoadingBar.getInstance().show(this);
		switchVideoTab(true);
		setupNewVideoList();
	}

	/**
	 * Selected state marks the active button. For the new tab, the previous tab's listeners and
	 * decoration are removed before the list is set up again; if data already exists it is
	 * refreshed and playback is scheduled, otherwise page 1 is loaded. For the all tab,
	 * releaseAllVideoList also stops playback, and the new-video and follow buttons become
	 * unfocusable until D-pad left from the all button restores them in onKeyDown.
	 */
	private void switchVideoTab(boolean isNewVideoTab) {
		showingNewVideos = isNewVideoTab;
		newVideoButton.setSelected(isNewVideoTab);
		allVideoButton.setSelected(!isNewVideoTab);
		if (isNewVideoTab) {
		    //放新视频列表
			videoRecycler.setNextFocusUpId(R.id.anchor_new_video_btn);
			recyclerTail.setVisibility(View.VISIBLE);
			clearListListeners();
			setupNewVideoList();
			if (newVideoList.size() > 0) {
				newVideoAdapter.notifyDataSetChanged();
				// Playback is scheduled when the player is null or hidden, or when it is visible
				// but neither playing nor showing an ad.
				if (playerLayout == null || playerLayout.getVisibility() != View.VISIBLE ||
					!playerLayout.isPlaying() && !playerLayout.isAdverting()) {
					schedulePlayback();
				}
			} else {
				loadAnchorVideos(MODE_NEW);
			}
		} else {
		    //全部视频列表
			recyclerTail.setVisibility(View.GONE);
			videoRecycler.setNextFocusUpId(R.id.anchor_all_video_btn);
			releaseAllVideoList();
			setupAllVideoList();
			newVideoButton.setFocusable(false);
			focusAnchorButton.setFocusable(false);
			if (allVideoList.size() > 0) {
				allVideoAdapter.notifyDataSetChanged();
			} else {
				loadAnchorVideos(MODE_ALL);
			}
		}
	}

	/**
	 * The adapter and layout manager are created once and reused across tab switches and anchors.
	 * The decoration and scroll listener are new on every call, so callers must remove the
	 * previous ones first; the itemDecoration field keeps the reference needed for that removal.
	 */
	private void setupNewVideoList() {
		int topPadding = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_264px);
		int bottomPadding = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_120px);
		videoRecycler.setPadding(0, topPadding, 0, bottomPadding);
		if (newVideoAdapter == null) {
			newVideoAdapter = new AnchorNewVideoAdapter(this);
			newVideoAdapter.setVideos(newVideoList);
			newVideoAdapter.setPlayerControlDispatch(this);
			newVideoAdapter.setEnjoyStatusListener(new EnjoyStatusListener() {
				@Override
				public void playComplete(final int position) {
					Log.d("AnchorDetail", "playComplete: position " + position);
					// Advances to the next item when an inline play completes. Focus is requested
					// in a post because the next holder may not be laid out until the scroll runs;
					// a null holder is skipped.
					newVideoLayoutManager.setFocusedPosition(position + 1);
					videoRecycler.smoothScrollToPosition(position + 1);
					videoRecycler.post(new Runnable() {
						@Override
						public void run() {
							RecyclerView.ViewHolder holder =
							videoRecycler.findViewHolderForAdapterPosition(position + 1);
							if (holder != null) {
								holder.itemView.requestFocus();
							}
						}
					});
				}
			});
		}
		newVideoAdapter.setOnItemSelectedListener(this);
		newVideoAdapter.setOnItemClickListener(this);

		if (newVideoLayoutManager == null) {
		    int bottomOffset = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_75px);
            // orientation 1: vertical
            newVideoLayoutManager = new AnchorFocusLayoutManager(this, 1, false, bottomOffset);
		}

		itemDecoration = new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Gives each list item an 18px gap above it and a 2px gap below it.
				outRect.set(0, getResources().getDimensionPixelOffset(R.dimen.dimen_18px), 0, getResources().getDimensionPixelOffset(R.dimen.dimen_2px));
			}
		};

		videoRecycler.setLayoutManager(newVideoLayoutManager);

		videoRecycler.addOnScrollListener(new ImageLoadScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// The bottom is reached when the visible extent plus the offset covers the
					// range, e.g. range 2000, extent 800, offset 1200 gives 2000 >= 2000. A page
					// is loaded only if the new tab is still shown, and the floating player is
					// repositioned 400 ms after the list settles.
					if (recyclerView.computeVerticalScrollExtent() + recyclerView
						.computeVerticalScrollOffset() >= recyclerView
						.computeVerticalScrollRange()) { // bottom reached
						Log.d("AnchorDetail", "onScrollStateChanged: toBottom");
						if (showingNewVideos) {
							loadMoreNewVideos();
						}
					}
					scheduleFloatingPositionUpdate(400);
				}
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		videoRecycler.addItemDecoration(itemDecoration);
		videoRecycler.setAdapter(newVideoAdapter);
	}


	/**
	 * Grid padding differs from the list's and is applied on every call, as are the layout
	 * manager's top and bottom offsets.
	 */
	private void setupAllVideoList() {
		int topPadding = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_296px);
		int bottomPadding = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_20px);
		int leftPadding = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_90px);
		int rightPadding = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_54px);
		videoRecycler.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

		if (allVideoAdapter == null) {
			allVideoAdapter = new AnchorTypedAdapter();
			allVideoAdapter.setVideos(allVideoList);
		}

		allVideoAdapter.setmOnItemSelectedListener(this);

		if (allVideoLayoutManager == null) {
			// 4 columns, orientation 1: vertical
			allVideoLayoutManager = new AnchorScrollLayoutManager(this, 4, 1, false);
		}
		allVideoLayoutManager.setTopOffset(getResources().getDimensionPixelOffset(R.dimen.dimen_480px));
		allVideoLayoutManager.setBottomOffset(getResources().getDimensionPixelOffset(R.dimen.dimen_20px));

		// Items get a 36px gap on the right and a 20px gap below; there is no gap on the left or
		// top.
		itemDecoration = new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_36px), getResources().getDimensionPixelOffset(R.dimen.dimen_20px));
			}
		};

		videoRecycler.setLayoutManager(allVideoLayoutManager);
		videoRecycler.addItemDecoration(itemDecoration);
		videoRecycler.setAdapter(allVideoAdapter);

		// Image loading pauses while the grid settles after a fling and resumes 420 ms after it
		// goes idle, but only if it is still idle then. At the bottom of the grid the next
		// all-video page is requested.
		videoRecycler.addOnScrollListener(new ImageLoadScrollListener() {
            @Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					GlideImageLoader.pauseLoading();
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (videoRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
								GlideImageLoader.resetLoader();
							}
						}
					}, 420);

					if (recyclerView.computeVerticalScrollExtent() + recyclerView
						.computeVerticalScrollOffset() >= recyclerView
						.computeVerticalScrollRange()) { // bottom reached
						Log.d("AnchorDetail", "onScrollStateChanged: toBottom");
						if (!showingNewVideos) {
							loadMoreAllVideos();
						}
					}
				}
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	@SuppressLint("NewApi")
	private void releaseAllVideoList() {
		videoRecycler.clearOnScrollListeners();
		videoRecycler.removeItemDecoration(itemDecoration);
		videoRecycler.setPadding(0, 0, 0, 0);
		stopToPlay();
	}

	private void clearListListeners() {
        videoRecycler.clearOnScrollListeners();
        videoRecycler.removeItemDecoration(itemDecoration);
        videoRecycler.setPadding(0, 0, 0, 0);
    }

    /**
     * Any pending reposition is replaced, so only the last request runs after its delay.
     */
    private void scheduleFloatingPositionUpdate(int delayed) {
        if (handler.hasMessages(MSG_WHAT_FLOAT_VIEW)) {
            handler.removeMessages(MSG_WHAT_FLOAT_VIEW);
        }
        handler.sendEmptyMessageDelayed(MSG_WHAT_FLOAT_VIEW, delayed);
    }

    /**
     * Adapter position of the item the player is showing in the new list. playerToPlay sets it,
     * the first page and the back key set it to 0, and a reset sets it to -1.
     */
    private int playingIndex = 0;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void updateFloatingPlayerPosition() {
        // move the windowed player over the item that is playing
        if (isPlayerFullScreen() || playerLayout == null) {
            return;
        }

        // The windowed player gives up focus so that the D-pad keeps moving through the list.
        if (playerLayout.isFocusable()) {
            playerLayout.clearFocus();
            playerLayout.setFocusable(false);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        if (newVideoList != null && showingNewVideos) {
            // A reset value of -1 is read as 0, so the player then aligns with the first item.
            int findFirstCompleteVisibleItemPosition = playingIndex != -1 ? playingIndex : 0;
            Log.i("AnchorDetail", "firstCompleteVisibleItemPosition:" + findFirstCompleteVisibleItemPosition);
            View view = newVideoLayoutManager.findViewByPosition(findFirstCompleteVisibleItemPosition);
            if (view != null) {
                int x = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_90px);
                int y = (int) view.getY();
                // The player moves only when the item's y lies between the 250px and 350px
                // dimensions, so it follows the item only near that band; otherwise its position
                // is left as it was.
                if (y < getResources().getDimension(R.dimen.dimen_250px)
                    || y > getResources().getDimension(R.dimen.dimen_350px)) {
                    return;
                }

                // Layout params are reassigned only when the top margin changes, which avoids a
                // relayout on every scroll stop.
                if (layoutParams.topMargin != y) {
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    playerLayout.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private boolean isPlayerFullScreen() {
        return playerLayout != null && playerLayout.isFullScreen();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void setPlayerFullScreen(boolean fullScreen) {
        // Returns at once if the player is already in the requested state.
        if (fullScreen && isPlayerFullScreen() ||
            !fullScreen && !isPlayerFullScreen()) {
            return;
        }

        if (playerLayout == null) {
            return;
        }

        boolean isVideoPlaying = playerLayout.getVisibility() == View.VISIBLE;
        if (isVideoPlaying && fullScreen){
            if (playerLayout == null) {
                return;
            }
            // Enters full screen only while the player is visible and either playing or loading.
            // Descendants are unblocked so the player's controls can take focus, and the tail is
            // hidden; playerChangeToWindow restores both.
            if (playerLayout.isPlaying() || playerLayout.isLoadingViewShowing()) {
                playerLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                playerLayout.setFullScreen();
                recyclerTail.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Focuses the holder at the position if it is laid out, then queues a player reposition. The
     * cast expects the new-video adapter's holders.
     */
    private void focusItemAt(int position, boolean scroll) {
        Log.i("AnchorDetail", "firstCompleteVisibleItemPosition:" + position);
        AnchorEnjoyHolder viewHolder = (AnchorEnjoyHolder) videoRecycler.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
        scheduleFloatingPositionUpdate(400);
    }

    /**
     * Runs from MSG_WHAT_PLAY. It asks the layout manager which position is focused and tells that
     * holder to start. Any exception is caught and logged, for example a cast failure when the
     * attached holders are not AnchorEnjoyHolder.
     */
    public void playFocusedVideo() {
        try {
            if (newVideoAdapter != null) {
                int playIndex = newVideoLayoutManager.findFocusedPosition();
                Log.d("AnchorDetail", "start play new list" + playIndex);
                AnchorEnjoyHolder viewHolder = (AnchorEnjoyHolder) videoRecycler.findViewHolderForAdapterPosition(playIndex);
                if (viewHolder != null) {
                    Log.d("AnchorDetail", "play: ");
                    viewHolder.startPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops a pending play request; the position is only logged.
     */
    public void cancelScheduledPlay(int position) {
        Log.d("AnchorDetail", "stop: position " + position);
        if (handler.hasMessages(MSG_WHAT_PLAY)) {
            handler.removeMessages(MSG_WHAT_PLAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In the error state this button reads "exit", so it closes the page.
            case R.id.reload:
                finish();
                break;
            case R.id.focus_anchor_btn:
                // Follow presses are debounced by 120 ms, so a quick burst of presses becomes one
                // toggle.
                if (handler.hasMessages(MSG_WHAT_FAVORITE)) {
                    handler.removeMessages(MSG_WHAT_FAVORITE);
                }
                handler.sendEmptyMessageDelayed(MSG_WHAT_FAVORITE, 120);
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the follow state from the database. When not followed, the subscribe icon is shown.
     * A toast for the new state appears only when showTost is true, which is the event-driven
     * call.
     */
    private void refreshFavoriteState(boolean showTost) {
        isFavorite = HandleDbManager.getInstance().isFavorite(anchorId, "anchor");
        if (isFavorite) {
            subscribeButton.setVisibility(View.GONE);
            focusHintText.setText("已关注");
        } else {
            subscribeButton.setVisibility(View.VISIBLE);
            focusHintText.setText("关注");
        }

        if (showTost) {
            if (isFavorite) {
                GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
            }
        }
    }

    /**
     * Reads the database state fresh instead of trusting the isFavorite field. On add it stores
     * the header name, the last loaded icon URL and type "3". The views are not touched here;
     * onAnchorHasUpdate refreshes them when a FavoriteChangeEvent arrives.
     */
    private void toggleFavorite() {
        isFavorite = HandleDbManager.getInstance().isFavorite(anchorId, "anchor");
        if (isFavorite) {
            HandleDbManager.getInstance().deleteFavorite(anchorId, "anchor");
        } else {
            HandleDbManager.getInstance().addFavorite(anchorId, "anchor", anchorName.getText().toString(), iconUrl, "3");
        }
    }

    @Override
    @SuppressLint("NewApi")
	public void startToPlay(int position, String action_template) {
		// In window mode the player is shown without taking focus and plays the item at the
		// position from the mediaData snapshot. The second check runs independently: if the player
		// is already full screen, it is focused instead.
		if (!isPlayerFullScreen()) {
			playerLayout.setFocusable(false);
			playerLayout.setVisibility(View.VISIBLE);
			playerLayout.setShowProgress();
			playerLayout.playSpecial(mediaData, action_template, position);
		}
		if (isPlayerFullScreen()) {
			playerLayout.setFocusable(true);
			playerLayout.requestFocus();
		}
    }

	@Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public void stopToPlay() {
    	Log.d("AnchorDetail", "==stopToPlay: ");
		// Only a visible windowed player is stopped and hidden; full-screen playback keeps
		// running. A pending play is always cancelled.
		if (!isPlayerFullScreen() && playerLayout.getVisibility() == View.VISIBLE) {
			playerLayout.stopPlayback(false);
			playerLayout.setVisibility(View.INVISIBLE);
		}
        cancelScheduledPlay(playingIndex);
    }

	@Override
	public void onItemClick(View v, int position) {
		// Clicks expand the player only on the new tab and only while it is windowed.
		if (!showingNewVideos || isPlayerFullScreen()) {
			return;
		}

		setPlayerFullScreen(true);

	}

	private void handleNewVideoResult(String url, AnchorBean data) {
		LoadingBar.getInstance().hide();
		Log.i("AnchorDetail", "downloadAnchorData, url:" + url + ", data:" + data);
		// A null result only hides the loading bar.
		if (data == null) {
			return;
		}
		// On an error or sold-out state, an empty list shows the error view and a non-empty list
		// shows a "no more" toast. Any data that came with the result is still appended.
		if (loadingState != null && (loadingState == LoadingBar.LoadingState.ERROR
			|| loadingState == LoadingBar.LoadingState.SOLD_OUT)) {
			if (newVideoList.size() == 0) {
				showLoadError();
			} else {
				GlobalApplication.getInstance().showToastRes(R.string.anchor_has_no_more);
			}
		}
		if (data.getData() != null) {
			appendNewVideoData(data.getData());
		}
	}

	private void handleAllVideoResult(String url, AnchorBean data) {
		LoadingBar.getInstance().hide();
		Log.i("AnchorDetail", "downloadAnchorData, url:" + url + ", data:" + data);
		// Ignores a null result or one without data.
		if (data != null && data.getData() != null) {
			appendAllVideoData(data.getData());
		}
	}

	private void appendAllVideoData(final AnchorBean.AnchorData data) {
		// The items array is wrapped by Arrays.asList and then copied into allVideoList by addAll.
		final List<MediaExtend> items = Arrays.asList(data.getItems());
        final int previousSize = allVideoList.size();
		allVideoList.addAll(items);
		totalNum = data.getTotalnum();
        // The list grows at once, while the adapter is notified on the next frame. The first page
        // splices in the related anchors and does a full refresh; later pages insert the range
        // starting at the old size, e.g. old size 64 with 64 new items inserts positions 64 to
        // 127.
        videoRecycler.post(new Runnable() {
			@Override
			public void run() {
			    if (previousSize == 0) {
                    if (relatedList != null) {
                        appendRelatedVideos();
                    }
			        allVideoAdapter.notifyDataSetChanged();
                } else {
                    allVideoAdapter.notifyItemRangeInserted(previousSize, items.size());
                }

				iconUrl = data.getIcon();
				GlideImageLoader.loadAnchorPlaceholder(AnchorPlayerActivity.this, anchorHeadIcon, data.getIcon());
			}
		});
	}

	/**
	 * Uses the totalNum just stored by appendAllVideoData. Example: totalNum 30 puts the related
	 * anchors at index 12, after three rows of 4. Example: totalNum 6 gives res 2, so two "empty"
	 * items fill the row before they are appended. At 4 or fewer nothing is added. addAll at index
	 * 12 needs at least 12 items in the list, otherwise it throws IndexOutOfBoundsException.
	 */
	private void appendRelatedVideos() {
		if (totalNum > 12) { // related anchors go after the first 12 videos
			allVideoList.addAll(12, relatedList);
		} else if (totalNum > 4) {
			// pad the last row of 4 with empty items before the related anchors
			int res = totalNum % 4;
			if (res > 0) {
				for (int i = 0; i < 4 - res; i++) {
					MediaExtend empty = new MediaExtend();
					empty.setAction_template("empty");
					allVideoList.add(empty);
				}
			}
			allVideoList.addAll(relatedList);
		}
	}

	private void appendNewVideoData(final AnchorBean.AnchorData data) {
		final List<MediaExtend> items = Arrays.asList(data.getItems());
		final int previousSize = newVideoList.size();
		newVideoList.addAll(items);

		if (mediaData == null) {
			mediaData = new SpecialMediaData();
		}
		// Rebuilt from the whole list so the player always sees every loaded item, in order.
		mediaData.setItems(newVideoList.toArray(new MediaExtend[newVideoList.size()]));
		totalNum = data.getTotalnum();

		// The first page does a full refresh. Later pages reset the focused position and insert
		// only the new range, both on the next frame.
		if (previousSize == 0) {
			videoRecycler.post(new Runnable() {
				@Override
				public void run() {
					newVideoAdapter.notifyDataSetChanged();
				}
			});
		} else {
			videoRecycler.post(new Runnable() {
				@Override
				public void run() {
					newVideoLayoutManager.resetFocusedPosition();
					newVideoAdapter.notifyItemRangeInserted(previousSize, items.size());
				}
			});
		}

		showAnchorInfo(data);

		// On the first page only, after 400 ms the list takes focus, playback points at item 0,
		// and play is scheduled unless the player is already playing or showing an ad.
		if (newVideoPage == 1) { // first page
			videoRecycler.postDelayed(new Runnable() {
				@Override
				public void run() {
					videoRecycler.requestFocus();
					playingIndex = 0;
					if (playerLayout.getVisibility() != View.VISIBLE || !playerLayout.isPlaying() && !playerLayout
						.isAdverting()) {
						schedulePlayback();
					}
				}
			}, 400);
		}
	}

	/**
	 * Each call restarts the 500 ms delay, so rapid D-pad moves start playback only where focus
	 * comes to rest.
	 */
	private void schedulePlayback() {
		if (handler.hasMessages(MSG_WHAT_PLAY)) {
			handler.removeMessages(MSG_WHAT_PLAY);
		}
		handler.sendEmptyMessageDelayed(MSG_WHAT_PLAY, 500);
	}

	/**
	 * The icon and totalNum are refreshed on every result; the name, tags, counts and background
	 * are set once per anchor while anchorInfoPending is true. Tags are joined with two spaces,
	 * e.g. {"a","b"} gives "a  b  ". Having no tags hides the divider and leaves the text empty.
	 */
	private void showAnchorInfo(final AnchorBean.AnchorData data) {
		GlobalApplication.getInstance().postTask(new Runnable() {
			@Override
			public void run() {
				iconUrl = data.getIcon();
				GlideImageLoader.loadAnchorPlaceholder(AnchorPlayerActivity.this, anchorHeadIcon, data.getIcon());
				totalNum = data.getTotalnum();

				if (anchorInfoPending) {
					anchorName.setText(data.getName());
					String[] desc = data.getTags();
					if (desc != null && desc.length > 0) {
						StringBuilder builder = new StringBuilder();
						for (String aDesc : desc) {
							builder.append(aDesc).append("  ");
						}
						describeText.setVisibility(View.VISIBLE);
						describeText.setText(builder.toString());
					} else {
						divideLine.setVisibility(View.GONE);
						describeText.setText("");
						describeText.setVisibility(View.VISIBLE);
					}
					String funCount = AnchorPlayerActivity.formatCount((long) data.getSubscribe_num());
					funCountText.setText(funCount);
					String videoCount = totalNum + "";
					videoCountText.setText(videoCount);

					if (infoContainer.getVisibility() == View.GONE) {
						infoContainer.setVisibility(View.VISIBLE);
					}

					if (!TextUtils.isEmpty(data.getBg_img_spec())) {
						loadBackground(data.getBg_img_spec());
					}

					anchorInfoPending = false;
				}
			}
		});
	}

	/**
	 * Returns null for negative counts. Examples: 9999 gives "9999", 12345 gives "1.2万", 150000000
	 * gives "1.5亿". String.format uses the default locale, and the division is in float.
	 */
	public static String formatCount(long count) {
		String numStr = null;

		if (count < 0) {
			return numStr;
		} else {
			if (count < 10000) {
				numStr = String.valueOf(count);
			} else if (count < 100000000) {
				numStr = String.format("%.1f万", 1.0f * count / 10000);
			} else {
				numStr = String.format("%.1f亿", 1.0f * count / 100000000);
			}
		}
		return numStr;
	}

	/**
	 * Clears all three lists in place; the adapters share them, so the current adapter is
	 * notified. Flags, focusability, page numbers and totalNum go back to their start values, with
	 * playingIndex at -1. Listeners are removed and playback is stopped, and the header stays
	 * hidden until new anchor info arrives.
	 */
	private void resetPageState() {
		emptyView.setVisibility(View.GONE);
		allVideoList.clear();
		relatedList.clear();
		newVideoList.clear();

		showingNewVideos = true;
		anchorInfoPending = true;

		newVideoButton.setFocusable(true);
		allVideoButton.setFocusable(true);
		focusAnchorButton.setFocusable(true);

		newVideoButton.setSelected(true);
		allVideoButton.setSelected(false);

		totalNum = 0;
		playingIndex = -1;
		allVideoPage = 1;
		newVideoPage = 1;

		videoRecycler.getAdapter().notifyDataSetChanged();

		clearListListeners();
		releaseAllVideoList();

		infoContainer.setVisibility(View.GONE);
	}

	private void loadAnchorVideos(final int mode) {
		// Without an anchor id no request is made and the error view is shown.
		if (TextUtils.isEmpty(anchorId)) {
			LoadingBar.getInstance().hide();
			showLoadError();
			return;
		}
		String url;
		// The page size is 64; the page number comes from newVideoPage or allVideoPage.
		if (mode == MODE_NEW) {
			url = MediaConstant.withPageParams(ApiUrls.anchorNewVideoUrl(anchorId), newVideoPage, 64);
		} else {
			url = MediaConstant.withPageParams(ApiUrls.anchorVvVideoUrl(anchorId), allVideoPage, 64);
		}

		// One handler and one JsonLoader serve both modes. While a load is running the new request
		// is dropped, not queued. Otherwise the observer is replaced and the handler's mode is set
		// before load, so the result goes to the handler for that mode.
		if (dataHandler == null) {
			dataHandler = new AnchorDataHandler(this, MODE_NEW);
		}
		Log.i("AnchorDetail", "loadAnchorJson");
		AnchorDataObserver observer = new AnchorDataObserver(url, dataHandler);
		if (jsonLoader == null) {
			jsonLoader = new JsonLoader(observer);
		} else {
			if (jsonLoader.isRunning()) {
				return;
			}
			jsonLoader.setObserver(observer);
		}
		dataHandler.setMode(mode);
		jsonLoader.load(url);
	}

    /** 获取相关主播 */
	private void loadRelatedAnchors() {
	    // The loader is created once with an observer that fills relatedList; later calls cancel a
	    // running request before loading the current anchor's URL.
	    Log.d("AnchorDetail", "loadRelativeAnchor: start");
		if (relatedLoader == null) {
			relatedLoader = new JsonLoader(new JsonLoadObserver() {
				@Override
				public void OnLoadStart() {

				}

				@Override
				public boolean OnLoadResult(String url, String jsonStr) {
                    Log.i("AnchorDetail", "loadRelativeAnchor OnLoadResult, url:" + url + ", mAnchorId:" + anchorId);
                    // A result whose URL does not match the current anchor's is ignored but
                    // reported as handled.
                    if (!url.equals(ApiUrls.anchorRelateUrl(anchorId))) {
                        Log.d("AnchorDetail", "!url.equals(ApiUrls.anchorRelateUrl(mAnchorId)): return");
                        return true;
                    }
					if (TextUtils.isEmpty(jsonStr)) {
						Log.e("AnchorDetail", "loadRelativeAnchor OnLoadResult,jsonStr:" + jsonStr);
						return false;
					}
					RelateVideoBean data = null;
					try {
						data = JSON.parseObject(jsonStr, RelateVideoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An empty body, a parse failure, a retCode other than "200" or an empty list
					// all return false.
					if (data == null || !"200".equalsIgnoreCase(data.getRetCode()) || data.getData() == null || data
						.getData().size() == 0) {
						Log.e("AnchorDetail", "loadRelativeAnchor OnLoadResult, data is invalid");
						return false;
					}
					if (isFinishing()) {
						return true;
					}
					// keep at most 4 related anchors
					if (data.getData() != null && data.getData().size() >= 4) {
						for (int i = 0; i < 4; i++) {
							relatedList.add(data.getData().get(i));
						}
					} else if (data.getData() != null) {
						relatedList.addAll(data.getData());
					}

					return true;
				}

				@Override
				public void OnLoadError(String url) {

				}

				@Override
				public void OnLoadEnd(JsonLoadObserver.StateCode code) {

				}
			});
		} else {
			if (relatedLoader.isRunning()) {
				relatedLoader.cancel();
			}
		}
		relatedLoader.load(ApiUrls.anchorRelateUrl(anchorId));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.anchor_all_video_btn:
				ReportData.getInstance().setClickTitle(getResources().getString(R.string.anchor_btn_all_video));
				if (hasFocus && showingNewVideos) {
					switchVideoTab(false);
				}
				break;
			case R.id.anchor_new_video_btn:
				ReportData.getInstance().setClickTitle(getResources().getString(R.string.anchor_btn_new_video));
				if (hasFocus && !showingNewVideos) {
					switchVideoTab(true);
				}
				break;

			default:
				break;
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        int pressedKey = event.getKeyCode();
        // Back key moves focus to the current tab button and scrolls the list to the top
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (showingNewVideos) {
                if (!newVideoButton.isFocused()) {
                    newVideoButton.requestFocus();
                    // If playback is already on item 0, only the focus moves; otherwise it stops,
                    // scrolls to the top and restarts from item 0. When the tab button already has
                    // focus, back falls through to the default handling.
                    if (playingIndex == 0) {
                        return true;
                    }
                    stopToPlay();
                    newVideoLayoutManager.scrollToPositionWithOffset(0, 0);
                    playingIndex = 0;
                    schedulePlayback();
                    return true;
                }
            } else {
                if (!allVideoButton.isFocused()) {
                    allVideoButton.requestFocus();
                    allVideoLayoutManager.scrollToPositionWithOffset(0, 0);
                    return true;
                }
            }
        }

        // Up and Down are swallowed during a full-screen ad. On the new tab with a windowed
        // player, focus inside the list stops playback and schedules it for the newly focused
        // item, unless Down is pressed on the last item or Up on the first. handled stays false,
        // so the default focus move still happens. Example: playingIndex 0 and Up leaves playback
        // running.
        if (pressedKey == KeyEvent.KEYCODE_DPAD_DOWN || pressedKey == KeyEvent.KEYCODE_DPAD_UP) {
            if (playerLayout.isAdverting() && playerLayout.isFullScreen()) {
                return true;
            }
            if (showingNewVideos && playerLayout != null && !playerLayout.isFullScreen()) {
                Log.e("AnchorDetail", "focus check curent focus" +
                    "player focus " + playerLayout.hasFocus() + "recyclerview focus" + videoRecycler.hasFocus());
                // moving past the first or last item keeps the current playback
                if (videoRecycler.hasFocus()
                    && (pressedKey != KeyEvent.KEYCODE_DPAD_DOWN || playingIndex != newVideoList.size() - 1)
                    && (pressedKey != KeyEvent.KEYCODE_DPAD_UP || playingIndex != 0)) {
                    stopToPlay();
                    if (videoRecycler.hasFocus()) {
                        schedulePlayback();
                        return handled;
                    }
                }
                return handled;
            }
        }

        // Reached only when the branch above did not return. Moves focus from the new-video button
        // to the like control of the first visible item; the cast expects that holder to be laid
        // out.
        if (pressedKey == KeyEvent.KEYCODE_DPAD_DOWN && showingNewVideos) {
            if (newVideoButton.isFocused()) {
                int findFirstVisibleItemPosition = newVideoLayoutManager.findFirstVisibleItemPosition();
                if (findFirstVisibleItemPosition != -1) {
                    newVideoLayoutManager.resetFocusedPosition();
                    ((AnchorEnjoyHolder) videoRecycler.findViewHolderForAdapterPosition(findFirstVisibleItemPosition))
                        .requestGiveLikeFocus();
                    handled = true;
                    return true;
                }
            }
        }
        // Left from the all-video button restores the focusability removed when the all tab opened
        // and focuses the new-video button, whose focus listener switches the tab back.
        if (pressedKey == KeyEvent.KEYCODE_DPAD_LEFT && allVideoButton.isFocused()) {
            focusAnchorButton.setFocusable(true);
            newVideoButton.setFocusable(true);
            newVideoButton.requestFocus();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onItemSelected(View v, int position) {
        // Prefetches when selection reaches the last 2 items of the list or the last 4 of the grid
        // (one row). Example: a 64-item grid triggers at position 60 or later.
        if (showingNewVideos) {
            if (position >= newVideoAdapter.getItemCount() - 2) {
                loadMoreNewVideos();
            }
        } else {
            if (allVideoList != null && position >= allVideoList.size() - 4) {
                loadMoreAllVideos();
            }
        }
    }

    private void loadMoreAllVideos() {
        // The page number is derived from the loaded size, e.g. 64 items give page 2.
        if (totalNum > allVideoList.size()) {
            allVideoPage = allVideoList.size() / 64 + 1;
            loadAnchorVideos(MODE_ALL);// do load all
        }
    }

    private void loadMoreNewVideos() {
        // Loads only when the focused item or the playing item is within the last two items and
        // the server reports more. Example: 64 loaded, 100 total, focus at 62: 62 >= 62, so page
        // 64/64+1 = 2 is loaded.
        int focusedPosition = newVideoLayoutManager.findFocusedPosition();
        if (newVideoList != null &&
            (focusedPosition >= newVideoAdapter.getItemCount() - 2
                || playerLayout.getCurrentPlayIndex() >= newVideoAdapter.getItemCount() - 2)) {
            if (totalNum > newVideoList.size()) {
                newVideoPage = newVideoList.size() / 64 + 1;
                loadAnchorVideos(MODE_NEW);
            }
        }
    }

    @Override
    public void onItemLostSelected(View v, int position) {
    }

	@Override
	public void playerChangeToWindow() {
		// Back in window mode, the player's children stop taking focus, the playing item gets
		// focus, the player is repositioned and the tail reappears.
		playerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		focusItemAt(playingIndex, true);
		recyclerTail.setVisibility(View.VISIBLE);
	}

	@Override
	public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState adIndexState) {

	}

	/**
	 * Requests an image the size of the screen, or 80% of it when DeviceUtil2.isChip338Or358() is
	 * true, e.g. 1920x1080 becomes 1536x864.
	 */
	private void loadBackground(String url) {
		if (!TextUtils.isEmpty(url)) {
			int width = GlobalApplication.getInstance().getScreenWidth();
			int height = GlobalApplication.getInstance().getScreenHeight();
			String realUrl;
			if (DeviceUtil2.isChip338Or358()) {
				realUrl = GlideImageLoader.appendSizeParams(url, (int) (width * 0.8f), (int) (height * 0.8f));
			} else {
				realUrl = GlideImageLoader.appendSizeParams(url, width, height);
			}
			GlideImageLoader.loadBackgroundImage(this, getWindow(), realUrl);
		}
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
	public boolean playerComplete() {
		// Returns false only when every item is loaded and the last one is playing, e.g. totalNum
		// 10, list size 10, playingIndex 9. Otherwise it tries to load more and returns true.
		boolean canLoadMore = true;
		if (totalNum != newVideoList.size() || playingIndex != totalNum - 1) {
			loadMoreNewVideos();
		} else {
			canLoadMore = false;
		}
		return canLoadMore;
	}

	@Override
	public void playerError() {

	}

	@Override
	public void playerOnPrepare() {
		// Pauses a freshly prepared non-ad stream while mPauseByPeak is set.
		if (!playerLayout.isAdverting()) {
			if (mPauseByPeak) {
				playerLayout.pause();
			}
		}

	}

	@Override
	public void onFirstFrame() {

	}

	@Override
	public void playerNoAuthority(int time, String mediaId) {

	}

	@Override
	public void playerPayToSkipAd(String mediaId) {

	}

	@Override
	public void playerToPlay(String actionTemplate, int index, int relative_index) {
		Log.i("AnchorDetail", "playerToPlay, mediaId:" + actionTemplate + ", relative_index:" + relative_index + ", playingIndex:" + playingIndex + "toplayindex " + index);
		// When the player advances by itself to another item, the list follows: if that item is
		// not the focused one, its holder takes focus (while the list has focus and the holder is
		// laid out) and the list scrolls to it.
		if (relative_index != playingIndex) {
		    RecyclerView.ViewHolder holder = null;
		    holder = videoRecycler.findViewHolderForAdapterPosition(relative_index);
		    if (newVideoLayoutManager.findFocusedPosition() !=  relative_index) {
                if (videoRecycler.hasFocus() && holder != null && !holder.itemView.hasFocus()) {
                    holder.itemView.requestFocus();
                }
                newVideoLayoutManager.scrollToPositionWithOffset(relative_index, 0);
            }
		}
		playingIndex = relative_index;
		// Only the windowed player needs to be moved over the new item.
		if (!isPlayerFullScreen()) {
			scheduleFloatingPositionUpdate(400);
		}

		// Prefetches once the playing item is within the last two and the server reports more
		// items.
		if (playingIndex >= newVideoAdapter.getItemCount() - 2) {
			if (newVideoList.size() < totalNum) {
				loadMoreNewVideos();
			}
		}
	}

	@Override
	public void playerWantHighClarity(String mediaId) {

	}

	@Override
	public void playerExit() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the report page title while this page is not in front.
		ReportData.getInstance().setPageTitle("");
	}

	/**
	 * Static and holding only a weak reference, so a late network result does not keep a finished
	 * activity; results are dropped once it is collected.
	 */
	private static class AnchorDataHandler implements AnchorDataObserver.AnchorDataHandle {

	    private WeakReference<AnchorPlayerActivity> activityRef;
	    private int mode;

		public AnchorDataHandler(AnchorPlayerActivity activity, int mode) {
            this.activityRef = new WeakReference<>(activity);
            this.mode = mode;
		}

		public synchronized void setMode(int mode) {
			this.mode = mode;
		}

		@Override
		public void handleAnchorData(String url, AnchorBean data, LoadingBar.LoadingState state) {
            AnchorPlayerActivity activity = activityRef.get();
            if (activity != null) {
                // The state is stored before dispatch because handleNewVideoResult reads it; the
                // mode set before the load picks the handler.
                activity.loadingState = state;
                if (mode == AnchorPlayerActivity.MODE_NEW) {
                    activity.handleNewVideoResult(url, data);
                } else {
                    activity.handleAllVideoResult(url, data);
                }
                // 如果主播下架
                if (state == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    // An anchor reported as sold out is removed from the local follow list,
                    // whichever mode the load used.
                    FavoriteDao.getInstance().deleteFavorite(activity.anchorId, "anchor"); //删除本地库中已下架的主播关注
                }
            }
        }
	}
}
