/*
 * Plays a topic's videos one after another in a small window, with a side list that marks the
 * playing row. The topic comes either as pages of JSON loaded from a URL or as a ready list of
 * items passed in from the home screen. Loaded pages flow through SpecialDataHandler into
 * onSpecialDataLoaded and applySpecialData, and then to playSpecialData and startToPlay, which
 * hand the item array to PlayerFrameLayout. The player calls back through the PlayerStatusListener
 * methods, and playerToPlay keeps the list, title, anchor block and floating activity icons in
 * step with the item now playing. The static sPaused and sCurrentMediaId are shared with the list
 * row holders, which read them to draw the playing and paused icons. PlayHandler drives a 128 ms
 * icon refresh loop and the delayed floating windows, and EventBus events for payment, play-next,
 * home actions and advert completion feed back into playback.
 */
package tv.fun.orange.ui.special;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.RecyclerView.ViewHolder;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.scene.ISceneListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.R;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.utils.AnimationHelper;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRecyclerView.OnItemClickListener;
import tv.fun.orange.commonres.widget.TvRecyclerView.OnItemSelectedListener;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.AdvertPlayCompleteEvent;
import tv.fun.orange.event.HomeActionDataEvent;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.ui.businessActivies.FloatingWindow;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.play.BasePlayItemHolder;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.widget.MiddleRecyclerView;

/**
 * Acts as the voice scene listener, the loading bar's cancel and timeout observer, the player's
 * status listener and the floating window's status listener, all in one activity.
 */
public class SpecialPlayerActivity extends SpecialPlayerBaseActivity implements ISceneListener, LoadingBar.LoadingDataObserver, AbsPlayerFrameLayout.PlayerStatusListener, FloatingWindow.FloatingStatusListener{

	/**
	 * Intent extra keys. A URL starts topic mode, which loads pages; is_from_home with
	 * media_list_data, media_index and media_position starts list mode, which takes its items from
	 * the intent.
	 */
	public static final String INTENT_URL="url";
	public static final String INTENT_TOPIC_ID="topic_id";
	public static final String INTENT_TAG_TOPIC="tag_topic";
	public static final String INTENT_TAG_NAME="tag_name";
	public static final String INTENT_TAG_MEDIA="tag_media";
	public static final String INTENT_IS_FROM_HOME = "is_from_home";
	public static final String INTENT_MEDIA_INDEX = "media_index";
	public static final String INTENT_MEDIA_POSITION = "media_position";
	public static final String INTENT_MEDIA_LIST_DATA = "media_list_data";
	public static final String INTENT_IS_JSYX_YH = "is_jsyx_yh";
	public static final String INTENT_JSYX_YH_PARAMS = "jsyx_yh_params";
	public static final String INTENT_IS_SP = "is_sp";

	/**
	 * Media id of the item now playing. It is written in playSpecialData and playerToPlay and read
	 * by every PlayItemHolder to decide which row is current, so it is static and volatile rather
	 * than an instance field.
	 */
	private static volatile String sCurrentMediaId = null;

	/**
	 * Passed to each SpecialDataObserver so that loaded JSON comes back into onSpecialDataLoaded
	 * through a weak reference.
	 */
	private SpecialDataHandler dataHandle = null;
	private String url = null;
	private LoadingBar.LoadingState loadingState;

	private PlayerFrameLayout playerLayout;
	private TextView titleView;
	private TextView zanName;
	private RelativeLayout titleLayout;
	private TextView specialName;
	private TextView specialAword;
	private LinearLayout functionLayout;
	private RelativeLayout zanLayout;
	private ImageView zanIcon;
	private RelativeLayout shareLayout;
	private RelativeLayout anchorLayout;
	private ImageView anchorIconView;
	private TextView anchorNameView;
	private Button subscribeButton;
	private MiddleRecyclerView playList;
	private PlayListAdapter adapter;
	private RelativeLayout rootLayout;
	private RelativeLayout homeLayout;
	private ImageView homeLayoutImg;
	private TextView homeText;
	private ImageView homeIcon;
	private RelativeLayout homeNormalLayout;
	private View noDataView;
	private ImageView noDataIcon;
	private TextView reloadView;
	private TextView noDataTitle;
	/**
	 * One loader is reused for every page; loadData and loadNextPage cancel a running request
	 * before giving it a new observer.
	 */
	private JsonLoader jsonLoader;
	private GiftRainLayoutManager layoutManager;
	private SpecialMediaData specialData;
	private String lastUrl;
	private PlayHandler handler;
	private boolean isZaned = false;
	protected boolean noAuthority = false;
	/**
	 * updateHeader shows or hides the text title only when this is "1", and every call in this
	 * activity passes "1".
	 */
	private String sceneType = "1";
	private String bgImage;
	private String anchorId = "";

	/**
	 * Start offset handed to playSpecial for the first item; it is set from the intent's media
	 * position in list mode.
	 */
	private int startPosition = 0;
	/**
	 * Incremented when a page after the first comes back null; once it reaches 3, canLoadMore and
	 * loadNextPage stop asking for more pages.
	 */
	private int loadFailCount = 0;
	/**
	 * Set when playback reached the end of the loaded items and a page load was started, so the
	 * next item is played as soon as that page arrives or fails.
	 */
	private boolean loadingMore = false;
	/**
	 * Number of the last page merged into specialData. While it differs from the page number
	 * inside url, a request is in flight and loadNextPage does nothing.
	 */
	private int pageIndex = 1;

	/**
	 * Index into specialData's items of the row being played; -1 means nothing is playing, as set
	 * by stopPlayback.
	 */
	private volatile int playingIndex = -1;

	/**
	 * The paused state of playing
	 * 是否手动暂停播放
	 */
	private static boolean sPaused = false;

	private boolean isTagTopic = false;
	private String tagName = null;
	private MediaExtend tagMedia = null;

	private com.iflytek.xiri.Feedback xiriHelper;

	private TvRelativeLayout floatLayout;
	private ImageView floatImg;
	private FloatingWindow floatingWindow;

	/**
	 * current playing media's anchor subscribe state
	 * 当前播放视频相关联主播关注状态
	 */
	private boolean isAnchorFavorite = false;
	private com.iflytek.xiri.scene.Scene xiriScene;
	private long unusedTime = 0;

	private View specialPlayFocus;

	/**
	 * True once playback has been started in the window. startToPlay does nothing while it is set,
	 * and stopPlayback clears it so a later start builds playback again.
	 */
	private boolean isPipPlaying = false;

	public String anchorName;

	public String anchorIcon;

	private int mediaIndex;
	private int mediaPosition;
	private ArrayList<MediaExtend> mediaList;
	private boolean isFromHome = false;
	private boolean backToHome = false;
	private String reportTag = "";
	/**
	 * the max number of show
	 */
	private int popLimit;
	/**
	 * the interval between two popup activities
	 */
	private int floatInterval;
	/**
	 * seconds of show activities,timing failure off
	 */
	private int floatTiming;
	/**
	 * times of vplay switch to mplay before show float page
	 */
	private int vplayToMFloat;

	/**
	 * Item index at which a general floating activity was first shown; later items show one only
	 * at whole multiples of floatInterval from it.
	 */
	private int floatPosition = -1;

	/**
	 * Media id for which a timed floating window was last scheduled; together with floatShown it
	 * stops the same window from popping again for that media.
	 */
	private String floatMediaId = null;

	/**
	 * Set from the hasClick argument of hide, so a window the user clicked is not rebuilt while
	 * the same media stays current.
	 */
	private volatile boolean floatShown = false;

	/**
	 * Media id from the previous playerToPlay. It is written only after the floating checks run,
	 * so during them it still holds the earlier item's id, and pop counts are saved only when the
	 * media changed.
	 */
	private String lastPlayMediaId = null;

	/**
	 * View that had focus before a floating window opened; it is made non-focusable while the
	 * window shows and gets focus back in hide.
	 */
	private View focusView;

	private boolean isJsyxYh = false;
	private String jsyxParams = null;
	/**
	 * whether the list page activity should be shown instead of a float activity
	 */
	private boolean hideFloat = false;

	/**
	 * Last item and index reported by playerToPlay, cleared on completion or error;
	 * HomeActionDataEvent reruns the floating checks with them only while both are set.
	 */
	private volatile MediaExtend currentMedia = null;
	private volatile int currentIndex = -1;

	//首页按钮动画
	private volatile boolean showingHome = true;
	/**
	 * Flips the home button between its two faces. The out animator runs on the visible face, and
	 * when it ends the faces swap visibility and the in animator runs on the new one. Then the
	 * next flip is posted 5000 ms later, so the cycle goes on until its callbacks are removed on
	 * home focus, onPause or a missing anchor.
	 */
	private Runnable homeAnimRunnable = new Runnable() {
		@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void run() {
			if (homeLayAnimatorOut != null && homeLayAnimatorIn != null) {
				if (showingHome) {
					homeLayAnimatorOut.setTarget(homeNormalLayout);
					homeLayAnimatorIn.setTarget(homeLayoutImg);
				} else {
					homeLayAnimatorOut.setTarget(homeLayoutImg);
					homeLayAnimatorIn.setTarget(homeNormalLayout);
				}
				homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(final Animator animation) {
						// A new listener is added on every run, so removing it here keeps
						// listeners from piling up and toggling showingHome more than once per
						// flip.
						animation.removeAllListeners();
						if (showingHome) {
							showingHome = false;
							homeLayoutImg.setVisibility(View.VISIBLE);
							homeNormalLayout.setVisibility(View.GONE);
						} else {
							showingHome = true;
							homeLayoutImg.setVisibility(View.GONE);
							homeNormalLayout.setVisibility(View.VISIBLE);
						}
						homeLayAnimatorIn.start();
					}
				});
				homeLayAnimatorOut.start();
				scheduleHomeAnim();
			}
		}
	};

	@Override
	public String onQuery() {
		Log.d("iflytekSpecialActivity", "onQuery: ");
		return "{\"_scene\": \"tv.fun.orange.ui.special.SpecialPlayerActivity\"," +
				"\"_commands\": {" +
				"\"key1\": [ \"全屏\", \"全屏播放\"]," +
				"\"key2\": [  \"关注\"]," +
				"\"key3\": [  \"取消关注\"]" +
				"}," +
				"\"_fuzzy_words\": {" +
				"\"name\": 关注全屏指令" +
				"}" +
				"}";
	}

	@Override
	public void onExecute(final Intent intent) {
		Log.d("iflytekSpecialActivity", "onExecute: "+intent.toURI());
		xiriHelper.begin(intent);
		if (intent.hasExtra("_scene")
				&& intent.getStringExtra("_scene").equals("tv.fun.orange.ui.special.SpecialPlayerActivity")
				&& intent.hasExtra("_command")) {
			String key = intent.getStringExtra("_command");
			if ("key1".equals(key)) {
				Intent full = new Intent("tv.fun.player.FullScreen");
				GlobalApplication.getApplication().sendBroadcast(full);
				xiriHelper.feedback("全屏", 2);
			} else if ("key2".equals(key)) {
				// toggleAnchorFav takes the current state, so false here means "not yet followed"
				// and a follow record is added.
				toggleAnchorFav(false);
				xiriHelper.feedback("关注", 2);
			} else if ("key3".equals(key)) {
				toggleAnchorFav(true);
				xiriHelper.feedback("取消关注", 2);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The pause flag is static and can still be true from an earlier instance, so it is
		// cleared before anything plays.
		setPaused(false);

		ReportData.getInstance().setPageType("2");
		setContentView(R.layout.special_play_activity);

		Intent intent = getIntent();
		if (intent != null) {
			isFromHome = intent.getBooleanExtra(INTENT_IS_FROM_HOME, false);
			if (DevicesStrategy.isJsyxChannel()) {
				isJsyxYh = intent.getBooleanExtra(INTENT_IS_JSYX_YH, false);
				jsyxParams = intent.getStringExtra(INTENT_JSYX_YH_PARAMS);
				Log.i("SpecialPlayerActivity", "jsyx:"+isJsyxYh+",mJsyxYhBackParam:"+jsyxParams);
			}
			mediaIndex = intent.getIntExtra(INTENT_MEDIA_INDEX, 0);
			mediaPosition = intent.getIntExtra(INTENT_MEDIA_POSITION, 0);
			mediaList = intent.getParcelableArrayListExtra(INTENT_MEDIA_LIST_DATA);

			url = intent.getStringExtra(INTENT_URL);
			backToHome = intent.getBooleanExtra("backhome", false);
			// Keeps the URL as first given. url itself is later rewritten with page parameters,
			// and onNewIntent compares against this copy to tell whether the topic really changed.
			lastUrl = url;
		}

		rootLayout = (RelativeLayout)findViewById(R.id.root);

		specialPlayFocus = findViewById(R.id.detail_play_focus);
		functionLayout = (LinearLayout)findViewById(R.id.ll_functionLayout);
		// If playback already runs in the window, the overlay click resumes it, clears the manual
		// pause and switches to full screen; otherwise it starts playback.
		specialPlayFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("SpecialPlayerActivity", "specialPlayFocus onClick");
				if (isPipPlaying) {
					if (!playerLayout.isPlaying()) {
						playerLayout.start();
					}
					setPaused(false);
					playerLayout.setFullScreen();
					// Focus is moved to the player only when checkCurrentAdIsLanding returns
					// false; the focusable flag must be set first or requestFocus would be refused
					// after setFullScreen.
					if(!playerLayout.checkCurrentAdIsLanding()) {
						//此方法是给接下来的requestFocus()用的，为了能在setFullScreen()之后获取焦点
						playerLayout.setFocusable(true);
						playerLayout.requestFocus();
					}
				} else {
					startToPlay();
				}
			}
		});

		playerLayout = (PlayerFrameLayout) findViewById(R.id.video_player_layout);
		if ("jsyd_orange".equals("dangbei")) {
			playerLayout.setAbortAutoPlay(true);
		}
		titleView = (TextView)findViewById(R.id.detail_video_title);

		anchorLayout = (RelativeLayout)findViewById(R.id.anchor);
		zanLayout = (RelativeLayout)findViewById(R.id.zan_layout);
		zanIcon = (ImageView) findViewById(R.id.zan_icon);
		zanName = (TextView)findViewById(R.id.zan_name);
		zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current like state, so the click removes a like that exists and adds
				// one that does not.
				toggleZan(isZaned);
			}
		});

		// A focused like button always shows the focus icon; when focus leaves, the icon reflects
		// the stored like state.
		zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
				} else {
					if (isZaned) {
						zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
					} else {
						zanIcon.setBackgroundResource(R.drawable.icon_zan);
					}
				}
			}
		});

		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// playingIndex is -1 when nothing plays, so this guard also keeps the array access
				// in range for the stopped state.
				if (specialData == null || playingIndex < 0) {
					return;
				}
				MediaExtend currentItem = specialData.getItems()[playingIndex];
				MiniProgramQrDialog.showQr(SpecialPlayerActivity.this, currentItem);

				ReportData reportData = new ReportData();
				reportData.setBlockName(ReportData.getInstance().getBlockName());
				reportData.setPageName(ReportData.getInstance().getPageName());
				reportData.setVideoTitle(ReportData.getInstance().getVideoTitle());
				reportData.setChannelId(ReportData.getInstance().getChannelId());
				reportData.setPageTag(ReportData.getInstance().getFromType());

				reportData.setMediaId(currentItem.getMedia_id());
				reportData.setClickType("29");
				ReportUtil.reportClick(reportData);
			}
		});

		anchorIconView = (ImageView)findViewById(R.id.detail_video_anchor_icon);
		anchorNameView = (TextView)findViewById(R.id.detail_video_anchor_name);
		// In this mode the anchor name cannot take focus and is cut to 9 characters.
		if (DevicesStrategy.isJsyxChannel() && isJsyxYh) {
			anchorNameView.setFocusable(false);
			anchorNameView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
			anchorLayout.setBackgroundResource(R.drawable.jsyx_anchor_bg_normal);
		}
		anchorNameView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					anchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_bg_focus ));
				} else {
					anchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_bg_normal ));
				}
			}
		});

		subscribeButton = (Button)findViewById(R.id.detail_video_subscribe);

		homeLayout = (RelativeLayout)findViewById(R.id.orange_home);
		// The home button stops flipping while it has focus, so the user sees a steady face, and
		// the flip cycle restarts when focus leaves.
		homeLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					handler.removeCallbacks(homeAnimRunnable);
				} else {
					scheduleHomeAnim();
				}
			}
		});
		homeLayoutImg = (ImageView) findViewById(R.id.home_layout_img);
		homeNormalLayout = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);
		homeText = (TextView)findViewById(R.id.home_text);
		homeIcon = (ImageView) findViewById(R.id.home_icon);
		titleLayout = (RelativeLayout)findViewById(R.id.titleIcon_Layout);
		specialName = (TextView)findViewById(R.id.special_name);
		specialAword = (TextView)findViewById(R.id.special_aword);
		playList = (MiddleRecyclerView)findViewById(R.id.detail_video_play_list);
		adapter = new PlayListAdapter();
		// Clicking the row that is already playing toggles pause and resume. Clicking any other
		// row jumps the player to that index, restarts the icon refresh loop if it is idle, and
		// reports the click.
		adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {

			@Override
			public void onItemClick(View itemView, int position) {
				Log.i("SpecialPlayerActivity","mRecyclerView onItemClick, index:" + position);
				final MediaExtend mediaExtend = adapter.getItem(position);
				if (playingIndex == position) {
					// The toggle is skipped only for a non-null item that is an advert cast in a
					// supported ad format, so clicks on such rows during their own playback do
					// nothing.
					if (mediaExtend == null || (!mediaExtend.isAdvertCast()) || !AdFormat.isSupportedFormat(mediaExtend.getFormat())) {
						if (isPaused()) {
							setPaused(false);
							playerLayout.start();
						} else {
							setPaused(true);
							playerLayout.pause();
						}
					}
				} else {
					//根据relative_index来播放视频
					playerLayout.playSpecialIndexVideo(position);
					// Only starts the loop when no refresh message is pending; a second send would
					// run two 128 ms loops side by side.
					if(!handler.hasMessages(PlayHandler.INFO_UPDATE)) {
						handler.sendEmptyMessageDelayed(PlayHandler.INFO_UPDATE, 128);
					}
					isPipPlaying = true;
					noAuthority = false;
					shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyxYh ? View.GONE :View.VISIBLE);

					// Feed advert rows are played but not reported as clicks.
					if(mediaExtend != null && !"feed_ad".equalsIgnoreCase(mediaExtend.getAction_template())){
						//上报点击开始
						ReportManager.getInstance().markClickTime();
						ReportData.getInstance().setSource(mediaExtend.getSource());

						if (!TextUtils.isEmpty(mediaExtend.getStp())) {
							StringBuffer stpValues = new StringBuffer();
							String type = mediaExtend.isUserGuideAd() ? "userGuideAd" : mediaExtend.getAction_template();
							// Builds "type:actionId:stp:mtype", where type is "userGuideAd" for
							// user guide ads and the action template otherwise.
							stpValues.append(type).append(":"+MediaClickHelper.resolveActionId(mediaExtend.getAction_template(), mediaExtend)).append(":"+mediaExtend.getStp()).append(":" + mediaExtend.getMtype());
							ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance().getPageName(), stpValues.toString());
						}
						String mediaId = mediaExtend.getMedia_id();
						String mtype = mediaExtend.isUserGuideAd() ? "59" : "4";
						ReportData.getInstance().setClickType(mtype);
						ReportData.getInstance().setMediaId(mediaId);
						ReportData.getInstance().setClickFlag("1");
						ReportData.getInstance().setPageType("2");
						ReportData.getInstance().setMtype(mediaExtend.getMtype());
						ReportUtil.reportClick(ReportData.getInstance());

					}
				}
			}
		});

		adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(View itemView, int position) {
				Log.i("SpecialPlayerActivity","mRecyclerView onSelected, arg1:" + position);
				// The row's tag is the PlayItemHolder set in createHolder; a null tag raises the
				// caught NullPointerException, which is only logged.
				try {
					((PlayItemHolder)itemView.getTag()).updateTextColor(playList.hasFocus(), true);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItemLostSelected(View itemView, int position) {
				Log.i("SpecialPlayerActivity","mRecyclerView onItemLostSelected, arg1:" + position);
				try {
					((PlayItemHolder)itemView.getTag()).updateTextColor(playList.hasFocus(), false);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		playList.setHasFixedSize(true);
		// Scroll paging applies only in topic mode; the list passed from home is complete and has
		// no URL to page through.
		if (!isFromHome) {
			playList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						// The list is at the bottom when extent plus offset reaches the range. For
						// example, with range 3000, extent 800 and offset 2200 the sum is 3000, so
						// the next page is requested.
						if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset())
								>= recyclerView.computeVerticalScrollRange()) {
							// 滑动到了底部
							Log.d("SpecialPlayerActivity", "onScrollStateChanged: toBottom");
							loadNextPage();
						}
					}
				}
			});
		}
		layoutManager = new GiftRainLayoutManager(this, 1, false);
		playList.setLayoutManager(layoutManager);
		playList.setAdapter(adapter);

		subscribeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAnchorFav(isAnchorFavorite);
			}
		});
		// Pressing left from the follow button moves focus to the anchor name beside it.
		subscribeButton.setNextFocusLeftId(R.id.detail_video_anchor_name);

		floatLayout = (TvRelativeLayout) findViewById(R.id.floation_fix_layout);
		floatLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFloatClick(v);
			}
		});
		floatImg = (ImageView) findViewById(R.id.floation_fix_img);

		// Stops playback here before opening the anchor page. The new-task flag is needed because
		// the activity is started from the application context, not from this activity.
		anchorNameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("SpecialPlayerActivity", "mAnchorIcon onClick, mAnchorId:" + anchorId);
				stopPlayback();
				Intent intent = new Intent();
				intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("anchor_id", anchorId);
				GlobalApplication.getApplication().startActivity(intent);

				ReportManager.getInstance().markClickTime();
				ReportData.getInstance().setBlockName("关联主播");
				ReportData.getInstance().setClickType("3");
				ReportData.getInstance().setAnchorId(anchorId);
				ReportUtil.reportClick(ReportData.getInstance());
			}
		});
		homeText.setTypeface(ResourceCache.getIconTypeface());
		if ("lntv_orange".equals("dangbei") || "jlgd_orange".equals("dangbei")) {
			homeText.setText(getResources().getString(R.string.orange_home_jlgd));
			homeIcon.setImageResource(R.drawable.icon_lntv_home);
		} else if ("huantvchanghong_orange".equals("dangbei")) {
			homeText.setText(getResources().getString(R.string.orange_home_changhong));
			homeIcon.setImageResource(R.drawable.icon_changhong_home);
		} else {
			homeText.setText(getResources().getString(R.string.orange_home));
		}
		// Opens home with key_reset and finishes this page; the move is reported first.
		homeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportPlayToHome(SpecialPlayerActivity.class.getName());
				Intent intent = new Intent(SpecialPlayerActivity.this, HomeActivity.class);
				intent.putExtra("key_reset", true);
				startActivity(intent);
				finish();
			}
		});
		ReportData.getInstance().setFromType("1");
		Log.i("SpecialPlayerActivity", "onCreate, mUrl:" + url);
		// finish only schedules the close, so onCreate still runs to its end with an empty URL.
		if (TextUtils.isEmpty(url) && !isFromHome) {
			finish();
		}

		dataHandle = new SpecialDataHandler(this);
		handler = new PlayHandler(this);

		// List mode. If item 1 is an advert it is dropped, and the chosen item is moved to the
		// front so playback starts at index 0. For example, [A, Ad, B, C] with index 2 captures B,
		// drops Ad to give [A, B, C] with index 1, then moves B to the front to give [B, A, C]
		// with index 0.
		if (isFromHome) {
			MediaExtend media = mediaList.get(mediaIndex);
			if (mediaList.size() > 1){
				if (mediaList.get(1).isAdvertCast()) {
					mediaList.remove(1);
					if (mediaIndex > 1) {
						mediaIndex -= 1;
					}
				}
			}
			if (mediaIndex > 0) {
				mediaList.remove(mediaIndex);
				mediaList.add(0, media);
			}
			mediaIndex = 0;
			specialData = new SpecialMediaData();
			MediaExtend[] items = new MediaExtend[mediaList.size()];
			specialData.setItems(mediaList.toArray(items));
			ReportData.getInstance().setFromType("2");
			// Report view id is "focus_" plus the first item's media id.
			reportTag = new StringBuffer()
					.append("focus")
					.append("_")
					.append(items[mediaIndex].getMedia_id())
					.toString();
			ReportData.getInstance().setViewId(reportTag);
			ReportManager.getInstance().markPageStart();
			// The list is prepared off the main thread; applySpecialData inserts feed ads and
			// posts playback back through postTask.
			GlobalApplication.getInstance().executeCommonTask(new Runnable() {
				@Override
				public void run() {
					applySpecialData(specialData, MediaConstant.getPageNumber(url));
				}
			});
		} else {

			// Topic mode: reads the topic and tag extras, builds a "tagtopic_" or "vtopic_" report
			// tag and starts the first page load.
			String topicId = intent.getStringExtra(INTENT_TOPIC_ID);
			isTagTopic = intent.getBooleanExtra(SpecialPlayerActivity.INTENT_TAG_TOPIC, false);
			tagName = intent.getStringExtra(SpecialPlayerActivity.INTENT_TAG_NAME);
			tagMedia = intent.getParcelableExtra(SpecialPlayerActivity.INTENT_TAG_MEDIA);
			Log.i("SpecialPlayerActivity", "topicId:" + topicId + ", is tag topic:" + isTagTopic + ", tag name:" + tagName);
			reportTag = new StringBuffer()
					.append(isTagTopic ? "tagtopic" : "vtopic")
					.append("_")
					.append(topicId)
					.toString();
			ReportData.getInstance().setViewId(reportTag);
			ReportData.getInstance().setPageTag(reportTag);
			loadData();
		}


		ReportManager.getInstance().markPageStart();

		// The check keeps a second registration from throwing if this code runs again for the same
		// instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		ReportUtil.reportOperatorPage("funorange-specialseriespage");

		if ("anhuiyidong_orange".equals("dangbei")) {
			xiriScene = new com.iflytek.xiri.scene.Scene(this);
			xiriHelper = new com.iflytek.xiri.Feedback(this);
		}
		// Float timings and limits must be loaded before the first playerToPlay, because
		// checkFloatingActivities and showActivityFloat read them.
		initActivityConf();
		floatMediaId = null;
		scheduleHomeAnim();
	}

	/**
	 * The float icon's tag holds the activity to open. Type 1 comes from checkFloatingActivities,
	 * type 3 from the list page fallback, and any other type (2) from showActivityFloat; each type
	 * is reported with its own block name and click type.
	 */
	private void onFloatClick(View view) {
		if (view != null) {
			if (view.getTag() instanceof ActivityDataWrapper) {
				ActivityDataWrapper tag = (ActivityDataWrapper) view.getTag();
				ActivityUtils.handleClick(tag);
				//上报
				ReportData reportData = new ReportData();
				if(1 == tag.getActivityType()){
					reportData.setBlockName("短带长");
					reportData.setClickType("31");
					reportData.setMediaId(tag.getMPlayId());
					reportData.setViewId(tag.getId());
				} else if(3 == tag.getActivityType()) {
					reportData.setBlockName("运营活动");
					reportData.setClickType("51");
				} else {
					reportData.setBlockName("运营活动");
					reportData.setClickType("39");
				}
				ReportUtil.reportClick(reportData);
			} else {
				Log.d("SpecialPlayerActivity", "onClick: floationFixLayout invalid data");
			}
		}
	}

	/**
	 * Creates the two rotate animators on first use, then replaces any pending flip with one 5000
	 * ms from now, so repeated calls never stack up flips.
	 */
	@SuppressLint("ResourceType")
	private void scheduleHomeAnim() {

		if (homeLayAnimatorOut == null) {
			homeLayAnimatorOut = AnimationHelper.getRotateOutAnimator(this);
		}

		if (homeLayAnimatorIn == null) {
			homeLayAnimatorIn = AnimationHelper.getRotateInAnimator(this);
		}

		if (this.handler != null)  {
			this.handler.removeCallbacks(homeAnimRunnable);
			this.handler.postDelayed(homeAnimRunnable, 5000L);
		}
	}

	/**
	 * call when re-invoke activity
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("SpecialPlayerActivity", "onNewIntent");
		if (intent != null && intent.hasExtra(INTENT_URL)) {
			floatMediaId = null;
			String newUrl = intent.getStringExtra(INTENT_URL);
			Log.d("SpecialPlayerActivity", "onNewIntent url:" + newUrl);
			if (TextUtils.isEmpty(newUrl)) {
				this.finish();
			} else if (!newUrl.equals(lastUrl)) {  //only navigate to another topic when changed
				this.resetPlayer();
				url = newUrl;
				lastUrl = newUrl;
				pageIndex = 1;
				loadFailCount = 0;
				isTagTopic = intent.getBooleanExtra(SpecialPlayerActivity.INTENT_TAG_TOPIC, false);
				tagName = intent.getStringExtra(SpecialPlayerActivity.INTENT_TAG_NAME);
				tagMedia = intent.getParcelableExtra(SpecialPlayerActivity.INTENT_TAG_MEDIA);
				loadData();
				String topic_id = intent.getStringExtra(INTENT_TOPIC_ID);
				// Builds "vtopic_" plus the topic id for the report, whatever the tag flag is.
				reportTag = new StringBuffer()
						.append("vtopic")
						.append("_")
						.append(topic_id)
						.toString();
				ReportData.getInstance().setViewId(reportTag);
				ReportData.getInstance().setPageTag(reportTag);
				ReportManager.getInstance().markPageStart();
			}
		} else if (intent != null && intent.hasExtra(INTENT_IS_FROM_HOME)) {
			isFromHome = intent.getBooleanExtra(INTENT_IS_FROM_HOME, false);
			mediaIndex = intent.getIntExtra(INTENT_MEDIA_INDEX, 0);
			mediaPosition = intent.getIntExtra(INTENT_MEDIA_POSITION, 0);
			mediaList = intent.getParcelableArrayListExtra(INTENT_MEDIA_LIST_DATA);
			specialData = new SpecialMediaData();
			MediaExtend[] items = new MediaExtend[mediaList.size()];
			specialData.setItems(mediaList.toArray(items));
			reportTag = new StringBuffer()
					.append("focus")
					.append("_")
					.append(items[mediaIndex].getMedia_id())
					.toString();
			ReportData.getInstance().setViewId(reportTag);
			ReportManager.getInstance().refreshPageStart();
			playSpecialData(specialData, "1", mediaIndex, mediaPosition);
		}
		scheduleHomeAnim();
	}

	protected void loadData() {
		Log.i("SpecialPlayerActivity", "loadData");
		// Shows the loading bar with this activity as its cancel and timeout observer; the last
		// argument depends on showAdvert.
		LoadingBar.getInstance().showOnActivity(this, true, this, -1, showAdvert ? 0 : 1);

		// Each observer carries the URL it loaded, so onSpecialDataLoaded can drop replies for a
		// URL that is no longer current.
		SpecialDataObserver observer = new SpecialDataObserver(url, dataHandle);
		observer.setTagMode(isTagTopic);
		if (jsonLoader == null) {
			jsonLoader = new JsonLoader(observer);
		} else {
			if (jsonLoader.isRunning()) {
				jsonLoader.cancel();
			}
			jsonLoader.setObserver(observer);
		}
		jsonLoader.load(url);
	}

	@Override
	public void onCancelListener() {
		Log.i("SpecialPlayerActivity", "onCancelListener");
		this.finish();
	}

	@Override
	public void onTimeoutListener() {
		Log.i("SpecialPlayerActivity", "onTimeoutListener");
		if (jsonLoader != null && jsonLoader.isRunning()) {
			jsonLoader.cancel();
		}
		if (DevicesStrategy.isSxbctvGroup()) {
			showNoData(getResources().getString(R.string.app_connecttimeout_sxbc));
		} else {
			showNoData(getResources().getString(R.string.app_connecttimeout));
		}
	}

	/**
	 * Called when an item finishes. It returns true only when fewer than 3 page loads have failed
	 * and the topic total exceeds the loaded count; it then sets loadingMore and requests the next
	 * page, so the next item plays once items exist. For example, a total of 150 with 60 loaded
	 * returns true, while 60 of 60 returns false and the caller advances at once.
	 */
	public boolean canLoadMore() {
		boolean result = false;
		if(loadFailCount < 3) {
			if(specialData == null) {
				Log.e("SpecialPlayerActivity", "canLoadMoreContent, but sSpecialData == null");
			} else {
				int total = specialData.getTotalnum();
				if(total <= specialData.getItems().length) {
					// 不能加载更多
				} else {
					loadingMore = true;
					loadNextPage();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Requests the next page of 60 only when the page already merged equals the page in url.
	 * Example: pageIndex 1 and url on page 1, so url moves to page 2 and loads; a second call sees
	 * 1 against 2 and waits until applySpecialData raises pageIndex to 2.
	 */
	public boolean loadNextPage() {
		boolean result = false;
		Log.i("SpecialPlayerActivity", "downloadNextPageData");
		if (loadFailCount < 3 && !TextUtils.isEmpty(url) && specialData != null) {
			int total = specialData.getTotalnum();
			int itemNum = specialData.getItems().length;
			if (total <= itemNum) {
				Log.i("SpecialPlayerActivity", "downloadNextPageData, total:" + total + ", itemNum:" + itemNum + ", no more content");
			} else {
				int pageIndexFromUrl = MediaConstant.getPageNumber(url);
				if (pageIndex != pageIndexFromUrl) {
					Log.i("SpecialPlayerActivity", "downloadNextPageData, mPageIndex:" + pageIndex +
							", pageIndexFromUrl:" + pageIndexFromUrl + ", is downloading");
				} else {
					url = MediaConstant.withPageParams(url, pageIndex + 1, 60);
					Log.i("SpecialPlayerActivity", "downloadNextPageData, mUrl:" + url);
					SpecialDataObserver observer = new SpecialDataObserver(url, dataHandle);
					if (jsonLoader == null) {
						jsonLoader = new JsonLoader(observer);
					} else {
						if (jsonLoader.isRunning()) {
							jsonLoader.cancel();
						}
						jsonLoader.setObserver(observer);
					}
					jsonLoader.load(url);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Replies are matched against the current url, so a late reply for an older page or topic is
	 * ignored. A null first page leads to the no-data screen through
	 * playSpecialDataFromStart(null).
	 */
	public void onSpecialDataLoaded(String url,	SpecialMediaObject data) {
		Log.i("SpecialPlayerActivity", "downloadSpecialData, url:" + url + ", data:" + data);
		LoadingBar.getInstance().hide();
		if (!TextUtils.isEmpty(this.url) && this.url.equals(url)) {
			int pageNum = MediaConstant.getPageNumber(this.url);
			if (data == null) {
				if (pageNum == 1) {
					GlobalApplication.getInstance().postTask(new Runnable() {
						@Override
						public void run() {
							playSpecialDataFromStart(null, "1");
						}
					});
				} else {
					// A failed later page counts toward the limit of 3. url is rewound to the
					// merged page, so the next loadNextPage asks for the same page again, and any
					// waiting auto-advance plays the next item anyway.
					loadFailCount++;
					this.url = MediaConstant.withPageParams(this.url, pageIndex, 60);
					if (loadingMore) {
						loadingMore = false;
						if (playerLayout != null) {
							playerLayout.playSpecialNext();
						}
					}
				}
			} else {
				applySpecialData(data.getData(), pageNum);
			}
		}
	}

	/**
	 * Inserts feed ads into each page by page number. Page 1 replaces everything and starts
	 * playback; later pages are appended to the items already shown.
	 */
	private void applySpecialData(final SpecialMediaData data, int pageNum) {
		AdItemBean[] feedAds = PlayerAdvertManagerImpl.loadFeedAds(null, null, null);
		if (feedAds != null && data != null) {
			data.setItems(PlayUtil.insertAdItems(data.getItems(), feedAds, pageNum));
		}

		if (pageNum == 1) {
			if (data != null) {
				bgImage = data.getBg_img_spec();
			}

			// For a tag topic the tag's own media is put in front as a "vplay" item, so it plays
			// first. For example, 60 loaded items become 61, with the tag media at index 0.
			if (isTagTopic && tagMedia != null && data != null) {
				int oldLength = data.getItems().length;
				MediaExtend[] newArray = new MediaExtend[oldLength + 1];
				tagMedia.setAction_template("vplay");
				newArray[0] = tagMedia;
				System.arraycopy(data.getItems(), 0, newArray, 1, oldLength);
				data.setItems(newArray);
			}

			GlobalApplication.getInstance().postTask(new Runnable() {
				@Override
				public void run() {
					playSpecialDataFromStart(data, "1");
				}
			});
		} else {
			// Raising pageIndex here makes it equal the page inside url again, which lets
			// loadNextPage ask for the following page.
			pageIndex++;
			final MediaExtend[] oldItems = specialData.getItems();
			final MediaExtend[] newItems = data.getItems();
			// The merge runs on the UI thread because it changes the adapter and the player's
			// list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int oldCount = oldItems.length;
					int newCount = newItems.length;
					MediaExtend[] items = new MediaExtend[oldCount + newCount];
					System.arraycopy(oldItems, 0, items, 0, oldCount);
					System.arraycopy(newItems, 0, items, oldCount, newCount);
					specialData.setItems(items);
					// The array is swapped without a full refresh and only the new range is
					// announced, so rows already shown are not rebound. For example, 60 old and 60
					// new items insert positions 60 to 119.
					adapter.setItemsSilently(items);
					adapter.notifyItemRangeInserted(oldCount, newCount);

					// If the list has focus and its last fully visible row is the old last item,
					// the view scrolls to the first new row once layout has run.
					if (playList.hasFocus() && layoutManager.findLastCompletelyVisibleItemPosition() == (oldItems.length - 1)) {
						playList.post(new Runnable() {
							@Override
							public void run() {
								playList.scrollToPosition(oldItems.length);
							}
						});
					}

					// The player receives the grown array so playSpecialNext can reach the new
					// items.
					playerLayout.refreshSpecialData(items, -1);

					if (loadingMore && playerLayout != null) {
						loadingMore = false;
						playerLayout.playSpecialNext();
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("SpecialPlayerActivity", "onStart");
		// Returning to the foreground restarts playback only when data exists, the last item was
		// not blocked by authority and the user had not paused. onStop cleared isPipPlaying, so
		// startToPlay runs again.
		if (!noAuthority && (specialData != null) && (specialData.getItems() != null) && (specialData.getItems().length > 0) && isActivityBg && !isPaused()) {
			startToPlay();
		}
	}


    @Override
    protected void onResume() {
        super.onResume();
		Log.v("SpecialPlayerActivity", "onResume");
        // Resumes only when coming back from the background and not paused by the user; the flip
        // cycle that onPause stopped is started again.
        if (isActivityBg && !isPaused()) {
			playerLayout.start();
			 scheduleHomeAnim();
        }
		playerLayout.setActBg(false);
        isActivityBg = false;

		if ("anhuiyidong_orange".equals("dangbei")) {
			xiriScene.init(this);
		}
    }

    @Override
	protected void onPause() {
		Log.v("SpecialPlayerActivity", "onPause");
		super.onPause();
		// The background flag is set before pausing, so a prepare callback that arrives later
		// pauses the player again in playerOnPrepare.
		isActivityBg = true;
		playerLayout.setActBg(true);
		playerLayout.pause();

		if ("anhuiyidong_orange".equals("dangbei")) {
			xiriScene.release();
		}
		if (handler != null) {
			handler.removeCallbacks(homeAnimRunnable);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("SpecialPlayerActivity", "onStop");
		// Stopping here clears playingIndex and isPipPlaying, so the next onStart builds playback
		// again instead of continuing.
		stopPlayback();
	}

	@Override
	protected void onDestroy() {
		Log.v("SpecialPlayerActivity", "onDestroy " + this);
		// When the page was opened in this channel mode with return parameters, those parameters
		// are sent back by starting an outside service.
		if (DevicesStrategy.isJsyxChannel() && isJsyxYh && !TextUtils.isEmpty(jsyxParams)) {
			Intent intent = new Intent();
			intent.setPackage("com.xormedia.beenontv");
			intent.setClassName("com.xormedia.beenontv", "com.xormedia.beenontv.UIService");
			intent.putExtra("param", jsyxParams);
			startService(intent);
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// When launched with backhome, home is opened before the default back handling closes this
		// page.
		if (backToHome) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("key_reset", true);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	@Override
	public boolean playerComplete() {
		boolean result = true;
		if ("jsyd_orange".equals("dangbei") && !userPressedKey
				&& floatLayout.getVisibility() == View.VISIBLE && floatLayout.getTag() != null
				&& floatLayout.getTag() instanceof ActivityDataWrapper
				&& "1".equals(((ActivityDataWrapper) floatLayout.getTag()).getForce())) {
			onFloatClick(floatLayout);
			result = false;
		} else {
			if (!canLoadMore()) {
				playerLayout.playSpecialNext();
			}
			currentMedia = null;
			currentIndex = -1;
		}
		return result;
	}

	@Override
	public void playerError() {
		if (PlaybackState.allowRetry()) {
			playerLayout.playSpecialNext();
			currentMedia = null;
			currentIndex = -1;
		}
	}

	@Override
	public void playerOnPrepare() {
		if (isActivityBg) {
			Log.i("SpecialPlayerActivity", "onPrepared, but activity retreated backstage, pause player");
			playerLayout.pause();
		}
		if (isPaused()) {
			playerLayout.pause();
		}

		if (!playerLayout.isAdverting()) {
			if (mPauseByPeak) {
				setPaused(true);
				playerLayout.pause();
			} else {
				int retryCount = PlaybackState.retryCount.get();
				showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(retryCount));
			}
		}
	}

	@Override
	public void onFirstFrame() {
		Log.d("SpecialPlayerActivity", "onFirstFrame: ");
	}

	@Override
	public void playerNoAuthority(int resultType, String msg) {
		Log.i("SpecialPlayerActivity", "playerNoAuthority");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareLayout.setVisibility(View.GONE);
				playerLayout.setActBg(true);
				noAuthority = true;
			}
		});
	}

	@Override
	public void playerPayToSkipAd(String mediaId) {
		Log.d("SpecialPlayerActivity", "playerPayToSkipAd");
	}

	@Override
	public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
		Log.i("SpecialPlayerActivity", "playerToPlay, mediaId:" + mediaId + 
				", relative_index:" + relative_index + ", playingIndex:" + playingIndex);
		if(specialData == null) {
			Log.e("SpecialPlayerActivity", "playerToPlay, but sSpecialData == null");
		} else {
			// Set before the old row is rebound, so that row no longer matches the current media
			// id.
			sCurrentMediaId = specialData.getItems()[relative_index].getMedia_id();
			
			if(playingIndex != relative_index) {
				setPaused(false);

				int itemIndex = -1;
				View mSelectView = playList.getSelectedView();
				if(mSelectView != null) {
					itemIndex = playList.getChildAdapterPosition(mSelectView);
				}
				
				// For example, with playingIndex 4 and row 4 selected, a move to 5 calls
				// selectNext; with 60 items, a move from 59 to 0 scrolls to position 0.
				if((relative_index == playingIndex + 1) && (playingIndex == itemIndex)) {
					Log.i("SpecialPlayerActivity", "playerToPlay, mRecycleView setNextItemFocus");
					playList.selectNext();
				} else if((relative_index == 0) && (playingIndex == itemIndex) && 
						(playingIndex == specialData.getItems().length - 1)) {
					Log.i("SpecialPlayerActivity", "playerToPlay, mRecycleView resetListview");
					//这里再次播放列表里第一个视频（播完了一轮），需要自动将列表滚回到顶部
					playList.scrollToPosition(0);
				}
				adapter.notifyItemChanged(playingIndex);
			}
			playList.selectItem(relative_index);
			playingIndex = relative_index;
			String title = specialData.getItems()[relative_index].getName();
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			refreshAnchor();
			hideFloat = false;

			currentMedia  = specialData.getItems()[relative_index];
			currentIndex = relative_index;
			checkFloatingActivities(currentMedia, currentIndex);
			// Written last, so the floating checks above compare against the id of the item played
			// before this one.
			lastPlayMediaId = mediaId;
		}
	}

	@Override
	public void playerWantHighClarity(String mediaId) {
		Log.d("SpecialPlayerActivity", "playerWantHighClarity");
	}

	@Override
	public void playerExit() {

	}

	@Override
	public void playerChangeToWindow() {
		Log.i("SpecialPlayerActivity", "playerChangeToWindow");
		refreshZanState();
		specialPlayFocus.requestFocus();
		playerLayout.setFocusable(false);
	}

	@Override
	public void playerAdPosition(String mediaId, String format,  final AbsPlayerFrameLayout.AdIndexState ad) {
	}

	public static void setPaused(boolean paused) {
		sPaused = paused;
	}

	public static boolean isPaused() {
		return sPaused;
	}

	/**
	 * Resets the playing state so startToPlay will build playback again, and stops the icon
	 * refresh loop.
	 */
	private void stopPlayback() {
		Log.i("SpecialPlayerActivity", "stopPlayback");
		playingIndex = -1;
		isPipPlaying = false;
		playerLayout.stopPlayback(true);
		if(handler.hasMessages(PlayHandler.INFO_UPDATE)) {
			handler.removeMessages(PlayHandler.INFO_UPDATE);
		}
	}

	public void playSpecialDataFromStart(SpecialMediaData oriData, String sceneType) {
		playSpecialData(oriData, sceneType, 0,0);
	}
	
	/**
	 * Null or empty data shows the connection timeout screen. Otherwise the views are shown, the
	 * data and start index and position are stored, the header and list are filled, and playback
	 * starts after the list has been laid out. index must be inside the items array, because it is
	 * read at once for the media id and title.
	 */
	public void playSpecialData(SpecialMediaData oriData, String sceneType, int index, int position) {
		if (oriData == null) {
			showNoData(getResources().getString(R.string.app_connecttimeout));
			return;
		} else if (oriData.getItems().length == 0) {
			showNoData(getResources().getString(R.string.app_connecttimeout));
			return;
		}

		hideNoData();
		if(!"Android_GenericAndroidonmt5882".equalsIgnoreCase(DeviceUtil2.getModel())
				|| !"Android_GenericAndroidonmt5880".equalsIgnoreCase(DeviceUtil2.getModel()))
		{
			rootLayout.setBackgroundResource(R.drawable.special_play_bg);
		}

		homeLayout.setVisibility(View.VISIBLE);
		shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyxYh ? View.GONE :View.VISIBLE);
		playList.setVisibility(View.VISIBLE);
		playerLayout.setVisibility(View.VISIBLE);
		specialPlayFocus.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		specialPlayFocus.setVisibility(View.VISIBLE);

		specialData = oriData;
		this.sceneType = sceneType;
		playingIndex = index;
		startPosition = position;

		updateHeader(bgImage, specialData.getName(), specialData.getAword());
		sCurrentMediaId = specialData.getItems()[playingIndex].getMedia_id();

		adapter.setItemsAndNotify(oriData.getItems());
		// Posted so the scroll to the chosen item and the focus request apply to a list that has
		// already been laid out.
		playList.post(new Runnable() {
			@Override
			public void run() {
				if(isFromHome) {
					playList.scrollToPosition(mediaIndex);//set the first item
				}
				specialPlayFocus.requestFocus();
				startToPlay();
			}
		});

		titleView.setText(specialData.getItems()[playingIndex].getName());
		titleView.setVisibility(View.VISIBLE);
		playerLayout.setVisibility(View.VISIBLE);
		playerLayout.setPlayerPage("special");
		playerLayout.setPlayerStatusListener(this);
		// Devices that force full screen or lack window play go full screen at once, and scaling
		// back to the window is turned off.
		if(DevicesStrategy.forceFullScreen() || !DevicesStrategy.supportWindowPlay()) {
			playerLayout.setFullScreen();
			playerLayout.setFocusable(true);
			playerLayout.requestFocus();
			playerLayout.setCanScaleToWindow(false);
		}

		playerLayout.setShowProgress();
	}

	/**
	 * Inflates the no-data view from its stub the first time and shows it again after that. For
	 * the two sold-out states the button closes the page; in every other state it reloads and the
	 * given message is shown.
	 */
	public void showNoData(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (noDataView == null) {
					noDataView = ((ViewStub) findViewById(R.id.no_data_stub)).inflate();
					noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
					reloadView = (TextView) noDataView.findViewById(R.id.reload);
					noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
					reloadView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("SpecialPlayerActivity", "reload data");
							if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT || loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
								finish();
							} else {
								loadData();
							}
						}
					});
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}

				if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
	                noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
					noDataTitle.setText(getResources().getString(R.string.no_anchor_resource));
					reloadView.setText(getResources().getString(R.string.no_resource_finish));
				} else if (loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
	                noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
					noDataTitle.setText(getResources().getString(R.string.no_video_resource));
					reloadView.setText(getResources().getString(R.string.no_resource_finish));
				} else {
					noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_fav_data));
					noDataTitle.setText(message);
					reloadView.setText(getResources().getString(R.string.app_reloaddata));
				}

				reloadView.requestFocus();
			}
		});
	}

	private void hideNoData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (noDataView != null) {
					noDataView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * With a background URL, the text title is hidden and the image is loaded into the window at
	 * screen size, scaled by sizeRatio on devices that use scaled images. Without one, the title
	 * shows "daily selection" in list mode, the tag name for tag topics and the topic name
	 * otherwise, and it is reported.
	 */
	private void updateHeader(String bgUrl, String topicName, String topicAword) {
		if (!TextUtils.isEmpty(bgUrl)) {
			if(sceneType.equals("1")){
				titleLayout.setVisibility(View.GONE);
			} 

			getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_gradient)));
			int width = GlobalApplication.screenWidth;
			int height = GlobalApplication.screenHeight;
			String imgUrl = DevicesStrategy.useScaledImage()
					? GlideImageLoader.appendSizeParams(bgUrl, (int) (width * GlideImageLoader.sizeRatio), (int) (height * GlideImageLoader.sizeRatio))
					: GlideImageLoader.appendSizeParams(bgUrl, width, height);
			rootLayout.setBackgroundResource(0);
			GlideImageLoader.loadBackgroundImage(this, getWindow(), imgUrl);
		} else {
			if (sceneType.equals("1")) {
				titleLayout.setVisibility(View.VISIBLE);
				String title = topicName;
				if (isFromHome) {
					title = getResources().getString(R.string.daily_selection);
				} else if (isTagTopic) {
					title = tagName;
				}
				specialName.setText(title);
				specialName.setVisibility(View.VISIBLE);
				specialAword.setText(topicAword);
				specialAword.setVisibility(View.VISIBLE);

				// 上报播放标题
				ReportData.getInstance().setVideoTitle(title);
			}
			if (!"Android_GenericAndroidonmt5882".equalsIgnoreCase(DeviceUtil2.getModel())
					|| !"Android_GenericAndroidonmt5880".equalsIgnoreCase(DeviceUtil2.getModel()))
			{
				rootLayout.setBackgroundResource(R.drawable.special_play_bg);
			}
			rootLayout.setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
		}
	}

	/**
	 * Clearing the player's initialised flag makes the next startToPlay call playSpecial with the
	 * new data instead of continuing the old list.
	 */
	public void resetPlayer() {
		specialData = null;

		hideNoData();
		stopPlayback();
		playerLayout.setInitRelative(false);
	}

	/**
	 * Does nothing while playback is already running in the window. Otherwise it starts the icon
	 * loop, clears some report fields, and either continues the list the player already has or
	 * starts a new one at playingIndex, where -1 becomes 0, from startPosition.
	 */
	private void startToPlay() {
		Log.i("SpecialPlayerActivity", "startToPlay");
		if(isPipPlaying) {
			Log.i("SpecialPlayerActivity", "startToPlay, isPipPlaying, do nothing");
		} else {
			if(handler.hasMessages(PlayHandler.INFO_UPDATE)) {
				handler.removeMessages(PlayHandler.INFO_UPDATE);
			}
			handler.sendEmptyMessageDelayed(PlayHandler.INFO_UPDATE, 128);
			isPipPlaying = true;
			ReportManager.getInstance().markClickTime();
			ReportData.getInstance().setMediaId("");
			ReportData.getInstance().setPageType("");
			ReportData.getInstance().setColumnName("");
			ReportData.getInstance().setPosition("");
			if(specialData == null) {
				Log.e("SpecialPlayerActivity", "startToPlay, but sSpecialData == null");
			} else {
				if(playerLayout.hasInitRelative()) {
					playerLayout.playSpecialContinue();
				} else {
					if(playingIndex == -1) {
						playingIndex = 0;
					}
					playerLayout.playSpecial(specialData, null,3, playingIndex, startPosition);
				}
			}
		}
	}

	private void refreshAnchor() {
		refreshZanState();

		// Anchor data comes from the playing item, so playingIndex must be a valid index when this
		// runs.
		anchorIcon = specialData.getItems()[playingIndex].getAnchor_icon();
		anchorName = specialData.getItems()[playingIndex].getAnchor_name();
		// The empty-string concatenation turns the anchor id into a String.
		anchorId = "" + specialData.getItems()[playingIndex].getAnchor_id();
		Log.i("SpecialPlayerActivity", "refreshAnchorFav, anchorIcon:" + anchorIcon +
				", anchorName:" + anchorName + ", mAnchorId:" + anchorId);
		// When any anchor field is empty, the anchor block and follow button are hidden, down
		// focus from the overlay goes to the like button, and the home flip stops.
		if (TextUtils.isEmpty(anchorIcon) || TextUtils.isEmpty(anchorName) || TextUtils.isEmpty(anchorId)) {
			anchorLayout.setVisibility(View.GONE);
			zanLayout.setVisibility(View.VISIBLE);
			subscribeButton.setVisibility(View.GONE);
			specialPlayFocus.setNextFocusDownId(R.id.zan_layout);
			handler.removeCallbacks(homeAnimRunnable);
		} else {
			specialPlayFocus.setNextFocusDownId(R.id.detail_video_anchor_name);
			subscribeButton.setVisibility(View.VISIBLE);
			anchorLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			zanLayout.setVisibility(View.VISIBLE);
			GlideImageLoader.loadAnchorPlaceholder(this, anchorIconView,anchorIcon);
			anchorNameView.setText(anchorName);
			isAnchorFavorite = HandleDbManager.getInstance().hasRecord(anchorId, "anchor");
			updateAnchorFavText(isAnchorFavorite);
			scheduleHomeAnim();
		}

		// Video type 5 hides the like and share row, and the float icon gets no down target.
		if (playerLayout.mVideoType == 5) {
			functionLayout.setVisibility(View.GONE);
			floatLayout.setNextFocusDownId(-1);
		} else {
			functionLayout.setVisibility(View.VISIBLE);
		}
		if (DevicesStrategy.isJsyxChannel() && isJsyxYh) {
			subscribeButton.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			homeLayout.setVisibility(View.GONE);
			zanLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the like state from the local records, keyed by media id and a category that depends
	 * on the video type (0 and 2). Other types keep the earlier value.
	 */
	private void refreshZanState() {
		if (playerLayout.getCurrentPlayMedia() != null) {
			if (playerLayout.mVideoType == 0) {//点播
				isZaned = HandleDbManager.getInstance().hasRecord(playerLayout.getCurrentPlayMedia().getMedia_id(), playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
			} else if (playerLayout.mVideoType == 2) {//短视频
				isZaned = HandleDbManager.getInstance().hasRecord(playerLayout.getCurrentPlayMedia().getMedia_id(), "vplay");
			}
			updateZanState(isZaned);
		}
	}

	private void updateAnchorFavText(boolean isFollowed) {
		String text = "";
		if (isFollowed) {
			text += getResources().getString(R.string.anchor_cancel_favorite);
		} else {
			text += getResources().getString(R.string.anchor_favorite);
		}
		subscribeButton.setText(text);
	}

	/**
	 * While the like button has focus it always shows the focus icon; otherwise the icon shows
	 * whether the item is liked.
	 */
	private void updateZanState(boolean isZaned) {
		String text = "";
		if (isZaned) {
			text += getResources().getString(R.string.zaned);
			if (zanLayout.hasFocus()) {
				zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
			} else {
				zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
			}

		} else {
			text += getResources().getString(R.string.zan);
			if (zanLayout.hasFocus()) {
				zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
			} else {
				zanIcon.setBackgroundResource(R.drawable.icon_zan);
			}
		}
		zanName.setText(text);
	}

	/**
	 * isFavorite is the current state. The record is removed or added, a toast confirms, and the
	 * flag and button text flip to the new state.
	 */
	private void toggleAnchorFav(boolean isFavorite) {
		if (isFavorite) {//取消关注
			HandleDbManager.getInstance().deleteRecord(anchorId, "anchor");
		} else {//添加关注
			HandleDbManager.getInstance().addAnchorRecord(anchorId, "anchor", anchorName, anchorIcon, "4");
		}

		if(isFavorite) {

			GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
		} else {
			GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
		}
		isAnchorFavorite = !isFavorite;
		updateAnchorFavText(isAnchorFavorite);
	}

	/**
	 * isZaned is the current state. The record for the playing media is removed or added under the
	 * category for its video type; a new like also plays the floating heart, and then the stored
	 * flag and the button flip.
	 */
	public void toggleZan(boolean isZaned) {
		if (isZaned) {//取消点赞
			if (playerLayout.mVideoType == 0) {//点播
				HandleDbManager.getInstance().deleteRecord(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
			} else if (playerLayout.mVideoType == 2) {//短视频
				HandleDbManager.getInstance().deleteRecord(playerLayout.mMediaId, "vplay");
			}
		} else {//点赞
			if (playerLayout.mVideoType == 0) {//点播
				HandleDbManager.getInstance().addMediaRecord(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay", specialData.getName(), specialData.getStill());
			}else if (playerLayout.mVideoType == 2) {//短视频
				SvideoInfo.SvideoData data = playerLayout.mSvideoData;
				HandleDbManager.getInstance().addVideoRecord(data.getMedia_id(), "vplay", data.getName(),
					data.getAnchor_icon(), data.getAnchor_name(),
					data.getAnchor_id(), data.getStill());
			}
		}

		if(isZaned) {
			GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
		} else {
			GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
			playZanAnimation();
		}
		this.isZaned = !isZaned;
		updateZanState(this.isZaned);
	}

	@SuppressLint("NewApi")
	private void playZanAnimation() {
		final ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_36px), (int) getResources().getDimension(R.dimen.dimen_36px)));
		imageView.setBackgroundResource(R.drawable.icon_focus_zaned);
		rootLayout.addView(imageView);

		int[] location = new int [2] ;
		zanIcon.getLocationOnScreen(location);
		imageView.setX(location[0]);
		imageView.setY(location[1]);

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator y = ObjectAnimator.ofFloat(imageView,"translationY",
				new float[]{imageView.getTranslationY(), imageView.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px)});
		y.setDuration(500);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView,"alpha",
				new float[]{1.0f, 0.4f});
		alpha.setDuration(500);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView,"scaleX",
				new float[]{1.0f, 2f});
		scaleX.setDuration(500);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView,"scaleY",
				new float[]{1.0f, 2f});
		scaleY.setDuration(500);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.play(y).with(alpha).with(scaleX).with(scaleY);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				imageView.setVisibility(View.GONE);
				return;
			}
			@Override
			public void onAnimationStart(Animator animation) {
				imageView.setVisibility(View.VISIBLE);
				return;
			}
		});
		set.start();
	}

	/**
	 * Holds the activity weakly, so a pending load does not keep a closed page in memory; replies
	 * that arrive after the page is gone are dropped.
	 */
	private static class SpecialDataHandler implements
	SpecialDataObserver.SpecialDataHandle {
		private WeakReference<SpecialPlayerActivity> activityRef;

		public SpecialDataHandler(SpecialPlayerActivity activiry) {
			activityRef = new WeakReference<SpecialPlayerActivity>(activiry);
		}

		@Override
		public void handleSpecialData(String url, final SpecialMediaObject data) {
			SpecialPlayerActivity activity = activityRef.get();
			if (activity != null) {
				activity.onSpecialDataLoaded(url, data);
			}
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PayEndEvent event) {
		shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyxYh ? View.GONE :View.VISIBLE);
		noAuthority = false;
		startToPlay();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PlayNextEvent event) {
		Log.i("SpecialPlayerActivity", "play next");
		if(playerLayout != null) {
			playerLayout.playSpecialNext();

			if(!handler.hasMessages(PlayHandler.INFO_UPDATE)) {
				handler.sendEmptyMessageDelayed(PlayHandler.INFO_UPDATE, 128);
			}
			isPipPlaying = true;
			noAuthority = false;
			shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyxYh ? View.GONE :View.VISIBLE);
		}
	}

	/**
	 * set once the user has pressed any key
	 */
	private boolean userPressedKey = false;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			userPressedKey = true;
			//点击向下键 且处于江苏颐信运行的状态，且焦点在关注等位上的话，则拦截处理
			if (((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && DevicesStrategy.isJsyxChannel() && isJsyxYh && specialPlayFocus.hasFocus())
					|| ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
						&& playerLayout.mVideoType == 5 && ((specialPlayFocus.hasFocus() && floatLayout.getVisibility() != View.VISIBLE)
									|| (floatLayout.hasFocus() && floatLayout.getVisibility() == View.VISIBLE))
						)
			) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Holds the activity weakly and ignores messages once it is gone or finishing. INFO_UPDATE
	 * redraws the list's playing icons and reposts itself every 128 ms until removed; FLOAT_SHOW
	 * opens the pending floating window.
	 */
	private static class PlayHandler extends Handler {

		private WeakReference<SpecialPlayerActivity> activityRef = null;

		static final int INFO_UPDATE = 1000;
		private static final int FLOAT_SHOW = 1101;

		public PlayHandler(SpecialPlayerActivity activiry) {
			this.activityRef = new WeakReference<SpecialPlayerActivity>(activiry);
		}

		@Override
		public void handleMessage(Message msg) {
			SpecialPlayerActivity activity = this.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
				case INFO_UPDATE:
					activity.playList.refreshPlayingIcons();
					this.sendEmptyMessageDelayed(INFO_UPDATE, 128);
					break;
				case FLOAT_SHOW:
					activity.showFloatWindow();
					break;
			}
		}

	}
	
	/**
	 * Shows the same array that specialData holds; appended pages replace it through
	 * setItemsSilently followed by a range insert.
	 */
	final class PlayListAdapter extends RecyclerView.Adapter {

		private MediaExtend[] items;

		private OnItemClickListener itemClickListener;
		private OnItemSelectedListener itemSelectedListener;
		@Override
		public void onBindViewHolder(ViewHolder itemHolder, int position) {
			bindHolder((PlayItemHolder)itemHolder, position);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public PlayItemHolder createHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.special_play_item, parent, false);
			PlayItemHolder holder = new PlayItemHolder(view);
			holder.setOnItemClickListener(this.itemClickListener);
			holder.setOnItemSelectedListener(this.itemSelectedListener);
			view.setTag(holder);
			return holder;
		}

		public void bindHolder(PlayItemHolder holder, int position) {
			MediaExtend item = getItem(position);
			if(item != null && holder != null) {
				try {
					holder.bindMedia(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

        /**
         * A full refresh happens only when a different array is given; passing the same array
         * again does nothing.
         */
        final void setItemsAndNotify(MediaExtend[] updatedItems) {
            if (items != updatedItems) {
                items = updatedItems;
                notifyDataSetChanged();
            }
        }

        public void setItemsSilently(MediaExtend[] updatedItems) {
        	this.items = updatedItems;
		}

		@Override
		public int getItemCount() {
			// A null or empty array both give zero rows.
			return items == null || items.length == 0 ? 0 : items.length;
		}

		/**
		 * Returns null when no items are set.
		 */
		public MediaExtend getItem(int position) {
			return this.items != null ? this.items[position] : null;
		}

		public void setOnItemClickListener(OnItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
			this.itemSelectedListener = itemSelectedListener;
		}

	}

	/**
	 * Each row reads the activity's static current media id and pause flag, so it can draw its own
	 * playing state without holding the activity.
	 */
	private static final class PlayItemHolder extends BasePlayItemHolder {
		final ImageView coverImage;
		private ImageView tagImage;
		private ImageView adTextImage;
		private MediaExtend media;
		private String mediaId;

		PlayItemHolder(View itemView) {
			super(itemView);

			itemView.setTag(this);
			this.coverImage = (ImageView)itemView.findViewById(R.id.image);
			this.tagImage = (ImageView)itemView.findViewById(R.id.tag);
			this.titleView = (TextView)itemView.findViewById(R.id.title);
			this.adTextImage = (ImageView)itemView.findViewById(R.id.player_ad_text);
		}

		@Override
		public boolean isCurrentItem() {
			// mediaId is set in bindMedia, so this is only meaningful after the row has been
			// bound.
			return mediaId.equals(sCurrentMediaId);
		}

		@Override
		protected boolean isPlaybackPaused() {
			return SpecialPlayerActivity.isPaused();
		}

		/**
		 * The cover falls back to the still image when img is empty. The corner tag shows pay
		 * first, then VIP; a feed advert with the VIP flag shows the ad text image instead. Feed
		 * adverts also hand their view monitors over for reporting.
		 */
		public void bindMedia(MediaExtend media) {
			this.media = media;
			mediaId = media.getMedia_id();
			this.title = media.getName();
			titleView.setText(this.title);
			updateTextColor(true, false);
			String img = media.getImg();
			if (TextUtils.isEmpty(img)) {
				img = media.getStill();
			}
			this.adTextImage.setVisibility(View.GONE);
			GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), this.coverImage, img);
			if (MediaConstant.isVod(media.getVip_type())) {
				this.tagImage.setVisibility(View.VISIBLE);
				this.tagImage.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
			} else if (MediaConstant.isVipType(media.getVip_type())) {
				this.tagImage.setVisibility(View.VISIBLE);
				this.tagImage.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
			} else if ("feed_ad".equals(media.getAction_template()) && media.isIs_vip()) {
				this.tagImage.setVisibility(View.INVISIBLE);
				this.adTextImage.setVisibility(View.VISIBLE);
			} else {
				this.tagImage.setVisibility(View.INVISIBLE);
			}

			ReportUtil.reportRecommendDefault(media);

			// feed ads hand their view monitors over for reporting
			if ("feed_ad".equalsIgnoreCase(media.getAction_template())) {
				MonitorViewBean[] mMonitorViews = media.getView();
				if (mMonitorViews != null && mMonitorViews.length > 0) {
					AdFormat.reportViewMonitors(mMonitorViews, this.adTextImage);
				}
			}
		}
	}

	/**
	 * Looks up the vplay activities for this media. A timed one (type 1) is scheduled as a window;
	 * a fixed one shows as an icon only when no timed one exists. Any older window or pending
	 * FLOAT_SHOW is removed first, so an earlier item's popup never appears late. It ends with the
	 * general activity check.
	 */
	private void checkFloatingActivities(MediaExtend playingMedia, int playingIndex) {
		boolean hasFixVToM = false;
		boolean hasFloatVToM = false;
		String mediaId = playingMedia.getMedia_id();
		if (TextUtils.isEmpty(mediaId)) {
			return;
		}
		//在根据该媒资id，在DB中获取出这组数据
		List<ActivityDataWrapper> activityDataWrappers = ActiviesDBManager.getInstance().queryVPlayData(mediaId.trim());
		//固定悬浮窗
		ActivityDataWrapper fixDataWrapper = ActivityUtils.filterFixedActivity(activityDataWrappers);
		if (fixDataWrapper != null) {
			fixDataWrapper.setActivityType(1);
		}
		ActivityDataWrapper floatDataWrapper = ActivityUtils.filterTimingActivity(activityDataWrappers);
		if (floatDataWrapper != null) {
			floatDataWrapper.setActivityType(1);
		}

		hasFloatVToM = floatDataWrapper != null;

		if (floatDataWrapper == null && fixDataWrapper != null) {
			floatLayout.setVisibility(View.VISIBLE);
			GlideImageLoader.loadFloatIcon(GlobalApplication.getApplication(), floatImg, fixDataWrapper.getIcon());
			floatLayout.setTag(fixDataWrapper);
			specialPlayFocus.setNextFocusDownId(R.id.floation_fix_layout);
			if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {
				floatLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
			} else {
				floatLayout.setNextFocusDownId(R.id.zan_layout);
			}
			//上报，当有且仅有定点一的时候，每次都要上报
			ReportData reportData = new ReportData();
			reportData.setBlockName("短带长");
			reportData.setClickType("30");
			reportData.setMediaId(fixDataWrapper.getMPlayId());
			reportData.setViewId(fixDataWrapper.getId());
			ReportUtil.reportClick(reportData);
			floatLayout.post(new Runnable() {
				@Override
				public void run() {
					if (!userPressedKey && "jsyd_orange".equals("dangbei")) {
						floatLayout.requestFocus();
					}
				}
			});
			hasFixVToM = true;
		} else {
			floatLayout.setTag(null);
			floatLayout.setVisibility(View.GONE);
			if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {
				specialPlayFocus.setNextFocusDownId(R.id.detail_video_anchor_name);
			} else {
				specialPlayFocus.setNextFocusDownId(R.id.zan_layout);
			}
		}

		if (floatingWindow != null) {
			if  (floatingWindow.isShowing()) {
				floatingWindow.cancel();
			}
			floatingWindow = null;
		}
		if (handler.hasMessages(PlayHandler.FLOAT_SHOW)) {
			handler.removeMessages(PlayHandler.FLOAT_SHOW);
		}

		// A new media resets floatShown, so the window is rebuilt unless the same media is still
		// current and the user clicked its window, in which case hide set floatShown true.
		if (!TextUtils.equals(mediaId, floatMediaId)) {
			floatShown = false;
		}

		if ((!TextUtils.equals(mediaId, floatMediaId) || !floatShown)  //the float has not shown for this mediaId, update it;
				&& floatDataWrapper != null) {  //update float activity
			floatingWindow = new FloatingWindow(SpecialPlayerActivity.this,
					2,
					ResourceCache.getCachedDimension(R.dimen.dimen_730px),
					ResourceCache.getCachedDimension(R.dimen.dimen_760px), floatDataWrapper);
			floatingWindow.setStatusListener(this);

			// A negative delay setting turns the timed window off; for example, 10 posts
			// FLOAT_SHOW after 10000 ms.
			if(vplayToMFloat >= 0) {
				floatMediaId = mediaId;
				floatShown = false;
				handler.sendEmptyMessageDelayed(PlayHandler.FLOAT_SHOW, vplayToMFloat * 1000);
			}

		}

		showActivityFloat(playingMedia, hasFixVToM, hasFloatVToM, playingIndex);
	}

	/**
	 * Shows the window only outside full screen; in full screen it tries again after vplayToMFloat
	 * seconds. While it is open, page focus is blocked and the focused view is made non-focusable
	 * until hide. Type 2 windows are reported; others are reported and counted toward the daily
	 * pop limit.
	 */
	private void showFloatWindow() {
		if (floatingWindow != null && !isFinishing()) {
			if (!playerLayout.isFullScreen()) {
				if(floatingWindow.getWindowType() == 2) {
					focusView = getWindow().getDecorView().findFocus();
					Log.d("SpecialPlayerActivity", "mFocusView: " + focusView);

					floatingWindow.show();
					if (focusView != null) {
						rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						focusView.setFocusable(false);
					}

					//上报
					ReportData reportData2 = new ReportData();
					reportData2.setBlockName("短带长");
					reportData2.setClickType("30");
					if(floatingWindow.getData() != null) {
						reportData2.setMediaId(floatingWindow.getData().getMPlayId());
						reportData2.setViewId(floatingWindow.getData().getId());
					}
					ReportUtil.reportClick(reportData2);
				} else {
					focusView = getWindow().getDecorView().findFocus();
					floatingWindow.show();
					if (focusView != null) {
						rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						focusView.setFocusable(false);
					}

					long curTime = System.currentTimeMillis();
					int popCount = ActivityUtils.getTodayPopCount(curTime);
					String newMediaId;
					if(floatingWindow.getData() != null) {
						newMediaId = floatingWindow.getData().getId();

						// The pop count is raised only when the window's data id differs from
						// lastPlayMediaId.
						if (!TextUtils.equals(lastPlayMediaId, newMediaId)) {
							ActivityUtils.savePopRecord(curTime, popCount + 1);  //update pop count
						}
					}


					ReportData reportData1 = new ReportData();
					reportData1.setBlockName("运营活动");
					reportData1.setClickType("38");
					ReportUtil.reportClick(reportData1);
				}
			} else if(vplayToMFloat >= 0) {
				handler.sendEmptyMessageDelayed(PlayHandler.FLOAT_SHOW, vplayToMFloat * 1000);
			}
		}
	}

	@Override
	public void hide(boolean hasClick) {
		Log.d("SpecialPlayerActivity", "hide: ");
		if (focusView != null) {
			Log.d("SpecialPlayerActivity", "hide: mFocusView " + focusView + " hasClick " + hasClick);
			rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			focusView.setFocusable(true);
			focusView.requestFocus();
		}
		this.floatShown = hasClick;
	}

	/**
	 * re get the activity conf values
	 */
	private void initActivityConf() {
		floatTiming = ActiviesDBManager.getInstance().getActiviesFloatTiming();
		floatInterval = ActiviesDBManager.getInstance().getActiviesFloatInterval();
		popLimit = ActiviesDBManager.getInstance().getActiviesDailyFloatTimes();
		vplayToMFloat = ActiviesDBManager.getInstance().getVPlayFloatTiming();
		Log.d("SpecialPlayerActivity", "initActiviesTimeConf: mFloatTiming is " + floatTiming
				+ " mVplayToMFloatTimes " + vplayToMFloat);
	}

	/**
	 * Skipped when a vplay activity was found. Past the daily pop limit, or off the interval from
	 * floatPosition, the list page fallback is used. Otherwise activities for the media, anchor
	 * and channel are queried, one is kept by priority, and it shows either as an icon or as a
	 * timed window.
	 */
	private void showActivityFloat(MediaExtend play, boolean hasFixVToM, boolean hasFloatVToM, int index) {
		if (play == null) {
			return;
		}

		if (hasFixVToM || hasFloatVToM) {
			return;
		}

		long curTime = System.currentTimeMillis();
		int popCount = ActivityUtils.getTodayPopCount(curTime);
		Log.d("SpecialPlayerActivity", "showActivies: popCount " + popCount);
		if (popCount >= popLimit) {  //if pop count exceed limit, don't pop
			hideFloat = true;
			Log.d("SpecialPlayerActivity", "showActivies: activies pop count achieve " + popLimit + " and real count is " + popCount);
		} else {
			// Example: floatPosition 3 and floatInterval 4 let index 7 through, since 4 mod 4 is
			// 0, while index 5 leaves 2 and falls back to the list page activity.
			if (floatPosition != -1 && (index - floatPosition) % floatInterval != 0) {
				hideFloat = true;  //don't pop, when (playing index - floatPosition) is not integer multiple of the interval
				Log.d("SpecialPlayerActivity", "showActivies: mFloatInterval is " + floatInterval + " position is " + index);
			} else {
				//在根据该媒资id，在DB中获取出这组数据
				String mediaId = play.getMedia_id();
				String anchorId = String.valueOf(play.getAnchor_id());
				String channelId = String.valueOf(play.getChannel_id());
				List<ActivityDataWrapper> activityDataWrappers = ActiviesDBManager.getInstance().queryAllMediaItems(mediaId, anchorId, channelId);
				//固定悬浮窗
				ActivityDataWrapper fixDataWrapper = ActivityUtils.filterFixedActivity(activityDataWrappers);
				//定点运营位
				ActivityDataWrapper floatDataWrapper = ActivityUtils.filterTimingActivity(activityDataWrappers);

				// A positive comparePriority keeps the fixed activity and a negative one keeps the
				// timed one. On equal priority the smaller index wins, with ties going to the
				// timed one.
				if (fixDataWrapper != null && floatDataWrapper != null) {
					int result;
					if ((result = fixDataWrapper.comparePriority(floatDataWrapper)) > 0) {
						floatDataWrapper = null;
					} else if(result < 0) {
						fixDataWrapper = null;
					} else {  //同优先级，比较数据的index
						if (fixDataWrapper.getIndex() < floatDataWrapper.getIndex()) {
							floatDataWrapper = null;
						} else {
							fixDataWrapper = null;
						}
					}
				}

				if (fixDataWrapper != null) {
					fixDataWrapper.setActivityType(2);
				}
				if (floatDataWrapper != null) {
					floatDataWrapper.setActivityType(2);
				}

				if (fixDataWrapper != null && floatDataWrapper == null) {  //just fix has data

					hideFloat = false;
					Log.d("SpecialPlayerActivity", "showActivies: just fix hasFixVToM" + hasFixVToM);
					if(!hasFixVToM) {
						if(floatPosition == -1) {
							floatPosition = index;
						}

						floatLayout.setVisibility(View.VISIBLE);
						GlideImageLoader.loadFloatIcon(GlobalApplication.getApplication(), floatImg, fixDataWrapper.getIcon());
						floatLayout.setTag(fixDataWrapper);
						specialPlayFocus.setNextFocusDownId(R.id.floation_fix_layout);
						if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {
							floatLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
						} else {
							floatLayout.setNextFocusDownId(R.id.zan_layout);
						}
						// A fixed icon counts toward the daily limit only once per change of
						// media.
						if (!TextUtils.equals(lastPlayMediaId, mediaId)) {
							ActivityUtils.savePopRecord(curTime, popCount + 1);  //update pop count
							ReportData reportData3 = new ReportData();
							reportData3.setBlockName("运营活动");
							reportData3.setClickType("38");
							ReportUtil.reportClick(reportData3);
						}
					}
				} else if(fixDataWrapper == null && floatDataWrapper != null) { //just timing float has data

					hideFloat = false;
					Log.d("SpecialPlayerActivity", "showActivies: just has floation hasFloationVToM " + hasFloatVToM);
					if(!hasFloatVToM) {
						if(floatPosition == -1) {
							floatPosition = index;
						}

						if (!TextUtils.equals(lastPlayMediaId, mediaId) || !floatShown) {
							// The window size is the sum of the listed dimensions: 1216px plus
							// 48px wide, 760px plus 8px high.
							int width = ResourceCache.getCachedDimension(R.dimen.dimen_1216px);
							width += ResourceCache.getCachedDimension(R.dimen.dimen_48px);

							int height = ResourceCache.getCachedDimension(R.dimen.dimen_760px);
							height += ResourceCache.getCachedDimension(R.dimen.dimen_8px);

							floatingWindow = new FloatingWindow(SpecialPlayerActivity.this, 1, width, height, floatDataWrapper);
							floatingWindow.setStatusListener(this);
							if (floatTiming >= 0) {
								floatMediaId = mediaId;
								floatShown = false;
								handler.sendEmptyMessageDelayed(PlayHandler.FLOAT_SHOW, floatTiming * 1000);
							}
						}
					}
				} else {
					hideFloat = true;
					Log.d("SpecialPlayerActivity", "showActivies: invalid activies");
				}
			}
		}

		// The fallback uses the last of the list page activities as a type 3 icon, loaded as a GIF
		// or as a corner image according to its image type.
		if (hideFloat) {  //show the list page activity instead
			List<ActivityDataWrapper> pageList = GlobalDataManager.getInstance().getListPageActions();
			Log.d("SpecialPlayerActivity", "showActivies: showListPageActivity ");
			if (pageList != null) {
				Log.d("SpecialPlayerActivity", "showActivies: showListPageActivity size " + pageList.size());
				ActivityDataWrapper pageListActivity = pageList.get(pageList.size() - 1);
				floatLayout.setVisibility(View.VISIBLE);
				pageListActivity.setActivityType(3);
				Log.d("SpecialPlayerActivity", "showActivies: pageListActivity.getIcon()" + pageListActivity.getIcon());
				if ("gif".equals(pageListActivity.getImgType())) {
					GlideImageLoader.loadGifDefault(GlobalApplication.getApplication(), floatImg, pageListActivity.getIcon());
				} else {
					GlideImageLoader.loadActivityCornerImage(GlobalApplication.getApplication(), floatImg, pageListActivity.getIcon(), false, false, true);
				}
				floatLayout.setTag(pageListActivity);
				specialPlayFocus.setNextFocusDownId(R.id.floation_fix_layout);
				if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {
					floatLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
				} else {
					floatLayout.setNextFocusDownId(R.id.zan_layout);
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(HomeActionDataEvent event) {
		if (TextUtils.equals(event.getActionType(), "listPage") || TextUtils.equals(event.getActionType(), "vToMList")) {
			if (currentMedia != null && currentIndex != -1) {
				Log.d("SpecialPlayerActivity", "onEventMainThread: playerToPlayHook");
				hideFloat = false;
				checkFloatingActivities(currentMedia, currentIndex);
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AdvertPlayCompleteEvent event) {
		Log.d("SpecialPlayerActivity", "=="+"看广告送橙豆弹窗请求结果"+"==" + event.toString());
		showSendOrangePointDialog(event);
	}
}
