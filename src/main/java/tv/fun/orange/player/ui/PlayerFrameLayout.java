/*
 * Hosts the TV video player view. The constructor builds a texture- or surface-based player, and
 * the view moves between a small window and full screen while routing remote-control keys to
 * playback, menus, adverts and related-media lists. A play request enters through playMedia or the
 * playSpecial family. These load episode, short-video or live metadata from caches or JSON
 * loaders, authorize it and pick a clarity-specific fsp address for setFspUrl. setFspUrl turns
 * that address into a playable URL through a P2P task, a proxy lookup or directly, and setP2pUrl
 * finally hands PlayerData to the player on the main thread. Player callbacks such as onPrepared,
 * onCompletion and onError then drive reporting, history, preloading and advancing through the
 * related list. Shared flags such as isPlaying, isAdvertise, mVideoType and mPlayerStatus gate
 * nearly every step, and stopPlayback clears them.
 */
package tv.fun.orange.player.ui;
import android.content.ComponentName;
import android.webkit.WebView;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lanvezo.ott.multicp.help.AuthContent;
import com.lanvezo.ott.sdk.multicplibrary.AuthResultCallback;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.player.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.player.uicontroller.controller.listener.ControllerViewListener;
import tv.fun.orange.ui.timeLock.TimeLockService;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayTimePrinter;
import tv.fun.orange.widget.LandWebView;
import tv.fun.p2p.P2P;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewParent;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.BringtoFront;
import tv.fun.orange.media.bean.PayReportInfo;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.widget.EntryManager;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.media.util.PlayerHistoryTool;
import android.content.IntentFilter;
import android.os.HandlerThread;
import com.alibaba.fastjson.JSON;
import com.milavia.player.play.domain.PlayerData;
import org.greenrobot.eventbus.EventBus;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.event.AdvertOrangePointEventFactory;
import tv.fun.orange.favoritedb.LongFavoriteDao;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.player.EpisodeJsonCache;
import tv.fun.orange.player.SVideoInfoCallBack;
import com.obrilor.proxy.FsProxyUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import tv.fun.orange.common.utils.PlayUrlBuilder;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.p2p.DeviceUtils;
import com.elberio.playback.PlaybackManager;
import java.util.HashMap;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.logcat.LogCaptureHelper;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import tv.fun.orange.bean.ResponseSendPointBean;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.utils.EventBusUtils;
import java.util.List;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.clarity.ClarityUtil;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.db.HistoryDao;
import tv.fun.orange.player.EpisodeFspCache;
import java.text.DecimalFormat;
import tv.fun.orange.player.PlayerConstants;
import android.util.LruCache;
import java.lang.ref.SoftReference;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.favoritedb.VideoHistoryDao;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import java.util.Calendar;
import java.util.TimeZone;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.orange.bean.OrangeConfig;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.ui.home.GlobalDataManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewStub;
import com.iflytek.xiri.Feedback;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.report.PlayInfo;
import android.annotation.SuppressLint;
import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.bean.HBYDMediaExtendBean;
import tv.fun.orange.commonres.dialog.ToastDialog;
import tv.fun.orange.favoritedb.FavoriteConfig;
import android.content.BroadcastReceiver;
import android.support.annotation.Nullable;

/**
 * One instance acts at once as player listener, voice-scene listener, clock observer, favourite
 * callback, advert presenter and P2P callback. Several subsystems therefore call into the same
 * object, often from threads other than the main one, which is why many methods below check the
 * current looper or post their UI work.
 */
@RequiresApi(api = 12)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
		FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback,
		PlayerAdvertPresenter, P2P.P2PCallback {
	private final boolean mPrintLoopState = false;
	/**
	 * The player in use: either mPlayerTextureView or mPlayerVideoView, chosen in the constructor
	 * and swappable to the texture one by useTextureView. Every playback, seek, volume and sizing
	 * call goes through this interface, so it is never null after construction.
	 */
	private IPlayerInterface mVideoViewPlayer;
	private VideoViewPlayer mPlayerVideoView;
	private ViewGroup mRoot;
	private TextureVideoViewPlayer mPlayerTextureView;

	private PlayerLoadingLayout mPlayerLoadingLayout;

	private com.iflytek.xiri.Feedback mFeedback;
	private com.iflytek.xiri.scene.Scene mScene;

	private StateDrawable mFocus = null;
	private boolean mNeedFocus = true;

	/**
	 * Screen mode handed to the player. It is reapplied every time the window, scaled window or
	 * full-screen size is set, and setPlayerScaleMode replaces it.
	 */
	private int mScaleMode = 5;

	/**
	 * Short-video metadata of the item being played. It is set when play info arrives and read by
	 * playVideo, history saving, advert loading and reporting. stopPlayback does not clear it, so
	 * it keeps the previous item's data until the next result replaces it.
	 */
	public SvideoInfo.SvideoData mSvideoData = null;

	/**
	 * Starts true. The constructor and downloadMediaPlayInfo set it false when the account has no
	 * VIP data or no VIP, and mirror it into the advert manager. OK on a long-media advert offers
	 * pay-to-skip only while it is true.
	 */
	public boolean isVipTypeBrand = true;

	/**
	 * Written by checkHBYDMediaEnable and the auth callbacks on worker threads and read on others,
	 * hence volatile. Only when it is true and mHBYDMediaId is non-empty does playVideo take the
	 * address from the external auth result.
	 */
	private volatile boolean isHbMediaEnable;

	/**
	 * Audit id returned by checkHBYDMediaEnable and passed to authItem. It is reset to "" on every
	 * new play, on auth failure or timeout, and in stopPlayback.
	 */
	public String mHBYDMediaId;

	private boolean isDrag = false;

	/**
	 * Page name for error reporting, replaced by the two-argument setPlayerPage.
	 */
	public String player_error_page = "special_detail_page";

	/**
	 * Message that hides the immersion hint. setWindowScreen, onCompletion and
	 * showImmersionModeHint use the literal 1025 for the same message.
	 */
	private final static int HANDLER_WHAT_HIDE_IMMERSION = 1025;

	private static final int HANDLER_WHAT_PLAY_NEXT = 1026;

	private static final int HANDLER_WHAT_PLAY_PRE = 1027;

	/**
	 * Inflated lazily from a ViewStub by initImmersionUi, so it stays null until the first hint is
	 * shown. The handler checks for null before hiding it.
	 */
	private RelativeLayout immersionLayout;

	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * When the controller overlay hides, this view takes focus back, so the remote keys keep
	 * reaching onKeyDown instead of being lost on the hidden overlay.
	 */
	private ControllerViewListener mControllerViewListener = new ControllerViewListener() {

		@Override
		public void onControllerViewShow() {
		}

		@Override
		public void onControllerViewHide() {
			requestFocus();
		}
	};
	/**
	 * Block id from the play builder, passed unchanged into long-media history records.
	 */
	public int mBlockId = 0;

	public boolean hasFav = false;

	/**
	 * -1 means no volume override. setPlayerVolume applies the value only when it is 0 or more,
	 * and setVolume ignores negative input, so -1 can come back only through the reset path.
	 */
	public float mVolume = -1;

	/**
	 * When set, the next setPlayerVolume restores full volume 1.0 and drops any stored override
	 * back to -1 before looking at mVolume.
	 */
	public boolean mResetVolume = false;

	public boolean mReverse = false;

	/**
	 * Playback speed to restore. onPrepared reapplies it for long media whenever it is not 1.0, so
	 * a chosen speed survives switching episodes.
	 */
	private float mSpeed = 1;

	/**
	 * Collects timestamps for each load stage: play info, auth, fsp url, player data and prepare.
	 * It prints a summary once the player is prepared or the play fails in handleBufferError.
	 */
	private PlayTimePrinter mPlayTimePrinter;

	private ImageView mPlayerLogo;
	public PlayerRelativeLayout mPlayerRelativeLayout;
	public View adStub;
	public PlayerAdvertManagerImpl advertManager;
	private RelativeLayout mStopPlayLayout;
	private ImageView mStopPlayIcon;
	private TextView mStopPlayText;
	public TextView mWatchTryText;
	/**
	 * Shared P2P engine obtained from PlayModeHelper. Tasks are added per hash in setFspUrl and
	 * preLoadNext, polled through onP2PResponse and removed in deleteP2PTask.
	 */
	private P2P mP2P;
	private Animation mOperatingAnim;
	/**
	 * Shows H5 feed adverts in place of video. While it shows such an advert in full screen,
	 * dispatchKeyEvent sends the D-pad and OK keys to it instead of the player.
	 */
	private LandWebView landWebView;
	/**
	 * The network callbacks below hold this view only through a WeakReference, so a pending load
	 * does not keep a detached player alive. Each handler is created once in the constructor and
	 * reused for every load.
	 */
	private EpisodeJsonCallBack.EpisodeJsonHandle mEpisodeJsonHandle;
	public EpisodeFspHandler mPlayerEpisodeFspHandle;
	public PreloadEpisodeFspHandler mPlayerPreEpisodeFspHandle;
	public SVideoInfoHandler mPlayerSVideoInfoHandle;
	public PreSVideoInfoHandle mPlayerPreSVideoInfoHandle;
	public LiveInfoHandler mPlayerLiveInfoHandle;
	/**
	 * Thin progress bar for window mode. Its max is set to 1000, so refreshProgress fills it as
	 * 1000 * position / duration.
	 */
	private ProgressBar mProgressBar;
	public TextView tvProgress;

	// 鉴权回调
	private AuthResultCallback authResultCallback = new AuthResultCallback() {

		@Override
		public void getAuthResult(AuthContent authContent) {
			// Cancels the 2-second timeout first. When this method is itself entered from that
			// timeout, the removal simply finds nothing.
			if (mHandler != null)
				mHandler.removeCallbacks(hbydAuthTimeout);
			// Acts only while the HBYD path is still enabled with an id. stopPlayback clears both
			// fields, so a result arriving after the session stopped is logged and dropped.
			if (isHbMediaEnable && !TextUtils.isEmpty(mHBYDMediaId)) {
				// A non-empty play URL becomes the HBYD fsp url that playVideo prefers. Any other
				// result turns the path off, and playVideo then falls back to the regular torrent
				// address.
				if (authContent != null && !TextUtils.isEmpty(authContent.getPlayUrl())) {
					Log.d("PlayerFrameLayout", "==示例运营商鉴权成功==" + authContent.getPlayUrl());
					mSvideoData.setHbyd_fsp_url(authContent.getPlayUrl());
				} else {
					Log.d("PlayerFrameLayout", "==示例运营商鉴权失败==" + (authContent == null ? "鉴权结果为空" : authContent.toString()));
					isHbMediaEnable = false;
					mHBYDMediaId = "";
				}
				// The rest runs on a work thread. The QR-code settings are copied into the advert
				// manager before playVideo starts the advert and the main stream.
				GlobalApplication.getInstance().postWorkTask(new Runnable() {
					@Override
					public void run() {
						if (mSvideoData.getQrcode() != null) {
							String mcid = mSvideoData.getQrcode().getMcid();
							getAdvertManager().setQrcodeVideo(true);
							getAdvertManager().setMcid(mcid);
							String url = mSvideoData.getQrcode().getUrl();
							// QR url, background, position and duration are applied only when the
							// video is flagged as having a QR code and carries a non-empty mcid.
							// Otherwise only the QR flag and mcid are set.
							if (mSvideoData.getQrcode().isVideo_has_qrcode() && !TextUtils.isEmpty(mcid)) {
								getAdvertManager().setQrcodeUrl(ApiUrls.statsUrl(url, mcid, mSvideoData.getMedia_id()));
								getAdvertManager().setQrcodeBgUrl(mSvideoData.getQrcode().getBg_url());
								getAdvertManager().setQrcodeDispPos(mSvideoData.getQrcode().getDisp_pos());
								getAdvertManager().setQrcodeDuration(mSvideoData.getQrcode().getEpr_ad_duration());
							}
						}
						playVideo();
					}
				});
			} else {
				Log.e("PlayerFrameLayout", "==示例运营商鉴权回调后，资源被释放==");
			}
		}
	};

	/**
	 * Posted 2000 ms after authItem is called. If no answer has come by then it drives the
	 * callback with null, which turns the HBYD path off and plays the ordinary address, and then
	 * clears the fields again.
	 */
	private Runnable hbydAuthTimeout = new Runnable() {
		@Override
		public void run() {
			Log.e("PlayerFrameLayout", "====示例运营商鉴权接口回调引用被回收，直接回调失败====");
			authResultCallback.getAuthResult(null);
			isHbMediaEnable = false;
			mHBYDMediaId = "";
		}
	};

	/**
	 * Counts P2P progress polls with a download speed above 5 * 1024 while a play waits in
	 * mPendingPlayData. Five such polls release the held play.
	 */
	private int mPendingPlayPollCount = 0;
	/**
	 * Binder to the time-lock service, set when the service connects. It is null before that, so
	 * every use checks for null first.
	 */
	public TimeLockService.TimeLockBinder myTimeLockBinder = null;
	/**
	 * True while the last bindService call reported success. The two surface-destroyed callbacks
	 * unbind only when it is set and then clear it, which avoids unbinding twice.
	 */
	private boolean mIsBindTimeLockService = false;
	/**
	 * Set when a timer start was wanted before the binder existed. onServiceConnected then starts
	 * the timer and clears the flag.
	 */
	private boolean reBind = false;

	public ServiceConnection timeOutServiceConnect = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myTimeLockBinder = (TimeLockService.TimeLockBinder) service;
			Log.i("TimeLockService", "onServiceConnected---myTimeLockBinder is null:" + (myTimeLockBinder == null) + "---reBind:" + reBind);
			if (reBind) {
				myTimeLockBinder.startTimer();
				reBind = false;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Set by authEpisode when continuing a series whose saved history marks the watched episode as
	 * finished (watch time -1), so the following episode is picked instead.
	 */
	private boolean playNext = false;
	/**
	 * True from the moment refreshBufferStatus sees the position stop moving until it moves again.
	 * It drives the buffering-start and buffering-end reports and the stall messages.
	 */
	boolean stuckHappen = false;
	/**
	 * Gives one extra grace sample after resetProgress. With lastPosition at -1, the next check
	 * sets this true, and the check after that treats the position as moving even if it did not
	 * change.
	 */
	boolean synchronize = false;

	private PreloadConfigListener mPreloadConfigListener = null;

	/**
	 * Main-looper handler for the immersion-hint timeout and for the delayed play-next and
	 * play-previous steps queued while an up or down key repeats. It binds to the looper of the
	 * thread that builds this view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Log.d("longPress", "what is " + what);
			if (HANDLER_WHAT_HIDE_IMMERSION == what) {
				if (immersionLayout != null) {
					immersionLayout.setVisibility(View.GONE);
				}
			} else if (HANDLER_WHAT_PLAY_NEXT == what) {
				// True marks the step as a key press, so playSpecialNext sends click report "13"
				// for the item it moves to.
				playSpecialNext(true);
			} else if (HANDLER_WHAT_PLAY_PRE == what) {
				playSpecialPrevious();
			}
		}
	};

	/**
	 * Reads three styleable sets from the XML attributes, builds the player and its overlay views,
	 * wires the callbacks and binds the time-lock service when that preference is on. The window
	 * size read here is also the default scaled size until setParentLayout computes a larger one.
	 */
	public PlayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Children cannot take focus in window mode. setFullScreen switches to
		// FOCUS_BEFORE_DESCENDANTS, and setWindowScreen switches back to this value.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Needed because draw() paints the focus frame over the children, and a ViewGroup skips
		// its own drawing by default.
		setWillNotDraw(false);

		TypedArray a;
		boolean userTextureView = false;
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, R.styleable.AppTvFocus);

			// In AppTvFocus, index 1 decides whether the focus frame is drawn and index 0 supplies
			// its drawable. Without a drawable, the cached card selector is used further down.
			mNeedFocus = a.getBoolean(1, true);

			Drawable d = a.getDrawable(0);
			if (d != null) {
				mFocus = new StateDrawable(d);
			}

			a.recycle();

			a = context.obtainStyledAttributes(attrs, R.styleable.OrangeLayout);
			// Window width, height and margins in pixels, each 0 when the attribute is absent. The
			// scaled copies start out equal to them.
			layoutWidth = a.getDimensionPixelSize(0, 0);
			layoutHeight = a.getDimensionPixelSize(1, 0);
			layoutMarginLeft = a.getDimensionPixelSize(2, 0);
			layoutMarginTop = a.getDimensionPixelSize(3, 0);
			a.recycle();
			
			a = context.obtainStyledAttributes(attrs, R.styleable.PlayerView);
			// In PlayerView, index 1 asks for the texture player and index 0 marks a window-only
			// player. A window-only player never goes full screen and gets no controller.
			userTextureView = a.getBoolean(1, false);
			Log.d("PlayerFrameLayout", "useTexture:" + userTextureView);
			isWindowPlayOnly = a.getBoolean(0, false);
			layoutScaleWidth = layoutWidth;
			layoutScaleHeight = layoutHeight;
			layoutScaleMarginLeft = layoutMarginLeft;
			layoutScaleMarginTop = layoutMarginTop;
			Log.d("PlayerFrameLayout", "layoutWidth:" + layoutWidth + ", layoutHeight:" + layoutHeight + ", layoutMarginLeft:" + layoutMarginLeft
					+ ", layoutMarginTop:" + layoutMarginTop);
		}

		if (mFocus == null) {
			mFocus = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = (ViewGroup) inflater.inflate(R.layout.fun_player_frame_layout, this);

		// A texture-based player is used on supported models or when the layout asks for it,
		// otherwise a surface-based one. Either is inserted at child index 0, so the overlays
		// inflated from the layout stay drawn above the video.
		if (DevicesStrategy.isSupportedModel() || userTextureView) {
			mPlayerTextureView = new TextureVideoViewPlayer(getContext());
            FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
			mRoot.addView(mPlayerTextureView, 0,params);
			mVideoViewPlayer = mPlayerTextureView;
		} else {
			mPlayerVideoView = new VideoViewPlayer(getContext());
            FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mRoot.addView(mPlayerVideoView, 0,params);
            mVideoViewPlayer = mPlayerVideoView;
		}

		// 打印缓冲时间卡顿过程
		mPlayTimePrinter = new PlayTimePrinter();

		// The player is sized to the window first. setFullScreen and the window methods later
		// resize it and reapply the screen mode together.
		mVideoViewPlayer.setPreferSize(layoutWidth, layoutHeight);

		mVideoViewPlayer.setScreenMode(mScaleMode);

		mPlayerLogo = (ImageView) findViewById(R.id.orange_player_logo);

		setCurrentPlayerType(CurrentPlayerType.PLAYER_TYPE_ORANGE);

		// A window-only player binds no controller, so mControllerView stays null there and the
		// many later uses check it first.
		if (!isWindowPlayOnly) {
			mControllerView = (PlayerControllerView) findViewById(R.id.player_controller_layout);
			mControllerView.initPlayerControllerView(this);
			mControllerView.setControllerViewListener(mControllerViewListener);
		}

		mPlayerRelativeLayout = (PlayerRelativeLayout) findViewById(R.id.player_relative_layout);
		mPlayerRelativeLayout.setPlayerLayout(this);

		mPlayerLoadingLayout = (PlayerLoadingLayout) findViewById(R.id.player_loading_layout);

		/*play的advertStub广告初始化*/
		adStub = inflater.inflate(R.layout.player_advert_layout, this, true);
		// Creates the advert manager and links it back to this view as presenter and play
		// callback.
		advertManager = getAdvertManager();
		getAdvertManager().setPlayerSize(layoutWidth, layoutHeight);

		mStopPlayLayout = (RelativeLayout) findViewById(R.id.stop_play_layout);
		mStopPlayIcon = (ImageView) findViewById(R.id.stop_play_icon);
		mStopPlayText = (TextView) findViewById(R.id.stop_play_text);
		mWatchTryText = (TextView) findViewById(R.id.watch_try_text);
		mP2P = PlayModeHelper.getInstance().getP2p();

		mOperatingAnim = AnimationUtils.loadAnimation(GlobalApplication.getApplication(), R.anim.buffer_rotate);
		mOperatingAnim.setInterpolator(new LinearInterpolator());

		// From here on, prepare, completion, error, info and surface events from the player arrive
		// in this class.
		mVideoViewPlayer.setPlayerListener(this);

		landWebView = (LandWebView) findViewById(R.id.video_player_web);
		landWebView.setLandWebCallBack(new LandWebView.LandWebCallBack() {
			@Override
			public void onPageFinished(boolean error) {
				Log.d("PlayerFrameLayout", "==加载信息流h5完成==" + error);
				// A page error or load timeout is treated as the advert having finished, so
				// onCompletion(null) moves on to the next item.
				if (error) {
					Log.e("PlayerFrameLayout", "==加载信息流H5链接超时,跳过本次加载==");
					onCompletion(null);
				} else if (landWebView.getVisibility() == View.VISIBLE && !getAdvertManager().isAdCountingDown()) {
					hideControlView();
					hideLoadingView(false);
					if (getCurrentPlayMedia() != null)
						AdFormat.reportClickMonitors(getCurrentPlayMedia().getClick());
					setFeedAndFocusAdText();
				} else {
					Log.d("PlayerFrameLayout", "==webview已经隐藏或者已经开始倒计时，不做回调==");
				}
			}

			// Only the load result above matters to the player; the other page events are ignored.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean onJsTimeout() {
				return false;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		// One handler per load kind: episode JSON, episode fsp, preloaded episode fsp, short-video
		// info, preloaded short-video info and live info. The preload handlers feed only the
		// preloader and never start playback.
		mEpisodeJsonHandle = new EpisodeJsonHandler(this);
		mPlayerEpisodeFspHandle = new EpisodeFspHandler(this);
		mPlayerPreEpisodeFspHandle = new PreloadEpisodeFspHandler(this);
		mPlayerSVideoInfoHandle = new SVideoInfoHandler(this);
		mPlayerPreSVideoInfoHandle = new PreSVideoInfoHandle(this);
		mPlayerLiveInfoHandle = new LiveInfoHandler(this);

		mAdLayoutHeight[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_60px);
		mAdLayoutHeight[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_time_height);
		mAdTextSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_30px);
		mAdTextSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_time_size);
		mAdMarkTextSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_12px);
		mAdMarkTextSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_20px);
		mQrcodeSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_qr_width);
		mQrcodeSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_qr_width);

		mProgressBar = (ProgressBar) findViewById(R.id.player_progress);
		// With a max of 1000, a value of 500 means the middle of the video. onCompletion sets it
		// to 1000 when the item finishes.
		mProgressBar.setMax(1000);
		mProgressBar.setProgress(0);

		tvProgress = (TextView) findViewById(R.id.player_tv_progress);

		// Missing VIP data counts as no VIP, which turns off VIP branding here and in the advert
		// manager until downloadMediaPlayInfo checks the account again.
		UserVipData userVipData = AccountManager.getInstance().getUserVipData();
		if (userVipData == null || userVipData.isNoVip()) {
			isVipTypeBrand = false;
			getAdvertManager().setVipTypeBrand(false);
		}

		if ("examplecarrier_orange".equals("examplestore")) {
			mScene = new com.iflytek.xiri.scene.Scene(context);
			mFeedback = new com.iflytek.xiri.Feedback(context);
		}

		Log.i("TimeLockService", "mIsBindTimeLockService PlayerFrameLayout():" + mIsBindTimeLockService);
		// With the time-lock preference set, the service is bound right away with
		// BIND_AUTO_CREATE. The binder arrives later in onServiceConnected, so myTimeLockBinder
		// can still be null during the first play.
		if (true == PreferenceStore.getInstance().getBoolean("key_set_time_lock")) {
			Log.i("TimeLockService", "PlayerFrameLayout bind service PlayerFrameLayout()");
			Intent intent = new Intent(getContext(), TimeLockService.class);
			mIsBindTimeLockService = getContext().bindService(intent, timeOutServiceConnect, Context.BIND_AUTO_CREATE);
		}
	}

	public PlayerControllerView getControllerView() {
		return mControllerView;
	}

	/**
	 * Keeps only a weak reference, so the caller must hold the listener itself or it can be
	 * collected. Passing null clears it. Every later use checks both the reference and its target.
	 */
	@Override
	public void setPlayerStatusListener(PlayerStatusListener playerStatusListener) {
		if (playerStatusListener == null) {
			mPlayerStatusListener = null;
		} else {
			this.mPlayerStatusListener = new WeakReference<PlayerStatusListener>(playerStatusListener);
		}
	}

	/**
	 * Forwards a finished live-info load to the layout if it still exists. downloadLivePlayInfo
	 * compares the media id and ignores results for anything other than the current item.
	 */
	public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
		private WeakReference<PlayerFrameLayout> layoutRef;

		public LiveInfoHandler(PlayerFrameLayout layout) {
			super();
			layoutRef = new WeakReference<PlayerFrameLayout>(layout);
		}

		@Override
		public void handleLiveInfo(String mediaId, boolean success, LiveMediaInfo.LiveMediaData data) {
			Log.i("PlayerFrameLayout", "handleSVideoInfo,mediaId:" + mediaId + ",isSuc:" + success);
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			layout.downloadLivePlayInfo(mediaId, success, data);
		}
	}

	/**
	 * Handles preload loads keyed by the url-hash string. The loader leaves the preload cache
	 * whatever the outcome, which also cancels it. On success the chosen fsp url goes to the
	 * preloader without touching the current clarity, licence or menus.
	 */
	public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
		private WeakReference<PlayerFrameLayout> layoutRef;

		public PreloadEpisodeFspHandler(PlayerFrameLayout layout) {
			super();
			layoutRef = new WeakReference<PlayerFrameLayout>(layout);
		}

		@Override
		public void handleEpisodeFsp(String urlHash, boolean success, EpisodeFsp fsp) {
			Log.i("PlayerFrameLayout", "handlePreEpisodeFsp,url_hash:" + urlHash + ",isSuc:" + success);
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			if (urlHash != null)
				layout.removePreloadLoader(urlHash);

			// The true argument makes getFspFromEpisode a pure lookup, so preloading cannot change
			// what the on-screen menus show.
			if (success && fsp != null && urlHash != null) {
				String playUrl = layout.getFspFromEpisode(fsp, true);
				PlayModeHelper.getInstance().startPreload(playUrl);
			}
		}
	}

	/**
	 * Forwards the fsp result for the episode with the given index string. downloadMediaPlayInfo
	 * uses that string to tell the current episode from a prefetch.
	 */
	public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
		private WeakReference<PlayerFrameLayout> layoutRef;

		public EpisodeFspHandler(PlayerFrameLayout layout) {
			super();
			layoutRef = new WeakReference<PlayerFrameLayout>(layout);
		}

		@Override
		public void handleEpisodeFsp(String index, boolean success, EpisodeFsp fsp) {
			Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + index + ",isSuc:" + success);
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			layout.downloadMediaPlayInfo(index, success, fsp);
		}
	}

	/**
	 * Told with isCp true and the advert's image, format and instruction when an H5 feed advert
	 * opens. It is told with false and nulls whenever an ordinary stream url is set or the play
	 * type is unknown.
	 */
	private PlayWebMediaListener playWebMediaListener;

	public void setPlayWebMediaListener(PlayWebMediaListener listener) {
		this.playWebMediaListener = listener;
	}

	public interface PlayWebMediaListener {
		void playWebMedia(boolean isCp, String title, String url, String sdkVersion);
	}

    final static String TAG = "PlayerFrameLayout";
    /** 推荐角标点击SvideoInfo */
    public SvideoInfo.PositiveInfo mPositiveInfo;
    /**
     * Page source name. "home" changes the landing-page and authorization rules, "verticalplay"
     * changes the completion screen, and the value is passed on to the advert manager.
     */
    public String player_ad_page = null;
    /**
     * Created on the first playMedia and kept afterwards. Load timeouts (3), stall messages (9 and
     * 10), the delayed seek (1008) and other numbered messages go through it, and stopPlayback
     * only empties its queue.
     */
    public PlayerHandler mPlayerHandler;
    /**
     * True from playMedia until stopPlayback, meaning a play session is open, not that frames are
     * rendering; isPlaying() asks the player for that. It is volatile because worker-thread
     * callbacks read it to drop stale results.
     */
    private volatile boolean isPlaying = false;
    private boolean isActbg = false;
    /**
     * Clarity index limit for window playback, -1 until a setPlayerPage call fills it. When both
     * the wanted clarity and the best available one are at or below it, the fsp pickers ask for
     * the next index up.
     */
    private int mSuppotClarityInWindow = -1;
    private boolean isShowProgress = false, showTvProgress = false;
    /**
     * When set, showLoadingView never shows the loading screen. The hide path still runs normally.
     */
    private boolean hideLoadingPage = false;
    private boolean hidePlayerLogo = false;

    /**
     * Gaining focus brings the player in front of its siblings when the parent supports that, and
     * grows it to the scaled window size. Losing focus shrinks it back. Both layout methods do
     * nothing while in full screen.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "==onFocusChanged gainFocus=" + gainFocus);
        this.setSelected(gainFocus);
        if (gainFocus) {
            ViewParent parent = this.getParent();
            if (parent != null && parent instanceof BringtoFront) {
                ((BringtoFront) parent).bringToFront(this);
            }
            setScaleWindow();
        } else {
            setNormalWindow();
        }
    }

    /**
     * The focus frame is drawn after the children, so it sits on top of the video, and only in
     * window mode.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.i(TAG, "draw, isFullScreen:" + isFullScreen + ", mFocus:" + mFocus);
        if (mNeedFocus && mFocus != null && !isFullScreen) {
            Log.i(TAG, "mFocus.draw");
            mFocus.drawWithState(canvas, this);
        }
    }

    /**
     * Returns early if the texture player is already visible. Otherwise it hides the surface
     * player, creates the texture player on first use and makes it current. The surface player
     * stays in the tree only hidden, and media already set on it is not moved across.
     */
    public void useTextureView() {
        Log.d(TAG, "useTextureView");
        if (mPlayerTextureView != null && mPlayerTextureView.getVisibility() == VISIBLE) {
            return;
        }
        if (mPlayerVideoView != null) {
            mPlayerVideoView.setVisibility(GONE);
        }

        if (mPlayerTextureView == null) {
            mPlayerTextureView = new TextureVideoViewPlayer(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mRoot.addView(mPlayerTextureView, 0, params);
        }
        mVideoViewPlayer = mPlayerTextureView;
        mVideoViewPlayer.setPreferSize(layoutWidth, layoutHeight);
        mVideoViewPlayer.setScreenMode(mScaleMode);
        mVideoViewPlayer.setPlayerListener(this);
        Log.d(TAG, "useTextureView end");
    }

    /**
     * Grows the window around its centre by scale. With scale 1.5, width 400, left margin 100 and
     * parent width 400, the width becomes ceil(600) + 1 = 601 and the left margin floor(100 - 0.5
     * * 400 / 2) = 0. The +1 and the floor round the size up and the margin down.
     */
    public void setParentLayout(float scale, int parent_width, int parent_height) {
        layoutScaleWidth = (int) Math.ceil(layoutWidth * scale) + 1;
        layoutScaleHeight = (int) Math.ceil(layoutHeight * scale) + 1;
        layoutScaleMarginLeft = (int) Math.floor(layoutMarginLeft - (scale - 1.0) * parent_width / 2.0);
        layoutScaleMarginTop = (int) Math.floor(layoutMarginTop - (scale - 1.0) * parent_height / 2.0);
    }

    public int getSupportClarityInWindow() {
        return mSuppotClarityInWindow;
    }

    /**
     * Marks the bar as wanted and shows it now only in window mode. setFullScreen and
     * setWindowScreen then hide and show it on each mode change.
     */
    @Override
    public void setShowProgress() {
        if (!"jsyx_orange".equals("dangbei")) {
            this.isShowProgress = true;
            if (mProgressBar != null && !isFullScreen) {
                mProgressBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * true shows the text progress in window mode. false clears and hides it. While it is true,
     * refreshProgress also sends message 1009 with the position and duration in seconds.
     */
    public void setShowTvProgress(boolean flag) {
        this.showTvProgress = flag;
        if (flag && tvProgress != null && !isFullScreen) {
            tvProgress.setVisibility(VISIBLE);
        } else if (tvProgress != null) {
            tvProgress.setText("");
            tvProgress.setVisibility(GONE);
        }
    }

    public void setHideLoadingPage(boolean flag) {
        this.hideLoadingPage = flag;
    }

    public void setHidePlayerLogo(boolean flag) {
        this.hidePlayerLogo = flag;
    }

    /**
     * Only full-screen keys are handled here; in window mode every key goes to the superclass. A
     * true return consumes the key, so the activity never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "==onKeyDown, keyCode:" + keyCode + ", isFullScreen:" + isFullScreen);
        if (isFullScreen) {
            // While a full-screen corner advert is open, Back closes it and resumes playback.
            // Navigation, menu and media keys are swallowed, and any other key falls through to
            // the superclass.
            if (getAdvertManager().isCornerAdFullShowing()) {
                Log.e(TAG, "==展示有角标广告==");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getAdvertManager().hideCornorFullAd();
                    start();
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)
                        || (keyCode == KeyEvent.KEYCODE_MENU)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                    // don't handle those keys to player
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }

            // 播放器全屏
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With window scaling disabled, Back is left to the superclass instead of
                // shrinking the player.
                if (!mCanScaleToWindow) {
                    return super.onKeyDown(keyCode, event);
                }
                setWindowScreen();
                return true;
            } else {
                // 播放过程中才响应
                if (!isPlaying) {
                    return super.onKeyDown(keyCode, event);
                }
                // Because of the && binding, the advert check applies only to left; right, rewind
                // and fast-forward reach this branch even during adverts. The inner test then
                // decides whether seeking is allowed.
                if ((!this.isAdvertise && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                        || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    // Seeking is allowed for types 0, 2 and 6, and for type 5 unless the item is a
                    // feed advert, and only once prepared (status 2). Otherwise the key is eaten,
                    // with a toast for type 1. Example: type 5 feed advert in status 2, key eaten.
                    if (((mVideoType != 0 && mVideoType != 2
                            && mVideoType != 6)
                            && (mVideoType != 5 || getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())))
                            || mPlayerStatus != 2) {
                        // 直播、广告不响应左右键
                        if (mVideoType == 1) {
                            GlobalApplication.getInstance().showToastRes(R.string.player_living_tip);
                        }
                        Log.i(TAG, "do nothing");
                        return true;
                    }
                    // 进度条
                    mControllerView.showProgressView(true, true);
                    return true;
                } else if (!isAdvertise && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    // up/down key
                    Log.i(TAG, "isActbg:" + isActbg);
                    if (isActbg) {
                        Log.i(TAG, "act is background, do nothing");
                        return true;
                    }

                    // With a special list, long media opens the related list. Short media steps
                    // through the list, down to the next item and up to the previous one.
                    if (null != mSpecialData) {
                        if (isCurrentLongMedia()) {
                            Log.d(TAG, "==长媒体，显示播放列表==");
                            mPlayerRelativeLayout.setVisibility(View.VISIBLE);
                            mPlayerRelativeLayout.show();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // A fresh press switches media at once; while the key repeats, a
                            // delayed play-next or play-previous message is queued only if none is
                            // pending, so holding the key steps at most once per 500 ms. onKeyUp
                            // removes both messages.
                            if (event.getRepeatCount() == 0) {
                                playSpecialNext(true);
                            } else if (!mHandler.hasMessages(HANDLER_WHAT_PLAY_NEXT)) {
                                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_PLAY_NEXT, 500);
                            }
                        } else {
                            if (event.getRepeatCount() == 0) {
                                playSpecialPrevious();
                            } else if (!mHandler.hasMessages(HANDLER_WHAT_PLAY_PRE)) {
                                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_PLAY_PRE, 500);
                            }
                        }
                        return true;
                    }
                    // For type 0, a multi-episode title opens the episode menu. A prepared single
                    // title shows the related list when it is playable and has relatives;
                    // otherwise it shows the progress bar.
                    if (mVideoType == 0) {
                        if (mEpisodesPageInfo != null && !mEpisodesPageInfo.getData().getIs_singleset()) {
                            // 选集弹窗
                            Log.d(TAG, "==弹出选集菜单==");
                            mControllerView.showLongVideoMenuLayout(true, false, false);
                            return true;
                        }
                        if (mPlayerStatus == 2) {
                            if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData().getIs_singleset() && mEpisodesPageInfo.getData().isCanplay()
                                    && mPlayerRelativeLayout.hasRelative()) {
                                // 单集 - 关联列表
                                Log.d(TAG, "==有关联正片，显示关联列表==");
                                mPlayerRelativeLayout.setVisibility(View.VISIBLE);
                                mPlayerRelativeLayout.show();
                                return true;
                            }
                            // 进度条
                            mControllerView.showProgressView(true, true);
                        }
                    } else if (mVideoType == 2) {
                        if (isCurrentLongMedia()) {
                            Log.d(TAG, "==长媒体，显示播放列表==");
                            mPlayerRelativeLayout.setVisibility(View.VISIBLE);
                            mPlayerRelativeLayout.show();
                            mControllerView.showProgressView(true, true);
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            playSpecialPrevious();
                        } else {
                            playSpecialNext();
                        }
                        return true;
                    }
                    Log.i(TAG, "do nothing");
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                        && !isAdvertise && mVideoType != 5 && mVideoType != 6) {
                    Log.d(TAG, "==判断是否是长媒体，需要购买或者有关联正片==" + isWatchTry() + "==" + watchTitbits + "==" + hasPositiveInfo());
                    // OK and play/pause checks run in priority order. Trial or trailer playback
                    // opens the VIP purchase page, a related main feature opens its detail page
                    // with a click report, a corner advert opens full screen, and otherwise a
                    // prepared video opens its menu.
                    if (isWatchTry() || watchTitbits) {
                        // 试看、或者片花跳转VIP购买
                        PayReportInfo.getInstance().setPay_source(PayReportInfo.WATCH_TRY);
                        PayReportInfo.getInstance().setClick_type(PayReportInfo.CLICK_PAY_BUTTON);// 进入购买页的动作类型（点击or跳转）
                        PayEntry.entryVipBuy(getContext(), Mtype, mMediaId, PayEntry.getMplayType(false), mVipType);
                        return true;
                    } else if (hasPositiveInfo()) {
                        // 正片跳转详情页
                        EntryManager.getInstance().openDetail(mPositiveInfo.getMedia_id(), GlobalApplication.getApplication());
                        // 点击角标上报详情页
                        ReportData reportData = ReportData.obtain();
                        reportData.setEventType("105");
                        reportData.setMediaId(mMediaId);
                        reportData.setTargetMediaId(mPositiveInfo.getMedia_id());
                        reportData.setClickFlag("1");
                        ReportUtil.reportClick(reportData);
                        return true;
                    } else if (getAdvertManager().isCornerAdShowing()) {
                        // 有角标广告，进入落地页
                        Log.i(TAG, "KEYCODE_ENTER, corAd fullScreen");
                        pause();
                        getAdvertManager().showCornorFullAd();
                        return true;
                    } else if ((mVideoType == 0 || mVideoType == 2 || (mVideoType == 5 && !getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())))
                            && mPlayerStatus == 2) {
                        if (isCurrentLongMedia()) {
                            // 长视频菜单
                            mControllerView.showLongVideoMenuLayout(false, false, true);
                        } else {
                            // 短视频菜单
                            mControllerView.showShortVideoMenuLayout(false, true);
                        }
                    } else {
                        Log.i(TAG, "do nothing");
                    }
                } else if (!isAdvertise && keyCode == KeyEvent.KEYCODE_MENU) {
                    // menu key
                    if (mVideoType != 5 && mVideoType != 6) {
                        // Menu opens the long- or short-video menu for every type except 5 and 6.
                        // It does not require the video to be prepared.
                        if (isCurrentLongMedia()) {
                            mControllerView.showLongVideoMenuLayout(true, false, false);
                        } else {
                            mControllerView.showShortVideoMenuLayout(true, false);
                        }
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In full screen, releasing right skips a skippable advert, OK or Enter opens a landing page
     * or the pay flow, and up or down drops queued steps. In window mode only OK and Enter are
     * checked, for a landing page.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.d(TAG, "==onKeyUp, keyCode:" + keyCode);

        if (isFullScreen) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_MENU:
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isAdvertise) {
                        // A skip is reported on a JSON task unless the skip key is
                        // "skip_ad_no_monitor". A preroll then moves to the next advert. Otherwise
                        // the pending message 1007 is cancelled and the advert completes without
                        // an ad-end report.
                        if (getAdvertManager().canSkipAd()) {
                            // 点击跳过上报
                            Log.i(TAG, "==skip ad==");
                            if(!"skip_ad_no_monitor".equals(getAdvertManager().skipKey)) {//此key不上报
                                GlobalApplication.getInstance().executeJsonTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdFormat.reportSkip(getAdvertManager().skipKey);
                                    }
                                });
                            }
                            // For a preroll, the first argument false marks this as not the first
                            // advert, and the advert manager picks the next one or returns to the
                            // main video.
                            if (getAdvertManager().isPrerollAd()) {
                                playNextAdvertise(false, false);
                            } else {
                                if (mPlayerHandler != null) {
                                    mPlayerHandler.cancelMessages(1007);
                                }
                                onCompletion(null, false);
                            }
                            return true;
                        }
                        break;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (checkEnterLandH5()) {
                        return true;
                    }

                    if (isAdvertise) {
                        // OK on an advert is always consumed. For long media with a description
                        // and VIP branding, the listener is also asked to open pay-to-skip.
                        if (isVipTypeBrand && !TextUtils.isEmpty(getAdvertManager().longMediaDes)
                                && isCurrentLongMedia()) {
                            // 长视频广告进入VIP购买
                            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                Log.e(TAG, "==长媒体点击广告，跳付费，暂停播放==" + mMediaId);
                                mPlayerStatusListener.get().playerPayToSkipAd(mMediaId);
                            }
                        }
                        return true;
                    }
                        // 展示VIP购买页
                    else if (mCurrStopScene == StopScene.PLAYER_NO_AUTHORITY && mStopPlayLayout.getVisibility() == VISIBLE) {
                        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                            Log.e(TAG, "==显示了提示付费页面，全屏是点击播放器跳转到VIP购买==" + mMediaId);
                            mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                        }
                        return true;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 只有全屏才有上下按键处理
                    mHandler.removeMessages(HANDLER_WHAT_PLAY_NEXT);
                    mHandler.removeMessages(HANDLER_WHAT_PLAY_PRE);
                    break;
                default:
                    break;
            }
        }else {
            Log.i(TAG, "==小屏点击OK==" + keyCode + "==isAdvertise:" + isAdvertise);
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (checkEnterLandH5()) {
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public AdItemBean getCurrentAd() {
        return isAdvertise ? getAdvertManager().getCurrentAdItem() : null;
    }

    /**
     * Returns true when an OK press was taken by advert handling. On the home page a type-6
     * advert-cast item always returns true, but opens its landing page only if it is a landing
     * advert. Elsewhere, H5 feed adverts never jump, type-5 landing items open their page, and
     * otherwise the current advert's link is tried.
     */
    public boolean checkEnterLandH5() {
        boolean ret = false;

        MediaExtend mediaExt = getCurrentPlayMedia();
        if ("home".equalsIgnoreCase(this.player_ad_page)) {
            // 首页焦点位
            if (mediaExt != null && 6 == mVideoType && mediaExt.isAdvertCast()) {
                if (mediaExt.isLandAdvertMedia()) {
                    Log.d(TAG, "==该焦点位可跳转H5落地页==" + mediaExt.getUrl());
                    enterWebViewActivity(mediaExt.getUrl(), mediaExt, "ftv_orange_f");
                }
                ret = true;
            }
        } else {
            if (mediaExt != null && mediaExt.isFeedH5AdMedia()) {
                Log.d(TAG, "==信息流h5，不执行落地页跳转==");
            } else if (mediaExt != null && 5 == mVideoType && mediaExt.isLandAdvertMedia()) {
                enterWebViewActivity(mediaExt.getUrl(), mediaExt, "ftv_orange_feed");
                ret = true;
            } else {
                ret = checkCanJumpLandingPage(getCurrentAd());
            }
        }
        return ret;
    }

    /**
     * True right away for a type 5 or 6 landing item. Otherwise true only if the advert now
     * playing has a link the advert format can open.
     */
    @Override
    public boolean checkCurrentAdIsLanding() {
        boolean ret = true;
        MediaExtend mEx = getCurrentPlayMedia();
        if (mEx != null && mEx.isLandAdvertMedia() && (5 == mVideoType || 6 == mVideoType)) {
            return ret;
        }
        AdItemBean adItem = getCurrentAd();
        Log.e(TAG, "==checkCurrentAdIsLanding==adItem：" + (adItem == null ? "ad is null" : adItem.getFs_material_type() + adItem
                .getLink()));
        return adItem != null && AdFormat.canOpenLink(adItem.getFs_material_type(), adItem.getLink());
    }

    /**
     * For an H5 feed advert in full screen, D-pad and OK go straight to the web view, and each
     * key-up pauses the advert timer. All other events pass through the blocking switch and then
     * to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        Log.i(TAG, "==dispatchKeyEvent, keyCode:" + event.getKeyCode() + ", keyAction:" + event.getAction());
        // 优先考虑webview的事件处理，点击H5的按钮，不操作上下左右OK
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia() && isFullScreen
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            Log.d(TAG,"==当前是信息流h5广告，分发遥控器事件到webView==");
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getAdvertManager().pauseAdTimer();
            }
            ret = landWebView.dispatchKeyEvent(event);
        } else{
            // 不允许操作广告的上下左右键
            switch (event.getKeyCode()) {

                // 广告不允许上下左右
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // With no break statements, up, down, left, rewind and fast-forward also reach
                    // the right-key test after their own. They are blocked in full screen during
                    // adverts or while the stop screen shows; right is blocked only by the stop
                    // screen.
                    if (isFullScreen && (isAdvertise || mStopPlayLayout.isShown())) {
                        return ret;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(isFullScreen && mStopPlayLayout.isShown()){
                        return ret;
                    }
                default:
                    break;
            }
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
    /**
     * Incremented on each playMedia and passed to the advert manager as its extra parameter.
     * getAdIndex returns it as a string.
     */
    private int player_ad_index = 0;
    private String mActionTemp;
    private boolean hasInitRelative = false;

    /**
     * Created at the first prepare of long media with the start time. saveHistory skips long-media
     * history while it reports too little watch time, and every playMedia sets it back to null.
     */
    public PlayerHistoryTool mFunPlayerHistoryTool;
    private String mTabUrl;

    /**
     * Advert item for types 6 and 7. While it is set, getCurrentPlayMedia returns it instead of
     * the related-list entry. It is volatile because stopPlayback clears it while posted tasks
     * read it.
     */
    private volatile MediaExtend singleAdMedia;

    /**
     * Forwards episode JSON results. downloadEpisode ignores results for a media id that is no
     * longer playing.
     */
    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {

        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeJsonHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeJson(String mediaId, boolean isSuc, EpisodesPageInfo episodesInfo, boolean needAuth) {
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadEpisode(mediaId, isSuc, episodesInfo, needAuth);
            }
        }

    }

    /**
     * Resizes the web view only while it is shown: to the full screen, or to the window size with
     * focus taken back from it. The advert text and feed timeout are then refreshed for the new
     * mode.
     */
    public void setWebViewScreenSize() {
        if (landWebView.getVisibility() == View.VISIBLE) {
            if (isFullScreen) {
                landWebView.setLayoutParams(new FrameLayout.LayoutParams(GlobalApplication.screenWidth, GlobalApplication.screenHeight));
            } else {
                landWebView.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
                changeFocusToWeb(false);
            }
            getAdvertManager().changeWebViewAdText(getCurrentPlayMedia());
            getAdvertManager().scheduleFeedTimeout();
        }
    }

    /**
     * Descendant focus is opened before any early return. The method returns for window-only
     * players, when already in full screen, or when called without an advert URL while the current
     * item is a landing target; in that last case checkEnterLandH5 has already opened it.
     */
    @Override
    public void setFullScreen(String... adUrl) {
        this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        if (isWindowPlayOnly) {
            return;
        }
        if ((adUrl == null || adUrl.length == 0) && checkEnterLandH5()) {
            return;
        }
        if (isFullScreen) {
            return;
        }
        // Full screen uses RelativeLayout params of the whole screen size, so the parent must be a
        // RelativeLayout. checkFullScreen later compares exactly these sizes to recover the mode.
        int screenWidth = GlobalApplication.screenWidth;
        int screenHeight = GlobalApplication.screenHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        hidePlayerLogo();
        setLayoutParams(params);
        getAdvertManager().setFullscreen(true);
        getAdvertManager().setPlayerSize(params.width, params.height);
        mVideoViewPlayer.setPreferSize(screenWidth, screenHeight);
        mVideoViewPlayer.setScreenMode(mScaleMode);
        isFullScreen = true;
        if (isCurrentLongMedia()) {
            if (mFunPlayerHistoryTool != null) {
                mFunPlayerHistoryTool.setFullScreen(true);
            }
            hideWatchTryText();
            showSwitchDialog();
        }
        if (isPlaying) {
            mControllerView.getMoreMenuView().changeOrangeScreenMode(isFullScreen);
        }

        getAdvertManager().applyAdLayout(isFullScreen);
        changStopLayoutScreenMode(isFullScreen);

        mPlayerLoadingLayout.setScreenType(isFullScreen);

        if (isShowProgress) {
            mProgressBar.setVisibility(View.GONE);
        }

        // An H5 feed advert resizes its web view and gives it focus. Anything else makes this view
        // focusable and requests focus.
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia()) {
            setWebViewScreenSize();
            changeFocusToWeb(true);
        } else {
            setFocusable(true);
            // Focus is requested on a later main-loop turn, after the current event and the layout
            // change have been queued.
            this.post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }

        // The immersion hint needs a prepared, non-episode video with related items, and passes
        // through needImmersionModeHint's three-per-day limit.
        if (mPlayerStatus == 2 && mVideoType != 0 && needImmersionModeHint()) {
            showImmersionModeHint();
        }

        if ("carrier_build".equals("tv_market")) {
            mScene.init(this);
        }
    }

    /**
     * Both branches clear this view's focus. true also makes the web view focusable and gives it
     * focus; false takes focus away from it.
     */
    public void changeFocusToWeb(boolean changeFocus) {
        if (changeFocus) {
            landWebView.setFocusable(true);
            landWebView.requestFocus();
            clearFocus();
        } else {
            landWebView.setFocusable(false);
            landWebView.clearFocus();
            clearFocus();
        }
    }

    /**
     * The reverse of setFullScreen. The player returns to the scaled or normal window, and
     * full-screen-only overlays such as dialogs, the episode list, VIP hints and the title are
     * hidden. The listener is then told.
     */
    @Override
    public void setWindowScreen() {
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        Log.i("PlayerFrameLayout", "==setWindowScreen");
        if (isWindowPlayOnly) {
            return;
        }
        if (!isFullScreen) {
            return;
        }
        isFullScreen = false;
        getAdvertManager().setFullscreen(false);
        // isLayoutScale records which window size was last used: setScaleWindow sets it and
        // setNormalWindow clears it, so the player returns to that size.
        if (isLayoutScale) {
            setScaleWindow();
        } else {
            setNormalWindow();
        }
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            mSwitchDialog.dismiss();
        }
        showWatchTryText();
        hideSwitchDialog();
        hideEpisodeLayout();
        if (isPlaying) {
            mControllerView.getMoreMenuView().changeOrangeScreenMode(isFullScreen);
        }
        hideVipRight();
        getAdvertManager().applyAdLayout(isFullScreen);
        changStopLayoutScreenMode(isFullScreen);

        mPlayerLoadingLayout.setScreenType(isFullScreen);

        hideVideoTitle();
        if (isShowProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Drops any delayed hide of the immersion hint and hides it right away.
        mHandler.removeMessages(1025);
        mHandler.sendEmptyMessage(1025);

        if ("carrier_build".equals("tv_market")) {
            mScene.release();
        }
        // The listener is held weakly, so both the reference and its target are checked.
        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
            mPlayerStatusListener.get().playerChangeToWindow();
        }
    }

    /**
     * Falls back to the normal size when no scaled width has been computed, i.e. when it is 0 or
     * less. Both window methods do nothing while in full screen, but still record the mode.
     */
    public void setScaleWindow() {
        isLayoutScale = true;
        if (!isFullScreen) {
            if (layoutScaleWidth <= 0) {
                setNormalWindow();
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutScaleWidth, layoutScaleHeight);
                params.leftMargin = layoutScaleMarginLeft;
                params.topMargin = layoutScaleMarginTop;
                setLayoutParams(params);
                getAdvertManager().setPlayerSize(params.width, params.height);
                mVideoViewPlayer.setPreferSize(layoutScaleWidth, layoutScaleHeight);
                mVideoViewPlayer.setScreenMode(mScaleMode);
                setWebViewScreenSize();
            }
        }
    }

    /**
     * Restores the size and margins from the layout, or from resizeTo, and resizes the advert
     * area, the player and the web view to match.
     */
    public void setNormalWindow() {
        isLayoutScale = false;
        if (!isFullScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            params.leftMargin = layoutMarginLeft;
            params.topMargin = layoutMarginTop;
            setLayoutParams(params);
            getAdvertManager().setPlayerSize(params.width, params.height);
            mVideoViewPlayer.setPreferSize(layoutWidth, layoutHeight);
            mVideoViewPlayer.setScreenMode(mScaleMode);
            //WebView屏幕适配
            setWebViewScreenSize();
        }
    }

    @Override
    public void resetControllerViewStatus() {
        // H5 feed adverts keep their remaining-time label and loading state. For everything else
        // both are cleared.
        if (getCurrentPlayMedia() == null || !getCurrentPlayMedia().isFeedH5AdMedia()) {
            getAdvertManager().hideAdRemainTime();
            hideLoadingView(false);
        }
        if (mControllerView != null) {
            mControllerView.getPlayerControlPanelLayout().resetProgressView();
            mControllerView.getPlayerControlPanelLayout().restoreProgressView();
            mControllerView.getBufferView().hideBuffer();
            if (isFullScreen) {
                requestFocus();
            }
            if (mControllerView.getMoreMenuView() != null) {
                mControllerView.getMoreMenuView().resetMoreMenuView();
            }
            if (mControllerView.getShortVideoMenuView() != null) {
                mControllerView.getShortVideoMenuView().resetShortVideoMenu();
            }
            if (mControllerView.getEpisodeView() != null) {
                mControllerView.getEpisodeView().resetEpisodeView();
            }
            mControllerView.getFullShaderBg().setVisibility(GONE);
            mControllerView.getDownShaderBg().setVisibility(GONE);
            mControllerView.setVisibility(INVISIBLE);
        }
        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
            mPlayerRelativeLayout.hide();
        }
        hideTipsView();
        getAdvertManager().hideCornorAd();
    }

    private void hideControlView() {
        resetControllerViewStatus();
        hideTipsView();
        getAdvertManager().hideCornorAd();
    }

    /**
     * Sets the advert page and recomputes the window clarity limit from the provider check, unlike
     * the two-argument form, which uses the chip check.
     */
    @Override
    public void setPlayerPage(String new_ad_page) {
        player_ad_page = new_ad_page;
        getAdvertManager().setPageSource(new_ad_page);
        initSupportClarityInWindow();
    }

    /**
     * A 338 or 358 chip gets a window clarity limit of 3, any chip type other than "938" gets 1,
     * and a "938" chip leaves the value as it was, initially -1.
     */
    @Override
    public void setPlayerPage(String new_error_page, String new_ad_page) {
        this.player_error_page = new_error_page;
        this.player_ad_page = new_ad_page;
        getAdvertManager().setPageSource(this.player_ad_page);
        if (DeviceUtil2.isChip338Or358()) {
            mSuppotClarityInWindow = 3;
        } else if (!"938".equals(DeviceUtil2.getChipType())) {
            mSuppotClarityInWindow = 1;
        }
    }

    public void initSupportClarityInWindow() {
        if (DevicesStrategy.isProvider338()) {
            mSuppotClarityInWindow = 3;
        } else if (!"938".equals(DeviceUtil2.getChipType())) {
            mSuppotClarityInWindow = 1;
        }
    }

    public String getAdPage() {
        return this.player_ad_page;
    }

    public String getAdIndex() {
        return player_ad_index + "";
    }

    /**
     * Shortcuts that default the menu data type to 3, and the index and position to 0 where they
     * are not given.
     */
    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp,
                            int toPlayingIndex) {
        playSpecial(specialData, actionTemp, 3, toPlayingIndex);
    }

    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp) {
        playSpecial(specialData, actionTemp, 3, 0);
    }

    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp, int menuDataType, int toPlayingIndex) {
        playSpecial(specialData, actionTemp, menuDataType, toPlayingIndex, 0);
    }

    /**
     * Checks the list, restores the saved item and position for long media, clamps the index and
     * builds the related list. It then starts the chosen item with mLastPlayPosition as the resume
     * point in seconds.
     */
    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp, int menuDataType, int toPlayingIndex, int position) {
        // Invalid input reports playerError and returns without touching mSpecialData.
        if (specialData == null || specialData.getItems() == null) {
            Log.e("PlayerFrameLayout", "playSpecial, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        if (mPlayerRelativeLayout == null) {
            Log.e("PlayerFrameLayout", "playSpecial, mPlayerRelativeLayout is null");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        mSpecialData = specialData;
        mActionTemp = actionTemp;
        // A negative index is treated as 0.
        if (toPlayingIndex < 0) {
            toPlayingIndex = 0;
        }

        // For long media with an action template, the saved special history decides the item and
        // the position. The JSON needs carousel_id, episode_id and play_time_in_seconds, and any
        // parse error keeps the values passed in.
        if (isCurrentLongMedia()) {
            String historyMediaStr = null;
            if (!TextUtils.isEmpty(actionTemp)) {
                historyMediaStr = HandleDbManager.getInstance().getSpecialHistory(specialData.getTopic_id(), actionTemp);
            }

            Log.d("PlayerFrameLayout", "==长媒体播放special，搜索播放历史==" + historyMediaStr);
            if (historyMediaStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(historyMediaStr);
                    String carousel_id = jsonObject.getString("carousel_id");
                    String episode_id = jsonObject.getString("episode_id");
                    // getSpecialIndex returns 0 when the saved media id is no longer in the list,
                    // so playback then starts from the first item at the saved position.
                    toPlayingIndex = getSpecialIndex(carousel_id);
                    position = jsonObject.getInt("play_time_in_seconds");
                    Log.i("PlayerFrameLayout", "==playSpecial history, media_id:" + carousel_id
                            + ", episode_id:" + episode_id
                            + ", index:" + toPlayingIndex
                            + ", position:" + position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("PlayerFrameLayout", "==playSpecial, index:" + toPlayingIndex);
        // An index past the end restarts at item 0 from the beginning; an empty list is reported
        // as an error. Example: 3 items and index 5 give index 0 and position 0.
        if (specialData.getItems().length <= toPlayingIndex) {
            if (specialData.getItems().length > 0) {
                toPlayingIndex = 0;
                position = 0;
            } else {
                Log.e("PlayerFrameLayout", "playSpecial, invalid data");
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
                return;
            }
        }

        // PLAY_STATUS_NORMAL is set before any relative-view call, and the other play entry points
        // in this class set it the same way.
        mPlayerStatus = PLAY_STATUS_NORMAL;
        mSpecialData.getItems()[0].getAnchor_id();

        // initRelateView runs directly on the main thread. From another thread it is posted there
        // with a final copy of the index.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.initRelateView(
                        new ArrayList<MediaExtend>(Arrays.asList(mSpecialData.getItems())), menuDataType, toPlayingIndex);
            }
        } else {
            final int index = toPlayingIndex;
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerRelativeLayout != null) {
                        mPlayerRelativeLayout.initRelateView(
                                new ArrayList<MediaExtend>(Arrays.asList(mSpecialData.getItems())), menuDataType, index);
                    }
                }
            });
        }

        // Read in seconds by setP2pUrl, which multiplies it by 1000 for the player.
        mLastPlayPosition = position;
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playInIndex(toPlayingIndex);
        }
        hasInitRelative = true;
    }

    public void setTabUrl(String tabUrl) {
        mTabUrl = tabUrl;
    }

    /**
     * Appends items to the related list. Both the list view and an earlier playSpecial are
     * required, otherwise playerError is reported.
     */
    public void insertSpecialData(MediaExtend[] data) {
        if (data == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        if (mPlayerRelativeLayout == null || mSpecialData == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, mPlayerRelativeLayout or mSpecialData is null");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        mPlayerRelativeLayout.insertData(new ArrayList<MediaExtend>(Arrays.asList(data)));
    }

    @Override
    public void insertSpecialData(SpecialMediaData specialMediaData) {
        if (specialMediaData == null || specialMediaData.getItems() == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        if (mPlayerRelativeLayout == null || mSpecialData == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, mPlayerRelativeLayout or mSpecialData is null");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        mPlayerRelativeLayout.insertData(new ArrayList<MediaExtend>(Arrays.asList(specialMediaData.getItems())));
    }

    /**
     * Replaces the special items and rebuilds the related list at the given index. It assumes
     * playSpecial has already set mSpecialData and the list view exists.
     */
    @Override
    public void refreshSpecialData(MediaExtend[] mediaExtends, int index) {
        Log.i("PlayerFrameLayout", "initRelativeAndIndex, index:" + index);
        mSpecialData.setItems(mediaExtends);
        mPlayerRelativeLayout.refreshData(new ArrayList<MediaExtend>(Arrays.asList(mediaExtends)), index);
    }

    @Override
    public boolean hasInitRelative() {
        return hasInitRelative;
    }

    public void setInitRelative(boolean hasInit) {
        hasInitRelative = hasInit;
    }

    /**
     * Math.random() is in [0, 1), so the index is 0 to length - 1. With 4 items a draw of 0.99
     * gives index 3.
     */
    public void playSpecialRandom() {
        Log.i("PlayerFrameLayout", "playSpecialRandom");
        if (mSpecialData == null || mSpecialData.getItems() == null || mSpecialData.getItems().length == 0) {
            Log.e("PlayerFrameLayout", "playSpecialRandom, mSpecialData == null");
            return;
        }
        int length = mSpecialData.getItems().length;
        int playIndex = (int) (Math.random() * length);
        Log.i("PlayerFrameLayout", "playSpecialRandom, length:" + length + ", playIndex:" + playIndex);
        playSpecialIndexVideo(playIndex);
    }

    /**
     * A negative index becomes 0 and an index past the end is ignored. The current item's history
     * is saved before switching, and the new item starts from 0.
     */
    @Override
    public void playSpecialIndexVideo(int index) {
        Log.i("PlayerFrameLayout", "playSpecialIndexVideo, index:" + index);
        if (index < 0) {
            index = 0;
        }
        mLastPlayPosition = 0;
        if (mSpecialData == null || mSpecialData.getItems() == null) {
            Log.e("PlayerFrameLayout", "playSpecialIndexVideo, mSpecialData == null");
            return;
        }
        if (mSpecialData.getItems().length - 1 < index) {
            Log.e("PlayerFrameLayout", "playSpecialIndexVideo, indexOutOfBound, length:" + mSpecialData.getItems().length);
            return;
        }
        saveHistory(2);
        mPlayerStatus = PLAY_STATUS_NORMAL;
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playInIndex(index);
        }
    }

    /**
     * After a post-roll advert the list moves on to the next item; otherwise it continues the
     * current one.
     */
    @Override
    public void playSpecialContinue() {
        mPlayerStatus = PLAY_STATUS_NORMAL;
        if (getAdvertManager().isEprAd()) {
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.playNext();
            }
        } else {
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.playContinue();
            }
        }
    }

    @Override
    public void playSpecialNext() {
        playSpecialNext(false);
    }

    /**
     * Does nothing without a network. The click report names the item after the current one. The
     * list is told to advance even when it reports no relatives, just without the status reset and
     * report.
     */
    public void playSpecialNext(boolean stepClick) {
        Log.i("PlayerFrameLayout", "==playSpecialNext" + (mPlayerRelativeLayout != null ? mPlayerRelativeLayout.hasRelative() : "nodata"));
        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.d("PlayerFrameLayout", "==playSpecialNext but network is unAviable");
            return;
        }
        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
            mPlayerStatus = PLAY_STATUS_NORMAL;
            int pos = getCurrentPlayIndex() + 1;
            if (stepClick) {
                reportSteepClick("13", pos);
            }
            mPlayerRelativeLayout.playNext();
        } else {
            Log.d("PlayerFrameLayout", "==playSpecialNext do nothing==");
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.playNext();
            }
        }
    }

    /**
     * Needs related items. At index 0 it only shows a toast; otherwise it reports click "12" for
     * the previous item and steps back.
     */
    public void playSpecialPrevious() {
        Log.i("PlayerFrameLayout", "==playSpecialPrevious");
        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
            if (getCurrentPlayIndex() != 0) {
                reportSteepClick("12", getCurrentPlayIndex() - 1);
                mPlayerStatus = PLAY_STATUS_NORMAL;
                mPlayerRelativeLayout.playPrevious();
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.alerday_first);
            }
        }
    }

    public void setSingleAdMedia(MediaExtend media) {
        this.singleAdMedia = media;
    }

    /**
     * The single advert item wins for types 6 and 7. Otherwise the related-list entry at the
     * current index is returned, or null when the index is outside the list, which includes an
     * empty list.
     */
    @Override
    public MediaExtend getCurrentPlayMedia() {
        if (this.singleAdMedia != null && (mVideoType == 7
                || mVideoType == 6)) {
            return this.singleAdMedia;
        }
        int index = getCurrentPlayIndex();
        if (mPlayerRelativeLayout != null) {
            ArrayList<MediaExtend> list = mPlayerRelativeLayout.getRelatedMedia();
            if (list != null && index >= 0 && index < list.size()) {
                return list.get(index);
            }
        }
        return null;
    }
  /**
   * mPlayerStatus is 0 after stopPlayback, 1 (this value) on each new play request, 2 from
   * onPrepared and 3 from onCompletion. Key handling, history saving and reporting all branch on
   * these values.
   */
  public static final int PLAY_STATUS_NORMAL = 1;
  /**
   * Looping makes onCompletion replay the same fsp url instead of moving on. playMedia clears it
   * when the video type changes.
   */
  private boolean isLooping = false;
  public boolean isShowBestvLogo = false;
  /**
   * Pay mode and number of paid episodes, taken from the builder and overwritten from the page
   * info in downloadEpisode when needAuth is set. stopPlayback resets both.
   */
  public String episodesPayMode;
  /** 收费集数 */
  public int episodesPayNums;
  /**
   * Player data held back until P2P has buffered enough. It is set only when setPlayerData is
   * asked to wait, released by onQueryTask, and dropped by playMedia, stopPlayback and any new
   * setPlayerData.
   */
  private PlayerData mPendingPlayData;

  private boolean isUserGuideAd;
  /**
   * From builder.isSingle(). It selects the "mplay_bestv" history node in authEpisode and keeps
   * the player logo hidden.
   */
  public boolean mIsBestvVideo;
  public boolean mContinuePlay;

  /**
   * 播放模式
   *
   * @see PlayModeHelper.PlayMode
   */
  private PlayModeHelper.PlayMode mPlayMode;
  /**
   * Episode number from the builder, with -1 meaning none. authEpisode maps it to an episode id,
   * counting from the end of the list when the order is descending.
   */
  private int mPosition;
  /**
   * Set when playMedia starts in P2P_LITE mode. onPrepared reports the time from here to the proxy
   * url lookup as the fsp stage.
   */
  private long fspStartTime;
  private String mMediaMType;

  /**
   * mFspJsonLoader is shared by fsp and short-video info loads, so each new load cancels whatever
   * is running on it. mEpisodeJsonLoader is used only for episode lists.
   */
  private JsonLoader mFspJsonLoader;
  private JsonLoader mEpisodeJsonLoader;

  /**
   * 响应语音控制
   */
  private VoiceControlReceiver mVoiceControlReceiver;

  /**
   * An empty related list sends nothing; an out-of-range position reports the first item instead.
   */
  private void reportSteepClick(String type,int pos){
    ArrayList<MediaExtend> feodlist = mPlayerRelativeLayout.getRelatedMedia();
    if (feodlist == null || feodlist.size() == 0) {
      return;
    }
    int idx = pos < 0 || pos>=feodlist.size() ? 0 : pos;
    MediaExtend mediaExtend = feodlist.get(idx);
    ReportData reportData = new ReportData();
    reportData.setClickType(type);
    reportData.setMediaId(mediaExtend.getMedia_id());
    ReportUtil.reportClick(reportData);
  }

  /**
   * Resets the status to 1 and asks the related list to continue the current item.
   */
  public void playMediaContinue() {
    Log.i(TAG, "playMediaContinue");
    mPlayerStatus = PLAY_STATUS_NORMAL;
    if (mPlayerRelativeLayout != null) {
      mPlayerRelativeLayout.playContinue();
    }
  }

  /**
   * 播放影片
   * @param builder
   * @see AbsPlayerFrameLayout.PlayEpisodeBuilder
   */
  @Override
  public void playMedia(AbsPlayerFrameLayout.PlayEpisodeBuilder builder) {
    // Clears the held play data and the HBYD state first, so nothing from the previous item
    // carries into this one. The play mode is read once here and used for the whole play,
    // including its retry.
    mPendingPlayData = null;
    mPendingPlayPollCount = 0;
    AdvertOrangePointEventFactory.resetEvent();
    isHbMediaEnable = false;
    mHBYDMediaId = "";
    mPlayMode = PlayModeHelper.getInstance().getPlayMode();

    String mediaId,episodeId; int videoType; boolean isBestv;
    mediaId = builder.getMediaId(); videoType = builder.getVideoType();
    episodeId = builder.getEpisodeId();
    isBestv = builder.isSingle();

    Log.i(TAG, "==playMedia builder" + builder.toString());

    // An empty media id shows the error screen and reports playerError before any teardown, so the
    // previous video keeps running underneath.
    if (TextUtils.isEmpty(mediaId)) {
      // 提前处理影片Id为空的情况
      showStopLayout(StopScene.PLAYER_ERROR);
      if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
        mPlayerStatusListener.get().playerError();
      }
      return;
    } else if (mSpecialData == null && mediaId.equals(mMediaId) && episodeId != null
        && episodeId.equals(mEpisodeId) && videoType == mVideoType && isPlaying) {
      // A repeat request for the same media, episode and type, while a session is open and no
      // special list is set, is ignored, so selecting the playing item again does not restart it.
      Log.e(TAG, "==playMedia return==");
      return;
    }
    // Tears down the previous play in this order: delete the P2P task, release the player (which
    // also sends its end reports), drop advert state, reset the first-buffer flag, take the wake
    // lock and keep the report path for restoring later.
    player_ad_index++;
    hidePlayerLogo();
    hideSwitchDialog();
    hideWatchTryText();
    deleteP2PTask(true);
    releasePlayer();
    disableAd();
    resetFbuffFlag();
    acquireWakeLock();
    storeWindowPath();
    // 不是同一个视频
    if (!mediaId.equals(mMediaId) && mSpecialData == null) {
      // 不是同一个影片
      if (!(mVideoType == 2 && mPlayerRelativeLayout.hasRelative())) {
        // A different media outside a special list restarts from 0, except while stepping through
        // a type-2 related list, where the position prepared for the next item is kept.
        mLastPlayPosition = 0;
        Log.i(TAG, "playMedia, mLastPlayPosition:" + mLastPlayPosition);
      }
    }

    if (mVideoType != videoType && isLooping) {
      isLooping = false;
    }

    // Per-play fields are taken from the builder before the advert manager is configured, because
    // the advert manager reads the media id and type set here.
    this.mMediaMType = builder.getMType();
    mIsBestvVideo = isBestv;
    mMediaId = mediaId; mVideoType = videoType; mEpisodeId = episodeId;
    mContinuePlay = builder.isContinuePlay();
    canWatch = builder.isCanWatch();
    episodesPayMode = builder.getEpisodesPayMode();
    episodesPayNums = builder.getEpisodesPayMums();
    mVipType = builder.getVipType();
    // The extra parameter is the running play counter, so each play's advert requests carry a
    // different value.
    getAdvertManager().setAdExtraParam(String.valueOf(player_ad_index));
    getAdvertManager().setVideoType(videoType);
    getAdvertManager().setMediaId(mMediaId);
    getAdvertManager().setPlayEpisode(builder);
    getAdvertManager().resetEprState();
    isUserGuideAd = builder.isUserGuideAd();
    mBlockId = builder.getBlockId();
    mReverse = builder.isReverse();
    mPosition = builder.getPosition();

    hideSwitchDialog();
    hideWatchTryText();
    if (mControllerView != null) {
      if (mControllerView.getPlayerControlPanelLayout() != null) {
        mControllerView.getPlayerControlPanelLayout().resetProgressView();
        mControllerView.hideControllerView();
      }
    }
    // History tool, related-feature info and trailer flag are reset for every play. The next
    // onPrepared and getFspFromSvideoInfo build them again.
    mFunPlayerHistoryTool = null; //每次点播要重置历史记录
    mPositiveInfo = null; //每次播放重置会员信息
    watchTitbits = false; //每次播放视频都将该标记位设置为false
    hideStopLayout();
    mPlayerLoadingLayout.update(0, 0);
    // The player handler and the worker thread are created on the first play and then kept;
    // stopPlayback only empties their queues. Both must exist before any load result arrives,
    // since playVideo and downloadMediaPlayInfo do nothing without the worker handler.
    if (mPlayerHandler == null) {
      mPlayerHandler = new PlayerHandler(this);
      getAdvertManager().applyPlayerState(mPlayerHandler);
    }

    if (mPlayerWorkThread == null) {
      mPlayerWorkThread = new HandlerThread("playerThread");
      mPlayerWorkThread.start();
      mPlayerWorkHandler = new PlayerWorkHandler(this,
          mPlayerWorkThread.getLooper());
    }
    // Opens the session. From here on, load results for this media are accepted and stale ones are
    // told apart by id.
    isPlaying = true;
    isShowBestvLogo = false;
    mPlayerStatus = PLAY_STATUS_NORMAL;

    mPlayTimePrinter.setMediaId(mMediaId);
    mPlayTimePrinter.markPlayStart();
    //每次创建新播放页 都将该标记位设置为false
    watchTitbits = false;

    mPlayerHandler.cancelMessages(1010);

    // Start of the P2P_LITE timing chain; the other stages are stamped in setFspUrl, setP2pUrl and
    // onPrepared.
    if (isShouldSetReportP2PLiteTime()) {
      fspStartTime = System.currentTimeMillis();
    }

    // Hides the web view and clears its url and advert remaining time, so an H5 advert from the
    // previous item cannot show over this one.
    resetWebView();

    // Short video. Cached info is authorized on a common task thread and played from there;
    // without a cache it is loaded, and SVideoInfoHandler authorizes the result before playing.
    if (videoType == 2) {
      // 短视频
      String svideoInfoUrl = ApiUrls.playUrl(mediaId);
      Mtype = "vfilm";
      mOrder = "asc";
      if (mControllerView != null) {
        mControllerView.getMoreMenuView().refreshVideoType();
        mControllerView.getMoreMenuView().refreshCollectedStatus();
        mControllerView.getShortVideoMenuView().initAttentions();
      }
      mPlayerLoadingLayout.setGuideTips(mVideoType, Mtype, false);
      // 获取正片信息
      final SvideoInfo svideoInfo = SVideoInfoCache.getInstance().getData(mediaId);
      if (svideoInfo == null) {
        Log.d(TAG, "==videoFsp no cache==拉取相关正片信息==" + svideoInfoUrl);
        SVideoInfoCallBack jsonCallBack = new SVideoInfoCallBack(mediaId, mPlayerSVideoInfoHandle);
        if (mFspJsonLoader == null) {
          mFspJsonLoader = new JsonLoader(jsonCallBack);
        } else {
          if (mFspJsonLoader.isRunning()) {
            mFspJsonLoader.cancel();
          }
          mFspJsonLoader.setObserver(jsonCallBack);
        }
        mFspJsonLoader.load(svideoInfoUrl);
      } else {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
          @Override
          public void run() {

            Log.d(TAG, "==videoFsp has cache " + (svideoInfo.getData() == null ? "正片信息为空" : svideoInfo.getData().toString()));
            mPlayTimePrinter.markLoadPlayInfoEnd();
            // 先处理不需要鉴权的小视频
            if(!svideoInfo.getData().isCanWatch()){
              if("home".equals(player_ad_page)){
                svideoInfo.getData().setCanWatch(true);
              }else if (!MediaConstant.isVipType(mVipType)) {
                // 非会员视频，标记可以观看
                svideoInfo.getData().setCanWatch(true);
              }else {
                // 会员短视频，标记是否可以看
                MediaAuthBean authBean = AccountManager.getInstance().authenticateMedia(
                    svideoInfo.getData().getAnchor_id(), svideoInfo.getData().getMedia_id(), "vplay");
                if (authBean != null && "200".equalsIgnoreCase(authBean.getRetCode())){
                  // 拉取关联正片鉴权信息
                  if (authBean != null && "200".equals(authBean.getRetCode()) && authBean.getData()!= null){
                    // 设置正片是否可以观看
                    if (svideoInfo.getData().getMedia_id().equals(authBean.getData().getObjId())) {
                      svideoInfo.getData().setCanWatch("1".equals(authBean.getData().getCanWatch()));
                      svideoInfo.getData().setTemplate_activity(authBean.getData().getPayUrl());
                    }
                  }
                  if (authBean.getData() != null) {
                    Log.d(TAG, "==play media svideo 拉取到关联正片鉴权信息==" + authBean.getData().toString());
                  }
                }else {
                  handleBufferError("auth error");
                  return;
                }
              }
            }

            // Passes mMediaId as the index, so downloadVideoPlayInfo matches it as the current
            // short video.
            downloadVideoPlayInfo(mMediaId, true, svideoInfo);
          }
        });
      }
    } else if (videoType == 1) {
      // 此类型不在这里加载播放信息
    } else if (videoType == 0) {
      // 剧集
      if (mSpecialData == null && mPlayerRelativeLayout.hasRelative() && isCurrentLongMedia()) {
        // A new title played outside a special list, while long media has relatives, restarts the
        // related list's index.
        mPlayerRelativeLayout.resetPlayIndex();
      }
      String episodeJsonUrl = ApiUrls.mediaEpisodeV2Url(mediaId);
      // A cached episode JSON is used only if it parses, has retCode 200 and at least one item.
      // Otherwise it is loaded again, cancelling any running episode load.
      String episodeJson = EpisodeJsonCache.getInstance().get(episodeJsonUrl);
      if (episodeJson == null) {
        Log.i(TAG, "playMedia, download EpisodeJson, has no cache");
        EpisodeJsonCallBack jsonCallBack = new EpisodeJsonCallBack(mediaId, mEpisodeJsonHandle, GlobalApplication.getApplication(), builder.isShowControls());
        if (mEpisodeJsonLoader == null) {
          mEpisodeJsonLoader = new JsonLoader(jsonCallBack);
        } else {
          if (mEpisodeJsonLoader.isRunning()) {
            mEpisodeJsonLoader.cancel();
          }
          mEpisodeJsonLoader.setObserver(jsonCallBack);
        }
        mEpisodeJsonLoader.load(episodeJsonUrl);
      } else {
        EpisodesPageInfo pageInfo = null;
        try {
          pageInfo = JSON.parseObject(episodeJson, EpisodesPageInfo.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
        Log.e(TAG, "==有缓存，判断是否需要重新鉴权==" + builder.isShowControls());
        if (pageInfo == null || !"200".equalsIgnoreCase(pageInfo.getRetCode()) ||
            pageInfo.getData() == null || pageInfo.getData().getItem() == null || pageInfo.getData().getItem().size() == 0){
          Log.i(TAG, "playMedia, download EpisodeJson, cache invalid");
          EpisodeJsonCallBack jsonCallBack = new EpisodeJsonCallBack(mediaId, mEpisodeJsonHandle, GlobalApplication.getApplication(), builder.isShowControls());
          if (mEpisodeJsonLoader == null) {
            mEpisodeJsonLoader = new JsonLoader(jsonCallBack);
          } else {
            if (mEpisodeJsonLoader.isRunning()) {
              mEpisodeJsonLoader.cancel();
            }
            mEpisodeJsonLoader.setObserver(jsonCallBack);
          }
          mEpisodeJsonLoader.load(episodeJsonUrl);
        }else {
          // builder.isShowControls() is passed as needAuth. When it is true, downloadEpisode takes
          // canWatch and the pay fields from the page info instead of the builder.
          downloadEpisode(mediaId, true, pageInfo, builder.isShowControls());
        }
      }
      if (mControllerView != null) {
        mControllerView.getMoreMenuView().refreshCollectedStatus();
      }
    } else if (5 == videoType) {
      // Feed items play the media id up to the first underscore, mapped through the proxy when it
      // is enabled. Example: "x_1" plays "x".
      String tempId = mMediaId;
      // 去掉"_"之后的部分
      if (this.mMediaId.contains("_")) {
        String[] mst_elems = this.mMediaId.split("_");
        tempId = mst_elems[0];
      }
      if  (ProxyHost.getProxyEnabled())
      {
        tempId = ProxyHost.getProxyPlayUrl(tempId);
      }
      // Without a current media entry nothing is started for type 5, though the loading view below
      // still shows.
      MediaExtend mediaExtend = getCurrentPlayMedia();
      if (mediaExtend != null) {
        Log.d(TAG,"==播放信息流广告，广告格式："+mediaExtend.toString());
        // Landing or feed adverts get their advert label, except H5 ones, whose label comes from
        // the web view.
        if ((checkCurrentAdIsLanding() || getAdvertManager().isFeedAdMedia(mediaExtend)) && !mediaExtend.isFeedH5AdMedia()) {
          setFeedAndFocusAdText();
        }
        if (AdFormat.isImageFormat(mediaExtend.getFormat())) {
          // 图片特殊处理
          showFeedPicAd(mediaExtend);
          // Image adverts are shown as pictures and return before the loading view and listeners
          // are set up.
          return;
        } else if (mediaExtend.isFeedH5AdMedia()){
          playWebMedia(mediaExtend, tempId);
        } else {
          setP2pUrl(tempId);
        }
      }
    } else if (6 == videoType) {
      // Focus-position adverts (type 6) use the same id trimming and proxy mapping as type 5, then
      // show the advert label.
      String tempId = mMediaId;
      // 去掉"_"之后的部分
      if (this.mMediaId.contains("_")) {
        String[] mst_elems = this.mMediaId.split("_");
        tempId = mst_elems[0];
      }
      if  (ProxyHost.getProxyEnabled())
      {
        tempId = ProxyHost.getProxyPlayUrl(tempId);
      }
      setP2pUrl(tempId);
      setFeedAndFocusAdText();
    } else if (7 == videoType) {
      // Type 7 uses the same id trimming and proxy mapping and plays directly, without an advert
      // label.
      Log.e(TAG, "==开始播放聚光灯广告==" + mMediaId);
      String tempId = mMediaId;
      // 去掉"_"之后的部分
      if (this.mMediaId.contains("_")) {
        String[] mst_elems = this.mMediaId.split("_");
        tempId = mst_elems[0];
      }
      if  (ProxyHost.getProxyEnabled())
      {
        tempId = ProxyHost.getProxyPlayUrl(tempId);
      }
      setP2pUrl(tempId);
    } else {
      // Any other type tells the web listener to clear, reports playerError and closes the session
      // before any listener is registered.
      Log.i(TAG, "playMedia unknow type");
      if (playWebMediaListener != null) {
        GlobalApplication.getInstance().postTask(new Runnable() {
          @Override
          public void run() {
            playWebMediaListener.playWebMedia(false, null, null, null);
          }
        });
      }
      if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
        mPlayerStatusListener.get().playerError();
      }
      isPlaying = false;
      return;
    }

    // From here on the session gets its loading view, the clock listener, favourite callbacks for
    // long media, EventBus and the voice receiver. stopPlayback undoes each of them.
    showLoadingView();
    // The trial-end toast may show once more for this play.
    hasShowWatchTryEnd = false;
    addTimeListener();
    if (isCurrentLongMedia()) {
      PlayFavoriteDao.getInstance().addCallback(this);
      LongFavoriteDao.getInstance().addCallback(this);
    }
    // Registering once per session keeps FavoriteChangeEvent delivery to a single call.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // The voice receiver is created and registered only once per session, and stopPlayback
    // unregisters it and sets it back to null. It listens for the broadcast actions sent by
    // onExecute and by other parts of the app.
    if (mVoiceControlReceiver == null) {
      mVoiceControlReceiver = new VoiceControlReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("tv.fun.player.FASTBACKWARD");
      filter.addAction("tv.fun.player.SEEKBACKWARD");
      filter.addAction("tv.fun.player.SEEKBACKWARDBY");
      filter.addAction("tv.fun.player.SEEKBACKWARDTO");
      filter.addAction("tv.fun.player.FASTFORWARD");
      filter.addAction("tv.fun.player.SEEKFORWARD");
      filter.addAction("tv.fun.player.SEEKFORWARDBY");
      filter.addAction("tv.fun.player.SEEKFORWARDTO");
      filter.addAction("tv.fun.player.NEXT");
      filter.addAction("tv.fun.player.PREVIOUS");
      filter.addAction("tv.fun.player.PAUSE");
      filter.addAction("tv.fun.player.PLAY");
      filter.addAction("tv.fun.player.STOP");
      filter.addAction("tv.fun.player.CHANGE_CLARITY");
      filter.addAction("tv.fun.player.CHANGE_EPISODE");
      filter.addAction("tv.fun.player.skip.title");
      filter.addAction("tv.fun.player.FullScreen");
      filter.addAction("tv.fun.player.exitFullScreen");
      GlobalApplication.getApplication().registerReceiver(mVoiceControlReceiver, filter);
    }
  }

  /**
   * Skipped when the loading page is suppressed or already visible, so the animation is not
   * restarted.
   */
  public void showLoadingView() {
    if (!hideLoadingPage && mPlayerLoadingLayout.getVisibility() != View.VISIBLE) {
      mPlayerLoadingLayout.setVisibility(View.VISIBLE);
      mPlayerLoadingLayout.startLoadingAni();
    }
  }

  /**
   * Hides the loading screen on a later main-loop turn. At player start on listed models on the
   * home page it waits 200 ms; otherwise the delay is 0.
   */
  public void hideLoadingView(boolean isPlayerStart) {
    if (mPlayerLoadingLayout != null) {
      // 延迟200ms
      int delay = isPlayerStart && DevicesStrategy.isInModelList() && "home".equalsIgnoreCase(player_ad_page) ? 200 : 0;
      // The hide also resets the loading progress and stops the animation. Errors are only logged,
      // so a failed hide never stops playback.
      mPlayerLoadingLayout.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
        try {
          mPlayerLoadingLayout.setVisibility(View.GONE);
          // 进度重置为无效
          mPlayerLoadingLayout.update(0,0);
          mPlayerLoadingLayout.stopLodingAni();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        }
      }, delay);
  }
}

  /**
   * Clears the advert remaining time and hides and empties the web view.
   */
  public void resetWebView () {
    getAdvertManager().resetAdRemainTime();
    landWebView.setVisibility(View.GONE);
    landWebView.clearWebUrl();
  }
    /**
     * Licence for the current stream, copied from the chosen metadata by the fsp pickers and
     * attached to every PlayerData built in setP2pUrl.
     */
    public String mLicence;
    /**
     * Infohash and file name of the live P2P task. deleteP2PTask needs both to remove it and
     * clears them afterwards.
     */
    private String mInfohash;
    private String mFileName;
    private String mFspUrl;
    private String mPlayUrl;
    /**
     * Hash of the fsp url last passed to setFspUrl. onAddTask acts only on results for this hash
     * and deletes any other task.
     */
    private String mToPlayingHash;

    /**
     * Timestamps for the P2P_LITE stage report, set only while isShouldSetReportP2PLiteTime is
     * true.
     */
    private long p2pUrlStartTime;

    private long playUrlStartTime;

    /**
     * Result of adding a P2P task. A null result or an error code other than 0 or 1 fails the
     * play.
     */
    private void onAddTask(JSONObject result) {
        Log.i("PlayerFrameLayout", "p2p onAddTask, result:" + result);

        if (result == null) {
            handleBufferError("p2p");
            return;
        }

        // error_code defaults to -1 when missing, which also counts as failure.
        int errCode = result.optInt("error_code", -1);
        if (errCode != 0 && errCode != 1) {
            handleBufferError("p2p");
        } else {
            // Kept so the task can be deleted later, even when it turns out to be for a different
            // hash.
            mInfohash = result.optString("infohash", "");
            mFileName = result.optString("file_name", "");

            Log.i("PlayerFrameLayout", "onAddTask, mToPlayingHash:" + mToPlayingHash + ",mInfohash:" + mInfohash +
                    ", mFileName:" + mFileName);
            // Only a result for the hash now wanted can start playback. A result for an older
            // request deletes its task instead.
            if (!TextUtils.isEmpty(mToPlayingHash) && mToPlayingHash.equalsIgnoreCase(mInfohash)) {
                String playUrl = result.optString("play_url", "");
                if (StringUtil.isEmptyString(playUrl)) {
                    handleBufferError("p2p");
                } else {
                    // The play url arrives URL-encoded and is decoded as UTF-8 before use. A
                    // decoding failure fails the play.
                    try {
                        // 对url进行解码
                        mPlayUrl = URLDecoder.decode(playUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        handleBufferError("p2p");
                        return;
                    }
                    // 使用P2P
                    mReportAssistant.videoSource = 2;
                    // Source 2 marks P2P playback; setFspUrl uses 1 for direct urls and 3 for the
                    // HBYD CDN case. The server ip reported is the local address.
                    mReportAssistant.setServerIp("127.0.0.1");
                    mPlayTimePrinter.printPlayUrl(mPlayUrl);
                    // On devices where P2P buffer waiting is enabled, the PlayerData is held back
                    // and the poll interval drops to 200 ms until onQueryTask sees enough data.
                    setP2pUrl(mPlayUrl, DevicesStrategy.isP2pBufferWaitEnabled());

                    if (DevicesStrategy.isP2pBufferWaitEnabled()) {
                        mP2P.setDownloadInterval(200);
                    }

                    int[] cmds = new int[]{1, 6};
                    mP2P.manageTasks(mFileName, mInfohash, cmds, this);
                }
            } else {
                // A stale task result deletes that task and resets the P2P preload state.
                Log.i("PlayerFrameLayout", "onAddTask, is not want to playing hashid");
                deleteP2PTask(true);
            }
        }
    }

    /**
     * Progress reports from a P2P task. A null result fails the play, and only query mode 1155 is
     * handled.
     */
    private void onQueryTask(int mode, JSONObject result) {
        if (result == null) {
            handleBufferError("p2p");
        } else {
            Log.d("PlayerFrameLayout", "onQueryTask mode:" + mode);
            switch (mode) {
                case 1155:
                    int downloadSpeed = result.optInt("download_speed", 0);
                    int downloadProgress = result.optInt("download_progress", 0);
                    // A held play starts after five polls above 5 * 1024 or once progress passes
                    // 10, and the poll interval returns to the helper's default. Example: speeds
                    // 6000, 6000, 3000, 6000, 6000, 6000 release it on the sixth poll, the fifth
                    // fast one.
                    if (DevicesStrategy.isP2pBufferWaitEnabled() && mPendingPlayData != null) {
                        // 速度足够时累计次数，次数或进度达到后开始挂起的播放
                        if (downloadSpeed > 5 * 1024) {
                            mPendingPlayPollCount++;
                        }
                        Log.d("PlayerFrameLayout", "chenyl poll pending play count:" + mPendingPlayPollCount);
                        if (mPendingPlayPollCount >= 5 || downloadProgress > 10) {
                            Log.d("PlayerFrameLayout", "chenyl restart pending play");
                            mP2P.setDownloadInterval(PlayModeHelper.pollIntervalMs);
                            setPlayerData(mPendingPlayData, false);
                            mPendingPlayData = null;
                            mPendingPlayPollCount = 0;
                        }
                    }

                    // The speed and the player rate reach the buffering text and loading view
                    // through onProgressChange.
                    onProgressChange(0, downloadSpeed, downloadProgress,
                            result.optInt("play_rate", 0));
                    break;
            }
        }
    }

    /**
     * Removes the live P2P task and forgets its hash, file and url. resetP2P also clears the
     * preload state.
     */
    private void deleteP2PTask(boolean resetP2P) {
        // 如果当前是在p2p playing,不能执行
        if (PlaybackState.isPlaying() && mVideoType == 2) {
            // Does nothing while a short video is playing according to the shared playback state.
            return;
        }
        Log.d("PlayerFrameLayout", "deleteP2PTask mFileName:" + mFileName + ", mInfohash:" + mInfohash);
        // The clearing happens only when both file name and hash are known, so calling it twice is
        // harmless.
        if (!StringUtil.isEmptyString(mFileName) && !StringUtil.isEmptyString(mInfohash)) {
            int[] cmds = new int[] {7, 2, 5};
            mP2P.manageTasks(mFileName, mInfohash, cmds, null);

            if (resetP2P) {
                mP2P.resetPreloadState();
            }
            mInfohash = null;
            mFileName = null;
            mPlayUrl = null;
        }
    }

    /**
     * Returns when no session is open. It keeps the url for retries and looping; in CDN mode it
     * rebuilds the url from its host. fsp urls go to P2P or the proxy, anything else plays
     * directly.
     */
    public void setFspUrl(String fspUrl) {
        Log.i("PlayerFrameLayout", "setFspUrl, fspUrl:" + fspUrl);

        // An empty url returns after the check, but it is still stored in mFspUrl and stamped.
        if (mVideoViewPlayer == null || !isPlaying) {
            Log.e("PlayerFrameLayout", "==setUrl, player is null");
            return;
        }
        mPlayTimePrinter.markFspUrlTime();
        mFspUrl = fspUrl;

        if (TextUtils.isEmpty(fspUrl)) {
            return;
        }
        setReportValueOnStartPlay();
        // CDN urls are rebuilt from the fsp host as ts when the device supports ts and the url
        // contains vt=3, otherwise as mp4.
        if (mPlayMode == PlayModeHelper.PlayMode.CDN) { // CDN播放
            String videoType = "mp4";
            if (DevicesStrategy.isTsPlaybackSupported() && fspUrl.contains("vt=3")) {
                videoType = "ts";
            }
            fspUrl = PlayUrlBuilder.buildPlayUrl(
                    DeviceUtils.extractHost(fspUrl), videoType);
            Log.d("PlayerFrameLayout", "first play get cdn url:" + fspUrl);
        }
        // For fsp addresses the hash is taken from the host. It is stored for reporting and as the
        // wanted hash before any other task is deleted.
        if (fspUrl.startsWith("fsp")) {
            String newFspUrl = PlayUtil.addMissingFspFields(fspUrl);
            String cmd = PlayUtil.getMnValue(newFspUrl);
            String hashId = DeviceUtils.extractHost(newFspUrl);
            mReportAssistant.setHashId(hashId);
            mReportHelper.getPlayInfo().setHashId(hashId);
            mToPlayingHash = hashId;
            // 删除另外一个hashid的p2p
            deleteP2PTask(false);
            String ext = "mp4";
            if (DevicesStrategy.isTsPlaybackSupported() && fspUrl.contains("vt=3")) {
                ext = "ts";
            }
            // P2P mode adds a task and waits for onAddTask; any other mode asks the proxy on a
            // work thread and records the P2P_LITE start time.
            if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                if (mP2P != null) {
                    mP2P.addTask(newFspUrl, cmd, ext, false, this);
                    Log.d("PlayerFrameLayout", "setFspUrl: play use p2p");
                } else {
                    Log.e("PlayerFrameLayout", "==setFspUrl: play use p2p p2p is null ==");
                }
            } else {
                if (isShouldSetReportP2PLiteTime()) {
                    playUrlStartTime = System.currentTimeMillis();
                }
                getPlayUrl(hashId, ext);
                Log.d("PlayerFrameLayout", "setFspUrl: play use p2p_lite");
            }

            // ts= gives the file size and td= the duration. Their quotient is the bitrate for the
            // loading view, e.g. ts=6000000 and td=600 give 10000. A missing or non-numeric field
            // leaves the bitrate at 0.
            long size = 0;
            long time = 0;
            try {
                String videoSize = getFspUrlField(newFspUrl, "ts=");
                Log.i("PlayerFrameLayout", "size:" + videoSize);
                if (videoSize != null) {
                    size = Long.parseLong(videoSize);
                }
            } catch (Exception e) {
                Log.e("PlayerFrameLayout", "get video size by url error");
            }
            try {
                String videoTime = getFspUrlField(newFspUrl, "td=");
                Log.i("PlayerFrameLayout", "time:" + videoTime);
                if (videoTime != null) {
                    time = Long.parseLong(videoTime);
                }
            } catch (Exception e) {
                Log.e("PlayerFrameLayout", "get video duration by url error");
            }
            Log.i("PlayerFrameLayout", "fileSize:" + size + ",playTime:" + time);
            long bitRate = 0;
            if (size > 0 && time > 0) {
                bitRate = size / time;
            }
            Log.i("PlayerFrameLayout", "uriPath:" + newFspUrl + ",bitRate:" + bitRate);
            mPlayerLoadingLayout.setBitrate(bitRate);
        } else {
            // 删除p2p
            deleteP2PTask(true);
            // Plain urls delete any P2P task, set the report source and play as they are.
            if (mReportAssistant != null) {
                if ("beshubei_orange".equals("dangbei") && isHbMediaEnable &&
                        !TextUtils.isEmpty(mHBYDMediaId)) {
                    Log.e("PlayerFrameLayout", "==设置运营商CDN上报==");
                    mReportAssistant.videoSource = 3;
                    ReportData.getInstance().setCdnReportFlag("1");
                } else {
                    mReportAssistant.videoSource = 1;
                }
            }
            mPlayTimePrinter.printPlayUrl(fspUrl);
            mPlayUrl = fspUrl;
            setP2pUrl(fspUrl);
        }
    }

    /**
     * Runs on a work thread. It asks the proxy for a url from the device serial number, hash and
     * extension, decodes it as UTF-8 and hands it to setP2pUrl; an exception leaves the url empty.
     */
    private void getPlayUrl(final String hashId, final String ext) {
        GlobalApplication.getInstance().postWorkTask(new Runnable() {

            @Override
            public void run() {
                mPlayUrl = "";
                try {
                    mPlayUrl = URLDecoder.decode(FsProxyUtil.getInstance().getPlayUrl(DeviceUtil2.getSerialNumber(), hashId, ext), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPlayTimePrinter.printPlayUrl(mPlayUrl);
                setP2pUrl(mPlayUrl);
            }
        });
    }

    public String getFspUrlField(String fspUrl, String field) {
        String indexStr = null;
        String start = field;
        int startIndex = fspUrl.trim().indexOf(start);
        int endIndex = getEndIndex(fspUrl, startIndex);
        // A missing key, or one at index 0, gives null.
        if (startIndex > -1 && endIndex > -1 && endIndex > startIndex) {
            indexStr = fspUrl.trim().substring(startIndex + 3, endIndex);
        }
        return indexStr;
    }

    /**
     * Scans the trimmed url from startIndex for '|'; with none it stops at the last character. A
     * startIndex of 0 or less gives -1.
     */
    private int getEndIndex(String fspUrl, int startIndex) {
        String fspUrlDeal = null;
        if (fspUrl != null) {
            fspUrlDeal = fspUrl.trim();
        }
        if (fspUrlDeal != null && startIndex > 0 && startIndex < fspUrlDeal.length()) {
            for (int i = startIndex; i < fspUrlDeal.length(); i++) {
                if (fspUrlDeal.charAt(i) == '|' || i == fspUrlDeal.length() - 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setP2pUrl(final String p2pUrl) {
        setP2pUrl(p2pUrl, false);
    }

    /**
     * Posts to the front of the main queue. The url is dropped for feed adverts, when the session
     * ended or while an advert plays. Otherwise PlayerData gets the resume point in ms (95 s
     * becomes 95000), timeout 3 is armed and the anchor id is recorded.
     */
    private void setP2pUrl(final String p2pUrl, final boolean resume) {
        Log.d("PlayerFrameLayout", "setP2pUrl p2pUrl:" + p2pUrl);


        // Stamps the moment the final url is known, which splits the proxy stage from the
        // buffering stage in the P2P_LITE report.
        if (isShouldSetReportP2PLiteTime()) {
            p2pUrlStartTime = System.currentTimeMillis(); // 记录获取地址的时间点
        }

        // Playing a stream always clears the web-media listener first.
        if (playWebMediaListener != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    playWebMediaListener.playWebMedia(false, null, null, null);
                }
            });
        }
        GlobalApplication.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Log.i("PlayerFrameLayout", "==setP2pUrl, p2pUrl:" + p2pUrl + ", isAdvertise:" + isAdvertise);
                // These checks run when the posted task executes, not when it was posted, so an
                // advert or stop in between wins.
                if (getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())) {
                    return;
                }
                if (!isPlaying || isAdvertise) {
                    return;
                }
                setBufferStartPlayTime();
                PlayerData playerData = new PlayerData();
                playerData.setmPlayUrl(p2pUrl);
                // The history position is mLastPlayPosition in seconds times 1000.
                playerData.setmHistoryPosition(mLastPlayPosition * 1000); // 使用上次保存的播放位置
                Log.i("PlayerFrameLayout", "setP2pUrl, mLastPlayPosition:" + mLastPlayPosition);
                playerData.setLicence(mLicence);
                mPlayTimePrinter.markPlayerDataTime();
                setPlayerData(playerData, resume);
                mPlayerStatus = PLAY_STATUS_NORMAL;
                // Except for adverts, the advert countdown and picture overlays are removed once
                // the main stream starts.
                if (mVideoType != 6 &&
                        !getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())
                        && mVideoType != 7) {
                    getAdvertManager().hideAdRemainTime();
                    getAdvertManager().hidePrImage();
                }
                // Arms buffering timeout 3; onPrepared cancels it, and if it fires first the error
                // path runs.
                sendTimeOutMessage(3);

                if (mVideoType != 5 && mReportAssistant != null && mVideoType != 6) {
                    mReportAssistant.setStartPosition(mLastPlayPosition * 1000);
                }
                PlayerFrameLayout.this.resetProgress();
                MediaExtend mediaExtend = getCurrentPlayMedia();
                // Normal items record their own anchor id. Advert items, or no item, fall back to
                // the first entry of the special list if there is one.
                if (mediaExtend != null && !mediaExtend.isAdvertCast()) {
                    HandleDbManager.getInstance().recordAnchorId(String.valueOf(mediaExtend.getAnchor_id()));
                } else {
                    if (mSpecialData != null) {
                        MediaExtend[] extend = mSpecialData.getItems();
                        if (extend != null && extend.length > 0) {
                            HandleDbManager.getInstance().recordAnchorId(String.valueOf(extend[0].getAnchor_id()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Any held data is dropped first. resume true keeps the new data until onQueryTask releases
     * it; false gives it to the player now.
     */
    private void setPlayerData(PlayerData playerData, boolean resume) {
        Log.d("PlayerFrameLayout", "setPlayerData waitP2pBuffer:" + resume);
        mPendingPlayData = null;
        mPendingPlayPollCount = 0;
        if (resume) {
            mPendingPlayData = playerData;
            Log.d("PlayerFrameLayout", "chenyl suspend play");
        } else {
            mVideoViewPlayer.setMediaData(playerData);
        }
    }

    /**
     * A non-zero status fails the play and deletes the task. Command 1 is the add result and
     * command 2 a progress query.
     */
    @Override
    public void onP2PResponse(int cmd, int status, int downloadType, JSONObject result) {
        Log.i("PlayerFrameLayout", "onP2PResponse, command:" + cmd + ", status:" + status);
        if (status != 0) {
            handleBufferError("p2p");
            deleteP2PTask(true);
        } else {
            switch (cmd) {
                case 1:
                    onAddTask(result);
                    break;
                case 2:
                    onQueryTask(downloadType, result);
                    break;
            }
        }
    }


    /**
     * Posts the item on EventBus and pauses the video, then hides the advert overlays before
     * loading the H5 url in the web view. The listener then gets the advert's image, format and
     * instruction.
     */
    public void playWebMedia(final MediaExtend extend, String mt) {
        Log.d("PlayerFrameLayout", "====playWebMedia===" + mt);
        EventBus.getDefault().post(extend);
        mVideoViewPlayer.pause();
        getAdvertManager().hideCornorAd();
        getAdvertManager().hideCornorFullAd();
        getAdvertManager().hidePrImage();
        landWebView.setVisibility(View.VISIBLE);
        landWebView.init();
        landWebView.loadWebUrl(mt);
        if (playWebMediaListener != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    playWebMediaListener.playWebMedia(true, extend.getBg_img(),extend.getFormat(),extend.getInstruction());
                }
            });
        }
    }

    /**
     * Builds the related list for a movie (type 1) starting at 0, posted to the main thread.
     */
    public void initRelativeOfMovie(final ArrayList<MediaExtend> relativeData) {//电影
        Log.i("PlayerFrameLayout", "initRelativeOfMovie");
        if (mPlayerRelativeLayout != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    mPlayerRelativeLayout.initRelateView(relativeData, 1, 0);
                }
            });
        }
    }

    /**
     * Builds the related list as episodes (type 4) with the main title, posted to the main thread.
     */
    public void initRelativeOfEpisode(final ArrayList<MediaExtend> episodeData, final String mainTitle) {//电视剧
        Log.i("PlayerFrameLayout", "initRelativeOfEpisode");
        if (mPlayerRelativeLayout != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    mPlayerRelativeLayout.initRelateView(episodeData, 4, 0, mainTitle);
                }
            });
        }
    }

    /**
     * Fsp data of the episode now playing, set in downloadMediaPlayInfo. The skip-title voice
     * command and post-roll loading read its channel, episode id and head time.
     */
    public EpisodeFsp.EpisodeFspData mEpisodeFsp;

    /**
     * Position of the current episode in the page info's item list, not its episode number.
     */
    public int mCurrentPos = 0;

    /**
     * Set whenever a preroll is requested for a main video. The next main-video onPrepared loads
     * the post-roll config once and clears it.
     */
    private boolean mNeedDownloadEpr = false;

    /**
     * Keeps refreshEnding from toasting the next title more than once per ending window.
     */
    private boolean isShowEnding = false;
    private long p2pLiteBufferTime;

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.i("PlayerFrameLayout", "onPrepared==");
        mPlayTimePrinter.markPlayerPrepared();
        // A prepare that arrives after stopPlayback is ignored.
        if(isPlaying) {
            try {
                // 报告 P2PLite 三个阶段的耗时
                if(isShouldSetReportP2PLiteTime()){
                    // Reports the three P2P_LITE stages, each only when both stamps are set.
                    // Example: stamps 1000, 1300, 1450 and prepared at 2450 give "300", "150" and
                    // "1000".
                    p2pLiteBufferTime = System.currentTimeMillis();
                    String fspTime = "0", p2pTime = "0", p2pBuffTime = "0";
                    if(fspStartTime > 0 && playUrlStartTime > 0){
                        fspTime = String.valueOf(playUrlStartTime-fspStartTime);
                    }
                    if(p2pUrlStartTime > 0 && playUrlStartTime > 0){
                        p2pTime = String.valueOf(p2pUrlStartTime-playUrlStartTime);
                    }
                    if(p2pLiteBufferTime > 0 && p2pUrlStartTime > 0){
                        p2pBuffTime = String.valueOf(p2pLiteBufferTime-p2pUrlStartTime);
                    }
                    Log.e("PlayerFrameLayout", "==P2PLite 缓冲成功后，上报三个加载阶段的耗时==" +
                            "fsp:" + fspTime + " ,p2p:" + p2pTime + " ,p2p buff:" + p2pBuffTime);
                    ReportUtil.recordPlayWithExtras(mReportHelper, mReportAssistant, fspTime, p2pTime, p2pBuffTime);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Fills the loading progress to 100 percent before the loading screen hides.
            mPlayerLoadingLayout.makeProgress100percent();
            mPlayerLoadingLayout.resetProgressBar();
            mPlayerLoadingLayout.setStartTask(false);

            // Cancels the buffering timeout 3 and the stall message 9, posts the stall-end message
            // 10 and cancels 1001.
            if(mPlayerHandler != null) {
                mPlayerHandler.cancelMessages(3);
                mPlayerHandler.cancelMessages(9);
                mPlayerHandler.postEmptyNow(10);
                mPlayerHandler.cancelMessages(1001);
            }
            // A successful main-video start resets the retry count. If this play had switched
            // delivery mode after an error, the switch is made global.
            if (!isAdvertise) {
                PlaybackState.resetRetryCount();
                if (mPlayMode != PlayModeHelper.getInstance().getPlayMode()) {
                    PlayModeHelper.getInstance().switchPlayMode();
                }
            }

            // Corner adverts from the previous item are closed.
            getAdvertManager().hideCornorAd();
            getAdvertManager().hideCornorFullAd();

            // In full screen for non-episode types, either the immersion hint shows or the title
            // is hidden.
            if (isFullScreen && !isAdvertise && (mVideoType != 0)) {
                if (needImmersionModeHint()) {
                    showImmersionModeHint();
                } else {
                    if (mControllerView != null) {
                        mControllerView.hideTitleLayout();
                    }
                }
            }

            if(!isAdvertise && "fjyd_orange".equals("dangbei")){
                try {
                    Log.d("PlayerFrameLayout", "ky_playStart");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                    param.put("SONG_ID", TextUtils.isEmpty(mMediaId)?" ":mMediaId);
                    param.put("SONG_NAME", TextUtils.isEmpty(mMediaName)?" ":mMediaName);
                    param.put("SONG_PROGRESS", "0.00");
                    PlaybackManager.getInstance().playStart(param);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Starts playback. start() also re-reads the full-screen state from the layout params.
            start();
            if(mPlayerStatusListener != null && mPlayerStatusListener.get() != null){
                mPlayerStatusListener.get().playerOnPrepare();
            }

            // H5 feed adverts keep their own loading view.
            if (getCurrentPlayMedia() == null || !getCurrentPlayMedia().isFeedH5AdMedia()) {
                hideLoadingView(true);
            }
            mPlayTimePrinter.markPlayerOnPrepare(true);
            mPlayTimePrinter.printSummary(mPlayMode);
            getAdvertManager().onAdPlayStarted();
            Log.d("PlayerFrameLayout", "==onPrepared==isAdverting:" + isAdverting());
            // Adverts refresh their label, hide the logo and stop the time-lock loop. Main video
            // continues with volume, looping, speed, locks and reporting.
            if(isAdverting()){
                Log.i("TimeLockService","advertise stop loop");
                getAdvertManager().refreshAdText();
                hidePlayerLogo();
                if(myTimeLockBinder != null){
                    myTimeLockBinder.stopLoop();
                }
            }else {
                // Long media applies the volume override, creates the history tool with the start
                // time, shows the trial text or dialog, sets looping and restores a non-default
                // speed.
                if(isCurrentLongMedia()) {
                    setPlayerVolume();
                    //记录起播时间
                    if(mFunPlayerHistoryTool == null)
                        mFunPlayerHistoryTool = new PlayerHistoryTool(System.currentTimeMillis(),isFullScreen);
                    showWatchTryText();
                    showSwitchDialog();
                    try {
                        mp.setLooping(isLooping);
                    } catch (IllegalStateException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    } catch (NullPointerException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    }
                    if(mSpeed != 1.0f){
                        setPlayerSpeed(mSpeed);
                    }
                }
                // Counts main-video starts. showPlayerLogo uses this count to space out logo
                // shows.
                PlaybackState.retryCount.incrementAndGet();
                if ((!isCurrentLongMedia()) && PlaybackState.isPendingSwitch() ) {
                    ++PlaybackState.switchCount;
                }

                // Growth tasks start when the growth manager is ready.
                if(GrowthManager.getInstance().isInit()) {
                    GrowthManager.getInstance().startTasks();
                }else if("jsyd_orange".equals("dangbei")){
                    GrowthManager.getInstance().getMissionManager().startPlay();
                }

                boolean setTimeLock = PreferenceStore.getInstance().getBoolean("key_set_time_lock");
                boolean timeOut = PreferenceStore.getInstance().getBoolean("key_time_out");
                boolean isVIP = ChildVIPManager.getInstance().isVip();
                Log.i("TimeLockService","mIsBindTimeLockService onPrepared():"+mIsBindTimeLockService);
                Log.i("TimeLockService","setTimeLock:"+setTimeLock+"---timeLockOut:"+timeOut+"---myTimeLockBinder:"+(myTimeLockBinder==null));
                // With the time lock on, the loop starts either when time is up or while time
                // remains, and a child VIP also starts it. In the second case without a binder,
                // the service is bound and reBind makes onServiceConnected start the timer.
                if(setTimeLock && timeOut){
                    if(myTimeLockBinder != null) {
                        myTimeLockBinder.startLoop();
                    }
                }else if((setTimeLock && !timeOut) || isVIP){
                    //检查是否绑定了服务
                    if(myTimeLockBinder != null){
                        myTimeLockBinder.startLoop();
                    }else {
                        reBind = true;
                        Intent intent = new Intent(getContext(),TimeLockService.class);
                        mIsBindTimeLockService = getContext().bindService(intent,timeOutServiceConnect, Context.BIND_AUTO_CREATE);
                    }
                }
                // The advert manager is told that playback is no longer on the home page.
                getAdvertManager().setInHome(false);

                isShowEnding = false;
                // Duration in ms. The control panel max is duration / 1000 / play step; 3,600,000
                // ms with step 10 gives 360. A max of 0 leaves the panel alone.
                mDuration = mVideoViewPlayer.getDuration();
                if (mControllerView != null) {
                    mControllerView.getPlayerControlPanelLayout().initSpeedData(mDuration);

                    int max = mDuration / 1000 / mControllerView.getPlayerControlPanelLayout().getPlayStep();
                    if (max > 0) {
                        mControllerView.getPlayerControlPanelLayout().setMax(max);
                        mControllerView.getPlayerControlPanelLayout().setSpeed(mControllerView.getPlayerControlPanelLayout().getSlowSpeed());
                    }
                }
                // Status 2 (prepared) enables seeking, menus and position-based history saving.
                mPlayerStatus = 2;
                if (mp != null) {
                    try {
                        mp.setLooping(isLooping);
                    } catch (IllegalStateException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    } catch (NullPointerException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    }
                }
                // The resume point is consumed here, so the next item starts at 0 unless something
                // sets it again.
                mLastPlayPosition = 0;
                // Coming back to full screen with long media shows the purchase hint and the logo
                // again.
                if(isFullScreen && isCurrentLongMedia()){
                    Log.e("PlayerFrameLayout", "==恢复播放直接显示购买提示==");
                    if(mFunPlayerHistoryTool != null){
                        mFunPlayerHistoryTool.setFullScreen(true);
                    }
                    hideWatchTryText();
                    showSwitchDialog();
                    showPlayerLogo();
                }

                // Main video (not types 5, 6 or 7) reports prepared and starts first-buffer
                // accounting. It also sends device info to P2P and refreshes the game-advert QR.
                if (mVideoType != 5
                        && mVideoType != 6
                        && mVideoType != 7) {

                    mReportHelper.getPlayReportData().setStatus("0");
                    ReportUtil.reportPlayPrepared(mReportHelper, mReportAssistant);
                    isFirstBuffer = true;
                    mReportAssistant.setDuration(mDuration);
                    String kernelInfo = "time:" + System.currentTimeMillis() + "VideoHeight:" + mVideoViewPlayer.getVideoHeight()
                            + "videowidth:" + mVideoViewPlayer.getVideoWidth() + "width:" + getWidth() + "height:"
                            + getHeight() + "SystemUiVisibility:" + mVideoViewPlayer.getUiVisibility();
                    Log.i("PlayerFrameLayout", "reportKernelPreparedInfo===" + kernelInfo);
                    mP2P.sendReport(kernelInfo);
                    getAdvertManager().refreshGameAdQr();

                    // Single (bestv) videos never show the logo here.
                    if (!mIsBestvVideo) {
                        showPlayerLogo();
                    }
                    // Post-roll config is loaded once per play, on a common task thread.
                    if (mNeedDownloadEpr) {
                        mNeedDownloadEpr = false;
                        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                            @Override
                            public void run() {
                                loadEprAdConfig();
                            }
                        });
                    }

                } else if (mVideoType == 7) {
                    // Type 7 reports its click monitors once it has started.
                    if (singleAdMedia != null) {
                        AdFormat.reportClickMonitors(singleAdMedia.getClick());
                    }

                } else {
                    // Feed and focus adverts report the view monitors of the current related item.
                    getAdvertManager().reportAdViews(mPlayerRelativeLayout.getCurrrentClickMonitor());
                }
                LogCaptureHelper.cancelLaunchLog();
                // Preloading of following items starts only after the current one is running.
                preloadNextMedia(PlayModeHelper.getInstance().getInitState());
            }
        }

    }

    /**
     * Runs only when prepareEprAdvert returns false. For episodes, a vplay item sends only a
     * channel id, otherwise the episode id as well. Short videos send the channel id, and the load
     * is skipped once the worker handler is gone.
     */
    private void loadEprAdConfig() {//贴片广告资源申请
        if (!getAdvertManager().prepareEprAdvert()) {
            String channelId = null;
            String mediaID = null;
            int brandType = 0;

            // mCurrentPos indexes the page info's item list, so it must still be within range when
            // this runs on the task thread.
            if (mVideoType == 0 && mEpisodesPageInfo != null) {
                String episodeUrl = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getAction_template();
                if ("vplay".equals(episodeUrl)) {
                    if (mSvideoData != null) {
                        channelId = mSvideoData.getChannel_id();
                        mediaID = null;
                    } else {
                        channelId = mEpisodeFsp.getChannel_id();
                        mediaID = null;
                    }

                } else {
                    if (mEpisodeFsp != null) {
                        channelId = mEpisodeFsp.getChannel_id();
                        mediaID = mEpisodeFsp.getEpisode_id();
                    } else {
                        mediaID = null;
                    }
                }
                if (mPlayerWorkHandler == null) {
                    return;
                }
            } else if (mVideoType == 2 && mSvideoData != null) {
                channelId = mSvideoData.getChannel_id();
                if (mPlayerWorkHandler == null) {
                    return;
                }
            }
            // The brand type is taken from PlayUtil, whatever the media type.
            brandType = PlayUtil.getEprBrandType();
            getAdvertManager().loadEprAdvert(channelId,mediaID,brandType);
        }
    }

    /**
     * Stops the player and clears its UI but leaves the session open, unlike stopPlayback. The
     * loading view, if asked for, shows progress 0.
     */
    @Override
    public void reset(boolean showLoadingLayout) {
        Log.i("PlayerFrameLayout", "reset");
        resetControllerViewStatus();
        // The stop screen is hidden only if it is visible.
        if(mStopPlayLayout.getVisibility() == VISIBLE){
            hideStopLayout();
        }
        if (mPlayerHandler != null) {
            mPlayerHandler.postEmptyNow(10);
        }
        if (mVideoViewPlayer != null) {
            mVideoViewPlayer.stopPlayback();
        }
        resetFbuffFlag();
        mPlayerLoadingLayout.update(0, 0);
        if (showLoadingLayout) {
            showLoadingView();
        }
        hidePlayerLogo();
        hideWatchTryText();
        hideSwitchDialog();
        // Guide tips are refreshed for the current type, media type and single flag.
        mPlayerLoadingLayout.setGuideTips(mVideoType, Mtype, mIsSingle);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if("fjyd_orange".equals("dangbei")){
            try {
                Log.d("PlayerFrameLayout", "ky_playEnd");
                HashMap<String, String> param = new HashMap<>();
                param.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                param.put("SONG_ID", TextUtils.isEmpty(mMediaId)?" ":mMediaId);
                param.put("SONG_NAME", TextUtils.isEmpty(mMediaName)?" ":mMediaName);
                param.put("SONG_PROGRESS", "1.00");
                PlaybackManager.getInstance().playEnd(param);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // A null player marks a completion triggered from code, such as an advert skip, a web
        // error or a timer end, and shows the loading view first.
        if (mp == null) {
            showLoadingView();
        }
        // The ad-end report is requested only if the advert manager has not already sent it.
        if(getAdvertManager().adEndReported){
            onCompletion(mp, false);
        }else{
            onCompletion(mp, true);
        }
    }
    /**
     * Reset to false by stopPlayback and resetAuthStatus; logged by downloadVideoPlayInfo.
     */
    private boolean hasAuth = false;
    /**
     * Set only by the deprecated getNextPlayUrl and cleared on stop. downloadVideoPlayInfo uses it
     * to recognize a next-video prefetch result.
     */
    @Deprecated
    private String mNextPlayVideoId = "";
    /**
     * Index string of the current episode. Episode and short-video play-info results are matched
     * against it.
     */
    public String mCurrentIndex = "";
    @Deprecated
    private  String mNextIndex = "";
    /**
     * When set, the related list does not auto-advance after a special-list item. Outside the
     * vertical-play page, a short video then ends on the completion screen.
     */
    private  boolean abortAutoPlay = false;
    /**
     * Decides what follows a finished item: the next advert, post-roll, replay of a feed advert,
     * looping, the next episode or related item, or the completion and error screens. Only while a
     * session is open does anything beyond hiding the logo, telling the type-7 listener and hiding
     * the title happen.
     */
    public void onCompletion(IMediaPlayer mp, boolean needReportAdEnd) {
        Log.i("PlayerFrameLayout", "==onCompletion==isPlaying:" + isPlaying + " ,mVideoType:" + mVideoType);
        hidePlayerLogo();
        // Type 7 tells the listener on every completion, even when no session is open.
        if (mVideoType == 7) {
            if(mPlayerStatusListener != null && mPlayerStatusListener.get() != null){
                mPlayerStatusListener.get().playerComplete();
            }else{
                Log.e("PlayerFrameLayout","==播放监听对象被回收==");
            }
        }
        // In full screen for non-episode types the title and immersion hint are hidden.
        if(isFullScreen && !isAdvertise && mVideoType != 0){
            if (mControllerView != null) {
                mControllerView.hideTitleLayout();
            }
            mHandler.removeMessages(1025);
            mHandler.sendEmptyMessage(1025);
        }
        if (isPlaying) {
            // 判断是否可以领取任务
            if(!AdvertOrangePointEventFactory.isIsTodayMax() && !AdvertOrangePointEventFactory.isHasRequestOrangePoint()) {
                // The orange-point reward depends on the advert kind: "ftv_orange_pr" for a
                // preroll, "ftv_orange_epr" for other adverts, and "ftv_orange_feed" or
                // "ftv_orange_f" for types 5 and 6. Main video gets none.
                String type = "";
                if(isAdvertise){
                    if(getAdvertManager().isPrerollAd()){
                        type = "ftv_orange_pr";
                    }else {
                        type = "ftv_orange_epr";
                    }

                }else if(mVideoType == 5){
                    type = "ftv_orange_feed";
                }else if(mVideoType == 6){
                    type = "ftv_orange_f";
                }
                Log.d("PlayerFrameLayout","==广告播放完，查看是否可以请求送橙豆=="+type);
                if(!TextUtils.isEmpty(type)) {
                    GrowthUtils.giveOrangePoint(type, new GrowthUtils.ReqGiveOPointCall() {
                        @Override
                        public void giveOrangePointResult(ResponseSendPointBean dataBean) {
                            if (dataBean != null) {
                                Log.d("PlayerFrameLayout","==广告播放完成请求送橙豆==");
                                EventBusUtils.postEvent(AdvertOrangePointEventFactory.getEvent(dataBean));
                            }
                        }
                    });
                    // With adMode 0 the reward event is reset right after the request.
                    if (getAdvertManager().adMode == 0) {
                        AdvertOrangePointEventFactory.resetEvent();
                    }
                }
            }
            // A finished preroll moves to the next advert or the main video.
            if (isAdvertise && getAdvertManager() != null && getAdvertManager().isPrerollAd()) {
                playNextAdvertise(false,true);
            } else {
                // Status 3 makes saveHistory store the completed form.
                mPlayerStatus = 3;
                // Ep播放完毕
                mProgressBar.setProgress(1000);
                // The web view is cleared for any finished item.
                resetWebView();
                // Main video reports the break reason "0" and the play time. If a post-roll advert
                // takes over, onEprPlayComplete returns true and the rest waits for it.
                if (mVideoType != 5 && mVideoType != 6 && mVideoType != 7) {
                    setPlayBreakReason("0");
                    mReportAssistant.setPlayEndTime(mReportAssistant.getPlayTime());
                    doPlayTimeReport(false);
                    if(getAdvertManager().onEprPlayComplete(needReportAdEnd)){
                        return;
                    }
                }else if(getAdvertManager().adMode > 0){
                    Log.i("PlayerFrameLayout", "onCompletion, USER_PLAY_VIDEO_TYPE_FEEDAD:");
                    // While adMode is above 0, a feed or focus advert replays from its id,
                    // counting down once per completion. For example, adMode 2 gives two replays.
                    getAdvertManager().adMode --;
                    reset(true);
                    // Same id trimming and proxy mapping as playMedia.
                    String playUrl = mMediaId;
                    if(mMediaId.contains("_")){
                        playUrl = mMediaId.split("_")[0];
                    }
                    if(ProxyHost.getProxyEnabled()){
                        playUrl = ProxyHost.getProxyPlayUrl(playUrl);
                    }
                    if (5 == mVideoType) {
                        MediaExtend currentPlayMedia = getCurrentPlayMedia();
                        if (currentPlayMedia != null) {
                            Log.d("PlayerFrameLayout","==播放信息流广告，广告格式："+currentPlayMedia.getFormat());
                            if ((checkCurrentAdIsLanding()) || getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())) {
                                if (!currentPlayMedia.isFeedH5AdMedia())
                                    setFeedAndFocusAdText();
                            }
                            if(AdFormat.isImageFormat(currentPlayMedia.getFormat())){
                                showFeedPicAd(currentPlayMedia);
                                return;
                            }
                            if(currentPlayMedia.isFeedH5AdMedia()){
                                playWebMedia(currentPlayMedia,playUrl);
                                return;
                            }
                            setP2pUrl(playUrl);
                        }
                    } else if (6 == mVideoType) {
                        setP2pUrl(playUrl);
                        setFeedAndFocusAdText();
                    }
                    return;
                }
                // Looping replays the stored fsp url after a reset. An empty url falls through to
                // the normal next-item logic.
                if(isLooping && !TextUtils.isEmpty(mFspUrl)){
                    Log.i("PlayerFrameLayout", "onCompletion, isLooping:" + isLooping);
                    reset(true);
                    setFspUrl(mFspUrl);
                    return;
                }
                // In a special list the episode view goes first, then the related list. When both
                // are exhausted, the listener may take over by returning true, otherwise the
                // completion screen shows.
                if (mSpecialData != null) {
                    saveHistory(2);
                    // playNext(-1) leaves the choice of the next episode to the episode view.
                    if (mVideoType == 0
                            && mControllerView != null && mControllerView.getEpisodeView().canPlayNext()) {
                        mControllerView.getEpisodeView().playNext(-1);
                        return;
                    } else {
                        // abortAutoPlay stops the related list from advancing after the last
                        // episode.
                        if (mPlayerRelativeLayout.hasRelative() && mPlayerRelativeLayout.canPlayNext()&&!abortAutoPlay) {
                            mPlayerRelativeLayout.playNext();
                            return;
                        } else {
                            //所视频都播放完毕，请重新选择视频观看
                            if(mPlayerStatusListener != null && mPlayerStatusListener.get() != null && mPlayerStatusListener.get().playerComplete()){
                                return;
                            }
                            // stopPlayback(true) also returns the player to window mode when
                            // allowed.
                            showStopLayout(StopScene.PLAYER_COMPLTETE);
                            stopPlayback(true);
                        }
                    }
                } else if (mVideoType == 0) {
                    // Episodes: the next episode first, then related items if the title is
                    // playable. Otherwise trailer playback ends on the no-authority screen and
                    // anything else on the completion screen.
                    saveHistory(2);
                    if (mControllerView != null && mControllerView.getEpisodeView().canPlayNext()) {
                        mControllerView.getEpisodeView().playNext(-1);
                    } else {
                        // mEpisodesPageInfo must be loaded here, since the completion of a type-0
                        // play reads it.
                        if (mEpisodesPageInfo.getData().isCanplay()
                                && mPlayerRelativeLayout.hasRelative()
                                && mPlayerRelativeLayout.canPlayNext()) {
                            mPlayerRelativeLayout.playNext();
                            return;
                        } else {
                            // A finished trailer leads to the purchase prompt instead of the
                            // completion screen.
                            if (watchTitbits) {
                                showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
                                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                    mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                                }
                            } else {
                                showStopLayout(StopScene.PLAYER_COMPLTETE);
                                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                    mPlayerStatusListener.get().playerComplete();
                                }
                            }
                            stopPlayback(true);
                        }
                    }
                } else if (mVideoType == 2) {
                    // Short videos move to the next related item when there is one; otherwise the
                    // listener is told and playback stops.
                    saveHistory(2);
                    if (mPlayerRelativeLayout.hasRelative() && mPlayerRelativeLayout.canPlayNext()) {
                        mPlayerRelativeLayout.playNext();
                        return;
                    }
                    // Outside the vertical-play page the completion screen is shown only when
                    // auto-play was aborted.
                    if (!"verticalplay".equals(player_ad_page) && abortAutoPlay) {
                        showStopLayout(StopScene.PLAYER_COMPLTETE);
                    }

                    //所视频都播放完毕，请重新选择视频观看
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerComplete();
                    }
                    stopPlayback(true);
                } else if (mVideoType == 1) {
                    // Live items always end on the completion screen.
                    showStopLayout(StopScene.PLAYER_COMPLTETE);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerComplete();
                    }
                    stopPlayback(true);
                }else if (mVideoType == 6) {
                    // Focus-position adverts tell the listener and stop.
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerComplete();
                    }
                    stopPlayback(true);
                }

                // Drops the pending message 17 that start() queued for episodes.
                if (mPlayerWorkHandler != null) {
                    mPlayerWorkHandler.removeMessages(17);
                }
            }
        }

    }


    /**
     * Returns true, marking every error as handled. Only while a session is open does it advance
     * adverts or enter the error path.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.i("PlayerFrameLayout", "----onError()---what=" + what + " extra=" + extra);
        if (isPlaying) {
            if (isAdvertise) {
                // Long-media adverts report event "32"; a failing preroll moves to the next advert
                // and a failing post-roll completes. Other adverts simply move on.
                if(isCurrentLongMedia()){
                    getAdvertManager().reportAdEvent("32");
                    if(!getAdvertManager().isEprAd()){
                        playNextAdvertise(false,true);
                    }else {
                        onCompletion(null);
                    }
                }else{
                    playNextAdvertise(false,true);
                }
            } else {
                // Main-video errors go through handleBufferError, which may retry once in the
                // other delivery mode.
                handleBufferError("player-onError");
            }
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object extra) {
        Log.i("PlayerFrameLayout", "onInfo, what:" + what);
        // The first rendered frame is forwarded to the listener. Returning false lets the player
        // handle the info as well.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().onFirstFrame();
            }
        }
        return false;
    }
    /**
     * Advert remaining time is not shown through this callback.
     */
    @Override
    public void adRemainTime(int time) {}

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Log.i("PlayerFrameLayout", "onBufferingUpdate, percent:" + percent);
    }

    /**
     * After a seek while the pause panel is up, the video is paused again. The buffering timeout
     * is also cancelled, since the seek has completed.
     */
    @Override
    public void onSeekToComplete(IMediaPlayer mp) {
        Log.i("PlayerFrameLayout", "onSeekToComplete");
        if (isPlaying) {
            // Seeking starts playback again, so the pause is reapplied when the panel says paused.
            if(mControllerView != null && mControllerView.getPlayerControlPanelLayout() != null && mControllerView.getPlayerControlPanelLayout().isPauseShowing()){
                pause();
            }
            if (mPlayerHandler != null) {
                mPlayerHandler.cancelMessages(3);
            }
        }
    }

    /**
     * Surface events are passed to the optional weakly held surface callback.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {
        if(mSurfaceCallback != null && mSurfaceCallback.get() != null){
            mSurfaceCallback.get().surfaceChanged(surfaceHolder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(mSurfaceCallback != null && mSurfaceCallback.get() != null){
            mSurfaceCallback.get().surfaceCreated(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("PlayerFrameLayout", "surfaceDestroyed");
        // The surface is gone, so the session stops without forcing window mode, and the time-lock
        // service is unbound if bound.
        stopPlayback(false);
        if(mSurfaceCallback != null && mSurfaceCallback.get() != null){
            mSurfaceCallback.get().surfaceDestroyed(surfaceHolder);
        }
        // Unbinding only when the flag is set keeps a second destroy from unbinding twice.
        if (null != timeOutServiceConnect && mIsBindTimeLockService){
            Log.i("TimeLockService", "surfaceDestroyed ");
            getContext().unbindService(timeOutServiceConnect);
            mIsBindTimeLockService = false;
        }
    }

    /**
     * The texture player needs no action when a surface becomes available.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {}

    /**
     * Same handling as surfaceDestroyed for the texture player, minus the surface callback.
     */
    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("PlayerFrameLayout", "onSurfaceTextureDestroyed");
        stopPlayback(false);
        if (null != timeOutServiceConnect && mIsBindTimeLockService){
            Log.i("TimeLockService", "surfaceTextureDestroyed ");
            getContext().unbindService(timeOutServiceConnect);
            mIsBindTimeLockService = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {}

    /**
     * Releases the wake lock, cancels the HBYD timeout and resets the auth flag even when no
     * session is open, then returns. Otherwise it resets the UI on the main thread, cancels
     * loaders, saves history before releasing the player, and clears per-session state, receivers,
     * queues and listeners.
     */
    @Override
    public void stopPlayback(final boolean forceToWindow) {
        Log.i("PlayerFrameLayout", "stopPlayback==");
        mPendingPlayData = null;
        mPendingPlayPollCount = 0;
        releaseWakeLock();
        if(mHandler != null)
            mHandler.removeCallbacks(hbydAuthTimeout);
        if("fjyd_orange".equals("dangbei")){
            try {
                Log.d("PlayerFrameLayout","ky_playEnd");
                HashMap<String, String> playStartHashMap = new HashMap<>();
                playStartHashMap.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                playStartHashMap.put("SONG_ID", TextUtils.isEmpty(mMediaId)?" ":mMediaId);
                playStartHashMap.put("SONG_NAME", TextUtils.isEmpty(mMediaName)?" ":mMediaName);
                playStartHashMap.put("SONG_PROGRESS", "1.00");
                PlaybackManager.getInstance().playEnd(playStartHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hasAuth = false;
        if (!isPlaying) {
            Log.i("PlayerFrameLayout", "stopPlayback, isPlaying == false");
            return;
        } else {
            // UI reset and the optional return to window mode run on the main thread, posted there
            // when called from elsewhere.
            if(Looper.getMainLooper() == Looper.myLooper()){
                resetControllerViewStatus();
                if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                    setWindowScreen();
                }
            }else {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        resetControllerViewStatus();
                        if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                            setWindowScreen();
                        }
                    }
                });
            }
            // Running loaders are cancelled so their results no longer arrive; downloads that do
            // arrive are dropped anyway once isPlaying is false.
            if (mEpisodeJsonLoader != null && mEpisodeJsonLoader.isRunning()) {
                mEpisodeJsonLoader.cancel();
            }
            if (mFspJsonLoader != null && mFspJsonLoader.isRunning()) {
                mFspJsonLoader.cancel();
            }
            // History must be saved before releasePlayer and before isPlaying turns false, since
            // saveHistory reads the position from the player and returns when the session is
            // closed.
            saveHistory(2);
            releasePlayer();

            hidePlayerLogo();
            // Status 0 and a closed session; every id, flag and counter tied to the finished item
            // is reset below.
            mPlayerStatus = 0;
            isPlaying = false;
            mToPlayingHash = null;
            mNextPlayVideoId = "";
            mEpisodeId = "";
            mContinuePlay = false;
            mCurrentIndex="";
            mNextIndex="";
            episodesPayMode=null;
            episodesPayNums=0;
            mIsBestvVideo = false;
            mReverse = false;
            singleAdMedia = null;
            // resetAll clears advert state, and the HBYD fields follow so a late auth result is
            // dropped.
            getAdvertManager().resetAll();
            isHbMediaEnable = false;
            mHBYDMediaId="";
            // Deleting the P2P task here also resets the P2P preload state.
            deleteP2PTask(true);
            // Unregistering can throw if the receiver was never registered, so errors are only
            // printed.
            if (mVoiceControlReceiver != null) {
                try {
                    GlobalApplication.getApplication().unregisterReceiver(
                            mVoiceControlReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mVoiceControlReceiver = null;
            // Clears every queued worker and player-handler message, including timeouts and stall
            // checks.
            if (mPlayerWorkHandler != null) {
                mPlayerWorkHandler.removeCallbacksAndMessages(null);
            }
            if (mPlayerHandler != null) {
                mPlayerHandler.removeCallbacksAndMessages(null);
            }
            // Clock updates and EventBus events stop reaching this view.
            removeTimeListener();
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
            // Favourite callbacks are removed only for long media, matching where playMedia adds
            // them.
            if (isCurrentLongMedia()) {
                PlayFavoriteDao.getInstance().removeCallback(this);
                LongFavoriteDao.getInstance().removeCallback(this);
            }
        }
    }

    /**
     * Reports first, while the player still knows its position, then stops it and clears its
     * media. Growth tasks and the time-lock timer stop too. Does nothing without a player.
     */
    @Override
    public void releasePlayer() {
        if (mVideoViewPlayer != null) {
            onBackDoReport();
            try {
                mVideoViewPlayer.stopPlayback();
                mVideoViewPlayer.setMediaData(null);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            // Growth tasks stop only if the growth manager was initialized.
            GrowthManager growthManager = GrowthManager.getInstance();
            if (growthManager.isInit()) {
                growthManager.stopTasks();
            }else if("jsyd_orange".equals(
                    "dangbei") ) {
                GrowthManager.getInstance().getMissionManager().stopPlay();
            }
            // The time-lock timer stops whenever a binder exists.
            if(null != myTimeLockBinder) {
                Log.i("TimeLockService", "releasePlayer");
                myTimeLockBinder.stopTimer();
            }
        }
    }
    /**
     * Both buffer helpers do nothing in window-only mode, where there is no controller.
     */
    public void hideBuffer(){
        if(mControllerView != null){
            mControllerView.hideBufferView();
        }
    }
    public void showBuffer(){
        if(mControllerView != null){
            mControllerView.showBufferView();
        }
    }

    /**
     * Speed is in bytes per second and shown in KB/S after dividing by 1024. A player rate above
     * 1024 overrides the P2P speed; e.g. live_speed 204800 shows "200KB/S". Without a network the
     * speed reads 0.
     */
    private void onProgressChange(long per_duration, long speed, long percent, long live_speed) {
        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.i(TAG, "onChange, NetWork is invalid, set downloadSpeed = 0");
            speed = 0;
        }

        Log.i(TAG, "onProgressChange, downloadSpeed:" + speed + ",cacheProgress:" + percent + ", playerspeed:" + live_speed);

        // For short videos waiting to switch, full cache progress (1000 or more) marks the shared
        // playback state as playing.
        if (!isCurrentLongMedia() && PlaybackState.isPendingSwitch() && percent >= 1000) {
            PlaybackState.setPlaying(true);
        }

        speed = live_speed > 1024 ? live_speed : speed;

        if (mControllerView != null && mControllerView.getBufferView() != null)
            mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.player_buffer_speed_tip) + (speed / 1024) + "KB/S");

        // The loading view gets the speed only while visible.
        if (mPlayerLoadingLayout != null && mPlayerLoadingLayout.getVisibility() == View.VISIBLE) {
            mPlayerLoadingLayout.onChange(per_duration, speed);
        }
    }


    /**
     * Ignored unless the session is still open for this same media id. A failure shows the error
     * screen; success hands over to authEpisode.
     */
    private void downloadEpisode(String media_id, boolean isSuc, EpisodesPageInfo episodesPageInfo, boolean canWatch) {
        Log.i(TAG, "==downloadEpisode, mMediaId:" + mMediaId + ", mediaId:" + media_id + ", isSuc:" + isSuc + ", needAuth:" + canWatch);
        if (isPlaying && !TextUtils.isEmpty(mMediaId) && mMediaId.equals(media_id)) {
            if (isSuc) {
                mEpisodesPageInfo = episodesPageInfo;

                // When needAuth is set, rights and pay fields come from the page info and replace
                // the builder's values.
                if (canWatch) {
                    this.canWatch = episodesPageInfo.getData().isCanplay();
                    episodesPayMode = episodesPageInfo.getData().getEpisodes_pay_mode();
                    episodesPayNums = episodesPageInfo.getData().getEpisodes_pay_nums();
                }

                authEpisode();
            } else {
                showStopLayout(StopScene.PLAYER_ERROR);

                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
            }
        }
    }

    public int mAccountCanPlayClarityIndex;
    public String mAccountCanPlayClarity;


    /**
     * Picks the episode to play and its start position, then either plays a trailer or loads the
     * episode's play info. It runs only when the page info belongs to the current media, and
     * whatever thread it runs on, UI updates go to the main thread.
     */
    private void authEpisode() {
        if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData().getMedia_id().equals(mMediaId)) {
            mEpisodesPageInfo.getData().setCanplay(canWatch);
            mEpisodesPageInfo.getData().setEpisodes_pay_nums(episodesPayNums);
            mEpisodesPageInfo.getData().setEpisodes_pay_mode(episodesPayMode);

            // Episode lists are rebuilt after the rights and pay fields are written back into the
            // page info.
            mEpisodesPageInfo.getData().initEpisodes();

            // The media type, single-title flag and order come from the page info and drive menus,
            // guide tips and history.
            Mtype = mEpisodesPageInfo.getData().getMtype();
            mIsSingle = mEpisodesPageInfo.getData().getIs_singleset();
            mOrder = mEpisodesPageInfo.getData().getOrder();

            if (mControllerView != null) mControllerView.getMoreMenuView().refreshVideoType();
            mPlayerLoadingLayout.setGuideTips(mVideoType, Mtype, mIsSingle);
            playNext = false;

            // Without rights, the cached episode JSON is removed so the next play fetches fresh
            // rights.
            boolean NoAuth = !mEpisodesPageInfo.getData().isCanplay();
            if (NoAuth) {
                Log.e(TAG, "==无观看权限==");
                String url = ApiUrls.mediaEpisodeV2Url(mMediaId);
                EpisodeJsonCache.getInstance().remove(url);
            }

            // A short title inside a special list starts at episode 0 and ignores its own history.
            if (mSpecialData != null && !isCurrentLongMedia()) {
                Log.e(TAG, "==专题播放，不取单个影片的播放历史==");
                mCurrentPos = 0;
            } else {
                mLastPlayPosition = 0;
                mCurrentPos = 0;
                // Short titles read history under "mplay", or "mplay_bestv" for single videos;
                // long media reads long-video history by source.
                String tplNode = mIsBestvVideo ? "mplay_bestv" : "mplay";
                String info = isCurrentLongMedia() ?
                        HandleDbManager.getInstance().getLongVideoHistory(mEpisodesPageInfo.getData().getMedia_id(), mEpisodesPageInfo.getData().getLongVideoSource())
                        : HandleDbManager.getInstance().getPlayHistory(mEpisodesPageInfo.getData().getMedia_id(), tplNode);

                // A 1-based episode number maps to an id. With 20 episodes and position 3,
                // descending order picks index 17 and ascending picks index 2. Out-of-range
                // numbers are ignored.
                if (isCurrentLongMedia() && mPosition != -1/*根据序号进行播放*/) {
                    Log.d(TAG, "==搜索播放,将搜索传递的position改为剧集ID==");
                    List<EpisodesPageInfo.EpisodeData.Episode> episodeList = mEpisodesPageInfo.getData().getEpisodes();
                    if (mPosition <= episodeList.size() && mPosition >= 1) {
                        if ("desc".equals(mEpisodesPageInfo.getData().getOrder())) {
                            mEpisodeId = mEpisodesPageInfo.getData().getEpisodes().get(episodeList.size() - mPosition).getEpisode_id();
                        } else if ("asc".equals(mEpisodesPageInfo.getData().getOrder())) {
                            mEpisodeId = mEpisodesPageInfo.getData().getEpisodes().get(mPosition - 1).getEpisode_id();
                        }
                        Log.d(TAG, "==authEpisode==mPosition:" + mPosition + ",mEpisodeId:" + mEpisodeId);
                    }
                }

                // Without history, a requested episode id is looked up; with none requested,
                // descending order starts at getPreLength() and ascending at 0.
                if (info == null) {
                    Log.d(TAG, "==无播放历史==");
                    if (!TextUtils.isEmpty(mEpisodeId)) {
                        mCurrentPos = PlayUtil.indexOfEpisode(mEpisodeId, mEpisodesPageInfo);
                    } else {
                        if (mEpisodesPageInfo.getData().getOrder().equalsIgnoreCase("desc")) {
                            mCurrentPos = mEpisodesPageInfo.getData().getPreLength();
                        }
                    }
                } else {
                    // With history, the stored clarity is used only when none is set yet, and long
                    // media store seconds under play_time_in_seconds.
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        String episode_id = jsonObject.getString("episode_id");
                        if (TextUtils.isEmpty(mCurrentClarity)) {
                            mCurrentClarity = isCurrentLongMedia() ? jsonObject.getString("episode_clarity")
                                    : jsonObject.getString("clarity");
                        }
                        int time;
                        if (isCurrentLongMedia()) {
                            time = jsonObject.getInt("play_time_in_seconds");
                        } else {
                            time = jsonObject.getInt("watch_time");
                        }

                        Log.i(TAG, "serialIndex:" + episode_id + ",serialClarity:" + mCurrentClarity);
                        int pos = PlayUtil.indexOfEpisode(episode_id, mEpisodesPageInfo);

                        // A requested episode id overrides the history's episode.
                        if (TextUtils.isEmpty(mEpisodeId)) {
                            mCurrentPos = pos;
                        } else {
                            mCurrentPos = PlayUtil.indexOfEpisode(mEpisodeId, mEpisodesPageInfo);
                        }

                        // Continuing a finished episode (time -1) steps to the next one in the
                        // list's order, so the saved time no longer applies.
                        if (mContinuePlay && time == -1) {
                            playNext = true;
                            mCurrentPos = PlayUtil.stepIndex(getOrder(), mEpisodesPageInfo.getData().isIs_end(), mCurrentPos, mEpisodesPageInfo.getData().getItem().size());
                        }
                        // The saved position is used only when the chosen episode is the one the
                        // history recorded.
                        if (pos == mCurrentPos) {
                            mLastPlayPosition = time;
                        }

                        Log.d(TAG, "history position:" + mLastPlayPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Disabled episodes are skipped forward. Running off the end keeps the last item with
            // position 0: with 5 items and items 3 and 4 disabled, a start at 3 ends at 4.
            while (mCurrentPos < mEpisodesPageInfo.getData().getItem().size() && mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getDisable() == 1) {
                mCurrentPos += 1;
            }
            if (mCurrentPos >= mEpisodesPageInfo.getData().getItem().size()) {
                mCurrentPos = mEpisodesPageInfo.getData().getItem().size() - 1;
                mLastPlayPosition = 0;
                Log.d(TAG, "==当前播放位置是最后一个==");
            }

            // The chosen episode's id, index and template become the current ones used to match
            // play-info results.
            mEpisodeId = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getEpisode_id();
            mCurrentIndex = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getIndex();
            final String action_template = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getAction_template();

            Log.d(TAG, "clarity:" + mCurrentClarity + ", mCurrentPos:" + mCurrentPos + ", position:" + mLastPlayPosition);
            // Long media without rights, as a single title with a trailer, play the trailer from 0
            // instead. The trailer's id becomes mCurrentIndex, so downloadVideoPlayInfo accepts
            // its result.
            if(isCurrentLongMedia()) {
                if (NoAuth
                        && mEpisodesPageInfo.getData().getIs_singleset()
                        && !TextUtils.isEmpty(mEpisodesPageInfo.getData().getTitbit_video_id())) {
                    Log.d(TAG, "==付费电影，无权限观看，且有预告片，播放预告片==");
                    watchTitbits = true;
                    setSwitchText(1);
                    mLastPlayPosition = 0;
                    String url = ApiUrls.playUrl(mEpisodesPageInfo.getData().getTitbit_video_id());
                    Log.d(TAG, "==authEpisode==getEpisodePlayInfo, video url:" + url);

                    // A cached trailer plays at once. Its info is still reloaded when it has no
                    // related main feature, so getFspFromSvideoInfo can offer one.
                    SvideoInfo cache = SVideoInfoCache.getInstance().getData(mEpisodesPageInfo.getData().getTitbit_video_id());
                    mCurrentIndex = mEpisodesPageInfo.getData().getTitbit_video_id();
                    if (cache != null) {
                        final SvideoInfo finalCache = cache;
                        OrangeApplication.instance().getOnlineDataManager().execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadVideoPlayInfo(mEpisodesPageInfo.getData().getTitbit_video_id(), true, finalCache);
                            }
                        });

                        if (cache.getData() == null
                                || cache.getData().getPositive_info() == null
                                || TextUtils.isEmpty(cache.getData().getPositive_info().getMedia_id())
                                ) {
                            SVideoInfoCallBack callback = new SVideoInfoCallBack(mEpisodesPageInfo.getData().getTitbit_video_id(), mPlayerSVideoInfoHandle);
                            OrangeApplication.instance().getOnlineDataManager().loadJson(callback, url);
                        }
                    } else {
                        SVideoInfoCallBack callback = new SVideoInfoCallBack(mEpisodesPageInfo.getData().getTitbit_video_id(), mPlayerSVideoInfoHandle);
                        OrangeApplication.instance().getOnlineDataManager().loadJson(callback, url);
                    }

                    // Episode view and title go to the main thread directly or through
                    // postMainTask, and the method then returns without loading episode play info.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        if (mControllerView != null) {
                            mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                        }
                        setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                    } else {
                        GlobalApplication.getInstance().postMainTask(new Runnable() {
                            @Override
                            public void run() {
                                if (mControllerView != null) {
                                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                                }
                                setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                            }
                        });
                    }
                    return;
                } else {
                    Log.d(TAG, "==非付费媒体==");
                    watchTitbits = false;
                }
            }

            EpisodesPageInfo.EpisodeData.Episode currEpisode = mEpisodesPageInfo.getData().getItem().get(mCurrentPos);
            // A paid or VIP episode in a multi-episode title without rights is skipped to the next
            // item in a special list. Otherwise the pay screen shows. vplay items are exempt here.
            if (!(mEpisodesPageInfo.getData().isCanplay() || mEpisodesPageInfo.getData().getIs_singleset())) {
                if (!"vplay".equals(currEpisode.getAction_template()) &&
                        (currEpisode.isShowVip() || currEpisode.isShowPay())) {
                    if (mSpecialData != null && mPlayerRelativeLayout != null) {
                        Log.e(TAG, "==专题播放,需要付费,无权限直接播放下一个媒体==");
                        mPlayerRelativeLayout.playNext();
                    } else {
                        Log.e(TAG, "==显示付费提示==");
                        showStopLayout(StopScene.PLAYER_NO_AUTHORITY);

                        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                            mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                        }
                    }
                    return;
                }
            }

            // Clarity limits: VIP titles cap clarity only when the user has no rights; other
            // titles cap it when the user's pay level does not cover their media type. The cap is
            // applied in downloadMediaPlayInfo.
            mAccountCanPlayClarity = "";
            mAccountCanPlayClarityIndex = 0;
            PayLevelBean bean = AccountManager.getInstance().getPayLevel();
            if (MediaConstant.isVipType(mVipType)) {//vpalyer节点只按会员过滤清晰度
                if (!canWatch && bean != null) {//没有权限的清晰度
                    mAccountCanPlayClarity = bean.getData().getClarity();
                    mAccountCanPlayClarityIndex = ClarityUtil.getClarityIndex(mAccountCanPlayClarity);
                }
            } else {
                if (mEpisodesPageInfo != null && bean != null && !bean.containsType(mEpisodesPageInfo.getData().getMtype())) {//按用户的清晰度权限过滤
                    mAccountCanPlayClarity = bean.getData().getClarity();
                    mAccountCanPlayClarityIndex = ClarityUtil.getClarityIndex(mAccountCanPlayClarity);
                }
            }
            //下载媒体播放信息数据(播放地址)
            getEpisodePlayInfo(mEpisodeId, mCurrentIndex, action_template);

            // Episode view and title update on the main thread, posted when this runs elsewhere.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (mControllerView != null) {
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                }
                setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getItem().get(mCurrentPos)), false);
            } else {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (mControllerView != null) {
                            mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                        }
                        setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getItem().get(mCurrentPos)), false);
                    }
                });
            }
        }
    }

    public LiveMediaInfo.LiveMediaData mLiveMediaData = null;
    private String mWahuPlayAnchorId;
    private boolean isPreview;

    /**
     * vplay templates fetch short-video info, all others episode fsp info. Both use the cache when
     * possible and tag results with index so the handlers can match them. Nothing is loaded once
     * the session has closed.
     */
    public void getEpisodePlayInfo(String mediaId, final String index, String templateActivity) {
        String url;
        if ("vplay".equals(templateActivity)) {
            url = ApiUrls.playUrl(mediaId);
            Log.d("PlayerFrameLayout", "==长媒体 getEpisodePlayInfo, video url:" + url);
            final SvideoInfo svideoInfo = SVideoInfoCache.getInstance().getData(mediaId);
            if (isPlaying) {
                if (svideoInfo != null) {
                    OrangeApplication.instance().getOnlineDataManager().execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadVideoPlayInfo(index, true, svideoInfo);
                        }
                    });
                } else {
                    SVideoInfoCallBack callback = new SVideoInfoCallBack(index, mPlayerSVideoInfoHandle);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(callback, url);
                }
            }
        } else {
            // Episode fsp loads share mFspJsonLoader, so a load already running on it is cancelled
            // and replaced.
            url = ApiUrls.mediaPlayV2Url(mediaId);
            Log.d("PlayerFrameLayout", "getEpisodePlayInfo, media url:" + url);
            final EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(url);
            if (isPlaying) {
                if (episodeFsp != null) {
                    GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                        @Override
                        public void run() {
                            downloadMediaPlayInfo(index, true, episodeFsp);
                        }
                    });
                } else {
                    EpisodeFspCallBack callback = new EpisodeFspCallBack(index, mPlayerEpisodeFspHandle);
                    if (mFspJsonLoader == null) {
                        mFspJsonLoader = new JsonLoader(callback);
                    } else {
                        if (mFspJsonLoader.isRunning()) {
                            mFspJsonLoader.cancel();
                        }
                        mFspJsonLoader.setObserver(callback);
                    }
                    mFspJsonLoader.load(url);
                }
            }
        }
    }

    /**
     * For episodes only a result for mCurrentIndex counts. For short videos a result for mMediaId
     * plays, while one for mNextPlayVideoId only preloads. Results after stopPlayback or without
     * an index are dropped.
     */
    private void downloadVideoPlayInfo(String index, boolean isSuc, SvideoInfo videoFsp) {
        Log.i("PlayerFrameLayout", "==downloadVideoPlayInfo, index:" + index + ", isSuc:" + isSuc + ", hasAuth:"+ hasAuth);
        if (!isPlaying || TextUtils.isEmpty(index)) {
            return;
        }
        if (mVideoType == 0) {
            // A trailer or vplay episode sets mSvideoData and plays. A trailer shows its own name
            // as the title, while a vplay episode is flagged as preview and reported by its media
            // id.
            if (index.equals(mCurrentIndex)) {
                if (isSuc) {
                    mSvideoData = videoFsp.getData();
                    playVideo();

                    if (watchTitbits) {
                        isPreview = false;
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            if (mControllerView != null) {
                                mControllerView.setVideoTitle(videoFsp.getData().getName());
                            }
                        } else {
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (mControllerView != null) {
                                        mControllerView.setVideoTitle(videoFsp.getData().getName());
                                    }
                                }
                            });

                        }
                    } else {
                        isPreview = true;
                        setReportSerialId(videoFsp.getData().getMedia_id());
                    }

                } else {
                    // A failed load stops playback, shows the error screen and tells the listener.
                    stopPlayback(true);
                    showStopLayout(StopScene.PLAYER_ERROR);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerError();
                    }
                }
            }
        } else if (mVideoType == 2) {
            // 开放模式 单点-模式下 要判断此时是否为鉴权接口
            if ("beshubei_orange".equals("dangbei")
                    && videoFsp!= null && videoFsp.getData() != null
                    && !TextUtils.isEmpty(videoFsp.getData().getMedia_id())) {
                checkHBYDMediaEnable(videoFsp.getData().getMedia_id());
            }

            // 开启协议鉴权的话，正在播放的视频取鉴权的地址 否则取svideoinfo里的
            if (index.equals(mMediaId)) {
                // The current short video takes its data here. On the HBYD path the external auth
                // decides the url; otherwise QR settings go to the advert manager before
                // playVideo.
                if (isSuc) {
                    isPreview = false;
                    mSvideoData = videoFsp.getData();
                    if ("beshubei_orange".equals("dangbei") && isHbMediaEnable && !TextUtils.isEmpty(mHBYDMediaId)) {
                        try {
                            // The 2-second timeout is posted before authItem, so a callback
                            // arriving without delay still finds and removes it.
                            mHandler.postDelayed(hbydAuthTimeout, 2000);
                            OrangeApplication.instance().getMultiCPSdk().authItem(mHBYDMediaId
                                    , "", 0, authResultCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //加载广告
                        if(mSvideoData.getQrcode() != null) {
                            // QR settings turn on post-roll mode with the mcid as monitor id. The
                            // channel, source, show type and duration are set only when the video
                            // is flagged as having a QR code and has an mcid.
                            String channelId = mSvideoData.getQrcode().getMcid();
                            getAdvertManager().setEprMode(true);
                            getAdvertManager().setMonitorId(channelId);
                            String bestv_report = mSvideoData.getQrcode().getUrl();
                            String adChannelId;
                            if(mSvideoData.getQrcode().isVideo_has_qrcode() && !TextUtils.isEmpty(channelId)) {
                                adChannelId = ApiUrls.statsUrl(bestv_report, channelId, mSvideoData.getMedia_id());
                                getAdvertManager().setAdChannelId(adChannelId);
                                getAdvertManager().setAdSourceId(mSvideoData.getQrcode().getBg_url());
                                getAdvertManager().setAdShowType(mSvideoData.getQrcode().getDisp_pos());
                                getAdvertManager().setEprVideoType(mSvideoData.getQrcode().getEpr_ad_duration());
                            }
                        }

                        playVideo();
                    }
                } else {
                    stopPlayback(true);
                    showStopLayout(StopScene.PLAYER_ERROR);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerError();
                    }
                }
            } else if (index.equals(mNextPlayVideoId)) {
                // A prefetch result only starts P2P preloading, using the lookup-only form of the
                // fsp picker.
                Log.d("PlayerFrameLayout", "downloadVideoPlayInfo: preload next json");
                if (isSuc) {
                    String fspUrl = getFspFromSvideoInfo(videoFsp.getData(), true);
                    PlayModeHelper.getInstance().startPreload(fspUrl);
                }
            }
        }
    }

    /**
     * Plays mSvideoData. A short video without rights goes to the next special item or the pay
     * screen. Otherwise the preroll is requested, clarity and resume point chosen, and the fsp url
     * played after the advert step.
     */
    private void playVideo() {
        mPlayTimePrinter.markPlayAuthEnd();

        // 当前影片不可播放
        if (mVideoType == 2 && !mSvideoData.isCanWatch()) {
            // 首先判断是否是单点播放模式的横屏片单
            if (isCurrentLongMedia() && mSpecialData != null && mPlayerRelativeLayout != null) {
                // In a long-media special list an unplayable item is simply skipped.
                mPlayerRelativeLayout.playNext();
            } else {
                showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    // "MediaPayActivity" templates get the anchor id for the purchase page; others
                    // get a toast that free play time is over.
                    if ("MediaPayActivity".equals(mSvideoData.getTemplate_activity())) {
                        mPlayerStatusListener.get().playerNoAuthority(mSvideoData.getAnchor_id(), mMediaId);
                    } else {
                        mPlayerStatusListener.get().playerNoAuthority(0, null);

                        //设置无权限时，弹出的吐司title资源
                        GlobalApplication.getInstance().showToast(GlobalApplication.getApplication().getResources()
                                .getString(R.string.free_play_time_over));
                    }
                }
            }

        } else {
            String template_activity = null;
            // 片花逻辑
            if (watchTitbits) {
                // For a trailer, the episode id is sent as the advert template.
                template_activity = mEpisodeId;
            }

            // Nothing is played when the worker handler is missing; playMedia creates it before
            // any load starts.
            if (mPlayerWorkHandler != null) {
                // Shopping-mall items only set their title, with no preroll and no post-roll.
                if ("shoppingmall".equals(mSvideoData.getMtype())) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        setVideoTitle(mSvideoData.getName(), false);
                    } else {
                        // 更新控制器UI
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                setVideoTitle(mSvideoData.getName(), false);
                            }
                        });
                    }
                }
                if (mSvideoData != null && !"shoppingmall".equals(mSvideoData.getMtype())) {
                    getAdvertManager().loadPrerollAdvertAt(mSvideoData.getChannel_id(), null,
                            template_activity, 0);
                    mNeedDownloadEpr = true;
                }

                // Without a chosen clarity, the item's default clarity is used.
                if (TextUtils.isEmpty(mCurrentClarity)) {
                    if ("ffalcon_orange".equals("dangbei")) {
                        mCurrentClarity = PreferenceStore.getInstance().getString("clarity",
                                PlaybackState.getDefinition());
                    } else {
                        mCurrentClarity = ClarityUtil.toClarity(mSvideoData.getDefault_clarity());
                    }
                }

                mAccountCanPlayClarityIndex = 0; // 鉴权清晰度
                // Short videos resume from their own saved watch time; -1 means no saved time and
                // starts at 0.
                int watchTime = HistoryDao.getInstance().getWatchTime(mSvideoData.getMedia_id());
                mLastPlayPosition = watchTime == -1 ? 0 : watchTime;
                Log.d("PlayerFrameLayout", "==playVideo==mLastPlayPosition:" + mLastPlayPosition);

                mWahuPlayAnchorId = mSvideoData.getAnchor_id() + "";
                ReportData.getInstance().setExtraParam("");
                String fspUrl;
                // On the HBYD path the external auth url wins, falling back to the torrent address
                // when it is empty.
                if ("beshubei_orange".equals("dangbei") && isHbMediaEnable && !TextUtils.isEmpty(mHBYDMediaId)) {
                    fspUrl = mSvideoData.getHbyd_fsp_url();
                    Log.d("PlayerFrameLayout", "==从示例运营商拿到鉴权播放地址==" + fspUrl);
                    if (TextUtils.isEmpty(fspUrl)) {
                        fspUrl = getFspFromSvideoInfo(mSvideoData, false);
                    }
                } else {
                    fspUrl = getFspFromSvideoInfo(mSvideoData, false);
                }
                // playNextAdvertise(true, ...) starts the preroll before setFspUrl. setP2pUrl then
                // drops the stream while the advert plays, and the advert's end replays mPlayUrl.
                if (!TextUtils.isEmpty(fspUrl)) {
                    if (!"shoppingmall".equals(mSvideoData.getMtype())) {
                        playNextAdvertise(true, true);
                    }
                    mPlayTimePrinter.markPreAdEnd();
                    setFspUrl(fspUrl);

                    if (mControllerView != null) {
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                // 更新控制器UI
                                mControllerView.getMoreMenuView().initOrangeClarityUI(mSvideoData);
                            }
                        });
                    }
                } else {
                    handleBufferError("fspUrl-empty");
                }
            }
        }
    }

    /**
     * Ignored unless the session is open for this media id. A failure stops playback only for long
     * media; otherwise the data is taken as it is and played.
     */
    public void downloadLivePlayInfo(String mediaId, boolean isSuc, LiveMediaInfo.LiveMediaData liveMediaInfo) {
        Log.i("PlayerFrameLayout", "downloadLivePlayInfo, mediaId:" + mediaId + ", isSuc:" + isSuc + ", mMediaId:" + mMediaId);

        if (!isPlaying || TextUtils.isEmpty(mediaId)) {
            return;
        }

        if (mediaId.equals(mMediaId))
        {
            if (isCurrentLongMedia() && !isSuc) {
                stopPlayback(true);
                showStopLayout(StopScene.PLAYER_ERROR);
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
            } else {
                // The title is set on the main thread, posted when needed, before playLive.
                mLiveMediaData = liveMediaInfo;

                // 更新视频标题
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    setVideoTitle(mLiveMediaData.getName(), false);
                } else {
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            setVideoTitle(mLiveMediaData.getName(), false);
                        }
                    });
                }

                playLive();
            }
        }
    }

    /**
     * A live item without rights shows the pay screen. Otherwise the preroll is requested, clarity
     * is defaulted, and the fsp url is played after the advert step.
     */
    public void playLive() {
        Log.i("PlayerFrameLayout", "playLive");
        if (!mLiveMediaData.getCanplay()) {
            showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
            }
        } else {
            // 广告加载
            getAdvertManager().loadPrerollAdvert(mLiveMediaData.getChannel_id(),
                    mLiveMediaData.getLive_id(), null);

            // Live media report category "2", set before the url is chosen.
            ReportData.getInstance().setMediaCategory("2");
            if (TextUtils.isEmpty(mCurrentClarity)) {
                mCurrentClarity = ClarityUtil.toClarity(mLiveMediaData.getDefault_clarity());
            }
            String fspUrl = getFspFromLiveInfo();
            if (!TextUtils.isEmpty(fspUrl)) {
                playNextAdvertise(true, true);
                setFspUrl(fspUrl);

                if (mControllerView != null) {
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            mControllerView.getMoreMenuView().initOrangeClarityUI(mLiveMediaData.getTorrents());
                        }
                    });
                }
            } else {
                handleBufferError("fspUrl-empty");
            }
        }
    }

    /**
     * A result for mCurrentIndex plays the episode; one for mNextIndex only preloads. Failures
     * show the error screen and tell the listener.
     */
    private void downloadMediaPlayInfo(String index, boolean isSuc, EpisodeFsp episodeFsp) {
        Log.i("PlayerFrameLayout", "downloadMediaPlayInfo, index:" + index + ", isSuc:" + isSuc
                + ", mCurrentIndex:" + mCurrentIndex + ", mNextIndex:" + mNextIndex);

        if (!isPlaying || TextUtils.isEmpty(index)) {
            return;
        }

        if (index.equals(mCurrentIndex)) {
            if (isSuc) {
                // 在播原片的地址
                if (mPlayerWorkHandler != null) {
                    // The preroll is requested with the episode's channel and id, and the
                    // post-roll config is marked for loading after prepare.
                    isPreview = false;
                    if (isPlaying) {
                        getAdvertManager().loadPrerollAdvert(episodeFsp.getData().getChannel_id(), null, episodeFsp.getData().getEpisode_id());
                        mNeedDownloadEpr = true;
                    }
                    // Kept for post-roll loading, the skip-title command and the clarity menu.
                    mEpisodeFsp = episodeFsp.getData();

                    // 判断是否显示台标
                    isShowBestvLogo = episodeFsp.getData().getShow_logo();

                    // Without a chosen clarity, the episode's default clarity is used.
                    if (TextUtils.isEmpty(mCurrentClarity)) {
                        mCurrentClarity = ClarityUtil.toClarity(episodeFsp.getData().getDefault_clarity());
                    }
                    int clarityIndex = ClarityUtil.getClarityIndex(mCurrentClarity);
                    // VIP branding is recomputed from the account on each episode.
                    isVipTypeBrand = true;
                    getAdvertManager().setVipTypeBrand(true);

                    UserVipData userVipData = AccountManager.getInstance().getUserVipData();
                    if (userVipData == null || userVipData.isNoVip()) {
                        isVipTypeBrand = false;
                        getAdvertManager().setVipTypeBrand(false);
                    }

                    // For VIP users watching a non-VIP title or one without rights, a wanted
                    // clarity below the allowed index is replaced by the account clarity. Example:
                    // wanted index 1 and allowed index 3 switch to the account clarity.
                    if (isVipTypeBrand && (!MediaConstant.isVipType(mVipType) || !canWatch)) {
                        if (clarityIndex < mAccountCanPlayClarityIndex) {
                            mCurrentClarity = mAccountCanPlayClarity;
                        }
                    }
                    // Rights are reported as "1" when watchable and "2" when not.
                    String shiFou = canWatch ? "1" : "2";
                    ReportData.getInstance().setCanWatchFlag(shiFou);
                    ReportData.getInstance().setMediaCategory("1");
                    // The picker also sets the licence and menu clarities, since the flag is
                    // false.
                    String fspUrl = getFspFromEpisode(episodeFsp, false);
                    if (!TextUtils.isEmpty(fspUrl)) {
                        playNextAdvertise(true, true);
                        setFspUrl(fspUrl);
                        setReportSerialId(episodeFsp.getData().getEpisode_id());
                        // A long single title under trial shows the trial switch text.
                        if (isCurrentLongMedia() && isWatchTry()) {
                            setSwitchText(1);
                        }

                        if (mControllerView != null) {
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    // 更新控制器UI
                                    mControllerView.getMoreMenuView().initOrangeClarityUI(mEpisodeFsp);
                                }
                            });
                        }
                    } else {
                        handleBufferError("fspUrl-empty");
                    }
                }
            } else {
                showStopLayout(StopScene.PLAYER_ERROR);
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
            }
        } else if (index.equals(mNextIndex)) {
            // A next-episode prefetch only hands the address to the preloader.
            if (isSuc) {
                String fspUrl = getFspFromEpisode(episodeFsp, true);
                PlayModeHelper.getInstance().startPreload(fspUrl);
            }
        }
    }

    /**
     * Set by enterWebViewActivity. setActBg uses it to resume the advert timer when the app
     * returns from the landing page.
     */
    public boolean hasGoneLandingPage;

    /**
     * Picks the first torrent whose clarity index reaches the wanted one, or the last if none
     * does. With clarity indexes 0, 2, 3 and wanted 1, the second torrent is chosen. true is a
     * lookup only; false also sets the licence and menu clarities.
     */
    public String getFspFromEpisode(EpisodeFsp episodeFsp, boolean needSaveCurrentClarity) {
        String fspUri = null;

        int clarityLen = episodeFsp.getData().getTorrents().length;
        if (clarityLen > 0) {
            boolean playWindow = false;
            int wantClarity = ClarityUtil.getClarityIndex(mCurrentClarity);
            int topClarity = ClarityUtil.getClarityIndex(episodeFsp.getData().getTorrents()[0].getClarity());
            // In window mode, when both the wanted and the best clarity are within the window
            // limit, the next index up is wanted. With limit 1, wanted 0 and best 1, the search
            // starts at index 2.
            if (!isFullScreen && wantClarity <= mSuppotClarityInWindow
                    && topClarity <= mSuppotClarityInWindow) {
                playWindow = true;
                wantClarity = mSuppotClarityInWindow + 1;
            }

            int clarityLevel = 0;
            while (clarityLevel < clarityLen && (ClarityUtil.getClarityIndex(episodeFsp.getData().getTorrents()[clarityLevel].getClarity()) < wantClarity))
                clarityLevel++;
            if (clarityLevel >= clarityLen)
                clarityLevel = clarityLen - 1;

            // The first code of the chosen torrent gives the address.
            fspUri = episodeFsp.getData().getTorrents()[clarityLevel].getCodes()[0].getFsp();

            if (!needSaveCurrentClarity) {
                mLicence = episodeFsp.getData().getLicence();
                if (playWindow) {
                    if (isCurrentLongMedia()) {
                        // For long media in the window, an index 0/1 mismatch between the current
                        // clarity and the best torrent makes the best torrent's clarity current.
                        if (topClarity == 1) {
                            if (ClarityUtil.getClarityIndex(mCurrentClarity) == 0) {
                                mCurrentClarity = episodeFsp.getData().getTorrents()[0].getClarity();
                            }
                        } else if (topClarity == 0) {
                            if (ClarityUtil.getClarityIndex(mCurrentClarity) == 1) {
                                mCurrentClarity = episodeFsp.getData().getTorrents()[0].getClarity();
                            }
                        }
                    }
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity(mCurrentClarity);
                } else {
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity("");
                }
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeCurrentClarity(
                            episodeFsp.getData().getTorrents()[clarityLevel].getClarity());
            }

            if ((fspUri != null) && !fspUri.equals("")) {
                if (fspUri.startsWith("fsp")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("fsp://");
                    fspUri = fspUri.trim().substring("fsp://".length()).replace("//", "/");
                    builder.append(fspUri);
                    fspUri = builder.toString();
                }
            } else {
                Log.e("PlayerFrameLayout", "nextUrl:" + fspUri);
                fspUri = null;
            }
        }

        return fspUri;
    }

    /**
     * Same choice rule as getFspFromEpisode, reading torrents straight from the short-video data.
     * With the flag false it also decides whether a related main feature is offered.
     */
    public String getFspFromSvideoInfo(SvideoInfo.SvideoData mSvideoData, boolean needSaveCurrentClarity) {
        Log.d("PlayerFrameLayout", "==getFspFromSvideoInfo==" + (mSvideoData.getPositive_info() == null));
        String fspUri = null;

        int clarityLen = mSvideoData.getTorrents().length;
        if (clarityLen > 0) {
            boolean playWindow = false;
            int wantClarity = ClarityUtil.getClarityIndex(mCurrentClarity);
            int topClarity = ClarityUtil.getClarityIndex(mSvideoData.getTorrents()[0].getClarity());
            if (!isFullScreen && wantClarity <= mSuppotClarityInWindow
                    && topClarity <= mSuppotClarityInWindow) {
                playWindow = true;
                wantClarity = mSuppotClarityInWindow + 1;
            }

            int clarityLevel = 0;
            while (clarityLevel < clarityLen && (ClarityUtil.getClarityIndex(mSvideoData.getTorrents()[clarityLevel].getClarity()) < wantClarity))
                clarityLevel++;
            if (clarityLevel >= clarityLen)
                clarityLevel = clarityLen - 1;

            fspUri = mSvideoData.getTorrents()[clarityLevel].getFsp();
            Log.d("PlayerFrameLayout", "==isNext==" + needSaveCurrentClarity + "==fspUrl:" + fspUri);

            if (!needSaveCurrentClarity) {
                mLicence = mSvideoData.getLicence();
                if (playWindow) {
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity(mCurrentClarity);
                } else {
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity("");
                }
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeCurrentClarity(
                            mSvideoData.getTorrents()[clarityLevel].getClarity());

                Log.d("PlayerFrameLayout", "==判断是否有关联正片==");
                // Trial and trailer playback never offer the main feature; otherwise a feature
                // with a media id sets switch text 2.
                mPositiveInfo = mSvideoData.getPositive_info();
                if (isWatchTry() || watchTitbits) {
                    Log.d("PlayerFrameLayout", "==正在试看片花不展示关联正片==");
                    mPositiveInfo = null;
                }
                if (hasPositiveInfo()) {
                    Log.d("PlayerFrameLayout", "==显示观看正片提示==");
                    setSwitchText(2);
                }
            }

            if ((fspUri != null) && !fspUri.equals("")) {
                if (fspUri.startsWith("fsp")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("fsp://");
                    fspUri = fspUri.trim().substring("fsp://".length()).replace("//", "/");
                    builder.append(fspUri);
                    fspUri = builder.toString();
                }
            } else {
                Log.e("PlayerFrameLayout", "fspUrl:" + fspUri);
                fspUri = null;
            }
        }

        return fspUri;
    }

    /**
     * Same choice rule for live media, but it always updates the menus and has no lookup-only
     * mode.
     */
    public String getFspFromLiveInfo() {
        String fspUri = null;

        int clarityLen = mLiveMediaData.getTorrents().length;
        if (clarityLen > 0) {
            boolean playWindow = false;
            int wantClarity = ClarityUtil.getClarityIndex(mCurrentClarity);
            int topClarity = ClarityUtil.getClarityIndex(mLiveMediaData.getTorrents()[0].getClarity());
            if (!isFullScreen && wantClarity <= mSuppotClarityInWindow
                    && topClarity <= mSuppotClarityInWindow) {
                playWindow = true;
                wantClarity = mSuppotClarityInWindow + 1;
            }

            int clarityLevel = 0;
            while (clarityLevel < clarityLen && (ClarityUtil.getClarityIndex(mLiveMediaData.getTorrents()[clarityLevel].getClarity()) < wantClarity))
                clarityLevel++;
            if (clarityLevel >= clarityLen)
                clarityLevel = clarityLen - 1;

            fspUri = mLiveMediaData.getTorrents()[clarityLevel].getFsp();

            if (playWindow) {
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeWantClarity(mCurrentClarity);
            } else {
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeWantClarity("");
            }
            if (mControllerView != null)
                mControllerView.getMoreMenuView().setOrangeCurrentClarity(
                        mLiveMediaData.getTorrents()[clarityLevel].getClarity());

            if ((fspUri != null) && !fspUri.equals("")) {
                if (fspUri.startsWith("fsp")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("fsp://");
                    fspUri = fspUri.trim().substring("fsp://".length()).replace("//", "/");
                    builder.append(fspUri);
                    fspUri = builder.toString();
                }
            } else {
                Log.e("PlayerFrameLayout", "fspUrl:" + fspUri);
                fspUri = null;
            }
        }

        return fspUri;
    }

    /**
     * The player reports milliseconds; this returns whole seconds, or 0 without a player.
     */
    @Override
    public int getCurrentPosition() {
        return mVideoViewPlayer == null ? 0 : (mVideoViewPlayer.getCurrentPosition() / 1000);
    }

    /**
     * Whole seconds, or 0 without a player.
     */
    @Override
    public int getDuration() {
        return mVideoViewPlayer == null ? 0 : (mVideoViewPlayer.getDuration() / 1000);
    }

    @Override
    public boolean isPlaying() {
        return mVideoViewPlayer == null ? false : mVideoViewPlayer.isPlaying();
    }

    /**
     * The opposite of the session flag, not of the player state.
     */
    @Override
    public boolean isRelease() {
        return !isPlaying;
    }

    /**
     * Recovers the mode from the layout params: full screen exactly when they match the screen
     * size. The params must be RelativeLayout ones.
     */
    public void checkFullScreen() {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        int width = GlobalApplication.screenWidth;
        int height = GlobalApplication.screenHeight;
        Log.d("PlayerFrameLayout", "start check full screen width is " + width + "height is " + height);
        isFullScreen = (layoutParams.width == width) && (layoutParams.height == height);
        getAdvertManager().setFullscreen(isFullScreen);
    }

    /**
     * Resumes playback and its side tasks, and returns false when the session is closed. Before
     * that, the full-screen state is read again from the layout.
     */
    @Override
    public boolean start() {
        Log.i("PlayerFrameLayout", "start==");
        getAdvertManager();
        checkFullScreen();
        if ("fjyd_orange".equals("dangbei")) {
            try {
                Log.d("PlayerFrameLayout", "ky_playResume");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                map.put("SONG_ID", TextUtils.isEmpty(mMediaId) ? " " : mMediaId);
                map.put("SONG_NAME", TextUtils.isEmpty(mMediaName) ? " " : mMediaName);
                float progress = ((float) getCurrentPosition()) / ((float) getDuration());
                String progressStr = new DecimalFormat("0.00").format(progress);
                Log.i("PlayerFrameLayout", "ky_playResume SONG_PROGRESS:" + progressStr);
                map.put("SONG_PROGRESS", progressStr);
                PlaybackManager.getInstance().playResume(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isPlaying) {
            Log.e("PlayerFrameLayout", "==start, but player is release.");
            return false;
        } else {
            if (mReportAssistant != null) {
                mReportAssistant.resumeTime = System.currentTimeMillis();
                // Pause time is added up for reports: a pause at 10,000 ms and a resume at 13,500
                // ms add 3,500.
                if (0 != mReportAssistant.pauseStartTime) {
                    mReportAssistant.totalPauseTime += mReportAssistant.resumeTime - mReportAssistant.pauseStartTime;
                    mReportAssistant.pauseStartTime = 0;
                }
            }
            // Resuming long media in full screen brings the purchase hint back.
            if (mVideoViewPlayer != null) {
                mVideoViewPlayer.start();

                if (isFullScreen && isCurrentLongMedia()) {
                    Log.e("PlayerFrameLayout", "==恢复播放直接显示购买提示==");
                    if (mFunPlayerHistoryTool != null)
                        mFunPlayerHistoryTool.setFullScreen(true);
                    hideWatchTryText();
                    showSwitchDialog();
                }
            }
            // Message 19 is sent for types 0, 2, 5 and 6 and for adverts. Message 17 follows after
            // 30 seconds for episodes that are not trial, advert or trailer. pause() removes both.
            if (mPlayerWorkHandler != null) {
                if (mVideoType == 0
                        || mVideoType == 2
                        || mVideoType == 6
                        || mVideoType == 5
                        || isAdvertise
                        )
                    mPlayerWorkHandler.sendUnique(19);
                if (mVideoType == 0
                        && !isWatchTry()
                        && !isAdvertise
                        && !watchTitbits
                        ) {
                    mPlayerWorkHandler.sendDelayedUnique(17,
                            30000L);
                }
            }

            // time lock control.
            if (!isAdvertise && PreferenceStore.getInstance().getBoolean("key_set_time_lock") &&
                    !PreferenceStore.getInstance().getBoolean("key_time_out")) {
                // With the lock on and time left, the lock resumes. Without a binder the service
                // is bound and reBind starts its timer on connection.
                if (myTimeLockBinder != null)
                    myTimeLockBinder.resumeLock();
                else {
                    reBind = true;
                    Intent intent = new Intent(getContext(), TimeLockService.class);
                    mIsBindTimeLockService = getContext().bindService(intent, timeOutServiceConnect, Context.BIND_AUTO_CREATE);
                }
            }
            return true;
        }
    }

    /**
     * Returning from the landing page resumes the advert timer.
     */
    @Override
    public void setActBg(boolean isBg) {
        Log.i("PlayerFrameLayout", "setActBg, isBg:" + isBg);
        if (hasGoneLandingPage && !isBg) { //从落地页返回，直接继续广告
            hasGoneLandingPage = false;
            getAdvertManager().resumeAdTimer();
        }
        isActbg = isBg;
        // Going to the background drops pending play-next and play-previous messages and keeps the
        // advert position so it can be restored.
        if (isActbg) {
            if (mHandler != null) {
                mHandler.removeMessages(HANDLER_WHAT_PLAY_PRE);
                mHandler.removeMessages(HANDLER_WHAT_PLAY_NEXT);
            }
            rememberAdTimePosition();
        }
    }

    /**
     * Pauses playback, counts the pause for reporting, saves history and stops the side tasks.
     * Returns false when the session is closed.
     */
    @Override
    public boolean pause() {
        Log.i("PlayerFrameLayout", "==播放器暂停 pause");
        if ("fjyd_orange".equals("dangbei")) {
            try {
                Log.d("PlayerFrameLayout", "ky_playPause");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                map.put("SONG_ID", TextUtils.isEmpty(mMediaId) ? " " : mMediaId);
                map.put("SONG_NAME", TextUtils.isEmpty(mMediaName) ? " " : mMediaName);
                float progress = ((float) getCurrentPosition()) / ((float) getDuration());
                String progressStr = new DecimalFormat("0.00").format(progress);
                Log.i("PlayerFrameLayout", "ky_playPause SONG_PROGRESS:" + progressStr);
                map.put("SONG_PROGRESS", progressStr);
                PlaybackManager.getInstance().playPause(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isPlaying) {
            Log.e("PlayerFrameLayout", "==pause, but player is release.");
            return false;
        } else {
            // The pause start is stamped so start() can add up the paused time.
            if (mReportAssistant != null) {
                mReportAssistant.pauseCount++;
                mReportAssistant.pauseStartTime = System.currentTimeMillis();
            }
            if (mVideoViewPlayer != null) {
                mVideoViewPlayer.pause();
                saveHistory(2);
            }
            if (mPlayerWorkHandler != null) {
                mPlayerWorkHandler.removeMessages(19);
                mPlayerWorkHandler.removeMessages(17);
            }
            // time lock control.
            if (myTimeLockBinder != null) {
                myTimeLockBinder.pauseLock();
            }
            return true;
        }
    }

    /**
     * On disabled devices seeks wait 2 seconds, and each new seek replaces the pending one, so
     * only the last target within that window is applied. Other devices seek at once.
     */
    @Override
    public void seekTo(int pos) {
        Log.i("PlayerFrameLayout", "Seek to Postion = " + pos);
        if (DevicesStrategy.isDisabled()) {
            if (mPlayerHandler != null) {
                if (mPlayerHandler.hasMessages(1008))
                    mPlayerHandler.cancelMessages(1008);
                Message message = mPlayerHandler.obtainMessage(1008, pos, 0);
                mPlayerHandler.postMessageDelayed(message, 2000L);
            }
        } else
            seekToNoDelay(pos);
    }

    /**
     * Forwards the position as given to the player.
     */
    void seekToNoDelay(int pos) {
        Log.i("PlayerFrameLayout", "real Seek to Postion = " + pos);
        if (mVideoViewPlayer != null)
            mVideoViewPlayer.seekTo(pos);
    }

    /**
     * Hides the progress panel, taking focus back first if it was showing.
     */
    public void hideControlLayout() {
        if (mControllerView != null) {
            if (mControllerView.getPlayerControlPanelLayout().getVisibility() == View.VISIBLE)
                requestFocus();
            mControllerView.hideProgressView();
        }
    }

    @Override
    public void setPlayerScaleMode(int scaleMode) {
        Log.i("PlayerFrameLayout", "setPlayerScaleMode, scaleMode:" + scaleMode);
        mScaleMode = scaleMode;
        if (mVideoViewPlayer != null)
            mVideoViewPlayer.setScreenMode(mScaleMode);
    }

    @Override
    public int getPlayerScaleMode() {
        return mScaleMode;
    }

    /**
     * Applies looping to the player at once; onPrepared applies it again to each new stream.
     */
    public void setPlayerLoopingMode(boolean isLooping) {
        Log.i("PlayerFrameLayout", "setPlayerLoopingMode, isLooping:" + isLooping);
        this.isLooping = isLooping;
        if (mVideoViewPlayer != null) {
            try {
                mVideoViewPlayer.setLooping(isLooping);
            } catch (java.lang.IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getPlayerLoopingMode() {
        return isLooping;
    }

    /**
     * Intentionally empty hook kept for callers.
     */
    public void hideMenuLayout() {
    }

    public void setCurrentClarity(String clarity) {
        mCurrentClarity = clarity;
    }

    /**
     * Needs a controller. It saves history and, unless an advert plays without a real clarity
     * change, keeps the position, reports break reason "3" and resets. It then refreshes the
     * episode UI and replays the new url.
     */
    public void changeClarityPlay(String url, String clarity, boolean isClarityChanged) {
        Log.i("PlayerFrameLayout", "changeClarityPlay, url:" + url + ", clarity:" + clarity);
        if (mControllerView != null) {
            CharSequence title = mControllerView.getVideoTitle();
            if (title == null)
                mPlayerLoadingLayout.hideLoadingVideoTitle();
            else
                mPlayerLoadingLayout.setCacheText(title.toString(), clarity);
            saveHistory(2);
            if (isClarityChanged || !isAdvertise) {
                disableAd(); //如果正在播放广告，切换清晰度，关闭广告
                // Only a prepared video has a position worth keeping.
                if (mPlayerStatus == 2) {
                    mLastPlayPosition = getCurrentPosition();
                }
                Log.i("PlayerFrameLayout", "changeClarityPlay, mLastPlayPosition:" + mLastPlayPosition);
                setLian(false);
                setEndPosition(mLastPlayPosition);
                setPlayBreakReason("3");
                doPlayTimeReport(true);
                reset(true);
            }
            // 考虑其他多线程情况
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (isCurrentLongMedia()) {
                    if (mControllerView != null)
                        mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos,
                                EpisodeDisplayType.TAB_UP);
                    setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                }
            } else {
                GlobalApplication.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrentLongMedia()) {
                            if (mControllerView != null)
                                mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos,
                                        EpisodeDisplayType.TAB_UP);
                            setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                        }
                    }
                });
            }
            setFspUrl(url);
        }
    }

    public void hideEpisodeLayout() {
        if (mControllerView != null && mControllerView.getEpisodeView().getVisibility() == View.VISIBLE) {
            mControllerView.getEpisodeView().hideEpisodeView(true);
            requestFocus();
        }
    }

    /**
     * Ends the current episode, with reports unless it is a continuous switch, resets, and drops
     * adverts. A common task requests the preroll and replays the url. The episode view is
     * refreshed on the main thread.
     */
    public void changeEpisodePlay(final String playUrl, final boolean isPreview, final boolean isLian, boolean isChangeIndex) {
        Log.i("PlayerFrameLayout", "changeEpisodePlay, playUrl:" + playUrl + ",mCurrentPos:" + mCurrentPos);
        setLian(isLian);
        if (!isLian) {
            setEndPosition(getCurrentPosition());
            doPlayTimeReport(false);
        }
        reset(true);

        disableAd();
        if (!TextUtils.isEmpty(playUrl)) {
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    String mediaId = null;
                    String episodeId = null;
                    // Preview episodes ask adverts for their channel only; normal episodes also
                    // send the episode id.
                    if (isPreview) {
                        if (mSvideoData != null) {
                            mediaId = mSvideoData.getChannel_id();
                        } else {
                            mediaId =mEpisodeFsp.getChannel_id();
                        }
                    } else {
                        if (mEpisodeFsp != null) {
                            mediaId = mEpisodeFsp.getChannel_id();
                            episodeId = mEpisodeFsp.getEpisode_id();
                        }
                    }

                    if (mPlayerWorkHandler != null) {
                        getAdvertManager().loadPrerollAdvert(mediaId, null, episodeId);
                        mNeedDownloadEpr = true;
                        playNextAdvertise(true,true);
                        // Reopens the session before setFspUrl, which returns while it is closed.
                        isPlaying = true;
                        setFspUrl(playUrl);
                    }
                }
            });

            if (mControllerView != null) {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (isPreview) {
                            mControllerView.getMoreMenuView().initOrangeClarityUI(mSvideoData);
                        } else {
                            mControllerView.getMoreMenuView().initOrangeClarityUI(mEpisodeFsp);
                        }
                    }
                });
            }
        }

        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (mControllerView != null) {
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                }
            }
        });
    }

    /**
     * Asks the advert manager to play the next advert. onShow means adverts are over and the main
     * video should show; onHide means an advert now plays.
     */
    @Override
    public void playNextAdvertise(boolean isFirstAd, boolean needReportAdEnd) {
        getAdvertManager().playNextAdvertise(isFirstAd, needReportAdEnd, new PlayerVisibilityListener() {

            @Override
            public void onShow() {
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null
                        && getAdvertManager() != null) {
                    mPlayerStatusListener.get().playerAdPosition(mMediaId, mEpisodeId,getAdvertManager().getPlayerAdState());
                }
                // Once adverts finish, the main stream replays the url already resolved, with
                // buffer waiting on the listed channel. Without a url, a 15-second timeout is
                // armed.
                isAdvertise = false;
                getAdvertManager().resetPrerollState();
                setBufferStartPlayTime();
                Log.d("PlayerFrameLayout", "advertPlayComplete mPlayUrl:" + mPlayUrl);
                if (!TextUtils.isEmpty(mPlayUrl)) {
                    setP2pUrl(mPlayUrl, DevicesStrategy.isGxydChannel());
                } else if (mPlayerHandler != null && !mPlayerHandler.hasMessages(3)) {
                    mPlayerHandler.postEmptyDelayed(3, 15000L);
                }
            }

            @Override
            public void onHide() {
                // While an advert plays, the main stream is stopped.
                isAdvertise = true;
                mVideoViewPlayer.stopPlayback();
            }
        });
    }

    /**
     * A skipped preroll goes straight to the main stream. A skipped post-roll or other advert
     * completes the item.
     */
    public void skipAdvertise() {
        Log.i("PlayerFrameLayout", "skipAdvertise");
        getAdvertManager().skipAdvertise(isCurrentLongMedia());

        if (getAdvertManager().isPrerollAd()) {
            isAdvertise = false;
            setBufferStartPlayTime();
            if (!TextUtils.isEmpty(mPlayUrl)) {
                setP2pUrl(mPlayUrl, DevicesStrategy.isGxydChannel());
            } else if (mPlayerHandler != null && !mPlayerHandler
                    .hasMessages(3)) {
                mPlayerHandler.postEmptyDelayed(3,
                        15000L);
            }
        } else {
            onCompletion(null);
        }
    }

    /**
     * Drops advert mode and advert state without touching the player.
     */
    public void disableAd() {
        isAdvertise = false;
        getAdvertManager().resetAdState();
    }

    /**
     * Plays an advert url from the given start position, passed on unscaled, unlike setP2pUrl,
     * which multiplies seconds by 1000. Does nothing once the session is closed.
     */
    public void playAdvertise(String url, String format, final int position) {
        Log.d("PlayerFrameLayout", "==playAdvertise==" + "isPlaying:" + isPlaying);
        hidePlayerLogo();
        if (isPlaying) {
            // Advert urls are also mapped through the proxy when it is enabled.
            if (ProxyHost.getProxyEnabled()) {
                url = ProxyHost.getProxyPlayUrl(url);
            }

            // Cancels the pending advert messages 1007 and 1010 before switching streams.
            mPlayerHandler.cancelMessages(1007);
            mPlayerHandler.cancelMessages(1010);
            PlayerData data = new PlayerData();
            data.setmPlayUrl(url);
            data.setmHistoryPosition(position);
            Log.i("PlayerFrameLayout", "playAdvertise, position:" + position);

            // Long-media adverts are flagged on the player data.
            if (isCurrentLongMedia()) {
                data.setAdvert(true);
            }
            mVideoViewPlayer.setMediaData(data);
            mPlayerStatus = PLAY_STATUS_NORMAL;
            sendTimeOutMessage(3);
        }
    }

    /**
     * Resets the progress and hides the trial text, switch dialog and logo.
     */
    public void hideTipsView() {
        resetProgress();
        hideWatchTryText();
        hideSwitchDialog();
        hidePlayerLogo();
    }

    public void setFeedAndFocusAdText() {
        getAdvertManager().setFeedAdText(getCurrentPlayMedia());
    }

    private void showFeedPicAd(MediaExtend mediaExtend) {
        hideControlView();
        getAdvertManager().showPrAd(mediaExtend);
    }

    /**
     * Feeds the playback second to the advert manager for countdowns.
     */
    public void refreshAdTime(int currentPos) {
        getAdvertManager().onPlayProgress(currentPos, getCurrentPlayMedia());
    }

    /**
     * Fills the window progress bar as max * position / duration. With position 30,000 ms and
     * duration 120,000 ms it gets 250. It also sends the text progress in seconds when enabled.
     */
    private void refreshProgress() {
        if (!isAdvertise && mVideoViewPlayer != null
                && mVideoViewPlayer.isPlaying() && mDuration > 0) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                int progress = mProgressBar.getMax() * lastPosition / mDuration;
                mProgressBar.setProgress(progress);
            }
            if (showTvProgress) {
                Message msg = Message.obtain();
                msg.what = 1009;
                msg.arg1 = lastPosition / 1000;
                msg.arg2 = mDuration / 1000;
                mPlayerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A lastPosition of -1 makes the next buffer check treat playback as moving.
     */
    private void resetProgress() {
        Log.d("PlayerFrameLayout", "resetProgress: ");
        lastPosition = -1;
        mProgressBar.setProgress(0);
    }


    /**
     * Polled to detect stalls by comparing the position with the last sample. Live video is
     * checked only during adverts. When the position moves, it reports buffering end and refreshes
     * adverts, rights, ending and progress; otherwise it starts a stall and arms timeouts.
     */
    public void refreshBufferStatus() {
        Log.i("PlayerFrameLayout", "refreshBufferStatus");
        if (mVideoViewPlayer != null && mVideoViewPlayer.isPlaying() && (mVideoType != 1 || isAdvertise)) {
            int curPos = mVideoViewPlayer.getCurrentPosition();
            Log.i("PlayerFrameLayout", "refreshBufferStatus,curPos:" + curPos + ",lastPosition:" + lastPosition + ",synchronize:" + synchronize);
            // Position 0 also counts as moving, so a stream that has just started is not taken for
            // stalled.
            if (curPos != lastPosition || curPos == 0 || synchronize) {
                // Leaving a stall reports buffering end and swaps message 9 for 10.
                if (stuckHappen) {
                    startBufferReport();
                    mP2P.sendReport("MEDIA_INFO_BUFFERING_END");
                    Log.i("PlayerFrameLayout", "onInfo MEDIA_INFO_BUFFERING_END 702"+ "curPos: " + curPos);
                    stuckHappen = false;
                    if (mPlayerHandler != null) {
                        mPlayerHandler.cancelMessages(9);
                        mPlayerHandler.postEmptyNow(10);
                        mPlayerHandler.cancelMessages(3);
                    }
                }
                refreshAdTime(curPos / 1000);
                refreshAuthority();
                refreshEnding(curPos / 1000, mDuration / 1000);
                refreshProgress();
            } else {
                // A stall starts unless the position sits at the end, e.g. 120,000 of a 120,000 ms
                // video. Message 9 follows in 2 seconds.
                if (!stuckHappen && (curPos != mDuration)) {
                    if (mPlayerHandler != null) {
                        mPlayerHandler.cancelMessages(10);
                        mPlayerHandler.postEmptyDelayed(9, 2000L);
                    }
                    stuckHappen = true;
                    mP2P.sendReport("MEDIA_INFO_BUFFERING_START");
                    setBufferStartReportValue();
                    Log.i("PlayerFrameLayout", "onInfo MEDIA_INFO_BUFFERING_START 701"
                            +"curPos: " + curPos +" lastPosition: " + lastPosition);
                }

                //卡顿期间若还没有待处理的缓冲超时消息，则发送一个
                if (stuckHappen && mPlayerHandler != null && !mPlayerHandler.hasMessages(3)) {
                    // During a stall, timeout 3 is armed if none is pending: the proxy timeout for
                    // adverts and 15 seconds otherwise.
                    if (isAdvertise) {
                        Log.i("PlayerFrameLayout", "mPlayerHandler.sendMessageDelay, Constants4Player.BUFFER_AD_ERROR_DELAY:" + PlayerConstants.proxyTimeout);
                        mPlayerHandler.postEmptyDelayed(3, PlayerConstants.proxyTimeout);
                    } else if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                        mPlayerHandler.postEmptyDelayed(3, 15000L);
                    } else {
                        mPlayerHandler.postEmptyDelayed(3, 15000L);
                    }
                }
            }
            // synchronize carries the reset state into the next sample.
            synchronize = (lastPosition == -1);
            lastPosition = curPos;
        } else if (mVideoViewPlayer != null && !mVideoViewPlayer.isPlaying() && !(DeviceUtil2.isNetworkAvailable())) {
            // A paused player with no network fires timeout 3 right away.
            Log.e("PlayerFrameLayout", "refreshBufferStatus, network invalid");
            if (mPlayerHandler != null) {
                mPlayerHandler.postEmptyNow(3);
            }
        }
    }

    /**
     * Reports the failure as first-buffer or later buffering, then retries once in the other
     * delivery mode, P2P to P2P_LITE or back. The retry needs the global mode to still equal this
     * play's mode, so a second error stops with the error screen.
     */
    public void handleBufferError(String error) {
        Log.i("PlayerFrameLayout", "handleBufferError, error:" + error);
        if (!isFirstBuffer) {
            doFirstBufferReportWhenError(error);
        } else {
            doDbuffOrStukReportWhenError();
        }
        // 切换P2P模式后重新播放
        if (!TextUtils.isEmpty(mFspUrl) && !DevicesStrategy.isSxbctvGroup() && !DevicesStrategy.isNotRestrictedDevice()
                && PlayModeHelper.getInstance().getPlayMode() == mPlayMode) {
            // The local mode flips while the global one stays, which is what blocks a second
            // retry.
            if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                mPlayMode = PlayModeHelper.PlayMode.P2P_LITE;
            } else {
                mPlayMode = PlayModeHelper.PlayMode.P2P;
            }
            try {
                mVideoViewPlayer.stopPlayback();
                mVideoViewPlayer.setMediaData(null);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            // The error report is sent both on retry and on stop.
            playErrorReport();
            setFspUrl(mFspUrl);
        } else {
            // Without a retry, the summary is printed, playback stops and the error screen shows.
            mPlayTimePrinter.markPlayerOnPrepare(false);
            mPlayTimePrinter.printSummary(mPlayMode);
            stopPlayback(true);
            mPlayerStatus = 0;
            showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            playErrorReport();
        }
    }


    /**
     * Replaces any pending message of the same type. It fires at once when there is no network and
     * no P2P infohash, otherwise after the proxy timeout for adverts or 15 seconds for main video.
     */
    @Override
    public void sendTimeOutMessage(int errorType) {
        Log.i("PlayerFrameLayout", "sendTimeOutMessage, errorType:" + errorType);
        if (mPlayerHandler != null) {
            if (mPlayerHandler.hasMessages(errorType)) {
                mPlayerHandler.removeMessages(errorType);
                Log.e("PlayerFrameLayout", "UiHandler.removeMessages(" + "BUFFER_ERROR" + ")");
            }

            boolean networkAvailable = DeviceUtil2.isNetworkAvailable();
            boolean hasInfohash = !StringUtil.isEmptyString(mInfohash);
            if (!networkAvailable && (networkAvailable || !hasInfohash)) {
                mPlayerHandler.postEmptyNow(errorType);
            } else if (isAdvertise) {
                Log.i("PlayerFrameLayout", "mPlayerHandler.sendMessageDelay, Constants4Player.BUFFER_AD_ERROR_DELAY:"
                        + PlayerConstants.proxyTimeout);
                mPlayerHandler.postEmptyDelayed(errorType, PlayerConstants.proxyTimeout);
            } else if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                mPlayerHandler.postEmptyDelayed(errorType, 15000L);
            } else {
                mPlayerHandler.postEmptyDelayed(errorType, 15000L);
            }
        }
    }

    /**
     * Sets the title on the loading view and the controller. With isPlayNext, the listener learns
     * the media, episode position and related index.
     */
    public void setVideoTitle(String title, boolean isPlayNext) {
        Log.i("PlayerFrameLayout", "setVideoTitle, title:" + title);
        mPlayerLoadingLayout.setCacheText(title, null);
        if (mControllerView != null) {
            mControllerView.setVideoTitle(title);
        }
        if (isPlayNext) {
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                Log.i("PlayerFrameLayout","setVideoTitle, mPlayerRelativeLayout:"+mPlayerRelativeLayout);
                int playIndex = mPlayerRelativeLayout != null ?
                        mPlayerRelativeLayout.getCurrentPlayIndex() : 0;
                mPlayerStatusListener.get().playerToPlay(mMediaId, mCurrentPos, playIndex);
            }

        }
    }

    public void refreshAuthority() {
        if (isWatchTry() && !isAdvertise) {
            // 试看上限 600 秒，结束前 15 秒提示
            if ((getCurrentPosition()) * 1000 >= 600000) {
                // Trial playback ends at 600 s: a special list moves on; otherwise the pay screen
                // shows and playback stops. getCurrentPosition is seconds, so the * 1000 compares
                // in ms.
                if (mSpecialData != null && mPlayerRelativeLayout != null) {
                    mPlayerRelativeLayout.playNext();
                    return;
                } else {
                    showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                    if (mPlayerStatusListener != null
                            && null != mPlayerStatusListener.get()) {
                        mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                    }

                    stopPlayback(true);
                }
            }

            // The trial-end toast shows once per play, at 585 s.
            if (!hasShowWatchTryEnd) {
                if ((getCurrentPosition()) * 1000 >= 585000) {
                    hasShowWatchTryEnd = true;
                    GlobalApplication.getInstance().showToastRes(R.string.player_tip_watch_try_end);
                }
            }

        }
    }

    /**
     * Toasts the next title near the end of types 0, 2, 5 and 6. The window is 10 s for videos
     * under 900 s and 150 s otherwise. With duration 600 and position 592, 8 s remain and the
     * toast shows once.
     */
    public void refreshEnding(int curPos, int duration) {

        if (isAdvertise || isShowEnding || (mVideoType != 0 && mVideoType != 6 && mVideoType != 2 && mVideoType != 5)){
            return;
        }

        Log.i("PlayerFrameLayout", "refreshEnding");

        long left_time = duration - curPos;
        long show_time = (duration < 900) ? 10 : 150;

        if (left_time > 0 && left_time <= show_time) {
            isShowEnding = true;
            String nextVideoTitle = null;
            String mEndingFormat = "";
            // Episodes use the episode view's next title, or the current title when looping, and
            // fall back to the related list.
            if (mVideoType == 0){
                if (mControllerView != null) {
                    if (isLooping) {
                        nextVideoTitle = mControllerView.getVideoTitle();
                        mEndingFormat = GlobalApplication.getApplication().getResources().getString(R.string.player_single_episode_indicator);
                    } else {
                        nextVideoTitle = mControllerView.getEpisodeView().getNextOrangeVideoTitle();
                        mEndingFormat = mControllerView.getEpisodeView().isEpisodeLack() ?
                                GlobalApplication.getApplication().getResources().getString(R.string.episode_lack_indicator) :
                                GlobalApplication.getApplication().getResources().getString(R.string.episode_indicator);
                        mControllerView.getEpisodeView().setEpisodeLack(false);
                        if (TextUtils.isEmpty(nextVideoTitle) && mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
                            nextVideoTitle = mPlayerRelativeLayout.getNextVideoTitle();
                        }
                    }
                } else {
                    return;
                }

            }else{
                if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
                    if (isLooping) {
                        nextVideoTitle = mPlayerRelativeLayout.getCurrentVideoTitle();
                        mEndingFormat = GlobalApplication.getApplication().getResources().getString(R.string.player_single_episode_indicator);
                    } else {
                        nextVideoTitle = mPlayerRelativeLayout.getNextVideoTitle();
                        mEndingFormat = GlobalApplication.getApplication().getResources().getString(R.string.episode_indicator);
                    }
                }
            }
            Log.i("PlayerFrameLayout", "refreshEnding, NextVideoTitle:" + nextVideoTitle);
            if (!TextUtils.isEmpty(nextVideoTitle)) {
                String toastTitle = String.format(mEndingFormat, nextVideoTitle);
                GlobalApplication.getInstance().showToast(toastTitle);
            }
        } else if (left_time > 0 && left_time > show_time){
            // Seeking back out of the window allows the toast again.
            isShowEnding = false;
        }
    }

    /**
     * Returns null outside P2P mode. Otherwise it returns the next episode or video address from
     * cache, or starts loading it on the shared loader and returns null.
     */
    @Deprecated
    private String getNextPlayUrl() {
        String nextPlayUrl = null;
        Log.d("PlayerFrameLayout", "getNextPlayUrl mVideoType:" + mVideoType);
        if (PlayModeHelper.getInstance().getPlayMode() != PlayModeHelper.PlayMode.P2P
                || "beshubei_orange".equals("dangbei")) {
            return nextPlayUrl;
        }
        if (mVideoType == 0) {
            List<EpisodesPageInfo.EpisodeData.Episode> list = mEpisodesPageInfo.getData().getItem();
            if (list == null || list.size() <= 1) {
                return nextPlayUrl;
            }
            int currentIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                EpisodesPageInfo.EpisodeData.Episode episode = list.get(i);
                if (episode == null || mCurrentIndex == null || episode.getIndex() == null) {
                    continue;
                }
                if (mCurrentIndex.trim().equals(episode.getIndex().trim())) {
                    currentIndex = i;
                    break;
                }
            }

            // Ascending order moves forward and descending moves back.
            int nextIndex;
            if (getOrder()) {
                nextIndex = currentIndex + 1;
            } else {
                nextIndex = currentIndex - 1;
            }
            if (nextIndex >= 0 && nextIndex < list.size()) {
                if ("vplay".equals(list.get(nextIndex).getAction_template())) {
                    return nextPlayUrl;
                }
                String playUrl = ApiUrls.mediaPlayV2Url(list.get(nextIndex).getEpisode_id());
                EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(playUrl);
                if (episodeFsp == null) {
                    Log.i("PlayerFrameLayout", "getNextEpisodeUrl, no next url, download by :" + playUrl);
                    mNextIndex = list.get(nextIndex).getIndex();
                    EpisodeFspCallBack mEpisodeForCall = new EpisodeFspCallBack(
                            mNextIndex, this.mPlayerEpisodeFspHandle);
                    if (mFspJsonLoader == null) {
                        mFspJsonLoader = new JsonLoader(mEpisodeForCall);
                    } else {
                        if (mFspJsonLoader.isRunning()) {
                            mFspJsonLoader.cancel();
                        }
                        mFspJsonLoader.setObserver(mEpisodeForCall);
                    }
                    mFspJsonLoader.load(playUrl);
                    return nextPlayUrl;
                } else {
                    nextPlayUrl = getFspFromEpisode(episodeFsp, true);
                    Log.i("PlayerFrameLayout", "getNextEpisodeUrl,next fspUrl:" + nextPlayUrl);

                }
            }
        } else if (mVideoType == 2) {
            if (mPlayerRelativeLayout == null) {
                return nextPlayUrl;
            }
            String nextPlayId = mPlayerRelativeLayout.getNextPlayId();
            Log.d("PlayerFrameLayout", "getNextPlayUrl nextPlayId:" + nextPlayId);
            if (TextUtils.isEmpty(nextPlayId)) {
                return nextPlayUrl;
            }
            mNextPlayVideoId = nextPlayId;
            String playUrl = ApiUrls.playUrl(nextPlayId);
            SvideoInfo svideoInfo = SVideoInfoCache.getInstance().getData(nextPlayId);
            Log.d("PlayerFrameLayout", "getNextPlayUrl videoFsp:" + svideoInfo);
            if (svideoInfo == null) {
                SVideoInfoCallBack callBack = new SVideoInfoCallBack(nextPlayId,
                        mPlayerSVideoInfoHandle);
                if (mFspJsonLoader == null) {
                    mFspJsonLoader = new JsonLoader(callBack);
                } else {
                    if (mFspJsonLoader.isRunning()) {
                        mFspJsonLoader.cancel();
                    }
                    mFspJsonLoader.setObserver(callBack);
                }
                mFspJsonLoader.load(playUrl);
                return nextPlayUrl;
            } else {
                nextPlayUrl = getFspFromSvideoInfo(svideoInfo.getData(), true);
            }
        }
        return nextPlayUrl;
    }

    /**
     * Listener ids win when non-empty. Otherwise it walks from the current episode in play order
     * and stops at the first paid, VIP or vplay item or the list edge. With current 4 of 10, count
     * 3 ascending and item 6 VIP, only item 5 is returned.
     */
    private List<String> getPreloadEpisodeIds(List<EpisodesPageInfo.EpisodeData.Episode> list, String currentIndex, int preloadCount) {
        List<String> ids = null;
        if (mPreloadConfigListener != null) {
            ids = mPreloadConfigListener.getPreloadEpisodeIds(preloadCount);
            if (ids != null && ids.size() > 0) {
                return ids;
            }
        }

        ids = new ArrayList<String>(preloadCount);

        // A current episode that is not found leaves the centre at -1, so ascending order starts
        // at item 0.
        int nextIndex = -1;
        int centerIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            EpisodesPageInfo.EpisodeData.Episode episode = list.get(i);
            if (episode == null || episode.getIndex() == null) {
                continue;
            }
            if (TextUtils.equals(currentIndex, episode.getIndex().trim())) {
                centerIndex = i;
                break;
            }
        }
        if (getOrder()) {
            for (int i = 1; i < preloadCount + 1; i++) {
                nextIndex = centerIndex + i;
                if (nextIndex < list.size() && !list.get(nextIndex).isShowPay() && !list.get(nextIndex).isShowVip() && !"vplay".equals(list.get(nextIndex).getAction_template())) {
                    ids.add(list.get(nextIndex).getEpisode_id());
                } else {
                    break;
                }
            }
        } else {
            for (int i = 1; i < preloadCount + 1; i++) {
                nextIndex = centerIndex - i;
                if (nextIndex >= 0 && !list.get(nextIndex).isShowPay() && !list.get(nextIndex).isShowVip() && !"vplay".equals(list.get(nextIndex).getAction_template())) {
                    ids.add(list.get(nextIndex).getEpisode_id());
                } else {
                    break;
                }
            }
        }
        return ids;
    }

    /**
     * Listener ids win when non-empty; otherwise the related list supplies the next ids, or null
     * without one.
     */
    private List<String> getPreloadVideoIds(int preloadCount) {
        List<String> ids = null;
        if (mPreloadConfigListener != null) {
            ids = mPreloadConfigListener.getPreloadVideoIds(preloadCount);
            if (ids != null && ids.size() > 0) {
                return ids;
            }
        }
        if (mPlayerRelativeLayout == null) {
            return null;
        }
        ids = mPlayerRelativeLayout.getNextPlayIds(preloadCount);
        return ids;
    }

    public interface PreloadConfigListener {
        List<String> getPreloadEpisodeIds(int displayCount);

        List<String> getPreloadVideoIds(int displayCount);
    }

    public void setPreloadConfigListener(PreloadConfigListener listener) {
        mPreloadConfigListener = listener;
    }

    /**
     * Preload loaders by key, held softly so memory pressure can drop them.
     */
    private LruCache<String, SoftReference<JsonLoader>> mPreloadLoaders;

    /**
     * Runs only in P2P mode with no pending switch and no short video playing through P2P. Episode
     * loaders are keyed by the url's hashCode string and video loaders by video id. A running
     * loader for the same key is left alone, and cached info goes straight to the preloader.
     */
    private void preloadNextMedia(int displayCount) {
        Log.d("PlayerFrameLayout", "preloadNextMedia preload task count:" + displayCount
                + ", mVideoType:" + mVideoType);
        if (PlayModeHelper.getInstance().getPlayMode() != PlayModeHelper.PlayMode.P2P
                || PlaybackState.isPendingSwitch() || PlaybackState.isPlaying()) {
            return;
        }
        if ("beshubei_orange".equals("dangbei")) {
            return;
        }
        // Type 0 needs the page info and at least two items.
        if (mVideoType == 0) {
            List<EpisodesPageInfo.EpisodeData.Episode> list = mEpisodesPageInfo.getData().getItem();
            if (list == null || list.size() <= 1) {
                return;
            }
            List<String> episodeIds = getPreloadEpisodeIds(list, mCurrentIndex, displayCount);

            String playUrl;
            String fspUrl;
            JsonLoader loader;
            if (episodeIds != null && episodeIds.size() > 0) {
                for (String epId : episodeIds) {
                    Log.d("PlayerFrameLayout", "preload episode id:" + epId);
                    playUrl = ApiUrls.mediaPlayV2Url(epId);
                    EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(playUrl);
                    if (episodeFsp == null) {
                        initPreloadLoaders();
                        // The key doubles as the callback's id, so removePreloadLoader can find
                        // the entry when the result arrives.
                        String key = String.valueOf(playUrl.hashCode());
                        SoftReference<JsonLoader> loaderRef = mPreloadLoaders.get(key);
                        if (loaderRef == null || loaderRef.get() == null) {
                            loader = new JsonLoader(
                                    new EpisodeFspCallBack(key, mPlayerPreEpisodeFspHandle));
                            mPreloadLoaders.put(key, new SoftReference<JsonLoader>(loader));
                        } else {
                            if (loaderRef.get().isRunning()) {
                                continue;
                            }
                            loader = loaderRef.get();
                        }
                        loader.load(playUrl);
                    } else {
                        fspUrl = getFspFromEpisode(episodeFsp, true);
                        Log.i("PlayerFrameLayout", "preload episode fsp url" + fspUrl);
                        PlayModeHelper.getInstance().startPreload(fspUrl);
                    }

                }
            }
        } else if (mVideoType == 2) {
            // Short videos preload through the video-info handler, which also authorizes VIP
            // items.
            List<String> videoIds = getPreloadVideoIds(displayCount);
            if (videoIds != null && videoIds.size() > 0) {
                String playUrl;
                String fspUrl;
                JsonLoader loader;
                for (String videoId : videoIds) {
                    Log.d("PlayerFrameLayout", "preload video id:" + videoId);
                    playUrl = ApiUrls.playUrl(videoId);
                    SvideoInfo svideoInfo = SVideoInfoCache.getInstance().getData(videoId);
                    if (svideoInfo == null) {
                        initPreloadLoaders();
                        SoftReference<JsonLoader> loaderRef = mPreloadLoaders.get(videoId);
                        if (loaderRef == null || loaderRef.get() == null) {
                            loader = new JsonLoader(new SVideoInfoCallBack(videoId,
                                    mPlayerPreSVideoInfoHandle));
                            mPreloadLoaders.put(videoId, new SoftReference<JsonLoader>(loader));
                        } else {
                            if (loaderRef.get().isRunning()) {
                                continue;
                            }
                            loader = loaderRef.get();
                        }
                        loader.load(playUrl);
                    } else {
                        fspUrl = getFspFromSvideoInfo(svideoInfo.getData(), true);
                        Log.i("PlayerFrameLayout", "preload video fsp url" + fspUrl);
                        PlayModeHelper.getInstance().startPreload(fspUrl);
                    }
                }
            }
        }
    }

    private void initPreloadLoaders() {
        if (mPreloadLoaders == null) {
            // Keeps at most 5 preload loaders; an evicted loader is cancelled.
            mPreloadLoaders = new LruCache<String, SoftReference<JsonLoader>>(5) {
                // entryRemoved also runs for remove() and for replacement, so removePreloadLoader
                // cancels the loader as well.
                @Override
                protected void entryRemoved(boolean evicted, String key, SoftReference<JsonLoader> oldValue, SoftReference<JsonLoader> newValue) {
                    releaseLoader(evicted, key, oldValue, newValue);
                }

                protected void releaseLoader(boolean evicted, String key, SoftReference<JsonLoader> oldValue, SoftReference<JsonLoader> newValue) {
                    if (oldValue != null && oldValue.get() != null) {
                        oldValue.get().cancel();
                    }
                }
            };
        }
    }

    /**
     * Removing an entry cancels its loader through entryRemoved.
     */
    private void removePreloadLoader(String key) {
        if (mPreloadLoaders != null) {
            mPreloadLoaders.remove(key);
        }
    }

    /**
     * Adds a preload task for an fsp url in P2P mode, as ts when ts is preferred and the url
     * contains vt=3.
     */
    @Deprecated
    public void preLoadNext(String fspUrl) {
        if (PlaybackState.isPendingSwitch() || PlaybackState.isPlaying()
                || "beshubei_orange".equals("dangbei")) {
            return;
        }

        Log.i("PlayerFrameLayout", "preLoadNext, fspUrl:" + fspUrl);

        if (PlayModeHelper.getInstance().getPlayMode() != PlayModeHelper.PlayMode.P2P) {
            return;
        }
        if (!TextUtils.isEmpty(fspUrl) && fspUrl.startsWith("fsp")) {
            String fullFspUrl = PlayUtil.addMissingFspFields(fspUrl);
            String mn = PlayUtil.getMnValue(fullFspUrl);
            String vtype = "mp4";
            if (DevicesStrategy.prefersTsFormat() && (fspUrl.contains("vt=3"))) {
                vtype = "ts";
            }
            mP2P.addTask(fullFspUrl, mn, vtype, true, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("PlayerFrameLayout", "onDetachedFromWindow this:" + this);
        // Pending preload tasks are cleared when the view leaves the window.
        PlayModeHelper.getInstance().clearPreloadTask();
    }

    /**
     * Saves the watch position while a session is open and no advert plays. Completed items
     * (status 3) store the finished form; prepared ones (status 2) store the current position.
     * Other statuses save nothing.
     */
    @Override
    public void saveHistory(int endPosition) {
        if (!isPlaying || isAdvertise) {
            return;
        }

        // Long media saves nothing until the history tool reports enough watch time.
        if (isCurrentLongMedia()) {
            if (mFunPlayerHistoryTool != null && !mFunPlayerHistoryTool.canSaveHistory()) {
                Log.d("PlayerFrameLayout", "===长媒体saveHistory 播放时间不足，跳过保存=");
                return;
            }
        }
        // Only a short video with data or an episode with page info can be recorded.
        if (!isRecordable()) {
            return;
        }
        Log.i("PlayerFrameLayout", "saveHistory, tag:" + endPosition + ", mPlayerStatus:"
                + mPlayerStatus);
        if (mPlayerStatus == 3) {
            if (isCurrentLongMedia()) {
                // Finished long short-videos delete their history, so they restart next time.
                if (mVideoType == 2) {
                    VideoHistoryDao.getInstance().deleteHistory(mSvideoData);
                } else {
                    Log.i("PlayerFrameLayout", "saveHistory completely, mCurrentPos:" + mCurrentPos);
                    if (mEpisodesPageInfo.getData().getEpisodes().size() <= mCurrentPos) {
                        return;
                    }
                    // A finished trailer is saved with position 0.
                    if (watchTitbits) {
                        PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo, mCurrentClarity, mCurrentPos, 0, mDuration, endPosition);
                        return;
                    }
                    if ("vplay".equals(mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos).getAction_template())) {
                        return;
                    }
                    // A finished episode saves -1, or duration minus 10 s when the user lacks
                    // rights; 3,600,000 ms gives 3590.
                    int currentProgress = -1;
                    if (!canWatch) {
                        currentProgress = (mDuration / 1000) - 10;
                    }
                    PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo,
                            mCurrentClarity, mCurrentPos, currentProgress, mDuration, endPosition);
                }
            } else {
                // A finished short video saves -1 with its clarity and, in a special list, also
                // the special history under the hashed tab url.
                if (mVideoType == 2) {
                    HistoryDao.getInstance().saveSvideoHistory(mSvideoData, -1, mDuration,
                            mCurrentClarity);
                    if (mSpecialData != null && mActionTemp != null) {
                        if (!TextUtils.isEmpty(mTabUrl)) {
                            mTabUrl = Md5Util.md5String(mTabUrl);
                        } else {
                            mTabUrl = mActionTemp;
                        }
                        PlayHistoryManager.getInstance().saveSpecialHistory(mActionTemp, mTabUrl, mSvideoData.getMedia_id(), mSvideoData.getCreate_time());
                    }
                }
            }
        } else if (mPlayerStatus == 2) {
            // A video height of 0 means the player has no real position yet.
            if (mVideoViewPlayer == null || mVideoViewPlayer.getVideoHeight() == 0) {
                Log.e("PlayerFrameLayout", "saveHistory, mediaPlayer is not valid, can not get real position");
                return;
            }
            if (mVideoType == 2) {
                int curPostition = getCurrentPosition();
                int duration = getDuration();
                if (isCurrentLongMedia()) {
                    // A long short-video in a related list only keeps its position in memory.
                    if (mPlayerRelativeLayout.hasRelative()) {
                        mLastPlayPosition = getCurrentPosition();
                        Log.i("PlayerFrameLayout", "==长媒体 saveHistory, mLastPlayPosition:" + mLastPlayPosition);
                    } else {
                        VideoHistoryDao.getInstance()
                                .saveHistory(mSvideoData, curPostition, duration);
                    }
                } else {
                    HistoryDao.getInstance().saveSvideoHistory(mSvideoData, curPostition, duration,
                            mCurrentClarity);
                    if (mSpecialData != null && mActionTemp != null) {
                        if (!TextUtils.isEmpty(mTabUrl)) {
                            mTabUrl = Md5Util.md5String(mTabUrl);
                        } else {
                            mTabUrl = mActionTemp;
                        }
                        PlayHistoryManager.getInstance().saveSpecialHistory(mActionTemp, mTabUrl, mSvideoData.getMedia_id(), mSvideoData.getCreate_time());
                    }
                }
            } else {
                Log.i("PlayerFrameLayout", "saveHistory, mCurrentPos:" + mCurrentPos);
                int curPostion = getCurrentPosition();
                int duration = getDuration();
                Log.d("PlayerFrameLayout", "saveHistory end:" + curPostion + ", duration:" + duration);
                // Episode history needs mCurrentPos inside the item list.
                if (mEpisodesPageInfo.getData().getItem().size() <= mCurrentPos) {
                    return;
                }

                if (isCurrentLongMedia()) {
                    if (watchTitbits) {
                        Log.e("PlayerFrameLayout", "==试看片花，保存历史记录==" + mCurrentPos);
                        PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo, mCurrentClarity,
                                mCurrentPos, 0, duration, endPosition);
                        return;
                    }
                    if (mEpisodesPageInfo.getData().getEpisodes().size() <= mCurrentPos) {
                        return;
                    }
                    if ("vplay".equals(mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos).getAction_template())) {
                        return;
                    }
                    // Trial positions of 600 s or more are saved as 585.
                    if (isWatchTry() && curPostion >= 600) {
                        curPostion = 585;
                    }
                    Log.i("PlayerFrameLayout", "==正片保存播放历史==" + mCurrentPos + "=播放进度：=" + curPostion);
                    PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo, mCurrentClarity, mCurrentPos, curPostion, duration, endPosition);
                } else {
                    // Short episodes save to the general history with the single flag.
                    Log.i("PlayerFrameLayout", "==短视频保存播放历史记录==" + mCurrentPos + "=进度：" + curPostion);
                    HistoryDao.getInstance().saveEpisodeHistory(mEpisodesPageInfo, mCurrentClarity, mCurrentPos, curPostion,
                            mIsBestvVideo);
                }
            }
        }
    }

    /**
     * Type 2 needs short-video data and type 0 needs page info.
     */
    private boolean isRecordable() {
        return ((mVideoType == 2 && mSvideoData != null) || (mVideoType == 0 && this.mEpisodesPageInfo != null));
    }

    /**
     * Trial means a single-title episode without rights.
     */
    @Override
    public boolean isWatchTry() {
        return mVideoType == 0 && !canWatch && mEpisodesPageInfo != null
                && mEpisodesPageInfo.getData().getIs_singleset();
    }

    @Override
    public void showVideoTitle() {
        if (mControllerView != null) {
            mControllerView.showTitleLayout();
        }
    }

    @Override
    public void hideVideoTitle() {
        if (mControllerView != null) {
            mControllerView.hideTitleLayout();
        }
    }
    /**
     * Static, so the high-clarity hint shows once per process across all players.
     */
    public static int SHOW_VIP_HIGHT_CLARITY_NUM = 0;
    private OrangeConfig.PlayerLogo mPlayerLogoConfig;

    /**
     * Shows the first pause advert with its label and a QR code for its link, and reports view
     * monitors. It then loads the next pause advert if one is still loading.
     */
    @Override
    public void showPauseAd () {

        if (mControllerView == null) {
            return;
        }

        if (mSvideoData != null && "shoppingmall".equals(mSvideoData.getMtype())) {
            Log.i(TAG, "showPauseAd, is shopping mail, do nothing");
            return;
        }

        if (getAdvertManager().mPsDeliver != null) {
            // Only the first advert in the list is shown.
            AdItemBean item = getAdvertManager().mPsDeliver.getAd_list()[0];
            if (item == null) {
                return;
            }
            Log.i(TAG, "showPauseAd, Material:" + item.getMaterial());
            isPauseAdShowing = true;

            mControllerView.getAdPauseView().displayPauseAd(item);

            mControllerView.getAdPauseView().psLayoutContainer.setVisibility(View.VISIBLE);
            mControllerView.getAdPauseView().mAdPsText.setVisibility("1".equalsIgnoreCase(item.getAd_mark())?View.VISIBLE:View.GONE);

            String link = item.getLink();
            if (!TextUtils.isEmpty(link)) {
                int qRWidth = GlobalApplication.getApplication().getResources()
                        .getDimensionPixelSize(R.dimen.player_ad_ps_qr_width);
                int whiteMargin = GlobalApplication.getApplication().getResources()
                        .getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                // The QR image is cached under the MD5 of the link and generated only when
                // missing.
                String qrCodePath = Md5Util.md5String(link) + ".png";
                String savePath = QrCodeUtil.getQrCodePath(qrCodePath);
                if (TextUtils.isEmpty(savePath)) {
                    Log.i(TAG, "showPauseAd, generate2Dmap:" + link);
                    savePath = QrCodeUtil.generateQrCodeFile(link, null, qrCodePath, qRWidth, qRWidth, whiteMargin);
                }
                Log.i(TAG, "showPauseAd, savePath:" + savePath);
                Bitmap qrBitmap = BitMapUtil.decodeFile(savePath);
                if (qrBitmap != null) {
                    mControllerView.getAdPauseView().mAdPsQr.setImageBitmap(qrBitmap);
                    mControllerView.getAdPauseView().mAdPsQr.setVisibility(View.VISIBLE);
                } else {
                    Log.e(TAG, "showPauseAd AD_QR_GENERAL bitmap == null");
                    mControllerView.getAdPauseView().mAdPsQr.setVisibility(View.GONE);
                }
            }

            MonitorBean monitorBean = item.getMonitor();
            if (monitorBean != null && monitorBean.getView() != null) {
                AdFormat.reportViewMonitors(monitorBean.getView(), mControllerView.getAdPauseView().mAdPsQr);
            }

        } else {
            Log.e(TAG, "==当前暂停广告为空，不显示==");
            isPauseAdShowing = false;
        }

        // Another load is started only when the advert manager says pause adverts are still
        // loading and a worker handler exists.
        if (getAdvertManager().pauseAdLoading && mPlayerWorkHandler != null) {
            getAdvertManager().loadPauseAd(mVideoType);
        } else {
            Log.i(TAG, "showPauseAd, do not downLoadPrAd again");
        }
    }

    /**
     * The clock holds one observer, so this replaces any earlier one and asks for an immediate
     * refresh.
     */
    private void addTimeListener() {
        FunDateTimer.INSTANCE.setTickRefreshObserver(this);
        FunDateTimer.INSTANCE.refreshDateTime();
    }

    private void removeTimeListener() {
        FunDateTimer.INSTANCE.setTickRefreshObserver(null);
    }

    /**
     * Clock text goes to the controller on the main thread; empty text is ignored.
     */
    @Override
    public void onTimeRefresh(final String time) {
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (mControllerView == null || StringUtil.isEmptyString(time)) {
                    return;
                }
                mControllerView.refreshTime(time);
            }
        });
    }

    /**
     * VIP权益
     */
    private TextView mVipRightsText;
    /**
     * Shows a VIP hint in full screen for VIP users only. Type 1 (no adverts) needs fewer than
     * three shows today, a non-VIP item and an empty preroll, and counts up the daily counter.
     * Type 2 (high clarity) shows once per process for VIP items at clarity index 3 or below.
     */
    public void showVipRight() {
        Log.i(TAG, "showVipRight");
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        String isVip = "0";
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
        }
        if (!isFullScreen || !"1".equals(isVip)) {
            hideVipRight();
            return;
        }
        int type = -1;
        if (shouldShowSkipAdToast()
                && !MediaConstant.isVipType(mVipType)
                && getAdvertManager().isPrerollEmpty()) {
            Log.i(TAG, "showVipRight, VIP_SKIP_AD");
            type = 1;
            int skipNum = PreferenceStore.getInstance().getInt("skip_ad_num");
            PreferenceStore.getInstance().putInt("skip_ad_num", skipNum + 1);
            PreferenceStore.getInstance().putInt("date_key", getDayOfMonth());
        } else if (SHOW_VIP_HIGHT_CLARITY_NUM < 1
                && MediaConstant.isVipType(mVipType)
                && ClarityUtil.getClarityIndex(mCurrentClarity) <= 3) {
            Log.i(TAG, "showVipRight, VIP_HIGH_CLARITY");
            type = 2;
            SHOW_VIP_HIGHT_CLARITY_NUM++;
        }

        if (type == -1) {
            hideVipRight();
            return;
        } else {
            if (mVipRightsText == null) {
                mVipRightsText = (TextView) PlayerFrameLayout.this.findViewById(R.id.vip_rights_text);
            }
            if (mVipRightsText != null) {
                if (type == 1) {
                    mVipRightsText.setText(GlobalApplication.getApplication().getString(R.string.vip_right_no_ad));
                    mVipRightsText.setBackgroundResource(R.drawable.vip_skip_ad_bg);
                } else if (type == 2) {
                    mVipRightsText.setText(String.format(GlobalApplication.getApplication().getString(R.string.vip_right_high_clarity), mCurrentClarity));
                    mVipRightsText.setBackgroundResource(R.drawable.vip_high_clarity_bg);
                }

                // Fades in over 2 s and out over 2 s starting at 7 s; the end hides the view.
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(2000);
                set.addAnimation(animation);
                animation = new AlphaAnimation(1, 0);
                animation.setDuration(2000);
                animation.setStartOffset(7000);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.i(TAG, "showVipRight, end");
                        hideVipRight();
                    }
                });
                set.addAnimation(animation);
                mVipRightsText.clearAnimation();
                mVipRightsText.setVisibility(View.VISIBLE);
                mVipRightsText.startAnimation(set);
            }
        }
    }

    /**
     * Day of the month in the Asia/Shanghai time zone, using the app's clock.
     */
    private int getDayOfMonth() {
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        Calendar calendar = Calendar.getInstance(timeZone);
        long currentTime = FunDateTimer.getCurrentTimeMillis();
        calendar.setTimeInMillis(currentTime);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void hideVipRight() {
        Log.i(TAG, "hideVipRight");
        if (mVipRightsText != null) {
            mVipRightsText.clearAnimation();
            mVipRightsText.setVisibility(View.GONE);
        }
    }

    /**
     * On a new day the counter restarts at 0. Three shows are allowed per day.
     */
    private boolean shouldShowSkipAdToast() {
        boolean show = false;
        int date = PreferenceStore.getInstance().getInt("date_key");
        int today = getDayOfMonth();
        if (date != today) {//每天提醒三次
            PreferenceStore.getInstance().putInt("skip_ad_num", 0);
        }
        int skip_ad_num = PreferenceStore.getInstance().getInt("skip_ad_num");
        if (skip_ad_num < 3) {
            show = true;
        } else {
            show = false;
        }
        return show;
    }

    /**
     * After a resize, the logo is shown and sized on the next main-loop turn, except where logos
     * are hidden.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (hidePlayerLogo || isAdvertise
                || mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7) {
            mPlayerLogo.setVisibility(View.GONE);
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (!hidePlayerLogo) {
                    mPlayerLogo.setVisibility(View.VISIBLE);
                }
                adjustPlayerLogoSize(mPlayerLogoConfig, w, h);
            }
        });
    }

    /**
     * Sizes the logo from config values given for a 1920-wide screen. With screen 1920x1080 and
     * player 960x540, scale is 2 and a 120 px logo becomes 60. Type 0 puts it at the right edge,
     * e.g. 960 - 60 - 15 = 885.
     */
    private void adjustPlayerLogoSize(OrangeConfig.PlayerLogo conf, int w, int h) {
        if (mPlayerLogo.getVisibility() != View.VISIBLE || conf == null || w <= 0 || h <= 0) {
            //logo不显示或没有配置等不调整
            return;
        }

        Log.i(TAG, "adjustPlayerLogoSize player width:" + w + ", height:" + h);

        // The scale is the larger of the two screen-to-player ratios, but never below 1.
        float scaleW = GlobalApplication.screenWidth * 1.0f / w;
        float scaleH = GlobalApplication.screenHeight * 1.0f / h;
        scaleW = scaleW < 1f ? 1f : scaleW;
        scaleH = scaleH < 1f ? 1f : scaleH;
        float scale = scaleW > scaleH ? scaleW : scaleH;

        float scale4K = GlobalApplication.screenWidth * 1.0f / 1920;
        int logoWidth = (int) (conf.logo_width * scale4K);
        int logoHeight = (int) (conf.logo_height * scale4K);
        Log.d(TAG, "adjustPlayerLogoSize logo actual width:" + logoWidth + ", height:" + logoHeight);
        logoWidth = (int) (logoWidth / scale);
        logoHeight = (int) (logoHeight / scale);
        Log.i(TAG, "adjustPlayerLogoSize logo scaled width:" + logoWidth + ", height:" + logoHeight);

        int margin1 = (int) (conf.logo_margin1 * scale4K);
        int margin2 = (int) (conf.logo_margin2 * scale4K);
        margin1 = (int) (margin1 / scale);
        margin2 = (int) (margin2 / scale);

        ViewGroup.MarginLayoutParams logoBarLp = (ViewGroup.MarginLayoutParams) mPlayerLogo.getLayoutParams();
        logoBarLp.width = logoWidth;
        logoBarLp.height = logoHeight;
        if (conf.getTv_logo_type() == 0) {
            logoBarLp.leftMargin = w - logoWidth - margin1;
        } else {
            logoBarLp.leftMargin = margin1;
        }
        logoBarLp.topMargin = margin2;
        mPlayerLogo.setLayoutParams(logoBarLp);
        mPlayerLogo.requestLayout();
    }

    /**
     * Shows the configured logo on the main thread. With interval n above 0, it shows only when
     * the start count is a multiple of n + 1: with interval 2, counts 3 and 6 show and 4 does not.
     * A skipped check leaves the visibility as it was.
     */
    public void showPlayerLogo() {
        Log.i(TAG, "showPlayerLogo");
        if (hidePlayerLogo || isAdvertise
                || mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7) {
            mPlayerLogo.setVisibility(View.GONE);
            return;
        }
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                mPlayerLogoConfig = GlobalDataManager.getInstance().getPlayerLogo();

                int retry = PlaybackState.retryCount.get();
                if (mPlayerLogoConfig == null || !mPlayerLogoConfig.showLogo() || isAdvertise) {
                    mPlayerLogo.setVisibility(View.GONE);
                    return;
                } else {
                    int interval = mPlayerLogoConfig.getTv_logo_interval();
                    if (interval > 0) {
                        interval = interval + 1;
                        if ((retry % interval) > 0) {
                            return;
                        }
                    }
                }

                String logopath = mPlayerLogoConfig.getTv_logo_img();
                mPlayerLogo.setVisibility(View.VISIBLE);

                adjustPlayerLogoSize(mPlayerLogoConfig, getMeasuredWidth(), getMeasuredHeight());
                int type = mPlayerLogoConfig.getTv_logo_img_type();
                if (type == 1) {
                    GlideImageLoader.loadWithPlaceholder(getContext(), mPlayerLogo, logopath, -1,
                            mPlayerLogoConfig.logo_width, mPlayerLogoConfig.logo_height);
                } else {
                    GlideImageLoader.loadGifDefault(getContext(), mPlayerLogo, logopath);
                }
            }
        });
    }

    /**
     * Hiding is posted to the main thread, like showing.
     */
    public void hidePlayerLogo() {
        Log.i(TAG, "hidePlayerLogo");
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                mPlayerLogo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the scene at once and fills the stop screen on the main thread. An unknown scene keeps
     * the screen hidden.
     */
    @Override
    public void showStopLayout(final StopScene scene) {
        Log.i(TAG, "showStopLayout, scene:" + scene);
        mCurrStopScene = scene;
        hidePlayerLogo();
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (scene == StopScene.PLAYER_COMPLTETE) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_more_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_more);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_complete));
                } else if (scene == StopScene.PLAYER_ERROR) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_error_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_error);

                    if (DevicesStrategy.isProvider3148()) {
                        mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error_sxbc));
                    } else {
                        mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error));
                    }
                } else if (scene == StopScene.PLAYER_NO_AUTHORITY) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_pay_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_pay);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_no_auth));
                } else if (scene == StopScene.PLAYER_4K) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_fullscreen_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_fullscreen);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_4k));
                } else {
                    return;
                }
                mStopPlayLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the stop screen and forgets the scene.
     */
    public void hideStopLayout() {
        mStopPlayLayout.setVisibility(View.GONE);
        mCurrStopScene = null;
    }

    /**
     * Intentionally empty hook for mode-specific stop layouts.
     */
    public void changStopLayoutScreenMode(boolean isFull) {

    }


    /**
     * Sends end-of-play reports for main video that has not completed. After the first buffer,
     * break reason "1" and the play time go out. Otherwise a first-buffer failure with code "-3"
     * is recorded. The saved report path is restored first.
     */
    public void onBackDoReport() {
        Log.e(TAG, "onBackDoReport()");
        if (mVideoType != 5
                && mVideoType != 6
                && mVideoType != 7
                && isPlaying
                && mReportHelper != null
                && mPlayerStatus != 3 && !isAdvertise) {
            if (isFirstBuffer) {
                mReportAssistant.setEndPosition(getCurrentPosition() * 1000);
                setPlayBreakReason("1");
                ReportManager.getInstance().startReportSession();
                if (mVideoType == 0) {
                    doPlayTimeReport(false);
                    reStoreWindowPath();
                } else {
                    reStoreWindowPath();
                    doPlayTimeReport(false);
                }
                ReportManager.getInstance().endReportSession();
            } else {
                mReportHelper.getFirstBufferInfo().setErrorCode("-3");
                ReportManager.getInstance().startReportSession();
                reStoreWindowPath();
                ReportUtil.recordFirstBuffer(mReportHelper, mReportAssistant);
                ReportManager.getInstance().endReportSession();
            }
        }
    }

    /**
     * 出错记录首播出错时播放耗时
     */
    public void doFirstBufferReportWhenError(String msg) {
        // Maps the error to a first-buffer code: "-4" player error, "-6" empty url (start
        // backdated 5000 ms), "-5" P2P, "-7" auth and "-1" otherwise. It then marks the first
        // buffer done.
        if (mVideoType != 5 && mVideoType != 6
                && mVideoType != 7) {
            if (mReportHelper != null) {
                if ("player-onError".equals(msg)) {
                    mReportHelper.getFirstBufferInfo().setErrorCode("-4");
                } else if ("fspUrl-empty".equals(msg)) {
                    mReportHelper.getFirstBufferInfo().setStartTime(SystemClock.elapsedRealtime() - 5000);
                    mReportHelper.getFirstBufferInfo().setErrorCode("-6");
                } else if ("p2p".equals(msg)) {
                    mReportHelper.getFirstBufferInfo().setErrorCode("-5");
                } else if ("auth error".equals(msg)) {
                    mReportHelper.getFirstBufferInfo().setErrorCode("-7");
                } else {
                    mReportHelper.getFirstBufferInfo().setErrorCode("-1");
                }
                ReportUtil.recordFirstBuffer(mReportHelper, mReportAssistant);
                mReportHelper.getPlayReportData().setFirstBufferDone(true);
                isFirstBuffer = true;
            }
        }
    }

    /**
     * Snapshot of the report path fields, taken at playMedia by storeWindowPath and written back
     * by reStoreWindowPath before end-of-play reports.
     */
    private ImageView bottomHintImg;
    private TextView bottomHintTxt;
    private String mWahuPlayPage;
    private ImageView topHintImg;
    private TextView topHintTxt;
    private String window_player_addr;
    private String window_player_content_id;
    private String window_player_diversity_id;
    private String window_player_floor;
    private String window_player_is_hp;
    private String window_player_is_sp;
    private String window_player_level_1;
    private String window_player_level_2;
    private String window_player_motif;
    private String window_player_sp_id;
    private String window_player_video_class;
    /**
     * Stored for logging by setAdTimeStamp.
     */
    private long mAdTimeStamp = 0L;

    /**
     * 播放出错时上报拖动缓冲或首次缓冲.
     */
    public void doDbuffOrStukReportWhenError() {
        // For main video, reports a failed drag, or closes the buffering period with its duration
        // and count. The first buffer is reported only if it took over 150 ms.
        if (mVideoType != 5
                && mVideoType != 6
                && mVideoType != 7) {
            if (isUserDrag) { // 拖动事件
                mReportHelper.getDragInfo().setDragDuration(System.currentTimeMillis() - mReportAssistant.bufferStartTime);
                mReportHelper.getDragInfo().setResultCode("-1");
                mReportHelper.getDragInfo().setErrorCode("-1");
                ReportUtil.reportDrag(mReportAssistant, mReportHelper);
                isUserDrag = false;
            } else { // 缓冲事件
                mReportAssistant.bufferEndTime = System.currentTimeMillis();
                if(mReportAssistant.bufferStartTime > 0L) {
                    mReportAssistant.bufferDuration = mReportAssistant.bufferEndTime - mReportAssistant.bufferStartTime;
                    // 如果加载时间大于150ms，端缓冲次数加1
                    if(mReportAssistant.bufferDuration > 150L) {
                        mReportAssistant.bufferCount ++;
                    }
                }else{
                    mReportAssistant.bufferDuration = 0L;
                }

                if (isFirstBuffer) {
                    // 如果首次缓冲加载时间大于150ms，才上报首次加载
                    if (mReportAssistant.bufferDuration > 150L) {
                        mReportAssistant.totalBufferTime += mReportAssistant.bufferDuration;
                        mReportHelper.getFirstBufferInfo().setResultCode("-1");
                        ReportUtil.recordFirstBuffer(mReportHelper, mReportAssistant);
                        setPlayBreakReason("10");
                        mReportAssistant.setBreakPosition(getCurrentPosition() * 1000);
                        doPlayTimeReport(false);
                    }
                }
            }
        }

    }
    /**
     * Marks the buffering start time and position for later duration reports.
     */
    public void setBufferStartReportValue() {
        // 缓冲开始
        if (mReportAssistant != null) {
            mReportAssistant.bufferStartTime = System.currentTimeMillis(); // 进入缓冲状态的时间戳
            mReportAssistant.setBufferStartPosition(getCurrentPosition() * 1000); // 当前播放位置
        }
    }
    /**
     * Stamps the play start for main video reports.
     */
    public void setBufferStartPlayTime() {
        // 缓冲开始
        if (mVideoType != 5
                && mVideoType != 6
                && mVideoType != 7) {
            if (mReportHelper != null) {
                mReportHelper.getPlayInfo().setStartTime(SystemClock.elapsedRealtime()); // 记录播放开始时间
            }
        }

    }
    /**
     * Fills the report data per type: watchable "1" or "2", VIP flag "1" or "2", category and
     * entry type. It then copies the names and ids into the assistant and stores the media name.
     */
    @Override
    public void setReportVaule() {
        String mtype = "";
        String channel_mtype = "";
        String channel_id = "";
        String media_name = "";

        if (mVideoType == 2) {
            if (mSvideoData == null) {
                return;
            }
            if (mSvideoData.isCanWatch()) {
                ReportData.getInstance().setCanWatch("1");
            } else {
                ReportData.getInstance().setCanWatch("2");
            }
            if (StringUtil.isEmpty(mSvideoData.getVip_type()) || !MediaConstant.isVipType(mSvideoData.getVip_type())) {
                ReportData.getInstance().setVipFlag("1");
            } else {
                ReportData.getInstance().setVipFlag("2");
            }

            ReportData.getInstance().setMediaCategory("2");
            ReportData.getInstance().setEntryType("4");

            mtype = Mtype;
            channel_mtype = mSvideoData.getMtype();
            media_name = mSvideoData.getName();
            channel_id = mSvideoData.getChannel_id();

        } else if (mVideoType == 1) {
            if (mLiveMediaData == null) {
                return;
            }
            if (mLiveMediaData.getCanplay()) {
                ReportData.getInstance().setCanWatch("1");
            } else {
                ReportData.getInstance().setCanWatch("2");
            }
            if (StringUtil.isEmpty(mLiveMediaData.getVip_type()) || !MediaConstant.isVipType(mLiveMediaData.getVip_type())) {
                ReportData.getInstance().setVipFlag("1");
            } else {
                ReportData.getInstance().setVipFlag("2");
            }

            ReportData.getInstance().setMediaCategory("3");
            ReportData.getInstance().setEntryType("2");

            mtype = Mtype;
            channel_mtype = mLiveMediaData.getMtype();
            channel_id = mLiveMediaData.getChannel_id();
            media_name = mLiveMediaData.getName();
        } else if (mVideoType == 0) {
            if (mEpisodesPageInfo == null) {
                return;
            }
            if (mEpisodesPageInfo.getData().isCanplay()) {
                ReportData.getInstance().setCanWatch("1");
            } else {
                ReportData.getInstance().setCanWatch("2");
            }
            if (StringUtil.isEmpty(mEpisodesPageInfo.getData().getVip_type()) || !MediaConstant.isVipType(mEpisodesPageInfo.getData().getVip_type())) {
                ReportData.getInstance().setVipFlag("1");
            } else {
                ReportData.getInstance().setVipFlag("2");
            }

            ReportData.getInstance().setMediaCategory("1");
            ReportData.getInstance().setDiversityId(mEpisodeId);
            mReportAssistant.setEpisodeId(mEpisodeId);

            // A trailer reports as a "vfilm" short video with its own name and channel.
            if (watchTitbits && mSvideoData != null) {
                mtype = "vfilm";
                channel_mtype = mSvideoData.getMtype();
                channel_id = mSvideoData.getChannel_id();
                media_name = mSvideoData.getName();

                String channel = this.mMediaId;
                ReportData.getInstance().setEntryType("4");
            } else {
                mtype = Mtype;
                channel_mtype = mEpisodesPageInfo.getData().getMtype();
                media_name = mEpisodesPageInfo.getData().getName();
                if (isPreview && mSvideoData != null) {
                    ReportData.getInstance().setEntryType("4");
                }
            }
        }

        mReportAssistant.setMtype(mtype);
        mReportAssistant.setChannelMtype(channel_mtype);
        mReportAssistant.setChannelId(channel_id);
        mReportAssistant.setMediaName(media_name);
        Log.d("PlayerFrameLayout", "channel mtype:" + channel_mtype);

        mReportAssistant.setMediaId(this.mMediaId);
        mReportAssistant.setUserGuideAd(isUserGuideAd);
        mReportAssistant.setReportFlag("0");

        ReportData.getInstance().setContentId(this.mMediaId);
        ReportData.getInstance().setPlayState("1");

        ReportData.getInstance().setAutoPlay(false);

        mMediaName = media_name;

    }
    /**
     * 设置串号
     *
     * @param serialid
     */
    public void setReportSerialId(String serialid) {
        // Adverts keep no serial id; null ids are ignored.
        if (mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7) {
            return;
        }
        if (mReportHelper != null && serialid != null) {
            PlayInfo playInfo = mReportHelper.getPlayInfo();
            if (playInfo != null) {
                playInfo.serialId = serialid;
            }
        }
    }
    /**
     * Closes a drag or buffering period for main video. Drags report a result of "0", and a first
     * buffer over 150 ms is reported as loaded.
     */
    public void startBufferReport() {
        if (mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7
                || isAdvertise) {
            return;
        }
        if (isUserDrag) { // 拖动事件
            mReportHelper.getDragInfo().setDragDuration(System.currentTimeMillis() - mReportAssistant.bufferStartTime);
            mReportHelper.getDragInfo().setResultCode("0");
            ReportUtil.reportDrag(mReportAssistant, mReportHelper);
            isUserDrag = false;
            return;
        } else { // 缓冲事件
            mReportAssistant.bufferEndTime = System.currentTimeMillis();
            if(mReportAssistant.bufferStartTime > 0L) {
                mReportAssistant.bufferDuration = mReportAssistant.bufferEndTime - mReportAssistant.bufferStartTime;
                // 如果加载时间大于150ms，端缓冲次数加1
                if(mReportAssistant.bufferDuration > 150L) {
                    mReportAssistant.bufferCount ++;
                }
            }else{
                mReportAssistant.bufferDuration = 0L;
            }
        }
        if (isFirstBuffer) {
            // 如果首次缓冲加载时间大于150ms，才上报首次加载
            if (mReportAssistant.bufferDuration > 150L) {
                mReportAssistant.totalBufferTime += mReportAssistant.bufferDuration;
                mReportHelper.getFirstBufferInfo().setResultCode("0");
                ReportUtil.recordFirstBuffer(mReportHelper, mReportAssistant); // 首次加载
                return;
            }
        }

    }
    public void resetFbuffFlag() {
        isFirstBuffer = false;
    }

    /**
     * Sends the play-error report with the current assistant data.
     */
    public void playErrorReport() {
        ReportUtil.reportPlayError(mReportAssistant);
    }

    /**
     * After the first buffer, records play time and an operator report with duration and remaining
     * time in seconds. 1,200,000 ms at 300 s gives "1200" and "900".
     */
    public void doPlayTimeReport(boolean isChangeClrity) {
        if (mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7
                || isAdvertise) {
            return;
        }
        if (isFirstBuffer) {

            Log.e("PlayerFrameLayout", "isFirstBuffer=" + isFirstBuffer);

            if (mVideoType == 0){
                //连续剧的串号
                Log.e("PlayerFrameLayout", "==doPlayTimeReport==mEpisodeId:" + ReportData.getInstance().getDiversityId());
                mReportAssistant.setEpisodeId(ReportData.getInstance().getDiversityId());
            }

            ReportUtil.recordPlay(mReportHelper, mReportHelper.getPlayInfo()); //播放时长
            int mDurMin = mDuration / 1000;
            String mLivePalntime = mWahuPlayPage + "-" + mWahuPlayAnchorId;
            //记录用户观看历史
            ReportUtil.reportOperatorPlay(mMediaId, mMediaName , mLivePalntime, ""+mDurMin, ""+(mDurMin - getCurrentPosition()), "1");
        }
    }

    /**
     * Takes seconds, clamped between 0 and the duration. Full screen goes through the progress
     * panel. Window mode caps trial playback at 600 s and seeks in ms.
     */
    private void seekByVoice(int msec) {
        if (mControllerView != null) {
            if (msec < 0 ) {
                msec = 0;
            }
            if (msec > getDuration()) {
                msec = getDuration();
            }
            if (isFullScreen) {
                if (mControllerView.getPlayerControlPanelLayout() != null) {
                    if (mControllerView.getPlayerControlPanelLayout().getVisibility() != View.VISIBLE) {
                        mControllerView.showProgressView(true, true);
                    }
                }
                mControllerView.getPlayerControlPanelLayout().seekByVoice(mVideoViewPlayer.isPlaying()? false : true, msec);
            } else {
                final int MAX_TRACE_SEC = 10*60;
                if (isWatchTry() && msec > MAX_TRACE_SEC) {
                    msec = MAX_TRACE_SEC;
                }
                mVideoViewPlayer.seekTo(msec*1000);
            }
        }



    }

    /**
     * Only episodes have an episode id.
     */
    @Override
    public String getCurrentEpisodeId() {
        return mVideoType == 0 ? mEpisodeId : "";
    }


    /**
     * Returns the index of the id in the special list, or 0 when it is missing or empty.
     */
    private int getSpecialIndex(String mId) {
        int index = 0;
        if (!TextUtils.isEmpty(mId)) {
            for (int i = 0 ; i < mSpecialData.getItems().length; i++) {
                if (mId.equals(mSpecialData.getItems()[i].getMedia_id())) {
                    return i;
                }
            }
        }
        return index;
    }
    /**
     * Trailers report position 0.
     */
    @Override
    public int getSpecialPosistion() {
        if (watchTitbits) {
            return 0;
        }else {
            return getCurrentPosition();
        }
    }

    @Override
    public void resetAuthStatus() {
        hasAuth = false;
    }

    @Override
    public int getCurrentPlayIndex() {
        return mPlayerRelativeLayout != null ? mPlayerRelativeLayout.getCurrentPlayIndex() : 0;
    }
    public void setWahuPlayPage(String LivePageParam) {
        mWahuPlayPage = LivePageParam;
    }

    /**
     * H5 feed adverts hide the arrows; otherwise the hint shows and hides after 5 s.
     */
    private void showImmersionModeHint() {
        // 判断广告是否原生h5广告，如果是，图标文字都不显示
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia()) {
            Log.d("PlayerFrameLayout", "==落地页h5，隐藏提示图标文字==");
            hideImmersionModeArrow();
            return;
        }

        initImmersionUi();
        immersionLayout.setVisibility(VISIBLE);
        topHintImg.setVisibility(VISIBLE);
        topHintTxt.setVisibility(VISIBLE);
        bottomHintImg.setVisibility(VISIBLE);
        bottomHintTxt.setVisibility(VISIBLE);

        mHandler.removeMessages(1025);
        mHandler.sendEmptyMessageDelayed(1025, 5000L);

    }

    /**
     * 沉浸式模式箭头显示条件
     * 1.不是仅窗口播放
     * 2.有相关视频
     * 3.每日最多显示3次
     */
    private boolean needImmersionModeHint() {
        // 仅窗口播放时，屏蔽沉浸式提示图标文字
        if (isWindowPlayOnly) {
            return false;
        }

        // 如果没有相关视频，也屏蔽沉浸式提示图标文字
        if (mPlayerRelativeLayout == null || !mPlayerRelativeLayout.hasRelative()) {
            return false;
        }

        // Allows three shows per calendar day and records them. The first show today stores count
        // 1, and later shows increase it while it is below 3, so the fourth is refused. A new day
        // resets the count to 1.
        boolean canShow = false;
        long curTime = System.currentTimeMillis();
        long lastShowTime = PreferenceStore.getInstance().getLong("immersion_show_time", -1L);
        int showCount = PreferenceStore.getInstance().getInt("immersion_show_count", -1);

        if (lastShowTime == -1L) { //尚未显示过
            PreferenceStore.getInstance().putInt("immersion_show_count", 1);
            PreferenceStore.getInstance().putLong("immersion_show_time", curTime);
            canShow = true;
        } else {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(curTime);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(lastShowTime);

            boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                    && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

            if (sameDay) {
                if (showCount < 3) {
                    PreferenceStore.getInstance().putInt("immersion_show_count", showCount + 1);
                    canShow = true;
                }
            } else {
                PreferenceStore.getInstance().putLong("immersion_show_time", curTime);
                PreferenceStore.getInstance().putInt("immersion_show_count", 1);
                canShow = true;
            }
        }
        return canShow;
    }

    /**
     * Keeps the hint layout visible but hides its arrows and texts.
     */
    private void hideImmersionModeArrow() {
        immersionLayout.setVisibility(VISIBLE);
        topHintImg.setVisibility(GONE);
        topHintTxt.setVisibility(GONE);
        bottomHintImg.setVisibility(GONE);
        bottomHintTxt.setVisibility(GONE);
    }
    private void initImmersionUi() {
        if (immersionLayout == null) {
            // 懒加载
            View view = ((ViewStub) findViewById(R.id.immersionLayout_stub)).inflate();
            // The stub inflates once and its views are kept. Characters 2 to 4 of both texts are
            // coloured.
            immersionLayout = (RelativeLayout) view.findViewById(R.id.immersionLayout);
            topHintImg = (ImageView) view.findViewById(R.id.top_hint_img);
            topHintTxt = (TextView) view.findViewById(R.id.top_hint_txt);
            SpannableString topSpan = new SpannableString(getResources().getString(R.string.top_hint_txt));
            topSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE400")), 2, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topHintTxt.setText(topSpan);

            bottomHintImg = (ImageView) view.findViewById(R.id.bottom_hint_img);
            bottomHintTxt = (TextView) view.findViewById(R.id.bottom_hint_txt);
            SpannableString bottomSpan = new SpannableString(getResources().getString(R.string.bottom_hint_txt));
            bottomSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE400")), 2, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomHintTxt.setText(bottomSpan);
        }
    }

    /**
     * 收藏改变时，EventBus回调同步菜单状态
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        // Refreshes the collected state and the attention list after a favourite change.
        Log.i("PlayerFrameLayout", "FavoriteChangeEvent");
        if (mControllerView != null) {
            if (mControllerView.getMoreMenuView() != null) {
                mControllerView.getMoreMenuView().refreshCollectedStatus();
            }

            if (mControllerView.getShortVideoMenuView() != null) {
                mControllerView.getShortVideoMenuView().initAttentions();
            }
        }
    }

    public boolean isFormalVideo() {
        return mVideoType == 0 ? true : false;
    }

    public void setAdTimeStamp(long timestamp){
        mAdTimeStamp = timestamp;
        Log.i("PlayerFrameLayout", "setAdTimeStamp, mAdTimeStamp:" + mAdTimeStamp);
    }

    /**
     * Maps voice scene commands to player broadcasts, which the voice receiver handles: RESUME
     * becomes PLAY, RESTART seeks to 0, and EXIT leaves full screen.
     */
    @Override
    public void onExecute(Intent intent) {
        Log.d("iflytekPlayerFrame", "onExecute: " + intent.toURI());
        mFeedback.begin(intent);

        // Only the "key1" command for this scene is handled.
        if(intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("tv.fun.orange.player.ui.PlayerFrameLayout")) {
            if(intent.hasExtra("_command") && "key1".equals(intent.getStringExtra("_command"))) {
                String action = intent.getStringExtra("_action");
                mFeedback.feedback(null, 2);
                if("PLAY".equalsIgnoreCase(action)) {
                    Intent playIntent = new Intent("tv.fun.player.PLAY");
                    GlobalApplication.getApplication().sendBroadcast(playIntent);
                } else if("PAUSE".equalsIgnoreCase(action)) {
                    Intent pauseIntent = new Intent("tv.fun.player.PAUSE");
                    GlobalApplication.getApplication().sendBroadcast(pauseIntent);
                } else if("RESUME".equalsIgnoreCase(action)) {
                    Intent resumeIntent = new Intent("tv.fun.player.PLAY");
                    GlobalApplication.getApplication().sendBroadcast(resumeIntent);
                } else if("RESTART".equalsIgnoreCase(action)) {
                    Intent restartIntent = new Intent("tv.fun.player.SEEKFORWARDTO");
                    restartIntent.putExtra("seconds", 0);
                    GlobalApplication.getApplication().sendBroadcast(restartIntent);
                } else if("SEEK".equalsIgnoreCase(action)) {
                    int position = intent.getIntExtra("position", 0);
                    Intent seekIntent = new Intent("tv.fun.player.SEEKFORWARDTO");
                    seekIntent.putExtra("seconds", position);
                    GlobalApplication.getApplication().sendBroadcast(seekIntent);

                } else if("FORWARD".equalsIgnoreCase(action)) {
                    int offset = intent.getIntExtra("offset", 0);
                    Intent forwardIntent = new Intent("tv.fun.player.SEEKFORWARDBY");
                    forwardIntent.putExtra("seconds", offset);
                    GlobalApplication.getApplication().sendBroadcast(forwardIntent);
                } else if("BACKWARD".equalsIgnoreCase(action)) {
                    int offset = intent.getIntExtra("offset", 0);
                    Intent backwardIntent = new Intent("tv.fun.player.SEEKBACKWARDBY");
                    backwardIntent.putExtra("seconds", offset);
                    GlobalApplication.getApplication().sendBroadcast(backwardIntent);
                } else if("EXIT".equalsIgnoreCase(action)) {
                    Intent exitIntent = new Intent("tv.fun.player.exitFullScreen");
                    GlobalApplication.getApplication().sendBroadcast(exitIntent);
                }
            }
        }
    }

    /**
     * Returns the scene description with the same scene id that onExecute checks.
     */
    @Override
    public String onQuery() {
        Log.d("iflytekPlayerFrame", "onQuery: ");
        String option = "{" +
                "\"_scene\": \"" + "tv.fun.orange.player.ui.PlayerFrameLayout" + "\"," +
                "\"_commands\": {" +
                "\"key1\": [" +
                "\"$P(_PLAY)\"" +
                " ]" +
                "},"+
                "\"_fuzzy_words\": {"+
                "\"name\": \u5168\u5c4f\u64ad\u653e\u6307\u4ee4"+
                "}"+
                "}";
        return option;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 将当前窗口的埋点信息保存到成员变量
     */
    private void storeWindowPath() {
        // Copies the current report path so later reports use the window's path even if other
        // pages change it.
        window_player_sp_id = ReportData.getInstance().getSpId();
        window_player_is_hp = ReportData.getInstance().getIsHp();
        window_player_level_1 = ReportData.getInstance().getLevel1();
        window_player_level_2 = ReportData.getInstance().getLevel2();
        window_player_video_class = ReportData.getInstance().getVideoClass();
        window_player_motif = ReportData.getInstance().getMotif();
        Log.d("PlayerFrameLayout", "storeWindowPath, motif:" + window_player_motif);
        window_player_floor = ReportData.getInstance().getFloor();
        window_player_content_id = ReportData.getInstance().getContentId();
        window_player_is_sp = ReportData.getInstance().getIsSp();
        window_player_diversity_id = ReportData.getInstance().getDiversityId();
        window_player_addr = ReportData.getInstance().getAddr();
    }

    /**
     * 将保存的埋点信息重新设置回去
     */
    private void reStoreWindowPath() {
        // Writes the saved path back before reporting.
        ReportData.getInstance().setSpId(window_player_sp_id);
        ReportData.getInstance().setIsHp(window_player_is_hp);
        ReportData.getInstance().setLevel1(window_player_level_1);
        ReportData.getInstance().setLevel2(window_player_level_2);
        ReportData.getInstance().setVideoClass(window_player_video_class);
        ReportData.getInstance().setMotif(window_player_motif);
        ReportData.getInstance().setFloor(window_player_floor);
        ReportData.getInstance().setContentId(window_player_content_id);
        ReportData.getInstance().setIsSp(window_player_is_sp);
        ReportData.getInstance().setDiversityId(window_player_diversity_id);
        ReportData.getInstance().setAddr(window_player_addr);
    }

    /**
     * Opens the advert's link with its monitors when the format allows it, tagged as preroll or
     * post-roll.
     */
    private boolean checkCanJumpLandingPage(AdItemBean ad) {
        boolean hasJumped = false;
        if (ad != null && AdFormat.canOpenLink(ad.getFs_material_type(), ad.getLink())) {
            MediaExtend adMedia = new MediaExtend();
            if (ad != null && ad.getMonitor() != null) {
                adMedia.setView(ad.getMonitor().getView());
                adMedia.setClick(ad.getMonitor().getClick());
            }

            enterWebViewActivity(ad.getLink(), adMedia,
                    getAdvertManager().isPrerollAd() ? "ftv_orange_pr" : "ftv_orange_epr");
            hasJumped = true;
        }
        return hasJumped;
    }


    /**
     * Pauses the advert timer and marks the landing page, so setActBg can resume it on return.
     */
    private void enterWebViewActivity(String adLink, MediaExtend adMedia, String adType) {
        rememberAdTimePosition();

        hasGoneLandingPage = true;
        EntryManager.getInstance().openWebViewWithExtend(GlobalApplication.getApplication(), adLink, adMedia, adType);
    }


    /**
     * 记录先导页离开前广告倒计时播放位置，用于展示广告继续播放
     */
    public void rememberAdTimePosition() {
        // Pauses the advert timer only for feed items or adverts whose picture or web view is
        // showing.
        Log.d(TAG, "==rememberAdTimePosition==" + mVideoType + "==" + isAdvertise);
        if ((mVideoType == 5 || isAdvertise)) {
            if (advertManager.isPrImageShowing() || landWebView.getVisibility() == View.VISIBLE) {
                getAdvertManager().pauseAdTimer();
            }
        }
    }

    /**
     * Clears the related list and allows it to be built again.
     */
    @Override
    public void resetRelatedMedia() {
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.resetRelative();
            hasInitRelative = false;
        }
    }

    @Override
    public void playRelativeLayoutIndex(int index) {
        mPlayerStatus = PLAY_STATUS_NORMAL;
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playInIndex(index);
        }
    }

    /**
     * Builds the list and starts the given item on the main thread.
     */
    @Override
    public void playRelateOfMoive(final ArrayList<MediaExtend> relativeData, final int relateType, final int currentPos) {
        Log.i(TAG, "playRelateOfMoive");
        if (mPlayerRelativeLayout != null) {
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    mPlayerRelativeLayout.initRelateView(relativeData, relateType, 0);
                    // PLAY_STATUS_NORMAL is set before playInIndex so the relative layout starts in
                    // the state used for related playback, matching playRelativeLayoutIndex.
                    mPlayerStatus = PLAY_STATUS_NORMAL;
                    mPlayerRelativeLayout.playInIndex(currentPos);
                    hasInitRelative = true;
                }
            });
        }
    }

    /**
     * Shows the switch dialog in full screen for trial, trailer or related-feature playback once
     * prepared and outside adverts.
     */
    public void showSwitchDialog() {
        Log.i(TAG, "showSwitchDialog, mPlayerStatus:" + mPlayerStatus);
        if (isFullScreen && (isWatchTry() || watchTitbits || hasPositiveInfo()) && !isAdvertise
                && mPlayerStatus == 2 && !isAdvertise) {
            if (mSwitchDialog == null) {
                mSwitchDialog = new ToastDialog(getContext());
                mSwitchDialog.setIconSize(getResources().getDimensionPixelSize(R.dimen.dimen_50px), getResources().getDimensionPixelSize(R.dimen.dimen_60px));
                mSwitchDialog.setIcon(getResources().getDrawable(R.drawable.relate_icon));
            }
            mSwitchDialog.show();
        }

    }

    /**
     * Shows the trial or trailer text in window mode for single-title episodes outside adverts.
     */
    public void showWatchTryText() {
        if (!isFullScreen && (!canWatch || watchTitbits) && mEpisodesPageInfo != null && mVideoType == 0
                && mEpisodesPageInfo.getData().getIs_singleset() && !isAdvertise) {
            String textStr = "";
            if (watchTitbits) {
                textStr = GlobalApplication.getApplication().getResources().getString(R.string.watch_titbits);
            } else {
                textStr = String.format(GlobalApplication.getApplication().getResources().getString(R.string.watch_try_text), GlobalApplication.getApplication().getResources().getString(R.string.watch_10_min));
            }
            mWatchTryText.setText(textStr);
            mWatchTryText.setVisibility(View.VISIBLE);
        }
    }

    public void hideSwitchDialog() {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            mSwitchDialog.dismiss();
        }
    }

    public void hideWatchTryText() {
        mWatchTryText.setVisibility(View.GONE);
    }

    /**
     * True when a related main feature with a media id is known.
     */
    private boolean hasPositiveInfo() {
        Log.d(TAG, "==判断是否有关联正片==" + (mPositiveInfo == null ? "关联正片信息为空" : mPositiveInfo.toString()));
        if (mPositiveInfo != null && !TextUtils.isEmpty(mPositiveInfo.getMedia_id())) {
            Log.d(TAG, "==有关联正片==" + mPositiveInfo.getMedia_id());
            return true;
        }

        return false;
    }

    /**
     * The special list's type decides first, then the current item's template, then the page
     * info's template.
     */
    @Override
    public boolean isCurrentLongMedia() {
        if (mSpecialData != null) {
            return MediaConstant.isTopicType(mSpecialData.getType());
        }

        MediaExtend mediaData = getCurrentPlayMedia();
        if (mediaData != null) {
            return MediaConstant.isMplayAction(mediaData.getAction_template());
        }

        if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData() != null) {
            return MediaConstant.isMplayAction(mEpisodesPageInfo.getData().getAction_template());
        }

        return false;
    }

    /**
     * The favourites database calls back with the change type, which is only logged.
     */
    @Override
    public void notifyFavoriteChange(FavoriteConfig.FavoriteType type) {
        Log.i(TAG, "notifyFavoriteChange");
        // The favourite database calls back on its own thread; the menu is refreshed on the view's.
        post(new Runnable() {
            @Override
            public void run() {
                if (mControllerView != null && mControllerView.getMoreMenuView() != null) {
                    mControllerView.getMoreMenuView().refreshCollectedStatus();
                }
            }
        });
    }

    /**
     * A pending reset restores volume 1.0 and clears the override; otherwise a stored volume of 0
     * or more is applied.
     */
    private void setPlayerVolume() {
        if (null != mVideoViewPlayer) {
            if (mResetVolume) {
                mResetVolume = false;
                mVolume = -1f;
                mVideoViewPlayer.setVolume(1.0f);
            } else {
                if (mVolume >= 0) {
                    mVideoViewPlayer.setVolume(mVolume);
                }
            }
        }
    }

    /**
     * Stored even without a player, so onPrepared can reapply it.
     */
    public void setPlayerSpeed(float speed) {
        Log.i(TAG, "setPlayerSpeed, speed:" + speed);
        mSpeed = speed;
        if (null != mVideoViewPlayer) {
            mVideoViewPlayer.setPlayerSpeed(speed);
        }
    }

    public float getPlayerSpeed() {
        return mSpeed;
    }

    /**
     * Resets only the stored value; the player keeps its speed until the next prepare.
     */
    public void resetPlayerSpeed() {
        mSpeed = 1.0f;
    }

    /**
     * Negative values are ignored. The value is applied now only while playing; otherwise
     * onPrepared applies it for long media.
     */
    public void setVolume(float volume) {
        if (volume >= 0) {
            mVolume = volume;
            if (mVideoViewPlayer != null && mVideoViewPlayer.isPlaying()) {
                Log.d("devuser", "PlayerFrameLayout setVolume:" + volume);
                mVideoViewPlayer.setVolume(mVolume);
            }
        }
    }

    public float getVolume() {
        return mVolume;
    }

    /**
     * Applied now only while playing; otherwise at the next long-media prepare.
     */
    public void resetVolume() {
        mResetVolume = true;
        if (mVideoViewPlayer != null && mVideoViewPlayer.isPlaying()) {
            setPlayerVolume();
        }
    }

    public boolean isLoadingViewShowing() {
        return mPlayerLoadingLayout != null && mPlayerLoadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates the manager lazily and links this view as presenter and play callback whenever
     * either is missing.
     */
    public PlayerAdvertManagerImpl getAdvertManager() {
        if (advertManager == null) {
            advertManager = new PlayerAdvertManagerImpl();
            advertManager.bindViews(adStub);
        }

        if (advertManager.getPresenter() == null) {
            advertManager.setPresenter(this);
        }

        if (advertManager.getPlayCallback() == null) {
            advertManager.setPlayCallback(this);
        }
        return advertManager;
    }

    @Override
    public void onSetWebScreenSize() {
        setWebViewScreenSize();
    }

    @Override
    public void playerAdPosition() {
        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null && getAdvertManager() != null) {
            mPlayerStatusListener.get().playerAdPosition(mMediaId, mEpisodeId, getAdvertManager().getPlayerAdState());
        }
    }

    /**
     * Only an H5 feed advert completes when its timer ends.
     */
    @Override
    public void onFeedPlayComplete() {
        Log.e(TAG, "==信息流H5全拼倒计时结束 onFeedPlayComplete==");
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia()) {
            onCompletion(null);
        }
    }

    @Override
    public void beforePlayAdvert() {
        hideTipsView();
    }

    /**
     * The first argument passes straight through as the url of playAdvertise.
     */
    @Override
    public void startPlayAdvert(String adListJsonMsg, String url, int adListPos) {
        playAdvertise(adListJsonMsg, url, adListPos);
    }

    @Override
    public int getmCurrentPos() {
        return mCurrentPos;
    }

    @Override
    public boolean isWatchTitbits() {
        return watchTitbits;
    }

    @Override
    public EpisodeFsp.EpisodeFspData getmEpisodeFsp() {
        return mEpisodeFsp;
    }

    @Override
    public SvideoInfo.SvideoData getmSvideoData() {
        return mSvideoData;
    }

    @Override
    public EpisodesPageInfo getmEpisodesPageInfo() {
        return mEpisodesPageInfo;
    }

    @Override
    public LiveMediaInfo.LiveMediaData getmLiveMediaData() {
        return mLiveMediaData;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        try {
            if ("huantvchanghong_orange".equals("dangbei")) {
                if (mWakeLock == null) {
                    PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "PlayerFrameLayout");
                    mWakeLock.acquire();
                } else {
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        try {
            if ("huantvchanghong_orange".equals("dangbei")) {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stage timing applies only to main video played in P2P_LITE mode.
     */
    public boolean isShouldSetReportP2PLiteTime() {
        return !isAdvertise && mVideoType != 5
                && mVideoType != 6
                && mPlayMode == PlayModeHelper.PlayMode.P2P_LITE;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public IPlayerInterface getVideoViewPlayer() {
        return mVideoViewPlayer;
    }

    /**
     * The GET returns the body directly, so the call blocks its thread. A positive audit id
     * enables the HBYD path; a body without one disables it. An empty body or an exception leaves
     * the flags unchanged.
     */
    private void checkHBYDMediaEnable(String mediaId) {
        HBYDMediaExtendBean bean;
        try {
            String url = ApiUrls.hbcmccPlayUrl(mediaId);
            String response = FunNetClient.getInstance().get(url, null);
            if (!TextUtils.isEmpty(response)) {
                bean = JSON.parseObject(response, HBYDMediaExtendBean.class);
                if (null != bean && null != bean.getData() && bean.getData().getAudit_id() > 0) {
                    isHbMediaEnable = true;
                    mHBYDMediaId = String.valueOf(bean.getData().getAudit_id());
                    Log.d(TAG, "==获取湖北移动对应mediaId==" + mHBYDMediaId);
                } else {
                    Log.e(TAG, "==checkHBYDMediaEnable,非湖北移动注入视频==");
                    isHbMediaEnable = false;
                    mHBYDMediaId = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAbortAutoPlay(boolean abortAutoPlay) {
        this.abortAutoPlay = abortAutoPlay;
    }

    /**
     * Only stores new margins; they apply at the next setNormalWindow.
     */
    public void resizeTo(int marginLeft, int marginTop) {
        layoutMarginLeft = marginLeft;
        layoutMarginTop = marginTop;
    }

    /**
     * Asks the advert manager to stop loading adverts.
     */
    public void setDonotLoadAdvert() {
        getAdvertManager().setPaused(true);
    }

    @Override
    public boolean isPlayerControlViewShowing() {
        return mControllerView != null && mControllerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isPlayerRelateVeiwShowing() {
        return mPlayerRelativeLayout != null && mPlayerRelativeLayout.getVisibility() == View.VISIBLE;
    }

	/**
	 * A success with null info is dropped. Only results for the current media are authorized;
	 * others go on unchanged to downloadVideoPlayInfo, which may treat them as prefetches.
	 */
	public static class SVideoInfoHandler implements SVideoInfoCallBack.SVideoInfoHandle {

		private WeakReference<PlayerFrameLayout> layoutRef;

		public SVideoInfoHandler(PlayerFrameLayout layout) {
			this.layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleSVideoInfo(final String index, final boolean isSuc, @Nullable final SvideoInfo fsp) {
			Log.i("PlayerFrameLayout", "==handleSVideoInfo,index:" + index + ",isSuc:" + isSuc + "==SvideoInfo:" + ((fsp != null && fsp.getData() != null) ? fsp.getData().toString() : "handleSVideoInfo is null"));
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null || (isSuc && fsp == null)) {
				return;
			}
			layout.mPlayTimePrinter.markLoadPlayInfoEnd();
			if (isSuc && index.equals(layout.mMediaId)) {

				Log.d("PlayerFrameLayout", "handleSVideoInfo: start auth");
				// Home-page and non-VIP videos become watchable. VIP ones are authorized, and a
				// null or non-200 answer ends the play.
				if ("home".equals(layout.player_ad_page)) {
					fsp.getData().setCanWatch(true);
				} else if (!MediaConstant.isVipType(layout.mVipType)) {
					fsp.getData().setCanWatch(true);
				} else {
					MediaAuthBean mediaAuthBean = AccountManager.getInstance().authenticateMedia(fsp.getData().getAnchor_id(),
							fsp.getData().getMedia_id(), "vplay");
					if (mediaAuthBean == null) {
						layout.handleBufferError("auth error");
						return;
					} else if (!"200".equalsIgnoreCase(mediaAuthBean.getRetCode())) {
						layout.handleBufferError("auth error");
						return;
					}
					// Rights change only when the answer is for this media id.
					if (mediaAuthBean != null && "200".equals(mediaAuthBean.getRetCode()) &&
							mediaAuthBean.getData() != null && fsp.getData().getMedia_id().equals(mediaAuthBean.getData().getObjId())) {

						fsp.getData().setCanWatch("1".equals(mediaAuthBean.getData().getCanWatch()));
						fsp.getData().setTemplate_activity(mediaAuthBean.getData().getPayUrl());
					}
					Log.d("PlayerFrameLayout", "==handleSVideoInfo 拉取到鉴权信息==" + mediaAuthBean.getData());
				}
			}
			layout.downloadVideoPlayInfo(index, isSuc, fsp);

		}
	}

	/**
	 * Handles preload results keyed by video id. The loader is removed first, and the info is
	 * authorized like the current video; only watchable items are preloaded.
	 */
	public static class PreSVideoInfoHandle implements SVideoInfoCallBack.SVideoInfoHandle {

		private WeakReference<PlayerFrameLayout> layoutRef;

		public PreSVideoInfoHandle(PlayerFrameLayout layout) {
			this.layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleSVideoInfo(String url_hash, boolean isSuc, @Nullable final SvideoInfo fsp) {
			Log.i("PlayerFrameLayout", "handlePreSVideoInfo,url_hash:" + url_hash + ",isSuc:" + isSuc);
			PlayerFrameLayout layout = layoutRef.get();
			if (layout == null) {
				return;
			}
			if (url_hash != null) {
				layout.removePreloadLoader(url_hash);
			}
			if (!isSuc || fsp == null || url_hash == null) {
				return;
			}

			if ("home".equals(layout.player_ad_page)) {
				fsp.getData().setCanWatch(true);
			} else if (!MediaConstant.isVipType(layout.mVipType)) {
				fsp.getData().setCanWatch(true);
			} else {
				MediaAuthBean mediaAuthBean = AccountManager.getInstance().authenticateMedia(fsp.getData().getAnchor_id(),
						fsp.getData().getMedia_id(), "vplay");
				if (mediaAuthBean == null) {
					layout.handleBufferError("auth error");
					return;
				} else if (!"200".equalsIgnoreCase(mediaAuthBean.getRetCode())) {
					layout.handleBufferError("auth error");
					return;
				}
				if (mediaAuthBean != null && "200".equals(mediaAuthBean.getRetCode()) &&
						mediaAuthBean.getData() != null && fsp.getData().getMedia_id().equals(mediaAuthBean.getData().getObjId())) {
					fsp.getData().setCanWatch("1".equals(mediaAuthBean.getData().getCanWatch()));
					fsp.getData().setTemplate_activity(mediaAuthBean.getData().getPayUrl());
				}
				Log.d("PlayerFrameLayout", "handlePreSVideoInfo 拉取到鉴权信息==" + mediaAuthBean.getData());
			}
			// Unwatchable items are never preloaded.
			if (!fsp.getData().isCanWatch()) {
				Log.d("PlayerFrameLayout", "handlePreSVideoInfo can not watch, no need preload!");
				return;
			}
			String playUrl = layout.getFspFromSvideoInfo(fsp.getData(), true);

			PlayModeHelper.getInstance().startPreload(playUrl);
		}
	}

	public class StandbyReceiver extends BroadcastReceiver {

		PlayerFrameLayout layout;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("PlayerFrameLayout", "StandbyReceiver stop playing, action:" + intent.getAction());
			layout.stopPlayback(true);
		}
	}

	/**
	 * Handles the broadcast actions registered in playMedia. Everything is ignored unless a
	 * session with a controller is open; most actions also skip adverts, require a prepared player
	 * and allow only types 0 and 2.
	 */
	class VoiceControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (null == mVideoViewPlayer || !isPlaying || null == mControllerView) return;

			String action = intent.getAction();
			Log.i("PlayerFrameLayout", "onReceive() action=" + action);

			if ("tv.fun.player.PLAY".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "paly");
				if (isAdvertise) return;
				// PLAY acts only in player state 4 for types 0 and 2; full screen shows the panel,
				// and window mode starts playback.
				if (mVideoViewPlayer.getCurrentState() != 4
						|| !(mVideoType == 0
						|| mVideoType == 2)) {
					return;
				}

				if (isFullScreen) {
					mControllerView.showProgressView(true, true);
				} else {
					mVideoViewPlayer.start();
				}
			} else if ("tv.fun.player.PAUSE".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "pause");
				if (isAdvertise) return;
				// PAUSE acts only in player state 3; in full screen it shows the panel.
				if (mVideoViewPlayer.getCurrentState() != 3
						|| !(mVideoType == 0
						|| mVideoType == 2)) {
					return;
				}

				if (isFullScreen) {
					if (mControllerView.getPlayerControlPanelLayout().getVisibility() != View.VISIBLE) {
						mControllerView.getPlayerControlPanelLayout().setVisibility(View.VISIBLE);
					}

					mControllerView.showProgressView(true, true);
				}
			} else if ("tv.fun.player.PREVIOUS".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "previous");
				// The type checks leave only type 0 for previous and next.
				if (isAdvertise ||
						!mVideoViewPlayer.isPrepared() ||
						!(mVideoType == 0
								|| mVideoType == 2) ||
						mVideoType == 2)
					return;

				if (mVideoType == 0) {

					if (mControllerView.getEpisodeView().canPlayOrangePre()) {
						mControllerView.getEpisodeView().playOrangePre();
					} else {
						GlobalApplication.getInstance().showToastRes(R.string.no_pre);
					}
				}
			} else if ("tv.fun.player.NEXT".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "next");
				if (isAdvertise ||
						!mVideoViewPlayer.isPrepared() ||
						!(mVideoType == 0
								|| mVideoType == 2) ||
						mVideoType == 2)
					return;

				if (mVideoType == 0) {
					if (mControllerView.getEpisodeView().canPlayNext()) {
						mControllerView.getEpisodeView().playNext(-1);
					} else {
						GlobalApplication.getInstance().showToastRes(R.string.no_next);
					}
				}
			} else if ("tv.fun.player.SEEKFORWARDBY".equalsIgnoreCase(action)) {
				int seekSec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKFORWARDBY, seekSec:" + seekSec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				// Seconds are added to the current position and clamped by seekByVoice.
				int position = seekSec + getCurrentPosition();

				seekByVoice(position);
			} else if ("tv.fun.player.SEEKFORWARDTO".equalsIgnoreCase(action)) {
				int sec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKFORWARDTO, seekSec:" + sec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				seekByVoice(sec);
			} else if ("tv.fun.player.SEEKBACKWARDBY".equalsIgnoreCase(action)) {
				int seekSec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKBACKWARDBY, seekSec:" + seekSec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				// Seconds are subtracted from the current position; seekByVoice clamps negative
				// results to 0.
				int position = getCurrentPosition() - seekSec;

				seekByVoice(position);
			} else if ("tv.fun.player.SEEKBACKWARDTO".equalsIgnoreCase(action)) {
				int sec = intent.getIntExtra("seconds", 0);

				Log.i("PlayerFrameLayout", "SEEKBACKWARDTO, seekSec:" + sec);
				if (isAdvertise || (!mVideoViewPlayer.isPrepared()) ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				seekByVoice(sec);
			} else if ("tv.fun.player.STOP".equalsIgnoreCase(action)) {
				Log.i("PlayerFrameLayout", "stop");
				if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
					mPlayerStatusListener.get().playerExit();
				}
			} else if ("tv.fun.player.CHANGE_CLARITY".equalsIgnoreCase(action)) {
				// 切换清晰度
				Log.i("PlayerFrameLayout", "change clarity");
				// Clarity change opens the menu in full screen by simulating a Menu key.
				if (isAdvertise ||
						!mVideoViewPlayer.isPrepared() ||
						!(mVideoType == 0 || mVideoType == 2))
					return;

				if (isFullScreen) {
					onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
			} else if ("tv.fun.player.CHANGE_EPISODE".equalsIgnoreCase(action)) {
				// 切集
				String playIndex = intent.getStringExtra("change_to_index");

				Log.i("PlayerFrameLayout", "change episode, index:" + playIndex);
				if (TextUtils.isEmpty(playIndex) || isAdvertise ||
						(!mVideoViewPlayer.isPrepared()) || (mVideoType != 0))
					return;
				// -1 means the spoken index was not found, and a toast names it.
				int index = mControllerView.getEpisodeView().getPlayOrangeIndexByVoice(playIndex);
				Log.i("PlayerFrameLayout", "changeEpisodeByVoice, playIndex:" + index);
				if (index != -1) {
					mControllerView.getEpisodeView().playOrangeIndexByVoice(index);
				} else {
					GlobalApplication.getInstance().showToast(String.format(GlobalApplication.getApplication().getResources().getString(R.string.no_index), playIndex));
				}
			} else if ("tv.fun.player.skip.title".equalsIgnoreCase(action)) {
				//跳过片头
				if (isAdvertise ||
						(!mVideoViewPlayer.isPrepared()) ||
						mVideoType != 0
						|| null == mEpisodeFsp || (mEpisodeFsp != null && mEpisodeFsp.getHead_time() <= 0)) {
					// Skipping the opening needs a prepared episode whose head time is above 0;
					// otherwise a toast explains.
					GlobalApplication.getInstance().showToast(GlobalApplication.getApplication().getResources().getString(R.string.player_skip_film_title));
					return;
				}

				seekByVoice(mEpisodeFsp.getHead_time());

			} else if ("tv.fun.player.FullScreen".equalsIgnoreCase(action)) {
				// Full screen also makes this view focusable and takes focus.
				if (!isFullScreen) {
					setFullScreen();

					setFocusable(true);
					requestFocus();
				}

			} else if ("tv.fun.player.exitFullScreen".equalsIgnoreCase(action)) {
				if (isFullScreen) {
					setWindowScreen();
				}
			}
		}

	}
}
