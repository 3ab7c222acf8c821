/*
 * Fetches, plays and reports in-player advertising: pre-roll and post-roll sequences, pause and
 * corner deliveries, plus app-wide feed, home, spotlight, float and encourage ads, all requested
 * from URLs in AdFormat.getAdConfig() and parsed into DeliverBean objects. A caller binds the
 * views, wires the presenter, play callback and handler, and copies episode data in through the
 * setters. It then loads a delivery and drives it with playNextAdvertise, which advances adIndex
 * item by item. Playback ticks come back through onPlayProgress, which updates the countdown, skip
 * text, progress monitors and corner-ad timing. onEprPlayComplete or the reset methods end a
 * sequence. Mutable state lives in volatile fields that loader tasks write and posted UI runnables
 * read; the static fields hold ads shared by every instance.
 */
package tv.fun.orange.player.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.funactivity.FunActivity;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.AdConfigBean;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.FloatConfigJsonBean;
import tv.fun.orange.bean.HomeInsertAdvertBean;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.common.utils.TestLogUtil;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.downloader.DownloadException;
import tv.fun.orange.downloader.DownloadRequest;
import tv.fun.orange.downloader.FileDownloader;
import tv.fun.orange.downloader.SimpleDownloadCallBack;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.PlayerConstants;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.waterfall.item.VideoPlayItem;

/**
 * Once playNextAdvertise has started an item, adIndex points one past it, so adIndex - 1 is the
 * playing item. getCurrentAdItem and every report method read that item.
 */
public class PlayerAdvertManagerImpl {
    /**
     * When true, playAdvertise shows the game QR panel instead of the normal ad QR and reports a
     * special entry for post-roll items. loadEprAdvert then adds no brand fallback, and
     * prepareEprAdvert may build a game delivery.
     */
    public volatile boolean eprMode;

    public volatile String mediaId;
    public volatile String vipType;
    public volatile String pageSource;
    public volatile String adChannelId;
    public volatile String adShowType;
    public volatile String eprId;
    /**
     * Passed to AdFormat.buildGameDeliver by prepareEprAdvert; its default is 5 until
     * setEprVideoType changes it.
     */
    public volatile int eprVideoType = 5;
    public volatile String monitorId;
    public volatile String adSourceId;
    public volatile String adExtraParam;
    /**
     * Copied from the episode's repeat count in setPlayEpisode and set back to 1 by resetAll.
     */
    public volatile int adMode;

    /**
     * Copied from the current item by playNextAdvertise; refreshAdText and showSkipAdRemainTime
     * show it in place of the countdown once skipping is allowed.
     */
    public volatile String adDes;
    public volatile String adFsDesc;
    public volatile String longMediaDes;
    public volatile String adMark;
    /**
     * Non-null only while the current item has skip "1"; it falls back to "skip_ad_no_monitor"
     * when the item's nskip is empty. A non-empty value turns on the skip countdown and canSkipAd.
     */
    public volatile String skipKey;

    public volatile boolean fullscreen;

    /**
     * Loader methods return early for 5 and 6, setAdTextFromExtend switches to fixed text for 7,
     * and the pre-roll and post-roll queries take a different shape for 1, 2 and 4.
     */
    public volatile int videoType;
    public volatile int adType;//广告类型,1:pr 3:epr
    public volatile int adIndex;//第几条广告
    /**
     * Last whole-second position onPlayProgress has seen. playAdvertise sets it to -1 so the first
     * tick of a new item always differs and gets reported.
     */
    public volatile int lastPosition;
    /**
     * True from the moment playNextAdvertise starts an item until the sequence finishes or is
     * skipped or reset. It sends onPlayProgress into the countdown branch instead of the corner-ad
     * branch.
     */
    public volatile boolean playingAd;

    /**
     * Set only after a QR image has actually been placed on adQrImage. applyAdLayout resizes the
     * QR image only when this is set, and the windowed text rules in refreshAdText also read it.
     */
    public volatile boolean needShowAdQrImage;
    /**
     * Countdown length in seconds. For a sequence it is the total of this item and all later
     * items; for feed media it comes from setFeedAdText.
     */
    public volatile int adDuration;
    public volatile int adRemainTime;
    /**
     * Seconds played in the current item, taken from onPlayProgress and compared with
     * canSkipAdTime.
     */
    public volatile int skipAdElapsedTime;

    public volatile boolean hideAdTitle;
    /**
     * playNextAdvertise keeps the item's skiptime only when it is positive and shorter than the
     * item: skiptime 3 with time 15 gives 3, while skiptime 20 with time 15 falls back to 5.
     */
    public volatile int canSkipAdTime = 5; // 可跳过广告时间，单位：秒

    public volatile String cornerAdLink;
    /**
     * Index into mCorDeliver of the corner item on screen, or -1 when none is; hideCornorAd and
     * resetEprState put it back to -1.
     */
    public volatile int cornerAdIndex = -1;
    /**
     * Set by setPlayerSize so showCornorAd redraws the same index even while it is visible;
     * showCornorAd clears it again before laying out.
     */
    public volatile boolean cornerAdResized;

    /**
     * A format string taking one integer, the seconds left before skipping; loaded in bindViews.
     */
    public volatile String skipText;
    public volatile boolean vipTypeBrand = true;

    /**
     * Video items cannot be counted as viewed until playback really starts, so playNextAdvertise
     * sets this and onAdPlayStarted reports and clears it.
     */
    public volatile boolean needReportView;

    /**
     * Pre-roll delivery, used while adType is 1; mEprDeliver is the post-roll delivery, used while
     * adType is 3.
     */
    public DeliverBean mPrDeliver;
    public DeliverBean mEprDeliver;
    /**
     * Pause and corner deliveries, filled by loadPauseAd and loadCornorAd and cleared by
     * resetAdState.
     */
    public DeliverBean mPsDeliver;
    public DeliverBean mCorDeliver;
    
    /**
     * Both flags are raised while the matching background request runs and lowered on the exits of
     * that request.
     */
    public volatile boolean pauseAdLoading; //暂停广告请求是否在进行中
    public volatile boolean cornerAdLoading;
    
    /**
     * Starts true. Together with pageSource "home" it blocks pre-roll loading, and on its own it
     * keeps showCornorAd from drawing.
     */
    public volatile boolean inHome = true;
    public volatile boolean paused;
    
    /**
     * Click monitors of the corner item on screen, kept only when its open type is "1";
     * showCornorFullAd reports them.
     */
    private MonitorViewBean[] mCornorClickMonitors = null;
    /**
     * Supplied through applyPlayerState. Most calls check it for null, so countdown messages are
     * simply not scheduled until it is set.
     */
    public PlayerHandler advertHandler;
    
    /** =AbsPlayerFrameLayout 入参设置和状态=*/
    private AbsPlayerFrameLayout.AdIndexState adPlayState;
    /**
     * Outgoing progress (type, index, position in milliseconds) updated during playback and read
     * by callers through getPlayerAdState after playerAdPosition fires.
     */
    private AbsPlayerFrameLayout.AdIndexState mPlayerAdState = new AbsPlayerFrameLayout.AdIndexState();
    private PlayerAdvertPresenter mPresenter;
    private OnPlayerAdvertPlayCallback playCallback;

    /**
     * Player size in pixels from setPlayerSize; corner-ad margins and sizes are scaled from it.
     */
    private int playerWidth;
    private int playerHeight;

    /*------UI 控件------*/
    private Resources resources;
    private ImageView adPrImage;
    private RelativeLayout adTimeLayout;
    private TextView adTimeText;
    private TextView adTimeText2;
    private TextView adMarkText;
    private ImageView adQrImage;
    private ImageView cornorAdImage;
    private ImageView fullCornorAdImage;
    private TextView fullCornorAdText;
    private ViewGroup gameAdQrContainer;
    private ImageView gameAdQrImage;
    private ImageView gameAdQrBg;

    /**
     * Devices at SDK level 27 or below use the external storage root, newer ones the app's
     * external files directory; either way "/orange_float_ads" is appended and the downloaded
     * float file and config.json live there.
     */
    public static final String FLOAT_ADVERT_SAVE_PATH = ((Build.VERSION.SDK_INT <= 27) ? 
            Environment.getExternalStorageDirectory().getAbsolutePath() : 
                GlobalApplication.getApplication().getExternalFilesDir(null))
            + "/orange_float_ads";

    /**
     * Replaced on every startAdJsonLoad call, so stopAdJsonLoad reaches only the most recent
     * loader.
     */
    private static JsonLoader adJsonLoader;

    /**
     * Filled by loadFloatAdverts and shared by every instance; encourageAdvert is filled by
     * loadEncourageAdvert and cleared by resetAll.
     */
    public static DeliverBean spotlightAdvert;
    public static DeliverBean fullscreenFloatAdvert;
    public static DeliverBean encourageAdvert; //激励广告

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The lookups run inside a task handed to GlobalApplication.postTask, so the view fields stay
     * null until that task has run; later UI calls depend on it having run.
     */
    public void bindViews(final View v) {
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                resources = v.getResources();
                adPrImage = (ImageView) v.findViewById(R.id.advertise_pr_pic);

                adTimeLayout = (RelativeLayout) v.findViewById(R.id.player_ad_time_layout);
                adTimeText = (TextView) v.findViewById(R.id.player_ad_time);
                adTimeText2 = (TextView) v.findViewById(R.id.player_ad_time_text2);
                adMarkText = (TextView) v.findViewById(R.id.player_ad_text);

                adQrImage = (ImageView) v.findViewById(R.id.advertise_qr_image);
                cornorAdImage = (ImageView) v.findViewById(R.id.cornor_ad_image);
                fullCornorAdImage = (ImageView) v.findViewById(R.id.cornor_ad_fullscrren_image);
                fullCornorAdText = (TextView) v.findViewById(R.id.cornor_ad_text);

                // Inflating the stub swaps it for its layout; the QR image and background are then
                // looked up inside the inflated container rather than in v.
                ViewStub adQrViewStub = (ViewStub) v.findViewById(R.id.game_ad_qrcode);
                gameAdQrContainer = (ViewGroup)adQrViewStub.inflate();
                gameAdQrImage = (ImageView)gameAdQrContainer.findViewById(R.id.game_ad_qrcode_img);
                gameAdQrBg = (ImageView)gameAdQrContainer.findViewById(R.id.game_ad_qrcode_bg);
                // skipText needs resources, so it is set here along with the views.
                skipText = resources.getString(R.string.player_skip_ad_time);
            }
        });
    }

    /**公共初始化*/
    public void setPresenter(PlayerAdvertPresenter presenter) {
        mPresenter = presenter;
    }

    public void setPlayCallback(OnPlayerAdvertPlayCallback feedCallback) {
        playCallback = feedCallback;
    }

    /**
     * Runs the request on the calling thread, because loadPrerollDeliver waits for the JSON string
     * from AdFormat.requestJson.
     */
    public void loadPrerollAdvert(String sourceTitle, String episodeTitle, String episodeId) {
        // Nothing loads while paused, or on the home page while inHome is set; mPrDeliver then
        // keeps whatever it held before.
        if(paused || (inHome && "home".equals(pageSource))) {
            return;
        }
        // loadPrerollDeliver stores successful results itself; assigning its return value here
        // also clears mPrDeliver to null when a request fails.
        mPrDeliver = loadPrerollDeliver(videoType, mediaId, vipType, sourceTitle, episodeTitle, episodeId);
    }

    /**
     * Same as loadPrerollAdvert, but only fetches when playback starts at 0 and no saved resume
     * state exists, so resuming mid-sequence reuses the existing delivery.
     */
    public void loadPrerollAdvertAt(String sourceTitle, String episodeTitle, String episodeId, int playTime) {
        if(paused || (inHome && "home".equals(pageSource))) {
            return;
        }
        if(playTime == 0 && adPlayState == null) {
            mPrDeliver = loadPrerollDeliver(videoType, mediaId, vipType, sourceTitle, episodeTitle, episodeId);
        }
    }

    /**
     * The request uses the field this.videoType, while the brand fallback checks and passes the
     * videoType argument.
     */
    public void loadEprAdvert(String sourceTitle, String episodeId, int videoType) {
        if(paused) {
            return;
        }
        this.mEprDeliver = loadEprDeliver(
                this.videoType, this.mediaId, this.vipType, sourceTitle, null, episodeId);
        if(this.mEprDeliver == null) {
            // With no delivery from the server, a brand delivery is built only outside eprMode,
            // for field types other than 5 and 6, outside vertical play, for a positive argument
            // and with logo ads enabled.
            if(eprMode || this.videoType == 5 || this.videoType == 6 || "verticalplay".equals(pageSource)) {
                Log.d("PlayerAdvertManager", "loadEprAdConfig not need show epr brand ad");
            }
            else if(videoType > 0) {
                if (CommonConfig.isLogoAdEnabled()) {
                    mEprDeliver = AdFormat.buildBrandDeliver(videoType, PlayUtil.getEprBrandType());
                }
            }
        }
    }

    /**
     * Runs on a work task. The first "ftv_orange_tips" entry becomes the spotlight ad. The first
     * "ftv_orange_fullscreen" entry whose first item has tab "recommend" and a material becomes
     * the float ad, after its file is on disk. Home-page flags are set from what was found.
     */
    public static void loadFloatAdverts() {
        GlobalApplication.getInstance().postWorkTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeliverBean> list = loadSpotlightAdverts(null);
                if (list != null && list.size() > 0) {
                    for(int i = 0; i < list.size(); i++) {
                        final DeliverBean ad = list.get(i);
                        // Entries with no items are passed over without clearing anything.
                        if (ad != null && ad.getAd_list() != null && ad.getAd_list().length > 0) {
                            if (spotlightAdvert == null
                                    && ad.getAp().equals("ftv_orange_tips")) {
                                // Each tab item carrying both a tab and a material gets its
                                // spotlight show state set up before the delivery is published.
                                for(AdItemBean item : ad.getAd_list()) {
                                    if(!TextUtils.isEmpty(item.getTab())
                                            && !TextUtils.isEmpty(item.getMaterial())) {
                                        OrangeApplication.initShowSpotState(item.getTab());
                                    }
                                }
                                spotlightAdvert = ad;
                                Log.d("PlayerAdvertManager", "==拉取到聚光灯广告==");
                            } else if (fullscreenFloatAdvert == null
                                    && ad.getAp().equals("ftv_orange_fullscreen")
                                            && !TextUtils.isEmpty(ad.getAd_list()[0].getTab())
                                            && "recommend".equals(ad.getAd_list()[0].getTab())
                                            && !TextUtils.isEmpty(ad.getAd_list()[0].getMaterial())) {

                                try {
                                    Log.d("PlayerAdvertManager", "==拉取到浮层广告,检查是否需要下载==");
                                    final AdItemBean item = ad.getAd_list()[0];

                                    // The folder is created on demand because the download and
                                    // config.json both go there.
                                    File file = new File(FLOAT_ADVERT_SAVE_PATH);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // The file name is the checksum, a dot and the format:
                                    // checksum "abc" with format "mp4" gives "abc.mp4", and an
                                    // empty format gives "abc.".
                                    final String fileName = item.getChecksum() + "." + (TextUtils
                                            .isEmpty(item.getFormat()) ? "" : item.getFormat());
                                    final SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil
                                            .getInstance(GlobalApplication.getApplication());
                                    String savedName = sharePreferenceUtil
                                            .getShareString("float_last_save_name");
                                    // If the saved name matches and the file is still there, the
                                    // ad is published straight away with no download.
                                    if (fileName.equals(savedName) && (new File(FLOAT_ADVERT_SAVE_PATH, fileName)
                                            .exists())) {
                                        Log.d("PlayerAdvertManager",
                                                "==相同广告,并且广告文件存在，不用重复下载==");
                                        fullscreenFloatAdvert = ad;
                                    } else {
                                        Log.d("PlayerAdvertManager",
                                                "==开始下载新广告,并删除旧广告，还原浮层广告标志位==" + item.toString());
                                        // 下载之前先删除文件
                                        if(!TextUtils.isEmpty(savedName)){
                                            FileUtil.deleteFile(FLOAT_ADVERT_SAVE_PATH + File.separator + savedName);
                                        }
                                        sharePreferenceUtil.saveShareString(
                                                "float_last_save_name", "");
                                        FileDownloader.getInstance().download(item.getMaterial(), fileName,
                                                FLOAT_ADVERT_SAVE_PATH, item.getChecksum(),
                                                new SimpleDownloadCallBack("PlayerAdvertManager") {

                                                    @Override
                                                    public void onDownloadSuccess(
                                                            DownloadRequest request) {
                                                        super.onDownloadSuccess(request);
                                                        // Both screen entries of the config point at the
                                                        // same downloaded file; the config is written as
                                                        // JSON to config.json next to it.
                                                        FloatConfigJsonBean.ScreenBean screenBeanNew = new FloatConfigJsonBean.ScreenBean(
                                                                fileName, 8);
                                                        FloatConfigJsonBean.ScreenBean screenBeanOld = new FloatConfigJsonBean.ScreenBean(
                                                                fileName, 2);
                                                        FloatConfigJsonBean floatConfigJsonBean = new FloatConfigJsonBean(
                                                                screenBeanNew, screenBeanOld);
                                                        Log.d("PlayerAdvertManager",
                                                                "==写入新的浮层广告配置文件==" + JSON
                                                                        .toJSONString(floatConfigJsonBean));
                                                        File file = new File(FLOAT_ADVERT_SAVE_PATH,
                                                                "config.json");
                                                        FileUtil.writeStringToFile(
                                                                JSON.toJSONString(floatConfigJsonBean),
                                                                file);
                                                        // The ad is published and its name saved only after
                                                        // the file and config exist, so getFloatAdItem never
                                                        // offers a float whose file is missing.
                                                        fullscreenFloatAdvert = ad;
                                                        Log.d("PlayerAdvertManager",
                                                                "==下载浮层广告成功，设置标记位==");
                                                        sharePreferenceUtil.saveShareString(
                                                                "float_last_save_name",
                                                                fileName);
                                                        FunActivity.getInstance();
                                                        FunActivity.setIsHomeFloatAdShowing(true);
                                                    }

                                                    @Override
                                                    public void onDownloadException(
                                                            DownloadException e) {
                                                        super.onDownloadException(e);
                                                        Log.e("PlayerAdvertManager",
                                                                "==下载浮层广告异常==");
                                                    }
                                                });
                                    }

                                } catch (Exception e){
                                    clearFloatLastSaveName();
                                    e.printStackTrace();
                                }
                            } else {
                                // Entries matching neither case clear the saved float name and are
                                // logged.
                                clearFloatLastSaveName();
                                Log.e("PlayerAdvertManager", "" + ad.toString());
                            }
                        }
                    }
                    // The recommend tab gets its spot state only when both ads are present and
                    // non-empty and the spotlight ad has a recommend item.
                    if (spotlightAdvert != null && fullscreenFloatAdvert != null &&
                            spotlightAdvert.isNotNull() && fullscreenFloatAdvert.isNotNull() &&
                            spotlightAdvert.getTabAdItem("recommend") != null) {
                        OrangeApplication.setTabShowSpotState("recommend");
                    }
                    if(spotlightAdvert != null
                            && spotlightAdvert.getTabAdItem("recommend") != null){
                        FunActivity.getInstance();
                        FunActivity.setIsHomeFloatAdShowing(true);
                    }
                    // With neither ad found, the saved name is cleared and FunActivity checks its
                    // activity info instead.
                    if (spotlightAdvert == null && fullscreenFloatAdvert == null) {
                        clearFloatLastSaveName();
                        FunActivity.getInstance().checkActivityInfo();
                    }
                } else {
                    clearFloatLastSaveName();
                }
            }
        });
    }
    
    /**
     * An empty saved name is how the rest of the code tells that no float file is ready;
     * getFloatAdItem rejects it.
     */
    private static void clearFloatLastSaveName() {
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(GlobalApplication.getApplication());
        sharePreferenceUtil.saveShareString("float_last_save_name", "");
    }

    /**
     * The callback fires only on success, always with "encourage". On failure encourageAdvert
     * becomes null and the callback is not called.
     */
    public static void loadEncourageAdvert(final String dId, final OnAdLoadedCallBack loadedCallBack) {
        GlobalApplication.getInstance().postWorkTask(new Runnable() {
            @Override
            public void run() {
                // A null media id is passed, so only the dId argument narrows the request.
                encourageAdvert = fetchEncourageAdvert(null, dId);
                if (encourageAdvert != null) {
                    if(loadedCallBack != null){
                        loadedCallBack.onAdLoadedSuccess("encourage");
                    }
                }
            }
        });
    }

    public interface OnAdLoadedCallBack {
        void onAdLoadedSuccess(String adType);
    }

    /**
     * Returns null when there is no spotlight ad, the tab is empty, or the ad has no item for that
     * tab; otherwise PlayUtil copies the item into a fresh MediaExtend.
     */
    public static MediaExtend buildSpotlightExtend(String tab) {
        if(spotlightAdvert == null || TextUtils.isEmpty(tab)) {
            return null;
        }
        AdItemBean ad = spotlightAdvert.getTabAdItem(tab);
        if(ad == null) {
            return null;
        }
        MediaExtend ext = new MediaExtend();
        PlayUtil.fillFromAdItem(ext, ad);
        return ext;
    }
    
    /**
     * Needs both a loaded float delivery and a non-empty saved file name, so a float whose
     * download has not finished is not returned.
     */
    public static AdItemBean getFloatAdItem() {
        AdItemBean floatAd = null;
        
        if(fullscreenFloatAdvert != null
                && !TextUtils.isEmpty(SharePreferenceUtil.getInstance(
                        GlobalApplication.getApplication()).getShareString("float_last_save_name"))
                        && fullscreenFloatAdvert.getAd_list().length > 0) {
            floatAd = fullscreenFloatAdvert.getAd_list()[0];
        }
        
        return floatAd;
    }
    
    public static DeliverBean getEncourageAdvert() {
        return encourageAdvert;
    }

    /**
     * Also skipped while no ad config is loaded; loadPauseAdIfAllowed checks only paused, and
     * loadPauseAd itself bails when config is missing.
     */
    public void loadCornerAdIfAllowed() {
        if (this.paused || AdFormat.getAdConfig() == null) {
            return;
        }
        loadCornorAd(videoType);
    }

    public void loadPauseAdIfAllowed() {
        if(paused) {
            return;
        }
        loadPauseAd(videoType);
    }

    /**
     * A game delivery wins when eprMode is set and adShowType is "2"; otherwise a guide delivery
     * is built from eprId. Returning false leaves mEprDeliver unchanged.
     */
    public boolean prepareEprAdvert() {
        if(this.eprMode && "2".equals(this.adShowType)) {
            this.mEprDeliver = AdFormat.buildGameDeliver(adChannelId, adSourceId, eprVideoType);
        } else if(!TextUtils.isEmpty(eprId)) {
            this.mEprDeliver = AdFormat.buildGuideDeliver(eprId);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reads adIndex - 1 because the index has already moved past the playing item; any adType
     * other than 1 or 3 gives null.
     */
    public AdItemBean getCurrentAdItem() {
        switch (adType) {
            case 1: return AdFormat.getAdItem(mPrDeliver, adIndex - 1);
            case 3: return AdFormat.getAdItem(mEprDeliver, adIndex - 1);
        }
        return null;
    }

    /**核心广告播放方法*/
    public void playNextAdvertise(final boolean restart, final boolean fromStart, final PlayerVisibilityListener listener) {
        Runnable playTask = new Runnable() {
            public void run() {
                // A saved resume state overrides adType, so a resumed post-roll is not read from
                // the pre-roll delivery.
                if(adPlayState != null) {
                    adType = adPlayState.getAdType();
                }
                Log.i("PlayerAdvertManager", "playNextAdvertise, mAdType:" + adType);
                // With no delivery for the active type the task returns without touching playingAd
                // or the listener.
                DeliverBean deliver = isPrerollAd() ? mPrDeliver : mEprDeliver;
                if (deliver == null) {
                    return;
                }
                if (restart) {
                    adIndex = 0;//从头开始
                }
                // Pending message 10 is cancelled and message 9 posted one second later, the same
                // pair skipAdvertise sends.
                if(advertHandler != null) {
                    advertHandler.cancelMessages(10);
                    advertHandler.postEmptyDelayed(9, 1000);
                }
                // reportAdStart reads adIndex - 1, which at this point is the item played before
                // this call.
                if (adIndex > 0 && fromStart) {
                    reportAdStart();
                }
                int position;
                // Resume applies only at index 0. A saved index 1 with position 4000 replays the
                // second item from 4000; a negative saved index falls back to the first item from
                // 0.
                if (adIndex == 0 && adPlayState != null) {
                    adIndex = adPlayState.getIndex();
                    position = adPlayState.getLastAdPosition();
                    Log.i("PlayerAdvertManager", "playNextAdvertise, mLastAd:" + adPlayState);
                    if(adIndex < 0) {
                        adIndex = 0;
                        position = 0;
                    }
                } else {
                    position = 0;
                }
                // The resume state is used once; later calls count from adIndex alone.
                adPlayState = null;
                if (adIndex < deliver.getAd_list().length) {
                    Log.i("PlayerAdvertManager", "playNextAdvertise, play next advertise");
                    if (listener != null) {
                        listener.onHide();
                    }
                    playingAd = true;
                    String url = deliver.getAd_list()[adIndex].getMaterial();
                    String link = deliver.getAd_list()[adIndex].getLink();
                    // The link gets the current epoch seconds appended: "a?b=1" becomes
                    // "a?b=1&localTime=" plus the seconds, and "a" becomes "a?localTime=" plus the
                    // seconds.
                    if (!TextUtils.isEmpty(link)) {
                        StringBuilder sb = new StringBuilder(link);
                        if (link.contains("?")) {
                            sb.append("&localTime=");
                        } else {
                            sb.append("?localTime=");
                        }
                        sb.append(String.valueOf(System.currentTimeMillis() / 1000));
                        link = sb.toString();
                    }
                    String openType = deliver.getAd_list()[adIndex].getOpen_type();
                    String format = deliver.getAd_list()[adIndex].getFormat();
                    String checksum = deliver.getAd_list()[adIndex].getChecksum();
                    // Text fields are copied before playAdvertise so that refreshAdText and the
                    // countdown read the new item's values.
                    adDes = deliver.getAd_list()[adIndex].getDes();
                    adFsDesc = deliver.getAd_list()[adIndex].getFs_desnew();
                    longMediaDes = deliver.getAd_list()[adIndex].getLvideo_des();
                    adMark = deliver.getAd_list()[adIndex].getAd_mark();
                    //获取跳过名称
                    if("1".equalsIgnoreCase(deliver.getAd_list()[adIndex].getSkip())) {
                        String nkip = deliver.getAd_list()[adIndex].getNskip();
                        if(TextUtils.isEmpty(nkip)) {
                            skipKey = "skip_ad_no_monitor";
                        } else {
                            skipKey = nkip;
                        }
                        int skipTime = deliver.getAd_list()[adIndex].getSkiptime();
                        int adTime = deliver.getAd_list()[adIndex].getTime();
                        if(skipTime > 0 && skipTime < adTime) {
                            canSkipAdTime = skipTime;
                        } else {
                            canSkipAdTime = 5;
                        }
                    } else {
                        skipKey = null;
                    }
                    // Counts this item and every later one: times 15, 10 and 5 starting at index 1
                    // give 15 seconds.
                    adDuration = getRemainingAdTime(adIndex);
                    skipAdElapsedTime= 0;
                    hideAdTitle = deliver.getAd_list()[adIndex].isHide_ad_title();
                    Log.i("PlayerAdvertManager", "playNextAdvertise, adPosition:" + position + ""
                            + adDes + "" + adFsDesc + " ,mLongMediaDes:" + longMediaDes);
                    // playAdvertise runs before the increment, so getCurrentAdDuration inside it
                    // still reads this item.
                    playAdvertise(url, link, openType, format, position, checksum);
                    adIndex++;
                    //从头播放时才上报
                    if (position == 0) {
                        if (AdFormat.isImageFormat(format)) {
                            //显示图片，上报
                            reportAdView(adPrImage);
                        } else {
                            needReportView = true;
                        }
                    } else {
                        needReportView = false;
                    }
                } else {
                    // With no items left the sequence ends: the finished index and position 0 are
                    // recorded and the listener is asked to show the content controls again.
                    Log.i("PlayerAdvertManager", "playNextAdvertise, advertise is finish");
                    playingAd = false;
                    mPlayerAdState.setAdType(adType);
                    mPlayerAdState.setIndex(adIndex);
                    mPlayerAdState.setLastAdPosition(0);
                    if(listener != null) {
                        listener.onShow();
                    }
                }
            }
        };
        // A restarted pre-roll goes to the front of the main handler's queue; every other case is
        // queued with postTask.
        if (restart && isPrerollAd()) {//前贴第一次需要立即执行
            GlobalApplication.getInstance().getMainHandler().postAtFrontOfQueue(playTask);
        } else {
            GlobalApplication.getInstance().postTask(playTask);
        }
    }

    /** 播放广告, 图片或视频使用不同的播放视图 */
    public void playAdvertise(String url, String link, String openType, String format, int position, String checksum) {
        if(eprMode && isEprAd()) {
            ReportUtil.reportSpecialEntry(monitorId);
        }

        // On HomeActivity the countdown is not shown when playback starts.
        if(!(OrangeApplication.instance().getCurActivity() instanceof HomeActivity)) {
            setAdRemainTime(adDuration);
        }

        if(eprMode) {
            // In eprMode the link is used as the QR content of the game panel with no background
            // image.
            setGameAdQrView(link, null, openType);
        } else {
            setAdQrView(link, openType);
        }
        lastPosition = -1;

        // Without a callback nothing is shown or played, although the QR and countdown have
        // already been set.
        if(playCallback == null) {
            Log.e("PlayerAdvertManager", "==播放器弱引用为空==");
            return;
        }

        playCallback.beforePlayAdvert();

        Log.i("PlayerAdvertManager", "==playAdvertise,url:" + url + "==format:" + format);
        // Image items show adPrImage and start their own countdown message; video items hide it
        // and hand the URL and resume position to the callback.
        if (AdFormat.isImageFormat(format)) {
            //显示图片
            showPrImage(url);
        } else if (AdFormat.isVideoFormat(format)) {
            //播放视频
            hidePrImage();
            playCallback.startPlayAdvert(url, format, position);
        }
    }

    /**
     * Hides the whole countdown strip; refreshAdText uses it whenever no ad is playing.
     */
    private void hideAdTimeViews() {
        adMarkText.setVisibility(View.GONE);
        adTimeText2.setVisibility(View.GONE);
        adTimeLayout.setVisibility(View.GONE);
        adTimeText.setVisibility(View.GONE);
    }

    /** 统一管理广告UI, 刷新广告时, 需要调用此方法  */
    public void refreshAdText() {
        if(mPresenter == null) {
            return;
        }
        final boolean lan = mPresenter.checkCurrentAdIsLanding();
        final boolean isLong = mPresenter.isCurrentLongMedia();
        GlobalApplication.getInstance().postTask(new Runnable() {
            public void run() {
                // With the title hidden the mark and countdown strip stay hidden. In fullscreen
                // only the description is shown, indented, and only when the item is skippable and
                // has a description.
                if(hideAdTitle) {
                    if(!fullscreen) {
                        adMarkText.setVisibility(View.GONE);
                        adTimeLayout.setVisibility(View.GONE);
                    } else {
                        adMarkText.setVisibility(View.GONE);
                        adTimeLayout.setVisibility(View.GONE);
                        //隐藏标题时，有跳过名称和广告描述才显示描述
                        if(!TextUtils.isEmpty(skipKey) && !TextUtils.isEmpty(adDes)) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) adTimeText2.getLayoutParams();
                            params.leftMargin = ResourceCache.getCachedDimension(R.dimen.player_ad_time_margin_right);
                            adTimeText2.setText(adDes);
                            adTimeLayout.setVisibility(View.VISIBLE);
                            adTimeText2.setVisibility(View.VISIBLE);
                            adTimeText.setVisibility(View.GONE);
                        }
                    }
                    return;
                } else {
                    // The left margin goes back to 0 because the hidden-title path,
                    // setAdTextFromExtend and changeWebViewAdText may have indented it.
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) adTimeText2.getLayoutParams();
                    p.leftMargin = 0;
                }
                //广告时才有操作
                if(!playingAd) {
                    hideAdTimeViews();
                    return;
                }

                // Windowed order: home page, landing page, long media with a description, no QR
                // shown, empty fullscreen description, and finally the description with an
                // optional mark.
                if(!fullscreen) {//非全屏
                    Log.i("PlayerAdvertManager", "==非全屏展示广告时==currentAdIsLanding:" + lan
                            + "==currentLongMedia:" + isLong + "" + adFsDesc + "" + adDes
                            +"==adMark:" + adMark + "==needShowAdQrImage:" + needShowAdQrImage
                            +"==mLongMediaDes:" + longMediaDes);
                    if ("home".equalsIgnoreCase(pageSource)){
                        adMarkText.setVisibility(View.GONE);
                        adTimeText2.setVisibility(View.VISIBLE);
                        adTimeText2.setText(
                                GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    } else if (lan) {
                        adTimeText2.setText(
                                !TextUtils.isEmpty(adFsDesc) ? adFsDesc : resources.getString(R.string.enter_show_detail_advert));
                        adTimeText2.setVisibility(View.VISIBLE);
                        // The mark appears only when the item's ad mark is "1".
                        adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);
                        adMarkText.setText(
                            GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    } else if(isLong && !TextUtils.isEmpty(longMediaDes)) {
                        adMarkText.setVisibility(View.GONE);
                        adTimeText2.setVisibility(View.VISIBLE);
                        adTimeText2.setText(
                                GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    } else if (!needShowAdQrImage) {
                        adMarkText.setVisibility(View.GONE);
                        adTimeText2.setVisibility(View.VISIBLE);
                        adTimeText2.setText(
                                GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    } else if (TextUtils.isEmpty(adFsDesc)){
                        adMarkText.setVisibility(View.GONE);
                        adTimeText2.setVisibility(View.VISIBLE);
                        adTimeText2.setText(
                                GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    } else {
                        adTimeText2.setVisibility(View.VISIBLE);
                        adTimeText2.setText(
                                TextUtils.isEmpty(adDes) ? GlobalApplication.getApplication().getResources()
                                        .getString(R.string.player_ad_time_text1) : adDes);
                        adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);
                        adMarkText
                                .setText(GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    }
                }  else {//全屏
                    Log.i("PlayerAdvertManager", "==全屏展示广告时==currentAdIsLanding:" + lan
                            + "==currentLongMedia:" + isLong + "" + adFsDesc  + "" + adDes
                            + "==adMark:" + adMark
                            + "==isVipTypeBrand:" + vipTypeBrand
                            + "==mNskip:" + skipKey + "==mSkipText:" + skipText  + "==mCanSkipAdTime:" + canSkipAdTime+"==mLongMediaDes:"+longMediaDes);

                    //1.落地页
                    if (lan) {
                        adTimeText2.setText(
                                !TextUtils.isEmpty(adFsDesc) ? adFsDesc : resources.getString(R.string.enter_show_detail_advert));

                        adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);
                        adMarkText.setText(
                            GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    }
                    //2.长视频
                    else if(isLong && !TextUtils.isEmpty(longMediaDes)) {
                        adTimeText2.setText(longMediaDes);
                        adTimeText2.setVisibility(View.VISIBLE);

                        adMarkText.setVisibility("1".equalsIgnoreCase(adMark) ? View.VISIBLE : View.GONE);

                        adMarkText.setText(
                            GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                    }
                    //3.倒计时
                    else if (!TextUtils.isEmpty(skipKey)) {
                        if(canSkipAdTime > skipAdElapsedTime) {
                            adTimeText2.setText(String.format(skipText, canSkipAdTime - skipAdElapsedTime));
                        } else if (!TextUtils.isEmpty(adDes)) {
                            adTimeText2.setText(adDes);
                        }

                        adMarkText.setText(
                            GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                        adMarkText.setVisibility(View.VISIBLE);
                    }
                    //4.广告语
                    else if(!TextUtils.isEmpty(adFsDesc)){
                        adTimeText2.setText(adFsDesc);

                        adMarkText.setText(
                            GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                        adMarkText.setVisibility(View.VISIBLE);
                    }
                    //5.品牌广告
                    else  if(vipTypeBrand && !TextUtils.isEmpty(adDes)) {
                        adTimeText2.setText(adDes);
                        adMarkText.setText(
                            GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                        adMarkText.setVisibility(View.VISIBLE);
                    } else {
                        adTimeText2.setText(
                            GlobalApplication.getApplication().getResources().getString(R.string.player_ad_time_text1));
                        adMarkText.setVisibility(View.GONE);
                    }
                    adTimeText2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** 切换全屏/非全屏时, 调整广告文字大小和二维码尺寸 */
    public void applyAdLayout(boolean fullScreen) {
        if(mPresenter == null) {
            return;
        }
        // Video types 5 and 6 keep the text that setAdTextFromExtend set up instead of the
        // sequence text.
        if(videoType != 5 && videoType != 6){
            refreshAdText();
        }
        if (fullScreen) {
            FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adTimeLayout.getLayoutParams();
            adLayoutParams.height = PlayerAdvertPresenter.mAdLayoutHeight[1];
            adTimeLayout.setLayoutParams(adLayoutParams);

            adTimeText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerAdvertPresenter.mAdTextSize[1]);
            adTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerAdvertPresenter.mAdTextSize[1]);
            adMarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerAdvertPresenter.mAdMarkTextSize[1]);

            if(needShowAdQrImage) {
                FrameLayout.LayoutParams qrParams = (FrameLayout.LayoutParams) adQrImage.getLayoutParams();
                qrParams.width = PlayerAdvertPresenter.mQrcodeSize[1];
                qrParams.height = PlayerAdvertPresenter.mQrcodeSize[1];
                adQrImage.setLayoutParams(qrParams);
            }

        } else {//非全屏
            // Leaving fullscreen cancels the pending feed timeout posted by scheduleFeedTimeout.
            advertHandler.removeCallbacks(mCompleteTaskRunnable);
            FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adTimeLayout.getLayoutParams();
            adLayoutParams.height = PlayerAdvertPresenter.mAdLayoutHeight[0];
            adTimeLayout.setLayoutParams(adLayoutParams);

            adTimeText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerAdvertPresenter.mAdTextSize[0]);
            adTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerAdvertPresenter.mAdTextSize[0]);
            adMarkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerAdvertPresenter.mAdMarkTextSize[0]);

            if(needShowAdQrImage) {
                FrameLayout.LayoutParams qrParams = (FrameLayout.LayoutParams) adQrImage.getLayoutParams();
                qrParams.width = PlayerAdvertPresenter.mQrcodeSize[0];
                qrParams.height = PlayerAdvertPresenter.mQrcodeSize[0];
                adQrImage.setLayoutParams(qrParams);
            }
        }
    }

    /**信息流播放超时结束*/
    private Runnable mCompleteTaskRunnable = new Runnable() {
        public void run() {
            if(playCallback != null) {
                playCallback.onFeedPlayComplete();
            }
        }
    };

    /** 返回是否成功触发下一条广告播放 */
    public boolean onEprPlayComplete(boolean showImmediately) {
        Log.d("PlayerAdvertManager", "==onCompletePlayEpr==" + showImmediately + "==adIndex:" + adIndex);
        if(mEprDeliver == null) {
            return false;
        }
        if (adIndex < mEprDeliver.getAd_list().length) {
            if (mPresenter != null) {
                Log.d("PlayerAdvertManager", "");
                // Before the first post-roll item adType switches to 3; for videoType 0 history is
                // saved first, then the presenter resets.
                if (adIndex == 0) {
                    adType = 3;
                    if (videoType == 0) {
                        mPresenter.saveHistory(2);//保存历史记录
                    }
                    mPresenter.reset(false);
                }
                if (!TextUtils.isEmpty(eprId)) {
                    ReportUtil.reportUserGuideImageAd();
                }
                // Passes restart only for the first item, so later calls keep counting from
                // adIndex.
                mPresenter.playNextAdvertise(adIndex == 0, true);
                return true;
            }
        } else {
            // With showImmediately the last item's start monitors are sent before its index is
            // recorded.
            if(showImmediately) {
                reportAdStart();
            }
            // The finished index is recorded before resetAdState zeroes adIndex.
            mPlayerAdState.setAdType(this.getAdType());
            mPlayerAdState.setIndex(this.getAdIndex());
            mPlayerAdState.setLastAdPosition(0);
            if(playCallback != null) {
                playCallback.playerAdPosition();
            }
            resetAdState();
            mEprDeliver = null;
            adDes = null;
            adFsDesc = null;
        }
        return false;
    }

    /**刷新游戏广告二维码*/
    public void refreshGameAdQr() {
        if(eprMode) {
            if("1".equals(adShowType)) {
                ReportUtil.reportSpecialEntry(monitorId);
                setGameAdQrView(adChannelId, adSourceId, adShowType);
            }
        } else {
            loadCornerAdIfAllowed();
            loadPauseAdIfAllowed();
        }
    }

    /**
     * Changes the views directly rather than through postTask, and clears needShowAdQrImage so
     * later layout changes skip the QR.
     */
    public void hideAdRemainTime() {
        Log.d("PlayerAdvertManager", "==hideAdRemainTime: ");
        needShowAdQrImage = false;
        adTimeLayout.setVisibility(View.GONE);
        adTimeText.setVisibility(View.GONE);
        adTimeText2.setVisibility(View.GONE);
        adMarkText.setVisibility(View.GONE);
        adQrImage.setVisibility(View.GONE);
        if(gameAdQrContainer != null) {
            this.gameAdQrContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Draws corner item index, positioned from its "x,y" fractions and sized against a 1920 by
     * 1080 design. It returns early if that item is already visible and not resized, the index is
     * out of range, or the player is in home mode or on the home page.
     */
    public void showCornorAd(final int index) {
        if((index == cornerAdIndex && cornorAdImage.isShown() && !cornerAdResized)
                || mCorDeliver == null
                || mCorDeliver.getAd_list().length <= index
                || inHome
                || "home".equals(pageSource)){
            return;
        }
        cornerAdResized = false;
        cornerAdIndex = index;
        String position = mCorDeliver.getAd_list()[index].getPosition();
        if(TextUtils.isEmpty(position)) {
            return;
        }
        // The position needs a comma after at least one character; a missing or leading comma
        // leaves the ad undrawn, though cornerAdIndex has already been updated.
        final int comma = position.indexOf(",");
        if(comma <= 0) {
            return;
        }
        final String material = mCorDeliver.getAd_list()[index].getMaterial();
        Log.i("PlayerAdvertManager", "showNewCornorAd, Material:" + material);
        final String openType = mCorDeliver.getAd_list()[index].getOpen_type();
        String link = mCorDeliver.getAd_list()[index].getLink();
        final String fsDesc = mCorDeliver.getAd_list()[index].getFs_desc();
        MonitorBean cornerMonitor = mCorDeliver.getAd_list()[index].getMonitor();
        MonitorViewBean[] clickMonitors = cornerMonitor != null ? cornerMonitor.getClick() : null;

        // Only open type "1" keeps a link and click monitors for the full-screen view, whose text
        // is set to the item's fullscreen description.
        if("1".equals(openType)) {
            cornerAdLink = link;
            GlobalApplication.getInstance().postTask(new Runnable() {
                public void run() {
                    fullCornorAdText.setText(fsDesc);
                }
            });
            mCornorClickMonitors = clickMonitors;
        } else {
            cornerAdLink = "";
            mCornorClickMonitors = null;
        }

        // Example: position "0.8,0.1" on a 1280 by 720 player gives leftMargin 1024 and topMargin
        // 72; width 240 and height 135 become 160 and 90.
        final int topMargin = (int) (Float.parseFloat(position.substring(comma + 1)) * playerHeight);
        final int leftMargin = (int) (Float.parseFloat(position.substring(0, comma)) * playerWidth);
        final int imageWidth = (int) ((0.0 + (playerWidth)) /1920 * mCorDeliver.getAd_list()[index].getWidth());
        final int imageHeight = (int) ((0.0 + (playerHeight)) /1080 * mCorDeliver.getAd_list()[index].getHeight());

        Log.i("PlayerAdvertManager", "showNewCornorAd, topMargin:" + topMargin + ", leftMargin:" + leftMargin
                + ", imageWidth:" + imageWidth + ", imageHeight:" + imageHeight);

        GlobalApplication.getInstance().postTask(new Runnable() {
            public void run() {
                // In fullscreen the image is redrawn only when it spans the full player width;
                // otherwise the earlier layout stays.
                if(!fullscreen || imageWidth == playerWidth) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                    params.topMargin = topMargin;
                    params.leftMargin = leftMargin;
                    cornorAdImage.setLayoutParams(params);
                    cornorAdImage.setImageDrawable(null);
                    GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), cornorAdImage, material);
                    cornorAdImage.setVisibility(View.VISIBLE);
                }
            }
        });

        if (!cornerAdResized) {
            MonitorBean monitorBean = mCorDeliver.getAd_list()[index].getMonitor();
            if (monitorBean != null && monitorBean.getView() != null) {
                AdFormat.reportViewMonitors(monitorBean.getView(), cornorAdImage);
            }
        }
    }

    /**
     * Zero, negative or unchanged sizes are ignored. A real change marks the corner ad as resized
     * and redraws it at the new scale.
     */
    public void setPlayerSize(int w, int h) {
        if((w != playerWidth || h != playerHeight)
                && w > 0
                && h > 0) {
            Log.d("PlayerAdvertManager", "==setPlayerParams==w:"+ w + "" + h + " ,corIndex:" + cornerAdIndex);
            playerWidth = w;
            playerHeight = h;
            if(cornerAdIndex >= 0) {
                cornerAdResized = true;
                showCornorAd(cornerAdIndex);
            }
        }
    }

    /**
     * Does nothing while the image is not shown, so the link and monitors survive until it is.
     */
    public void hideCornorAd() {
        if(cornorAdImage.isShown()) {
            cornerAdIndex = -1;
            cornerAdLink = "";
            mCornorClickMonitors = null;
            GlobalApplication.getInstance().postTask(new Runnable() {
                public void run() {
                    cornorAdImage.clearAnimation();
                    cornorAdImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Loads the corner link, which loadCornorAd preloaded for open type "1", as the full-screen
     * image, and reports the click monitors kept by showCornorAd.
     */
    public void showCornorFullAd() {
        Log.i("PlayerAdvertManager","showCornorFullAd");
        GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), fullCornorAdImage, cornerAdLink);
        fullCornorAdImage.setVisibility(View.VISIBLE);
        fullCornorAdText.setVisibility(View.VISIBLE);
        AdFormat.reportClickMonitors(mCornorClickMonitors);
    }

    public void hideCornorFullAd() {
        fullCornorAdImage.setVisibility(View.GONE);
        fullCornorAdText.setVisibility(View.GONE);
    }

    /**
     * Cancels both countdown messages first so only one runs, then posts message 1007 after 500 ms
     * carrying the current item's duration in arg1.
     */
    public void showPrImage(final String url) {
        Log.i("PlayerAdvertManager","" + url);
        GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), adPrImage, url);
        adPrImage.setVisibility(View.VISIBLE);
        if (advertHandler != null) {
            advertHandler.cancelMessages(1007);
            advertHandler.cancelMessages(1010);
            Message msg = advertHandler.obtainMessage(1007, getCurrentAdDuration(), 0);//图片倒计时
            advertHandler.postMessageDelayed(msg, 500);
        }
    }

    public void hidePrImage() {
        adPrImage.setVisibility(View.GONE);
    }

    /**
     * Shows a single image ad described by a MediaExtend, using the same text rules as the feed
     * path.
     */
    public void showPrAd(MediaExtend media) {
        Log.d("PlayerAdvertManager", "" + media.getImg());
        setAdTextFromExtend(media);
        adPrImage.setVisibility(View.VISIBLE);
        GlideImageLoader.loadAltImage(GlobalApplication.getApplication(), adPrImage, media.getImg());
    }

    /**
     * Reads adIndex itself, not adIndex - 1, so it returns the item's time while called inside
     * playAdvertise before the index advances; past the end it returns 0.
     */
    public int getCurrentAdDuration() {
        DeliverBean deliver = isPrerollAd() ? mPrDeliver : mEprDeliver;
        return deliver != null && deliver.getAd_list() != null && deliver.getAd_list().length > adIndex ?
                deliver.getAd_list()[adIndex].getTime() : 0;
    }

    /**
     * Priority for the countdown: a positive parsed duration, then the media time, then 5. If
     * VideoPlayItem.parseTimeToMillis gives 12500 ms the countdown is 12 seconds.
     */
    public void setFeedAdText(MediaExtend media) {
        if(media == null) {
            return;
        }
        Log.d("PlayerAdvertManager", "==setFeedAndFocusAdText==");
        setAdTextFromExtend(media);
        if (advertHandler != null) {
            adDuration = media.getTime();
            int dur = VideoPlayItem.parseTimeToMillis(media.getDuration())/1000;
            if(dur > 0) {
                adDuration = dur;
            }
            if(adDuration <= 0) {
                adDuration = 5;
            }
            Log.d("PlayerAdvertManager", "==广告倒计时时长==" + adDuration);
            advertHandler.cancelMessages(1007);
            advertHandler.cancelMessages(1010);
            // Message 1010 carries adDuration in arg1 and replaces any running 1007 or 1010
            // countdown.
            Message msg = advertHandler.obtainMessage(1010, adDuration, 0);
            advertHandler.postMessageDelayed(msg, 500);
        }
        // H5 feed media also asks the callback to size the web screen.
        if(media.isFeedH5AdMedia() && playCallback != null) {
            playCallback.onSetWebScreenSize();
        }
    }

    /**
     * Video type 7 always gets the fixed back-to-hide text with the mark. Otherwise the
     * description is used only when the media has a video description plus a URL or media id; the
     * generic text is used elsewhere.
     */
    public void setAdTextFromExtend(MediaExtend media) {
        if(media == null){
            return;
        }
        if (videoType == 7) {
            adTimeLayout.setVisibility(View.VISIBLE);
            adTimeText2.setVisibility(View.VISIBLE);
            adTimeText2.setText(R.string.back_hide_ps_advert);
            adMarkText.setVisibility(View.VISIBLE);
            adMarkText.setText(R.string.player_ad_time_text1);
            return;
        }
        String vdes = media.getVideo_des();
        Log.d("PlayerAdvertManager", ""+ vdes +" =adMark:" + media.getAdMark()
                + " =Url:" + media.getUrl() + " =mediaID:" + media.getMedia_id());
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) adTimeText2.getLayoutParams();
        p.leftMargin = videoType == 6 ? ResourceCache
                .getCachedDimension(R.dimen.player_ad_time_margin_right) : 0;
        // The seconds counter appears only for feed image or H5 media outside type 6.
        adTimeText.setVisibility((videoType != 6
                && (isFeedAdMedia(media) || videoType == 7)) ?
                View.VISIBLE : View.GONE);
        adTimeText.setText("");
        adTimeLayout.setVisibility(View.VISIBLE);
        adTimeText2.setVisibility(View.VISIBLE);
        final boolean isTrue = !TextUtils.isEmpty(vdes) && (!TextUtils.isEmpty(media.getUrl())
                || !TextUtils.isEmpty(media.getMedia_id()));
        adTimeText2.setText(isTrue ? vdes : GlobalApplication.getApplication()
                .getResources().getString(R.string.player_ad_time_text1));
        // The mark is shown only for type 6 with ad mark "1" and a usable description.
        adMarkText.setVisibility("1".equalsIgnoreCase(media.getAdMark()) && isTrue
                && videoType == 6 ? View.VISIBLE : View.GONE);
        adMarkText.setText(GlobalApplication.getApplication().getResources()
                .getString(R.string.player_ad_time_text1));
    }

    /**
     * Each call replaces the previous timeout, so the minute counts from the latest call.
     */
    public void scheduleFeedTimeout() {
        if(advertHandler != null) {
            advertHandler.removeCallbacks(mCompleteTaskRunnable);
            advertHandler.postDelayed(mCompleteTaskRunnable, 1000 * 60);
        }
    }

    /**
     * Feed ad media is recognised only when videoType is 5 and the media is an image or H5 feed
     * ad.
     */
    public boolean isFeedAdMedia(MediaExtend media) {
        return videoType == 5 && media != null
                && (media.isFeedImageAdMedia() || media.isFeedH5AdMedia());
    }

    /**
     * Position is in seconds. Feed and type-7 media only update the countdown; a playing sequence
     * also updates skip text, monitors and the saved state. Otherwise the corner schedule is
     * checked for every type except 1.
     */
    public void onPlayProgress(int position,  MediaExtend media) {
        if(media != null && (isFeedAdMedia(media) || videoType == 7)) {
            // H5 feed media in fullscreen does not show the countdown.
            if(!(media.isFeedH5AdMedia() && fullscreen)) {
                setAdRemainTime(adDuration - position);
            }
        } else if(playingAd) {
            // Example: adDuration 30 at position 12 shows 18 seconds left.
            setAdRemainTime(adDuration - position);
            skipAdElapsedTime = position;

            // 显示可忽略倒计时
            showSkipAdRemainTime();

            //每秒更新position
            if (lastPosition != position) {
                reportAdProgress(position);
                mPlayerAdState.setIndex(adIndex -1);
                // The saved position is stored in milliseconds, matching what playNextAdvertise
                // passes on when resuming.
                mPlayerAdState.setLastAdPosition(position * 1000);
                if(playCallback != null) {
                    playCallback.playerAdPosition();
                }
            }
            lastPosition = position;
        } else if(mCorDeliver != null && mCorDeliver.getAd_list() != null && videoType != 1) {
            // The first item whose inclusive window holds the position wins; with none matching,
            // the corner ad is hidden.
            int corIndex = -1;
            for(int i = 0; i < mCorDeliver.getAd_list().length; i++) {
                AdItemBean ad = mCorDeliver.getAd_list()[i];
                if(ad != null && position >= ad.getCorBeginTime() && position <= ad.getCorEndTime()) {
                    corIndex = i;
                    break;
                }
            }
            if(corIndex == -1) {
                this.hideCornorAd();
            } else {
                this.showCornorAd(corIndex);
            }
        }
    }

    /**
     * The value is stored at once for isAdCountingDown, but only positive values reach the views;
     * zero or less leaves them as they were.
     */
    public void setAdRemainTime(final int remainTime) {
        this.adRemainTime = remainTime;
        GlobalApplication.getInstance().postTask(new Runnable() {
            public void run() {
                if(remainTime > 0) {
                    adTimeText.setText("" + remainTime);
                    adTimeText.setVisibility(View.VISIBLE);
                    adTimeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * An empty URL hides the QR. Open type "1" renders the URL into a QR file on a background
     * task, type "2" loads the URL as an image, and any other type hides it.
     */
    public void setAdQrView(final String qrUrl, final String openType) {
        Log.i("PlayerAdvertManager","setAdQrView, url:" + qrUrl + ", openType:" + openType);
        if(TextUtils.isEmpty(qrUrl)) {
            adQrImage.setVisibility(View.GONE);
            needShowAdQrImage = false;
        } else if ("1".equals(openType)) {
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                public void run() {
                    int w = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_width);
                    int white = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                    // Every call writes the same "player_ad_qrcode.png" file, so the latest link
                    // overwrites the previous image.
                    String savePath = QrCodeUtil.generateQrCodeFile(qrUrl, null,
                            "player_ad_qrcode.png", w, w, white);
                    Log.i("PlayerAdvertManager","setAdQrView AD_QR_GENERAL, savePath:" + savePath);
                    Bitmap bitmap = null;
                    if (savePath != null && savePath.length() != 0) {
                        File file = new File(savePath);
                        if (file.exists()) {
                            FileInputStream is = null;
                            try {
                                is = new FileInputStream(file);
                                bitmap = BitmapFactory.decodeStream(is, null, BitMapUtil.buildOptions(file));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (bitmap != null) {
                        final Bitmap finalBitmap = bitmap;
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            public void run() {
                                adQrImage.setImageBitmap(finalBitmap);
                                needShowAdQrImage = true;
                                // On the home page the bitmap is set and the flag raised, but the
                                // view stays hidden and no QR show is reported.
                                if (!"home".equalsIgnoreCase(pageSource)) {
                                    adQrImage.setVisibility(View.VISIBLE);
                                    ReportUtil.reportQrShow(qrUrl,
                                            getCurrentAdItem() != null ? getCurrentAdItem ().getAdId() + "" : "");
                                }
                            }
                        });
                    } else {
                        Log.e("PlayerAdvertManager", "setAdQrView AD_QR_GENERAL bitmap == null");
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            public void run() {
                                needShowAdQrImage = false;
                                adQrImage.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        } else if ("2".equals(openType)) {
            Log.d("PlayerAdvertManager","setAdQrView AD_QR_DOWNLOAD");
            // Type "2" treats the URL as a ready-made image rather than content to encode.
            GlideImageLoader.loadImageWithFallback(GlobalApplication.getApplication(), adQrImage, qrUrl);
            needShowAdQrImage = true;
            if (!"home".equalsIgnoreCase(pageSource)) {
                adQrImage.setVisibility(View.VISIBLE);
                ReportUtil.reportQrShow(qrUrl,
                getCurrentAdItem() != null ? getCurrentAdItem ().getAdId() + "" : "");
            }
        } else {
            Log.d("PlayerAdvertManager","setAdQrView unknown type");
            needShowAdQrImage = false;
            adQrImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * Always renders qrUrl into a QR; openType is only logged. bgUrl, when given, is loaded into
     * the panel background.
     */
    public void setGameAdQrView(final String qrUrl, String bgUrl, final String openType) {
        Log.i("PlayerAdvertManager","setGameAdQrView, url:" + qrUrl + bgUrl + ", openType:" + openType);
        if(TextUtils.isEmpty(qrUrl)) {
            if(gameAdQrContainer != null){
                gameAdQrContainer.setVisibility(View.GONE);
            }
            return;
        }

        if(gameAdQrContainer == null){
        }

        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) gameAdQrImage.getLayoutParams();
        if(isEprAd()){
            lps.width = ResourceCache.getCachedDimension(
                    R.dimen.dimen_180px);
            lps.height = ResourceCache.getCachedDimension(
                    R.dimen.dimen_180px);
            lps.rightMargin = ResourceCache.getCachedDimension(
                    R.dimen.dimen_8px);
            lps.bottomMargin = ResourceCache.getCachedDimension(
                    R.dimen.dimen_7px);
        } else {
            lps.width = ResourceCache.getCachedDimension(
                    R.dimen.dimen_180px);
            lps.height = ResourceCache.getCachedDimension(
                    R.dimen.dimen_180px);
            lps.rightMargin = ResourceCache.getCachedDimension(
                    R.dimen.dimen_8px);
            lps.bottomMargin = ResourceCache.getCachedDimension(
                    R.dimen.dimen_7px);
        }
        // With no background URL the background image is hidden rather than left showing an old
        // one.
        if(!TextUtils.isEmpty(bgUrl)) {
            gameAdQrBg.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImageWithFallback(gameAdQrContainer.getContext(), gameAdQrBg, bgUrl);
        } else {
            gameAdQrBg.setVisibility(View.GONE);
        }

        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            public void run() {
                int w = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_180px);
                int white = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                // Writes its own file, separate from the normal ad QR, rendered at the 180px
                // dimension.
                String savePath = QrCodeUtil.generateQrCodeFile(qrUrl, null,
                        "player_game_ad_qrcode.png", w, w, white);
                Log.i("PlayerAdvertManager","setGameAdQrView AD_QR_GENERAL, savePath:" + savePath);
                Bitmap bitmap = null;
                if (savePath != null && savePath.length() != 0) {
                    File file = new File(savePath);
                    if (file.exists()) {
                        FileInputStream is = null;
                        try {
                            is = new FileInputStream(file);
                            bitmap = BitmapFactory.decodeStream(is, null, BitMapUtil.buildOptions(file));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // The container becomes visible only after a bitmap is decoded; a failure hides
                // it.
                if (bitmap != null) {
                    final Bitmap finalBitmap = bitmap;
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        public void run() {
                            gameAdQrImage.setImageBitmap(finalBitmap);
                            gameAdQrContainer.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    Log.d("PlayerAdvertManager", "setGameAdQrView AD_QR_GENERAL bitmap == null");
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        public void run() {
                            gameAdQrContainer.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Ends the current sequence. Start monitors for the item on screen go out before adIndex is
     * reset, because reportAdStart reads adIndex - 1.
     */
    public void skipAdvertise(boolean needReportClick) {
        Log.i("PlayerAdvertManager","skipAdvertise");
        if(advertHandler != null) {
            advertHandler.cancelMessages(10);
            advertHandler.postEmptyDelayed(9, 1000);
        }
        if(needReportClick) {
            // Event "31" is sent only when the caller asks for a click report.
            reportAdEvent("31");
        }
        if(adIndex > 0) {
            reportAdStart();
        }
        adIndex = 0;
        // A pre-roll stops at once. A post-roll keeps playingAd and sets the index to the list
        // length, so its next step takes the finished branch.
        if(isPrerollAd()){
            playingAd = false;
        } else {
            adIndex = mEprDeliver.getAd_list().length;//直接标记为结束
        }
    }

    /**
     * Clears the playing flag and the pause and corner deliveries and returns to pre-roll type;
     * the pre-roll and post-roll deliveries are kept.
     */
    public void resetAdState() {
        playingAd = false;
        adIndex = 0;
        adType = 1;

        mPsDeliver = null;
        pauseAdLoading = false;

        mCorDeliver = null;
        cornerAdLoading = false;
    }

    //剩余跳过时间
    public void showSkipAdRemainTime(){
        if(!hideAdTitle && fullscreen && !TextUtils.isEmpty(skipKey)) {//全屏才显示跳过倒计时
            Log.i("PlayerAdvertManager","setSkipAdRemainTime, mSkipAdTime:" + skipAdElapsedTime);
            GlobalApplication.getInstance().postTask(new Runnable() {
                public void run() {
                    if(canSkipAdTime > skipAdElapsedTime) {
                        adTimeText2.setText(String.format(skipText, canSkipAdTime - skipAdElapsedTime));
                    } else if (!TextUtils.isEmpty(adDes)) {
                        adTimeText2.setText(adDes);
                    }
                }
            });
        }
    }

    public boolean isPrerollAd(){
        return 1 == adType;
    }

    /**
     * True when there is nothing to play: no delivery, no list, or an empty list.
     */
    public boolean isPrerollEmpty() {
        return mPrDeliver == null || mPrDeliver.getAd_list() == null || mPrDeliver.getAd_list().length == 0;
    }

    public boolean isEprAd(){
        return 3 == adType;
    }

    /**
     * Reports the view monitors of the playing item against primaryView, which is null when called
     * from onAdPlayStarted.
     */
    public void reportAdView(View primaryView) {
        int index = adIndex - 1;
        if(index < 0) {
            return;
        }
        DeliverBean deliver = isPrerollAd() ? mPrDeliver : mEprDeliver;
        if(deliver == null || deliver.getAd_list() == null || deliver.getAd_list().length <= index) {
            return;
        }
        MonitorBean monitor = deliver.getAd_list()[index].getMonitor();
        if(monitor != null && monitor.getView() != null) {
            AdFormat.reportViewMonitors(monitor.getView(), primaryView);
        }
    }

    /**
     * Sends only the monitors whose point is -1 and that have both a provider and a URL.
     */
    public void reportAdStart() {
        int index = adIndex - 1;
        if(index < 0) {
            return;
        }
        DeliverBean deliver = isPrerollAd() ? mPrDeliver : mEprDeliver;
        if(deliver == null || deliver.getAd_list() == null || deliver.getAd_list().length <= index) {
            return;
        }
        MonitorBean monitor = deliver.getAd_list()[index].getMonitor();
        if(monitor == null || monitor.getView() == null) {
            return;
        }

        //发送point为-1的监控
        for(int i = 0; i < monitor.getView().length; i++) {
            MonitorViewBean monitorView = monitor.getView()[i];
            if(-1 == monitorView.getPoint()) {
                String provider = monitorView.getProvider();
                String url = monitorView.getUrl();
                if(TextUtils.isEmpty(provider) || TextUtils.isEmpty(url)) {
                    continue;
                }
                //start事件，需要补齐时长
                if("obrilor".equals(provider)) {
                    url = url + "" + deliver.getAd_list()[index].getTime() + "000";
                }
                AdFormat.reportMonitor(GlobalApplication.getApplication(), provider, url);
            }
        }
    }

    /**
     * Still reports when no item is available, with the placement, campaign and material fields
     * left empty.
     */
    public void reportAdEvent(String event) {
        int index = adIndex - 1;
        if(index < 0) {
            return;
        }
        String pv = "";
        String pici = "";
        String adid = "";
        DeliverBean deliver = isPrerollAd() ? mPrDeliver : mEprDeliver;
        if(deliver != null && deliver.getAd_list() != null && deliver.getAd_list().length > index) {
            pv = deliver.getAp();
            AdItemBean item = deliver.getAd_list()[index];
            pici = item.getAdId() + "";
            adid = item.getMatId() + "";
        }
        AdFormat.reportAdEvent(pv, pici, adid, "", event);
    }

    /**
     * Sends the monitors whose point matches the current second; point 0 and -1 never match here.
     */
    public void reportAdProgress(int position) {
        int index = adIndex - 1;
        if(index < 0) {
            return;
        }
        DeliverBean deliver = isPrerollAd() ? mPrDeliver : mEprDeliver;
        if(deliver == null || deliver.getAd_list() == null || deliver.getAd_list().length <= index) {
            return;
        }
        MonitorBean monitor = deliver.getAd_list()[index].getMonitor();
        if(monitor == null || monitor.getView() == null) {
            return;
        }
        //progress事件发在正常point点的监控
        for(int i = 0; i < monitor.getView().length; i++) {
            MonitorViewBean monitorView = monitor.getView()[i];
            if(monitorView.getPoint() > 0 && position == monitorView.getPoint()) {
                String provider = monitorView.getProvider();
                String url = monitorView.getUrl();
                if(TextUtils.isEmpty(provider) || TextUtils.isEmpty(url)) {
                    continue;
                }
                //progress事件，需要补齐时长
                if("obrilor".equals(provider)) {
                    url = url + "" + position + "000";
                }
                AdFormat.reportMonitor(GlobalApplication.getApplication(), provider, url);
            }
        }
    }

    /**
     * The QR is refreshed from adChannelId and adShowType even when there are no monitors to
     * report.
     */
    public void reportAdViews(MonitorViewBean[] views) {
        if(views != null
                && views.length > 0) {
            ReportUtil.reportMonitors(views);
        }
        setAdQrView(adChannelId, adShowType);
    }

    /**
     * The parameter hides the field. Only positive times count: times 15, 0 and 10 from index 0
     * give 25, and an index at or past the end gives 0.
     */
    public int getRemainingAdTime(int adIndex) {
        DeliverBean deliver = isPrerollAd() ? mPrDeliver : mEprDeliver;
        if(deliver == null
                || deliver.getAd_list() == null
                || deliver.getAd_list().length == 0) {
            return 0;
        }
        int remain = 0;
        AdItemBean[] list = deliver.getAd_list();
        if(adIndex >= list.length) {
            return 0;
        }
        for(int i = list.length -1; i >= adIndex; i--) {
            if(list[i] != null && list[i].getTime() > 0) {
                remain += list[i].getTime();
            }
        }
        return remain;
    }

    /**
     * Unlike getRemainingAdTime, zero or negative times are added too: times 15, 10 and 5 from
     * index 1 give 15, and an index past the end gives 0.
     */
    public static int getAdTimeFrom(int index, DeliverBean deliver) {
        if(deliver == null
                || deliver.getAd_list() == null
                || deliver.getAd_list().length == 0) {
            return 0;
        }
        int total = 0;
        AdItemBean[] list = deliver.getAd_list();
        for(int i = index; i < list.length; i++) {
            if(list[i] != null) {
                total += list[i].getTime();
            }
        }
        return total;
    }

    /**
     * A playing "epr_brand" post-roll reports its first item, passing 2 when that item's format is
     * empty and 1 otherwise.
     */
    public void onAdPlayStarted() {
        if (isEprBrandAd() && mEprDeliver.getAd_list() != null
                && mEprDeliver.getAd_list().length > 0) {
            AdItemBean item = mEprDeliver.getAd_list()[0];
            ReportUtil.reportEprBrandAd(
                    "".equals(item.getFormat()) ? 2 : 1,
                    item.getMaterial());
        }
        // The view report deferred by playNextAdvertise for video items goes out once here, then
        // the flag is cleared.
        if (playingAd) {
            if (needReportView) {
                reportAdView(null);
            }
            needReportView = false;
        }
    }

    /**
     * In fullscreen it shows back-to-exit text, indented and without the seconds counter; windowed
     * it uses the same description rule as setAdTextFromExtend.
     */
    public void changeWebViewAdText(MediaExtend media) {
        Log.d("PlayerAdvertManager", "==changeWebViewAdText==" + fullscreen);
        if(fullscreen) {
            adTimeText.setVisibility(View.GONE);
            adTimeText2.setText(R.string.back_exit_fullscreen);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) adTimeText2.getLayoutParams();
            p.leftMargin = ResourceCache.getCachedDimension(R.dimen.player_ad_time_margin_right);
        } else {
            adTimeText.setVisibility(View.VISIBLE);
            if(media != null) {
                String vdes = media.getVideo_des();
                final boolean isTrue = !TextUtils.isEmpty(vdes) && (!TextUtils.isEmpty(media.getUrl())
                        || !TextUtils.isEmpty(media.getMedia_id()));
                adTimeText2.setText(isTrue ? vdes : GlobalApplication.getApplication()
                        .getResources().getString(R.string.player_ad_time_text1));
            } else {
                adTimeText2.setText(R.string.player_ad_time_text1);
            }
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) adTimeText2.getLayoutParams();
            p.leftMargin = 0;
        }
    }
    
    /**
     * Handler duration and position captured by pauseAdTimer; resumeAdTimer reposts only when both
     * are positive and then zeroes them so a second resume does nothing.
     */
    private int savedArg1;
    private int savedArg2;
    public void pauseAdTimer() {
        Log.d("PlayerAdvertManager", "");
        savedArg1 = advertHandler.getDuration();
        savedArg2 = advertHandler.getPosition();
        advertHandler.cancelMessages(1010);
        advertHandler.cancelMessages(1007);
    }

    public void resumeAdTimer() {
        Log.d("PlayerAdvertManager", "" + savedArg2 + "" + savedArg1);
        if (advertHandler != null && savedArg2 > 0 && savedArg1 > 0) {
            // A playing sequence resumes with message 1007 and anything else with 1010, one second
            // after resume.
            int playingMsg = playingAd ? 1007 : 1010;
            advertHandler.postMessageDelayed(
                advertHandler.obtainMessage(playingMsg, savedArg1, savedArg2), 1000);
            savedArg1 = savedArg2 = 0;
        }
    }

    public void setInHome(boolean inHome) {
        this.inHome = inHome;
    }

    public boolean isPrImageShowing() {
        return adPrImage.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * True only while playing a post-roll whose placement is "epr_brand".
     */
    public boolean isEprBrandAd() {
        return playingAd && mEprDeliver != null
                && "epr_brand".equals(mEprDeliver.getAp());
    }

    /**
     * True strictly between zero and the full duration: duration 30 with 30 left is false, while
     * 12 left is true.
     */
    public boolean isAdCountingDown() {
        return adRemainTime < adDuration && adRemainTime > 0;
    }

    /**
     * The link is non-empty only for open type "1", so an image-only corner ad does not count as
     * showing.
     */
    public boolean isCornerAdShowing() {
        Log.i("PlayerAdvertManager", "" + cornorAdImage.isShown() + "" + cornerAdLink);
        return cornorAdImage != null
        && cornorAdImage.isShown()
        && !TextUtils.isEmpty(cornerAdLink);
    }

    public boolean isCornerAdFullShowing() {
        return fullCornorAdImage != null
                && fullCornorAdImage.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Example: canSkipAdTime 5 allows a skip from 5 elapsed seconds on, and only for a skippable
     * item.
     */
    public boolean canSkipAd() {
        return !TextUtils.isEmpty(skipKey) && skipAdElapsedTime >= canSkipAdTime;
    }

    public void setEprMode(boolean eprMode) {
        this.eprMode = eprMode;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setAdChannelId(String adChannelId) {
        this.adChannelId = adChannelId;
    }

    public void setAdExtraParam(String adExtraParam) {
        this.adExtraParam = adExtraParam;
    }

    public void setAdShowType(String adShowType) {
        this.adShowType = adShowType;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setEprVideoType(int eprVideoType) {
        this.eprVideoType = eprVideoType;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public void resetAdRemainTime() {
        this.adRemainTime = 0;
    }

    public AbsPlayerFrameLayout.AdIndexState getPlayerAdState() {
        return this.mPlayerAdState;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setPageSource(String source) {
        this.pageSource = source;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Supplies the handler that carries the countdown and timeout messages.
     */
    public void applyPlayerState(PlayerHandler handler) {
        this.advertHandler = handler;
    }

    /**
     * The episode's QR URL is stored as adChannelId, its open type as adShowType and its guide
     * image as eprId, which prepareEprAdvert and reportAdViews read.
     */
    public void setPlayEpisode(AbsPlayerFrameLayout.PlayEpisodeBuilder episode) {
        this.vipType = episode.getVipType();
        adPlayState = episode.getLastAd();
        adChannelId = episode.getQrcodeUrl();
        adShowType = episode.getOpenType();
        eprId = episode.getGuildAdImg();
        adMode = episode.getRepeatCount();
    }

    public int getAdType() {
        return adType;
    }

    public int getAdIndex() {
        return adIndex;
    }
    
    public OnPlayerAdvertPlayCallback getPlayCallback() {
        return this.playCallback;
    }

    public PlayerAdvertPresenter getPresenter() {
        return mPresenter;
    }

    /** Set once the end of the ad has been reported, so completion does not report it again. */
    public volatile boolean adEndReported;

    /** The QR code that a video shows (operator videos): its address, background, place and time. */
    public volatile boolean qrcodeVideo;
    public volatile String mcid;
    public volatile String qrcodeUrl;
    public volatile String qrcodeBgUrl;
    public volatile String qrcodeDispPos;
    public volatile int qrcodeDuration;

    public void setQrcodeVideo(boolean qrcodeVideo) {
        this.qrcodeVideo = qrcodeVideo;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setQrcodeBgUrl(String qrcodeBgUrl) {
        this.qrcodeBgUrl = qrcodeBgUrl;
    }

    public void setQrcodeDispPos(String qrcodeDispPos) {
        this.qrcodeDispPos = qrcodeDispPos;
    }

    public void setQrcodeDuration(int qrcodeDuration) {
        this.qrcodeDuration = qrcodeDuration;
    }

    public void setVipTypeBrand(boolean vipTypeBrand) {
        this.vipTypeBrand = vipTypeBrand;
    }

    /**
     * Returns to the first pre-roll item with no skip state; mPrDeliver and playingAd are left as
     * they are.
     */
    public void resetPrerollState() {
        adIndex = 0;
        adDes = null;
        adType = 1;
        skipKey = null;
        skipAdElapsedTime = 0;
        needReportView = false;
    }

    /**还原后贴相关状态*/
    public void resetEprState() {
        eprMode = false;
        adSourceId = null;
        cornerAdLink = "";
        mCornorClickMonitors = null;
        skipKey = null;
        skipAdElapsedTime = 0;
        cornerAdIndex = -1;
        hideAdTitle = false;
    }

    /**清空全部广告状态*/
    public void resetAll() {
        mEprDeliver = null;
        encourageAdvert = null;
        mPrDeliver = null;
        adChannelId = null;
        adShowType = null;
        eprMode = false;
        monitorId = null;
        adSourceId = null;
        adMode = 1;
        eprId = null;

        mediaId = "";
        playCallback = null;
        mPresenter = null;
    }

    /**
     * Callers in this class pass sourceTitle as channelId and episodeTitle as episodeId. Returns
     * null for any skip condition, a failed request or parse, or no playable items; on success it
     * also stores the result in mPrDeliver.
     */
    public DeliverBean loadPrerollDeliver(int videoType, String mediaid, String vipType, String channelId, String episodeId, String curEpisodeId) {
        Log.i("PlayerAdvertManager", "==广告前贴片downloadprAd, mediaid:" + mediaid
                + ", videoType:" + videoType + ", vip_type:" + vipType + "" + CommonConfig.isShowAd());
        DeliverBean deliver = null;

        //非广告环境下直接返回
        if(TestLogUtil.isPlayTimeLogEnabled() ||
                !CommonConfig.isShowAd() || 5 == videoType || 6 == videoType) {
            return deliver;
        }
        AdConfigBean mAdConfig = AdFormat.getAdConfig();
        if (mAdConfig == null || mPresenter == null || "verticalplay".equals(pageSource)) {
            return deliver;
        }
        int playCount = PlaybackState.retryCount.get();
        int ad_interval = mAdConfig.getPr_interval();

        Log.d("PlayerAdvertManager", "" + playCount + ", ad_interval:" + ad_interval);
        // With interval 2 only play counts 0, 3, 6 and so on get a pre-roll; an interval of 0 or
        // less means every play does.
        if(ad_interval > 0) {
            if(playCount % (ad_interval + 1) != 0) {
                return deliver;
            }
        }

        String isVip = "";
        String adfree = "";
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
            adfree = payLevel.getData().getAdfree();
        }
        if (mAdConfig != null) {
            int timeout = mAdConfig.getFtv_pr_ad_time_out();
            if(timeout > 0) {
                // The configured timeout is in seconds and is stored in milliseconds.
                PlayerConstants.proxyTimeout = timeout * 1000;
            }
            // In fullscreen the source page is sent empty, and the extra parameter is sent only
            // with a non-empty source page.
            String source_page = fullscreen ? "" : pageSource;
            String adExtraParam = TextUtils.isEmpty(source_page) ? "" : this.adExtraParam;
            StringBuilder builder = new StringBuilder("");
            // Type 2 sends the media id in the third id slot, type 1 sends it in the fourth along
            // with episodeId, type 4 gets no request, and every other type sends it in the second
            // slot with curEpisodeId.
            if (videoType == 2) {
                String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId, null,
                        mediaid, null, isVip, null, null, adfree, source_page, adExtraParam);
                builder.append("&").append(query);
            } else if (videoType == 1) {
                String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId, null, null,
                        mediaid, isVip, episodeId, null, adfree, source_page, adExtraParam);
                builder.append("&").append(query);
            } else if (videoType == 4) {
                Log.i("PlayerAdvertManager", "downloadprAd, videoType:"+ videoType);
                return deliver;
            } else {
                String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId,
                        mediaid, null, null, isVip, null, curEpisodeId, adfree, source_page, adExtraParam);
                builder.append("&").append(query);
            }

            //从服务器取json 字段
            String adDeliverUrl = mAdConfig.getFtv_orange_pr() + builder.toString();
            Log.i("PlayerAdvertManager","==downloadprAd, adDeliverUrl:" + adDeliverUrl);
            String deliverJson = AdFormat.requestJson(adDeliverUrl);
            //解析json字段
            if(TextUtils.isEmpty(deliverJson)) {
                Log.e("PlayerAdvertManager", "downloadprAd deliverJson is empty");
                return null;
            }
            // Only the first element of the returned JSON array is used.
            try {
                JSONArray data = new JSONArray(deliverJson);
                if (data.length() > 0) {
                    deliver = JSON.parseObject(data.get(0).toString(), DeliverBean.class);
                } else {
                    Log.e("PlayerAdvertManager", "downloadprAd, deliverData size is 0");
                    return null;
                }
            } catch (Exception e) {
                Log.e("PlayerAdvertManager", "downloadprAd parseJson error:" + e);
                return null;
            }
            if (deliver != null && deliver.getAd_list() != null) {
                if (deliver.getAd_list().length == 0) {
                    Log.e("PlayerAdvertManager", "downloadprAd on getDeliver list size is 0");
                    return null;
                }
            } else {
                Log.e("PlayerAdvertManager", "downloadprAd on getDeliver list size is 0");
                return null;
            }

            // Items without material, with a time of 0 or less, or whose format is neither image
            // nor video are dropped; if none remain the method returns null.
            List<AdItemBean> innerAdlist = new ArrayList<AdItemBean>();
            for (int i=0; i < deliver.getAd_list().length; i++) {
                AdItemBean ab = deliver.getAd_list()[i];
                if (ab != null && !TextUtils.isEmpty(ab.getMaterial()) && ab.getTime() > 0) {
                    if (AdFormat.isImageFormat(ab.getFormat())) {
                        innerAdlist.add(ab);
                    } else if (AdFormat.isVideoFormat(ab.getFormat())) {
                        innerAdlist.add(ab);
                    } else {
                        Log.e("PlayerAdvertManager", "downloadprAd, ad format:" + ab.getFormat() + ", isnt support");
                    }
                }
            }
            if (innerAdlist != null && innerAdlist.size() > 0) {
                AdItemBean[] advertList = new AdItemBean[innerAdlist.size()];
                innerAdlist.toArray(advertList);
                deliver.setAd_list(advertList);
            } else {
                return null;
            }
        }

        if(deliver != null) {
            mPrDeliver = deliver;
        }
        return deliver;
    }

    /**
     * Same request and filtering as the pre-roll, but with no play-time log check, play interval
     * or timeout setting; a result is also stored in mEprDeliver.
     */
    public DeliverBean loadEprDeliver(int videoType, String mediaid, String vipType, String channelId, String episodeId, String curEpisodeId) {
        Log.i("PlayerAdvertManager", "==广告后贴片downloadEprAd, mediaid:" + mediaid
                + ", videoType:" + videoType + ", vip_type:" + vipType);
        DeliverBean deliver = null;

        //非广告环境下直接返回
        if(!CommonConfig.isShowAd() || 5 == videoType
                || 6 == videoType || mPresenter == null
                || "verticalplay".equals(pageSource)) {
            return deliver;
        }

        String isVip = "";
        String adfree = "";
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
            adfree = payLevel.getData().getAdfree();
        }
        AdConfigBean mAdConfig = AdFormat.getAdConfig();
        if (mAdConfig != null) {
            String source_page = fullscreen ? "" : pageSource;
            String adExtraParam = TextUtils.isEmpty(source_page) ? "" : this.adExtraParam;
            StringBuilder builder = new StringBuilder("");
            if (videoType == 2) {
                String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId, null,
                        mediaid, null, isVip, null, null, adfree, source_page, adExtraParam);
                builder.append("&").append(query);
            } else if (videoType == 1) {
                String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId, null, null,
                        mediaid, isVip, episodeId, null, adfree, source_page, adExtraParam);
                builder.append("&").append(query);
            } else if (videoType == 4) {
                Log.i("PlayerAdvertManager", "downloadEprAd, videoType:"+ videoType);
                return deliver;
            } else {
                String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId,
                        mediaid, null, null, isVip, null, curEpisodeId, adfree, source_page, adExtraParam);
                builder.append("&").append(query);
            }

            //从服务器取json 字段
            String adDeliverUrl = mAdConfig.getFtv_orange_epr() + builder.toString();
            Log.i("PlayerAdvertManager","==downloadEprAd, adDeliverUrl:" + adDeliverUrl);
            String deliverJson = AdFormat.requestJson(adDeliverUrl);
            if(TextUtils.isEmpty(deliverJson)) {
                Log.e("PlayerAdvertManager", "downloadEprAd deliverJson is empty");
                return null;
            }
            //解析json字段
            try {
                JSONArray deliverData = new JSONArray(deliverJson);
                if (deliverData.length() > 0) {
                    deliver = JSON.parseObject(deliverData.get(0).toString(), DeliverBean.class);
                } else {
                    Log.e("PlayerAdvertManager", "downloadEprAd, deliverData size is 0");
                    return null;
                }
            } catch (Exception e) {
                Log.e("PlayerAdvertManager", "downloadEprAd parseJson error:" + e);
                return null;
            }
            if (deliver != null && deliver.getAd_list() != null) {
                if (deliver.getAd_list().length == 0) {
                    Log.e("PlayerAdvertManager", "on downloadEprAd list size is 0");
                    return null;
                }
            } else {
                Log.e("PlayerAdvertManager", "on downloadEprAd list size is 0");
                return null;
            }

            List<AdItemBean> innerAdlist = new ArrayList<AdItemBean>();
            for (int i = 0; i < deliver.getAd_list().length; i++) {
                AdItemBean ab = deliver.getAd_list()[i];
                if (ab != null && !TextUtils.isEmpty(ab.getMaterial()) && ab.getTime() > 0) {
                    if (AdFormat.isImageFormat(ab.getFormat())) {
                        innerAdlist.add(ab);
                    } else if (AdFormat.isVideoFormat(ab.getFormat())) {
                        innerAdlist.add(ab);
                    } else {
                        Log.e("PlayerAdvertManager", "downloadEprAd, ad format:" + ab.getFormat() + ", isnt support");
                    }
                }
            }
            if (innerAdlist != null && innerAdlist.size() > 0) {
                AdItemBean[] advertList = new AdItemBean[innerAdlist.size()];
                innerAdlist.toArray(advertList);
                deliver.setAd_list(advertList);
            } else {
                return null;
            }
        }
        
        if(deliver != null) {
            mEprDeliver = deliver;
        }
        return deliver;
    }
    
    /**暂停广告*/
    public void loadPauseAd(final int videoType) {
        Log.i("PlayerAdvertManager","==广告暂停 downLoadPsAd, videoType:" + videoType);
        if (!CommonConfig.isShowAd() || 5 == videoType || 6 == videoType){
            return;
        }
        GlobalApplication.getInstance().executeJsonTask(new Runnable() {
            public void run() {
                if(mPresenter == null || "verticalplay".equals(pageSource)) {
                    return;
                }

                // The old pause delivery is dropped before the request, so a failed request leaves
                // none.
                mPsDeliver = null;
                pauseAdLoading = true;
                DeliverBean deliver = null;

                String isVip ="";
                String adfree = "";
                PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
                if (payLevel != null) {
                    isVip = payLevel.getData().getIsvip();
                    adfree = payLevel.getData().getAdfree();
                }

                SvideoInfo.SvideoData mSvideoData = null;
                EpisodesPageInfo mEpisodesPageInfo = null;
                int mCurrentPos = 0;
                boolean isWatchTitbits = false;
                EpisodeFsp.EpisodeFspData mEpisodeFsp = null;
                LiveMediaInfo.LiveMediaData mLiveMediaData = null;
                // Presenter reads are wrapped so a failure leaves the defaults and falls through
                // to the query choice.
                try {
                    mSvideoData = mPresenter.getmSvideoData();
                    mEpisodesPageInfo = mPresenter.getmEpisodesPageInfo();
                    mCurrentPos = mPresenter.getmCurrentPos();
                    isWatchTitbits = mPresenter.isWatchTitbits();
                    mEpisodeFsp = mPresenter.getmEpisodeFsp();
                    mLiveMediaData = mPresenter.getmLiveMediaData();
                } catch (Exception e){
                    e.printStackTrace();
                }

                AdConfigBean mAdConfig = AdFormat.getAdConfig();
                if(mAdConfig != null) {
                    StringBuilder builder = new StringBuilder("");
                    String source_page = fullscreen ? "" : pageSource;
                    String adExtraParam = TextUtils.isEmpty(source_page) ? "" : PlayerAdvertManagerImpl.this.adExtraParam;
                    // The query is appended bare here, without the leading "&" that the pre-roll
                    // and post-roll URLs add.
                    if (videoType == 2 && mPresenter != null && mSvideoData != null) {
                        String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(),
                                mSvideoData.getChannel_id(), null, mediaId, null, isVip, null, null, adfree, source_page, adExtraParam);
                        builder.append(query);
                    } else if (videoType == 0 && mPresenter != null && mEpisodesPageInfo != null) {
                        String channelId = "";
                        String curEpisodeId = null;
                        int playNo = mCurrentPos;
                        Log.i("PlayerAdvertManager", "info.mCurrentPos:" + playNo);
                        // A "vplay" item or titbits viewing sends only a channel id; otherwise the
                        // episode's channel and episode id are sent.
                        if ((mPresenter != null && mEpisodesPageInfo.getData().getItem() != null
                                && mEpisodesPageInfo.getData().getItem().size() > playNo
                                && mEpisodesPageInfo.getData().getItem().get(playNo) != null
                                && "vplay".equals(mEpisodesPageInfo.getData()
                                        .getItem().get(playNo).getAction_template()))
                                || isWatchTitbits) {
                            if (mSvideoData != null) {
                                channelId = mSvideoData.getChannel_id();
                            } else if (mEpisodeFsp != null) {
                                channelId = mEpisodeFsp.getChannel_id();
                            }
                        } else if (mPresenter != null && mEpisodeFsp != null) {
                            channelId = mEpisodeFsp.getChannel_id();
                            curEpisodeId = mEpisodeFsp.getEpisode_id();
                        }
                        String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId,
                                mediaId, null, null, isVip, null, curEpisodeId, adfree, source_page, adExtraParam);
                        builder.append(query);
                    } else if(videoType == 1 && mPresenter != null && mLiveMediaData != null) {
                        String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(),
                                mLiveMediaData.getChannel_id(), null, null, mLiveMediaData.getMedia_id(), isVip,
                                mLiveMediaData.getLive_id(), null, adfree, source_page, adExtraParam);
                        builder.append(query);
                    } else {
                        Log.e("PlayerAdvertManager", "downLoadPsAd, do not need, videoType:" + videoType);
                        pauseAdLoading = false;
                        return;
                    }

                    //从服务器取json 字段
                    String adDeliverUrl = mAdConfig.getFtv_orange_ps() + builder.toString();
                    Log.i("PlayerAdvertManager","==downLoadPsAd, adDeliverUrl:" + adDeliverUrl);
                    String deliverJson = AdFormat.requestJson(adDeliverUrl);
                    if(TextUtils.isEmpty(deliverJson)){
                        Log.e("PlayerAdvertManager", "deliverJson is Empty");
                        pauseAdLoading = false;
                        return;
                    }
                    //解析json字段
                    try {
                        JSONArray deliverData = new JSONArray(deliverJson);
                        if (deliverData.length() > 0) {
                            deliver = JSON.parseObject(deliverData.get(0).toString(), DeliverBean.class);
                        } else {
                            Log.e("PlayerAdvertManager", "downLoadPsAd size is 0");
                            pauseAdLoading = false;
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("PlayerAdvertManager", "downLoadPsAd parseJson error:" + e);
                        pauseAdLoading = false;
                        return;
                    }
                    if (deliver != null && deliver.getAd_list() != null) {
                        if (deliver.getAd_list().length == 0) {
                            Log.e("PlayerAdvertManager", "on downLoadPsAd list size is 0");
                            pauseAdLoading = false;
                            return;
                        }
                    } else {
                        Log.e("PlayerAdvertManager", "on downLoadPsAd list size is 0");
                        pauseAdLoading = false;
                        return;
                    }

                    // Only the first item's material is checked before the delivery is kept.
                    if (deliver.getAd_list()[0] != null && !TextUtils.isEmpty(deliver.getAd_list()[0].getMaterial())) {
                        mPsDeliver = deliver;
                        pauseAdLoading = false;
                        return;
                    } else {
                        Log.e("PlayerAdvertManager", "downLoadPsAd Material == null");
                        pauseAdLoading = false;
                        return;
                    }
                } else {
                    Log.i("PlayerAdvertManager","==downLoadPsAd, mAdConfig is null");
                }
            }
        });
    }

    /**角标广告*/
    public void loadCornorAd(final int videoType) {
        Log.i("PlayerAdvertManager","==广告 角标 downLoadCorAd, videoType:" + videoType);
        if (!CommonConfig.isShowAd()
                || 5 == videoType
                || 6 == videoType) {
            return;
        }
        GlobalApplication.getInstance().executeJsonTask(new Runnable() {
            public void run() {
                if(mPresenter == null || "verticalplay".equals(pageSource)) {
                    return;
                }

                mCorDeliver = null;
                cornerAdLoading = true;
                DeliverBean deliver = null;

                String isVip ="";
                String adfree = "";
                PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
                if (payLevel != null) {
                    isVip = payLevel.getData().getIsvip();
                    adfree = payLevel.getData().getAdfree();
                }

                SvideoInfo.SvideoData mSvideoData = null;
                EpisodesPageInfo mEpisodesPageInfo = null;
                int mCurrentPos = 0;
                boolean isWatchTitbits = false;
                EpisodeFsp.EpisodeFspData mEpisodeFsp = null;
                LiveMediaInfo.LiveMediaData mLiveMediaData = null;
                try {
                    mSvideoData = mPresenter.getmSvideoData();
                    mEpisodesPageInfo = mPresenter.getmEpisodesPageInfo();
                    mCurrentPos = mPresenter.getmCurrentPos();
                    isWatchTitbits = mPresenter.isWatchTitbits();
                    mEpisodeFsp = mPresenter.getmEpisodeFsp();
                    mLiveMediaData = mPresenter.getmLiveMediaData();
                } catch (Exception e){
                    e.printStackTrace();
                }

                AdConfigBean mAdConfig = AdFormat.getAdConfig();
                if(mAdConfig != null) {
                    StringBuilder builder = new StringBuilder("");
                    String source_page = fullscreen ? "" : pageSource;
                    String adExtraParam = TextUtils.isEmpty(source_page) ? "" : PlayerAdvertManagerImpl.this.adExtraParam;

                    if (videoType == 2 && mPresenter != null && mSvideoData != null) {
                        String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(),
                                mSvideoData.getChannel_id(), null, mediaId, null, isVip, null, null, adfree, source_page, adExtraParam);
                        builder.append(query);
                    } else if (videoType == 0 && mPresenter != null && mEpisodesPageInfo != null && mEpisodesPageInfo.getData() != null
                            && mEpisodesPageInfo.getData().getItem() != null && mEpisodesPageInfo.getData().getItem().size() > mCurrentPos) {
                        String channelId = "";
                        String curEpisodeId = null;
                        if ((mPresenter != null && mEpisodesPageInfo.getData().getItem() != null
                                && mEpisodesPageInfo.getData().getItem().get(mCurrentPos) != null
                                && "vplay".equals(mEpisodesPageInfo.getData()
                                        .getItem().get(mCurrentPos).getAction_template()))
                                || isWatchTitbits) {
                            if (mSvideoData != null) {
                                channelId = mSvideoData.getChannel_id();
                            } else if (mEpisodeFsp != null) {
                                channelId = mEpisodeFsp.getChannel_id();
                            }
                        } else if (mPresenter != null && mEpisodeFsp != null) {
                            channelId = mEpisodeFsp.getChannel_id();
                            curEpisodeId = mEpisodeFsp.getEpisode_id();
                        }
                        String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), channelId,
                                mediaId, null, null, isVip, null, curEpisodeId, adfree, source_page, adExtraParam);
                        builder.append(query);
                    } else if(videoType == 1 && mPresenter != null && mLiveMediaData != null) {
                        String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(),
                                mLiveMediaData.getChannel_id(), null, null, mLiveMediaData.getMedia_id(), isVip,
                                mLiveMediaData.getLive_id(), null, adfree, source_page, adExtraParam);
                        builder.append(query);
                    } else {
                        Log.e("PlayerAdvertManager", "downLoadCorAd, do not need, videoType:" + videoType);
                        cornerAdLoading = false;
                        return;
                    }

                    //从服务器取json 字段
                    String adDeliverUrl = mAdConfig.getFtv_orange_cor() + builder.toString();
                    Log.i("PlayerAdvertManager","==downLoadCorAd, adDeliverUrl:" + adDeliverUrl);
                    String deliverJson = AdFormat.requestJson(adDeliverUrl);
                    if(TextUtils.isEmpty(deliverJson)) {
                        Log.e("PlayerAdvertManager", "deliverJson is Empty");
                        cornerAdLoading = false;
                        return;
                    }
                    //解析json字段
                    try {
                        JSONArray deliverData = new JSONArray(deliverJson);
                        if (deliverData.length() > 0) {
                            deliver = JSON.parseObject(deliverData.get(0).toString(), DeliverBean.class);
                        } else {
                            Log.e("PlayerAdvertManager", "downLoadCorAd size is 0");
                            cornerAdLoading = false;
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("PlayerAdvertManager", "downLoadCorAd parseJson error:" + e);
                        cornerAdLoading = false;
                        return;
                    }
                    if (deliver != null && deliver.getAd_list() != null) {
                        if (deliver.getAd_list().length == 0) {
                            Log.e("PlayerAdvertManager", "on downLoadCorAd list size is 0");
                            cornerAdLoading = false;
                            return;
                        }
                    } else {
                        Log.e("PlayerAdvertManager", "on downLoadCorAd list size is 0");
                        cornerAdLoading = false;
                        return;
                    }

                    if (deliver.getAd_list()[0] != null && !TextUtils.isEmpty(deliver.getAd_list()[0].getMaterial())) {
                        mCorDeliver = deliver;
                        for (int i = 0; i < deliver.getAd_list().length; i++) {
                            AdItemBean ab = deliver.getAd_list()[i];
                            // initCorShowTime is run on every item before onPlayProgress compares
                            // positions against getCorBeginTime and getCorEndTime.
                            ab.initCorShowTime();

                            // 预加载角标图片
                            final String material = deliver.getAd_list()[i].getMaterial();
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                public void run() {
                                    GlideImageLoader.preload(material);
                                }
                            });

                            // 预加载点击之后的全屏大图
                            final String link = deliver.getAd_list()[i].getLink();
                            // The full-screen image is preloaded only for open type "1" items with
                            // a link, the same case in which showCornorFullAd uses it.
                            if (!TextUtils.isEmpty(link) && "1".equals(deliver.getAd_list()[i].getOpen_type())){
                                GlobalApplication.getInstance().postTask(new Runnable() {
                                    public void run() {
                                        GlideImageLoader.preload(link);
                                    }
                                });
                            }
                        }

                        List<AdItemBean> adlist = new ArrayList<AdItemBean>();
                        for (int i = 0; i < deliver.getAd_list().length; i++) {
                            adlist.add(deliver.getAd_list()[i]);
                        }
                        Collections.sort(adlist);
                    } else {
                        Log.e("PlayerAdvertManager", "downLoadCorAd Material is null");
                        cornerAdLoading = false;
                        return;
                    }
                    cornerAdLoading = false;
                    return;
                }
            }
        });
    }

    /**信息流*/
    public static AdItemBean[] loadFeedAds(String sourceId, String sourceTitle, String episodeTitle) {
        DeliverBean deliver;
        if (!CommonConfig.isShowAd()) {
            return null;
        }

        String isVip = "";
        String adfree = "";
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
            adfree = payLevel.getData().getAdfree();
        }
        Log.i("PlayerAdvertManager","==广告 信息流 downloadFeedAd, isVip:" + isVip);

        AdConfigBean mAdConfig = AdFormat.getAdConfig();
        if(mAdConfig != null) {
            StringBuilder builder = new StringBuilder("");
            String query = AdFormat.buildFeedQuery(GlobalApplication.getApplication(),
                    sourceId, sourceTitle, episodeTitle, isVip);
            builder.append(query);
            //从服务器取json 字段
            String adDeliverUrl = mAdConfig.getFtv_orange_feed() + builder.toString();
            Log.i("PlayerAdvertManager","==downloadFeedAd, adDeliverUrl:" + adDeliverUrl);
            String deliverJson = AdFormat.requestJson(adDeliverUrl);
            if(TextUtils.isEmpty(deliverJson)) {
                Log.e("PlayerAdvertManager", "deliverJson is Empty");
                return null;
            }
            //解析json字段
            try {
                JSONArray deliverData = new JSONArray(deliverJson);
                if (deliverData.length() > 0) {
                    deliver = JSON.parseObject(deliverData.get(0).toString(), DeliverBean.class);
                } else {
                    Log.e("PlayerAdvertManager", "downloadFeedAd size is 0");
                    return null;
                }
            } catch (Exception e) {
                Log.e("PlayerAdvertManager", "downloadFeedAd parseJson error:" + e);
                return null;
            }
            if (deliver != null && deliver.getAd_list() != null) {
                if (deliver.getAd_list().length == 0) {
                    Log.e("PlayerAdvertManager", "on downloadFeedAd list size is 0");
                    return null;
                }
            } else {
                Log.e("PlayerAdvertManager", "on downloadFeedAd list size is 0");
                return null;
            }
            return deliver.getAd_list();
        } else {
            Log.i("PlayerAdvertManager","==downloadFeedAd, mAdConfig is null");
        }
        return null;
    }
    
    /**首页广告*/
    public static HomeInsertAdvertBean loadHomeAdverts(String cid) {
        if (!CommonConfig.isShowAd()) {
            return null;
        }
        HomeInsertAdvertBean mHomeInsertAdverBean = null;
        String isVip ="";
        String adfree = "";
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
            adfree = payLevel.getData().getAdfree();
        }
        AdConfigBean mAdConfig = AdFormat.getAdConfig();
        if (mAdConfig != null) {
            StringBuilder builder = new StringBuilder("");
            String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), cid, null, null, null,
                    isVip, null, null, null, null, null);
            builder.append(query);
            //从服务器取json 字段
            String adDeliverUrl = mAdConfig.getFtv_orange_home_ad() + builder.toString();
            Log.i("PlayerAdvertManager","===downloadHomeAdverts, adDeliverUrl:" + adDeliverUrl);
            String deliverJson = AdFormat.requestJson(adDeliverUrl);
            if(!TextUtils.isEmpty(deliverJson)) {
                try {
                    ArrayList<DeliverBean> adverts = (ArrayList<DeliverBean>) JSONObject.parseArray(deliverJson, DeliverBean.class);
                    mHomeInsertAdverBean = new HomeInsertAdvertBean(adverts);
                    if (mHomeInsertAdverBean.getData().size() <= 0) {
                        Log.d("PlayerAdvertManager", "===downloadHomeAdverts null");
                        return null;
                    }
                } catch (Exception e) {
                    Log.d("PlayerAdvertManager", "===downloadHomeAdverts parseJson error:" + e.getLocalizedMessage());
                    return null;
                }
            } else {
                Log.d("PlayerAdvertManager", "===downloadHomeAdverts deliverJson is Empty");
                return null;
            }
        } else {
            Log.d("PlayerAdvertManager", "===downloadHomeAdverts, mAdConfig is null");
            return null;
        }
        return mHomeInsertAdverBean;
    }

    /**聚光灯广告*/
    public static ArrayList<DeliverBean> loadSpotlightAdverts(String cid) {
        if (!CommonConfig.isShowAd()) {
            return null;
        }
        ArrayList<DeliverBean> list = null;
        String isVip ="";
        String adfree = "";
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
            adfree = payLevel.getData().getAdfree();
        }
        AdConfigBean mAdConfig = AdFormat.getAdConfig();
        if (mAdConfig != null) {
            StringBuilder builder = new StringBuilder("");
            String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), cid, null, null, null,
                    isVip, null, null, null, null, null);
            builder.append(query);
            //从服务器取json 字段
            String adDeliverUrl = mAdConfig.getFtv_orange_homevideo() + builder.toString();
            Log.i("PlayerAdvertManager","===downloadSpotlightAdverts, adDeliverUrl:" + adDeliverUrl);
            String deliverJson = AdFormat.requestJson(adDeliverUrl);
            if(!TextUtils.isEmpty(deliverJson)) {
                try {
                    list = (ArrayList<DeliverBean>) JSONObject.parseArray(deliverJson, DeliverBean.class);
                    if (list.size() <= 0) {
                        Log.d("PlayerAdvertManager", "===downloadSpotlightAdverts null");
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("PlayerAdvertManager", "===downloadSpotlightAdverts parseJson error:" + e.getLocalizedMessage());
                    return null;
                }
            } else {
                Log.d("PlayerAdvertManager", "===downloadSpotlightAdverts deliverJson is Empty");
                return null;
            }
        } else {
            Log.d("PlayerAdvertManager", "===downloadSpotlightAdverts, mAdConfig is null");
            return null;
        }
        return list;
    }

    /**激励广告*/
    public static DeliverBean fetchEncourageAdvert(String mediaId, String sourceId) {
        if (!CommonConfig.isShowAd()) {
            return null;
        }
        DeliverBean deliver = null;
        String isVip = "";
        String adfree = "";
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
            adfree = payLevel.getData().getAdfree();
        }
        AdConfigBean mAdConfig = AdFormat.getAdConfig();
        if (mAdConfig != null) {
            StringBuilder builder = new StringBuilder("");
            String query = AdFormat.buildAdQuery(GlobalApplication.getApplication(), mediaId, sourceId, null, null,
                    isVip, null, null, null, null, null);
            builder.append(query);
            //从服务器取json 字段
            String adDeliverUrl = mAdConfig.getFtv_orange_jl() + builder.toString();
            Log.i("PlayerAdvertManager", "===downloadEncourageAdverts, adDeliverUrl:" + adDeliverUrl);
            String deliverJson = AdFormat.requestJson(adDeliverUrl);
            if (!TextUtils.isEmpty(deliverJson)) {
                try {
                    JSONArray deliverData = new JSONArray(deliverJson);
                    if (deliverData.length() > 0) {
                        deliver = JSON.parseObject(deliverData.get(0).toString(), DeliverBean.class);
                        if (deliver.getAd_list() == null
                                || deliver.getAd_list().length == 0) {
                            Log.d("PlayerAdvertManager",
                                    "===downloadEncourageAdverts null");
                            return null;
                        }
                    } else {
                        Log.e("PlayerAdvertManager", "downloadEncourageAdverts, deliverData size is 0");
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("PlayerAdvertManager",
                            "===downloadEncourageAdverts parseJson error:" + e.getLocalizedMessage());
                    return null;
                }
            } else {
                Log.d("PlayerAdvertManager", "===downloadEncourageAdverts deliverJson is Empty");
                return null;
            }
        } else {
            Log.d("PlayerAdvertManager", "===downloadEncourageAdverts, mAdConfig is null");
            return null;
        }
        return deliver;
    }

    /**
     * Each call replaces the static loader with a fresh one for this observer; an empty URL or
     * disabled ads starts nothing.
     */
    public static void startAdJsonLoad(String url, JsonLoadObserver observer) {
        if (TextUtils.isEmpty(url) || !CommonConfig.isShowAd()) {
            return;
        }
        adJsonLoader = new JsonLoader(observer);
        if(!adJsonLoader.isRunning()) {
            adJsonLoader.load(url);
        }
    }

    /**
     * Cancels only the latest loader, and only if it is not cancelled already.
     */
    public static void stopAdJsonLoad() {
        if(adJsonLoader != null
                && !adJsonLoader.isCancelled()) {
            adJsonLoader.cancel();
        }
    }

}
