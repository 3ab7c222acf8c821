package tv.fun.orange.player.ui;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.event.AdvertOrangePointEventFactory;
import tv.fun.orange.favoritedb.LongFavoriteDao;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.media.util.PlayerHistoryTool;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCache;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayTimePrinter;
import tv.fun.orange.widget.LandWebView;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
    FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {
  private static final String TAG = "PlayerFrameLayout";
  public static final int PLAY_STATUS_NORMAL = 1;
  private volatile boolean isPlaying = false;
  private boolean isLooping = false;
  private volatile boolean isHbMediaEnable;
  public String mHBYDMediaId;
  public boolean isShowBestvLogo = false;
  public String player_ad_page = null;
  private int player_ad_index = 0;
  private boolean hideLoadingPage = false;
  private boolean hidePlayerLogo = false;
  public String episodesPayMode;
  /** 收费集数 */
  public int episodesPayNums;
  private PlayerData mPendingPlayData;
  private int mPendingPlayPollCount = 0;
  private LandWebView landWebView;
  public SvideoInfo.PositiveInfo mPositiveInfo; //会员正片信息
  public PlayerHistoryTool mFunPlayerHistoryTool;

  private boolean isUserGuideAd;
  private PlayWebMediaListener playWebMediaListener;
  public boolean mIsBestvVideo;
  private PlayTimePrinter mPlayTimePrinter;
  public boolean mContinuePlay;

  /**
   * 播放模式
   *
   * @see PlayModeHelper.PlayMode
   */
  private PlayModeHelper.PlayMode mPlayMode;
  public int mBlockId;
  public boolean mReverse;
  private int mPosition;
  private long fspStartTime;
  private String mMediaMType;

  private PlayerLoadingLayout mPlayerLoadingLayout;

  private JsonLoader mFspJsonLoader;
  private JsonLoader mEpisodeJsonLoader;

  public PlayerSVideoInfoHandler mPlayerSVideoInfoHandle;
  private EpisodeJsonCallBack.EpisodeJsonHandle mEpisodeJsonHandle;

  /**
   * 响应语音控制
   */
  private VoiceControlReceiver mVoiceControlReceiver;

  public PlayerRelativeLayout mPlayerRelativeLayout;
  public PlayerHandler mPlayerHandler;

    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
      private WeakReference<PlayerFrameLayout> layoutRef;

      public PreloadEpisodeFspHandler(PlayerFrameLayout flactory) {
        layoutRef = new WeakReference<>(flactory);
      }

      @Override
      public void handleEpisodeFsp(String url_hash, boolean isSuc, EpisodeFsp episodeFsp) {
        Log.i(TAG, "handlePreEpisodeFsp,url_hash:" + url_hash + ",isSuc:" + isSuc);
        PlayerFrameLayout view = layoutRef.get();
        if (view != null) {
          if (url_hash != null) {
            view.removePreloadLoader(url_hash);
          }
          if (isSuc && episodeFsp != null && url_hash != null) {
            String fsp = view.getFspFromEpisode(episodeFsp, true);
            PlayModeHelper.getInstance().startPreload(fsp);
          }
        }
      }
    }

  private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {
    private WeakReference<PlayerFrameLayout> layoutRef;

    public EpisodeJsonHandler(PlayerFrameLayout flactory) {
      layoutRef = new WeakReference<>(flactory);
    }

    @Override
    public void handleEpisodeJson(String mediaId, boolean isSuc, EpisodesPageInfo episodesPageInfo, boolean showContol) {
      PlayerFrameLayout view = layoutRef.get();
      if (view != null) {
        view.downloadEpisode(mediaId, isSuc, episodesPageInfo, showContol);
      }
    }
  }

  public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
    private WeakReference<PlayerFrameLayout> layoutRef;

    public EpisodeFspHandler(PlayerFrameLayout flactory) {
      layoutRef = new WeakReference<>(flactory);
    }

    @Override
    public void handleEpisodeFsp(String index, boolean isSuc, EpisodeFsp episodeFsp) {
      Log.i(TAG, "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
      PlayerFrameLayout view = layoutRef.get();
      if (view != null) {
        view.downloadMediaPlayInfo(index, isSuc, episodeFsp);
      }
    }
  }

  public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
    private WeakReference<PlayerFrameLayout> layoutRef;

    public LiveInfoHandler(PlayerFrameLayout flactory) {
      layoutRef = new WeakReference<>(flactory);
    }

    @Override
    public void handleLiveInfo(String mediaId, boolean isSuc, LiveMediaInfo.LiveMediaData liveMediaData) {
      Log.i(TAG, "handleSVideoInfo,mediaId:" + mediaId + ",isSuc:" + isSuc);
      PlayerFrameLayout frameLayout = layoutRef.get();
      if (frameLayout == null) {
        return;
      }
      frameLayout.downloadLivePlayInfo(mediaId, isSuc, liveMediaData);
    }
  }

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
   * @see AbsPlayerFrameLayout.PlayBuilder
   */
  @Override
  public void playMedia(AbsPlayerFrameLayout.PlayBuilder builder) {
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

    // An empty or null id is rejected before any teardown, so the current playback is left
    // running; the stop layout shows the error and the listener is told through its weak
    // reference.
    if (TextUtils.isEmpty(mediaId)) {
      // 提前处理影片Id为空的情况
      showStopLayout(StopScene.PLAYER_ERROR);
      if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
        mPlayerStatusListener.get().playerError();
      }
      return;
    } else if (mSpecialData == null && mediaId.equals(mMediaId) && episodeId != null
        && episodeId.equals(mEpisodeId) && videoType == mVideoType && isPlaying) {
      Log.e(TAG, "==playMedia return==");
      return;
    }
    // The counter goes up on every real play request and is passed to the advert manager as its
    // extra parameter, so each request gets a fresh value, such as 1, then 2, then 3.
    player_ad_index++;
    hidePlayerLogo();
    hideSwitchDialog();
    hideWatchTryText();
    // The old P2P task, player, advert and buffer flags are torn down before any field is
    // overwritten, so the old media id is still current while they are released.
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
        mLastPlayPosition = 0;
        Log.i(TAG, "playMedia, mLastPlayPosition:" + mLastPlayPosition);
      }
    }

    // Looping is dropped only when the video type changes, so looping carries over between items
    // of the same type.
    if (mVideoType != videoType && isLooping) {
      isLooping = false;
    }

    this.mMediaMType = builder.getMType();
    mIsBestvVideo = isBestv;
    mMediaId = mediaId; mVideoType = videoType; mEpisodeId = episodeId;
    mContinuePlay = builder.isContinuePlay();
    canWatch = builder.isCanWatch();
    episodesPayMode = builder.getEpisodesPayMode();
    episodesPayNums = builder.getEpisodesPayMums();
    mVipType = builder.getVipType();
    getAdvertManager().setAdExtraParam(String.valueOf(player_ad_index));
    getAdvertManager().setVideoType(videoType);
    getAdvertManager().setMediaId(mMediaId);
    getAdvertManager().setPlayBuilder(builder);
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
    mFunPlayerHistoryTool = null; //每次点播要重置历史记录
    mPositiveInfo = null; //每次播放重置会员信息
    watchTitbits = false; //每次播放视频都将该标记位设置为false
    hideStopLayout();
    mPlayerLoadingLayout.update(0, 0);
    // The handler and work thread are made once and reused across play requests, and the handler
    // is handed to the advert manager only when it is first created.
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
    isPlaying = true;
    isShowBestvLogo = false;
    mPlayerStatus = PLAY_STATUS_NORMAL;

    mPlayTimePrinter.setMediaId(mMediaId);
    mPlayTimePrinter.markPlayStart();
    //每次创建新播放页 都将该标记位设置为false
    watchTitbits = false;

    // Message 1010 is cancelled so that one queued by the previous playback cannot fire against
    // the new media.
    mPlayerHandler.cancelMessages(1010);

    // The start time is recorded only when P2P lite timing should be reported, so later reporting
    // must not assume it was set for every play.
    if (isShouldSetReportP2PLiteTime()) {
      fspStartTime = System.currentTimeMillis();
    }

    resetWebView();

    // The branches below select the play path by video type: 2 is short video, 1 loads its play
    // info somewhere else, 0 is episodes, 5 and 6 are feed adverts, 7 is the spotlight advert, and
    // any other value is an error.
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
      // On a cache miss, a running fetch is cancelled before the observer is replaced, so only the
      // newest request delivers a result.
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
        // A cache hit is handled on a common background task because the member auth query below
        // is called on that thread.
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
                MediaAuthBean authBean = AccountManager.getInstance().queryMediaAuth(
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

            downloadVideoPlayInfo(mMediaId, true, svideoInfo);
          }
        });
      }
    } else if (videoType == 1) {
      // 此类型不在这里加载播放信息
    } else if (videoType == 0) {
      // 剧集
      if (mSpecialData == null && mPlayerRelativeLayout.hasRelative() && isCurrentLongMedia()) {
        mPlayerRelativeLayout.resetPlayIndex();
      }
      String episodeJsonUrl = ApiUrls.mediaEpisodeV2Url(mediaId);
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
        // A cached episode JSON that fails to parse, or has a code other than 200, or has no
        // items, is treated like a cache miss and fetched again.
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
          downloadEpisode(mediaId, true, pageInfo, builder.isShowControls());
        }
      }
      if (mControllerView != null) {
        mControllerView.getMoreMenuView().refreshCollectedStatus();
      }
    } else if (5 == videoType) {
      // Only the part before the first "_" is used as the play id, and it is rewritten to the
      // proxy URL when the proxy is on. For example, "abc_12" becomes "abc".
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
      MediaExtend mediaExtend = getCurrentPlayMedia();
      if (mediaExtend != null) {
        Log.d(TAG,"==播放信息流广告，广告格式："+mediaExtend.toString());
        if ((checkCurrentAdIsLanding() || getAdvertManager().isFeedAdMedia(mediaExtend)) && !mediaExtend.isFeedH5AdMedia()) {
          setFeedAndFocusAdText();
        }
        // Picture adverts return before the shared tail, so the loading view, time listener,
        // EventBus and voice receiver are not set up for them.
        if (AdFormat.isPicFormat(mediaExtend.getFormat())) {
          // 图片特殊处理
          showFeedPicAd(mediaExtend);
          return;
        } else if (mediaExtend.isFeedH5AdMedia()){
          playWebMedia(mediaExtend, tempId);
        } else {
          setP2pUrl(tempId);
        }
      }
    } else if (6 == videoType) {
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

    showLoadingView();
    hasShowWatchTryEnd = false;
    addTimeListener();
    if (isCurrentLongMedia()) {
      PlayFavoriteDao.getInstance().addCallback(this);
      LongFavoriteDao.getInstance().addCallback(this);
    }
    // Registration is guarded because EventBus throws when a subscriber is registered twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // The voice control receiver is registered once on the application context and is reused by
    // later play requests.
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

  public void showLoadingView() {
    // The loading page is not shown when it is set to stay hidden, and the animation is not
    // restarted if the page is already visible.
    if (!hideLoadingPage && mPlayerLoadingLayout.getVisibility() != View.VISIBLE) {
      mPlayerLoadingLayout.setVisibility(View.VISIBLE);
      mPlayerLoadingLayout.startLoadingAni();
    }
  }

  public void hideLoadingView(boolean isPlayerStart) {
    if (mPlayerLoadingLayout != null) {
      // 延迟200ms
      int delay = isPlayerStart && DevicesStrategy.isInModelList() && "home".equalsIgnoreCase(player_ad_page) ? 200 : 0;
      mPlayerLoadingLayout.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
        // The hide runs later on the view's queue, so any exception there is caught instead of
        // reaching the looper.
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
   * Hiding the landing web view also clears its URL and resets the advert remaining time.
   * playMedia calls this on every play request.
   */
  public void resetWebView () {
    getAdvertManager().resetAdRemainTime();
    landWebView.setVisibility(View.GONE);
    landWebView.clearWebUrl();
  }

}
