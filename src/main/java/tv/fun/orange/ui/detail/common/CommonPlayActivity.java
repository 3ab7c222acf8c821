/*
 * Shows one media item's detail page with a small embedded player, an episode picker, action
 * buttons and a waterfall of related rows, and sends the user to full-screen play or to purchase.
 * initActivity and onNewIntent read the media and episode ids, then loadData fetches and decrypts
 * the detail JSON, picks one of two player layouts and authenticates; on success showDetail runs,
 * and onDetailReady then calls initPlayerWindow and initDetailView, which fill the views, start
 * windowed playback and load the episodes. Related rows are requested once per media, from
 * playerOnPrepare, from playerNoAuthority or, on isChip338Or358() devices, after the episodes
 * arrive. Shared flags such as canWatch, playNoAuthority, skipAuth and pausedByFocus tie together
 * the player callbacks, the EventBus login, pay and favorite handlers, and the encourage-ad flow.
 */
package tv.fun.orange.ui.detail.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.DeliverBean;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.CommonActiveResultData;
import tv.fun.orange.bean.CommonDetailFloor;
import tv.fun.orange.bean.CommonDetailInfo;
import tv.fun.orange.bean.CommonMediaDetailEntity;
import tv.fun.orange.bean.CommonRecommendBean;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.background.HomeBackgroundLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.commonres.widget.AlignTextView;
import tv.fun.orange.widget.FocusTextView;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.event.PayAtPhoneDialogShowEvent;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.listener.PlayerStatusAdapter;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeJsonCache;
import tv.fun.orange.player.SimpleVideoPlayer;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.player.uicontroller.episode.EpisodeUtils;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.listener.EpisodeViewListener;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.report.PayReporter;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.bestvPage.BestvDescriptionDialog;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.childsetting.ChildSettingsDialog;
import tv.fun.orange.ui.detail.DetailButtonItem;
import tv.fun.orange.ui.detail.DetailGroup;
import tv.fun.orange.ui.detail.DetailScrollLayout;
import tv.fun.orange.ui.dialog.ExitFreeAdvertDialog;
import tv.fun.orange.ui.dialog.TreasureBaseDialog;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.ui.home.WaterfallSectionAdapter;
import tv.fun.orange.ui.special.FullPlayerActivity;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.ActionBannerItem;
import tv.fun.orange.waterfall.item.RankPosterItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.waterfall.layout.WaterfallSpanSizeLookup;
import tv.fun.orange.widget.NavigationView;

/**
 * The activity implements the click, focus, item-click, player-status, ad-loaded and dialog-button
 * callbacks itself, so most listener registrations below pass this instance.
 */
@SuppressLint("NewApi")
public class CommonPlayActivity extends BaseCommonActivity implements View.OnClickListener, View.OnFocusChangeListener,
        BaseViewHolder.OnItemClickListener, AbsPlayerFrameLayout.PlayerStatusListener, PlayerAdvertManagerImpl.OnAdLoadedCallBack, TreasureBaseDialog.OnCancelClick, TreasureBaseDialog.OnConfirmClick {
    private static final String TAG = "CommonPlayActivity";

    /**
     * Intent extra keys read by initActivity and onNewIntent: the episode to start from, the media
     * to show, and a flag that switches the detail and episode requests to the youku URLs.
     */
    public static final String EPISODE_ID = "episode_id";
    public static final String INTENT_MEDIA_ID = "intent_id";
    public static final String INTENT_IS_YOUKU = "is_youku";

    /**
     * Starts at 2 and grows by one for each extra language button added in initButtons, and by one
     * more when the pay button is shown there.
     */
    private int languageCount = 2;

    /**
     * The last view that gained focus through onFocusChange; it is not cleared when that view
     * loses focus.
     */
    private View focusedView = null;
    protected CommonMediaDetailEntity mediaDetail = null;
    /**
     * Index into the episode list of the episode being played; set by initPlayIndex, by episode
     * clicks and by playerToPlay when the player moves on by itself.
     */
    protected int currentPlayIndex = 0;
    /**
     * Starts at -1 and then holds the target index of the last episode click.
     */
    private int pendingPlayIndex = -1;

    /**
     * Stays "mplay" in this class; the delayed MSG_PLAY_WINDOW resume and scrollToDetailGroup
     * check it before restarting playback.
     */
    private String playFrom = "mplay";
    /**
     * How far the page scrolls when focus leaves the detail group: the detail group's height once
     * the episode view has laid out, or a fixed dimension for single-media pages. scrollBase stays
     * 0 here, so the distance applied equals scrollOffset.
     */
    private int scrollOffset = 0;
    private int scrollBase = 0;
    /**
     * Set by playerError and playerComplete so that a click on the player background starts
     * playback again; playWindow clears both before playing.
     */
    protected boolean playError = false;
    protected boolean playComplete = false;
    /**
     * True while the windowed player is stopped because focus moved below the detail group;
     * playWindow refuses to play while it is set, and scrollToDetailGroup clears it and schedules
     * a resume.
     */
    protected boolean pausedByFocus = false;
    /**
     * Set when the player reports missing rights; clicks on the player background and on the
     * full-screen button then open the purchase flow unless skipAuth is set.
     */
    protected boolean playNoAuthority = false;
    /**
     * Result of the last authentication, where "1" means watchable; a finished encourage ad also
     * forces it true, and playWindow ORs it with skipAuth before passing it to the player.
     */
    public boolean canWatch = true;
    /**
     * Flips to true on the first key event, which cancels a pending automatic full-screen switch
     * and stops playerOnPrepare from scheduling another.
     */
    private boolean userPressedKey = false;
    /**
     * Guard so related rows are requested once per media: loadRelative sets it, while onNewIntent
     * and a failed recommend request clear it.
     */
    private boolean relateLoading = false;

    /**
     * Encourage-ad state: the container and player are created on the first playEncourageAd,
     * deliverBean arrives through onAdLoadedSuccess, skipAuth turns true when the ad plays to the
     * end and false on an ad error, and encourageAdPending marks an ad started from full screen so
     * the film goes back to full screen afterwards.
     */
    private ViewGroup adPlayerContainer;
    private LinearLayout guessLayout;
    private SimpleVideoPlayer adPlayer;
    private DeliverBean deliverBean;
    private boolean skipAuth;
    private ExitFreeAdvertDialog closeDialog;
    private boolean encourageAdPending;
    protected WaterfallSpacingDecoration decoration;

    /**
     * Created once in playEncourageAd and reused for every later ad on this page.
     */
    private PlayerStatusAdapter simplePlayerListener;

    private String episodeId;
    private String mediaId;
    private boolean youku;

    /**
     * Chosen while the detail response is parsed; showLoadError picks its message from it: sold
     * out, intercepted, or connection timeout for any other value.
     */
    private LoadingBar.LoadingState loadingState;
    /**
     * The detail and episode loaders are kept in fields so onDestroy can cancel them.
     */
    private JsonLoader detailLoader;
    private JsonLoader episodeLoader;
    private JsonLoader relateLoader;
    /**
     * Latest authentication result; its episode pay mode and count are copied into the episode
     * data and into the full-player intent.
     */
    private MediaAuthBean authBean;
    /**
     * Start index used for lists in "desc" order when there is no play history.
     */
    private int preLength;

    /**
     * Last ad position the player reported through playerAdPosition; an episode switch clears it,
     * and refreshAllStatus continues rather than restarts playback when its index is 3.
     */
    private AbsPlayerFrameLayout.AdIndexState adPosition;
    /**
     * True when the media's mtype is "children"; it selects the child window background and
     * enables checkChildInfo.
     */
    private boolean childMode;
    private String longVideoSource;

    /**
     * Episodes as returned by getItem() after initEpisodes; null until episode data has been
     * handled, which playYoukuOnChip checks before playing.
     */
    protected List<EpisodesPageInfo.EpisodeData.Episode> episodeList;
    private EpisodesPageInfo episodesPageInfo;
    /**
     * Pay mode and paid-episode count from authentication, passed to the player on every
     * playWindow call.
     */
    public String episodesPayMode;
    public int episodesPayNums;
    /**
     * Recommended items from the last recommend response, turned into a single waterfall row by
     * addRecommendRow.
     */
    protected List<CommonRecommendBean.RecommendBean> recommendList;
    /**
     * The adapter is created once per media, since onNewIntent sets it to null; floorData holds
     * the rows it shows and is emptied in place by resetFloorData.
     */
    private WaterfallSectionAdapter<?,?,?> floorAdapter;
    private WaterfallDataObject floorData;
    private WaterfallLayoutManager waterfallLayoutManager;
    /**
     * Background image and solid color from loadBackground; both stay null unless a non-zero color
     * came with the image, and the focus handlers swap their alpha between 0 and 255.
     */
    private Drawable bgDrawable;
    private Drawable bgColorDrawable;
    /**
     * Shared by the big banners of the related list and the small floating banners; whichever list
     * was read last is kept.
     */
    private List<ActivityDataWrapper> banners;

    /**
     * Floor list from loadYoukuFloors; each floor object also receives its own loaded rows and
     * load state.
     */
    private CommonDetailFloor detailFloor;
    /**
     * Sized to the number of floors and counted down as each floor request ends; buildFloorData
     * assembles the rows only once it reaches zero.
     */
    private CountDownLatch floorLatch;

    /**
     * Description limits set in showDetail (one line and the 798px dimension); initDescription
     * reads them and records whether it had to cut the text.
     */
    private int maxDescriptionLines;
    private int descriptionWidth;
    private boolean descriptionTruncated;

    private View rootView;
    private DetailScrollLayout scrollLayout;
    private DetailGroup detailGroup;
    private ImageView vipIcon;
    private TextView loadingView;
    private RelativeLayout contentLayout;

    private RelativeLayout detailInfoLayout;
    private RelativeLayout playerContainer;
    private FrameLayout posterLayout;
    private ImageView posterImage;

    private RelativeLayout detailTextLayout;
    private FocusTextView titleView;
    private TextView clarityView;
    private TextView countryView;
    private TvRelativeLayout descriptionContainer;
    private AlignTextView descriptionView;
    private TvRelativeLayout fullScreenButton;
    private LinearLayout otherLanguageLayout;
    private TvRelativeLayout payButton;
    private TvRelativeLayout favButton;
    private TextView collectTextView;
    private ImageView collectImage;
    private TextView fullScreenTextView;
    private ImageView vipImage;
    private TextView vipTextView;
    private TvRelativeLayout phonePlayButton;

    private ImageView floatingImage;
    private RelativeLayout activityContentLayout;
    private TvRelativeLayout encourageAdPlayButton;
    private RelativeLayout descriptionMoreLayout;

    private LinearLayout youkuTipLayout;

    private AbsPlayerFrameLayout playerLayout;

    private View playBgView;//播放器底下的view

    private PlayerFrameLayout orangePlayer;
    private YoukuPlayerFrameLayout youkuPlayer;

    //无数据视图
    private View noDataView;
    private TextView noDataTitle;
    private TextView reloadView;
    private LinearLayout episodeLayout;
    //剧集选择列表
    private EpisodeView episodeView;

    //剧集选择列表下的update_info
    private TextView updateInfoView;
    //显示推荐视频
    private RecyclerViewExt mRelateListView;
    //导航栏
    private NavigationView navigationView;

    /**
     * Handler message codes: resume windowed play after focus returns, switch to full screen after
     * the configured delay, and hide the tip after 10 seconds.
     */
    private static final int MSG_PLAY_WINDOW = 1;
    private static final int MSG_AUTO_FULLSCREEN = 2;
    private static final int MSG_HIDE_YOUKU_TIP = 3;

    @Override
    protected void initActivity() {
        rootView = LayoutInflater.from(this).inflate(R.layout.common_play_activity, null);
        setContentView(rootView);
        setNeedShake(false);
        // Default window background; updateWindowBackground and loadBackground replace it once the
        // detail data is known.
        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        Log.e(TAG, "==onCreate==");

        Intent intent = getIntent();
        if (null != intent) {
            episodeId = intent.getStringExtra(EPISODE_ID);
            mediaId = intent.getStringExtra(INTENT_MEDIA_ID);
            youku = intent.getBooleanExtra(INTENT_IS_YOUKU, false);
        }

        // Views are looked up before loadData because the load callbacks write into
        // playerContainer, episodeView and the text views.
        findViews();
        loadData();
    }

    /**
     * Reuses this activity for another media: stops the current player, clears the related-content
     * guard and the cached rows, adapter and banners so the next loadRelative rebuilds them, then
     * reloads and scrolls back to the top group.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        // The authority flag is reset so playWindow is not blocked by the previous media's state.
        playNoAuthority = false;
        playerLayout.stopPlayback(true);
        relateLoading = false;
        if (null != intent) {
            episodeId = intent.getStringExtra(EPISODE_ID);
            mediaId = intent.getStringExtra(INTENT_MEDIA_ID);
            youku = intent.getBooleanExtra(INTENT_IS_YOUKU, false);
        }
        floorData = null;
        recommendList = null;
        floorAdapter = null;
        banners = null;

        episodeView.setVisibility(View.GONE);
        mRelateListView.setVisibility(View.GONE);
        if (episodeView != null && episodeView.getVisibility() == View.VISIBLE) {
            episodeView.resetEpisodeView();
        }
        loadData();
        scrollToDetailGroup();
    }

    /**
     * Called by the reload button of the no-data view; it repeats the whole detail load and brings
     * scroll and focus back to the detail group.
     */
    @Override
    protected void reloadData() {
        Log.i(TAG, "reloadData");
        loadData();
        scrollToDetailGroup();
    }

    //获取view元素
    private void findViews() {
        scrollLayout = (DetailScrollLayout) rootView.findViewById(R.id.common_detail_container);
        detailGroup = (DetailGroup) rootView.findViewById(R.id.common_play_detail_group);
        // When focus leaves the detail group, the solid color becomes opaque and the image
        // transparent, the page scrolls down by scrollOffset unless the navigation bar took focus,
        // and outside isChip338Or358() devices the windowed player is stopped with pausedByFocus
        // set so scrollToDetailGroup can restart it.
        detailGroup.setFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                if (bgDrawable != null && bgColorDrawable != null) {
                    bgColorDrawable.setAlpha(255);
                    bgDrawable.setAlpha(0);
                }
                Log.d(TAG, "onFocusLost:" + (-(scrollOffset - scrollBase)));
                if ( ! navigationView.hasFocus()) {
                    scrollLayout.scrollTo(0, scrollOffset - scrollBase);
                }
                if ( ! DeviceUtil2.isChip338Or358() && playerLayout != null) {
                    // A queued resume is removed first so it cannot restart the player right after
                    // it is stopped.
                    handler.removeMessages(MSG_PLAY_WINDOW);
                    pausedByFocus = true;
                    playerLayout.stopPlayback(true);
                }
                return null;
            }
        });

        //获取播放器和详情占用的布局
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.common_content);
        detailInfoLayout = (RelativeLayout) rootView.findViewById(R.id.common_detail_info);
        playerContainer = (RelativeLayout) rootView.findViewById(R.id.common_player_container);
        playBgView = rootView.findViewById(R.id.play_bg_item);
        playBgView.setOnFocusChangeListener(this);

        detailTextLayout = (RelativeLayout) rootView.findViewById(R.id.common_detail_text_content);
        titleView = (FocusTextView) rootView.findViewById(R.id.common_detail_title);
        clarityView = (TextView) rootView.findViewById(R.id.common_detail_clarity);
        countryView = (TextView) rootView.findViewById(R.id.common_detail_country_info);
        descriptionContainer = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_description_content);
        descriptionView = (AlignTextView) rootView.findViewById(R.id.common_detail_description);
        descriptionContainer.setOnClickListener(this);
        // On these devices the description gets a wider fixed width taken from the 1224px
        // dimension.
        if (DeviceUtil2.isChip338Or358()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dimen_1224px);
            descriptionView.setLayoutParams(layoutParams);
        }

        descriptionMoreLayout = (RelativeLayout) rootView.findViewById(R.id.common_detail_description_more);
        fullScreenButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_full_screen_button);
        fullScreenButton.setOnClickListener(this);
        fullScreenButton.setOnFocusChangeListener(this);

        otherLanguageLayout = (LinearLayout) rootView.findViewById(R.id.common_detail_other_language);
        otherLanguageLayout.setOnClickListener(this);
        otherLanguageLayout.setOnFocusChangeListener(this);

        payButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_pay_button);
        payButton.setOnClickListener(this);
        payButton.setOnFocusChangeListener(this);

        favButton = (TvRelativeLayout) rootView.findViewById(R.id.common_detail_fav_button);
        favButton.setOnClickListener(this);
        favButton.setOnFocusChangeListener(this);

        phonePlayButton = (TvRelativeLayout) rootView.findViewById(R.id.common_phone_play);
        phonePlayButton.setOnClickListener(this);
        phonePlayButton.setOnFocusChangeListener(this);

        loadingView = (TextView) rootView.findViewById(R.id.common_detail_loading);
        updateInfoView = (TextView) rootView.findViewById(R.id.common_detail_update_info);

        episodeView = (EpisodeView) rootView.findViewById(R.id.common_episode_layout);

        mRelateListView = (RecyclerViewExt) rootView.findViewById(R.id.relate_list_view);
        mRelateListView.setFocusable(true);
        // Leaving the related list in any direction brings the page back to the detail group.
        mRelateListView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                scrollToDetailGroup();
                return null;
            }
        });

        vipIcon = (ImageView) rootView.findViewById(R.id.common_media_vip_icon);
        posterLayout = (FrameLayout) rootView.findViewById(R.id.common_detail_poster);
        posterImage = (ImageView) rootView.findViewById(R.id.common_detail_poster_image);
        encourageAdPlayButton = (TvRelativeLayout) rootView.findViewById(R.id.encourage_advert_play);
        encourageAdPlayButton.setOnClickListener(this);

        guessLayout = (LinearLayout) findViewById(R.id.ll_guess);

        collectTextView = (TextView) rootView.findViewById(R.id.common_tv_collect);
        fullScreenTextView = (TextView) rootView.findViewById(R.id.common_tv_fullscreen);
        vipTextView = (TextView) rootView.findViewById(R.id.common_tv_vip);
        vipImage = (ImageView) rootView.findViewById(R.id.common_img_vip);
        collectImage = (ImageView) rootView.findViewById(R.id.common_img_collect);

        youkuTipLayout = (LinearLayout) rootView.findViewById(R.id.common_from_youku_tip);

        activityContentLayout = (RelativeLayout) rootView.findViewById(R.id.common_detail_activity_content);
        episodeLayout = (LinearLayout) rootView.findViewById(R.id.common_selected_episode_content);
        activityContentLayout = (RelativeLayout) findViewById(R.id.common_detail_activity_content);
        activityContentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBannerClick(v);
            }
        });
        floatingImage = (ImageView) findViewById(R.id.floation_fix_img);

        // Hidden until initSmallBanners finds a floating banner to show.
        activityContentLayout.setVisibility(View.GONE);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // The navigation bar keeps focus from leaving it to the right.
        navigationView.setBlockFocusOutDirections(View.FOCUS_RIGHT);


    }

    //显示加载框并请求数据
    private void loadData() {
        // The loading bar goes up before the request; cancelling it shows the error view, and a
        // timeout closes the activity.
        LoadingBar.getInstance().showWithOptions(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                showLoadError();
            }

            @Override
            public void onTimeoutListener() {
                finish();
            }
        });
        loadDetailData();
    }

    private void loadDetailData() {
        Log.i(TAG, "loadDetailData mediaid:" + mediaId);
        // With an empty mediaId no request is made, so the loading bar stays until its own cancel
        // or timeout fires.
        if (!TextUtils.isEmpty(mediaId)) {
            Log.i(TAG, "mMediaId:" + mediaId);
            String detailUrl;
            // The youku flag from the intent decides the endpoint, while the player layout chosen
            // below follows the parsed entity's isYouku().
            if (youku) {
                detailUrl = ApiUrls.youkuDetailUrl(mediaId);
            } else {
                detailUrl = ApiUrls.mediaDetailV2Url(mediaId);
            }
            Log.i(TAG, "detailUrl:" + detailUrl);
            //请求详情页信息
            detailLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                    loadingState = LoadingBar.LoadingState.INIT;
                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    if (stateCode == StateCode.SUCCESS) {
                        Log.i(TAG, "media canplay:" + mediaDetail.getData().isCanplay());
                        showDetail();
                    } else {
                        Log.d(TAG, "loadDetailPageData OnLoadEnd exit activity");
                        if (stateCode != StateCode.CANCELED) {
                        }
                    }
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    // The body is decrypted with StringUtils.decrypt before fastjson maps it to
                    // CommonMediaDetailEntity.
                    String jsonString = StringUtils.decrypt(new StringBuffer(jsonStr), "YOUR_DETAIL_DECRYPT_KEY");
                    boolean loadSuccess = true;
                    Log.i(TAG, "jsonStr:" + jsonString);
                    try {
                        mediaDetail = JSON.parseObject(jsonString, CommonMediaDetailEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure marks the state INTERCEPT so the error view shows the
                        // network-intercept message.
                        loadingState = LoadingBar.LoadingState.INTERCEPT;
                    }
                    // This runs even when parsing threw, so mediaDetail and its data may be null
                    // here.
                    if (mediaDetail != null && mediaDetail.getData() != null) {
                        // The media's source is stored in the shared ReportData so later reports
                        // carry it.
                        ReportData.getInstance().setSource(mediaDetail.getData().getSource());
                    }
                    // Player views are rebuilt on the UI thread: the container is emptied so a
                    // player from an earlier media is dropped, then the layout matching
                    // mediaDetail.isYouku() is inflated and wired to the episode view and to this
                    // activity's focus and status callbacks. A null entity falls through to the
                    // non-youku player.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playerContainer.removeAllViews();
                            if (mediaDetail != null && mediaDetail.isYouku()) {
                                View rootView = LayoutInflater.from(CommonPlayActivity.this).inflate(R.layout.layout_common_youku_player, playerContainer, true);
                                youkuPlayer = (YoukuPlayerFrameLayout) rootView.findViewById(R.id.common_youku_player);
                                playerLayout = youkuPlayer;
                            } else {
                                View rootView = LayoutInflater.from(CommonPlayActivity.this).inflate(R.layout.layout_common_orange_player, playerContainer, true);
                                orangePlayer = (PlayerFrameLayout) rootView.findViewById(R.id.common_orange_player);
                                playerLayout = orangePlayer;
                            }
                            episodeView.setPlayerLayout(playerLayout);
                            episodeView.setEpisodeViewListener(episodeListener);
                            playerLayout.setOnFocusChangeListener(CommonPlayActivity.this);
                            playerLayout.setPlayerStatusListener(CommonPlayActivity.this);
                        }
                    });

                    if (mediaDetail == null) {
                        loadSuccess = false;
                    } else {
                        // Child mode needs mtype "children"; a missing data object leaves it
                        // false.
                        childMode = mediaDetail.getData() != null && "children".equals(mediaDetail.getData().getMtype());
                        String retCode = mediaDetail.getRetCode();
                        // Any retCode other than "200" fails the load; "404" also marks the media
                        // sold out, so the error view shows the sold-out text.
                        if (!"200".equalsIgnoreCase(retCode)) {
                            if ("404".equalsIgnoreCase(retCode)) {
                                //已下架
                                loadingState = LoadingBar.LoadingState.SOLD_OUT;
                            }

                            loadSuccess = false;
                        } else {
                            longVideoSource = mediaDetail.getData().getLongVideoSource();
                            // Authentication is called synchronously inside the result callback;
                            // its answer sets canWatch, the episode pay mode and count, and
                            // overwrites the entity's canplay flag so initButtons and
                            // dealEpisodeInfo see the authenticated value.
                            authBean = AccountManager.getInstance().authenticateMediaWithVipType(0, mediaDetail.getData().getMedia_id(), PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
                            if (authBean == null) {
                                loadSuccess = false;
                            } else {
                                Log.i(TAG, "是否有观看权限:" + authBean.getData().getCanWatch());
                                canWatch = "1".equals(authBean.getData().getCanWatch());
                                episodesPayMode = authBean.getData().getEpisodesPayMode();
                                episodesPayNums = authBean.getData().getEpisodesPayNums();
                                mediaDetail.getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
                                Log.e(TAG, "==拉取到鉴权结果==" + (authBean == null ? "鉴权为空" : authBean.getData().toString()));
                                // The encourage ad is fetched ahead only when the server allows ad
                                // unlock, the user cannot watch, and the media is a single set and
                                // not youku; onAdLoadedSuccess then shows its button.
                                if (authBean.getData().isAdUnlock() && !canWatch && mediaDetail.getData() != null) {
                                    if (mediaDetail.getData().isIs_singleset() && !mediaDetail.isYouku()) {
                                        //预拉激励广告
                                        PlayerAdvertManagerImpl.loadEncourageAdvert(mediaId,CommonPlayActivity.this);
                                    }
                                }
                            }
                        }
                    }

                    return loadSuccess;
                }

                @Override
                public void OnLoadError(String url) {

                }
            }, detailUrl, true);
            detailLoader.execute();
        }
    }

    /**
     * Episodes come from EpisodeJsonCache when present, otherwise from the network. On both paths
     * the cache entry is removed when parsing fails, retCode is not "200", the item list is empty,
     * or the series is not finished or not playable, so only complete playable lists stay cached;
     * dealEpisodeInfo still runs for any non-empty list. Example: an ongoing series with 12 items
     * is shown but evicted, so the next visit fetches it again.
     */
    private void loadEpisodeData() {
        if (null != mediaDetail && null != mediaDetail.getData()) {
            String episodeUrl;
            if (youku) {
                episodeUrl = ApiUrls.youkuEpisodeUrl(mediaId);
            } else {
                episodeUrl = ApiUrls.mediaEpisodeV2Url(mediaDetail.getData().getMedia_id());
            }
            String episodeCacheJson = EpisodeJsonCache.getInstance().get(episodeUrl);
            if (episodeCacheJson == null) {
                // Effectively final copy of the URL for use inside the anonymous observer.
                String cacheUrl = episodeUrl;
                episodeLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                        Log.i(TAG, "episode OnLoadStart");

                    }

                    @Override
                    public void OnLoadEnd(StateCode stateCode) {
                        Log.i(TAG, "episode OnLoadEnd");
                        // Checks run here after OnLoadResult has already cached the raw JSON, so
                        // each failing branch removes that entry again.
                        if (episodesPageInfo == null) {
                            EpisodeJsonCache.getInstance().remove(cacheUrl);
                        } else {
                            String retCode = episodesPageInfo.getRetCode();
                            if (!"200".equals(retCode)) {
                                Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, retCode:" + retCode);
                                EpisodeJsonCache.getInstance().remove(cacheUrl);
                            } else {
                                if (episodesPageInfo.getData() == null || episodesPageInfo.getData().getItem() == null || episodesPageInfo.getData().getItem().size() == 0) {
                                    Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, data == null or getEpisodes == null");
                                    EpisodeJsonCache.getInstance().remove(cacheUrl);
                                } else {
                                    if (!episodesPageInfo.getData().isIs_end() || !episodesPageInfo.getData().isCanplay()) {
                                        //正在更新或者被版权限制
                                        EpisodeJsonCache.getInstance().remove(cacheUrl);
                                    }
                                    dealEpisodeInfo();
                                }
                            }
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {
                        Log.i(TAG, "episode OnLoadError");

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.i(TAG, "episode load jsonStr:" + jsonStr);
                        try {
                            episodesPageInfo = JSON.parseObject(jsonStr, EpisodesPageInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, "put episode json to cache");
                        // The raw JSON is cached under the request URL before any check and the
                        // method returns true in every case; OnLoadEnd decides whether the entry
                        // stays.
                        EpisodeJsonCache.getInstance().put(url, jsonStr);
                        return true;
                    }
                }, episodeUrl, true);
                episodeLoader.execute();
            } else {
                //有缓存走缓存
                Log.i(TAG, "get episode json from cache");
                // The cached path runs directly on the calling thread and applies the same checks
                // as the network path's OnLoadEnd.
                try {
                    episodesPageInfo = JSON.parseObject(episodeCacheJson, EpisodesPageInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String retCode = episodesPageInfo == null ? null : episodesPageInfo.getRetCode();
                if (!"200".equals(retCode)) {
                    Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, retCode:" + retCode);
                    EpisodeJsonCache.getInstance().remove(episodeUrl);
                } else {
                    if (episodesPageInfo.getData() == null || episodesPageInfo.getData().getItem() == null || episodesPageInfo.getData().getItem().size() == 0) {
                        Log.e(TAG, "EpisodeDataCallback onDataLoadFinished, data == null or getEpisodes == null");
                        EpisodeJsonCache.getInstance().remove(episodeUrl);
                    } else {
                        if (!episodesPageInfo.getData().isIs_end() || !episodesPageInfo.getData().isCanplay()) {
                            //正在更新或者被版权限制
                            EpisodeJsonCache.getInstance().remove(episodeUrl);
                        }
                        dealEpisodeInfo();
                    }
                }
            }


        }
    }

    /**
     * Merges authentication into the episode data, builds the episodes, chooses the start index
     * and then updates views on the UI thread. Only non-single detail types show the episode view;
     * single-media pages instead fix scrollOffset to the 598px dimension. On isChip338Or358()
     * devices related rows are requested here, since playerOnPrepare skips that load on those
     * devices.
     */
    private void dealEpisodeInfo() {
        Log.i(TAG, "dealEpisodeInfo");
        // The entity's canplay flag already holds the authentication result written in the detail
        // callback.
        episodesPageInfo.getData().setCanplay(mediaDetail.getData().isCanplay());
        if (authBean != null) {
            episodesPageInfo.getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
            episodesPageInfo.getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
        }
        // initEpisodes runs before the item list and preLength are read from the same data object.
        episodesPageInfo.getData().initEpisodes();
        episodeList = episodesPageInfo.getData().getItem();
        preLength = episodesPageInfo.getData().getPreLength();

        currentPlayIndex = initPlayIndex();
        Log.i(TAG, "mCurrentPlayIndex:" + currentPlayIndex);
        // 单片播放时不显示剧集
        if (detailDataManager.getDetailType() != CommonDetailDataManager.DetailType.EDetailSingle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (episodeView.getVisibility() != View.VISIBLE) {
                        episodeView.setVisibility(View.VISIBLE);
                    }
                    initEpisodeView();
                }
            });

        } else {
            scrollOffset = ResourceCache.getCachedDimension(R.dimen.dimen_598px);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //单片或更新信息为空时隐藏剧集区域
                if (mediaDetail.getData().isIs_singleset() || TextUtils.isEmpty(mediaDetail.getData().getUpdate_info())) {
                    episodeLayout.setVisibility(View.GONE);
                    updateInfoView.setVisibility(View.GONE);
                } else {
                    episodeLayout.setVisibility(View.VISIBLE);
                    updateInfoView.setVisibility(View.VISIBLE);
                    updateInfoView.setText(mediaDetail.getData().getUpdate_info());
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        // On these devices the related load starts here at most once, guarded by relateLoading.
        if (!relateLoading) {
            if (DeviceUtil2.isChip338Or358()) loadRelative();
        }

    }

    /**
     * Initialises the episode view only when a non-empty list exists; the posted step runs after
     * layout, so detailGroup's height already includes the episode view when it becomes
     * scrollOffset.
     */
    private void initEpisodeView() {
        if (episodeList != null && episodeList.size() != 0 && null != episodesPageInfo && null != episodesPageInfo.getData() && null != episodesPageInfo.getData().getItem()) {
            episodeView.init(episodesPageInfo, currentPlayIndex, EpisodeDisplayType.TAB_DOWN);
            episodeView.post(new Runnable() {
                @Override
                public void run() {
                    episodeView.showEpisodeView(false);
                    scrollOffset = detailGroup.getHeight();
                }
            });
        }
    }

    /**
     * Chooses the start index in priority order: the episodeId from the intent, then the history's
     * episode, then the list start (preLength for "desc" order, 0 otherwise). History that ended
     * at the finish (play time -1) is moved on with PlayUtil.stepIndex and that episode is written
     * to the receiver with time 0. Disabled episodes are then skipped forward: with index 2
     * disabled and 3 enabled, 3 is returned and episode 3's id goes to the receiver.
     */
    private int initPlayIndex() {
        int episodeIndex;
        if (!TextUtils.isEmpty(episodeId)) {
            episodeIndex = PlayUtil.indexOfEpisode(episodeId, episodesPageInfo);
        } else {
            if (detailDataManager.getHistory() != null) {
                int lastPlayTime = detailDataManager.getHistory().getPlay_time_in_seconds();
                String lastEpisodeId = detailDataManager.getHistory().getEpisode_id();
                episodeIndex = PlayUtil.indexOfEpisode(lastEpisodeId, episodesPageInfo);
                Log.d(TAG, "init playlist episodeId=" + lastEpisodeId  +" playIndex=" + episodeIndex);

                //上次播放至片尾
                if (lastPlayTime == -1) {
                    episodeIndex = PlayUtil.stepIndex(isAscOrder(), episodesPageInfo.getData().isIs_end(), episodeIndex, episodeList.size());
                    EpisodesPageInfo.EpisodeData.Episode currentEpisode = getEpisode(episodeIndex, episodesPageInfo);
                    detailDataManager.getReceiver().setEpisodeId(currentEpisode.getEpisode_id());
                    detailDataManager.getReceiver().setPlayTime(0);
                }

            } else {
                if (episodesPageInfo.getData().getOrder().equalsIgnoreCase("desc")) {
                    episodeIndex = preLength;
                } else {
                    episodeIndex = 0;
                }
            }
        }

        EpisodesPageInfo.EpisodeData.Episode currentEpisode = getEpisode(episodeIndex, episodesPageInfo);
        // The loop ends when getEpisode returns null past the end, so the index returned can then
        // equal the list size.
        while (currentEpisode != null && currentEpisode.getDisable() == 1) {//跳过被屏蔽的剧集
            episodeIndex++;
            currentEpisode = getEpisode(episodeIndex, episodesPageInfo);
            if (currentEpisode != null && currentEpisode.getDisable() != 1) {
                detailDataManager.getReceiver().setEpisodeId(currentEpisode.getEpisode_id());
                detailDataManager.getReceiver().setPlayTime(0);
            }
        }

        Log.d(TAG, "init playIndex=" + episodeIndex  +" mEpisodeId=" + episodeId);
        return episodeIndex;
    }

    /**
     * Returns null when the page, its data or its episodes list is missing, or when the index is
     * not below the list size.
     */
    private EpisodesPageInfo.EpisodeData.Episode getEpisode(int episodeIndex, EpisodesPageInfo episodesPageInfo) {
        EpisodesPageInfo.EpisodeData.Episode currEpisode = null;
        if (episodesPageInfo != null && episodesPageInfo.getData() != null && episodesPageInfo.getData().getEpisodes() != null) {
            if (episodeIndex < episodesPageInfo.getData().getEpisodes().size())
                currEpisode = episodesPageInfo.getData().getEpisodes().get(episodeIndex);
        }
        return currEpisode;
    }

    /**
     * True only for "asc" in any case; any other or missing order value gives false.
     */
    private boolean isAscOrder() {
        return "asc".equalsIgnoreCase(episodesPageInfo.getData().getOrder());
    }

    /**
     * Runs on the UI thread after a successful detail load: sets the one-line, 798px description
     * limits, swaps the window background, shows the content area with its loading text, hides the
     * no-data and loading views, and hands the entity to detailDataManager; the page itself is
     * filled later in onDetailReady.
     */
    public void showDetail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                maxDescriptionLines = 1;
                descriptionWidth = getResources().getDimensionPixelSize(R.dimen.dimen_798px);
                updateWindowBackground();
                showContent();
                hideNoDataView();
                LoadingBar.getInstance().hide();
                detailDataManager.loadDetail(mediaDetail, episodeId);
                checkChildInfo();
            }
        });
    }

    private void updateWindowBackground() {
        if (childMode) {
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_child_mode));
        } else {
            getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        }
    }

    /**
     * For child-mode media whose child info is not yet marked submitted, asks the server at most
     * once per 24 hours (24*60*60*1000 = 86,400,000 ms) whether that info exists. The timestamp is
     * stored before the request, so a failed request also waits a day. A null data object opens
     * ChildSettingsDialog; any other data marks the info as submitted, which ends these checks.
     */
    private void checkChildInfo() {
        boolean hasSubmitInfo = PreferenceStore.getInstance().getBoolean("key_child_info_submit",false);
        if (childMode && !hasSubmitInfo) {
            long lastTime = PreferenceStore.getInstance().getLong("key_child_dialog_last_show_time",0L);
            if (System.currentTimeMillis()-lastTime > 24*60*60*1000) {
                Log.d(TAG, "start get child data");
                PreferenceStore.getInstance().putLong("key_child_dialog_last_show_time",System.currentTimeMillis());
                new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode stateCode) {

                    }

                    @Override
                    public void OnLoadError(String url) {
                        Log.d(TAG, " get child data error");

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        boolean loadSuccess = true;
                        // retCode must be present and equal "200"; otherwise nothing is shown and
                        // the result is reported as failed.
                        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                        if (jsonObject == null || !jsonObject.containsKey("retCode") || !"200".equals(jsonObject.getString("retCode"))) {
                            loadSuccess = false;
                        } else if (jsonObject.getJSONObject("data") == null) {
                            Log.d(TAG, " get child data is null show dialog");
                            // The dialog is shown through the application's postTask, and any
                            // exception from show, for example once the activity state is saved,
                            // is only printed.
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ChildSettingsDialog.newInstance().show(getSupportFragmentManager(), "ChildSetting");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            Log.d(TAG, " get child data is not null change local key");
                            PreferenceStore.getInstance().putBoolean("key_child_info_submit",true);
                        }
                        return loadSuccess;
                    }
                }, ApiUrls.babyInfoUrl()).execute();
            }
        }
    }
    
    @Override
    protected void onDetailReady() {
        initPlayerWindow();
        initDetailView();
    }

    /**
     * relateLoading is set before any request so the other trigger points do not start a second
     * load; youku media use floor tabs, others a single recommend list.
     */
    private void loadRelative() {
        relateLoading = true;
        Log.i(TAG, "load relative");

        if (mediaDetail != null && mediaDetail.getData() != null) {
            if (youku) {
                loadYoukuFloors();
            } else {
                loadRecommend();
            }

        }
    }

    /**
     * On success the rows are rebuilt from scratch: resetFloorData empties them, addBigBanners
     * inserts each banner at index 0, addRecommendRow puts the recommend row at index 1, and
     * refreshFloorData shows the result. Example: banners A then B give [B, A], and the recommend
     * row R makes it [B, R, A]. With no banners the list is just [R].
     */
    private void loadRecommend() {
        String url = ApiUrls.mediaRelateV2Url(mediaId);
        Log.i(TAG, "relateUrl:" + url.toString());
        new JsonLoader(new JsonLoadObserver() {

            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                boolean loadSuccess = false;
                // Only SUCCESS rebuilds the rows; every other code leaves the current rows as they
                // are.
                switch (stateCode) {
                    case SUCCESS:
                        loadSuccess = true;
                        break;
                    case NETWROK_EXCEPTION:
                    case INVALID_JSON:
                        break;
                    default:
                        break;
                }

                if (loadSuccess) {
                    resetFloorData();
                    addBigBanners();
                    addRecommendRow();
                    refreshFloorData();
                }
            }

            @Override
            public void OnLoadError(String url) {
                // Clearing the guard lets a later playerOnPrepare or playerNoAuthority try again.
                relateLoading = false;
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                // recommendList is assigned as soon as parsing works, even when retCode is not
                // "200"; success needs retCode "200" and non-null data.
                boolean loadSuccess = false;
                CommonRecommendBean relateEntity = null;

                try {
                    relateEntity = JSON.parseObject(jsonStr, CommonRecommendBean.class);
                    recommendList = relateEntity.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if ((relateEntity != null) && "200".equals(relateEntity.getRetCode()) && relateEntity.getData() != null) {
                    loadSuccess = true;

                }

                return loadSuccess;
            }
        }).load(url);


    }

    /**
     * 重置楼层数据
     */
    private void resetFloorData() {
        if (floorData == null) {
            floorData = new WaterfallDataObject();
            WaterfallDataObject.WaterfallData data = new WaterfallDataObject.WaterfallData();
            data.setRows(new ArrayList<>());
            floorData.setRetCode("200");
            floorData.setData(data);
        } else {
            floorData.getData().getRows().clear();
        }
    }

    //请求优酷详情页楼层信息
    protected void loadYoukuFloors() {
        Log.i(TAG, "loadFloor relate");
        if (mediaDetail != null && mediaDetail.getData() != null) {
            String url = ApiUrls.youkuDetailTabUrl(mediaId);
            Log.i(TAG, "relateUrl:" + url.toString());
            relateLoader = new JsonLoader(new JsonLoadObserver() {

                @Override
                public void OnLoadStart() {
                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    if (stateCode == StateCode.SUCCESS && detailFloor != null && detailFloor.getData() != null && detailFloor.getData().getItems() != null
                            && detailFloor.getData().getItems().size() > 0) {

                        floorLatch = new CountDownLatch(detailFloor.getData().getItems().size());
                        for (CommonDetailFloor.DetailFloor.Floor floor : detailFloor.getData().getItems()) {
                            Log.e(TAG, "start load youku floor " + floor.getUrl() + floor.getName());
                            loadFloor(floor);
                        }
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {

                    detailFloor = JSON.parseObject(jsonStr, CommonDetailFloor.class);

                    // Here retCode is numeric and compared with 200.
                    return detailFloor != null && 200 == detailFloor.getRetCode() && detailFloor.getData() != null;
                }
            });

            relateLoader.load(url);
        }
    }

    /**
     * OnLoadResult stores each floor's rows through onFloorLoaded, and OnLoadEnd counts the latch
     * down and calls buildFloorData, so only the request that ends last finds the count at zero
     * and builds the rows.
     */
    private void loadFloor(CommonDetailFloor.DetailFloor.Floor floor) {

        new JsonLoader(new JsonLoadObserver() {

            @Override
            public void OnLoadStart() {

            }

            @Override
            public void OnLoadEnd(StateCode stateCode) {
                floorLatch.countDown();
                buildFloorData();
            }

            @Override
            public void OnLoadError(String url) {
                onFloorLoaded(url, null, StateCode.NETWROK_EXCEPTION);
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                Log.e(TAG, " load youku floor has a result " + jsonStr);
                // Rows without data are still recorded, with state INVALID_JSON, and
                // buildFloorData leaves them out.
                WaterfallRowObject rowObject = JSON.parseObject(jsonStr, WaterfallRowObject.class);
                if (rowObject.getData() != null) {
                    onFloorLoaded(url, rowObject, StateCode.SUCCESS);
                } else {
                    onFloorLoaded(url, rowObject, StateCode.INVALID_JSON);
                }
                return true;
            }
        }).load(ApiUrls.appendCommonParams(floor.getUrl()));
    }

    //所有楼层加载完成后组装楼层数据
    private void buildFloorData() {
        Log.e(TAG, " findFloorAndSetState url is " + detailFloor);
        if (detailFloor != null && detailFloor.getData() != null && detailFloor.getData().getItems() != null && detailFloor.getData().getItems().size() != 0 && floorLatch != null &&
                floorLatch.getCount() == 0) {

            if (floorData == null || floorData.getData() == null || floorData.getData().getRows() == null || floorData.getData().getRows().size() <= 0) {
                resetFloorData();
                addBigBanners();

                for (int i = 0; i < detailFloor.getData().getItems().size(); i++) {
                    CommonDetailFloor.DetailFloor.Floor floor = detailFloor.getData().getItems().get(i);
                    if (floor.getData() != null && floor.getData().size() > 0) {
                        WaterfallRowObject object = new WaterfallRowObject();
                        object.setTitle(floor.getName());
                        object.setStyle_template(floor.getStyle_template());
                        object.setData(floor.getData());
                        floorData.getData().getRows().add(object);
                    }
                }

                refreshFloorData();
            }
        }

    }

    /**
     * Matches the finished request back to its floor by rebuilding each floor URL with
     * appendCommonParams and comparing strings; every floor with that URL receives the data and
     * state.
     */
    private void onFloorLoaded(@NonNull String url, WaterfallRowObject obj, JsonLoadObserver.StateCode stateCode) {
        Log.e(TAG, " findFloorAndSetState url is " + url + "object is " + obj + "load state is " + stateCode);
        if (detailFloor != null && detailFloor.getData() != null && detailFloor.getData().getItems() != null && detailFloor.getData().getItems().size() != 0) {
            for (int i = 0; i < detailFloor.getData().getItems().size(); i++) {
                CommonDetailFloor.DetailFloor.Floor floor = detailFloor.getData().getItems().get(i);
                if (url.equals(ApiUrls.appendCommonParams(floor.getUrl()))) {
                    floor.setData(obj != null ? obj.getData() : null);
                    floor.setLoadState(stateCode);
                }
            }

        }

    }

    /**
     * Each banner becomes an "action_banner" row whose only item is an empty MediaExtend, inserted
     * at index 0, so the rows end up in reverse banner order. floorData must already exist, which
     * resetFloorData ensures in both callers.
     */
    private void addBigBanners() {
        banners = GlobalDataManager.getInstance().getFirstFloorActions();
        if (null == banners || banners.size() == 0) {
            Log.d(TAG, "big banner is null");
            return;
        }
        for (ActivityDataWrapper wrapper : banners) {
            WaterfallRowObject object = new WaterfallRowObject();
            object.setStyle_template("action_banner");
            object.setFlooridx(0);


            MediaExtend extend = new MediaExtend();
            List data = new ArrayList<>();
            data.add(extend);
            Log.e(TAG, "banner :" + JSON.toJSONString(data));
            object.setData(data);

            floorData.getData().getRows().add(0, object);
        }

    }

    /**
     * Places the recommend row second when rows already exist, right after the first banner, or
     * alone otherwise; if floorData is missing or not "200", a fresh object holding only this row
     * replaces it.
     */
    private void addRecommendRow() {
        if (recommendList == null || recommendList.size() == 0) return;
        WaterfallRowObject object = new WaterfallRowObject();
        object.setName(getResources().getString(R.string.title_recommend_video));
        object.setTitle(getResources().getString(R.string.title_recommend_video));
        object.setData(toMediaExtends(recommendList));
        object.setStyle_template("detail_relative");

        if (floorData != null && "200".equals(floorData.getRetCode()) && floorData.getData() != null) {
            if (floorData.getData().getRows().size() > 0) {
                floorData.getData().getRows().add(1, object);
            } else {
                floorData.getData().getRows().add(object);
            }
        } else {
            floorData = new WaterfallDataObject();
            WaterfallDataObject.WaterfallData data = new WaterfallDataObject.WaterfallData();
            data.setRows(new ArrayList<>(Collections.singleton(object)));
            floorData.setData(data);
        }
    }

    /**
     * Copies seven display fields of each recommend item into a MediaExtend so the waterfall
     * adapter can bind it, keeping the order.
     */
    private List<MediaExtend> toMediaExtends(List<CommonRecommendBean.RecommendBean> recommendBeans) {
        List<MediaExtend> data = new ArrayList<>();
        for (CommonRecommendBean.RecommendBean recommendBean : recommendBeans) {
            MediaExtend extend = new MediaExtend();
            extend.setAction_template(recommendBean.getAction_template());
            extend.setName(recommendBean.getName());
            extend.setCorner_tag(recommendBean.getCorner_tag());
            extend.setCorner_type(recommendBean.getCorner_type());
            extend.setMedia_id(recommendBean.getMedia_id());
            extend.setPoster(recommendBean.getPoster());
            extend.setStill(recommendBean.getStill());
            data.add(extend);
        }
        return data;
    }

    /**
     * 更新视频推荐区
     */
    protected void refreshFloorData() {
        Log.i(TAG, "refreshFloorData");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != floorData && null != floorData.getData() && floorData.getData().getRows().size() > 0) {
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (floorAdapter == null) {
                        floorAdapter = new WaterfallSectionAdapter<>(CommonPlayActivity.this, WaterfallDataObject.class, MediaExtend.class);
                    }
                    mRelateListView.setVisibility(View.VISIBLE);
                    floorAdapter.setOnItemClickListener(CommonPlayActivity.this);
                    // Twelve spans per row; the span lookup is built from this adapter and this
                    // layout manager.
                    waterfallLayoutManager = new WaterfallLayoutManager(CommonPlayActivity.this, 12);
                    waterfallLayoutManager.setScrollTopOffset((int) getResources().getDimension(R.dimen.dimen_30px));

                    waterfallLayoutManager.setSpanSizeLookup(new WaterfallSpanSizeLookup(floorAdapter, waterfallLayoutManager));
                    mRelateListView.setLayoutManager(waterfallLayoutManager);
                    floorAdapter.setWaterfallPageType(MediaConstant.PageType.HOME);
                    floorAdapter.setData(floorData);

                    mRelateListView.setNestedScrollingEnabled(false);
                    mRelateListView.setAdapter(floorAdapter);
                    if (decoration == null) {
                        decoration = new WaterfallSpacingDecoration();
                        mRelateListView.addItemDecoration(decoration);
                    }
                    floorAdapter.notifyDataSetChanged();


                    mRelateListView.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
                        @Override
                        public void onFocusGain(int direction) {
                            waterfallLayoutManager.startItemShowReport();
                        }
                    });
                    waterfallLayoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
                        @Override
                        public void itemShowPosition(int fromPositon, int toPosition) {
                            reportItemShow(fromPositon, toPosition);
                        }
                    });
                }
            }
        });
    }

    /**
     * Walks the visible positions, skipping section headers and items already marked as reported,
     * and builds "template:actionId:stp:mtype_" entries. When the section changes, the entries
     * gathered so far are reported under the last row title and the buffer is cleared; what
     * remains is reported at the end. Example: two new items with template T, ids 7 and 8, stp S
     * and mtype M give "T:7:S:M_T:8:S:M_". Each reported item is flagged so it is not counted
     * twice.
     */
    private void reportItemShow(int fromPositon, int toPosition) { //汇报推荐位曝光
        // The manager's show cache is cleared before each pass.
        ReportManager.getInstance().clearShowCache();
        ReportData data = new ReportData();
        data.setPage(ReportData.getInstance().getPage());

        try {

            String rowTitle = "";
            StringBuffer showValues = new StringBuffer();
            Log.d(TAG, "fromPosition:" + fromPositon + ", endPosition:" + toPosition);
            int sectionPosition;
            int lastSectionPossition = -1;
            int itemPosition;

            for (int p = fromPositon; p <= toPosition; p++) {
                if (floorAdapter.isSectionHeaderPosition(p)) {//头部位置就不获取了
                    continue;
                }

                sectionPosition = floorAdapter.getSectionForPosition(p);
                itemPosition = floorAdapter.getPositionWithInSection(p);

                if (lastSectionPossition != -1 && lastSectionPossition != sectionPosition) {
                    String showValue = showValues.toString();
                    Log.e(TAG, "==楼层显示完全，上报==" + showValue);
                    if (!TextUtils.isEmpty(showValue)) {
                        ReportUtil.reportRecommendShowValues(data, "0", rowTitle, showValue);
                    }
                    showValues.setLength(0);
                    lastSectionPossition = sectionPosition;
                    continue;
                }

                Log.d(TAG, "sectionPosition:" + sectionPosition + ", itemPosition:" + itemPosition);
                WaterfallRowObject rowObject = (WaterfallRowObject) floorAdapter.getDataForSection(sectionPosition);
                if (rowObject == null || rowObject.getData() == null) {
                    lastSectionPossition = sectionPosition;
                    continue;
                }

                if (itemPosition >= rowObject.getData().size()) {
                    lastSectionPossition = sectionPosition;
                    continue;
                }

                rowTitle = rowObject.getTitle();
                MediaExtend media = rowObject.getData().get(itemPosition);
                if (media == null) {
                    lastSectionPossition = sectionPosition;
                    continue;
                }
                if (media.isRecommendShow()) {
                    lastSectionPossition = sectionPosition;
                    continue;
                }
                Log.e(TAG, "==itemShow== ," + "row:" + rowObject.getTitle() + " ,media:" + media.getName() + " ,media mType:" + media.getMtype());
                data.setSource(media.getSource());
                String actionId = MediaClickHelper.resolveActionId(media.getAction_template(), media);
                // Items whose action id cannot be resolved are not reported.
                if (TextUtils.isEmpty(actionId)) {
                    lastSectionPossition = sectionPosition;
                    continue;
                }
                showValues.append(media.getAction_template());
                showValues.append(":" + actionId);
                showValues.append(":" + media.getStp());
                showValues.append(":" + media.getMtype() + "_");
                media.setRecommendShow(true);
                lastSectionPossition = sectionPosition;
            }
            String showValue = showValues.toString();
            Log.e(TAG, "==曝光轮询结束，判断是否有部分未上报==" + showValue);
            if (!TextUtils.isEmpty(showValue)) {
                ReportUtil.reportRecommendShowValues(data, "0", rowTitle, showValue);
            }
            showValues.setLength(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化详情视图
    private void initDetailView() {
        initExtra();
        if (DeviceUtil2.isChip338Or358()) {
            playerLayout.setVisibility(View.GONE);
            posterLayout.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImageToView(mediaDetail.getData().getStill(), posterImage);
        } else {
            playWindow(mediaDetail.getData().getMedia_id(), true);
        }
        titleView.setText(mediaDetail.getData().getName());
        if (!TextUtils.isEmpty(detailDataManager.getClarity())) {
            clarityView.setVisibility(View.VISIBLE);
            clarityView.setText(detailDataManager.getClarity());
        } else {
            clarityView.setVisibility(View.GONE);
        }
        countryView.setText(detailDataManager.getInfoText());
        initDescription();
        initButtons();
        loadBackground(mediaDetail.getData().getBg_img(), mediaDetail.getData().getBg_color());
        initSmallBanners();
        loadEpisodeData();
    }

    private void initExtra() {
    }

    //处理浮动活动按钮相关配置
    private void initSmallBanners() {
        banners = GlobalDataManager.getInstance().getMPlaySmallBanners();
        if (null == banners || banners.size() <= 0) {
            Log.d(TAG, "small banner is null");
            return;
        }
        for (ActivityDataWrapper wrapper : banners) {
            activityContentLayout.setVisibility(View.VISIBLE);
            GlideImageLoader.loadNoCache(GlobalApplication.getApplication(), floatingImage, wrapper.getIcon());
            activityContentLayout.setTag(wrapper);
            payButton.setNextFocusUpId(R.id.floation_fix_layout);
            fullScreenButton.setNextFocusUpId(R.id.floation_fix_layout);
            favButton.setNextFocusUpId(R.id.floation_fix_layout);
        }

    }

    /**
     * Only a view tagged with an ActivityDataWrapper is handled; the click is forwarded to
     * ActivityUtils and reported with action type "108".
     */
    private void onBannerClick(View v) {
        if (v == null) return;
        if (v.getTag() instanceof ActivityDataWrapper) {
            ActivityUtils.handleClick((ActivityDataWrapper) v.getTag());
            ReportData data = new ReportData();
            data.setPage("运营活动");
            data.setActionType("108");
            ReportUtil.reportClick(data);
        } else {
            Log.d(TAG, "onClick: mCommonActivityContent invalid data");
        }
    }

    /**
     * On isChip338Or358() devices the image is requested at 80% of the screen, for example
     * 1536x864 on a 1920x1080 screen. When it arrives and the color parses to non-zero, the image
     * goes on the scroll layout and the color on the window at alpha 0, ready for the focus
     * handlers to swap them; otherwise the image becomes the window background and both drawables
     * are cleared so those swaps are skipped. An empty URL loads nothing.
     */
    private void loadBackground(String bgUrl, final String bgColor) {
        Log.i(TAG, "loadBgImg bgUrl:" + bgUrl + ",bgColor:" + bgColor);
        if (!TextUtils.isEmpty(bgUrl)) {
            if (DeviceUtil2.isChip338Or358()) {
                int minW = (int) (GlobalApplication.getInstance().getScreenWidth() * 0.8f);
                int minH = (int) (GlobalApplication.getInstance().getScreenHeight() * 0.8f);
                bgUrl = ImageLoaderWrapper.appendSizeParams(bgUrl, minW, minH);
            }
            com.nostra13.imageloader.core.ImageLoader.getInstance().loadImage(bgUrl,
                    ImageLoaderWrapper.rgb565Options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            Log.d(TAG, "loadFailed:" + failReason.getType() + ",url:" + imageUri);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            int color = HomeBackgroundLoader.parseColor(bgColor);
                            if (color != 0) {
                                bgDrawable = new BitmapDrawable(getResources(), loadedImage);
                                bgColorDrawable = new ColorDrawable(color);
                                scrollLayout.setBackgroundDrawable(bgDrawable);
                                getWindow().setBackgroundDrawable(bgColorDrawable);
                                bgColorDrawable.setAlpha(0);
                            } else {
                                bgDrawable = null;
                                bgColorDrawable = null;
                                scrollLayout.setBackgroundDrawable(null);
                                getWindow().setBackgroundDrawable(
                                        new BitmapDrawable(getResources(), loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }

    }

    //处理下方功能区
    private void initButtons() {
        // Sets button texts, visibility and styles from the detail and authentication data.
        ColorStateList textColorStateList = getResources().getColorStateList(R.color.text_color_60_to_100);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        CommonActiveResultData activity = mediaDetail.getData().getActivity();
        // Here the button opens the full player, so it reads "播放", or "继续播放" when the receiver
        // holds a non-zero play time.
        if (DeviceUtil2.isChip338Or358()) {
            fullScreenButton.setNextFocusLeftId(R.id.detail_full_screen_button);
            fullScreenTextView.setText("播放");
            //有上次播放记录时，文字为  继续播放
            if (detailDataManager.getReceiver().getPlayTime() != 0)
                fullScreenTextView.setText("继续播放");
        } else {
            fullScreenTextView.setText("全屏");
        }
        ArrayList<CommonDetailInfo.Language> languageList = mediaDetail.getData().getLanguages();
        // Only entries after the first become buttons, and entries without a name or media id are
        // skipped; each button carries its language's media id as a tag.
        if (languageList != null && languageList.size() > 1) {
            otherLanguageLayout.setVisibility(View.VISIBLE);
            otherLanguageLayout.removeAllViews();
            for (int i = 1; i < languageList.size(); i++) {
                String languageName = languageList.get(i).getName();
                String languageMid = languageList.get(i).getMedia_id();
                if (TextUtils.isEmpty(languageName) || TextUtils.isEmpty(languageMid))
                    continue;

                View languageView = LayoutInflater.from(this).inflate(R.layout.detail_language_play_button, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_132px), getResources().getDimensionPixelSize(R.dimen.dimen_132px));
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_28px);
                otherLanguageLayout.addView(languageView, params);

                RelativeLayout languageButton = (RelativeLayout) languageView.findViewById(R.id.other_language_button);
                languageButton.setTag(R.integer.detail_language_key, languageMid);
                languageButton.setOnClickListener(this);
                languageButton.setOnFocusChangeListener(this);

                languageButton.addView(new DetailButtonItem(
                        this, "\ue827", textColorStateList, languageName, textColorStateList, 1));
                languageCount++;
            }
        } else {
            otherLanguageLayout.setVisibility(View.GONE);
        }
        // Focus starts on the full-screen button; the posted request below can move it to the pay
        // button afterwards.
        fullScreenButton.requestFocus();
        //处理开通会员或购买本片按钮的显示状态
        if (!mediaDetail.getData().isCanplay() || activity != null) {

            // The pay button shows when the media cannot be played or an activity is attached; its
            // text is the activity's button text if set, else "购买本片" for the "vod" vip type or
            // "开通会员" for the others, with matching styles.
            payButton.setVisibility(View.VISIBLE);
            boolean isVod = "vod".equalsIgnoreCase(mediaDetail.getData().getVip_type());
            String defaultFrontText;

            if (isVod) {
                defaultFrontText = "购买本片";
            } else {
                defaultFrontText = "开通会员";
            }
            String btnText = activity != null && !TextUtils.isEmpty(activity.getButtonText()) ? activity.getButtonText() : defaultFrontText;
            vipTextView.setText(btnText);

            if (isVod ) {
                vipImage.setBackgroundResource(R.drawable.buy_media_btn_img_selector);
                payButton.setBackgroundResource(R.drawable.textbutton_border);
                vipTextView.setTextColor(getResources().getColorStateList(R.color.button_tv_selector));
            } else {

                vipImage.setBackgroundResource(R.drawable.buy_vip_btn_img_selector);
                payButton.setBackgroundResource(R.drawable.vip_textbutton_border);
                vipTextView.setTextColor(getResources().getColorStateList(R.color.vip_button_tv_selector));
            }

            languageCount++;
            // For users known not to be VIP, focus moves to the pay button via post, after the
            // current layout pass.
            if (AccountManager.getInstance().getUserVipData() != null && !AccountManager.getInstance().getUserVipData().getData().isVip()) {
                payButton.post(new Runnable() {
                    @Override
                    public void run() {
                        payButton.requestFocus();
                    }
                });
            }
        } else {
            payButton.setVisibility(View.GONE);
        }

        // The favorite label and icon follow detailDataManager.isFavorite().
        collectTextView.setText(detailDataManager.isFavorite() ? R.string.has_favorited : R.string.player_menu_fav_set);
        collectImage.setImageResource(detailDataManager.isFavorite() ? R.drawable.collected_btn_img_selector:R.drawable.collect_btn_img_selector);

        // The phone-play button follows the configuration switch; dispatchKeyEvent uses the same
        // switch to decide which button is rightmost.
        if (CommonConfig.isMediaPhoneEnabled()) {
            phonePlayButton.setVisibility(View.VISIBLE);
        } else {
            phonePlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Cuts the description to fit maxDescriptionLines plus half a line, measured with the view's
     * paint. If the text has a first line (a newline after index 0) that fits within the limit,
     * the rest gets the leftover budget; otherwise the whole text with "\r\n" removed gets the
     * full budget. Example: limit 1 and width 798; a 400px first line needs ceil(0.50)=1 line,
     * leaving 1 + 0.5 - 1 = 0.5 for a 1200px remainder, whose ratio 1.5 exceeds 0.5, so a third of
     * its characters are kept plus "...".
     */
    private void initDescription() {
        String description = mediaDetail.getData().getDescription();
        if (description == null) description = "";

        float width = getDescriptionWidth();
        int lineIndex = description.indexOf("\n");
        String descriptionString = null;
        if (lineIndex > 0) {
            String firstString = description.substring(0, lineIndex);
            float firstWidth = descriptionView.getPaint().measureText(firstString);
            int count = (int) Math.ceil(firstWidth / width);
            if (count <= maxDescriptionLines) {
                float requireCount = (float) (maxDescriptionLines + 0.5 - count);
                StringBuffer s = new StringBuffer();
                String secondString = description.substring(lineIndex + 1);
                float secondWidth = descriptionView.getPaint().measureText(secondString);
                descriptionTruncated = isTextOverflow(secondWidth, width, requireCount);
                secondString = truncateText(secondWidth, width, secondString, requireCount);
                descriptionString = s.append(firstString).append("\n").append(secondString).toString();
            }
        }

        if (descriptionString == null) {
            descriptionString = description.replace("\r\n", "");
            float stringWidth = descriptionView.getPaint().measureText(descriptionString);
            descriptionTruncated = isTextOverflow(stringWidth, width, (float) (maxDescriptionLines + 0.5));
            descriptionString = truncateText(stringWidth, width, descriptionString, (float) (maxDescriptionLines + 0.5));
        }

        // A cut text lets the right key move focus to the "more" control.
        if (descriptionTruncated) {
            descriptionView.setNextFocusRightId(R.id.detail_description_more);
        }

        final String finalDescriptionString = descriptionString;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (descriptionTruncated) {
                    descriptionMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    descriptionMoreLayout.setVisibility(View.GONE);
                }

                if (HomeConstant.isKidsMtype(mediaDetail.getData().getMtype())) {
                }
                descriptionView.setText(finalDescriptionString);
            }
        });
    }

    /**
     * Overflows when the text would take more than maxLines widths of the view.
     */
    protected boolean isTextOverflow(float textWidth, float width, float maxLines) {
        return (textWidth / width > maxLines);
    }

    /**
     * Keeps a share of characters in proportion to the allowed width, treating characters as
     * equally wide: 90 characters measuring 2394px in 798px (ratio 3) with maxLines 1.5 keep
     * 90*1.5/3 = 45 characters, then "..." is appended.
     */
    protected String truncateText(float textWidth, float width, String string, float maxLines) {
        if (textWidth / width > maxLines) {
            float index = string.length() * maxLines / (textWidth / width);
            string = string.substring(0, (int) index) + "...";
        }
        return string;
    }

    /**
     * Width hook that subclasses can override; here it returns the value set in showDetail.
     */
    protected float getDescriptionWidth() {
        return descriptionWidth;
    }

    /**
     * Shows the tip for youku media and, outside isChip338Or358() devices, hides it after 10
     * seconds, makes the player and its background visible, and turns a background click into
     * either purchase (no authority and no ad unlock) or a restart after error or completion
     * followed by full screen.
     */
    private void initPlayerWindow() {
        boolean isYoukuMedia = youku;
        youkuTipLayout.setVisibility(isYoukuMedia ? View.VISIBLE : View.GONE);
        // Clicks and episode choices also cancel this delayed hide early.
        if (isYoukuMedia && !DeviceUtil2.isChip338Or358()) { // 优酷提示10秒后自动隐藏
            handler.sendEmptyMessageDelayed(MSG_HIDE_YOUKU_TIP, 10000);
        }
        if (!DeviceUtil2.isChip338Or358()) {
            playerLayout.setVisibility(View.VISIBLE);
            playBgView.setVisibility(View.VISIBLE);
            playBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "==mPlayerContainer onClick==mPlayNoAuthority:" + playNoAuthority + " ==shouldSkipAuth:" + skipAuth);
                    if (playNoAuthority && !skipAuth) {
                        PayEntry.entryVipBuy(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId, PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
                        PayReporter.getInstance().reset();
                        PayReporter.getInstance().setEntrance(PayReporter.ENTRANCE_NO_AUTH);
                        PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
                    } else {
                        if (playError || playComplete) {
                            playWindow(mediaDetail.getData().getMedia_id(), false);
                        }
                        if (handler != null && handler.hasMessages(MSG_HIDE_YOUKU_TIP)) {
                            handler.removeMessages(MSG_HIDE_YOUKU_TIP);
                        }
                        youkuTipLayout.setVisibility(View.GONE);
                        playerLayout.setFullScreen();
                    }

                }
            });
        }
    }

    /**
     * Does nothing while authority is missing or playback is paused by focus. Otherwise it clears
     * the error and completion flags, maps the action template to a video type ("vplay" gives 2,
     * everything else 0), takes the episode from the receiver, merges skipAuth into canWatch,
     * resets the player's auth status and plays. justInitPlay is passed on as the continue-play
     * flag.
     */
    private void playWindow(String mediaId, boolean justInitPlay) {
        Log.i(TAG, "playWindow media_id:" + mediaId + ",continuePlay:" + justInitPlay);
        if (!playNoAuthority && !pausedByFocus) {
            playError = false;
            playComplete = false;
            String action = mediaDetail.getData().getAction_template();
            int videoType = 0;
            if ("vplay".equalsIgnoreCase(action)) {
                videoType = 2;
            } else if ("mplay".equalsIgnoreCase(action) ||
                    "mplay_youku".equalsIgnoreCase(action)) {
                videoType = 0;
            }

            String episodeId = null;
            if (!TextUtils.isEmpty(detailDataManager.getReceiver().getEpisodeId())) {
                episodeId = detailDataManager.getReceiver().getEpisodeId();
            }

            String vipType = null;
            if (mediaDetail != null && mediaDetail.getData() != null) {
                vipType = mediaDetail.getData().getVip_type();
            }
            Log.i(TAG, "play window episodeId:" + episodeId + "==vipType:" + vipType);
            // The merged value is stored, so once an ad unlock has set skipAuth, canWatch stays
            // true.
            canWatch = skipAuth || canWatch;
            AbsPlayerFrameLayout.PlayEpisodeBuilder builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                    .setMediaId(mediaId)
                    .setVideoType(videoType)
                    .setMType(mediaDetail.getData().getMtype())
                    .setEpisodeId(episodeId)
                    .setCanWatch(canWatch)
                    .setShowControls(false)
                    .setEpisodesPayMode(episodesPayMode)
                    .setEpisodesPayMums(episodesPayNums)
                    .setContinuePlay(justInitPlay)
                    .setVipType(vipType);
            //每次请求播放都重置播放权限状态
            playerLayout.resetAuthStatus();
            playerLayout.playMedia(builder);
        }
    }

    //显示内容区域
    private void showContent() {
        // The loading text stays visible until episode info or the related rows hide it.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    //隐藏无数据视图
    private void hideNoDataView() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }

    }

    //加载错误
    private void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView == null) {
                    ViewStub stub = (ViewStub) findViewById(R.id.stub);
                    noDataView = stub.inflate();
                    noDataTitle = (TextView) findViewById(R.id.no_data_title);

                    reloadView = (TextView) noDataView.findViewById(R.id.reload);
                    reloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "reload data");
                            reloadData();
                        }
                    });
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
                    noDataTitle.setText(getResources().getString(
                            R.string.sold_out));
                    reloadView.setText(getResources().getString(R.string.return_back));
                    reloadView.requestFocus();
                } else if (loadingState == LoadingBar.LoadingState.INTERCEPT) {
                    noDataTitle.setText(getResources().getString(
                            R.string.net_intercept));
                    reloadView.requestFocus();
                    reloadView.setText(getResources().getString(R.string.reloaddata));
                } else {
                    noDataTitle.setText(getResources().getString(
                            R.string.connecttimeout));
                    reloadView.requestFocus();
                    reloadView.setText(getResources().getString(R.string.reloaddata));
                }
            }
        });
    }

    /**
     * 剧集回调
     */
    protected EpisodeViewListener episodeListener = new EpisodeViewListener() {
        @Override
        public void onEpisodeHide() {

        }

        @Override
        public void onEpisodeLostFocus() {

        }

        @Override
        public void onEpisodeKeyDown() {

        }

        // Opens the chosen episode in full screen. For non-youku media a FullPlayerActivity is
        // started with the media, episode, title, playability, pay data and vip type; for youku
        // media the receiver gets the episode ids with time 0 and the embedded player replaces the
        // poster and plays in full screen.
        private void startFullPlayer(int toPlayIndex, EpisodesPageInfo.EpisodeData.Episode currentEpisode) {
            playNoAuthority = false;
            episodeView.setUserPlayPosition(toPlayIndex);
            pendingPlayIndex = toPlayIndex;

            if (!youku) {
                Intent intent = new Intent(CommonPlayActivity.this, FullPlayerActivity.class);
                intent.putExtra("intent_media_key", mediaId);
                intent.putExtra("intent_video_type_key", 0);
                intent.putExtra("intent_episode_key", currentEpisode.getEpisode_id());
                intent.putExtra("intent_next_key", false);
                intent.putExtra("intent_mtype", mediaDetail.getData().getMtype());
                intent.putExtra("intent_title_name", mediaDetail.getData().getName());
                intent.putExtra("intent_can_play", mediaDetail.getData().isCanplay());
                if (authBean != null) {
                    intent.putExtra("intent_episode_pay_mode", authBean.getData().getEpisodesPayMode());
                    intent.putExtra("intent_episode_pay_num", authBean.getData().getEpisodesPayNums());
                }
                intent.putExtra("intent_vip_type", mediaDetail.getData().getVip_type());
                startActivity(intent);
                currentPlayIndex = toPlayIndex;
            } else {
                detailDataManager.getReceiver().setYoukuEpisodeId(currentEpisode.getOriginal_id());
                detailDataManager.getReceiver().setEpisodeId(currentEpisode.getEpisode_id());
                detailDataManager.getReceiver().setPlayTime(0);
                posterLayout.setVisibility(View.GONE);
                playerLayout.setVisibility(View.VISIBLE);
                playerLayout.setFullScreen();
                if (handler != null && handler.hasMessages(MSG_HIDE_YOUKU_TIP)) {
                    handler.removeMessages(MSG_HIDE_YOUKU_TIP);
                }
                youkuTipLayout.setVisibility(View.GONE);
                playWindow(mediaId, false);
            }
        }

        // Ignores null episodes and only shows a toast for disabled ones. Picking the playing
        // episode enlarges a windowed, playing player, or opens the full player on
        // isChip338Or358() devices. Picking another one there also opens the full player;
        // elsewhere it clears the ad position, stores the no-authority flag from the episode view,
        // points the receiver at the new episode with time 0 and switches to full screen.
        @Override
        public void onEpisodeDataClick(int toPlayIndex, int mCurrentPlayIndex, boolean playNoAuthority, EpisodesPageInfo.EpisodeData.Episode currentEpisode) {
            if (currentEpisode == null) {
                Log.i(TAG, "episode is null return");
                return;
            }
            Log.i(TAG, "playEpisodeClick, index:" + toPlayIndex + ", mCurrentPlayIndex:" + currentPlayIndex + ", episodeId:" + currentEpisode.getEpisode_id());
            int disable = currentEpisode.getDisable();
            if (disable == 1) {//锁定的剧集只提示不跳转
                GlobalApplication.getInstance().showToastRes(R.string.player_episode_lack);
                return;
            }
            if (handler != null && handler.hasMessages(MSG_HIDE_YOUKU_TIP)) {
                handler.removeMessages(MSG_HIDE_YOUKU_TIP);
                youkuTipLayout.setVisibility(View.GONE);
            }
            // The highlight animation gets the old and new indices before currentPlayIndex
            // changes.
            EpisodeUtils.refreshViewHolderAnim(mCurrentPlayIndex, toPlayIndex, episodeView.mEpisodeDataAdapter, episodeView.getEpisodeData(), episodeView);
            if (toPlayIndex == mCurrentPlayIndex) {
                if (!DeviceUtil2.isChip338Or358()) {
                    if (!playerLayout.isFullScreen() && playerLayout.isPlaying()) {
                        playerLayout.setFullScreen("screen_button");
                    }
                } else {
                    startFullPlayer(toPlayIndex, currentEpisode);
                }
            } else {
                if (!DeviceUtil2.isChip338Or358()) {
                    if (currentPlayIndex != toPlayIndex) {
                        adPosition = null;//剧集切换清除广告播放位置
                        pendingPlayIndex = toPlayIndex;
                        // The parameter shadows the field, hence the explicit outer-instance
                        // assignment.
                        CommonPlayActivity.this.playNoAuthority = playNoAuthority;
                        episodeView.setUserPlayPosition(toPlayIndex);

                        if (!youku) {
                            detailDataManager.getReceiver().setEpisodeId(currentEpisode.getEpisode_id());
                            detailDataManager.getReceiver().setPlayTime(0);
                            currentPlayIndex = toPlayIndex;
                        } else {
                            detailDataManager.getReceiver().setYoukuEpisodeId(currentEpisode.getOriginal_id());
                            detailDataManager.getReceiver().setEpisodeId(currentEpisode.getEpisode_id());
                            detailDataManager.getReceiver().setPlayTime(0);
                            currentPlayIndex = toPlayIndex;
                        }
                    }

                    playerLayout.setFullScreen("screen_button");
                } else {
                    startFullPlayer(toPlayIndex, currentEpisode);
                }

            }
        }
    };

    /**
     * Handles the three message codes and returns false for any other, which lets Handler fall
     * back to its own handleMessage.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = true;
            switch (msg.what) {
                case MSG_PLAY_WINDOW:
                    // Resumes only if focus has not left again since the message was queued, and
                    // only once detail data exists.
                    if (!pausedByFocus && "mplay".equals(playFrom) && mediaDetail != null) {
                        playWindow(mediaDetail.getData().getMedia_id(), false);
                    }
                    break;
                case MSG_AUTO_FULLSCREEN:
                    enterFullScreen();
                    break;
                case MSG_HIDE_YOUKU_TIP:
                    if (youkuTipLayout != null) {
                        youkuTipLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    ret = false;
                    break;
            }
            return ret;
        }
    };
    /**
     * Created during construction with no looper argument, so it runs on the looper of the thread
     * that creates the activity.
     */
    private Handler handler = new Handler(callback);

    /**
     * Chooses the full-screen path. On isChip338Or358() devices non-youku media open
     * FullPlayerActivity, or the purchase flow when the current episode needs payment or VIP, and
     * youku media go to playYoukuOnChip. Elsewhere the embedded player switches to full screen
     * after the tip is hidden.
     */
    private void enterFullScreen() {
        if (DeviceUtil2.isChip338Or358()) {
            if (!youku) {
                // getEpisode returns null when the episodes are not loaded or the index is past
                // the list.
                EpisodesPageInfo.EpisodeData.Episode currEpisode = getEpisode(currentPlayIndex, episodesPageInfo);
                if (currEpisode != null && (currEpisode.isShowPay() || currEpisode.isShowVip())) {
                    PayEntry.entryVipBuy(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId, PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
                    PayReporter.getInstance().reset();
                    PayReporter.getInstance().setEntrance(PayReporter.ENTRANCE_NO_AUTH);
                    PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
                } else {
                    // intent_next_key is true only when the receiver's episode ended at the
                    // finish, marked by play time -1.
                    String episodeId = null;
                    boolean showPlay = false;
                    if (!TextUtils.isEmpty(detailDataManager.getReceiver().getEpisodeId())) {
                        episodeId = detailDataManager.getReceiver().getEpisodeId();
                        showPlay = detailDataManager.getReceiver().getPlayTime() == -1;//上次播放到片尾
                    }

                    Intent intent = new Intent(this, FullPlayerActivity.class);
                    intent.putExtra("intent_media_key", mediaId);
                    intent.putExtra("intent_video_type_key", 0);
                    intent.putExtra("intent_episode_key", episodeId);
                    intent.putExtra("intent_mtype", mediaDetail.getData().getMtype());
                    intent.putExtra("intent_next_key", showPlay);
                    intent.putExtra("intent_title_name", mediaDetail.getData().getName());
                    intent.putExtra("intent_can_play", mediaDetail.getData().isCanplay());
                    if (authBean != null) {
                        intent.putExtra("intent_episode_pay_mode", authBean.getData().getEpisodesPayMode());
                        intent.putExtra("intent_episode_pay_num", authBean.getData().getEpisodesPayNums());
                    }
                    intent.putExtra("intent_vip_type", mediaDetail.getData().getVip_type());
                    startActivity(intent);
                }
            } else {
                playYoukuOnChip();
            }
        } else {
            if (handler != null && handler.hasMessages(MSG_HIDE_YOUKU_TIP)) {
                handler.removeMessages(MSG_HIDE_YOUKU_TIP);
            }
            youkuTipLayout.setVisibility(View.GONE);
            playerLayout.setFullScreen("screen_button");
        }
    }

    /**
     * Without authority it opens purchase; otherwise the poster is hidden, the player goes full
     * screen, and playback starts only once the episode list has been handled.
     */
    private void playYoukuOnChip() {
        Log.i(TAG, "youku338Play");

        if (playNoAuthority) {
            PayEntry.entryVipBuy(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId, PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
            PayReporter.getInstance().reset();
            PayReporter.getInstance().setEntrance(PayReporter.ENTRANCE_NO_AUTH);
            PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
        } else {
            youkuTipLayout.setVisibility(View.GONE);
            posterLayout.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
            playerLayout.setFullScreen("screen_button");
            if (episodeList != null)
                playWindow(mediaId, true);
        }
    }

    /**
     * Dispatches by view id; the language buttons and the other-language container share this
     * listener, but no branch acts on them.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.common_detail_description_content) {
            BestvDescriptionDialog.newInstance(mediaDetail.getData().getName(), mediaDetail.getData().getDescription())
                    .addDialog(getSupportFragmentManager(), "bestvDesDialog");
        } else if (vid == R.id.common_detail_full_screen_button) {
            // Missing authority without an ad unlock opens purchase and records the no-auth
            // entrance; otherwise enterFullScreen decides the path.
            if (playNoAuthority && !skipAuth) {

                PayEntry.entryVipBuy(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId, PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
                PayReporter.getInstance().reset();
                PayReporter.getInstance().setEntrance(PayReporter.ENTRANCE_NO_AUTH);
                PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
            } else {
                enterFullScreen();
            }
        } else if (vid == R.id.common_detail_other_language) {
            //其他语言按钮点击不做处理
        } else if (vid == R.id.common_detail_pay_button) {
            PayEntry.entryVipBuy(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId, PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
        } else if (vid == R.id.common_detail_fav_button) {
            Log.i(TAG, "collect:" + detailDataManager.isFavorite());
            // The database is toggled here but the labels are not; the FavoriteChangeEvent handler
            // re-reads the database and updates them.
            if (detailDataManager.isFavorite()) {
                HandleDbManager.getInstance().removeFavorite(mediaDetail.getData().getMedia_id(),
                        mediaDetail.getData().getLongVideoSource());
            } else {
                HandleDbManager.getInstance().addFavorite(mediaDetail.getData().getFloor_block_id(),mediaDetail.getData().getMedia_id(),
                        mediaDetail.getData().getName(), mediaDetail.getData().getMtype(),
                        mediaDetail.getData().getStill(), mediaDetail.getData().getPoster(),
                        mediaDetail.getData().getLongVideoSource(), mediaDetail.getData().getUpinfo(),
                        mediaDetail.getData().isIs_end());
            }
        } else if (vid == R.id.common_phone_play) {
            // Reports the click with action type "74", using the current page and location, before
            // showing the dialog.
            ReportData data = new ReportData();
            data.setPage(ReportData.getInstance().getPage());
            data.setLocation(ReportData.getInstance().getLocation());
            data.setButtonName(GlobalApplication.getApplication().getResources().getString(R.string.media_detail_phone_view));
            data.setActionType("74");
            ReportUtil.reportClick(data);

            showPlayAtPhone();
        } else if (vid == R.id.encourage_advert_play) {
            encourageAdPending = false;
            playEncourageAd();
        }
    }

    /**
     * Falls back to a built-in URL when the configured one is empty and passes the episode the
     * player currently holds.
     */
    private void showPlayAtPhone() {
        GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_200px);
        String phoneUrl = CommonConfig.getMediaPhoneUrl();
        PayEntry.showBuyAtPhoneDialog(
                this,
                0,
                TextUtils.isEmpty(phoneUrl) ? "https://m.video.example/mediapage?eid=&mid=&text=" : phoneUrl,
                mediaDetail.getData().getMedia_id(),
                playerLayout.getCurrentEpisodeId(),
                "1",
                getResources().getString(R.string.play_at_phone_title),
                getResources().getString(R.string.play_at_phone_second_title));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Selection mirrors focus for each view registered with this listener, and the "more"
        // control also selects the description text.
        int vid = v.getId();


        if (hasFocus) {
            focusedView = v;
            v.setSelected(true);
        } else {
            v.setSelected(false);
        }
        if (vid == R.id.detail_description_more) {
            if (hasFocus) {
                descriptionView.setSelected(true);
            } else {
                descriptionView.setSelected(false);
            }
        }
    }

    /**
     * Re-reads the favorite state from the database and updates the buttons only when it differs
     * from detailDataManager, after checking that the activity is alive and detail data exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {//更新收藏状态
        if (isFinishing() || detailDataManager == null || mediaDetail == null || mediaDetail.getData() == null)
            return;

        boolean hasFavorite = HandleDbManager.getInstance().isFavorite(mediaDetail.getData().getMedia_id(),
                mediaDetail.getData().getLongVideoSource());

        if (detailDataManager.isFavorite() != hasFavorite) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFavoriteState(hasFavorite);
                }
            });

        }
    }

    private void setFavoriteState(boolean hasFavorite) {
        collectTextView.setText(hasFavorite ? R.string.has_favorited : R.string.player_menu_fav_set);
        collectImage.setImageResource(hasFavorite ? R.drawable.collected_btn_img_selector:R.drawable.collect_btn_img_selector);
        detailDataManager.setFavorite(hasFavorite);
    }

    /**
     * Reverses onFocusLost: image opaque, color transparent, and a scroll back up by scrollOffset
     * if the page is scrolled. Outside isChip338Or358() devices with a player, playback resumes
     * 100 ms later when pausedByFocus is set; the early returns leave the whole method, so the
     * focus requests at the end run only in that case or when this block is skipped.
     */
    private void scrollToDetailGroup() {
        if (bgDrawable != null && bgColorDrawable != null) {
            bgColorDrawable.setAlpha(0);
            bgDrawable.setAlpha(255);
        }
        Log.d(TAG, "scrollToDetailGroup:" + (scrollOffset - scrollBase));
        if (scrollLayout.getScrollY() != 0) {
            scrollLayout.scrollBy(0, -(scrollOffset - scrollBase));
        }

        if (!DeviceUtil2.isChip338Or358() && playerLayout != null) {
            if ("mplay".equals(playFrom) && mediaDetail == null) return;
            if ("lplay".equals(playFrom) && mediaDetail == null) return;
            if (!pausedByFocus) return;
            pausedByFocus = false;
            // The delay goes through MSG_PLAY_WINDOW, which checks pausedByFocus again before
            // playing.
            handler.sendEmptyMessageDelayed(MSG_PLAY_WINDOW, 100);
            Log.d(TAG, "onFocusGain playWindow");
        }

        if (detailDataManager.getDetailType() != CommonDetailDataManager.DetailType.EDetailSingle && episodeView != null) {
            episodeView.requestTabFocus();
        }
        detailGroup.requestFocus();
    }

    /**
     * Back first returns focus and scroll to the detail group, then leaves full screen, and only
     * then closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (detailGroup != null && !detailGroup.hasFocus()) {
            mRelateListView.scrollToPosition(0);
            scrollToDetailGroup();
        } else if (playerLayout != null && playerLayout.isFullScreen()) {
            playerLayout.setWindowScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only MediaExtend items open a target, through MediaClickHelper.
     */
    @Override
    public void onItemClick(View view, BaseViewHolder viewHolder, int position) {
        WaterfallItemViewHolder holder = (WaterfallItemViewHolder) viewHolder;
        Object itemData = holder.getData2();
        if (itemData instanceof MediaExtend) {
            MediaClickHelper.doMediaClick(this, (MediaExtend) itemData);
        }
    }

    /**
     * Records completion so a background click restarts playback, and returns false.
     */
    @Override
    public boolean playerComplete() {
        playComplete = true;
        return false;
    }

    @Override
    public void playerError() {
        Log.i(TAG, "playerError");
        playError = true;
    }

    /**
     * Schedules the automatic full-screen switch after the configured seconds (5 gives 5000 ms)
     * unless a key was already pressed or the value is 0 or less, and starts the related load on
     * its first call outside isChip338Or358() devices.
     */
    @Override
    public void playerOnPrepare() {
        Log.i(TAG, "playerOnPrepare");
        int value = CommonConfig.getAutoFullScreenTime();
        if (!userPressedKey && value > 0) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_FULLSCREEN, value * 1000);
        }
        if (!relateLoading) {
            if (!DeviceUtil2.isChip338Or358()) {
                loadRelative();
            }
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * Marks missing authority, falls back to this page's mediaId when none is given, and starts
     * the related load for non-youku media. When isVipBuyFree is configured the purchase page
     * opens directly; otherwise a phone-purchase dialog is posted and a toast shown.
     */
    @Override
    public void playerNoAuthority(int errorType, String mediaId) {//鉴权未通过
        Log.i(TAG, "playerNoAuthority");
        playNoAuthority = true;
        if (TextUtils.isEmpty(mediaId)) mediaId = this.mediaId;
        if (!youku && !relateLoading) loadRelative();
        if (CommonConfig.isVipBuyFree()) {
            PayEntry.entryVipBuy(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId, PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
        } else {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    PayEntry.showBuyAtPhoneDialog(
                            CommonPlayActivity.this,
                            1,
                            CommonConfig.getMediaPhoneUrl(),
                            mediaDetail.getData().getMedia_id(), mediaDetail.getData().getEpisode_id(),
                            "0",
                            "",
                            getResources().getString(R.string.play_at_vip_advert));
                }
            });
            GlobalApplication.getInstance().showToastRes(R.string.preview_buy_at_obrilor);
        }
    }

    /**
     * Purchase entry from the player's skip-ad action: non-VIP vip types go to the media purchase,
     * VIP types to the checked VIP purchase, both with final argument 2, and the skip-ad entrance
     * is recorded.
     */
    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.i(TAG, "playerPayToSkipAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!MediaConstant.isVipType(mediaDetail.getData().getVip_type())) {
                    PayEntry.launchVipBuyForMedia(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId
                            , PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type(), 2);
                } else {
                    PayEntry.entryVipBuyWithCheck(CommonPlayActivity.this, mediaDetail.getData().getMtype(), mediaId
                            , PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type(), 2);
                }

                PayReporter.getInstance().reset();
                PayReporter.getInstance().setEntrance(PayReporter.ENTRANCE_SKIP_AD);
                PayReporter.getInstance().setPage(PayReporter.PAGE_DETAIL);
            }

        });
    }

    /**
     * Keeps the episode view in step when the player moves to another episode by itself: scrolls
     * to and highlights the new index, marks it as the user position and points the receiver at it
     * with time 0. If the episode or receiver is missing it returns before updating
     * currentPlayIndex.
     */
    @Override
    public void playerToPlay(String mid, int toPlayIndex, int guess) {
        Log.i(TAG, "playerToPlay mediaId:" + mid + ",toPlayIndex:" + toPlayIndex + ",mCurrentPlayIndex:" + currentPlayIndex);
        if (episodeView != null && detailDataManager.getDetailType() != CommonDetailDataManager.DetailType.EDetailSingle) {
            if (currentPlayIndex != toPlayIndex) {//如果播放集数跟当前集数不相等
                if (episodeView != null && episodeView.getVisibility() == View.VISIBLE) {
                    episodeView.scrollToPositionByPosition(toPlayIndex);
                    episodeView.changePlayEpisodeColor(toPlayIndex, currentPlayIndex);
                    episodeView.refreshTabStatus(toPlayIndex);
                    episodeView.setUserPlayPosition(toPlayIndex);

                    EpisodesPageInfo.EpisodeData.Episode currentEpisode = getEpisode(toPlayIndex, episodesPageInfo);
                    //记录当前集数为选择集数
                    if (currentEpisode == null || detailDataManager.getReceiver() == null) return;
                    detailDataManager.getReceiver().setEpisodeId(currentEpisode.getEpisode_id());
                    detailDataManager.getReceiver().setPlayTime(0);
                }
                currentPlayIndex = toPlayIndex;
            }
        }
    }

    /**
     * Clears the player's stop scene, then opens purchase the same way as playerPayToSkipAd, with
     * final argument 1.
     */
    @Override
    public void playerWantHighClarity(String mediaId) {
        Log.i(TAG, "playerWantHighClarity");
        if (playerLayout.getStopScene() != null) {
            playerLayout.setStopScene(null);
        }
        if (!MediaConstant.isVipType(mediaDetail.getData().getVip_type())) {
            PayEntry.launchVipBuyForMedia(this, mediaDetail.getData().getMtype(), mediaId
                    , PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type(), 1);
        } else {
            PayEntry.entryVipBuyWithCheck(this, mediaDetail.getData().getMtype(), mediaId
                    , PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type(), 1);
        }
    }

    @Override
    public void playerExit() {
        Log.i(TAG, "playerExit");
    }

    /**
     * Leaving full screen: elsewhere focus goes to the player background and the player stops
     * taking focus; on isChip338Or358() devices the player is stopped and hidden and the poster,
     * tip and full-screen button come back.
     */
    @Override
    public void playerChangeToWindow() {
        Log.i(TAG, "playerChangeToWindow");
        if (!DeviceUtil2.isChip338Or358()) {
            playBgView.requestFocus();
            playerLayout.setFocusable(false);
        } else {
            playerLayout.stopPlayback(true);
            playerLayout.setVisibility(View.GONE);
            posterLayout.setVisibility(View.VISIBLE);
            youkuTipLayout.setVisibility(View.VISIBLE);
            fullScreenButton.requestFocus();
        }
    }

    @Override
    public void playerAdPosition(String prepareMediaId, String prepareEpisodeId, AbsPlayerFrameLayout.AdIndexState index) {
        Log.i(TAG, "playerAdPosition");
        adPosition = index;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    /**
     * Outside isChip338Or358() devices, a player that is full screen or playing is left alone;
     * coming back from background with no stop scene clears the authority flag and restarts
     * windowed play. isActivityBg is set by onPause and cleared here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        if (!DeviceUtil2.isChip338Or358() && playerLayout != null) {
            if (playerLayout.isFullScreen() || playerLayout.isPlaying()) return;
            if (isActivityBg && playerLayout.getStopScene() == null) {
                playNoAuthority = false;
                playWindow(mediaDetail.getData().getMedia_id(),false);
            }
            playerLayout.setActBg(false);
        }
        isActivityBg = false;
    }

    /**
     * Stops playback and tells the player the activity is in background; on isChip338Or358()
     * devices the player is hidden as well.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        isActivityBg = true;
        if (playerLayout != null) {
            playerLayout.setActBg(true);
            playerLayout.stopPlayback(true);
        }
        if (DeviceUtil2.isChip338Or358() && playerLayout != null) {
            playerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the encourage-ad exit dialog, which also resumes a paused ad player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        dismissCloseEncourageDialog();
    }

    /**
     * Removes the pending tip message, releases detailDataManager, cancels the detail and episode
     * loaders and releases the player before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (handler != null && handler.hasMessages(MSG_HIDE_YOUKU_TIP)) {
            handler.removeMessages(MSG_HIDE_YOUKU_TIP);
        }
        if (detailDataManager != null) {
            detailDataManager.release();
        }
        if (detailLoader != null) {
            detailLoader.cancel();
            detailLoader = null;
        }
        if (episodeLoader != null) {
            episodeLoader.cancel();
            episodeLoader = null;
        }

        if (playerLayout != null) {
            playerLayout.releasePlayer();
        }
        super.onDestroy();
    }

    /**
     * Shows the phone-purchase dialog for this media and the intent's episode id, posted through
     * the application, plus a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayAtPhoneDialogShowEvent event) {
        if (event != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    PayEntry.showBuyAtPhoneDialog(
                            CommonPlayActivity.this,
                            1,
                            CommonConfig.getMediaPhoneUrl(),
                            mediaId, episodeId,
                            "0",
                            "",
                            getResources().getString(R.string.play_at_vip_advert));
                }
            });
            GlobalApplication.getInstance().showToastRes(R.string.preview_buy_at_obrilor);
        }
    }

    /**
     * Because && binds tighter than ||, the test reads (non-youku QR login or youku login) and the
     * event's media id equals this page's; for example a youku login for another media does
     * nothing. On a match canWatch takes the event's value and refreshAllStatus runs.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        Log.i(TAG, "LoginEvent isYoukMedia:" + event.isYoukMedia());
        if ((!event.isYoukMedia() && event.isQrLogin() || event.isYoukuLogin()) && mediaId.equals(event.getMediaId())) {//扫码或者优酷登录后刷新状态
            Log.i(TAG, "canwatch:" + event.isCanWatch());
            canWatch = event.isCanWatch();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAllStatus();
                }
            });
        }

    }

    /**
     * After a successful payment the media is authenticated again on the JSON task executor, which
     * updates canWatch, pay data and canplay and then runs refreshAllStatus on the UI thread; a
     * failed or null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        Log.i(TAG, "PayEndEvent");
        if (event == null) return;

        if (!event.isSuccess()) return;
        GlobalApplication.getInstance().executeJsonTask(new Runnable() {
            @Override
            public void run() {
                authBean = AccountManager.getInstance().authenticateMediaWithVipType(0, mediaDetail.getData().getMedia_id(), PayEntry.getMplayType(mediaDetail.isYouku()), mediaDetail.getData().getVip_type());
                if (authBean != null) {
                    canWatch = "1".equals(authBean.getData().getCanWatch());
                    episodesPayMode = authBean.getData().getEpisodesPayMode();
                    episodesPayNums = authBean.getData().getEpisodesPayNums();
                    mediaDetail.getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAllStatus();
                        }
                    });
                }
            }
        });
    }

    //更新详情页播放权限相关状态
    private void refreshAllStatus() {
        // Clears the authority flag, then hides or shows the pay button with the same texts and
        // styles as initButtons. With an episode view present it refreshes episodes after payment
        // when watchable (outside isChip338Or358() devices only if the player is released),
        // restarts playback, continuing when the last ad index was 3, and focuses the player in
        // full screen or the full-screen button otherwise.
        Log.i(TAG, "refreshAllStatus");
        playNoAuthority = false;
        if (canWatch) {
            fullScreenButton.requestFocus();
            payButton.setVisibility(View.GONE);
            encourageAdPlayButton.setVisibility(View.GONE);
        } else {
            boolean isVod = "vod".equalsIgnoreCase(mediaDetail.getData().getVip_type());
            payButton.setVisibility(View.VISIBLE);
            String defaultFrontText = isVod ? "购买本片" : "开通会员";
            vipTextView.setText(defaultFrontText);

            if (isVod ) {
                vipImage.setBackgroundResource(R.drawable.buy_media_btn_img_selector);
                payButton.setBackgroundResource(R.drawable.textbutton_border);
                vipTextView.setTextColor(getResources().getColorStateList(R.color.button_tv_selector));
            } else {
                vipImage.setBackgroundResource(R.drawable.buy_vip_btn_img_selector);
                payButton.setBackgroundResource(R.drawable.vip_textbutton_border);
                vipTextView.setTextColor(getResources().getColorStateList(R.color.vip_button_tv_selector));
            }
        }
        fullScreenButton.requestFocus();
        if (episodeView != null) {

            if (!DeviceUtil2.isChip338Or358()) {
                if (playerLayout.isRelease() && canWatch) {
                    episodeView.refreshAfterPaySuccess();
                }

            } else {
                if (canWatch) {
                    episodeView.refreshAfterPaySuccess();
                }

            }
            Log.i(TAG, "PayEndEvent playWindow");
            boolean conPlay = false;
            if (adPosition != null) conPlay = adPosition.getIndex() == 3;
            adPosition = null;//使用后清理广告播放位置标示
            playWindow(mediaDetail.getData().getMedia_id(),conPlay);
            if (playerLayout.isFullScreen()) {
                playerLayout.requestFocus();
            } else {
                fullScreenButton.requestFocus();
            }
        }

    }

    /**
     * While the encourage ad is visible every key is consumed and Back toggles the exit dialog.
     * Otherwise the first key cancels the automatic full screen, Left and Right are swallowed at
     * the row edges, Enter in full screen starts the encourage ad when one is loaded and no player
     * overlay shows, and Down from the button row jumps to the episode list.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean bRet = true;
        if (adPlayer != null && adPlayer.getVisibility() == View.VISIBLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (closeDialog != null && closeDialog.isShowing()) {
                    dismissCloseEncourageDialog();
                } else {
                    showCloseEncourageDialog();
                }
            }
        } else {
            if (!userPressedKey) {
                userPressedKey = true;
                if (handler.hasMessages(MSG_AUTO_FULLSCREEN)) {
                    handler.removeMessages(MSG_AUTO_FULLSCREEN);
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left is swallowed when the player background has focus in window mode, and
                    // on isChip338Or358() devices when the full-screen button or the description
                    // holds focus.
                    if ((!playBgView.hasFocus() || playerLayout.isFullScreen())) {
                        if (DeviceUtil2.isChip338Or358() && (fullScreenButton.hasFocus() || descriptionContainer.hasFocus())) {
                            return bRet;
                        }
                    } else {
                        return bRet;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                    if (descriptionContainer.hasFocus()) {
                        return bRet;
                    }
                    // The rightmost button is the phone-play button when enabled, otherwise the
                    // favorite button; Right stops there.
                    if ((CommonConfig.isMediaPhoneEnabled() ? phonePlayButton.hasFocus() : favButton.hasFocus())) {
                        return bRet;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    Log.e(TAG, "==点击暂停==RelateVeiwShowing:" + playerLayout.isPlayerRelateVeiwShowing() + " ,ControlViewShowing:" + playerLayout.isPlayerControlViewShowing());
                    if (playerLayout.isFullScreen() && (deliverBean != null && deliverBean.isNotNull())) {//有广告且满足激励广告触发条件
                        if (!skipAuth && !playerLayout.isPlayerRelateVeiwShowing() && !playerLayout.isPlayerControlViewShowing()) {
                            Log.d(TAG, "==当前影片配置有激励广告==");
                            encourageAdPending = true;//立即播放激励广告
                            playEncourageAd();
                            return bRet;
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down from outside the button row goes through normal dispatch.
                    if (!fullScreenButton.hasFocus() && !encourageAdPlayButton.hasFocus()
                            && !payButton.hasFocus() && !favButton.hasFocus() && !phonePlayButton.hasFocus()) {
                        bRet = super.dispatchKeyEvent(event);
                        return bRet;
                    }
                    // Focus jumps to the episode data only when the episode view shows and the
                    // media is not a single set.
                    if (episodeView.getVisibility() == View.VISIBLE && !mediaDetail.getData().isIs_singleset()) {//没有剧集和单片不需要取焦到剧集
                        episodeView.requestDataFocus();
                        return bRet;
                    }
                }
            }
            bRet = super.dispatchKeyEvent(event);
        }


        return bRet;
    }

    /**
     * Stops the main player, creates the ad player and its listener on first use, makes it visible
     * and plays deliverBean, reporting action type "113". On completion onEncourageAdComplete runs
     * before skipAuth is set, but it sets canWatch itself, so its playWindow call does not depend
     * on skipAuth; an ad error resets skipAuth.
     */
    private void playEncourageAd() {
        LoadingBar.getInstance().showWithOptions(this, false, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {

            }

            @Override
            public void onTimeoutListener() {

            }
        });
        if (playerLayout != null) {
            playerLayout.stopPlayback(true);
        }
        if (adPlayerContainer == null) {
            adPlayerContainer = (ViewGroup) findViewById(R.id.ad_player_container);
            // Inflated without attaching; setAdPlayerVisible adds it to the container when shown.
            adPlayer = (SimpleVideoPlayer) LayoutInflater.from(adPlayerContainer.getContext()).inflate(R.layout.simple_advert_player_stub, adPlayerContainer, false);//添加视频播放视图
        }
        if (null == simplePlayerListener) {
            simplePlayerListener = new PlayerStatusAdapter("CommonPlayActivity") {
                @Override
                public void playerOnPrepare() {
                    super.playerOnPrepare();

                }

                @Override
                public boolean playerComplete() {
                    Log.d(TAG, "==playerComplete==");
                    onEncourageAdComplete();
                    skipAuth = true;
                    return super.playerComplete();
                }

                @Override
                public void playerError() {
                    super.playerError();
                    skipAuth = false;
                    Log.e(TAG, "==playerOnPrepare==");
                }
            };
        }
        Log.d(TAG, "==开始播放激励广告==");
        adPlayer.setSimplePlayerStatusListener(simplePlayerListener);
        setAdPlayerVisible(true);
        LoadingBar.getInstance().hide();
        adPlayer.setShowAdDes(true);
        adPlayer.playDeliver(deliverBean);//开始播放激励广告
        ReportData.getInstance().setActionType("113");
        ReportUtil.reportCurrentClick();

    }

    /**
     * Acts only while the ad is visible: it stops and hides the ad and restarts the main player
     * without the continue flag, leaving the media locked.
     */
    private void stopEncourageAd() {
        if (adPlayer != null && adPlayer.getVisibility() == View.VISIBLE) {
            adPlayer.stopPlayBack();
            setAdPlayerVisible(false);
            if (mediaDetail != null && mediaDetail.getData() != null) {
                playWindow(mediaDetail.getData().getMedia_id(),false);
            }
        }

    }

    /**
     * Shows the ad button and takes the loaded ad on the UI thread.
     */
    @Override
    public void onAdLoadedSuccess(String type) {
        Log.d(TAG, "==onAdLoadedSuccess==");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                encourageAdPlayButton.setVisibility(View.VISIBLE);
                deliverBean = PlayerAdvertManagerImpl.getEncourageAdvert();
            }
        });
    }

    /**
     * Unlocks the media for this page: hides the ad, sets canWatch and canplay, hides the ad
     * button and starts playback with continue set, going back to full screen if the ad was
     * started from there.
     */
    private void onEncourageAdComplete() {
        setAdPlayerVisible(false);
        playNoAuthority = false;
        canWatch = true;
        encourageAdPlayButton.setVisibility(View.GONE);
        fullScreenButton.requestFocus();
        Log.d(TAG, "==encourageAdPlayComplete==" + (playerLayout == null) + "==" + (mediaDetail == null));
        if (playerLayout != null && mediaDetail != null) {//激励广告结束后允许播放影片
            mediaDetail.getData().setCanplay(true);
            playWindow(mediaDetail.getData().getMedia_id(),true);
            if (encourageAdPending) {
                encourageAdPending = false;
                playerLayout.setFullScreen();
            }
            GlobalApplication.getInstance().showToastRes(R.string.free_ad_play_success_tip);
        }
    }

    /**
     * Hiding stops and releases the ad player, detaches it and hides the container; showing
     * attaches it once. The detail group and the guess row are hidden behind a visible ad and
     * restored afterwards, with focus on the detail group.
     */
    private void setAdPlayerVisible(boolean adPlayVisible) {
        if (adPlayer != null) {
            adPlayer.setVisibility(adPlayVisible ? View.VISIBLE : View.GONE);
            if (!adPlayVisible) {
                adPlayer.stopPlayBack();
                adPlayer.releaseData();

                adPlayerContainer.removeAllViews();
                adPlayerContainer.setVisibility(View.GONE);
            } else {
                if (adPlayerContainer.getChildCount() <= 0)
                    adPlayerContainer.addView(adPlayer);//添加视频播放视图
                adPlayerContainer.setVisibility(View.VISIBLE);
            }
        }
        if (adPlayVisible) {//隐藏背后的详情区域
            guessLayout.setVisibility(View.INVISIBLE);
            detailGroup.setVisibility(View.INVISIBLE);
        } else {
            detailGroup.setVisibility(View.VISIBLE);
            detailGroup.requestFocus();
            guessLayout.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Pauses the ad and shows the exit dialog, created once with this activity as both button
     * listeners.
     */
    private void showCloseEncourageDialog() {
        Log.d(TAG, "==showCloseEncourageDialog==");
        if (adPlayer != null) {
            adPlayer.pausePlay();
        }
        if (closeDialog == null) {
            closeDialog = new ExitFreeAdvertDialog(this);
            closeDialog.setOnCancelClick(this);
            closeDialog.setOnConfirmClick(this);
        }
        closeDialog.show();
    }

    /**
     * Resumes the ad whether or not the dialog was showing, then dismisses it if it is shown.
     */
    private void dismissCloseEncourageDialog() {
        if (adPlayer != null) {
            adPlayer.resumePlay();
        }
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
        }
    }

    /**
     * Confirm keeps watching: the dialog closes and the ad resumes.
     */
    @Override
    public void onConfirmClick(Object dialogInfo) {
        dismissCloseEncourageDialog();
    }

    /**
     * Cancel ends the ad early without unlocking and returns to the main player.
     */
    @Override
    public void onCancelClick() {
        stopEncourageAd();
    }

    @Override
    public void finish() {
        Log.e(TAG, "==finish==");
        super.finish();
    }

    /**
     * Item offsets come from each holder's bounds. Rank posters lose 15 pixels at the bottom when
     * that bound is at least the 40px dimension (60 becomes 45); action banners lose 30 and are
     * resized to the 1740x150 dimensions; other items use their bounds unchanged.
     */
    private class WaterfallSpacingDecoration extends BaseWaterfallFragment.ItemOffsetDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            WaterfallItemViewHolder holder = (WaterfallItemViewHolder) parent.getChildViewHolder(view);
            if (holder instanceof RankPosterItemHolder) {
                if (holder.getBounds().bottom >= getResources().getDimensionPixelOffset(R.dimen.dimen_40px)) {
                    outRect.bottom = holder.getBounds().bottom - 15;
                } else {
                    outRect.bottom = holder.getBounds().bottom;
                }
            } else if (holder instanceof ActionBannerItem) {
                outRect.bottom = holder.getBounds().bottom - 30;
                holder.setSize(ResourceCache.getCachedDimension(R.dimen.dimen_1740px), ResourceCache.getCachedDimension(R.dimen.dimen_150px));
            } else {
                outRect.bottom = holder.getBounds().bottom;
            }
            outRect.left = holder.getBounds().left;
            outRect.top = holder.getBounds().top;
            outRect.right = holder.getBounds().right;

        }
    }
}
