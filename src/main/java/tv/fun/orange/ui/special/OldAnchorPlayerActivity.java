/*
 * An Android TV activity that shows one anchor's page: a small embedded player, a paged list of
 * that anchor's videos, a list of related anchors, and favorite and like buttons backed by the
 * local database. onCreate and onNewIntent build a page-1 url, and loadData sends it through a
 * JsonLoader. AnchorDataCallback passes the reply to onAnchorDataLoaded, which replaces
 * specialData for page 1 and then calls showSpecialData and startToPlay, or appends the items of
 * later pages. The player reports back through the PlayerStatusListener methods, which keep
 * playingIndex, the list selection and the static paused and currentMediaId fields in step.
 * VideoItemHolder reads those static fields to draw its playing state. PlayHandler refreshes the
 * playing icons every 128 ms, and D-pad keys slide the related-anchor list in and out.
 */
package tv.fun.orange.ui.special;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.xiri.scene.ISceneListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorBean;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.utils.AnimationHelper;
import tv.fun.orange.commonres.widget.AnchorScrollView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.FavoriteDao;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.AdvertPlayCompleteEvent;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.event.PlayNextEvent;
import tv.fun.orange.lucky.utils.NavigationUtils;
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
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.play.BasePlayItemHolder;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.widget.AnchorMiddleRecyclerEx;
import tv.fun.orange.widget.MiddleRecyclerView;

// 主播详情页，包含播放器、视频列表与相关主播列表
public class OldAnchorPlayerActivity extends SpecialPlayerBaseActivity implements ISceneListener,
        LoadingBar.LoadingDataObserver, AnchorScrollView.OnScrollListener, BaseViewHolder.OnItemClickListener,
        AbsPlayerFrameLayout.PlayerStatusListener {
    private static final String TAG = "OldAnchorPlayerActivity";
    public static final String INTENT_ANCHOR_ID = "anchor_id";

    /**
     * Media id of the item the player is on. It is static so that VideoItemHolder, a static nested
     * class, can compare its own id against it in isCurrentItem. It is written by playerToPlay and
     * showSpecialDataFrom.
     */
    private static volatile String currentMediaId;

    private String anchorIcon;
    private String anchorName;
    private String anchorAword;
    /**
     * Total view count copied from the first page of anchor data; nothing in this class reads it
     * after that.
     */
    private int totalVv;
    /**
     * Subscriber count copied from the first page; updateDescription formats it with
     * formatPlayCount for the header text.
     */
    private int subscribeNum;
    /**
     * The page number in this url is what onAnchorDataLoaded and downloadNextPage read back with
     * MediaConstant.getPageNumber. Any reply whose url differs from this value is dropped.
     */
    private String url;//获取数据的地址+页码
    private PlayHandler handler;
    /**
     * Last page that has been merged. downloadNextPage only requests pageIndex + 1 while the page
     * in url still equals pageIndex. Example: pageIndex 1 and url page 1, so url moves to page 2
     * and a request goes out; a second call sees 2 != 1 and does nothing until page 2 arrives and
     * pageIndex becomes 2.
     */
    private int pageIndex = 1;//记录获取数据的页码
    /**
     * Index into specialData items of the video being played, or -1 when nothing plays.
     * stopPlayback resets it to -1, and startToPlay turns -1 into 0 before calling playSpecial.
     */
    private int playingIndex = -1;
    /**
     * User pause flag. It is static, so VideoItemHolder can read it in isPlaybackPaused. It is
     * reset to false in onCreate and whenever onNewIntent switches anchors.
     */
    private static boolean paused = false;
    /**
     * True once playback has been started in the small window. While it is set, startToPlay
     * returns at once and a click on playFocusView goes full screen instead of starting playback.
     * stopPlayback clears it.
     */
    private boolean pipPlaying = false;
    /**
     * Source passed to showSpecialData. Only "4" makes showSpecialDataFrom fill the anchor header
     * and makes toggleFavorite refresh the favorite label.
     */
    private String sourceType = "1";
    /**
     * Start position handed to playSpecial. showSpecialData sets it to 0, and playerComplete
     * resets it to 0 when it replays a single-item list.
     */
    private int startTime = 0;
    /**
     * Mirrors whether an "anchor" record for anchorId exists in HandleDbManager. toggleFavorite
     * flips it, and FavoriteChangeEvent reloads it from the database.
     */
    private boolean hasFavAnchor = false;
    /**
     * Last focus state seen by the video list's focus listener, so the block-scroll flags change
     * only when focus actually moves in or out.
     */
    private boolean videoListFocused = false;
    /**
     * Which home-button layout is shown: true for homeLayoutNormal, false for homeLayoutImg.
     * autoSwitchTask flips it when each out-animation ends.
     */
    private volatile boolean topVisible = true;
    private boolean zanned = false;//主播点赞状态标识
    private com.iflytek.xiri.scene.Scene sceneManager;
    private com.iflytek.xiri.Feedback sceneHelper;
    private View rootView;
    /**
     * Rows appended to by appendVideos. The shown code only ever sets this to null (in
     * onNewIntent), and appendVideos does nothing while it is null.
     */
    private ArrayList<WaterfallRowObject> waterfallRows;

    /**
     * Read from the "backhome" extra. When it is true, onBackPressed starts HomeActivity before
     * the page closes.
     */
    private boolean backHome = false;

    private RelativeLayout homeLayoutNormal;
    private ImageView homeLayoutImg;

    /**
     * Creates the two rotate animators on the first call, then re-arms autoSwitchTask to run 5000
     * ms later. removeCallbacks comes first, so repeated calls from onNewIntent, onResume and
     * focus loss leave a single pending task instead of several. Before initViews has created
     * handler, nothing is posted.
     */
    private void scheduleAutoSwitch() {
        if (homeLayAnimatorOut == null) {
            homeLayAnimatorOut = AnimationHelper.getRotateOutAnimator(this);
        }
        if (homeLayAnimatorIn == null) {
            homeLayAnimatorIn = AnimationHelper.getRotateInAnimator(this);
        }
        if (handler != null) {
            handler.removeCallbacks(autoSwitchTask);
            handler.postDelayed(autoSwitchTask, 5000);
        }
    }

    /**
     * Swaps the home button between its text layout and its image every 5 s. The out animator runs
     * on the visible view; when it ends, visibility and topVisible swap and the in animator runs
     * on the other view. Each run schedules the next one right away, so the cycle continues until
     * handler callbacks are removed: on home-button focus, in onPause, or when refreshAnchorInfo
     * finds anchor info missing.
     */
    private Runnable autoSwitchTask = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void run() {
            // The animators are built lazily in scheduleAutoSwitch, so a run that comes before
            // they exist does nothing.
            if(homeLayAnimatorOut == null || homeLayAnimatorIn == null) return;
            // With the text layout showing, it rotates out and the image rotates in; otherwise the
            // roles reverse.
            if(topVisible) {
                homeLayAnimatorOut.setTarget(homeLayoutNormal);
                homeLayAnimatorIn.setTarget(homeLayoutImg);
            } else {
                homeLayAnimatorOut.setTarget(homeLayoutImg);
                homeLayAnimatorIn.setTarget(homeLayoutNormal);
            }
            homeLayAnimatorOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The same animator instance is reused and gets a new listener on every run.
                    // Removing the listeners here stops old listeners from piling up and swapping
                    // visibility several times per run.
                    animation.removeAllListeners();
                    if(topVisible) {
                        topVisible = false;
                        homeLayoutImg.setVisibility(View.VISIBLE);
                        homeLayoutNormal.setVisibility(View.GONE);
                    } else {
                        topVisible = true;
                        homeLayoutImg.setVisibility(View.GONE);
                        homeLayoutNormal.setVisibility(View.VISIBLE);
                    }
                    homeLayAnimatorIn.start();
                }
            });
            homeLayAnimatorOut.start();
            // The next switch is scheduled now, not when the animation ends, so the 5000 ms
            // interval counts from the start of this run.
            scheduleAutoSwitch();
        }
    };

    //数据相关
    protected SpecialMediaData specialData;
    /**
     * Set by AnchorDataCallback before onAnchorDataLoaded runs. showNoData uses it to pick the
     * icon, the text and whether the reload button reloads or closes the page.
     */
    protected LoadingBar.LoadingState loadingState;
    /**
     * Set when the player reports no authority. While it is true, onStart does not restart
     * playback. PayEndEvent, PlayNextEvent and a click on a different list item clear it.
     */
    protected boolean noAuthority = false;
    private String anchorId = "";
    private String anchorKey = "";
    /**
     * Count of failed later-page loads. At 3, both canLoadMore and downloadNextPage stop
     * requesting pages.
     */
    protected int retryCount = 0;
    /**
     * True after scrolling down stopped playback. While it is true, onAnchorDataLoaded leaves the
     * block-scroll flags alone, and onBackPressed only hides the tip instead of leaving the page.
     */
    boolean scrollToBottom;

    //网络请求相关
    private JsonLoader anchorLoader;
    /**
     * Weak-reference callback created in onCreate before the first loadData. Every
     * AnchorDataObserver is built with it.
     */
    private AnchorDataCallback anchorHandle;

    //界面控件相关
    private View noDataView;
    private ImageView noDataIcon;
    private TextView reloadButton;
    private TextView noDataTitle;

    /**
     * Shows the loading bar on this activity, passing this activity as its observer so timeout and
     * cancel come back here. The last argument depends on the inherited showAdvert flag. It then
     * requests the current url. The reload button of the no-data view also calls this method.
     */
    protected void loadData() {
        Log.i(TAG, "loadData");
        LoadingBar.getInstance().showOnActivity(this, true,
                this, -1, showAdvert ? 0 : 1);
        loadAnchorJson();
    }

    /**
     * Reuses one JsonLoader, cancelling any request still running and giving it a new observer
     * bound to the current url. This way only the latest request reports back, and
     * onAnchorDataLoaded also ignores replies for any other url.
     */
    private void loadAnchorJson() {
        Log.i(TAG, "loadAnchorJson");
        AnchorDataObserver observer = new AnchorDataObserver(url, anchorHandle);
        if (anchorLoader == null) {
            anchorLoader = new JsonLoader(observer);
        } else {
            if (anchorLoader.isRunning()) {
                anchorLoader.cancel();
            }
            anchorLoader.setObserver(observer);
        }

        anchorLoader.load(url);
    }

    @Override
    public void onCancelListener() {
        Log.i(TAG, "onCancelListener");
        // Cancelling the loading bar closes the whole page.
        finish();
    }

    @Override
    public void onTimeoutListener() {
        Log.i(TAG, "onTimeoutListener");
        // Cancels the request so a late reply cannot arrive over the no-data view. A
        // device-specific timeout message is then shown.
        if (anchorLoader != null && anchorLoader.isRunning()) {
            anchorLoader.cancel();
        }
        if(DevicesStrategy.isProvider3148()){
            showNoData(getResources().getString(R.string.app_connecttimeout_sxbc));
        }else {
            showNoData(getResources().getString(R.string.app_connecttimeout));
        }

    }

    /**
     * Called from playerComplete. It returns true only after it has started a next-page request
     * and set loadingMore, so the page's arrival (or failure) advances the player. Example:
     * totalnum 130 with 60 items loaded returns true; 60 of 60 returns false and the caller plays
     * the next item itself. After three failed pages it returns false.
     */
    public boolean canLoadMore() {
        /* 加载更多视频的逻辑控制，最多重试 3 次 */
        if (retryCount >= 3) {

        } else if (specialData == null) {
            Log.e(TAG, "canLoadMoreContent, but sSpecialData == null");
        } else {
            int totalNum = specialData.getTotalnum();
            int itemNum = specialData.getItems().length;
            Log.d(TAG, "canLoadMoreContent: totalNum" + totalNum + ", itemNum is " + itemNum);
            if (totalNum > itemNum) {
                loadingMore = true;
                downloadNextPage();
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the next page of 60 when retries remain, a url exists, data is loaded and the
     * server reports more items than are held. It returns true only when a request was sent. The
     * url is advanced before the load, so the reply is matched against the new url in
     * onAnchorDataLoaded.
     */
    public boolean downloadNextPage() {
        Log.i(TAG, "downloadNextPageData");
        if (retryCount < 3 && !TextUtils.isEmpty(url) && specialData != null) {
            int totalNum = specialData.getTotalnum();
            int itemNum = specialData.getItems().length;
            if (totalNum <= itemNum) {
                Log.i(TAG, "downloadNextPageData, total:" + totalNum + ", itemNum:" + itemNum
                        + ", no more content");
            } else {
                int pageIndexFromUrl = MediaConstant.getPageNumber(url);
                // A url page ahead of pageIndex means a page request is already in flight, so no
                // second one is sent.
                if (pageIndex != pageIndexFromUrl) {
                    Log.i(TAG, "downloadNextPageData, mPageIndex:" + pageIndex + ", pageIndexFromUrl:" + pageIndexFromUrl + ", is downloading");
                } else {
                    url = MediaConstant.withPageParams(url, pageIndex + 1, 60);
                    Log.i(TAG, "downloadNextPageData, mUrl:" + url);
                    AnchorDataObserver observer = new AnchorDataObserver(url, anchorHandle);
                    if (anchorLoader == null) {
                        anchorLoader = new JsonLoader(observer);
                    } else {
                        if (anchorLoader.isRunning()) {
                            anchorLoader.cancel();
                        }
                        anchorLoader.setObserver(observer);
                    }

                    anchorLoader.load(url);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static and holding only a WeakReference, so a pending network reply does not keep a closed
     * activity alive; once the activity is collected, the reply is dropped. loadingState is set
     * before onAnchorDataLoaded runs, so showNoData sees the right state. A sold-out anchor also
     * has its favorite record deleted.
     */
    private static class AnchorDataCallback implements AnchorDataObserver.AnchorDataHandle {
        private WeakReference<OldAnchorPlayerActivity> activityRef;

        public AnchorDataCallback(OldAnchorPlayerActivity activity) {
            activityRef = new WeakReference<OldAnchorPlayerActivity>(activity);
        }

        @Override
        public void handleAnchorData(String url, AnchorBean data, LoadingBar.LoadingState state) {
            OldAnchorPlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadingState = state;
                activity.onAnchorDataLoaded(url, data);
                if (state == LoadingBar.LoadingState.ANCHOR_SOLD_OUT) {
                    FavoriteDao.getInstance().deleteFavorite(activity.anchorId, "anchor");
                }
            }
        }
    }

    /**
     * Set when canLoadMore starts a fetch after playback completed. When that page arrives or
     * fails, it is cleared and the player moves to the next item.
     */
    protected boolean loadingMore = false;

    @SuppressLint("NewApi")
    public void onAnchorDataLoaded(final String requestUrl, final AnchorBean data) {
        Log.i(TAG, "downloadAnchorData, url:" + requestUrl + ", data:" + data);
        LoadingBar.getInstance().hide();
        // Drops stale replies, for example a reply for the previous anchor's url after onNewIntent
        // switched anchors, or an old page after url has moved on.
        if (TextUtils.isEmpty(url) || !url.equals(requestUrl)) {
            return;
        }
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                hideBackTip();
            }
        });
        final int pageIndexFromUrl = MediaConstant.getPageNumber(url);
        Log.d(TAG, "downloadAnchorData pageIndexFromUrl " + pageIndexFromUrl);
        if (data == null) {
            if (pageIndexFromUrl == 1) {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        showSpecialData((SpecialMediaData) null, "4");
                    }
                });
            } else {
                // The url goes back to page pageIndex, so the next downloadNextPage passes its
                // page check and asks for the same page again. Example: pageIndex 2 with page 3
                // failing leaves url on page 2 and retryCount at 1.
                retryCount++;
                url = MediaConstant.withPageParams(url, pageIndex, 60);
                if (loadingMore) {
                    loadingMore = false;
                    if (playerLayout != null) {
                        playerLayout.playSpecialNext();
                    }
                }
            }
        } else {
            // Copies the anchor id, name and icon from the reply onto every item. A non-numeric id
            // makes parseInt throw, which is logged and ends the loop at the first item.
            if (data.getData() != null && data.getData().getItems() != null) {
                /* 为每个条目补充主播信息 */
                String anchorId = data.getData().getAnchor_id();
                String anchorName = data.getData().getName();
                String anchorIcon = data.getData().getIcon();
                try {
                    MediaExtend[] mediaExtends = data.getData().getItems();
                    for (MediaExtend mediaExtend : mediaExtends) {
                        mediaExtend.setAnchor_id(Integer.parseInt(anchorId));
                        mediaExtend.setAnchor_name(anchorName);
                        mediaExtend.setAnchor_icon(anchorIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Feed ads for the field anchorId are loaded and merged into this page's items by
            // PlayUtil.insertAdItems, using the page number.
            AdItemBean[] newAds = PlayerAdvertManagerImpl.loadFeedAds(null, null, anchorId);
            if (newAds != null) {
                data.getData().setItems(PlayUtil.insertAdItems(data.getData().getItems(), newAds, pageIndexFromUrl));
            }

            // Page 1 builds a new SpecialMediaData, so a new anchor or a reload replaces the whole
            // list rather than extending it.
            if (pageIndexFromUrl == 1) {
                specialData = new SpecialMediaData();
                Log.d(TAG, "downloadAnchorData: pageIndexFromUrl == 1 mData.setItems(data.getData().getItems())");
                specialData.setItems(data.getData().getItems());
                specialData.setBg_img_spec(data.getData().getBg_img_spec());

                if (specialData != null && specialData.getItems() != null && specialData.getItems().length > 0) {
                    MediaExtend[] items = specialData.getItems();
                    try {
                        // The first item's anchor id is set from the field anchorId; a parse
                        // failure is logged and the item keeps its previous id.
                        items[0].setAnchor_id(Integer.parseInt(anchorId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                specialData.setAdd_img(1);
                specialData.setTotalnum(data.getData().getTotalnum());
                // These header values come only from page 1; later pages do not change them.
                anchorIcon = data.getData().getIcon();
                anchorName = data.getData().getName();
                anchorAword = data.getData().getAword();
                totalVv = data.getData().getTotal_vv();
                subscribeNum = data.getData().getSubscribe_num();

                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("AnchorMiddleRecyclerEx", "mData.getItems().length is " + specialData.getItems().length + "  data.getData().getTotalnum() " + data.getData().getTotalnum() + " mScrollToBottom " + scrollToBottom);
                        // While fewer items are loaded than totalnum, both the list and the scroll
                        // view have block-scroll-out set; otherwise it is cleared. Example: 60 of
                        // 130 loaded sets it. This step is skipped once scrollToBottom is set.
                        if (!scrollToBottom) {
                            if (specialData.getItems().length < data.getData().getTotalnum()) {
                                videoList.setBlockScrollOut(true);
                                scrollView.setBlockScrollOut(true);
                            } else {
                                videoList.setBlockScrollOut(false);
                                scrollView.setBlockScrollOut(false);
                            }
                        }
                        showSpecialData(specialData, "4");
                    }
                });

                // Related anchors are requested only together with page 1.
                loadRelativeAnchors();
            } else {
                // The page has arrived, so pageIndex catches up with the page in url and the next
                // downloadNextPage is allowed to run.
                pageIndex++;
                Log.d(TAG, "mPageIndex is " + pageIndex);
                final MediaExtend[] items = specialData.getItems();
                // Ad items are filtered out of later pages by PlayUtil.filterOutAds before they
                // are merged.
                final MediaExtend[] newItems = PlayUtil.filterOutAds(data.getData().getItems());
                if (newItems != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Builds a new array of old items followed by new ones, for example 60
                            // + 60 = 120. The adapter is given the new array without a full
                            // refresh, and then only the inserted range (start 60, count 60) is
                            // announced.
                            int len = items.length + newItems.length;
                            MediaExtend[] datas = new MediaExtend[len];
                            System.arraycopy(items, 0, datas, 0, items.length);
                            System.arraycopy(newItems, 0, datas, items.length, newItems.length);
                            Log.d(TAG, "  System.arraycopy mData.setItems(data.getData().getItems())");
                            specialData.setItems(datas);

                            Log.d("AnchorMiddleRecyclerEx", "newData mData.getItems().length is " + specialData.getItems().length + "  data.getData().getTotalnum() " + data.getData().getTotalnum());
                            if (!scrollToBottom) {
                                if (specialData.getItems().length < data.getData().getTotalnum()) {
                                    videoList.setBlockScrollOut(true);
                                    scrollView.setBlockScrollOut(true);
                                } else {
                                    videoList.setBlockScrollOut(false);
                                    scrollView.setBlockScrollOut(false);
                                }
                            }
                            videoAdapter.setItems2(specialData.getItems());
                            videoAdapter.notifyItemRangeInserted(items.length, newItems.length);
                            appendVideos(newItems);

                            // The player receives the merged array so its playlist includes the
                            // new items; -1 is passed as the index. If the fetch came from
                            // playerComplete, the next item is played now.
                            playerLayout.refreshSpecialData(datas, -1);
                            if (loadingMore && playerLayout != null) {
                                loadingMore = false;
                                playerLayout.playSpecialNext();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void playerError() {
        if (PlaybackState.allowRetry()) {
            playerLayout.playSpecialNext();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void playerOnPrepare() {
        Log.i(TAG, "playerOnPrepare");
        if (isActivityBg) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            //若页面处于后台，则暂停播放
            playerLayout.pause();
        }

        if (isPaused()) {
            playerLayout.pause();
        }

        if (mPauseByPeak) {
            setPaused(true);
            playerLayout.pause();
        } else {
            int retryCount = PlaybackState.retryCount.get();
            showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(retryCount));
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
        Log.i(TAG, "playerNoAuthority");
        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                playerLayout.setActBg(true);
                noAuthority = true;
            }
        });
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.d(TAG, "playerPayToSkipAd");
    }

    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int position) {
        Log.i(TAG, "playerToPlay, mediaId:" + mediaId + ", relative_index:" + position + ", playingIndex:" + playingIndex);
        if (position == playingIndex) {
            return;
        }

        if (specialData == null) {
            Log.e(TAG, "playerToPlay, but sSpecialData == null");
            return;
        }
        ReportData.getInstance().setPageKey(anchorKey);
        currentMediaId = specialData.getItems()[position].getMedia_id();
        if (playingIndex != position) {
            setPaused(false);
            int focusIndex = -1;
            View v = videoList.getSelectedView();
            if(v != null) {
                focusIndex = videoList.getChildAdapterPosition(v);
            }
            if (position == playingIndex + 1 && playingIndex == focusIndex) {
                /* 需要选中下一个 item */
                Log.i(TAG, "playerToPlay, mRecycleView setNextItemFocus");
                videoList.selectNext();
            } else if (position == 0 && playingIndex == focusIndex && playingIndex == specialData.getItems().length - 1) {
                Log.i(TAG, "playerToPlay, mRecycleView resetListview");
                videoList.scrollToPosition(0);
            }
            videoAdapter.notifyItemChanged(playingIndex);
        }
        videoList.scrollToPosition(position);
        playingIndex = position;
    }

    @Override
    public void playerWantHighClarity(String mediaId) {
        Log.d(TAG, "playerWantHighClarity");
    }

    @Override
    public void playerChangeToWindow() {
        // Back from full screen, focus returns to playFocusView and the player stops taking focus,
        // so the D-pad moves over the page again.
        Log.i(TAG, "playerChangeToWindow");
        playFocusView.requestFocus();
        playerLayout.setFocusable(false);
    }

    @Override
    public void playerAdPosition(String mediaId, String subMediaId, AbsPlayerFrameLayout.AdIndexState adIndexState) {


    }

    @Override
    public void onScroll(int direction) {
        Log.d(TAG, "onScroll: direction " + direction + "  View.FOCUS_DOWN " + View.FOCUS_DOWN);
        if (View.FOCUS_DOWN == direction) {
            if ("anhuiyidong_orange".equals("dangbei")) {
                try {
                    sceneManager.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "onScroll: mRoot.isBlockScrollOut()" + scrollView.isBlockScrollOut());
            if (!scrollView.isBlockScrollOut()) {
                Log.d(TAG, "onScroll: stop play");
                scrollToBottom = true;
                stopPlayback();
                if("bjyd_orange".equals("dangbei")) {
                    playerLayout.setVisibility(View.GONE);
                    playerShadeView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if ("anhuiyidong_orange".equals("dangbei")) {
                sceneManager.init(this);
            }

            scrollToBottom = false;
            if("bjyd_orange".equals("dangbei")) {
                playerLayout.setVisibility(View.VISIBLE);
                playerShadeView.setVisibility(View.INVISIBLE);
            }
            startToPlay();
        }
    }

    @Override
    public String onQuery() {
        Log.d("iflytekAnchorActivity", "onQuery: ");
        final String sceneName = OldAnchorPlayerActivity.class.getName();
        StringBuilder builder = new StringBuilder();
        builder.append("{\"_scene\": \"" + sceneName + "\",");
        builder.append("\"_commands\": {");
        builder.append("\"key1\": [ \"全屏\", \"全屏播放\"],");
        builder.append("\"key2\": [  \"关注\"],");
        builder.append("\"key3\": [  \"取消关注\"]},");
        builder.append("\"_fuzzy_words\": {\"name\": 关注全屏指令}}");

        return builder.toString();
    }

    @Override
    public void onExecute(Intent intent) {
        Log.d("iflytekAnchorActivity", "onExecute: " + intent.toURI());
        sceneHelper.begin(intent);
        if (!intent.hasExtra("_scene")
                || !intent.getStringExtra("_scene").equals(OldAnchorPlayerActivity.class.getName())) {
            return;
        }
        if (!intent.hasExtra("_command")) {
            return;
        }
        final String command = intent.getStringExtra("_command");
        if ("key1".equals(command)) {
            Intent playIntent = new Intent("tv.fun.player.FullScreen");
            GlobalApplication.getApplication().sendBroadcast(playIntent);
            sceneHelper.feedback("全屏", 2);
        } else if ("key2".equals(command)) {
            hasFavAnchor = false;
            toggleFavorite("3");
            sceneHelper.feedback("关注", 2);
        } else if ("key3".equals(command)) {
            hasFavAnchor = true;
            toggleFavorite("3");
            sceneHelper.feedback("取消关注", 2);
        }
    }

    @Override
    public void playerExit() {
        // Closes the page when the player exits, unless it is already finishing.
        Log.d(TAG, "playerExit");
        if (!OldAnchorPlayerActivity.this.isFinishing()) {
            OldAnchorPlayerActivity.this.finish();
        }
    }

    private JsonLoader relativeLoader;

    /**
     * Requests the related-anchor list for the current anchorId, reusing one loader and cancelling
     * any request still running. The result is ignored when its url no longer matches the current
     * anchor, and rejected when the JSON is empty, fails to parse, has a retCode other than "200"
     * or has no entries. Valid lists are posted to setRelativeAnchors.
     */
    private void loadRelativeAnchors() {
        Log.d(TAG, "loadRelativeAnchor: start");
        if (relativeLoader == null) {
            relativeLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.i(TAG, "loadRelativeAnchor OnLoadResult, url:" + url + ", mAnchorId:" + anchorId);
                    if (!url.equals(ApiUrls.anchorRelateUrl(anchorId))) {
                        Log.d(TAG, "!url.equals(HttpUrl.getRelativeAnchorUrl(mAnchorId)): return");
                        return true;
                    }

                    if (TextUtils.isEmpty(jsonStr)) {
                        Log.e(TAG, "loadRelativeAnchor OnLoadResult,jsonStr:" + jsonStr);
                        return false;
                    }

                    RelateVideoBean data = null;
                    try {
                        data = JSON.parseObject(jsonStr, RelateVideoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (data == null || !"200".equalsIgnoreCase(data.getRetCode()) || data.getData() == null || data.getData().size() == 0) {
                        Log.e(TAG, "loadRelativeAnchor OnLoadResult, data is invalid");
                        return false;
                    }

                    // A page that is closing skips the list update.
                    if (isFinishing()) {
                        return true;
                    }

                    final List<MediaExtend> relateList = data.getData();
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            setRelativeAnchors(relateList);
                        }
                    });
                    return true;
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public void OnLoadEnd(JsonLoadObserver.StateCode statusCode) {

                }
            });
        } else {
            if (relativeLoader.isRunning()) {
                relativeLoader.cancel();
            }
        }

        relativeLoader.load(ApiUrls.anchorRelateUrl(anchorId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so the value is shared by every instance of this page and by every VideoItemHolder.
     */
    public static void setPaused(boolean paused) {
        OldAnchorPlayerActivity.paused = paused;
    }

    public static boolean isPaused() {
        return paused;
    }

    @SuppressLint("NewApi")
    public void resetForNewAnchor() {
        specialData = null;
        hideNoData();
        stopPlayback();
        playerLayout.setInitRelative(false);
        hideBackTipSafely();
    }

    /**
     * On the UI thread, inflates the no-data ViewStub on first use and wires its reload button:
     * sold-out states close the page, and any other state runs loadData again. Later calls only
     * make the view visible again. The text argument is used only outside the two sold-out states,
     * and the reload button takes focus so the remote can reach it.
     */
    public void showNoData(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (noDataView == null) {
                    noDataView = ((ViewStub) findViewById(R.id.no_data_stub)).inflate();
                    noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
                    reloadButton = (TextView) noDataView.findViewById(R.id.reload);
                    noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
                    reloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "reload data");
                            if (loadingState == LoadingBar.LoadingState.ANCHOR_SOLD_OUT
                                    || loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                                OldAnchorPlayerActivity.this.finish();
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
                    reloadButton.setText(getResources().getString(R.string.no_resource_finish));
                } else if (loadingState == LoadingBar.LoadingState.VIDEO_SOLD_OUT) {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_resource));
                    noDataTitle.setText(getResources().getString(R.string.no_video_resource));
                    reloadButton.setText(getResources().getString(R.string.no_resource_finish));
                } else {
                    noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_fav_data));
                    noDataTitle.setText(text);
                    reloadButton.setText(getResources().getString(R.string.app_reloaddata));
                }

                reloadButton.requestFocus();
            }
        });
    }

    /**
     * Before the stub has been inflated there is nothing to hide.
     */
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

    @SuppressLint("NewApi")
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
     * Calls hideBackTip with any exception caught and logged.
     */
    public void hideBackTipSafely() {
        try {
            hideBackTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AnchorScrollView scrollView;
    private ImageView anchorTopIcon;
    private TextView anchorTopName;
    private TextView anchorTopAword;
    private LinearLayout anchorContainer;
    //初始化界面
    private RelativeLayout homeButton;
    private TextView homeText;
    private ImageView homeIcon;
    private TextView anchorDes;
    private TextView anchorFavorite;
    private RelativeLayout zanLayout;
    private ImageView zanIcon;
    private TextView zanName;

    /**
     * Looks up the views, wires their listeners and creates handler. onCreate runs it before
     * loadData because the load path and scheduleAutoSwitch rely on these fields. Both adapter
     * listeners are set before setAdapter, because VideoAdapter copies them into each holder when
     * it is created.
     */
    private void initViews() {
        scrollView = (AnchorScrollView) findViewById(R.id.special_layout);
        scrollView.setOnScrollListener(this);
        anchorTopIcon = (ImageView) findViewById(R.id.anchor_top_icon);
        anchorTopName = (TextView) findViewById(R.id.anchor_top_name);
        anchorTopAword = (TextView) findViewById(R.id.anchor_top_aword);
        anchorFavorite = (TextView) findViewById(R.id.anchor_favorite);
        anchorFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite("3");
            }
        });
        anchorContainer = (LinearLayout) findViewById(R.id.detail_anchor_container);
        homeButton = (RelativeLayout) findViewById(R.id.orange_home);
        // Auto-switching stops while the home button has focus, so its layout does not rotate
        // under the focus, and restarts when focus leaves.
        homeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handler.removeCallbacks(autoSwitchTask);
                } else {
                    scheduleAutoSwitch();
                }
            }
        });
        homeText = (TextView) findViewById(R.id.home_text);
        homeIcon = (ImageView) findViewById(R.id.home_icon);
        homeLayoutImg = (ImageView) findViewById(R.id.home_layout_img);
        homeLayoutNormal = (RelativeLayout) findViewById(R.id.orange_home_normal_rl);

        homeText.setTypeface(ResourceCache.getIconTypeface());
        //首页文字差异
        if ("lntv_orange".equals("dangbei")
                || "jlgd_orange".equals("dangbei")) {
            homeText.setText(getResources().getString(R.string.orange_home_jlgd));
            homeIcon.setImageResource(R.drawable.icon_lntv_home);
        } else if ("huantvchanghong_orange".equals("dangbei")) {
            homeText.setText(getResources().getString(R.string.orange_home_changhong));
            homeIcon.setImageResource(R.drawable.icon_changhong_home);
        } else {
            homeText.setText(getResources().getString(R.string.orange_home));
        }
        // Reports the jump, opens HomeActivity with key_reset and closes this page.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportPlayToHome(OldAnchorPlayerActivity.class.getName());
                Intent intent = new Intent(OldAnchorPlayerActivity.this, HomeActivity.class);
                intent.putExtra("key_reset", true);
                startActivity(intent);
                finish();
            }
        });
        handler = new PlayHandler(this);
        anchorDes = (TextView) findViewById(R.id.anchor_des);
        zanLayout = (RelativeLayout) findViewById(R.id.zan_layout);
        // Like state is toggled from the current zanned value.
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZan(zanned);
            }
        });
        zanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A focused button always shows the focus icon; when unfocused, the icon shows
                    // whether the video is liked.
                    zanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
                } else {
                    if (zanned) {
                        zanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
                    } else {
                        zanIcon.setBackgroundResource(R.drawable.icon_zan);
                    }
                }
            }
        });
        zanIcon = (ImageView) findViewById(R.id.zan_icon);
        zanName = (TextView) findViewById(R.id.zan_name);
        videoList = (AnchorMiddleRecyclerEx) findViewById(R.id.detail_video_play_list);
        videoList.setFocusChangeListener(new AnchorMiddleRecyclerEx.AnchorFocusChangeListener() {
            // When the list gains focus, block-scroll-out is set on both views if more items
            // remain on the server, and cleared otherwise. Example: 60 loaded of totalnum 130 sets
            // it. Losing focus clears it. videoListFocused makes repeated callbacks with the same
            // value do nothing.
            @Override
            public void onFocusChange(boolean value) {
                Log.d(TAG, "mVideoList focus change gain " + value + " mVideoListFocus " + videoListFocused);
                if (value) {
                    if (videoListFocused != value) {
                        if (specialData != null && specialData.getItems() != null && specialData.getItems().length < specialData.getTotalnum()) {
                            videoList.setBlockScrollOut(true);
                            scrollView.setBlockScrollOut(true);
                        } else {
                            videoList.setBlockScrollOut(false);
                            scrollView.setBlockScrollOut(false);
                        }
                        videoListFocused = value;
                    }
                } else {
                    if (videoListFocused != value) {
                        scrollView.setBlockScrollOut(false);
                        videoList.setBlockScrollOut(false);
                        videoListFocused = value;
                    }
                }
            }
        });
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, image loading resumes and, if extent plus offset reaches
                // the range, the next page is requested. Example: range 3000, extent 720, offset
                // 2280 gives 3000 >= 3000. While the list is settling, image loading is paused.
                hideBackTip();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlideImageLoader.resetLoader();
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        Log.d(TAG, "onScrollStateChanged: toBottom");
                        OldAnchorPlayerActivity.this.downloadNextPage();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    GlideImageLoader.pauseLoading();
                }
            }
        });
        videoList.setHasFixedSize(true);
        videoAdapter = new VideoAdapter();
        videoAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            // Clicking the playing row toggles pause and resume, except for interactive-format ad
            // rows, which ignore the click. Clicking another row plays it, restarts the
            // icon-refresh loop and clears noAuthority. For non-ad rows the click is then
            // reported, the share button is shown and the business-activity entry is shown only if
            // activities exist for that media id.
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(View view, int position) {
                Log.i(TAG, "mRecyclerView onItemClick, index:" + position);
                MediaExtend data = videoAdapter.getItem(position);
                if (playingIndex == position) {
                    if (data != null && data.isAdvertCast() && AdFormat.isInteractiveFormat(data.getFormat())) {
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
                    playerLayout.playSpecialIndexVideo(position);
                    if (!handler.hasMessages(1000)) {
                        handler.sendEmptyMessageDelayed(1000, 128L);
                    }
                    pipPlaying = true;
                    noAuthority = false;
                    if (data == null || "feed_ad".equalsIgnoreCase(data.getAction_template())) {
                        return;
                    }
                    ReportData.getInstance().setSource(data.getSource());
                    ReportManager.getInstance().markClick();

                    if (!TextUtils.isEmpty(data.getStp())) {
                        StringBuffer reportValues = new StringBuffer().append(data.isUserGuideAd() ? "userGuideAd" : data.getAction_template())
                                .append(":" + MediaClickHelper.resolveActionId(data.getAction_template(), data))
                                .append(":" + data.getStp())
                                .append(":" + data.getMtype());
                        ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance().getPageType(), reportValues.toString());
                    }
                    shareLayout.setVisibility(View.VISIBLE);
                    List<ActivityDataWrapper> datas = ActiviesDBManager.getInstance().queryVPlayData(data.getMedia_id());
                    if (datas != null && !datas.isEmpty()) {
                        vToMContainer.setVisibility(View.VISIBLE);
                    } else {
                        vToMContainer.setVisibility(View.GONE);
                    }
                    String mid = data.getMedia_id();

                    // The reported action id depends on whether the row is a user-guide ad.
                    String action_id = data.isUserGuideAd() ? "59" : "4";

                    ReportData.getInstance().setActionId(action_id);
                    ReportData.getInstance().setMediaId(mid);
                    ReportData.getInstance().setClickType("1");
                    ReportData.getInstance().setJumpType("2");
                    ReportData.getInstance().setMediaType(data.getMtype());
                    ReportUtil.reportClick(ReportData.getInstance());
                }
            }
        });
        vToMContainer = (LinearLayout) findViewById(R.id.v_to_m_container);
        vToMContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both of these handlers index specialData with playingIndex, so they do nothing
                // unless a video is in play.
                if (specialData == null || playingIndex < 0) {
                    return;
                }
                MediaExtend data = specialData.getItems()[playingIndex];
                List<ActivityDataWrapper> dataWrappers = ActiviesDBManager.getInstance().queryVPlayData(data.getMedia_id());
                if (dataWrappers != null && !dataWrappers.isEmpty()) {
                    vToMContainer.setVisibility(View.GONE);
                    // When a media id has several activity records,
                    // ActivityUtils.filterTimingActivity picks the one that is opened.
                    ActivityDataWrapper dataWrapper = ActivityUtils.filterTimingActivity(dataWrappers);
                    openBusinessActivity(dataWrapper);
                }
            }
        });
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a playing item, because the QR dialog and the report both use the item at
                // playingIndex.
                if (specialData == null || playingIndex < 0) {
                    return;
                }
                MediaExtend data = specialData.getItems()[playingIndex];
                MiniProgramQrDialog.showQr(OldAnchorPlayerActivity.this, data);
                ReportManager.getInstance().markClick();
                // A separate ReportData copies the page fields, so this share report with action
                // "29" leaves the shared instance unchanged.
                ReportData rd = new ReportData();
                rd.setPageName(ReportData.getInstance().getPageName());
                rd.setPageType(ReportData.getInstance().getPageType());
                rd.setFromPage(ReportData.getInstance().getFromPage());
                rd.setFromPosition(ReportData.getInstance().getFromPosition());
                rd.setColumnId(ReportData.getInstance().getColumnId());
                rd.setPageKey(ReportData.getInstance().getPageKey());
                rd.setMediaId(data.getMedia_id());
                rd.setActionId("29");
                ReportUtil.reportClick(rd);
            }
        });
        videoAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                Log.i(TAG, "mRecyclerView onSelected, arg1:" + position);
                // Text colour follows both selection and list focus. A view without a holder tag
                // throws NullPointerException, which is caught and logged.
                try {
                    VideoItemHolder holder = (VideoItemHolder) view.getTag();
                    holder.updateTextColor(videoList.hasFocus(), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                Log.i(TAG, "mRecyclerView onItemLostSelected, arg1:" + position);
                try {
                    VideoItemHolder holder = (VideoItemHolder) view.getTag();
                    holder.updateTextColor(videoList.hasFocus(), false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // 1 为纵向布局
        mLinearLayoutManager2 = new GiftRainLayoutManager(this, 1, false);
        videoList.setLayoutManager(mLinearLayoutManager2);
        videoList.setAdapter(videoAdapter);
        playFocusView = findViewById(R.id.anchor_play_focus);
        playerLayout = (PlayerFrameLayout) findViewById(R.id.player_layout);
        playerShadeView = findViewById(R.id.player_shade_layout);
        if ("bjyd_orange".equals("dangbei")) {
            playerShadeView.setVisibility(View.INVISIBLE);
        }
        initRelativeList();
    }

    @SuppressLint("NewApi")
    private void initRelativeList() {
        anchorList = (MiddleRecyclerView) findViewById(R.id.anchor_list);
        //锁定view
        anchorList.setBlockFocusOutDirections(View.FOCUS_DOWN, View.FOCUS_DOWN);
        scrollView.setPivotX(-ResourceCache.getCachedDimension(R.dimen.dimen_36px));
        scrollView.setPivotY(GlobalApplication.screenHeight / 2);
        playerLayout.setPivotX(-ResourceCache.getCachedDimension(R.dimen.dimen_36px));
        playerLayout.setPivotY(GlobalApplication.screenHeight / 2);

        GiftRainLayoutManager mLinearLayoutManager = new GiftRainLayoutManager(this, 1, false);
        anchorList.setLayoutManager(mLinearLayoutManager);
        relativeAdapter = new AnchorWaterfallAdapter(this);
        anchorList.setAdapter(relativeAdapter);
        relativeAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, BaseViewHolder holder, final int position) {
                // The list is padded with empty items up to 12; clicking an empty item does
                // nothing.
                if (!relativeAnchors.isEmpty()) {
                    if (relativeAnchors.size() > position) {
                        final MediaExtend anchor = relativeAnchors.get(position);
                        if (anchor.getAnchor_id() == 0) {
                            return;
                        }
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                hideVideoListAnimation();
                                Intent intent = new Intent(OldAnchorPlayerActivity.this, OldAnchorPlayerActivity.class);
                                intent.putExtra("anchor_id", anchor.getAnchor_id() + "");
                                onNewIntent(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Opens the chosen activity and reports the click with its play id and entry id.
     */
    private void openBusinessActivity(ActivityDataWrapper data) {
        ActivityUtils.handleClick(data);
        ReportData rd = new ReportData();
        rd.setPageName("短带长");
        rd.setActionId("31");
        rd.setMediaId(data.getMPlayId());
        rd.setEntryId(data.getId());
        ReportUtil.reportClick(rd);
    }

    /**
     * Shows the data from its first item at position 0.
     */
    public void showSpecialData(final SpecialMediaData data, final String source) {
        showSpecialDataFrom(data, source, 0, 0);
    }

    @SuppressLint("NewApi")
    public void showSpecialDataFrom(final SpecialMediaData data, final String source, final int playIndex, final int startTime) {
        if (data == null) {
            showNoData(getResources().getString(R.string.app_connecttimeout));
        } else if (data.getItems().length == 0) {
            if ("4".equals(source)) {
                showNoData(getResources().getString(R.string.no_anchor_data));
            } else {
                showNoData(getResources().getString(R.string.app_connecttimeout));
            }
        } else {
            hideNoData();
            specialData = data;
            sourceType = source;
            playingIndex = playIndex;
            videoList.post(new Runnable() {
                @Override
                public void run() {
                    videoList.scrollToPosition(playingIndex);
                    playFocusView.requestFocus();
                }
            });
            this.startTime = startTime;
            homeButton.setVisibility(View.VISIBLE);
            // The home button is now visible, so the favorite button is moved from the right edge
            // to the left of the home button.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anchorFavorite.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.orange_home);
            lp.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_20px);
            lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_77px);
            anchorFavorite.setLayoutParams(lp);
            if (sourceType.equals("4")) {
                GlideImageLoader.loadAnchorPlaceholder(OldAnchorPlayerActivity.this, anchorTopIcon, anchorIcon);
                anchorTopIcon.setVisibility(View.VISIBLE);
                anchorTopName.setText(anchorName);
                anchorTopName.setVisibility(View.VISIBLE);
                anchorTopAword.setText(anchorAword);
                anchorTopAword.setVisibility(View.VISIBLE);
                anchorFavorite.setVisibility(View.VISIBLE);
                hasFavAnchor = HandleDbManager.getInstance().hasRecord(anchorId, "anchor");
                updateDescription(specialData);
                Log.i(TAG, "initUi, hasFavAnchor:" + hasFavAnchor);
                refreshFavoriteView(hasFavAnchor);
                playerLayout.setWahuPlayPage("funorange-anchorpage");
            }
            updateBackground(specialData.getBg_img_spec(), specialData.getName());
            currentMediaId = specialData.getItems()[playingIndex].getMedia_id();
            videoAdapter.replaceItems(specialData.getItems());
            playFocusView.setVisibility(View.VISIBLE);
            // Once playback has started, a click resumes it if needed and goes full screen, giving
            // focus to the player unless the current ad is a landing ad. Before playback has
            // started, the click starts it.
            playFocusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "mVideoViewLayout onClick");
                    if (pipPlaying) {
                        if (!playerLayout.isPlaying()) {
                            playerLayout.start();
                        }
                        setPaused(false);
                        playerLayout.setFullScreen();
                        if (playerLayout.checkCurrentAdIsLanding()){

                        }else {
                            playerLayout.setFocusable(true);
                            playerLayout.requestFocus();
                        }
                    } else {
                        startToPlay();
                    }

                }
            });
            // Only clears the flags when the list is not focused, so the list's own focus decision
            // stands.
            if (!videoListFocused) {
                scrollView.setBlockScrollOut(false);
                videoList.setBlockScrollOut(false);
            }
            playFocusView.requestFocus();
            playerLayout.setVisibility(View.VISIBLE);
            playerLayout.setPlayerPage("anchor");
            playerLayout.setPlayerStatusListener(this);
            // On these devices, the player goes full screen at once and cannot shrink back to the
            // window.
            if (DevicesStrategy.isSpecialDevice() || !DevicesStrategy.isNotRtd299xDevice()) {
                playerLayout.setFullScreen();
                playerLayout.setFocusable(true);
                playerLayout.requestFocus();
                playerLayout.setCanScaleToWindow(false);
            }
            playerLayout.setShowProgress();
            refreshAnchorInfo();
            startToPlay();
        }
    }

    /**
     * Video type 0 reads the like record under "mplay" ("mplay_bestv" for bestv) and type 2 under
     * "vplay"; any other type keeps the previous state.
     */
    @SuppressLint("NewApi")
    private void refreshZanState() {
        if (playerLayout.getCurrentPlayMedia() != null) {
            if (playerLayout.mVideoType == 0) {
                zanned = HandleDbManager.getInstance().hasRecord(playerLayout.getCurrentPlayMedia().getMedia_id(), playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
            } else if (playerLayout.mVideoType == 2) {
                zanned = HandleDbManager.getInstance().hasRecord(playerLayout.getCurrentPlayMedia().getMedia_id(), "vplay");
            }
            refreshZanView(zanned);
        }
    }

    @SuppressLint("NewApi")
    public void toggleZan(boolean find) {
        if (find) {
            if (playerLayout.mVideoType == 0) {
                HandleDbManager.getInstance().deleteRecord(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
            } else if (playerLayout.mVideoType == 2) {
                HandleDbManager.getInstance().deleteRecord(playerLayout.mMediaId, "vplay");
            }
        } else {
            if (playerLayout.mVideoType == 0) {
                HandleDbManager.getInstance().addMediaRecord(playerLayout.mMediaId, playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay", specialData.getName(), specialData.getStill());
            } else if (playerLayout.mVideoType == 2) {
                SvideoInfo.SvideoData mSvideoData = playerLayout.mSvideoData;
                HandleDbManager.getInstance().addVideoRecord(mSvideoData.getMedia_id(), "vplay", mSvideoData.getName(), mSvideoData.getAnchor_icon(), mSvideoData.getAnchor_name(), mSvideoData.getAnchor_id(), mSvideoData.getStill());
            }
        }
        if (find) {
            GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
            playZanAnimation();
        }
        zanned = !find;
        refreshZanView(zanned);
    }

    @SuppressLint("NewApi")
    private void playZanAnimation() {
        // A temporary icon rises 250px, doubles in size and fades to 40% over 500 ms. It is
        // hidden and taken out of the view tree at the end.
        final ImageView animationView = new ImageView(this);
        animationView.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_36px), (int) getResources().getDimension(R.dimen.dimen_36px)));
        animationView.setBackgroundResource(R.drawable.icon_focus_zaned);
        // The temporary icon is added to the scroll view and placed at the like icon's screen
        // coordinates.
        scrollView.addView(animationView);
        int[] location = new int[2];
        zanIcon.getLocationOnScreen(location);
        animationView.setX(location[0]);
        animationView.setY(location[1]);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(animationView, "translationY", animationView.getTranslationY(), animationView.getTranslationY() - getResources().getDimension(R.dimen.dimen_250px)).setDuration(500);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(animationView, "alpha", 1, 0.4f).setDuration(500);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(animationView, "scaleX", 1, 2).setDuration(500);
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(animationView, "scaleY", 1, 2).setDuration(500);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(oa1).with(oa2).with(oa3).with(oa4);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.GONE);
                scrollView.removeView(animationView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationView.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    /**
     * Sets the label to liked or like. A focused button always uses the focus icon; an unfocused
     * one shows the liked or the plain icon.
     */
    private void refreshZanView(boolean find) {
        String text = "";
        if (find) {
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

    private void refreshAnchorInfo() {
        // Reloads the like state and the anchor fields from the item at playingIndex. anchorId
        // comes from an int, so a missing id becomes "0", which is not empty. If the icon or name
        // is missing, down-focus from the player goes to the like button and auto-switching stops;
        // otherwise the favorite flag is read from the database and auto-switching is scheduled.
        // The business-activity entry is shown only when records exist.
        anchorContainer.setVisibility(View.VISIBLE);
        String mediaId = specialData.getItems()[playingIndex].getMedia_id();
        refreshZanState();
        //refresh anchor fav
        anchorIcon = specialData.getItems()[playingIndex].getAnchor_icon();
        anchorName = specialData.getItems()[playingIndex].getAnchor_name();
        anchorId = specialData.getItems()[playingIndex].getAnchor_id() + "";
        Log.i(TAG, "refreshAnchorFav, anchorIcon:" + anchorIcon + ", anchorName:" + anchorName + ", mAnchorId:" + anchorId);
        if (TextUtils.isEmpty(anchorIcon) || TextUtils.isEmpty(anchorName) || TextUtils.isEmpty(anchorId)) {
            playerLayout.setNextFocusDownId(R.id.zan_layout);
            handler.removeCallbacks(autoSwitchTask);
        } else {
            hasFavAnchor = HandleDbManager.getInstance().hasRecord(anchorId, "anchor");
            playerLayout.setNextFocusDownId(R.id.detail_video_anchor_name);
            scheduleAutoSwitch();
        }
        List<ActivityDataWrapper> datas = ActiviesDBManager.getInstance().queryVPlayData(mediaId);
        if (datas != null && !datas.isEmpty()) {
            vToMContainer.setVisibility(View.VISIBLE);
        } else {
            vToMContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The label offers cancel when the anchor is a favorite and follow when it is not.
     */
    private void refreshFavoriteView(boolean find) {
        String text;
        if (find) {
            text = getResources().getString(R.string.anchor_cancel_favorite);
        } else {
            text = getResources().getString(R.string.anchor_favorite);
        }
        anchorFavorite.setText(text);
    }

    private void updateBackground(String backgroundUrl, String anchorName) {

        if ("bjyd_orange".equals("dangbei")) {
            Log.d(TAG, "setBackground: bjyd_orbange black");
            getWindow().setBackgroundDrawableResource(android.R.color.black);
        } else if (!TextUtils.isEmpty(backgroundUrl)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_gradient)));
            int width = GlobalApplication.screenWidth;
            int height = GlobalApplication.screenHeight;
            if (DevicesStrategy.isProvider338()) {
                backgroundUrl = GlideImageLoader.appendSizeParams(backgroundUrl, (int) (width * GlideImageLoader.sizeRatio), (int) (height * GlideImageLoader.sizeRatio));
            } else {
                backgroundUrl = GlideImageLoader.appendSizeParams(backgroundUrl, width, height);
            }

            GlideImageLoader.loadBackgroundImage(this, getWindow(), backgroundUrl);
        } else {
            Drawable bg = BackgroundHelper.getDrawable2(this);
            getWindow().setBackgroundDrawable(bg);
        }
    }

    @SuppressLint("NewApi")
    protected void startToPlay() {
        Log.i(TAG, "startToPlay");
        if (this.isFinishing()) {
            Log.i(TAG, "startToPlay， activity is finish, return");
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (NavigationUtils.isActivityDead(this)) {
                Log.i(TAG, "startToPlay， activity is destroyed, return");
                return;
            }
        }

        if (pipPlaying) {
            Log.i(TAG, "startToPlay, isPipPlaying, do nothing");
            return;
        }
        if (handler.hasMessages(1000)) {
            handler.removeMessages(1000);
        }
        handler.sendEmptyMessageDelayed(1000, 128L);
        ReportManager.getInstance().markPlayStart();
        ReportData.getInstance().setPlayType(sourceType);
        ReportData.getInstance().setMediaId("");
        ReportData.getInstance().setJumpType("");
        ReportData.getInstance().setExtraInfo("");
        ReportData.getInstance().setTraceInfo("");
        if (specialData == null) {
            Log.e(TAG, "startToPlay, but sSpecialData == null");
        } else {
            pipPlaying = true;
            if (playerLayout.hasInitRelative()) {
                playerLayout.playSpecialContinue();
            } else {
                if (playingIndex == -1) {
                    playingIndex = 0;
                }
                playerLayout.playSpecial(specialData, null, 3,
                        playingIndex, startTime);
            }
        }
    }

    /**
     * Always fills relativeAnchors with exactly 12 entries. Shorter lists are padded with empty
     * MediaExtend objects, whose anchor id of 0 the click handler ignores, and longer lists are
     * cut. Example: 5 anchors give 5 real entries plus 7 blanks; 20 give the first 12.
     */
    public void setRelativeAnchors(List<MediaExtend> aneList) {
        relativeAnchors.clear();
        if (aneList.size() < 12) {
            for (int i = 0; i < 12; i++) {
                if (i >= aneList.size()) {
                    relativeAnchors.add(new MediaExtend());
                } else {
                    relativeAnchors.add(aneList.get(i));
                }
            }
        } else {
            for (int i = 0; i < 12; i++) {
                relativeAnchors.add(aneList.get(i));
            }
        }
        Log.d(TAG, "setRelativeAnchors: setRowsData");
        relativeAdapter.setItems(relativeAnchors);
        relativeAdapter.notifyDataSetChanged();
    }


    /**
     * Required by BaseViewHolder.OnItemClickListener. Clicks on the related list are handled by
     * the listener set in initRelativeList.
     */
    @Override
    public void onItemClick(View v, BaseViewHolder holder, int position) {

    }

    /**
     * Adds or removes the favorite record depending on hasFavAnchor, shows the matching toast and
     * flips the flag. The label is refreshed only for source "4". FavoriteChangeEvent resyncs the
     * flag from the database.
     */
    private void toggleFavorite(String source) {
        if (hasFavAnchor) {
            HandleDbManager.getInstance().deleteRecord(anchorId, "anchor");
        } else {
            HandleDbManager.getInstance().addAnchorRecord(anchorId, "anchor", anchorName, anchorIcon, source);
        }
        if (hasFavAnchor) {
            GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
        }
        hasFavAnchor = !hasFavAnchor;
        if (sourceType.equals("4")) {
            refreshFavoriteView(hasFavAnchor);
        }
    }

    //=====================events============================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent mPayEndEvent) {

        noAuthority = false;
        startToPlay();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        if ("anchor".equals(event.getTemplate())) {
            hasFavAnchor = HandleDbManager.getInstance().hasRecord(anchorId, "anchor");
            Log.i(TAG, "onEventMainThread, hasFavAnchor:" + hasFavAnchor);
            refreshFavoriteView(hasFavAnchor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NewApi")
    public void onEventMainThread(PlayNextEvent event) {
        Log.i(TAG, "play next");

        if (playerLayout != null) {
            playerLayout.playSpecialNext();
            if (!handler.hasMessages(1000)) {
                handler.sendEmptyMessageDelayed(1000, 128L);
            }
            pipPlaying = true;
            noAuthority = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        if (noAuthority) {
        } else if (specialData == null || specialData.getItems() == null || specialData.getItems().length <= 0) {
        } else if (isPaused()) {
        } else {
            startToPlay();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        // The player restarts only when returning from the background without a user pause. The
        // background flag is cleared afterwards.
        if (isActivityBg && !isPaused()) {
            playerLayout.start();
            scheduleAutoSwitch();
        }
        playerLayout.setActBg(false);
        isActivityBg = false;
        if ("anhuiyidong_orange".equals("dangbei") && !scrollToBottom) {
            sceneManager.init(this);
        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        // Marking the page as in the background makes playerOnPrepare pause a video that finishes
        // preparing while the page is hidden. Auto-switching stops until onResume.
        isActivityBg = true;
        playerLayout.setActBg(true);
        playerLayout.pause();
        if ("anhuiyidong_orange".equals("dangbei")) {
            try {
                sceneManager.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(handler != null) {
            handler.removeCallbacks(autoSwitchTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        // Fully stops playback and the refresh loop. Because pipPlaying is cleared, the
        // startToPlay from onStart can begin playback again.
        stopPlayback();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean playerComplete() {
        if (specialData != null && specialData.getItems().length == 1) {
            playingIndex = 0;
            startTime = 0;
            playerLayout.playSpecial(specialData, null,
                    3, playingIndex, startTime);
        } else if (!canLoadMore()) {
            playerLayout.playSpecialNext();
        }
        return true;
    }

    /**
     * Adds the new items to the second waterfall row and announces the inserted range. Nothing
     * happens while waterfallRows is null.
     */
    private void appendVideos(final MediaExtend[] videos) {
        if (waterfallRows != null) {
            final List<MediaExtend> rowItems = waterfallRows.get(1).getData();
            for (MediaExtend item : videos) {
                rowItems.add(item);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int startIndex = rowItems.size();
                    int insertCount = videos.length;
                    //多加了6个
                    videoAdapter.notifyItemRangeInserted(startIndex + 6, insertCount);
                }
            });
        }
    }

    private RelativeLayout shareLayout;
    private LinearLayout vToMContainer;

    private MiddleRecyclerView anchorList;
    private AnchorWaterfallAdapter relativeAdapter;
    private List<MediaExtend> relativeAnchors = new ArrayList<MediaExtend>();
    private PlayerFrameLayout playerLayout;
    private View playerShadeView;
    private View playFocusView;
    private AnchorMiddleRecyclerEx videoList;
    private GiftRainLayoutManager mLinearLayoutManager2;
    private VideoAdapter videoAdapter;

    /**
     * Builds the header text as the formatted subscriber count, a suffix, totalnum and another
     * suffix. Both numbers carry the VideoDescStyle span.
     */
    private void updateDescription(SpecialMediaData data) {
        Resources resources = this.getResources();
        SpannableStringBuilder ssb = new SpannableStringBuilder(formatPlayCount(subscribeNum) + " ");
        ssb.setSpan(new TextAppearanceSpan(this, R.style.VideoDescStyle),
                0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String subcountTxt = resources.getString(R.string.subcribe_count_suffix);
        ssb.append(subcountTxt);
        final int totalCountTextPosition = ssb.length();
        ssb.append(data.getTotalnum() + "");
        ssb.setSpan(new TextAppearanceSpan(this, R.style.VideoDescStyle),
                totalCountTextPosition,
                ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String videocountTxt = resources.getString(R.string.video_count_suffix);
        ssb.append(videocountTxt);
        anchorDes.setText(ssb);
    }

    /**
     * Chooses one of three formats. Example: 9999 uses the plain count; 25000 uses the middle
     * format with 2.5; 10000 and anything from 1000000 use the large format with count / 10000, so
     * 10000 gives 1.
     */
    public static String formatPlayCount(long count) {
        Resources resources = GlobalApplication.getApplication().getResources();
        if (count < 10000) {
            return resources.getString(R.string.video_play_count, count);
        } else if (count > 10000 && count < 1000000) {
            return resources.getString(R.string.video_play_count_middle, count * 0.0001);
        } else {
            return resources.getString(R.string.video_play_count_large, count / 10000);
        }
    }

    /**
     * Holds the same item array as specialData by reference. replaceItems refreshes everything,
     * while setItems2 swaps the array silently, leaving the caller to announce only the inserted
     * range.
     */
    public static class VideoAdapter extends RecyclerView.Adapter {
        private MediaExtend[] items;

        private TvRecyclerView.OnItemClickListener itemClickListener;
        private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

        private LayoutInflater inflater = (LayoutInflater) GlobalApplication.getApplication()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((VideoItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * The same array reference skips the full refresh.
         */
        final void replaceItems(MediaExtend[] items) {
            if (this.items == items) {
                return;
            } else {
                this.items = items;
                notifyDataSetChanged();
            }
        }

        VideoAdapter() {
        }

        public void setItems2(MediaExtend[] items) {
            this.items = items;
        }


        @Override
        public int getItemCount() {
            if (items == null || items.length == 0) {
                return 0;
            }
            return items.length;
        }

        /**
         * Returns null before any items are set.
         */
        public MediaExtend getItem(int position) {
            if (items != null) {
                return items[position];
            }
            return null;
        }

        /**
         * The listeners current at creation are copied into each holder, so they must be set
         * before the first holders are made.
         */
        public VideoItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.video_play_recycle_item, parent, false);
            VideoItemHolder holder = new VideoItemHolder(v);
            holder.setOnItemClickListener(itemClickListener);
            holder.setOnItemSelectedListener(itemSelectedListener);
            v.setTag(holder);
            return holder;
        }


        /**
         * Exceptions from bind are logged, so one bad item does not break the list.
         */
        public void bindItemHolder(VideoItemHolder holder, int position) {
            MediaExtend data = getItem(position);
            if (data != null && holder != null) {
                try {
                    holder.bind(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener onItemSelectedListener) {
            this.itemSelectedListener = onItemSelectedListener;
        }
    }

    /**
     * Draws a list row. Its playing and paused state come from the activity's static paused and
     * currentMediaId fields.
     */
    static class VideoItemHolder extends BasePlayItemHolder {
        private MediaExtend mediaExtend;
        private String mediaId;
        final ImageView coverImage;
        private ImageView tagImage;
        private ImageView adTextImage;

        public VideoItemHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);

            coverImage = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);

            tagImage = (ImageView) itemView.findViewById(R.id.tag);
            adTextImage = (ImageView) itemView.findViewById(R.id.player_ad_text);
        }

        @Override
        protected boolean isPlaybackPaused() {
            return paused;
        }

        @Override
        protected boolean isCurrentItem() {
            // mediaId is set in bind, so this is called only on bound holders.
            return mediaId.equals(currentMediaId);
        }

        /**
         * The cover uses img, falling back to still. The tag shows pay, VIP, or, for VIP feed-ad
         * rows, the ad text image instead. Each bind reports the recommendation, and feed ads also
         * report their view monitors against the ad text image.
         */
        public void bind(MediaExtend data) {
            mediaExtend = data;
            mediaId = mediaExtend.getMedia_id();
            title = data.getName();
            titleView.setText(title);
            updateTextColor(true, false);

            String img = data.getImg();
            String coverUrl = TextUtils.isEmpty(img) ? data.getStill() : img;

            adTextImage.setVisibility(View.GONE);
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), coverImage, coverUrl);

            // 标注出当前item的VIP类型
            if (MediaConstant.isVod(data.getVip_type())) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
            } else if (MediaConstant.isVipType(data.getVip_type())) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
            } else if ("feed_ad".equals(data.getAction_template()) && data.isIs_vip()) {
                tagImage.setVisibility(View.INVISIBLE);
                adTextImage.setVisibility(View.VISIBLE);
            } else {
                tagImage.setVisibility(View.INVISIBLE);
            }

            ReportUtil.reportRecommendDefault(data);

            if ("feed_ad".equalsIgnoreCase(data.getAction_template())) {
                MonitorViewBean[] views = data.getView();
                if (views != null && views.length > 0) {
                    AdFormat.reportViewMonitors(views, adTextImage);
                }
            }
        }
    }

    /**
     * Holds the activity weakly and does nothing once it is gone or finishing. Message 1000
     * refreshes the playing icons and sends itself again 128 ms later. Senders remove any pending
     * copy first so only one loop runs, and stopPlayback ends it.
     */
    private static class PlayHandler extends Handler {

        private WeakReference<OldAnchorPlayerActivity> activityRef = null;

        public PlayHandler(OldAnchorPlayerActivity activity) {
            super();
            activityRef = new WeakReference<OldAnchorPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OldAnchorPlayerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Log.i(TAG, "handleMessage, msg.what:" + msg.what);
            switch (msg.what) {
                case 1000: {
                    // 定时刷新列表中的播放状态
                    activity.videoList.refreshPlayingIcons();
                    sendEmptyMessageDelayed(1000, 128L);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null && intent.hasExtra(INTENT_ANCHOR_ID)) {
            String newId = intent.getStringExtra(INTENT_ANCHOR_ID);
            Log.d(TAG, "onNewIntent anchorId:" + newId);
            if(TextUtils.isEmpty(newId)) {
                finish();
            } else if (!newId.equals(anchorId)) {
                resetForNewAnchor();
                pageIndex = 1;
                anchorId = newId;
                waterfallRows = null;
                setPaused(false);
                //主播key
                anchorKey = new StringBuffer("anchor").append("_").append(anchorId).toString();
                ReportData.getInstance().setEntryId(anchorKey);
                ReportData.getInstance().setPageKey(anchorKey);
                url = MediaConstant.withPageParams(ApiUrls.anchorNewVideoUrl(anchorId), pageIndex, 60);
                loadData();
                ReportManager.getInstance().startPageSession();
            }
        }
        scheduleAutoSwitch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        setPaused(false);
        ReportData.getInstance().setJumpType("2");
        Log.d(TAG, "BuildConfig.TOUCH_MODEfalse");

        rootView = LayoutInflater.from(this).inflate(R.layout.anchor_detail_activity , null);
        setContentView(rootView);

        initViews();

        ReportData.getInstance().setPlayType("1");
        Intent intent = getIntent();
        if (intent != null) {
            anchorId = intent.getStringExtra(INTENT_ANCHOR_ID);
            backHome = intent.getBooleanExtra("backhome", false);
            anchorKey = new StringBuffer("anchor").append("_").append(anchorId).toString();
            ReportData.getInstance().setEntryId(anchorKey);
            ReportData.getInstance().setPageKey(anchorKey);
        }
        Log.i(TAG, "onCreate, mAnchorId:" + anchorId);
        if(TextUtils.isEmpty(anchorId)) {
            finish();
        }
        url = MediaConstant.withPageParams(ApiUrls.anchorNewVideoUrl(anchorId), pageIndex, 60);
        anchorHandle = new AnchorDataCallback(this);
        ReportManager.getInstance().startPageSession();
        loadData();

        ReportUtil.reportOperatorPage("funorange-anchorpage");
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // 仅在当贝渠道下启用语音场景
        if ("anhuiyidong_orange".equals("dangbei")) {
            sceneManager = new com.iflytek.xiri.scene.Scene(this);
            sceneHelper = new com.iflytek.xiri.Feedback(this);
        }
        scheduleAutoSwitch();
    }

    private Animator zoomOutPlayer = null;
    private Animator zoomInPlayer = null;
    private Animator zoomOutScroll = null;
    private Animator zoomInScroll = null;
    private Animator slideInList = null;
    private Animator slideOutList = null;

    @SuppressLint("NewApi")
    private void showVideoListAnimation() {
        if (zoomOutScroll == null) {
            zoomOutScroll = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_out);
            zoomOutScroll.setTarget(scrollView);
            // Alongside the inflated zoom, the scroll view slides 36px left over 120 ms.
            ObjectAnimator o1 = ObjectAnimator.ofFloat(scrollView, "translationX", 0,
                    -ResourceCache.getCachedDimension(R.dimen.dimen_36px)).setDuration(120);
            o1.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) zoomOutScroll).play(o1);
        }

        if (zoomOutPlayer == null) {
            zoomOutPlayer = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_out);
            zoomOutPlayer.setTarget(playerLayout);
            ObjectAnimator o2 = ObjectAnimator.ofFloat(playerLayout, "translationX", 0,
                    -ResourceCache.getCachedDimension(R.dimen.dimen_36px)).setDuration(120);
            o2.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) zoomOutScroll).play(o2);
        }

        if (slideInList == null) {
            slideInList = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_in);
            slideInList.setTarget(anchorList);
            slideInList.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    anchorList.setVisibility(View.VISIBLE);
                    if (anchorList.getSelectedView() == null){
                        anchorList.scrollToPosition(0);
                        anchorList.requestFocus();
                    }else {
                        anchorList.requestFocus();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        zoomOutScroll.cancel();
        slideInList.cancel();
        zoomOutPlayer.cancel();
        if (zoomInScroll != null) {
            zoomInScroll.cancel();
        }
        if (zoomInPlayer != null) {
            zoomInPlayer.cancel();
        }
        if (slideOutList != null) {
            slideOutList.cancel();
        }

        zoomOutScroll.start();
        zoomOutPlayer.start();
        slideInList.start();
    }

    @SuppressLint("NewApi")
    private void hideVideoListAnimation() {
        if (zoomInScroll == null) {
            zoomInScroll = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_in);
            zoomInScroll.setTarget(scrollView);
            ObjectAnimator o1 = ObjectAnimator.ofFloat(scrollView, "translationX",
                    -ResourceCache.getCachedDimension(R.dimen.dimen_36px), 0).setDuration(120);
            o1.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) zoomInScroll).play(o1);
        }

        if (zoomInPlayer == null) {
            zoomInPlayer = AnimatorInflater.loadAnimator(this, R.animator.videoplay_layout_zoom_in);
            zoomInPlayer.setTarget(playerLayout);
            ObjectAnimator o2 = ObjectAnimator.ofFloat(playerLayout, "translationX",
                    -ResourceCache.getCachedDimension(R.dimen.dimen_36px), 0).setDuration(120);
            o2.setInterpolator(new AccelerateDecelerateInterpolator());
            ((AnimatorSet) zoomInScroll).play(o2);
        }

        if (slideOutList == null) {
            slideOutList = AnimatorInflater.loadAnimator(this, R.animator.videoplay_navigation_slide_out);
            slideOutList.setTarget(anchorList);
            slideOutList.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    videoList.requestFocus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    anchorList.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        zoomInScroll.cancel();
        slideOutList.cancel();
        zoomInPlayer.cancel();
        if (zoomOutScroll != null) {
            zoomOutScroll.cancel();
        }
        if (zoomOutPlayer != null) {
            zoomOutPlayer.cancel();
        }
        if (slideInList != null) {
            slideInList.cancel();
        }

        zoomInScroll.start();
        slideOutList.start();
        zoomInPlayer.start();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Right on the focused video list opens the related list, but only when it has entries;
        // the key is consumed either way. Left on the related list closes it. Other keys go to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (videoList != null && videoList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (null != relativeAnchors && !relativeAnchors.isEmpty()) {
                    showVideoListAnimation();
                }
                return true;
            }
            if (anchorList != null && anchorList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                hideVideoListAnimation();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only logs; the load path and scroll listener call it.
     */
    public void hideBackTip(){
        Log.d(TAG, "hideBackTip: ");
    }

    @Override
    public void onBackPressed() {
        // While scrolled to the bottom, back only hides the tip and the page stays open. Otherwise
        // HomeActivity is opened first when backHome is set, and then the page closes.
        if (scrollToBottom) {
            hideBackTipSafely();
        } else {
            if (backHome) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("key_reset", true);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdvertPlayCompleteEvent event) {
        Log.d(TAG, "==看广告送橙豆弹窗请求结果==" + event.toString());
        showSendOrangePointDialog(event);
    }
}
