package tv.fun.orange.player.ui;
import android.content.ComponentName;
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

@RequiresApi(api = 12)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
		FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback,
		PlayerAdvertPresenter, P2P.P2PCallback {
	private final boolean mPrintLoopState = false;
	private IPlayerInterface mVideoViewPlayer;
	private VideoViewPlayer mPlayerVideoView;
	private ViewGroup mRoot;
	private TextureVideoViewPlayer mPlayerTextureView;

	private PlayerLoadingLayout mPlayerLoadingLayout;

	private com.iflytek.xiri.a mFeedback;
	private com.iflytek.xiri.scene.b mScene;

	private StateDrawable mFocus = null;
	private boolean mNeedFocus = true;

	private int mScaleMode = 5;

	public SvideoInfo.SvideoData mSvideoData = null;

	public boolean isVipTypeBrand = true;

	private volatile boolean isHbMediaEnable;

	public String mHBYDMediaId;

	private boolean isDrag = false;

	public String player_error_page = "special_detail_page";

	private final static int HANDLER_WHAT_HIDE_IMMERSION = 1025;

	private static final int HANDLER_WHAT_PLAY_NEXT = 1026;

	private static final int HANDLER_WHAT_PLAY_PRE = 1027;

	private RelativeLayout immersionLayout;

	private PowerManager.WakeLock mWakeLock = null;

	private ControllerViewListener mControllerViewListener = new ControllerViewListener() {

		@Override
		public void onControllerViewShow() {
		}

		@Override
		public void onControllerViewHide() {
			requestFocus();
		}
	};
	public int mBlockId = 0;

	public boolean hasFav = false;

	public float mVolume = -1;

	public boolean mResetVolume = false;

	public boolean mReverse = false;

	private float mSpeed = 1;

	private PlayTimePrinter mPlayTimePrinter;

	private ImageView mPlayerLogo;
	public PlayerRelativeLayout mPlayerRelativeLayout;
	public View adStub;
	public PlayerAdvertManagerImpl advertManager;
	private RelativeLayout mStopPlayLayout;
	private ImageView mStopPlayIcon;
	private TextView mStopPlayText;
	public TextView mWatchTryText;
	private P2P mP2P;
	private Animation mOperatingAnim;
	private LandWebView landWebView;
	private EpisodeJsonCallBack.EpisodeJsonHandle mEpisodeJsonHandle;
	public EpisodeFspHandler mPlayerEpisodeFspHandle;
	public PreloadEpisodeFspHandler mPlayerPreEpisodeFspHandle;
	public SVideoInfoHandler mPlayerSVideoInfoHandle;
	public PreSVideoInfoHandle mPlayerPreSVideoInfoHandle;
	public LiveInfoHandler mPlayerLiveInfoHandle;
	private ProgressBar mProgressBar;
	public TextView tvProgress;

	// 鉴权回调
	private AuthResultCallback authResultCallback = new AuthResultCallback() {

		// Cancel the pending hbydAuthTimeout first, so a real result and the timeout never both
		// feed this path; the timeout itself calls here with null, and this removal is then a
		// no-op.
		@Override
		public void getAuthResult(AuthContent authContent) {
			if (mHandler != null)
				mHandler.removeCallbacks(hbydAuthTimeout);
			// A cleared media id or flag means the auth was abandoned or the layout was released,
			// so a late result must not start playback; only the log in the else branch runs.
			if (isHbMediaEnable && !TextUtils.isEmpty(mHBYDMediaId)) {
				if (authContent != null && !TextUtils.isEmpty(authContent.getPlayUrl())) {
					Log.d("PlayerFrameLayout", "==示例运营商鉴权成功==" + authContent.getPlayUrl());
					mSvideoData.setHbyd_fsp_url(authContent.getPlayUrl());
				} else {
					Log.d("PlayerFrameLayout", "==示例运营商鉴权失败==" + (authContent == null ? "鉴权结果为空" : authContent.toString()));
					isHbMediaEnable = false;
					mHBYDMediaId = "";
				}
				// Qrcode setup and playVideo run through postWorkTask rather than inline in the
				// callback; the qrcode fields are only copied to the advert manager when a qrcode
				// object exists.
				GlobalApplication.getInstance().postWorkTask(new Runnable() {
					@Override
					public void run() {
						if (mSvideoData.getQrcode() != null) {
							String mcid = mSvideoData.getQrcode().getMcid();
							getAdvertManager().setQrcodeVideo(true);
							getAdvertManager().setMcid(mcid);
							String url = mSvideoData.getQrcode().getUrl();
							// The qrcode URL, background, position and duration are set only when
							// the video is flagged as having a qrcode and the mcid is non-empty;
							// otherwise only the qrcode flag and mcid are passed.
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
	 * Fallback when no auth result arrives: it reports failure through the same callback, so
	 * playback still proceeds; the flag and id are cleared again after the call.
	 */
	private Runnable hbydAuthTimeout = new Runnable() {
		@Override
		public void run() {
			Log.e("PlayerFrameLayout", "====示例运营商鉴权接口回调引用被回收，直接回调失败====");
			// The callback clears isHbMediaEnable itself on a null result, so the two assignments
			// after this call repeat that reset.
			authResultCallback.getAuthResult(null);
			isHbMediaEnable = false;
			mHBYDMediaId = "";
		}
	};

	private int mPendingPlayPollCount = 0;
	public TimeLockService.TimeLockBinder myTimeLockBinder = null;
	private boolean mIsBindTimeLockService = false;
	private boolean reBind = false;

	public ServiceConnection timeOutServiceConnect = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// reBind asks for the timer to start as soon as the binder becomes available; it is
			// cleared after one start so a later reconnect does not restart the timer.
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

	private boolean playNext = false;
	boolean stuckHappen = false;
	boolean synchronize = false;

	private PreloadConfigListener mPreloadConfigListener = null;

	/**
	 * Main message loop for delayed UI actions: hiding the immersion layout and stepping to the
	 * next or previous special item. Any other what value is ignored.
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
				playSpecialNext(true);
			} else if (HANDLER_WHAT_PLAY_PRE == what) {
				playSpecialPrevious();
			}
		}
	};

	/**
	 * Builds the player view from XML attributes. The order matters: sizes must be read before the
	 * player view gets its preferred size and the advert manager gets its layout size, and the
	 * layout must be inflated before any findViewById.
	 */
	public PlayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Child views never take focus, so key events reach this layout.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Drawing is enabled so that the layout's own onDraw, if overridden, is called.
		setWillNotDraw(false);

		TypedArray a;
		boolean userTextureView = false;
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, R.styleable.AppTvFocus);

			// Attribute indices follow the order of each styleable declaration; missing attributes
			// fall back to the defaults given here.
			mNeedFocus = a.getBoolean(1, true);

			Drawable d = a.getDrawable(0);
			if (d != null) {
				mFocus = new StateDrawable(d);
			}

			a.recycle();

			a = context.obtainStyledAttributes(attrs, R.styleable.OrangeLayout);
			layoutWidth = a.getDimensionPixelSize(0, 0);
			layoutHeight = a.getDimensionPixelSize(1, 0);
			layoutMarginLeft = a.getDimensionPixelSize(2, 0);
			layoutMarginTop = a.getDimensionPixelSize(3, 0);
			a.recycle();
			
			a = context.obtainStyledAttributes(attrs, R.styleable.PlayerView);
			userTextureView = a.getBoolean(1, false);
			Log.d("PlayerFrameLayout", "useTexture:" + userTextureView);
			isWindowPlayOnly = a.getBoolean(0, false);
			// The scaled geometry starts equal to the window geometry read above. When attrs is
			// null, none of these fields are assigned here.
			layoutScaleWidth = layoutWidth;
			layoutScaleHeight = layoutHeight;
			layoutScaleMarginLeft = layoutMarginLeft;
			layoutScaleMarginTop = layoutMarginTop;
			Log.d("PlayerFrameLayout", "layoutWidth:" + layoutWidth + ", layoutHeight:" + layoutHeight + ", layoutMarginLeft:" + layoutMarginLeft
					+ ", layoutMarginTop:" + layoutMarginTop);
		}

		// Falls back to the shared card selector when no focus drawable was given in XML or attrs
		// was null.
		if (mFocus == null) {
			mFocus = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = (ViewGroup) inflater.inflate(R.layout.fun_player_frame_layout, this);

		// Texture-based playback is used on supported models or when the XML asks for it;
		// otherwise a VideoView-based player is used. Either way the view goes in at index 0,
		// beneath the inflated overlays.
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

		// With no size attributes the preferred size is 0 x 0.
		mVideoViewPlayer.setPreferSize(layoutWidth, layoutHeight);

		mVideoViewPlayer.setScreenMode(mScaleMode);

		mPlayerLogo = (ImageView) findViewById(R.id.orange_player_logo);

		setCurrentPlayerType(CurrentPlayerType.PLAYER_TYPE_ORANGE);

		// A window-only player has no controller view, so mControllerView stays unset and callers
		// must handle that.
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
		advertManager = getAdvertManager();
		getAdvertManager().setLayoutSize(layoutWidth, layoutHeight);

		mStopPlayLayout = (RelativeLayout) findViewById(R.id.stop_play_layout);
		mStopPlayIcon = (ImageView) findViewById(R.id.stop_play_icon);
		mStopPlayText = (TextView) findViewById(R.id.stop_play_text);
		mWatchTryText = (TextView) findViewById(R.id.watch_try_text);
		mP2P = PlayModeHelper.getInstance().getP2P();

		mOperatingAnim = AnimationUtils.loadAnimation(GlobalApplication.getApplication(), R.anim.buffer_rotate);
		mOperatingAnim.setInterpolator(new LinearInterpolator());

		// The player listener is registered only after all overlays are found, so the callbacks
		// can use them.
		mVideoViewPlayer.setPlayerListener(this);

		landWebView = (LandWebView) findViewById(R.id.video_player_web);
		landWebView.setLandWebCallBack(new LandWebView.LandWebCallBack() {
			@Override
			public void onPageFinished(boolean error) {
				Log.d("PlayerFrameLayout", "==加载信息流h5完成==" + error);
				// When the H5 page fails to load, it is treated as finished content and playback
				// moves on through onCompletion.
				if (error) {
					Log.e("PlayerFrameLayout", "==加载信息流H5链接超时,跳过本次加载==");
					onCompletion(null);
				} else if (landWebView.getVisibility() == View.VISIBLE && !getAdvertManager().isCountdownStarted()) {
					hideControlView();
					hideLoadingView(false);
					if (getCurrentPlayMedia() != null)
						AdFormat.reportClick(getCurrentPlayMedia().getClick());
					setFeedAndFocusAdText();
				} else {
					Log.d("PlayerFrameLayout", "==webview已经隐藏或者已经开始倒计时，不做回调==");
				}
			}
		});
		mEpisodeJsonHandle = new EpisodeJsonHandler(this);
		mPlayerEpisodeFspHandle = new EpisodeFspHandler(this);
		mPlayerPreEpisodeFspHandle = new PreloadEpisodeFspHandler(this);
		mPlayerSVideoInfoHandle = new SVideoInfoHandler(this);
		mPlayerPreSVideoInfoHandle = new PreSVideoInfoHandle(this);
		mPlayerLiveInfoHandle = new LiveInfoHandler(this);

		// Index 0 and index 1 of each size pair hold two size variants: a small fixed dimension
		// and a player-specific dimension.
		mAdLayoutHeight[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_60px);
		mAdLayoutHeight[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_time_height);
		mAdTextSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_30px);
		mAdTextSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_time_size);
		mAdMarkTextSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_12px);
		mAdMarkTextSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_20px);
		mQrcodeSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_qr_width);
		mQrcodeSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_qr_width);

		mProgressBar = (ProgressBar) findViewById(R.id.player_progress);
		// The maximum is 1000, so progress is set in tenths of a percent; for example, 250 fills a
		// quarter of the bar.
		mProgressBar.setMax(1000);
		mProgressBar.setProgress(0);

		tvProgress = (TextView) findViewById(R.id.player_tv_progress);

		UserVipData userVipData = AccountManager.getInstance().getUserVipData();
		// A missing account record counts as non-VIP.
		if (userVipData == null || userVipData.isNoVip()) {
			isVipTypeBrand = false;
			getAdvertManager().setVipBrand(false);
		}

		// This compares two constant strings that differ, so the voice scene objects are never
		// created and mScene and mFeedback stay null.
		if ("examplecarrier_orange".equals("examplestore")) {
			mScene = new com.iflytek.xiri.scene.b(context);
			mFeedback = new com.iflytek.xiri.a(context);
		}

		Log.i("TimeLockService", "mIsBindTimeLockService PlayerFrameLayout():" + mIsBindTimeLockService);
		// The time-lock service is bound only when the preference is set; mIsBindTimeLockService
		// records whether the bind call succeeded.
		if (true == PreferenceStore.getInstance().getBoolean("key_set_time_lock")) {
			Log.i("TimeLockService", "PlayerFrameLayout bind service PlayerFrameLayout()");
			Intent intent = new Intent(getContext(), TimeLockService.class);
			mIsBindTimeLockService = getContext().bindService(intent, timeOutServiceConnect, Context.BIND_AUTO_CREATE);
		}
	}

	public PlayerControllerView getControllerView() {
		return mControllerView;
	}

	@Override
	public void setPlayerStatusListener(PlayerStatusListener playerStatusListener) {
		// A null listener clears the stored reference. Otherwise only a weak reference is kept, so
		// the caller must hold its own strong reference or it may be collected.
		if (playerStatusListener == null) {
			mPlayerStatusListener = null;
		} else {
			this.mPlayerStatusListener = new WeakReference<PlayerStatusListener>(playerStatusListener);
		}
	}

	/**
	 * Each handler holds the layout only weakly, so a pending network callback does not keep a
	 * released layout alive; a result arriving after collection is dropped.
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
			// The preload loader for this hash is removed whatever the result, so a failed preload
			// can be requested again.
			if (urlHash != null)
				layout.removePreloadLoader(urlHash);

			if (success && fsp != null && urlHash != null) {
				// Passing true selects the preload variant of the play URL, which is handed to the
				// player helper for preloading only.
				String playUrl = layout.getFspFromEpisode(fsp, true);
				PlayModeHelper.getInstance().preload(playUrl);
			}
		}
	}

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

	private PlayWebMediaListener playWebMediaListener;

	public void setPlayWebMediaListener(PlayWebMediaListener listener) {
		this.playWebMediaListener = listener;
	}

	public interface PlayWebMediaListener {
		void playWebMedia(boolean isCp, String title, String url, String sdkVersion);
	}
}
