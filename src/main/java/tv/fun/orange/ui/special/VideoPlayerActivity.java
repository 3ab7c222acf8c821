/*
 * Plays a list of short videos in a windowed player beside a scrolling list, with anchor details,
 * like and share buttons, a slide-in category navigation list, a list-head advert and activity
 * entry points. Data enters either as a media list passed in the intent, shown at once through
 * initUi, or as one media id. For an id, loadMediaInfo may first fetch the item's details, then
 * loadPlayList fetches related videos, builds currentData and posts initUi, which calls
 * startToPlay to hand the array to playerLayout. Player callbacks such as playerToPlay and
 * playerComplete then move the list selection, refresh anchor info and re-run the activity hooks.
 * specialData (what the player plays), currentData (what the list shows, possibly another tab) and
 * defaultData (the recommend tab) are the shared state, and pageCounts records how many items each
 * URL has loaded for paging. PlayHandler messages drive periodic icon refresh, debounced tab
 * loading and delayed floating windows.
 */
package tv.fun.orange.ui.special;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.xiri.scene.ISceneListener;
import com.tcl.rotatingscreen.TclRotatingScreen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.ui.leiniao.PortraitPlayActivity;
import tv.fun.orange.R;
import tv.fun.orange.bean.AdConfigBean;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.utils.AnimationHelper;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.FavoriteDao;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.db.HistoryDao;
import tv.fun.orange.event.AdvertPlayCompleteEvent;
import tv.fun.orange.event.HomeActionDataEvent;
import tv.fun.orange.event.LeiniaoLandscapeDestroyEvent;
import tv.fun.orange.event.LeiniaoProtraitDestroyEvent;
import tv.fun.orange.event.PlayH5FeedAdEvent;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.businessActivies.FloatingWindow;
import tv.fun.orange.ui.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.play.BasePlayItemHolder;
import tv.fun.orange.ui.leiniao.LeiNiaoUtils;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.HttpUtils;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.widget.EntryManager;
import tv.fun.orange.widget.MiddleRecyclerView;

/**
 * The activity listens to four sources at once: voice scene commands, the loading bar (cancel and
 * timeout), the embedded player's status callbacks, and the floating activity window's hide
 * notice.
 */
@SuppressLint("NewApi")
public class VideoPlayerActivity extends SpecialPlayerBaseActivity implements ISceneListener,
		LoadingBar.LoadingDataObserver, AbsPlayerFrameLayout.PlayerStatusListener, FloatingWindow.FloatingStatusListener {

	private static final String TAG = "VideoPlayerActivity";

	/**
	 * Holds the activity only weakly, so delayed messages still queued after the activity goes
	 * away cannot keep it alive; each message is dropped once the activity is gone or finishing.
	 */
	private static class PlayHandler extends Handler {

		private WeakReference<VideoPlayerActivity> activityRef = null;

		public PlayHandler(VideoPlayerActivity act) {

			activityRef = new WeakReference<VideoPlayerActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			VideoPlayerActivity act = activityRef.get();
			if (null == act || act.isFinishing()) {
				return;
			}
			
			switch (msg.what) {
			// Message 1000 re-posts itself every 128 ms, so the playing-row icons keep refreshing
			// until stopPlayback or startToPlay removes the pending message.
			case 1000:// check icon
				act.playList.refreshPlayingIcons();
				sendEmptyMessageDelayed(1000, 128);
				break;
				
			// Message 1100 carries the tab position in arg1; navigation selection sends it 300 ms
			// late and removes any earlier one, so scrolling quickly across tabs loads only the
			// tab it stops on.
			case 1100:
				act.refreshNewTab(msg.arg1);
				break;
				
			// Message 1101 is the delayed trigger for the floating activity window queued by
			// checkFloatingHook and showActivities.
			case 1101:
				act.showFloatingWindow();
				break;

			default:
				break;
			}
		}
	}
	
	public SVideoInfoHandler svideoHandler;

	/**
	 * Receives the play-info result for one media id and forwards it to onSVideoInfoLoaded; the
	 * weak reference means a result that arrives after the activity is collected is simply
	 * dropped.
	 */
	public static class SVideoInfoHandler implements SVideoInfoCallBack.SVideoInfoHandle {
		private WeakReference<VideoPlayerActivity> activityRef;

		public SVideoInfoHandler(VideoPlayerActivity activity) {
			activityRef = new WeakReference<VideoPlayerActivity>(activity);
		}

		@Override
		public void handleSVideoInfo(String mediaId, boolean success, SvideoInfo result) {
			Log.i("VideoPlayerActivity", "handleSVideoInfo,index:" + mediaId + "" + success);
			VideoPlayerActivity act = activityRef.get();
			if (act != null) {
				act.onSVideoInfoLoaded(mediaId, success, result);
			}
		}

	}

	/**
	 * Intent keys: a non-empty media id selects the related-list path in onCreate; otherwise the
	 * parcelable list under INTENT_MEDIA_LIST_DATA is played, starting at INTENT_MEDIA_INDEX.
	 */
	public static final String INTENT_MEDIA_ID = "media_id";// 单个mediaId播放使用
	public static final String INTENT_MEDIA_POSITION = "media_position";
	public static final String INTENT_MEDIA_INDEX = "media_index";
	public static final String INTENT_MEDIA_LIST_DATA = "media_list_data";// 多个mediaId播放使用

	public static final String INTENT_MEDIA_ANCHOR_ID = "anchor_id";

	public static final String CURRENT_PLAY_POSITION = "play_position";
	public static final String INTENT_MEDIA_CREATE_TIME = "media_create_time";
	public static final String INTENT_MEDIA_ANCHOR_ICON = "anchor_icon";
	public static final String INTENT_MEDIA_MTYPE = "media_mtype";
	public static final String INTENT_MEDIA_NAME = "media_name";
	public static final String INTENT_MEDIA_AWORD = "media_aword";
	public static final String INTENT_MEDIA_IMG = "media_still";
	public static final String INTENT_MEDIA_POSTER = "media_poster";
	public static final String INTENT_MEDIA_DURATION = "media_duration";
	public static final String INTENT_MEDIA_ANCHOR_NAME = "anchor_name";
	public static final String INTENT_CHANNEL_ID = "channel_id";
	public static final String INTENT_VIP_TYPE = "vip_type";
	public static final String INTENT_IS_VERTICAL = "is_vertical";
	public static final String INTENT_IS_SP = "";
	public static final String INTENT_JSYX_YH_PARAMS = "";
	public static final String INTENT_IS_JSYX_YH = "";
	/**
	 * String form of the playing item's anchor id, rewritten by refreshAnchorInfo and used by the
	 * favorite toggle and the anchor-name click.
	 */
	public String anchorId = "";
	/**
	 * Mirrors whether the anchor is recorded in the local database; toggleAnchorFavorite reads it
	 * to choose add or remove, then flips it.
	 */
	private boolean anchorFavorited = false;
	public String anchorIconUrl;
	public String anchorNameText;
	private LinearLayout anchorContainer;
	private Button subscribeButton;
	private MiddleRecyclerView playList;

	private VideoListAdapter adapter;
	private RelativeLayout homeButton;
	private boolean supportRotate;
	private ImageView anchorIcon;
	private TextView anchorName;
	/**
	 * True while the item for mediaId still lacks its details; loadPlayList then fetches play info
	 * first, and only the follow-up call with false fetches the related list.
	 */
	boolean needLoadMedia = true;
	private RelativeLayout anchorLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout zanLayout;
	private ImageView zanIcon;
	private TextView zanName;
	private TextView mediaTitle;
	private View playFocus;
	private PlayerFrameLayout playerLayout;
	private long channelId;
	private boolean isJsyx = false;
	private String jsyxParams = null;

	protected boolean noAuthority = false;

	/**
	 * Index into specialData's items of the video now playing; -1 after stopPlayback.
	 */
	private int playingIndex = -1;
	/**
	 * Set once the windowed player has been asked to play; startToPlay returns early while it is
	 * set, and stopPlayback clears it.
	 */
	private boolean pipPlaying = false;
	private String clickReportType = "1";
	private boolean fromSwitch = false;
	private boolean backHome = false;
	private ImageView homeIcon;
	private TextView homeText;
	// 网络数据交互相关
	private JsonLoader playListLoader;
	private JsonLoader nextPageLoader;
	/**
	 * Delay in seconds before a media-bound floating window pops; a negative value means the
	 * window is built but no timer is queued.
	 */
	private int vplayFloatTiming = -1;
	/**
	 * List position where the first general activity was shown; later positions only show one when
	 * their distance from it is a multiple of floatInterval.
	 */
	private int floatStartPosition = -1;
	/**
	 * Media id the pending or shown floating window belongs to; together with floatHidden it stops
	 * the same window reappearing for that media after the user dismissed it.
	 */
	private String floatMediaId = null;
	private String lastPlayedMediaId = null;
	private volatile boolean floatHidden = false;

	/**
	 * specialData is the array the player plays, currentData the array the list shows (another
	 * tab's while browsing), and defaultData the recommend tab's data restored by refreshNewTab;
	 * reference equality between specialData and currentData tells the click handler which case
	 * applies.
	 */
	private SpecialMediaData currentData;
	private SpecialMediaData defaultData;
	private String reportKey;
	private String reportSource;
	protected LoadingBar.LoadingState loadingState;
	private GiftRainLayoutManager layoutManager;
	private String mediaId;
	private MediaExtend mediaExtend;
	private RelativeLayout homeNormalLayout;
	private ImageView homeLayoutImg;
	private volatile boolean homeLayoutShown = true;
	private boolean zaned = false;
	private View noDataView;
	private TextView noDataTitle;
	private TextView reloadButton;
	private ImageView noDataIcon;
	private String feedBanUrl;
	private String currentUrl;
	private PlayHandler handler;
	/**
	 * Static so the static VideoItemHolder can compare each row's media id against it in
	 * isCurrentItem to draw the playing marker.
	 */
	private static volatile String currentMediaId;
	/**
	 * Set when no media-specific activity can be shown, so showActivities falls back to the
	 * list-page activity entry.
	 */
	private boolean showPending = false;
	/**
	 * Items loaded so far per URL with its page parameters removed, e.g. after one 60-item page
	 * the key maps to 60, and the next request asks for page 2.
	 */
	private HashMap<String,Integer> pageCounts = new HashMap<String, Integer>();
	/**
	 * Last item and index reported by playerToPlay, kept so a later HomeActionDataEvent can re-run
	 * checkFloatingHook; cleared when playback moves on by completion or error.
	 */
	private volatile MediaExtend pendingMedia = null;
	private volatile int pendingIndex = -1;
	private SpecialMediaData specialData;
	TclRotatingScreen rotatingScreen;
	// the list head advert now shown, if any
	AdItemBean currentTopAdItem;
	// whether the window shows the default background rather than a feed advert's
	private boolean isNormalBg = true;
	/**
	 * Count of failed next-page loads; loadNextPage stops requesting once it reaches 3.
	 */
	private int failCount = 0;
	/**
	 * Whether the current playListLoader request is for a navigation tab rather than the main
	 * related list; the shared observer reads it to skip the sold-out check and the no-data
	 * screen.
	 */
	private volatile boolean changeTab = false;
	/**
	 * Selected navigation tab; 0 is the recommend tab that loadNavigationData inserts at the head.
	 */
	private volatile int tabIndex = 0;
	// 列头广告相关界面
	private RelativeLayout topListLayout;
	private ImageView topImgNormal;// 正常尺寸
	private ImageView topImgBigger;// 加大尺寸
	private ImageView topQr;// 二维码图像
	private RelativeLayout qrLeftLayout, qrMidLayout;
	private ImageView topQrMid;  
	private ImageView topAdDivider; // 顶部不透明分隔区域
	private ImageView playerAdText; // 广告角标
	private TextView feedDes; // 广告描述文字
	/**
	 * Pixel size of generated QR bitmaps, read from a dimension resource in onCreate.
	 */
	private int qrWidth;
	private int qrHeight; 
    
	// 讯飞语音
	private com.iflytek.xiri.scene.Scene sceneHelper;
	private com.iflytek.xiri.Feedback feedbackHelper;
	private String relatedKey; // 记录relatedUrl 的Key
	private String lastPageUrl; // 之前加载的最后一页的页面请求
	private boolean isSwitchRotate = false;
	/**
	 * Set on any key press; once true, forced activity clicks and automatic focus moves to the
	 * activity entry are skipped.
	 */
	private volatile boolean userTouched = false; 

	private RelativeLayout playerWrapper;
	private MiddleRecyclerView navigationList;
	private GiftRainLayoutManager navigationLayoutManager;
	private NewsTabAdapter navigationAdapter;
	private List<NewsTabBean.NewsTabData.NewsTabItem> newsTabs;
	private ImageView navigationArrow;
	/**
	 * Tab data keyed by full request URL, so revisiting a tab in refreshNewTab can show it without
	 * a new request.
	 */
	private LruCache<String, SpecialMediaData> pageCache;
	private TvRelativeLayout floationFixLayout;
	private ImageView floationFixImg;
	private int floatTiming;
	private int floatInterval,popCountLimit;
	private FloatingWindow floatingWindow = null;
	
	private View focusView;
	private RelativeLayout rootLayout;
	private boolean needRestoreRotate;
	private boolean leiniaoDestroyed;

	// 播放是否被暂停
	private static boolean paused = false;


	@Override
	public String onQuery() {
		Log.d("iflytekVideoActivity", "onQuery: ");
		return "";
	}

	/**
	 * Handles voice commands aimed at this screen: key1 hides navigation and broadcasts a
	 * full-screen request, key2 and key3 favorite or unfavorite the anchor.
	 */
	@Override
	public void onExecute(Intent intent) {
		Log.d("iflytekVideoActivity", "onExecute: " + intent.toURI());
		feedbackHelper.begin(intent);
		if(intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("tv.fun.orange.ui.special.VideoPlayerActivity")){
			if (intent.hasExtra("_command")){
				String strCommand = intent.getStringExtra("_command");
			if ("key1".equals(strCommand)) {// 全屏
				if(newsTabs != null && canShowNavigation()){
					navigationArrow.setVisibility(View.VISIBLE);
				}
				hideNavigation();
				// 发广播通知全屏
				Intent fullScreenIntent = new Intent("tv.fun.player.FullScreen");
				GlobalApplication.getApplication().sendBroadcast(fullScreenIntent);
				feedbackHelper.feedback("", 2);
			} else if ("key2".equals(strCommand)) {// 收藏主播
				// Forcing the flag before toggling makes key2 always add the favorite and key3
				// always remove it, whatever the current state.
				anchorFavorited = false;
				toggleAnchorFavorite("4");
				feedbackHelper.feedback("", 2);
			} else if("key3".equals(strCommand)) {// 取消收藏
				anchorFavorited = true;
				toggleAnchorFavorite("4");
				feedbackHelper.feedback("", 2);
			}
			}
		}
	}

	private void handleRotation() {// 仅兼容雷鸟旋转屏方案，其他机型不兼容
		if (!("ffalcon_orange".equals("dangbei"))) {
			return;
		}
		Log.i(TAG, "post LeiniaoProtraitDestroyEvent");
		EventBus.getDefault().post(new LeiniaoProtraitDestroyEvent());// 通知竖屏页销毁
		rotatingScreen = TclRotatingScreen.getInstance(this);
		int orientation = rotatingScreen.getScreenOritation();
		Log.i(TAG, "orientation:" + orientation);
		if (LeiNiaoUtils.isScreenRotationEnabled()) {// 终端支持旋转屏
			// Orientation 0 without a rotate switch closes this landscape page; otherwise the
			// screen is rotated to 1 and needRestoreRotate makes onStop rotate back.
			if (orientation == 0 && !isSwitchRotate) {
				finish();
			} else {
				Log.i(TAG, "抢占式SCREEN_MOTION_HORIZONTAL");
				needRestoreRotate = true;
				rotatingScreen.rotate(1, getClass().getName(), true);
			}
		}
	}
	
	/**
	 * Reads the intent, binds every view and listener, registers for EventBus, creates the handler
	 * and navigation, then starts one of the two data paths; the handler must exist before the
	 * data paths run because they post messages through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate this:"+this);
		setPaused(false);
		ReportData.getInstance().setRouteLevel("2");
		
		setContentView(R.layout.video_play_activity);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
		Intent intent = getIntent();
		if (intent != null) {
			backHome = intent.getBooleanExtra("backhome", false);
			supportRotate = intent.getBooleanExtra("support_rotate", false);// 默认不支持旋转屏，通过此字段控制
			fromSwitch = intent.getBooleanExtra("from_switch", false);// 用于判断是否来自竖屏页面,竖屏页跳转过来时为true
			isSwitchRotate = intent.getBooleanExtra("is_switch_rotate", false);
			if (DevicesStrategy.isJsyxChannel()) {
				isJsyx = intent.getBooleanExtra(INTENT_IS_JSYX_YH, false);
				jsyxParams = intent.getStringExtra(INTENT_JSYX_YH_PARAMS);
				Log.i(TAG, INTENT_IS_JSYX_YH + isJsyx + "" + jsyxParams);
			}
			mediaId = intent.getStringExtra(INTENT_MEDIA_ID);
	        // 获取上报source
	        reportSource = intent.getStringExtra("");
		    // Start position in seconds; playerOnPrepare seeks to it once for pendingMediaId, then
		    // resets it to -1.
		    playPosition = intent.getIntExtra(CURRENT_PLAY_POSITION, -1);
			pendingMediaId = mediaId;
			
			// Report key such as "vplay_123" for media id 123; the list path below replaces it
			// with a "focus_" key.
			reportKey = new StringBuffer("vplay").append("_")
					.append(mediaId).toString();
			ReportData.getInstance().setSourceName(reportKey);
			ReportData.getInstance().setPlayType(reportKey);
		}

		playerLayout = (PlayerFrameLayout) findViewById(R.id.video_player_layout);
		if ("jsyd_orange".equals("dangbei")) {
			playerLayout.setAbortAutoPlay(true);
		}
		playFocus = findViewById(R.id.detail_play_focus);
		mediaTitle = (TextView) findViewById(R.id.detail_video_title);
		anchorLayout = (RelativeLayout) findViewById(R.id.anchor);
		zanLayout = (RelativeLayout) findViewById(R.id.zan_layout);
		zanIcon = (ImageView) findViewById(R.id.zan_icon);
		zanName = (TextView) findViewById(R.id.zan_name);

		topListLayout = (RelativeLayout) findViewById(R.id.list_top_layout);
		topImgNormal = (ImageView) findViewById(R.id.img_list_top_normal);
		topImgBigger = (ImageView) findViewById(R.id.img_list_top_bigger);
		topQr = (ImageView) findViewById(R.id.img_list_top_qr);
		topQrMid = (ImageView) findViewById(R.id.img_list_top_qr_mid);
		qrLeftLayout = (RelativeLayout)findViewById(R.id.lp_qr_rl_big_left);
		qrMidLayout =  (RelativeLayout)findViewById(R.id.lp_qr_rl_big_mid);
		topAdDivider = (ImageView) findViewById(R.id.top_ad_divider);
		playerAdText = (ImageView) findViewById(R.id.player_ad_text);
		feedDes = (TextView) findViewById(R.id.tv_feed_des);
		
		zanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleZan(zaned);
			}
		});
		
		zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(hasFocus){
					zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
				}else{
					if(zaned){
						zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
					}else{
						zanIcon.setBackgroundResource(R.drawable.icon_zan);
					}
				}
			}
		});
		
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		// The share entry is hidden for the jsyx channel when the intent flags it, and shown
		// otherwise.
		shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyx ? View.GONE :View.VISIBLE);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs a playing item; before data arrives or after stopPlayback,
				// playingIndex is -1 and the click does nothing.
				if (specialData == null || playingIndex < 0) {
					return;
				}
				MediaExtend media = specialData.getItems()[playingIndex];
				MiniProgramQrDialog.showQr(VideoPlayerActivity.this, media);
				ReportManager.getInstance().reportPlayStart();
				ReportData reportData = new ReportData();
				reportData.setFromId(ReportData.getInstance().getFromId());
				reportData.setFromType(ReportData.getInstance().getFromType());
				reportData.setChannelId(ReportData.getInstance().getChannelId());
				reportData.setChannelType(ReportData.getInstance().getChannelType());
				reportData.setPlayTitle(ReportData.getInstance().getPlayTitle());
				reportData.setPlayType(ReportData.getInstance().getPlayType());
				reportData.setMediaId(media.getMedia_id());
				reportData.setClickType("29");
				ReportUtil.reportClick(reportData);
			}
		});
		
		anchorIcon = (ImageView) findViewById(R.id.detail_video_anchor_icon);
		anchorName = (TextView) findViewById(R.id.detail_video_anchor_name);
		// On the flagged jsyx channel the anchor name cannot take focus and is cut to 9
		// characters.
		if (DevicesStrategy.isJsyxChannel() && isJsyx) {
			anchorName.setFocusable(false);
			anchorName.setFilters(new InputFilter[] {
				    new InputFilter.LengthFilter(9)
			});
			anchorLayout.setBackgroundResource(R.drawable.jsyx_anchor_bg_normal);
		}
		anchorName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					anchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_bg_focus));
				}else{
						anchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_bg_normal));
				}
			}
		});
		subscribeButton = (Button) findViewById(R.id.detail_video_subscribe);
		homeButton = (RelativeLayout) findViewById(R.id.orange_home);
		homeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the home button's flip animation still while it has focus and restarts the
				// 5-second cycle when focus leaves.
				if(hasFocus){
					handler.removeCallbacks(homeAnimRunnable);
				}else{
					scheduleHomeAnimation();
				}
			}
		});
		homeText = (TextView) findViewById(R.id.home_text);
		homeIcon = (ImageView) findViewById(R.id.home_icon);
		homeLayoutImg = (ImageView) findViewById(R.id.home_layout_img);
		homeNormalLayout = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);
		playList = (MiddleRecyclerView) findViewById(R.id.detail_video_play_list);
		playList.setBlockFocusOutDirections(View.FOCUS_DOWN);
		
		navigationArrow = (ImageView) findViewById(R.id.navigation_arrow);
		
		playList.addOnScrollListener(new RecyclerView.OnScrollListener() {  
			
			  @Override  
			   public void onScrollStateChanged(RecyclerView recyclerView,  
			     int newState) {  
			    // State 0 is idle; extent plus offset reaching the range means the last row is
			    // visible, e.g. extent 600 and offset 1400 against range 2000 triggers the next
			    // page.
			    if (newState == 0  
			      && recyclerView.computeVerticalScrollExtent()  
			        + recyclerView.computeVerticalScrollOffset() >= recyclerView  
			            .computeVerticalScrollRange()) { //到达底部  
			     Log.d(TAG, "onScrollStateChanged: toBottom");
					loadNextPage();
			    }  
			   }  
		});
		anchorContainer = (LinearLayout)findViewById(R.id.detail_anchor_container);
		floationFixLayout = (TvRelativeLayout) findViewById(R.id.floation_fix_layout);
		floationFixLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				handleFloationClick(view);
			}
		});
		floationFixImg = (ImageView) findViewById(R.id.floation_fix_img);
		
		adapter = new VideoListAdapter();

		// Two cases: clicking in the list that is being played, or clicking in another tab's list,
		// which switches playback to that list.
		adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				Log.i(TAG, "==mRecyclerView onItemClick, index:" + position);
				
				if (specialData == currentData) {

					// Clicking the playing row toggles pause and resume, except for image or H5
					// feed adverts, which have nothing to pause.
					if (playingIndex == position) {
						MediaExtend media = getCurrentPlayMedia();
						if (media != null && (media.isFeedImageAdMedia() || media.isFeedH5AdMedia())) {
							return;
						}

						if (isPaused()) {
							setPaused(false);
							playerLayout.start();
						} else {
							setPaused(true);
							playerLayout.pause();
						}
					} else {
						Log.d(TAG,""+adapter.getItem(position).toString());
						// A new list-head advert is fetched for ordinary items; advert-cast items
						// keep the current one.
						if(null != adapter.getItem(position)){
							if(!adapter.getItem(position).isAdvertCast()){
								loadFeedBanAd();
							}
						}
						
						ReportManager.getInstance().reportPlayStart();
						playerLayout.playSpecialIndexVideo(position);
						
						// Starts the 128 ms icon refresh loop unless one is already queued.
						if (!handler.hasMessages(1000)) {
							handler.sendEmptyMessageDelayed(1000, 128);
						}
						
						pipPlaying = true;
						noAuthority = false;
						shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyx ? View.GONE :View.VISIBLE);
						reportMediaClick(position);
					}
				}else{
					// Playback switches to this tab's list: specialData becomes currentData, the
					// icon loop restarts, and the player is given the whole array starting at the
					// clicked position.
					ReportManager.getInstance().reportNavigation(navigationAdapter.getItemName(tabIndex));
					ReportManager.getInstance().reportPlayStart();
					specialData = currentData;
					if (handler.hasMessages(1000)) {
						handler.removeMessages(1000);
					}
					
					handler.sendEmptyMessageDelayed(1000, 128);
					
					pipPlaying = true;
					noAuthority = false;
					shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyx ? View.GONE :View.VISIBLE);
					playerLayout.playSpecial(specialData, null, 3, position, 0);

					reportMediaClick(position);
					
				}
			}
		});

		adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(View view, int position) {
				Log.i(TAG, "mRecyclerView onSelected, arg1:" + position);

				try {
					// The view's tag is the holder set in createItemHolder; a view without one
					// throws here and only the text colour update is lost.
					VideoItemHolder holder = (VideoItemHolder) view.getTag();
					holder.updateTextColor(playList.hasFocus(), true);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onItemLostSelected(View view, int position) {
				Log.i(TAG, "mRecyclerView onItemLostSelected, arg1:" + position);
				
				try {
					VideoItemHolder holder = (VideoItemHolder) view.getTag();
					holder.updateTextColor(playList.hasFocus(), false);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		playList.setHasFixedSize(true);

		layoutManager = new GiftRainLayoutManager(this, 1, false);
		playList.setLayoutManager(layoutManager);
		playList.setAdapter(adapter);


		//播放区域的监听
		playFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i(TAG, "specialPlayFocus onClick");
				// While playing, the play area resumes if paused and expands to full screen; the
				// player takes focus unless the current advert is a landing-page advert. Otherwise
				// it starts playback.
				if (pipPlaying) {
					if (!playerLayout.isPlaying()) {
						playerLayout.start();
					}
					setPaused(false);
					playerLayout.setFullScreen();
					
					if(!playerLayout.checkCurrentAdIsLanding()){//当前广告为落地广告则不获焦
						playerLayout.setFocusable(true);
						playerLayout.requestFocus();
					}

				} else {
					startToPlay();
				}
			}
		});

		anchorName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i(TAG, "mAnchorIcon onClick, mAnchorId:" + anchorId);
				// Playback stops before opening the anchor page so the player is not left running
				// behind it.
				stopPlayback();
				Intent intent = new Intent();
				intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(INTENT_MEDIA_ANCHOR_ID, anchorId);
				GlobalApplication.getApplication().startActivity(intent);

				ReportManager.getInstance().reportPlayStart();
				ReportData.getInstance().setFromId("");
				ReportData.getInstance().setClickType("3");
				ReportData.getInstance().setSourceId(anchorId);
				ReportUtil.reportClick(ReportData.getInstance());
			}
		});

		subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toggleAnchorFavorite("4");
			}
		});

		homeText.setTypeface(ResourceCache.getIconTypeface());
		// Going home reports the exit, opens the home screen with a reset flag and finishes this
		// page.
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportPlayToHome(VideoPlayerActivity.class.getName());
				Intent intent = new Intent(VideoPlayerActivity.this, HomeActivity.class);
				
				intent.putExtra("key_reset", true);
				startActivity(intent);
				finish();
			}
		});
		
		// The guard avoids registering twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Log.i(TAG , "isFromSwitch:" + fromSwitch + "---supportRotate:" + supportRotate +",isSwitchRotate:" + isSwitchRotate);
		ReportData.getInstance().setReportSource(reportSource);
		
		handler = new PlayHandler(this);
		Log.i(TAG, "onCreate, mMediaId:" + mediaId);
		initNavigation();
		if ("anhuiyidong_orange".equals("dangbei")) {//讯飞语音
			sceneHelper = new com.iflytek.xiri.scene.Scene(this);
			feedbackHelper = new com.iflytek.xiri.Feedback(this);
		}
		// No media id: the intent must carry a non-empty media list, otherwise the page closes;
		// INTENT_MEDIA_INDEX must be a valid index into it.
		if (TextUtils.isEmpty(mediaId)) {
			ArrayList<MediaExtend> mediaList = intent.getParcelableArrayListExtra(INTENT_MEDIA_LIST_DATA);
			if (mediaList == null || mediaList.size() == 0) {
				finish();
				return;
			}
			specialData = new SpecialMediaData();
			MediaExtend[] mediaArray = new MediaExtend[mediaList.size()];
			specialData.setItems(mediaList.toArray(mediaArray));
			specialData.setAdd_img(1);
			int list_index = intent.getIntExtra(INTENT_MEDIA_INDEX, 0);
			int list_position = intent.getIntExtra(INTENT_MEDIA_POSITION, 0);
			Log.i(TAG, "index:" + list_index + ", position:" + list_position);

			reportKey = new StringBuffer("focus").append("_")
					.append(mediaArray[list_index].getMedia_id()).toString();
			ReportData.getInstance().setSourceName(reportKey);
			ReportData.getInstance().setPlayTitle(getResources().getString(R.string.recommend_title));
			ReportManager.getInstance().reportPageStart();
			
			// initUi stores the list as currentData; this has to happen before loadNextPage, which
			// reads currentData's totals.
			initUi(specialData, reportSource, list_index, list_position, false);//播放视频
			// Five or fewer items fill little of the list, so the next page is requested at once
			// instead of waiting for a scroll to the bottom.
			if (mediaList.size() <= 5) {
				loadNextPage();
			}
			

		} else {
			ReportData.getInstance().setPlayTitle(getResources().getString(R.string.recommend_title));
			ReportManager.getInstance().reportPageStart();
			
			//赋值到当前媒资的mediaExtend
			mediaExtend = new MediaExtend();
			mediaExtend.setAction_template("vplay");
			mediaExtend.setMedia_id(mediaId);
		      ArrayList paymentInfo = intent.getParcelableArrayListExtra(INTENT_VIP_TYPE);
			mediaExtend.setPayment_info(paymentInfo);
			String aword = intent.getStringExtra(INTENT_MEDIA_ANCHOR_NAME);
			// An anchor name in the intent means the caller passed the item's details, so the
			// play-info request is skipped.
			if(!TextUtils.isEmpty(aword)){
				mediaExtend.setName(intent.getStringExtra(INTENT_MEDIA_NAME));
				mediaExtend.setChannel_id(intent.getLongExtra(INTENT_CHANNEL_ID, 0));
				mediaExtend.setImg(intent.getStringExtra(INTENT_MEDIA_IMG));
				mediaExtend.setAword(intent.getStringExtra(INTENT_MEDIA_AWORD));
				mediaExtend.setCreate_time(intent.getStringExtra(INTENT_MEDIA_CREATE_TIME));
				mediaExtend.setDuration(intent.getStringExtra(INTENT_MEDIA_DURATION));
				mediaExtend.setAnchor_icon(intent.getStringExtra(INTENT_MEDIA_ANCHOR_ICON));
				mediaExtend.setAnchor_id(intent.getIntExtra(INTENT_MEDIA_ANCHOR_ID,0));
				mediaExtend.setMtype(intent.getStringExtra(INTENT_MEDIA_MTYPE));
				mediaExtend.setAnchor_name(aword);
				needLoadMedia = false;
			}

			handler = new PlayHandler(this);
			loadPlayList(ApiUrls.relateUrl(mediaId), needLoadMedia,false);// 下载媒资点播列表

			ReportUtil.reportOperatorPage("funorange-vedioplaypage");
			initActivityTimeConf();
			floatMediaId = null;
			qrWidth = getResources().getDimensionPixelSize(R.dimen.dimen_120px);
			qrHeight = getResources().getDimensionPixelSize(R.dimen.dimen_120px);
			
			// The list-head advert opens its landing page only when its material type and link
			// allow it; the player's advert position is saved first so it can resume there.
			topListLayout.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {// 广告是否为 落地页
				if(currentTopAdItem != null && AdFormat.canOpenLink(currentTopAdItem.getFs_material_type(), currentTopAdItem.getLink())){//列头广告为落地页，则跳转
					Log.d(TAG, "==点击列头广告判断落地页跳转:" + currentTopAdItem.toString());
					playerLayout.rememberAdTimePosition();
					EntryManager.getInstance().openWebViewWithAd(VideoPlayerActivity.this, 
							currentTopAdItem.getLink(), null, currentTopAdItem, "ftv_orange_inlet");
				    }
				}
			});
			
			// Builds feedBanUrl on a worker thread; until it is set, loadFeedBanAd does nothing.
			loadFeedBanConfig();
			feedDes = (TextView) findViewById(R.id.tv_feed_des);
            scheduleHomeAnimation();
		}

	}

	/**
	 * The click's report depends on the activity type: 1 (media-bound) reports type 31 with play
	 * id and source, 3 (list page) reports 51, anything else 39.
	 */
	private void handleFloationClick(View view) {
		if (view != null) {
			if (view.getTag() instanceof ActivityDataWrapper) {
				ActivityDataWrapper data = (ActivityDataWrapper) view.getTag();
				ActivityUtils.handleClick(data);
				ReportData reportData = new ReportData();
				if (1 == data.getActivityType()) {
					reportData.setFromId("");
					reportData.setClickType("31");
					reportData.setMediaId(data.getMPlayId());
					reportData.setSourceName(data.getId());
				} else if (3 == data.getActivityType()){
					reportData.setFromId("");
					reportData.setClickType("51");
				} else {
					reportData.setFromId("");
					reportData.setClickType("39");
				}
				ReportUtil.reportClick(reportData);
			} else {
				Log.d(TAG, "onClick: floationFixLayout invalid data");
			}
		}
	}

	/**
	 * Swaps the home button's normal layout and its image with a rotate-out then rotate-in, flips
	 * homeLayoutShown when the out animation ends, and reschedules itself, so the two faces
	 * alternate every 5 seconds.
	 */
	private Runnable homeAnimRunnable = new Runnable() {
		@Override
		@RequiresApi(api = 11)
		public void run() {
			if (homeLayAnimatorOut == null || homeLayAnimatorIn == null) {
				return;
			}

			if (homeLayoutShown) {
				homeLayAnimatorOut.setTarget(homeNormalLayout);
				homeLayAnimatorIn.setTarget(homeLayoutImg);
			} else {
				homeLayAnimatorOut.setTarget(homeLayoutImg);
				homeLayAnimatorIn.setTarget(homeNormalLayout);
			}

			homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					// The same animator is reused on every run, so its listener is removed on end;
					// otherwise listeners would pile up and flip the state several times.
					animation.removeAllListeners();

					if (homeLayoutShown) {
						homeLayoutShown = false;
						homeLayoutImg.setVisibility(View.VISIBLE);
						homeNormalLayout.setVisibility(View.GONE);
					} else {
						homeLayoutShown = true;
						homeLayoutImg.setVisibility(View.GONE);
						homeNormalLayout.setVisibility(View.VISIBLE);
					}
					homeLayAnimatorIn.start();
				}

			});

			homeLayAnimatorOut.start();

			scheduleHomeAnimation();
		}

	};

	/**
	 * Creates the two animators on first use and keeps at most one pending run: any queued run is
	 * removed before a new one is posted 5000 ms ahead.
	 */
	@SuppressLint("ResourceType") private void scheduleHomeAnimation() {
		if (homeLayAnimatorOut == null) {
			homeLayAnimatorOut = AnimationHelper.getRotateOutAnimator(this);
		}
		if (homeLayAnimatorIn == null) {
			homeLayAnimatorIn = AnimationHelper.getRotateInAnimator(this);
		}

		if (handler != null) {
			handler.removeCallbacks(homeAnimRunnable);
			handler.postDelayed(homeAnimRunnable, 5 * 1000);
		}
	}
	
	/**
	 * Posted for the advert's play length in seconds to hide the list head; showTopAd removes it
	 * before showing a new advert.
	 */
	public Runnable hideTopAdRunnable = new Runnable() {
		
		@Override
		public void run() {
			updateTopAdView(false);// 隐藏顶部视图
		}
	};
	
	/**
	 * The description shows only when asked and the text is non-empty; empty text is also cleared.
	 */
	private void setFeedDescription(boolean show,String text){
		feedDes.setVisibility(show && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
		feedDes.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	/**
	 * The advert query includes whether the user pays: the pay level's flag when known, otherwise
	 * "0"; the result is the configured base URL followed by "&" and the query.
	 */
	private void loadFeedBanConfig() {
		GlobalApplication.getInstance().postWorkTask(new Runnable() {
			
			@Override
			public void run() {
				AdConfigBean configBean = AdFormat.getAdConfig();
                if(configBean != null){
                	//付费等级判断
        			PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        			String isVip = payLevel != null ? payLevel.getData().getIsvip() : "0";// 是否付费用户
        			String addParams = "&" + AdFormat.buildFeedQuery(GlobalApplication.getApplication() ,null , null, 
        					null, isVip);
                	feedBanUrl = configBean.getFtv_orange_feedban() + addParams;
                }
			}
	  });
		
	}
	
	/**
	 * Hiding clears currentTopAdItem and pulls the list up (top margin 98px); showing pushes it
	 * down to 40px. The advert-mark corner shows only when shown with an item whose ad_mark is
	 * "1".
	 */
	private void updateTopAdView(final boolean show){//在加载广告数据完毕后调用
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!show) {
					currentTopAdItem = null;
					// The focused head is about to become GONE, so focus is moved to the play area
					// first.
					if (topListLayout.isFocused()) {// 有焦点
						playFocus.requestFocus();
						topListLayout.clearFocus();
					}
					topListLayout.setVisibility(View.GONE);
					topAdDivider.setVisibility(View.GONE);
					
					// 无顶部信息，自动上升
					((ViewGroup.MarginLayoutParams) playList.getLayoutParams()).topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_98px);
					
				} else {// 设置位置
					
					((ViewGroup.MarginLayoutParams) playList.getLayoutParams()).topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
					
					topListLayout.setVisibility(View.VISIBLE);
					topAdDivider.setVisibility(View.VISIBLE);
				}
				// 这里控制广告文字角标
				playerAdText.setVisibility((show && currentTopAdItem != null && "1".equalsIgnoreCase(currentTopAdItem.getAd_mark())) ? View.VISIBLE : View.GONE);
			}
			
		});
	}
    
	/**
	 * A feed H5 advert replaces the window background with its background image once loaded.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showFeedH5Ad(PlayH5FeedAdEvent event){
		if(event.getH5Med() != null){
				loadBitmap(event.getH5Med().getBg_img(), new ImageReadyCallback() {
					@Override
					public void onImageReady(Bitmap bitmap) {
						super.onImageReady(bitmap);
						Log.d(TAG, "==加载桌面背景完成==");
						getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}, event.getH5Med().getFormat(), null); 
		}
	}

	/**
	 * Pages of 60 are requested until 3 failures; tab 0 pages through the channel retrieve URL,
	 * other tabs through currentUrl. The next page is loaded count / 60 + 1: with 0 loaded it asks
	 * for page 1, with 120 for page 3.
	 */
	private void loadNextPage() {

		Log.i(TAG, "downloadNextPageData");
		if(failCount < 3){
		   String mUrl = null;

			Log.i(TAG, "downloadNextPageData, mUrl:" + currentUrl);
			if (tabIndex == 0) {
				mUrl = ApiUrls.vretrieveTypeUrl(String.valueOf(channelId));
			}else{
				mUrl = currentUrl;
			}
			// Stops once the loaded count for the URL reaches currentData's total.
			int total = currentData.getTotalnum();
			int itemNum = pageCounts.get(MediaConstant.removePageParams(mUrl)) == null ? 0 : pageCounts.get(MediaConstant.removePageParams(mUrl));
			Log.i(TAG, "downloadNextPageData, total:" + total + ", itemNum:" + itemNum);
			if (total > itemNum) {
				int mPageIndex = itemNum / 60;
				Log.i(TAG, "downloadNextPageData, mPageIndex:" + mPageIndex);
				if((itemNum %  60) != 0){
				}
				
                if (tabIndex == 0) {
                	currentUrl = MediaConstant.withPageParams(ApiUrls.vretrieveTypeUrl(String.valueOf(channelId)), 
    						(mPageIndex+ 1), 60);
    				
    			}else{
    				currentUrl = MediaConstant.withPageParams(currentUrl, (mPageIndex+ 1), 60);
    				
    			}
				Log.i(TAG, "downloadNextPageData mCurrentUrl：" + currentUrl);
				PageLoadObserver observer = new PageLoadObserver(this, currentUrl) ;
				// One loader is reused; while it is still running, further bottom-scroll calls do
				// not start another request.
				if (nextPageLoader == null) {
					nextPageLoader = new JsonLoader(observer);
				}

				if (!nextPageLoader.isRunning()) {
					nextPageLoader.setObserver(observer);
					nextPageLoader.load(currentUrl);
				}
			}

		}
		
	}
	
	/**
	 * Reports a list click; feed advert rows are not reported. Items with an stp value also report
	 * recommend position data, and user-guide adverts use click type 59 instead of 4.
	 */
	private void reportMediaClick(int index){
		
		MediaExtend media = adapter.getItem(index);
		if(media == null || "feed_ad".equalsIgnoreCase(media.getAction_template())){//feed广告点击不走上报
			return;
		}
		ReportManager.getInstance().reportPlayStart();
		ReportData.getInstance().setSource(media.getSource());

		if(!TextUtils.isEmpty(media.getStp())){
			StringBuffer positionInfo = new StringBuffer().append(media.isUserGuideAd() ? "userGuideAd" : media.getAction_template())
					.append(":" + MediaClickHelper.resolveActionId(media.getAction_template(), media))
					.append(":" + media.getStp()).append(":" + media.getMtype());
			ReportUtil.reportRecommendShowValues(ReportData.getInstance(),
					"1",ReportData.getInstance().getFromType(), positionInfo.toString());
		}
		
		String reportId = media.getMedia_id();
		String clickType = "4";
		if(media.isUserGuideAd()){
			clickType = "59";
		}
		ReportData.getInstance().setClickType(clickType);
		ReportData.getInstance().setMediaId(reportId);
		ReportData.getInstance().setRoute("1");
		ReportData.getInstance().setRouteLevel("2");
		ReportData.getInstance().setMediaType(media.getMtype());
		ReportUtil.reportClick(ReportData.getInstance());
	}

	/**
	 * A new media id replaces the page's content: an empty id closes it, the same id is ignored,
	 * and a different one resets the player, rebuilds the current item, reloads navigation and
	 * reloads the related list on tab 0.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
		if (intent != null && intent.hasExtra(INTENT_MEDIA_ID)) {
			floatMediaId = null;
			String newMediaId = intent.getStringExtra(INTENT_MEDIA_ID);
			Log.d(TAG, "onNewIntent mediaId:" + newMediaId);
			if (TextUtils.isEmpty(newMediaId)) {
				finish();
			} else if (!newMediaId.equals(mediaId)) {

			resetPlayer();

			mediaId = newMediaId;
			playPosition = intent.getIntExtra(CURRENT_PLAY_POSITION, -1);
			pendingMediaId = mediaId;
		reportSource = intent.getStringExtra("");
		ReportData.getInstance().setReportSource(reportSource);
			//赋值到当前媒资的mediaExtend
			mediaExtend = new MediaExtend();
			mediaExtend.setAction_template("vplay");
			mediaExtend.setMedia_id(mediaId);
		     ArrayList paymentInfo = intent.getParcelableArrayListExtra(INTENT_VIP_TYPE);
			 mediaExtend.setPayment_info(paymentInfo);
			 String aword = intent.getStringExtra(INTENT_MEDIA_ANCHOR_NAME);
			 // Reset to true before checking the extras, so an intent without an anchor name
			 // fetches play info first.
			 needLoadMedia = true;
			 if(!TextUtils.isEmpty(aword)){
				mediaExtend.setName(intent.getStringExtra(INTENT_MEDIA_NAME));
				mediaExtend.setImg(intent.getStringExtra(INTENT_MEDIA_IMG));
				mediaExtend.setAword(intent.getStringExtra(INTENT_MEDIA_AWORD));
				mediaExtend.setCreate_time(intent.getStringExtra(INTENT_MEDIA_CREATE_TIME));
				mediaExtend.setDuration(intent.getStringExtra(INTENT_MEDIA_DURATION));
				mediaExtend.setAnchor_icon(intent.getStringExtra(INTENT_MEDIA_ANCHOR_ICON));
				mediaExtend.setAnchor_id(intent.getIntExtra(INTENT_MEDIA_ANCHOR_ID,0));
				mediaExtend.setMtype(intent.getStringExtra(INTENT_MEDIA_MTYPE));
                mediaExtend.setAnchor_name(aword);
                needLoadMedia = false;
			}
        	loadNavigationData();
        	tabIndex = 0;
        	loadPlayList(ApiUrls.relateUrl(mediaId), needLoadMedia,false);
			ReportManager.getInstance().reportPageStart();
			}
		}
		scheduleHomeAnimation();
	}

	/**
	 * With needLoadMediaFirst the play info is fetched first and onSVideoInfoLoaded calls back
	 * here with false. Otherwise one loader is created once and reused; a running request is
	 * cancelled before the new URL is loaded.
	 */
	protected void loadPlayList(String url,boolean needLoadMediaFirst, boolean isChangeTab) {

		Log.i(TAG, "loadData, needLoadMediaFirst:" + needLoadMediaFirst +" changeTab is " + isChangeTab);
		this.changeTab = isChangeTab;
		if (needLoadMediaFirst) {
			loadMediaInfo();
		} else {
			if (!changeTab) {
				LoadingBar.getInstance().showOnActivity(this, true, this, -1,  showAdvert ? 0 : 1);
			}
			if (playListLoader == null) {
				playListLoader = new JsonLoader(new JsonLoadObserver() {
                    // URL of the last result handled, compared in OnLoadEnd with the selected
                    // tab's URL to drop results from a tab the user has already left.
                    private String lastUrl = null;

					@Override
					public void OnLoadStart() {
						Log.i(TAG, "OnLoadStart");
					}

					@Override
					@RequiresApi(api = 12)
					public boolean OnLoadResult(String url, String jsonStr) {
                        lastUrl = url;
						Log.i(TAG, "OnLoadResult, url:" + url);
						boolean ret = false;
						if (TextUtils.isEmpty(jsonStr)) {
							Log.e(TAG, "OnLoadResult,jsonStr:" + jsonStr);
						} else {
							RelateVideoBean jsonObj = null;
							// For page 2 onwards the items already loaded under this URL's key
							// come first; page 1 starts from 0.
							int preIndex = MediaConstant.getPageNumber(url) > 1 ? pageCounts.get(MediaConstant.removePageParams(url)):0;
							try {
								jsonObj = JSON.parseObject(jsonStr, RelateVideoBean.class);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// An empty or failed related list on the main path queries the
							// play-info endpoint; a "404" code there marks the video sold out and
							// removes it from favorites and history.
							if (jsonObj == null || (!"200".equalsIgnoreCase(jsonObj.getRetCode()))
									|| jsonObj.getData() == null || jsonObj.getData().size() == 0) {
								Log.e(TAG, "OnLoadResult, data is invalid");
								if(!changeTab){
									try {
										String json = HttpUtils.fetchJson(ApiUrls.playUrl(mediaId));
										JSONObject obj = JSONObject.parseObject(StringUtils
												.decode(new StringBuffer(json), ""));
										
										String errorCode = obj.getString("");
										if ("404".equals(errorCode)) {
											loadingState = LoadingBar.LoadingState.VIDEO_SOLD_OUT;
											FavoriteDao.getInstance().deleteFavorite(mediaId,  "vplay");
											HistoryDao.getInstance().deleteHistory(mediaId, "vplay");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							} else {

								// The requested video is removed from the related results and put
								// first, so index 0 is always it: related [A, X, B] with X
								// requested becomes [X, A, B].
								if (!changeTab) {
									List<MediaExtend> media = jsonObj.getData();
									Iterator<MediaExtend> it = media.iterator();
									while (it.hasNext()) {
										MediaExtend info = it.next();
										if (info != null && info.getMedia_id().equalsIgnoreCase(mediaId)) {
											it.remove();
										}
									}
									// 添加当前视频放在首位
									media.add(0, mediaExtend);
								}	

								MediaExtend[] items = jsonObj.getData()
										.toArray(new MediaExtend[jsonObj.getData().size()]);
								
                                // relatedKey records the recommend tab's URL without page
                                // parameters.
                                if (tabIndex == 0){
                                	relatedKey = MediaConstant.removePageParams(url);
                                }
                                
								Log.i(TAG, "releateUrl:"+relatedKey);
								Log.i(TAG,"releateUrl last:"+tabIndex);
								// The count stored is media items only, taken before adverts are
								// inserted.
								pageCounts.put(MediaConstant.removePageParams(url),preIndex + items.length);// 保存已加载的数据量
								loadFeedBanAd();//拉取最新的列头广告数据
								// Feed adverts are inserted as for page 1; totalnum below includes
								// them.
								AdItemBean[] ads = PlayerAdvertManagerImpl.loadFeedAds(null, null, null);

								if (ads != null) {//插入焦点广告。
									items = PlayUtil.insertAdItems(items, ads, 1);
								}

								currentData = new SpecialMediaData();
								currentData.setItems(items);
								currentData.setTotalnum(items.length);
								currentData.setAdd_img(1);
								currentUrl = url;
								
								//新增记录缓存
								if(null == pageCache){
									// LruCache counts each entry as 1 by default, so this limit
									// caps the number of cached tabs rather than their bytes.
									long maxMemory = Runtime.getRuntime().totalMemory()/1024;
						            pageCache = new LruCache<String,SpecialMediaData>((int) maxMemory / 8);
								}
								pageCache.put(currentUrl, currentData);
								
								ret = true;
							}
						}

						return ret;
					}

					@Override
					public void OnLoadError(String url) {
						Log.i(TAG, "OnLoadError");
					}

					@Override
					public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
						// Hides the loading bar and ignores the result when the same query
						// parameter differs between the handled URL and the selected tab's URL,
						// i.e. the user switched tabs meanwhile.
						Log.i(TAG, "OnLoadEnd, stateCode:" + stateCode);
						if (isFinishing()) {
							return;
						}
						
						LoadingBar.getInstance().hide();
				 
						if(navigationAdapter.getItems() != null && navigationAdapter.getItems().size() > tabIndex && tabIndex >= 0){
							String url  = navigationAdapter.getItems().get(tabIndex).getUrl();
							String sourceId = ApiUrls.getUrlQueryParam(lastUrl, "");   
							String targeId = ApiUrls.getUrlQueryParam(url, "");  
							Log.i(TAG, "sourceId is " +  sourceId + "targeId is " + targeId);
							  if (!TextUtils.equals(sourceId, targeId)){
								  return;
							  }
						}
						
						// Failure shows the no-data screen only for the main list; a failed tab
						// load leaves the current list as it is. Success posts initUi with the new
						// data.
						if (stateCode != JsonLoadObserver.StateCode.SUCCESS) {
							GlobalApplication.getInstance().postTask(new Runnable() {
								
								@Override
								public void run() {
									Log.d(TAG, "runOnUiThread is changeTab " + changeTab);
									if(!changeTab){
										initUi(null,reportSource,0, 0, changeTab);
									}
								}
							});
						} else {
							GlobalApplication.getInstance().postTask(new Runnable() {
								
								@Override
								public void run() {
									Log.d(TAG, "runOnUiThread is changeTab " + changeTab);
									if(changeTab){
										initUi(currentData,reportSource,0, 0, changeTab);
									}else{
										initUi(currentData,reportSource, 0, 0, changeTab);
									}
								}
							});
							
						}
					}

				});
			} else if (playListLoader.isRunning()){
				playListLoader.cancel();
			}
			playListLoader.load(url);
		}
	}

	/**
	 * Reports the list head advert now shown: type 1 its exposure (with the view it is shown in),
	 * any other type a click on it.
	 */
	private void reportFeedBanAd(int type, View view) {
		// Adverts without monitor data report nothing.
		if (currentTopAdItem == null || currentTopAdItem.getMonitor() == null) {
			return;
		}
		if (type == 1) {
			AdFormat.reportViewMonitors(currentTopAdItem.getMonitor().getView(), view);
		} else {
			AdFormat.reportClickMonitors(currentTopAdItem.getMonitor().getClick());
		}
	}

	/**
	 * No-op while feedBanUrl has not been built yet.
	 */
	public void loadFeedBanAd(){
        if(TextUtils.isEmpty(feedBanUrl)){
        	Log.d(TAG, "");
        }else{
        	PlayerAdvertManagerImpl.startAdJsonLoad(feedBanUrl, new FeedBanAdLoader(this));
        }
	}

	public void clearFeedBanAd(){
		PlayerAdvertManagerImpl.stopAdJsonLoad();
		currentTopAdItem = null;
	}

	/**
	 * Parses the advert response: the first delivery's first advert becomes currentTopAdItem;
	 * every other outcome clears it. OnLoadEnd shows the head on success and hides it otherwise.
	 */
	private static class FeedBanAdLoader extends DefaultJsonLoadObserver {
		private WeakReference<VideoPlayerActivity> activityRef;

		public FeedBanAdLoader(VideoPlayerActivity vpr) {
			super(TAG);
			activityRef = new WeakReference<VideoPlayerActivity>(vpr);
		}

		private boolean isActivityAlive(){ 
			return  null != activityRef && null != activityRef.get();

		}
		
		/**
		 * Returns true only when a first advert was found.
		 */
		@Override public boolean OnLoadResult(String url, String jsonStr) {
			boolean result = false;
            if(!isActivityAlive()){
            	return result;
            }

			if(!TextUtils.isEmpty(jsonStr)){
				try{
				 JSONArray ja = new JSONArray(jsonStr);
				 if(ja.length() <=0){
					 Log.d(TAG, "==downloadFeedBanAd size is 0");
					 activityRef.get().currentTopAdItem = null;
					 return false;
				 }

				DeliverBean deliverBean = JSON.parseObject(ja.get(0).toString(), DeliverBean.class);
			    if(deliverBean != null && deliverBean.getAd_list() != null && deliverBean.getAd_list().length != 0)	{
			    	activityRef.get().currentTopAdItem = deliverBean.getAd_list()[0];
			    	return true;
			    }else{
			    	Log.d(TAG, "==on downloadFeedBanAd list size == 0");
			    	activityRef.get().currentTopAdItem = null;
			    	return false;
			    }

				}catch(Exception e){
					Log.d(TAG, "==downloadFeedBanAd parseJson error:" + e);
					e.printStackTrace();
				}
			}else{
				Log.d(TAG, "==downloadFeedBanAd deliverJson is Empty");
			}
			activityRef.get().currentTopAdItem = null;
			return result;
		}

		@Override
		public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
			if(isActivityAlive()){
				if(stateCode == JsonLoadObserver.StateCode.SUCCESS){
					activityRef.get().showTopAd();
				}else{
					activityRef.get().updateTopAdView(false);
				}
			}
		}

	}

	/**
	 * Shows the current list-head advert: height_type 1 uses the normal image, other values the
	 * bigger one; the QR code goes in the middle or left slot as the advert asks. After the
	 * material loads, the QR is drawn, a hide timer starts for play lengths above 0 and exposure
	 * is reported.
	 */
	private void showTopAd() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (currentTopAdItem != null) {
					// A previous advert's hide timer would otherwise hide this new one early.
					handler.removeCallbacks(hideTopAdRunnable);// 移除旧的消息
					updateTopAdView(true);// 刷新顶部布局数值
					// 设置UI 角标模式
					int type = currentTopAdItem.getHeight_type();
					topImgNormal.setVisibility(1 == type ? View.VISIBLE : View.GONE);
					topImgBigger.setVisibility(1 == type ? View.GONE : View.VISIBLE);
					topAdDivider.setVisibility(View.VISIBLE);// 显示topAd 下面的分隔区
					qrMidLayout.setVisibility(currentTopAdItem.showMidQr() ? View.VISIBLE : View.GONE);
					qrLeftLayout.setVisibility((currentTopAdItem.showLeftQr() || currentTopAdItem.showIcon())? View.VISIBLE : View.GONE);
					loadBitmap(currentTopAdItem.getMaterial(), new ImageReadyCallback() {
						@Override 
						public void onLoaded() {
							super.onLoaded();
							
                           if(currentTopAdItem.showIcon()){
                        	   loadBitmap(currentTopAdItem.getLink(), null, currentTopAdItem.getFormat(), topQr);
                           }
                           
                          String qrUrl = currentTopAdItem.getLink();
                          if(!TextUtils.isEmpty(qrUrl)){
							  StringBuilder builder = new StringBuilder(qrUrl);
							  // A link with a query gets "&localTime=<seconds>", one without gets
							  // "?localTime=<seconds>", so the QR's URL carries the current time.
							  if (qrUrl.contains("?")) {
								  builder.append("&localTime=");
							  } else {
								  builder.append("?localTime=");
							  }
							  long timestamp = System.currentTimeMillis()/1000;
							  builder.append(timestamp);
							  qrUrl = builder.toString();
							  if(currentTopAdItem.showMidQr()){
								  topQrMid.setImageBitmap(QrCodeUtil.createQrCodeBitmap(qrUrl, null, qrWidth, qrHeight, 0));
							  }else if (currentTopAdItem.showLeftQr()){
								  topQr.setImageBitmap(QrCodeUtil.createQrCodeBitmap(qrUrl, null, qrWidth, qrHeight, 0));
							  }
                          }

							int ftime = currentTopAdItem.getPlaylength();
							if (ftime > 0) {
								handler.postDelayed(hideTopAdRunnable, ftime * 1000);
							}

							reportFeedBanAd(1, topListLayout);
                        }
						  
					  }, currentTopAdItem.getFormat(), 1 == type ? topImgNormal : topImgBigger);
					
				} else {// 隐藏列头
					updateTopAdView(false);
				}
			}
			
		});
	}
	


	@Override
	public void onCancelListener() {
		Log.i(TAG, "onCancelListener");
		finish();
	}

	/**
	 * A loading timeout cancels the list request and shows the no-data screen with a
	 * provider-specific message.
	 */
	@Override
	public void onTimeoutListener() {
		Log.i(TAG, "onTimeoutListener");
		if (null != playListLoader && playListLoader.isRunning()) {
			playListLoader.cancel();
		}
		if (DevicesStrategy.isProvider3148()) {
			showNoData(getResources().getString(R.string.app_connecttimeout_sxbc));
		} else {
			showNoData(getResources().getString(R.string.app_connecttimeout));
		}
	}

	/**
	 * Each call builds its own loader; the result comes back through SVideoInfoHandler to
	 * onSVideoInfoLoaded.
	 */
	private void loadMediaInfo() {
		Log.i(TAG, "loadMediaInfo");
		LoadingBar.getInstance().showOnActivity(this, true, this, -1, 0);

		svideoHandler = new SVideoInfoHandler(this);
		SVideoInfoCallBack observer = new SVideoInfoCallBack(mediaId, svideoHandler);
		JsonLoader playInfoLoader = new JsonLoader(observer);
		playInfoLoader.load(ApiUrls.playUrl(mediaId));
	}

	private void onSVideoInfoLoaded(String mediaId, boolean success, SvideoInfo result) {
		Log.i(TAG, "downloadVideoPlayInfo, index:" + mediaId + "" + success);
		if (isFinishing()) {
			return;
		}

		// Results for an earlier media id, e.g. after onNewIntent changed it, are ignored.
		if (!this.mediaId.equals(mediaId)) {
			return;
		}

		// Success copies the details into mediaExtend and loads the related list with
		// needLoadMedia false, so the play info is not fetched again; failure shows whatever
		// specialData holds, which is the no-data screen when it is null.
		if (success) {
			mediaExtend.setName(result.getData().getName());
			mediaExtend.setImg(result.getData().getStill());
			mediaExtend.setAword(result.getData().getAword());
			mediaExtend.setCreate_time(result.getData().getCreate_time());
			mediaExtend.setDuration(result.getData().getDuration());
			mediaExtend.setAnchor_icon(result.getData().getAnchor_icon());
			mediaExtend.setAnchor_id(result.getData().getAnchor_id());
			mediaExtend.setAnchor_name(result.getData().getAnchor_name());
			needLoadMedia = false;
			loadPlayList(ApiUrls.relateUrl(this.mediaId),needLoadMedia,false);
		} else {
			LoadingBar.getInstance().hide();
			GlobalApplication.getInstance().postTask(new Runnable() {
				
				@Override
				public void run() {
					initUi(specialData,reportSource, 0, 0, false);
				}
			});
			
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// Rotation is only handled when coming from the portrait page with rotation support.
		if (fromSwitch && supportRotate) {
			handleRotation();
		}
		// onStop calls stopPlayback, which clears pipPlaying, so returning to the page restarts
		// playback here unless the user lacks permission.
		if (!noAuthority && specialData != null && specialData.getItems() != null && specialData.getItems().length > 0) {
			startToPlay();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		
		// isActivityBg is set in onPause; playback restarts on return only if the user had not
		// paused it.
		if (isActivityBg && !isPaused()) {
			playerLayout.start();
            scheduleHomeAnimation();
		}
		playerLayout.setActBg(false);
		isActivityBg = false;
		if ("anhuiyidong_orange".equals("dangbei")) {
			sceneHelper.init(this);
		}
	}

	/**
	 * Marks the page as backgrounded, pauses the player and cancels the advert hide timer and home
	 * animation.
	 */
	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		super.onPause();
		handler.removeCallbacks(hideTopAdRunnable);
		isActivityBg = true;
		playerLayout.setActBg(true);
		playerLayout.pause();
		if ("anhuiyidong_orange".equals("dangbei")) {
			sceneHelper.release();
		}
		if (handler != null) {
			handler.removeCallbacks(homeAnimRunnable);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		
		//雷鸟旋转屏稍微特殊处理
		if ("ffalcon_orange".equals("dangbei") &&
				!(OrangeApplication.instance().getCurActivity() instanceof PortraitPlayActivity)) {
			if ((null != rotatingScreen)) {
				Log.v(TAG, "onPause needToRestore："+ needRestoreRotate);
				if (needRestoreRotate && LeiNiaoUtils.isScreenRotationEnabled()) {
					Log.i(TAG, "非抢占式SCREEN_MOTION_VERTICAL");
					needRestoreRotate = false;
					rotatingScreen.rotate(0, getClass().getName(), false);
				}
			}
		}
		// Clears playingIndex and pipPlaying, which onStart relies on to restart playback.
		stopPlayback();
	}

    
	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy " + this);
		// On the jsyx channel with parameters, a service is started with them as the page closes.
		if (DevicesStrategy.isJsyxChannel() && isJsyx && !TextUtils.isEmpty(jsyxParams)) {
			
			Intent intent = new Intent();
			intent.setPackage("com.xormedia.beenontv");
			intent.setClassName("com.xormedia.beenontv", "com.xormedia.beenontv.UIService");
			intent.putExtra("param", jsyxParams);
			startService(intent);
			
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		clearFeedBanAd();
		if (floatingWindow != null) {
			floatingWindow.clearStatusListener();
		}
		
		if ("ffalcon_orange".equals("dangbei")) {
			if (fromSwitch && !leiniaoDestroyed) {
				Intent intent = new Intent("tv.fun.orange.leiniao.service");
				intent.setPackage(getPackageName());
				boolean success = stopService(intent);
				Log.i(TAG, "stop leiniao remote service:" + success);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (backHome) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("key_reset", true);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	/**
	 * Returns false when a forced activity entry was clicked on completion; otherwise moves to the
	 * next video and clears the pending hook.
	 */
	@Override
	public boolean playerComplete() {

		boolean complete = true;

		if ("jsyd_orange".equals("dangbei")) {
			if (!userTouched) {
				if (floationFixLayout.getVisibility() == View.VISIBLE) {
					if (floationFixLayout.getTag() != null && floationFixLayout.getTag() instanceof ActivityDataWrapper) {
						ActivityDataWrapper data = (ActivityDataWrapper) floationFixLayout.getTag();
						if ("1".equals(data.getForce())) {
							handleFloationClick(floationFixLayout);
							complete = false;
						}
					}
				}
			}
		}

		if(complete) {
			playerLayout.playSpecialNext();
			pendingMedia = null;
			pendingIndex = -1;
		}
		
		return complete;
	}

	@Override
	public void playerError() {
		// Errors advance to the next video only while retries are allowed.
		if (PlaybackState.allowRetry()) {
			playerLayout.playSpecialNext();
			pendingMedia = null;
			pendingIndex = -1;
		}

	}

	private int playPosition = 0;// 传入的起播位置（秒）
	/**
	 * Media id that playPosition applies to; cleared after the one seek.
	 */
	private String pendingMediaId;

	/**
	 * Pauses at once if the page is in the background or the user paused; adverts end the work
	 * here. Otherwise a peak-pause holds playback, or the trigger window shows and the start
	 * position is sought once, e.g. 95 seconds becomes seekTo(95000).
	 */
	@Override
	public void playerOnPrepare() {
		Log.i(TAG, "playerOnPrepare");
		if (isActivityBg) {
			Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
			playerLayout.pause();
		}
		if (isPaused()) {
			playerLayout.pause();
		}
		if (playerLayout.isAdverting()) {
			return;
		}
		if (mPauseByPeak) {
			setPaused(true);
			playerLayout.pause();
		} else {
			int retryCount = PlaybackState.retryCount.get();
			showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(retryCount));
			if (TextUtils.equals(currentMediaId, pendingMediaId) && playPosition >= 0 && playerLayout != null) {
				playerLayout.seekTo(playPosition*1000);
				playPosition = -1;
				pendingMediaId = null;
			}
		}
	}

	@Override
	public void onFirstFrame() {
		Log.d(TAG, "onFirstFrame: ");
	}

	/**
	 * Without permission the share entry hides, the player is treated as backgrounded, and onStart
	 * will not restart playback until PayEndEvent clears the flag.
	 */
	@Override
	public void playerNoAuthority(int anchorId, String mediaId) {
		Log.i(TAG, "playerNoAuthority");
		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shareLayout.setVisibility(View.GONE);
						playerLayout.setActBg(true);// 无权限时需进入后台
						noAuthority = true;//播放鉴权，无权限状态。

					}
				});
	}
	
	@Override
	public void playerPayToSkipAd(String mediaId) {
		Log.d(TAG, "playerPayToSkipAd");
	
	}


	/**
	 * The player moved to relative_index: the list selection follows it, the row's title, anchor
	 * and like state refresh, and the activity hooks re-run for the new item.
	 */
	@Override
	public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
		Log.i(TAG, "playerToPlay, mediaId:" + mediaId + ", relative_index:" + relative_index + ", playingIndex:" + playingIndex);
		if (specialData == null) {
			Log.e(TAG, "playerToPlay, but sSpecialData == null");
			return;
		}

		// currentMediaId drives the playing marker drawn by every VideoItemHolder.
		currentMediaId = specialData.getItems()[relative_index].getMedia_id();
		if (playingIndex != relative_index) {
			if(null != adapter.getItem(relative_index)){
				if(!adapter.getItem(relative_index).isAdvertCast()){
					loadFeedBanAd();
				}
			}
			
			setPaused(false);
			int selectedPos = -1;
			View selectedView = playList.getSelectedView();
			if (selectedView != null) {
				selectedPos = playList.getChildAdapterPosition(selectedView);
			}
			// Selection moves with playback only if it was on the playing row: playing 3 with row
			// 3 selected and next 4 selects the next row; playing the last of 10 and wrapping to 0
			// scrolls back to the top.
			if (relative_index == playingIndex + 1 && playingIndex == selectedPos) {
				Log.i(TAG, "playerToPlay, mRecycleView setNextItemFocus");
				
				playList.selectNext();
			} else if (relative_index == 0 && playingIndex == selectedPos && playingIndex == specialData.getItems().length -1){
				Log.i(TAG, "playerToPlay, mRecycleView resetListview");
				playList.scrollToPosition(0);
			}
			// The old playing row is rebound so its marker clears.
			adapter.notifyItemChanged(playingIndex);
		}

		playList.selectItem(relative_index);
		
		playingIndex = relative_index;
		String title = specialData.getItems()[relative_index].getName();
		mediaTitle.setText(title);
		Log.i(TAG, "playerToPlay, mCLickReportType:" + clickReportType);

		refreshAnchorInfo();
		
		showPending = false;
		pendingMedia = specialData.getItems()[relative_index];
		pendingIndex = relative_index;
		checkFloatingHook(pendingMedia,pendingIndex);
		// Updated after checkFloatingHook so the comparisons inside it still see the previous
		// video and count a pop only when the media changed.
		lastPlayedMediaId = mediaId;
	}

	@Override
	public void playerWantHighClarity(String mediaId) {
		Log.d(TAG, "playerWantHighClarity");

	}

	@Override
	public void playerExit() {
		 Log.d(TAG, "playerExit");
		 if (!isFinishing())
		     finish();
	}

	/**
	 * Returning from full screen refreshes the like state and hands focus back to the play area.
	 */
	@Override
	public void playerChangeToWindow() {
		Log.i(TAG, "playerChangeToWindow");

		updateZanButtonState();
		playFocus.requestFocus();
		playerLayout.setFocusable(false);
	}

	@Override
	public void playerAdPosition(String mediaId, String episodeId,
			AbsPlayerFrameLayout.AdIndexState ad) {
	}

	/**
	 * The pause flag is static so the static row holders can read it.
	 */
	public static void setPaused(boolean p) {
		paused = p;
	}

	public static boolean isPaused() {
		return paused;
	}

	private void stopPlayback() {
		Log.i(TAG, "stopPlayback");
		playingIndex = -1;
		pipPlaying = false;
		playerLayout.stopPlayback(true);
		if (handler.hasMessages(1000)) {
			handler.removeMessages(1000);
		}
	}

	/**
	 * Writes the favorite according to the current flag, shows the matching toast, then flips the
	 * flag and the button text.
	 */
	private void toggleAnchorFavorite(String actionTemplate) {

		if (anchorFavorited) {
			HandleDbManager.getInstance().removeRecord(anchorId,"anchor");
		} else {
			HandleDbManager.getInstance().addRecord(anchorId, "anchor",anchorNameText,
					anchorIconUrl,actionTemplate);

		}
		if (anchorFavorited) {
			GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
		} else {
			GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
		}

		anchorFavorited = !anchorFavorited;
		updateFavoriteButton(anchorFavorited);
	}

	private void updateFavoriteButton(boolean isFavorite) {
		String subTextString = "";
		if (isFavorite) {
			subTextString += getResources().getString(R.string.anchor_cancel_favorite);
		} else {
			subTextString += getResources().getString(R.string.anchor_favorite);
		}
		subscribeButton.setText(subTextString);
	}

	/**
	 * Restarts the icon loop and play reports, then continues the existing player list when it was
	 * already set up, or gives the whole array to the player at playingIndex.
	 */
	protected void startToPlay() {

		Log.i(TAG, "startToPlay");
		if (pipPlaying) {
			Log.i(TAG, "startToPlay, isPipPlaying, do nothing");
			return;
		}
		
		if (handler.hasMessages(1000)) {
			handler.removeMessages(1000);
		}
		handler.sendEmptyMessageDelayed(1000, 128);
		pipPlaying = true;

		ReportManager.getInstance().reportPlayStart();
		ReportData.getInstance().setReportSource(clickReportType);
		ReportData.getInstance().setMediaId("");
		ReportData.getInstance().setRouteLevel("");
		ReportData.getInstance().setSourceType("");
		ReportData.getInstance().setSourceExtra("");
		
		if (specialData == null) {
			Log.e(TAG, "startToPlay, but sSpecialData == null");
			return;
		}

		if (playerLayout.hasInitRelative()) {
			playerLayout.playSpecialContinue();
		} else {
			playerLayout.playSpecial(specialData, null, 3, playingIndex, 0);
		}
	}

	/**
	 * Null or empty data shows the no-data screen unless it is a tab switch. A tab switch only
	 * swaps the list's contents and scroll. Otherwise the data becomes defaultData, currentData
	 * and specialData, and the page is set up and playback started.
	 */
	public void initUi(SpecialMediaData items,String specialId,final int current_index, int relative_index,final boolean SwithTab) {

		Log.d(TAG, "changeTab " + SwithTab);
		playList.setVisibility(View.INVISIBLE);
		
		if(items == null){
			Log.d(TAG, "initUi data is null ");
			if(!SwithTab){
				showNoData(getResources().getString(R.string.app_connecttimeout));
			}
			
		}else if(items.getItems().length == 0){
			Log.d(TAG, "initUi data is invaild");
			
			if(!SwithTab){
				// Special id "4" shows the no-anchor-data message instead of the timeout message.
				if ("4".equals(specialId)) {
					showNoData(getResources().getString(R.string.no_anchor_data));
				} else {
					showNoData(getResources().getString(R.string.app_connecttimeout));
				}
				
			}
		} else {
			hideNoData();
			// 裸视频的情况下面的信息布局隐藏，否则正常显示
			playFocus.setVisibility(View.VISIBLE);
			playList.setVisibility(View.VISIBLE);
			if (playerLayout.mVideoType == 5) {
				anchorContainer.setVisibility(View.GONE);
			} else {
				feedDes.setVisibility(View.GONE);
				anchorContainer.setVisibility(View.VISIBLE);
			}
			mediaTitle.setVisibility(View.VISIBLE);
			// jsyx channel does not support share
			shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyx ? View.GONE :View.VISIBLE);
			zanLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyx ? View.GONE :View.VISIBLE);
			if(SwithTab){
				
				currentData = items;
				adapter.setItems(currentData.getItems(), navigationAdapter.getItemName(tabIndex));
				// Another tab's list starts at the top; returning to the list being played scrolls
				// back to the playing row.
				if(specialData != currentData){// 数据发生更新
					if(currentData.getItems()== null || currentData.getItems().length == 0){
					   return;
					}
					playList.post(new Runnable() {
						@Override
						public void run() {
							playList.scrollToPosition(0);
						   }
					   }); 
					
				}else{//back play play_list
					Log.d(TAG, "back to play list and playingIndex " + playingIndex);
					playList.post(new Runnable() {
						@Override
						public void run() {
							playList.scrollToPosition(playingIndex);
						   }
					   }); 
					
				}
				

				return;
			}
			
			this.defaultData = items;
			currentData = items;
			
			this.specialData = currentData;
			if(newsTabs != null && canShowNavigation() ){
				navigationArrow.setVisibility(View.VISIBLE);
			}

			clickReportType = specialId;
			playingIndex = current_index;

			homeButton.setVisibility(View.VISIBLE);
			if ("lntv_orange".equals("dangbei") || "jlgd_orange".equals("dangbei")) {//辽宁
				homeText.setText(getResources().getString(R.string.orange_home_jlgd));
				homeIcon.setImageResource(R.drawable.icon_lntv_home);
			} else if ("huantvchanghong_orange".equals("dangbei")) {
				homeText.setText(getResources().getString(R.string.orange_home_changhong));
				homeIcon.setImageResource(R.drawable.icon_changhong_home);
			} else {
				homeText.setText(getResources().getString(R.string.orange_home));
			}

			setBackgroundImage(specialData.getBg_img_spec(), specialData.getName());

			String mediaId = specialData.getItems()[playingIndex].getMedia_id();
			channelId = specialData.getItems()[playingIndex].getChannel_id();
			Log.i(TAG, "channel_id:" + channelId);
			
			currentMediaId = mediaId;

			adapter.setItems(specialData.getItems(),navigationAdapter.getItemName(tabIndex));

			// Posted so the scroll and playback start run after the list has laid out its new
			// items.
			playList.post(new Runnable() {
				
				@Override
				public void run() {
					playList.scrollToPosition(current_index);
					if(!SwithTab){
						playFocus.requestFocus();
					}
					startToPlay();
				}
			});

			mediaTitle.setText(specialData.getItems()[playingIndex].getName());

			playerLayout.setVisibility(View.VISIBLE);
			playerLayout.setPlayerPage("video");
			playerLayout.setPlayerStatusListener(VideoPlayerActivity.this);
			// On these devices the player starts full screen, takes focus for its controls and
			// cannot shrink back to the window.
			if (DevicesStrategy.isSpecialDevice() ||
					!DevicesStrategy.isNotRtd299xDevice()) {// 默认设置全屏
				playerLayout.setFullScreen();
				playerLayout.setFocusable(true);// 设置可焦点，获取焦点后，点击播放控制虚拟键
				if(!SwithTab){
					playerLayout.requestFocus();
				}
				
				playerLayout.setCanScaleToWindow(false);
			}
			//初始显示播放进度条
			playerLayout.setShowProgress();
			
			//web 接口监听回调
			playerLayout.setPlayWebMediaListener(new PlayerFrameLayout.PlayWebMediaListener() {
				
				// A web-media item replaces the window background with its image and shows its
				// description; leaving it restores the default background once, tracked by
				// isNormalBg.
				@Override
				public void playWebMedia(boolean playWeb, String url,String format ,String feedDesc) {
				   if(playWeb && url != null){
					   Log.d(TAG, "" + url );
					   setFeedDescription(true, feedDesc);
					   isNormalBg = false;
					   loadBitmap(url, new ImageReadyCallback() {
					    @Override
			                public void onImageReady(Bitmap bitmap) {
			                	super.onImageReady(bitmap);
                          getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
			               }
					     }, "png", null);
				   }else{
					   if(!isNormalBg){
						   Log.d(TAG, "");
						   isNormalBg = true;
						   VideoPlayerActivity.this.getWindow()
			                .setBackgroundDrawable(BackgroundHelper.getDrawable2(VideoPlayerActivity.this));
						   setFeedDescription(false, null);
					   }
					   
				   }
				}
			});
		}

	}

	private boolean canShowNavigation(){
		 return !(DevicesStrategy.isAnhuiOrJsydGroup() ||
				 DeviceUtil2.isChip338() ||
				 ChildVIPManager.getInstance().isRestricted());
	}

	/**
	 * The no-data layout is inflated from its stub on first use. Sold-out states turn the button
	 * into a close button; otherwise it reloads the related list. The button takes focus unless a
	 * tab switch is in progress.
	 */
	public void showNoData(final String title) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if (noDataView == null) {
					noDataView = ((ViewStub) findViewById(R.id.no_data_stub)).inflate();
					noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
					reloadButton = (TextView) noDataView.findViewById(R.id.reload);
					noDataTitle =  (TextView) noDataView.findViewById(R.id.no_data_title);
					reloadButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.d(TAG, "reload data");
							if ( LoadingBar.LoadingState.ANCHOR_SOLD_OUT == loadingState || loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
								finish();
							} else {
								loadPlayList(ApiUrls.relateUrl(mediaId),needLoadMedia,false);
							}

						}
					});
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}
				
				if (LoadingBar.LoadingState.ANCHOR_SOLD_OUT == loadingState) {
					noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
					noDataTitle.setText(getResources().getString(R.string.no_anchor_resource));
					reloadButton.setText(getResources().getString(R.string.no_resource_finish));
				} else if (loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
					noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
					noDataTitle.setText(getResources().getString(R.string.no_video_resource));
					reloadButton.setText(getResources().getString(R.string.no_resource_finish));
				} else {
					noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_fav_data));
					noDataTitle.setText(title);
					reloadButton.setText(getResources().getString(R.string.app_reloaddata));
				}
				if(!changeTab){
					reloadButton.requestFocus();
				}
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
	 * A colour fills the window while the image loads; the requested size is the screen size,
	 * scaled by the loader's size ratio on provider 338 devices.
	 */
	private void setBackgroundImage(final String bgUrl, String name) {
		if (!TextUtils.isEmpty(bgUrl)) {
			getWindow().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(R.color.bg_gradient)));
			int window_width = GlobalApplication.screenWidth;
			int window_height = GlobalApplication.screenHeight;

			String url = bgUrl;
			if (DevicesStrategy.isProvider338()) {
				int scale = (int) (window_width * GlideImageLoader.sizeRatio);
				int scaleH = (int) (window_height * GlideImageLoader.sizeRatio);
				url = GlideImageLoader.appendSizeParams(bgUrl, scale, scaleH);
			} else {
				url = GlideImageLoader.appendSizeParams(bgUrl, window_width, window_height);
			}
			GlideImageLoader.loadBackgroundImage(this, getWindow(), url);
		} else {
			getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(VideoPlayerActivity.this));
		}
	}

	/**
	 * Clears the played data and stops playback; the player forgets its list so the next
	 * startToPlay begins fresh.
	 */
	public void resetPlayer() {
		specialData = null;
		hideNoData();
		stopPlayback();
		playerLayout.setInitRelative(false);
	}

    private void refreshAnchorInfo(){
        updateZanButtonState();
		anchorIconUrl = specialData.getItems()[playingIndex].getAnchor_icon();
		anchorNameText = specialData.getItems()[playingIndex].getAnchor_name();
		// Concatenating the int id gives a non-empty string (0 becomes "0"), so only a missing
		// icon or name hides the anchor row.
		anchorId = "" + specialData.getItems()[playingIndex].getAnchor_id();

		Log.i(TAG, "refreshAnchorFav, anchorIcon:" + anchorIconUrl + ", anchorName:" + anchorNameText + ", mAnchorId:" + anchorId);
		
		if (TextUtils.isEmpty(anchorIconUrl) || TextUtils.isEmpty(anchorNameText) || TextUtils.isEmpty(anchorId)) {
			anchorLayout.setVisibility(View.GONE);
			subscribeButton.setVisibility(View.GONE);
			// Without the anchor row, focus from the play area goes down to the like button.
			playFocus.setNextFocusDownId(R.id.zan_layout);
			handler.removeCallbacks(homeAnimRunnable);
		} else {
			GlideImageLoader.loadAnchorPlaceholder(this, anchorIcon, anchorIconUrl);
			anchorName.setText(anchorNameText);
			anchorFavorited = HandleDbManager.getInstance().isRecorded(anchorId,"anchor");
			updateFavoriteButton(anchorFavorited);
			subscribeButton.setVisibility(View.VISIBLE);
			anchorLayout.setVisibility(View.VISIBLE);
			playFocus.setNextFocusDownId(R.id.detail_video_anchor_name);
            scheduleHomeAnimation();
		}
		if (playerLayout.mVideoType == 5) {
			anchorContainer.setVisibility(View.GONE);
			floationFixLayout.setNextFocusDownId(View.NO_ID);
		} else {
			feedDes.setVisibility(View.GONE);
			anchorContainer.setVisibility(View.VISIBLE);
		}
		
		if (DevicesStrategy.isJsyxChannel() && isJsyx) {
			subscribeButton.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			homeButton.setVisibility(View.GONE);
			zanLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Video type 0 reads the like from the "mplay" or "mplay_bestv" records, type 2 from "vplay";
	 * other types keep the previous state.
	 */
	private void updateZanButtonState() {
		
		if (playerLayout.getCurrentPlayMedia() != null) {
			if (playerLayout.mVideoType == 0) {
				zaned = HandleDbManager.getInstance().isRecorded(playerLayout.getCurrentPlayMedia().getMedia_id(), playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
			} else if (playerLayout.mVideoType == 2) {
				zaned = HandleDbManager.getInstance().isRecorded(playerLayout.getCurrentPlayMedia().getMedia_id(), "vplay");
			}
			updateZanButton(zaned);
		}
	}

	/**
	 * Adds or removes the like record for the player's current media by video type, shows the
	 * toast and animates only on like, then flips the flag and button.
	 */
	public void toggleZan(boolean zaned) {
		if (zaned) {
			if (playerLayout.mVideoType == 0) {
				HandleDbManager.getInstance().removeRecord(playerLayout.mMediaId,
						playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
			} else if (playerLayout.mVideoType == 2) {
				HandleDbManager.getInstance().removeRecord(playerLayout.mMediaId, "vplay");
			}
		} else {
			if (playerLayout.mVideoType == 0) {
				HandleDbManager.getInstance().addRecord(playerLayout.mMediaId,
						playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay",
						specialData.getName(), specialData.getStill());
			} else if (playerLayout.mVideoType == 2) {
				SvideoInfo.SvideoData svideoData = playerLayout.mSvideoData;
				HandleDbManager.getInstance().addRecord(svideoData.getMedia_id(), "vplay",
						svideoData.getName(), svideoData.getAnchor_icon(), 
						svideoData.getAnchor_name(), svideoData.getAnchor_id(), svideoData.getStill());
			}
		}
		
		if (zaned) {
			GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
		} else {
			GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
			playZanAnimation();
		}
		this.zaned = !zaned;
		updateZanButton(this.zaned);
	}
	
	/**
	 * A focused button shows the focus icon whether liked or not; the text follows the liked
	 * state.
	 */
	private void updateZanButton(boolean zaned) {
		
		String showText = "";
		if (zaned) {
			showText += getResources().getString(R.string.zaned);
			if(zanLayout.hasFocus()){
				zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
			}else{
				zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
			}
		} else {
			showText += getResources().getString(R.string.zan);
			if(zanLayout.hasFocus()){
				zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
			}else{
				zanIcon.setBackgroundResource(R.drawable.icon_zan);
			}
		}
		zanName.setText(showText);
	}
	
	/**
	 * Adds a copy of the like icon at the icon's screen position; over 500 ms it rises by 250px,
	 * fades to 0.4 and doubles in size, then is hidden.
	 */
	@SuppressLint("NewApi")
	private void playZanAnimation() {
		
		final ImageView copyView = new ImageView(this);
		copyView.setLayoutParams(new RelativeLayout.LayoutParams((int)(getResources().getDimension(R.dimen.dimen_36px)),
				(int)(getResources().getDimension(R.dimen.dimen_36px))));
		copyView.setBackgroundResource(R.drawable.icon_focus_zaned);
		rootLayout.addView(copyView);
		int []location = new int[2];
		zanIcon.getLocationOnScreen(location);
		copyView.setX(location[0]);
		copyView.setY(location[1]);
		
		AnimatorSet set = new AnimatorSet();
		
		ObjectAnimator translateAnim = ObjectAnimator.ofFloat(copyView, "translationY", 
				copyView.getTranslationY(),copyView.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px));
		translateAnim.setDuration(500);
		
		ObjectAnimator alhpaAnim = ObjectAnimator.ofFloat(copyView, "alpha", 1.0f,0.4f);
		alhpaAnim.setDuration(500);
		
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(copyView, "scaleX", 1.0f,2.0f);
		scaleX.setDuration(500);
		
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(copyView, "scaleY", 1.0f,2.0f);
		scaleY.setDuration(500);
		
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.play(translateAnim).with(alhpaAnim).with(scaleX).with(scaleY);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				copyView.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				copyView.setVisibility(View.VISIBLE);
			}
		});
		set.start();
	}

	/**
	 * After payment the permission flag clears and playback restarts.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final PayEndEvent event) {

		shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyx ? View.GONE : View.VISIBLE);
		noAuthority = false;
		startToPlay();
	}

	/**
	 * Moves to the next video and marks playback as running, as a list click would.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final PlayNextEvent event) {
		Log.i(TAG, "play next");

		if (playerLayout != null) {
			playerLayout.playSpecialNext();
			if (!handler.hasMessages(1000)) {
				handler.sendEmptyMessageDelayed(1000, 128);
			}
			pipPlaying = true;
			noAuthority = false;
			shareLayout.setVisibility(DevicesStrategy.isJsyxChannel() && isJsyx ? View.GONE : View.VISIBLE);
		}

	}

	/**
	 * Pivots are set 36px left of the views at mid-screen height, so the zoom animations shrink
	 * the player toward the left as the navigation slides in.
	 */
	private void initNavigation() {
		navigationList = (MiddleRecyclerView) findViewById(R.id.global_navigation_list);
		navigationList.setBlockFocusOutDirections(View.FOCUS_DOWN,View.FOCUS_DOWN);
		playerWrapper = (RelativeLayout) findViewById(R.id.video_player_wrapper);	
		playerWrapper.setPivotX( -ResourceCache.getCachedDimension(R.dimen.dimen_36px));
		playerWrapper.setPivotY(GlobalApplication.screenHeight/2);
		playerLayout.setPivotX( -ResourceCache.getCachedDimension(R.dimen.dimen_36px));
		playerLayout.setPivotY(GlobalApplication.screenHeight/2);
		navigationLayoutManager = new GiftRainLayoutManager(this, 1, false);
		navigationList.setLayoutManager(navigationLayoutManager);
		
		navigationAdapter = new NewsTabAdapter(this);
		navigationList.setAdapter(navigationAdapter);
		
		navigationAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(View view, int position) {
				Log.d(TAG, "mGlobalNavigationAdapter onItemSelected: position" + position);
			    tabIndex = position;
				if(handler.hasMessages(1100)){
					handler.removeMessages(1100);
				}
				Message msg = handler.obtainMessage();
				msg.what = 1100;
				msg.arg1 = position;
				handler.sendMessageDelayed(msg, 300);
			}

			@Override
			public void onItemLostSelected(View view, int position) {
				
			}
		});
		
		loadNavigationData();
		
	}

	/**
	 * Copies the server's tabs and puts a recommend tab first whose action template refreshNewTab
	 * recognises; its URL is the related list for mediaId, or null without one.
	 */
	private void loadNavigationData() {
		
		GlobalDataManager.getInstance().loadGlobalVideoListData(new GlobalDataManager.LoadCallback() {
			
			@Override
			public void onLoadSuccess(Object loadData) {
				NewsTabBean tabData = GlobalDataManager.getInstance().getNewsTab();
				
				if (tabData == null || tabData.getData() == null) {
					return;
				}
				List<NewsTabBean.NewsTabData.NewsTabItem> newsTab = tabData.getData().getItems();
		        List<NewsTabBean.NewsTabData.NewsTabItem> items = new ArrayList<NewsTabBean.NewsTabData.NewsTabItem>();
		        
		        if(newsTab != null){
		        	for(NewsTabBean.NewsTabData.NewsTabItem item:newsTab){
		        		items.add(item);
		        	}
		            
		        }                   
			        NewsTabBean.NewsTabData.NewsTabItem defaultTab = new NewsTabBean.NewsTabData.NewsTabItem();
			        defaultTab.setName(getResources().getString(R.string.recommend_title));
			        defaultTab.setAction_template("tv.fun.orange.ui.special.VideoPlayerActivity.navigation_recommend");
			        if(TextUtils.isEmpty(mediaId)){
			        	defaultTab.setUrl(null);
			        }else{
			        	defaultTab.setUrl(ApiUrls.relateUrl(mediaId));
			        }
			        
			        items.add(0, defaultTab);
	
			        newsTabs = items;
			        navigationAdapter.setItems(newsTabs);
			}
			
			@Override
			public void onLoadFail() {
			}
		});
		
	}

	/**
	 * Every key press sets userTouched. Right from the video list opens navigation, left from
	 * navigation closes it, left from the list returns to the play area; these keys are consumed
	 * even when navigation is not allowed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = false;
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			userTouched = true;
			// For video type 5, down is consumed from the play area when no entry is shown, or
			// from the visible entry itself.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && playerLayout.mVideoType == 5
					&& ((playFocus.hasFocus() && floationFixLayout.getVisibility() != View.VISIBLE) || (floationFixLayout.hasFocus() && floationFixLayout.getVisibility() == View.VISIBLE))) {
				return true;
			}
			if(playList != null && playList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
				  if(newsTabs != null && canShowNavigation() ){
					  navigationArrow.setVisibility(View.GONE);
					  showNavigation();
				  }
				  return true;
			}
			if(navigationList != null && navigationList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){

			   	if(canShowNavigation() ){
					navigationArrow.setVisibility(View.VISIBLE);
			   	}

			   	hideNavigation();
				return true;
			}
			if(playList != null && playList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
				playFocus.requestFocus();
				return true;
			}
		}
		
		ret = super.dispatchKeyEvent(event);
		
		return ret;
	}


	private Animator zoomOutPlayerAnim = null;
	private Animator zoomInPlayerAnim = null;
	
	private Animator zoomOutWrapperAnim = null;
	private Animator zoomInWrapperAnim = null;
	
	private Animator slideInNavAnim = null;
	private Animator slideOutNavAnim = null;
	
	/**
	 * Builds the slide-in animations on first use, cancels every running show and hide animation
	 * so they do not fight, then starts the player zoom-out and navigation slide-in together.
	 */
	private void showNavigation() {// 显示导航列表
		
		if (zoomOutWrapperAnim == null) {
			zoomOutWrapperAnim = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_out);
			zoomOutWrapperAnim.setTarget(playerWrapper);
			ObjectAnimator zoomOutXAnim = ObjectAnimator.ofFloat(playerWrapper, "translationX", 0,
					-ResourceCache.getCachedDimension(R.dimen.dimen_36px));
			zoomOutXAnim.setDuration(120);
			zoomOutXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			((AnimatorSet)zoomOutWrapperAnim).play(zoomOutXAnim);
		}

		if (zoomOutPlayerAnim == null) {
			zoomOutPlayerAnim = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_out);
			zoomOutPlayerAnim.setTarget(playerLayout);
			ObjectAnimator zoomOutXAnimPlayer = ObjectAnimator.ofFloat(playerLayout, "translationX", 0,
					-ResourceCache.getCachedDimension(R.dimen.dimen_36px));
			zoomOutXAnimPlayer.setDuration(120);
			zoomOutXAnimPlayer.setInterpolator(new AccelerateDecelerateInterpolator());
			((AnimatorSet)zoomOutWrapperAnim).play(zoomOutXAnimPlayer);
		}

		if (slideInNavAnim == null) {
			slideInNavAnim = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_in);
			slideInNavAnim.setTarget(navigationList);
			slideInNavAnim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// The list becomes visible and takes focus as it slides in; with nothing
					// selected yet it scrolls to the first tab.
					navigationList.setVisibility(View.VISIBLE);
					if(navigationList.getSelectedView() == null){
						navigationList.scrollToPosition(0);
						navigationList.requestFocus();
					}else{
						navigationList.requestFocus();
					}

				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		}
		
		//取消隐藏动画
		zoomOutWrapperAnim.cancel();
		slideInNavAnim.cancel();
		zoomOutPlayerAnim.cancel();
		
		if (zoomInPlayerAnim != null) {
			zoomInPlayerAnim.cancel();
		}
		
		if (zoomInWrapperAnim != null) {
			zoomInWrapperAnim.cancel();
		}
		
		if (slideOutNavAnim != null) {
			slideOutNavAnim.cancel();
		}
		


		zoomOutWrapperAnim.start();
		zoomOutPlayerAnim.start();
		slideInNavAnim.start();
	}

	/**
	 * The reverse of showNavigation: focus returns to the video list when the slide-out starts,
	 * and navigation is hidden when it ends.
	 */
	private void hideNavigation() {// 2侧动画效果颠倒过来
		
		if (zoomInPlayerAnim == null) {
			zoomInPlayerAnim = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_in);
			zoomInPlayerAnim.setTarget(playerWrapper);
			ObjectAnimator zoomInXAnim = ObjectAnimator.ofFloat(playerWrapper, "translationX",
					-ResourceCache.getCachedDimension(R.dimen.dimen_36px), 0);
			zoomInXAnim.setDuration(120);
			zoomInXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			((AnimatorSet)zoomInPlayerAnim).play(zoomInXAnim);
		}
		if (zoomInWrapperAnim == null) {
			zoomInWrapperAnim = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_in);
			zoomInWrapperAnim.setTarget(playerLayout);
			ObjectAnimator zoomInXPlayerAnim = ObjectAnimator.ofFloat(playerLayout, "translationX",
					-ResourceCache.getCachedDimension(R.dimen.dimen_36px), 0);
			zoomInXPlayerAnim.setDuration(120);
			zoomInXPlayerAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			((AnimatorSet)zoomInPlayerAnim).play(zoomInXPlayerAnim);
		}
		
		if (slideOutNavAnim == null) {
			slideOutNavAnim = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_out);
			slideOutNavAnim.setTarget(navigationList);
			slideOutNavAnim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
					playList.requestFocus();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
	
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
						navigationList.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		}
		

		//取消显示动画
		zoomInPlayerAnim.cancel();
		slideOutNavAnim.cancel();
		zoomInWrapperAnim.cancel();
		
		if (zoomOutWrapperAnim != null) {
			zoomOutWrapperAnim.cancel();
		}
		
		if (zoomOutPlayerAnim != null) {
			zoomOutPlayerAnim.cancel();
		}
		
		if (slideInNavAnim != null) {
			slideInNavAnim.cancel();
		}

		//开始隐藏动画
		zoomInPlayerAnim.start();
		slideOutNavAnim.start();
		zoomInWrapperAnim.start();
	}
	
	/**
	 * The recommend tab restores defaultData and clears currentUrl. Other tabs load only when
	 * their URL differs from currentUrl, taking cached data first and otherwise requesting the
	 * tab's list as a tab switch.
	 */
	private void refreshNewTab(final int position){
		Log.d(TAG, "refershNewTab position " + position);
		NewsTabBean.NewsTabData.NewsTabItem item = navigationAdapter.getItems().get(position);
		if(TextUtils.equals("tv.fun.orange.ui.special.VideoPlayerActivity.navigation_recommend", item.getAction_template())){
			Log.d(TAG, "refershNewTab: is default tab initData");
			initUi(defaultData,reportSource, 0, 0,true);
			currentUrl = null;
		} else {
			String tabUrl = item.getUrl();
            if(!TextUtils.isEmpty(tabUrl) && !TextUtils.equals(currentUrl, tabUrl)){
            	SpecialMediaData data = null;
            	if(pageCache != null){
            		data = pageCache.get(tabUrl);
            	}
            	
            	if(data != null){
            		currentUrl = tabUrl;
    				initUi(data,reportSource, 0, 0, true);
            	}else{
            		loadPlayList(item.getUrl(), false,true);
            	}
            	
            }

		}
		
	}

	/**
	 * Reads the activity timings and the daily pop limit from the activities database; onCreate
	 * calls it only on the media-id path.
	 */
	private void initActivityTimeConf() {
		floatTiming = ActiviesDBManager.getInstance().getActiviesFloatTiming();
		floatInterval = ActiviesDBManager.getInstance().getActiviesFloatInterval();
		popCountLimit = ActiviesDBManager.getInstance().getActiviesDailyFloatTimes();
		vplayFloatTiming = ActiviesDBManager.getInstance().getVPlayFloatTiming();
		Log.d(TAG, "initActiviesTimeConf: mFloatTiming is " + floatTiming + " mVplayToMFloatTimes " + vplayFloatTiming);
	}

	// 根据当前播放媒资刷新活动入口和浮层
	private void checkFloatingHook(MediaExtend item, int position) {
		// Media-bound activities come first: a fixed entry shows only when there is no timed
		// floating window, any previous window and its timer are cancelled, and a new window is
		// queued for this media. General activities are tried only when none is bound to the
		// media.
		String mediaId = item.getMedia_id();
		if (!TextUtils.isEmpty(mediaId)) {
			List<ActivityDataWrapper> list = ActiviesDBManager.getInstance().queryVPlayData(mediaId.trim());
			ActivityDataWrapper fixData = ActivityUtils.filterFixedActivity(list);
			if (fixData != null) {
				fixData.setActivityType(1);
			}
			ActivityDataWrapper floatData = ActivityUtils.filterTimingActivity(list);
			if (floatData != null) {
				floatData.setActivityType(1);// 绑定类型
			}

			boolean hasFloationVtoM = floatData != null;
			boolean hasFixVtoM = false;
			if(floatData == null && fixData != null){
				Log.d(TAG, "playerToPlayHook: hasFix");
				floationFixLayout.setVisibility(View.VISIBLE);
				GlideImageLoader.loadNoCache(GlobalApplication.getApplication(), floationFixImg, fixData.getIcon());
				floationFixLayout.setTag(fixData);
				this.playFocus.setNextFocusDownId(R.id.floation_fix_layout);
				// current focus order: playFocus > floationFixLayout > anchor/zanLayout
				if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {// 播放与主播布局一同显示
					floationFixLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
				} else {
					floationFixLayout.setNextFocusDownId(R.id.zan_layout);
				}
				
				//报数
				ReportData reportData = new ReportData();
				reportData.setFromId("");
				reportData.setClickType("30");
				reportData.setMediaId(fixData.getMPlayId());
				reportData.setSourceName(fixData.getId());
				ReportUtil.reportClick(reportData);
				
				floationFixLayout.post(new Runnable() {
					
					@Override
					public void run() {
						if (!userTouched && "jsyd_orange".equals("dangbei")) {
							floationFixLayout.requestFocus();
						}
					}
				});
				hasFixVtoM = true;

			}else{
				floationFixLayout.setTag(null);
			    floationFixLayout.setVisibility(View.GONE);
			    // 无更新条目情况下，设置上方焦点控制
				if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {// 播放与主播布局一同显示
					this.playFocus.setNextFocusDownId(R.id.detail_video_anchor_name);
				} else {
					this.playFocus.setNextFocusDownId(R.id.zan_layout);
				}
				hasFixVtoM = false;
			}
			
			if (floatingWindow != null) {
				if (floatingWindow.isShowing()) {
					floatingWindow.cancel();
				}
				floatingWindow = null;
			}
			
			if (handler.hasMessages(1101)){
				handler.removeMessages(1101);
			}
			if (!TextUtils.equals(mediaId, floatMediaId)) {
				// A new media clears the dismissed flag, so only the media whose window was
				// dismissed by a click stays suppressed.
				floatHidden = false;
			}
			if ((!TextUtils.equals(mediaId, floatMediaId) || !floatHidden) && floatData != null) {// 若隐藏且媒资相同，则不弹出新的
				floatingWindow = new FloatingWindow(this, 2,ResourceCache.getCachedDimension(R.dimen.dimen_84px) ,ResourceCache.getCachedDimension(R.dimen.dimen_751px), floatData);
				floatingWindow.setStatusListener(this);
				if (vplayFloatTiming >= 0) {
					floatMediaId = mediaId;
					floatHidden = false;
					handler.sendEmptyMessageDelayed(1101, vplayFloatTiming * 1000);
				}
			}
			
			showActivities(item, hasFixVtoM, hasFloationVtoM, position); 
			
		}

	}
	
	/**
	 * Windows show only outside full screen; in full screen the timer is queued again. While
	 * shown, focus is blocked in the page and restored by hide().
	 */
	private void showFloatingWindow() {
		if (floatingWindow != null && !isFinishing()) {
			if (!playerLayout.isFullScreen()) {
				if(floatingWindow.getWindowType() == 2){
					focusView = getWindow().getDecorView().findFocus();
					Log.d(TAG, "mFocusView: " + focusView);
					int[] location = new int[2];
					mediaTitle.getLocationOnScreen(location);
					// Type 2 windows are placed at the title's screen position.
					floatingWindow.setLayoutPadding(location[0], location[1]);
					floatingWindow.show();
					if (focusView != null) {
						rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						focusView.setFocusable(false);
					}
					
					ReportData reportData = new ReportData();
					reportData.setFromId("");
					reportData.setClickType("30");
					if (floatingWindow.getData() != null) {
						reportData.setMediaId(floatingWindow.getData().getMPlayId());
						reportData.setSourceName(floatingWindow.getData().getId());
					}
					ReportUtil.reportClick(reportData);
				}else{
				focusView = getWindow().getDecorView().findFocus();
				floatingWindow.show();
				if (focusView != null) {
					rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					focusView.setFocusable(false);
				}
				// 记录今日弹出次数
				long now = System.currentTimeMillis();
				// Type 1 windows add to today's pop count when their id differs from the last
				// played media id.
				int today = ActivityUtils.getTodayPopCount(now);
				if (floatingWindow.getData() != null) {
					String id = floatingWindow.getData().getId();
					if (!TextUtils.equals(lastPlayedMediaId, id)) {
						today ++;
						ActivityUtils.savePopRecord(now, today);
					}
				}
				
				ReportData reportData = new ReportData();
				reportData.setFromId("");
				reportData.setClickType("38");
				ReportUtil.reportClick(reportData);
				}
				
			} else {
				if (vplayFloatTiming >= 0) {
					handler.sendEmptyMessageDelayed(1101, vplayFloatTiming * 1000);// 尝试重新开启定时器
				}
			}
		}
	}
	
	/**
	 * Restores the focus taken when the window showed; a dismissal by click keeps it from
	 * reappearing for the same media.
	 */
	@Override
	public void hide(boolean hasClick) {
		if (focusView != null) {
			Log.d(TAG, "hide: mFocusView " + focusView + " hasClick " + hasClick);
			rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			focusView.setFocusable(true);
			focusView.requestFocus();
		}
		floatHidden = hasClick;

	}

	public MediaExtend getCurrentPlayMedia() {
		
		if (playerLayout != null) {
			return playerLayout.getCurrentPlayMedia();
		}
		
		return null;
	}

	
	public int getCurrentPosition() {
		if (playerLayout != null) {
			return playerLayout.getCurrentPosition();
		}

		return -1;
	}

	/**
	 * Shows one general activity for the item when none is media-bound, within the daily pop limit
	 * and at the set spacing, e.g. start 2 and interval 3 allows positions 5, 8, 11. Otherwise it
	 * falls back to the list-page entry.
	 */
	private void showActivities(MediaExtend item, boolean hasFixVtoM,boolean hasFloationVtoM, int position) {
		if (item == null || hasFixVtoM || hasFloationVtoM) {
			return;
		}
			
			long now = System.currentTimeMillis();
			int popCount = ActivityUtils.getTodayPopCount(now);
			Log.d(TAG, "showActivies: popCount " + popCount);
			if (popCount < popCountLimit) { 
		
			if(floatStartPosition != -1 && (position - floatStartPosition) % floatInterval != 0 ){
				showPending = true;
				Log.d(TAG, "showActivies: mFloatInterval is " + floatInterval + " position is " + position);
			} else {
				String mediaId = item.getMedia_id();
			String anchorId = String.valueOf(item.getAnchor_id());
				String channelId = String.valueOf(item.getChannel_id());
			List<ActivityDataWrapper> list = ActiviesDBManager.getInstance().queryAllMediaItems(mediaId, anchorId, channelId);
			ActivityDataWrapper fixData = ActivityUtils.filterFixedActivity(list);
			ActivityDataWrapper floatData = ActivityUtils.filterTimingActivity(list);
				// When both exist, the higher priority wins; on a tie the one with the lower index
				// wins.
				if(fixData != null && floatData!= null){// 优先级判断
					if(fixData.comparePriority(floatData) > 0){
						floatData = null;
					}else if(fixData.comparePriority(floatData) < 0){
						fixData = null;
					}else if(fixData.getIndex() < floatData.getIndex()){
						floatData = null;
					}else{
						fixData = null;
					}
				}
			
			if (fixData != null) {
				fixData.setActivityType(2);
			}
			if (floatData != null) {
				floatData.setActivityType(2);
			}
			if(fixData != null && floatData==null){
				showPending = false;
				Log.d(TAG, "showActivies: just fix hasFixVToM" + hasFixVtoM);
				if (!hasFixVtoM) {
					if(floatStartPosition == -1){
						floatStartPosition = position; 
					}
					
					floationFixLayout.setVisibility(View.VISIBLE);
					GlideImageLoader.loadNoCache(GlobalApplication.getApplication(), floationFixImg, fixData.getIcon());
					floationFixLayout.setTag(fixData);
					
					this.playFocus.setNextFocusDownId(R.id.floation_fix_layout);
					// current focus order: playFocus > floationFixLayout > anchor/zanLayout
					if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {// 播放与主播布局一同显示
						floationFixLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
					} else {
						floationFixLayout.setNextFocusDownId(R.id.zan_layout);
					}
					
					// Counts a pop and reports exposure only when the media changed since the last
					// played one.
					if (!TextUtils.equals(lastPlayedMediaId, mediaId)) {
						ActivityUtils.savePopRecord(now, popCount + 1);
						
						ReportData reportData = new ReportData();
						reportData.setFromId("");
						reportData.setClickType("38");
						ReportUtil.reportClick(reportData);
					}
				}
			}else if(fixData == null && floatData != null){
				showPending = false;
				Log.d(TAG, "showActivies: just has floation hasFloationVToM " + hasFloationVtoM);
				if (!hasFloationVtoM) {
					if(floatStartPosition == -1){
						floatStartPosition = position; 
					}
					if(!TextUtils.equals(lastPlayedMediaId, mediaId) || !floatHidden){
						floatingWindow = new FloatingWindow(this, 1,ResourceCache.getCachedDimension(R.dimen.dimen_84px) ,ResourceCache.getCachedDimension(R.dimen.dimen_760px), floatData);
						floatingWindow.setStatusListener(this);
						if (floatTiming >= 0) {
							floatMediaId = mediaId;
							floatHidden = false;
							handler.sendEmptyMessageDelayed(1101, floatTiming * 1000);
						}
					}
					
				}
			  }else{
				  showPending = true;
				  Log.d(TAG, "showActivies: invalid activies");
			  }
			}
			} else {
				showPending = true;
				Log.d(TAG, "showActivies: activies pop count achieve " + popCountLimit + " and real count is " + popCount);
			}

			if (showPending) {
				List<ActivityDataWrapper> res = GlobalDataManager.getInstance().getListPageActions();
				Log.d(TAG, "showActivies: showListPageActivity ");
				if (res != null) {
					// The fallback uses the last list-page action.
					ActivityDataWrapper listFixData = res.get(res.size() - 1);
					floationFixLayout.setVisibility(View.VISIBLE);
					listFixData.setActivityType(3);
					if ("gif".equals(listFixData.getImgType())) {
						GlideImageLoader.loadGifDefault(GlobalApplication.getApplication(), floationFixImg, listFixData.getIcon());
					} else {
						GlideImageLoader.loadActivityCornerImage(GlobalApplication.getApplication(), floationFixImg, listFixData.getIcon(), false, false, true);
					}
					floationFixLayout.setTag(listFixData);
					
					this.playFocus.setNextFocusDownId(R.id.floation_fix_layout);
					// current focus order: playFocus > floationFixLayout > anchor/zanLayout
					if (anchorLayout != null && anchorLayout.getVisibility() == View.VISIBLE) {// 播放与主播布局一同显示
						floationFixLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
					} else {
						floationFixLayout.setNextFocusDownId(R.id.zan_layout);
					}
				}
			}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final LeiniaoLandscapeDestroyEvent event) {
		Log.i(TAG, "LeiniaoLandscapeDestroyEvent");
		if(null != event){
			leiniaoDestroyed = true;
			finish();
		}
	}
	
	/**
	 * Activity data that arrives late re-runs the hooks for the item already playing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final HomeActionDataEvent event) {
		if ((TextUtils.equals(event.getActionType(), "listPage") ||
				TextUtils.equals(event.getActionType(), ""))
		&& pendingMedia != null && pendingIndex != -1) {
			Log.d(TAG, "onEventMainThread: playerToPlayHook");
			showPending = false;
			checkFloatingHook(pendingMedia, pendingIndex);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AdvertPlayCompleteEvent event) {
		Log.d(TAG, "" + event.toString());
		showSendOrangePointDialog(event);
	}

	/**
	 * setItems notifies only when the array reference changes; updateItems swaps silently so the
	 * caller can notify just the inserted range.
	 */
	final class VideoListAdapter extends RecyclerView.Adapter {

		private MediaExtend[] items;

		private TvRecyclerView.OnItemClickListener clickListener;
		private TvRecyclerView.OnItemSelectedListener selectedListener;
		private String tabKey;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {// 绑定数据
			bindItem((VideoItemHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { // 绑定布局
			return createItemHolder(parent, viewType);
		}

		final void setItems(MediaExtend[] items,String tabKey) {
			if (this.items != items) {
				this.items = items;
				this.tabKey = tabKey;
				notifyDataSetChanged();
 	   		}
		}
		
		public void updateItems(MediaExtend[] items,String tabKey){
			this.items = items;
			this.tabKey = tabKey;
		}

		@Override
		public int getItemCount() {

			// Zero rows when no array is set or it is empty.
			return (items == null || items.length == 0) ? 0 : items.length;
		}

		public MediaExtend getItem(int position) {
			return (items == null || position >= items.length) ? null : items[position];
		}


		public VideoItemHolder createItemHolder(ViewGroup parent, int position) {

			final View view = getLayoutInflater().inflate(R.layout.video_play_recycle_item, parent, false);

			VideoItemHolder holder = new VideoItemHolder(view);

			holder.setOnItemClickListener(clickListener);
			holder.setOnItemSelectedListener(selectedListener);

			view.setTag(holder);
			return holder;
		}

		public void bindItem(VideoItemHolder holder, int position) {
			MediaExtend item = getItem(position);
			if (item == null || holder == null) {
				return;
			}

			try {
				holder.bind(item,tabKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l) {
			clickListener = l;
		}

		public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener l)
		{
			selectedListener = l;
		}
	}

	/**
	 * Static, so it reads the activity's static pause flag and current media id instead of an
	 * instance.
	 */
	private static final class VideoItemHolder extends BasePlayItemHolder {
		
		private MediaExtend mediaExtend;
		private String mediaId;
		final ImageView cover;
		private ImageView tagIcon;
		private ImageView adTextIcon;

		VideoItemHolder(View view) {
			super(view);
			view.setTag(this);
            cover = (ImageView) view.findViewById(R.id.image);
            tagIcon = (ImageView) view.findViewById(R.id.tag);
            titleView = (TextView) view.findViewById(R.id.title);
            adTextIcon = (ImageView)view.findViewById(R.id.player_ad_text);
		}

		public void bind(MediaExtend item, String navigationOptionName) {
			
			mediaExtend = item;
			mediaId = mediaExtend.getMedia_id();
			title = item.getName();
			
				titleView.setText(title);
			updateTextColor(true, false);
		
			String coverUrl = item.getImg();
			if (TextUtils.isEmpty(coverUrl)) {
				coverUrl = item.getStill();
			}
			
			adTextIcon.setVisibility(View.GONE);
			GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), cover, coverUrl);
			// The pay tag takes precedence over the VIP tag; a feed advert with is_vip shows the
			// advert mark instead.
			if(MediaConstant.isVod(item.getVip_type())){
				tagIcon.setVisibility(View.VISIBLE);
				tagIcon.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
			}else if(MediaConstant.isVipType(item.getVip_type())){
				tagIcon.setVisibility(View.VISIBLE);
				tagIcon.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
			}else if("feed_ad".equals(item.getAction_template()) && item.isIs_vip()){
				tagIcon.setVisibility(View.INVISIBLE);
				adTextIcon.setVisibility(View.VISIBLE);
			}else{
				tagIcon.setVisibility(View.INVISIBLE);
			}
			
			ReportUtil.reportRecommendWithSource(item, ReportData.getInstance().getChannelType(),navigationOptionName);
			// Feed advert exposure is reported on every bind, so rebinding a row reports it again.
			if ("feed_ad".equalsIgnoreCase(item.getAction_template())) {// feed广告曝光监测
                MonitorViewBean[] views = item.getView();
                if (views != null && views.length > 0) {
                    AdFormat.reportViewMonitors(views, adTextIcon);
                }
            }
		}

		@Override
		protected boolean isPlaybackPaused() {
			
			return paused;
		}

		@Override
		protected boolean isCurrentItem() {
			return TextUtils.equals(mediaId, currentMediaId);
		}

	}

	/**
	 * The constructor records the requested URL in lastPageUrl. A page result appends its items,
	 * plus inserted adverts, to currentData, updates the counts and refreshes the list and the
	 * player's array on the UI thread; a failed or empty page adds to failCount.
	 */
	static class PageLoadObserver implements JsonLoadObserver {

		private WeakReference<VideoPlayerActivity> activityRef;

		private String pageUrl ;

		public PageLoadObserver(VideoPlayerActivity act,String pageUrl) {
			activityRef = new WeakReference<VideoPlayerActivity>(act);
			this.pageUrl = pageUrl;
			act.lastPageUrl = pageUrl;
		}
		@Override
		public void OnLoadStart() {
		}
		@Override
		public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
			Log.i(TAG, "OnLoadEnd, stateCode:" + stateCode);

			final VideoPlayerActivity vpr = activityRef.get();

			if (vpr == null || vpr.isFinishing()) {
				return;
			}
		}
		@Override
		public void OnLoadError(String url) {
		}

		@Override
		public boolean OnLoadResult(String url, String jsonStr) {

			VideoPlayerActivity vpr = activityRef.get();
			if (vpr == null || vpr.isFinishing()) {// 关闭应用时
				return false;
			}

			boolean ret = false;
			RetrieveListObject listObj = null;
			String key = MediaConstant.removePageParams(url);
			int mPageIndex = MediaConstant.getPageNumber(url);
		    Log.i(TAG, "onLoadResult page pageIndexFromUrl:"+mPageIndex);
			// Page 2 onwards starts after the items already counted for this key.
			int itemsIndex = mPageIndex > 1 ? vpr.pageCounts.get(key):0;
			
			try {
				listObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (listObj != null && "200".equals(listObj.getRetCode())) {
				List<MediaExtend> items = listObj.getData();
				if (items != null && items.size() > 0) {
					// Captured before appending so notifyItemRangeInserted covers exactly the new
					// rows.
					final int oldLength = vpr.currentData.getItems().length;
					vpr.pageCounts.put(key,  itemsIndex + items.size());// 保存已加载的数据量
					 try {
						MediaExtend[] movieArray = items.toArray(new MediaExtend[items.size()]);


						 AdItemBean[] ads = PlayerAdvertManagerImpl.loadFeedAds(null, null, null);
						 if (ads != null) {//插入焦点广告。
							movieArray = PlayUtil.insertAdItems(movieArray, ads, mPageIndex);
						 }

                        final int length = movieArray.length;
					    MediaExtend[] totalArray = new MediaExtend[vpr.currentData.getItems().length + length];
					    System.arraycopy(vpr.currentData.getItems(), 0, totalArray, 0,vpr.currentData.getItems().length);
					    System.arraycopy(movieArray, 0, totalArray, vpr.currentData.getItems().length, length);

					    vpr.currentData.setItems(totalArray);
					    // The total grows by the page's reported total, keeping loadNextPage's
					    // comparison ahead of the loaded count.
					    vpr.currentData.setTotalnum(listObj.getTotalnum() + vpr.currentData.getTotalnum());
					    final VideoPlayerActivity activity = vpr;
						vpr.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.adapter.updateItems(activity.currentData.getItems(), activity.navigationAdapter.getItemName(activity.tabIndex));
								activity.adapter.notifyItemRangeInserted(oldLength, length);
								// When focus sits on the old last row, the list scrolls to the
								// first new row so the user can keep going down.
								if(activity.playList.hasFocus() && activity.layoutManager.findLastCompletelyVisibleItemPosition() == oldLength -1){ //手动请求焦点
									activity.playList.post(new Runnable() {
										@Override
										public void run() {
											activity.playList.scrollToPosition(oldLength);
										}
									});

								}

								// The player gets the longer array so playing next can continue
								// into the new rows.
								activity.playerLayout.refreshSpecialData(activity.currentData.getItems(), activity.playingIndex);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					 ret = true;
					
				} else {
					Log.e(TAG, "OnLoadResult data is invalid!");
					vpr.failCount++;
					return ret;
				}
			} else {
				Log.e(TAG, "OnLoadResult jsonObj is invalid!");
				vpr.failCount++;
				return ret;
			}
			
			return ret;
		}

	}
	
}
