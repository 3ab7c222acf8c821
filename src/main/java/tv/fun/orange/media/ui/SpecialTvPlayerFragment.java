/*
 * Runs a special-topic player screen with three parts: a list of items taken from
 * SpecialMediaData, an episode or related-title list for the selected item, and an embedded
 * player. The player is youkuPlayer or normalPlayer, chosen by the flag passed to setMediaData. A
 * selection change in the item list posts a message that fires 150 ms later and runs loadEpisode.
 * loadEpisode serves lists from an LruCache keyed by request URL, or fetches them through
 * EpisodeLoadCallback, while PreloadCallback fills the cache for the following items.
 * showEpisodeList binds the episode adapter and, while needDownloadFirst is set, starts the
 * playing item at the index chosen from saved history. selectedIndex (the item shown) and
 * playingSpecialIndex (the item playing) can differ; player callbacks, EventBus events and
 * lifecycle hooks keep them, the episode index and the favorite state in step.
 */
package tv.fun.orange.media.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.EpisodesPageInfo.EpisodeData.Episode;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.FavoriteConfig;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.media.adapterItems.SpecialTvListHolder;
import tv.fun.orange.media.adapterItems.SpecialTvPlayerItemHolder;
import tv.fun.orange.media.adapters.SpecialEpisodeAdapter;
import tv.fun.orange.media.adapters.SpecialTvAdapter;
import tv.fun.orange.media.bean.RelateInfo;
import tv.fun.orange.media.bean.SpecialTvData;
import tv.fun.orange.media.event.ShowHomeEvent;
import tv.fun.orange.media.listener.OnlineDataResultCallback;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.PlayerDefinitionManager;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.widget.MiddleRecyclerView;

/**
 * Acts as its own player status listener, registered on the chosen player in onCreateView. It is
 * also a favorite-change callback, added to PlayFavoriteDao in onResume and removed in onPause, so
 * favorite updates arrive only while the fragment is resumed.
 */
public class SpecialTvPlayerFragment extends BaseFragment implements PlayFavoriteDao.FavoriteChangeCallback, AbsPlayerFrameLayout.PlayerStatusListener {
    private static final String TAG = "SpecialTvPlayerFragment";


    /**
     * Left list of special items; its adapter holds the array from specialData in the same order,
     * so list positions equal array indexes.
     */
    private MiddleRecyclerView playListView;
    private GiftRainLayoutManager playListLayoutManager;
    private SpecialTvAdapter playListAdapter;

    /**
     * Right list for the selected item: episodes for series and variety items, related titles for
     * movie and vtopic items.
     */
    private TVMiddleRecyclerView episodeListView;
    private GiftRainLayoutManager episodeLayoutManager;
    private SpecialEpisodeAdapter episodeAdapter;

    private PlayerFrameLayout normalPlayer;
    private YoukuPlayerFrameLayout youkuPlayer;
    /**
     * Points at youkuPlayer or normalPlayer, never both; every playback call below goes through
     * this reference.
     */
    private AbsPlayerFrameLayout playerLayout;
    private RelativeLayout playerContainer;

    private SpecialMediaData specialData;
    /**
     * Keyed by request URL, built the same way by getItemUrl, loadEpisode and preloadItem. Each
     * value holds either a related-title list (getItems) or an EpisodesPageInfo (getInfo).
     */
    private LruCache<String, SpecialTvData> dataCache;
    /**
     * Cached entry of the item at playingSpecialIndex, refreshed through getPlayingData. It can be
     * null until that item's request has finished.
     */
    private SpecialTvData playingData;

    private TextView titleView;
    private Button favButton;
    private ImageView pauseIcon;

    /**
     * Episode id for series items, or the media id of the current related title. startToPlay does
     * nothing while this is empty.
     */
    private String playingMediaId;

    /**
     * Set once playback has been started for the current item; startToPlay returns early while it
     * is true, and the container click resumes or goes full screen instead of starting.
     */
    private boolean isStartingPlay = false;
    private boolean isFavorite;
    /**
     * needAuth is set when the player reports no authority and sends the container click to the
     * purchase entry. payEndHandled keeps playerNoAuthority from opening the purchase page twice
     * until PayEndEvent clears it.
     */
    private boolean needAuth, payEndHandled;
    /**
     * isActBg is true between onPause and the end of onResume. isItemPaused records a pause chosen
     * by the user, so resume paths do not restart a video the user stopped.
     */
    private boolean isActBg, isItemPaused = false;
    /**
     * Set by PayEndEvent when the last reported ad was of type 3. startToPlay reads it once as the
     * continue flag, or as the trigger for playSpecialNext, and then clears it.
     */
    private boolean firstPlay;
    /**
     * playingEpisodeIndex is -1 while nothing in the episode list is playing. initEpisodeIndex is
     * reset to 0 on each showEpisodeList call and then set from history for series items.
     */
    private int playingEpisodeIndex = -1, initEpisodeIndex = 0;
    //playingSpecialIndex: playingData所属mplay
    //selectedIndex：剧集所属mplay
    //selectedIndex和playingSpecialIndex可能不一样
    private int selectedIndex = -1, playingSpecialIndex = -1;
    /**
     * Set to false when showEpisodeList starts the first automatic play, and set back to true by
     * playerComplete so the next item's list starts playback again.
     */
    private boolean needDownloadFirst = true;//加载动态获取剧集集合是第一次或重新下载

    /**
     * Static, so the value of 4 written in onCreate on some chips stays for later instances in the
     * same process. Since sizeOf returns 1, this counts cache entries, not bytes.
     */
    private static int cacheSize = 9;
    private int lastIndex = 0;

    /**
     * Last ad position reported by playerAdPosition. It is passed to the player as the last ad on
     * restart, and cleared whenever a different episode or item starts.
     */
    private AbsPlayerFrameLayout.AdIndexState pendingAd;
    /**
     * Copied from specialData in onCreateView; saveHistory and toggleFavorite write these with
     * each record. specialStill may be filled later from an item's still.
     */
    private String specialName, specialStill, specialType, specialTopicId, specialMtype;

    /**
     * Chooses both the player view and which URL builders getItemUrl and loadEpisode use.
     */
    private boolean isYouku = false;

    /**
     * Must be called before onCreate; without data the fragment finishes its activity there.
     */
    public void setMediaData(SpecialMediaData mediaData, boolean youku) {
        this.specialData = mediaData;
        isYouku = youku;
    }

    /**
     * The icon is only toggled if the view already exists; the flag is kept either way and is read
     * by playerOnPrepare and onResume.
     */
    public void setItemPaused(boolean flag) {
        this.isItemPaused = flag;
        if (pauseIcon != null) {
            if(isItemPaused) {
                pauseIcon.setVisibility(View.VISIBLE);
            } else {
                pauseIcon.setVisibility(View.GONE);
            }
        }
    }

    public boolean isItemPaused() {
        return isItemPaused;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is guarded, so a second onCreate on the same instance does not register
        // twice; onDestroy unregisters.
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // With no items the activity is finished and dataCache stays null. onCreateView then
        // returns a null view, and onPause and onResume return early by the same check.
        if(specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            Log.e(TAG, "init first in, special data invalid!");
            getActivity().finish();
            return;
        } else {
            setItemPaused(false);
        }

        if(DeviceUtil2.isChip338Or358()) {
            cacheSize = 4;
        }
        // Because sizeOf counts every entry as 1, the cache keeps at most cacheSize URLs (9, or 4
        // on the listed chips) and evicts the least recently used one.
        dataCache = new LruCache<String, SpecialTvData>(cacheSize) {

            @Override
            protected int sizeOf(String key, SpecialTvData value) {
                return entrySize(key, value);
            }
            protected int entrySize(String key, SpecialTvData value) {
                return 1;
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Same validity check as onCreate, so an empty topic produces no view rather than touching
        // missing items.
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            view = null;
        } else {
            view = inflater.inflate(R.layout.special_tv_player_fragment, container,false);

            playListView = (MiddleRecyclerView) view.findViewById(R.id.special_play_list);
            pauseIcon = (ImageView) view.findViewById(R.id.pause);
            playListLayoutManager = new GiftRainLayoutManager(getActivity(), 1, false);
            playListView.setLayoutManager(playListLayoutManager);

            episodeListView = (TVMiddleRecyclerView) view.findViewById(R.id.special_episode_list);
            episodeLayoutManager = new GiftRainLayoutManager(getActivity(), 1, false);
            episodeListView.setLayoutManager(episodeLayoutManager);
            // Pressing right out of the episode list moves focus to the player container; any
            // other direction returns null and leaves focus handling to the list.
            episodeListView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
                @Override
                public View onFocusLost(int direction) {
                    if (direction == View.FOCUS_RIGHT && SpecialTvPlayerFragment.this.playerContainer != null) {
                        return SpecialTvPlayerFragment.this.playerContainer;
                    }
                    return null;
                }
            });

            //加载背景大图
            loadBackground(specialData.getBg_img_spec());
            ReportData.getInstance().setPlayType("1");
            ReportManager.getInstance().markSpecialPageEnter();
            specialName = specialData.getName();
            specialStill = specialData.getStill();
            specialType = specialData.getType();
            specialTopicId = specialData.getTopic_id();
            specialMtype = specialData.getMtype();

            //按照历史播放记录，定位选中Media
            playListAdapter = new SpecialTvAdapter(getActivity(), Arrays.asList(specialData.getItems()));
            // Fires as the focus moves through the item list, not on click, so browsing only
            // changes what the right list shows. The playing item changes later, on an episode
            // click or on completion.
            playListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int position) {
                    /*获取该位置的视图*/
                    try {

                        // The row's holder is stored in the view tag; a missing view or tag throws
                        // NullPointerException, which is caught so selection handling still
                        // continues.
                        SpecialTvListHolder viewHolder = (SpecialTvListHolder) view.getTag();
                        viewHolder.updateFocusColor(playListView.hasFocus(),true);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Reselecting the same position does nothing. A new position updates the
                    // episode adapter's marker and schedules a delayed load, so scrolling quickly
                    // through items loads only the last one.
                    if (selectedIndex != position) {
                        if(episodeAdapter != null){
                            episodeAdapter.setPlayingPosition(position);
                        }
                        selectedIndex = position;
                        scheduleSelectIndex(position);
                    }
                }

                @Override
                public void onItemLostSelected(View view, int position) {
                    /*获取该位置的视图*/
                    try {

                        SpecialTvListHolder viewHolder = (SpecialTvListHolder) view.getTag();
                        viewHolder.updateFocusColor(playListView.hasFocus(),false);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Restores the item saved in the carousel record, or 0 when there is no record or no
            // match. This item is marked playing and scrolled into view before any data arrives.
            playingSpecialIndex = findCarouselIndex();
            playListAdapter.updatePlayingMediaId(playingSpecialIndex);

            playListView.setAdapter(playListAdapter);
            playListLayoutManager.scrollToPosition(playingSpecialIndex);

            playerContainer = (RelativeLayout) view.findViewById(R.id.special_player_layout);
            // Three cases: playback already set up and locked triggers purchase; set up and
            // allowed resumes, clears the user pause and goes full screen; otherwise startToPlay
            // tries to build playback from the saved ids.
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "mVideoViewLayout onClick");
                    if (isStartingPlay) {
                        if (needAuth) {
                            PayEntry.entryVipBuy(SpecialTvPlayerFragment.this.getContext(), playerLayout.Mtype, playerLayout.mMediaId,
                                    PayEntry.getMplayType(isYouku), playerLayout.mVipType);
                        } else {
                            if (!playerLayout.isPlaying()) {
                                playerLayout.start();
                            }
                            setItemPaused(false);
                            playerLayout.setFullScreen();

                            //当前广告不是落地页时，播放器获取焦点
                            if (!playerLayout.checkCurrentAdIsLanding()) {
                                playerLayout.setFocusable(true);
                                playerLayout.requestFocus();
                            }
                        }
                    } else {
                        startToPlay();
                    }
                }
            });

            //首次进入时，将焦点移到播放器区域
            playListView.post(new Runnable(){
                @Override
                public void run(){
                    View selectedView = playListLayoutManager.findViewByPosition(playingSpecialIndex);
                    if (selectedView != null) {
                        selectedView.requestFocus();
                        playerContainer.requestFocus();
                    }
                }
            });


            youkuPlayer = (YoukuPlayerFrameLayout) view.findViewById(R.id.youku_player_layout);
            normalPlayer = (PlayerFrameLayout) view.findViewById(R.id.player_layout);
            // Only the chosen player is made visible; the other keeps whatever visibility the
            // layout gives it.
            if (isYouku) {
                playerLayout = youkuPlayer;
            } else {
                playerLayout = normalPlayer;
            }
            playerLayout.setVisibility(View.VISIBLE);
            playerLayout.setPlayerPage("tv_special_error");
            playerLayout.setShowProgress();
            // Registers this fragment for completion, error, auth, ad and navigation callbacks
            // from the player.
            playerLayout.setPlayerStatusListener(this);
            titleView = (TextView) view.findViewById(R.id.playing_item_title);
            favButton = (Button) view.findViewById(R.id.fav_button);
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();
                }
            });
        }

        return view;
    }

    /**
     * The record is a JSON string whose carousel_id names the last item played. Any parse error,
     * or a missing key, is caught and leaves index 0.
     */
    private int findCarouselIndex() {
        int segIndex = 0;
        String carousel = HandleDbManager.getInstance().getSpecialCarouselRecord(specialData.getTopic_id(), specialType);
        if (carousel != null) {
            try {
                JSONObject jsonObject = new JSONObject(carousel);
                segIndex = findItemIndex(jsonObject.getString("carousel_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return segIndex;
    }

    /**
     * vtopic items match on topic_id; mplay and mplay_youku items match on media_id; other
     * templates never match. The first match wins. For example, items [mplay A, vtopic T] with id
     * "T" give 1, and an empty id or no match gives 0.
     */
    private int findItemIndex(String carousel_id) {
        int segIndex = 0;
        if (!TextUtils.isEmpty(carousel_id)) {
            for (int i = 0; i < specialData.getItems().length; i++){
                MediaExtend extend = specialData.getItems()[i];
                if ("vtopic".equals(extend.getAction_template())) {
                    if (carousel_id.equals(extend.getTopic_id())) {
                        segIndex = i;
                        break;
                    }
                } else if ("mplay".equals(extend.getAction_template()) ||
                        "mplay_youku".equals(extend.getAction_template())) {
                    if (carousel_id.equals(extend.getMedia_id())) {
                        segIndex = i;
                        break;
                    }
                }
            }
        }
        return segIndex;
    }

    /**
     * Builds the cache key for the item kind. On a hit whose payload is usable, it shows the list
     * at once and warms the following items. A miss, or an entry without the needed payload, is
     * fetched through EpisodeLoadCallback, which shows the list when the response is parsed.
     */
    private void loadEpisode(final int position) {
        Log.d(TAG,"==loadEpisode=="+position);
        final MediaExtend extend = specialData.getItems()[position];
        String mediaId = extend.getMedia_id();

        if("vtopic".equals(extend.getAction_template())){
            // Built with the same page arguments as getItemUrl and preloadItem, so all three refer
            // to the same cache entry.
            String url = HomeConstant.withPageParams(ApiUrls.topicUrl(extend.getTopic_id()), 1, 120);
            Log.d(TAG,"==loadEpisode vtopic==url:"+url);
            SpecialTvData specialData = dataCache.get(url);

            if(specialData == null){
                EpisodeLoadCallback epCallback = new EpisodeLoadCallback(extend, position);
                OrangeApplication.instance().getOnlineDataManager().loadJson(epCallback, url);
            }else{
                ArrayList<MediaExtend> items = specialData.getItems();
                if(items != null){
                    showEpisodeList(url, extend.getName(), mediaId, null, items, getMediaTypeCode(extend));
                    // Starts at the current position itself; with cacheSize 9 it covers this item
                    // and the next seven, clamped to the end of the list.
                    preloadItems(position, cacheSize - 1);
                }else {
                    EpisodeLoadCallback epCallback = new EpisodeLoadCallback(extend, position);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(epCallback, url);
                }
            }
        }else if("mplay".equals(extend.getAction_template()) || "mplay_youku".equals(extend.getAction_template())){
            //电影走movie/relate
            if ("movie".equals(extend.getMtype())){
                String url = "";
                if (isYouku) {
                    url = ApiUrls.youkuMediaRelateUrl(extend.getMedia_id());
                } else {
                    url = ApiUrls.mediaRelateV2Url(extend.getMedia_id());
                }
                Log.d(TAG, "==loadEpisode movie==url:" + url);
                SpecialTvData specialData = dataCache.get(url);

                if (specialData == null) {
                    EpisodeLoadCallback epCallback = new EpisodeLoadCallback(extend, position);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(epCallback, url);
                } else {
                    ArrayList<MediaExtend> items = specialData.getItems();
                    if (items != null) {

                        showEpisodeList(url, extend.getName(), mediaId, null, items,
                                getMediaTypeCode(extend));
                        preloadItems(position, cacheSize - 1);
                    } else {
                        EpisodeLoadCallback epCallback = new EpisodeLoadCallback(extend, position);
                        OrangeApplication.instance().getOnlineDataManager().loadJson(epCallback, url);
                    }
                }
            }else {
                //电视剧 走tv/episode_v2
                String url = "";
                if (isYouku) {
                    url = ApiUrls.youkuEpisodeUrl(mediaId);
                } else {
                    url = ApiUrls.mediaEpisodeV2Url(mediaId);
                }
                Log.d(TAG, "==loadEpisode tv 剧集==url:" + url);
                SpecialTvData specialData = dataCache.get(url);

                if (specialData == null) {
                    EpisodeLoadCallback epCallback = new EpisodeLoadCallback(extend, position);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(epCallback, url);
                } else {
                    EpisodesPageInfo newEpisodePageInfo = specialData.getInfo();
                    if (newEpisodePageInfo != null) {

                        showEpisodeList(url, extend.getName(), mediaId, newEpisodePageInfo, null,
                                getMediaTypeCode(extend));
                        preloadItems(position, cacheSize - 1);
                    } else {
                        EpisodeLoadCallback epCallback = new EpisodeLoadCallback(extend, position);
                        OrangeApplication.instance().getOnlineDataManager().loadJson(epCallback, url);
                    }
                }
            }
        }
    }

    /**
     * Maps an item to a type code: 4 for vtopic, 3 for variety, 1 for movie, 2 for tv or anything
     * else. The template is checked first, so a vtopic whose mtype is movie still gives 4.
     * showEpisodeList treats codes 1 and 4 as related lists and the others as episode lists.
     */
    private int getMediaTypeCode(MediaExtend extend) {
        int type = 2;
        if ("vtopic".equals(extend.getAction_template())) {
            type = 4;
        } else if ("variety".equals(extend.getMtype())) {
            type = 3;
        } else if ("tv".equals(extend.getMtype())) {
            type = 2;
        } else if ("movie".equals(extend.getMtype())) {
            type = 1;
        }
        return type;
    }

    /**
     * Clamps the range to the item count. For example, 10 items, start 5 and count 8 give an end
     * of 13, clamped to 10, so items 5 to 9 are warmed.
     */
    private void preloadItems(int start, int count){
        int end = start + count;
        if(end > specialData.getItems().length){
            end = specialData.getItems().length;
        }
        for(int i = start ; i < end ; i++) {
            preloadItem(i);
        }
    }

    /**
     * Fetches only when the entry is absent or lacks its payload, and only for the vtopic and
     * mplay templates; the response fills the cache without touching the UI.
     */
    private void preloadItem(int index){
        MediaExtend extend = specialData.getItems()[index];
        String mediaId = extend.getMedia_id();
        if("vtopic".equals(extend.getAction_template())){
            String url = HomeConstant.withPageParams(ApiUrls.topicUrl(extend.getTopic_id()), 1, 120);
            SpecialTvData specialData = dataCache.get(url);

            if(specialData == null){
                PreloadCallback loadCallback = new PreloadCallback(extend, index);
                OrangeApplication.instance().getOnlineDataManager().loadJson(loadCallback, url);
            }
            else if(specialData.getItems() == null) {
                PreloadCallback loadCallback = new PreloadCallback(extend, index);
                OrangeApplication.instance().getOnlineDataManager().loadJson(loadCallback, url);
            }

        }else if("mplay".equals(extend.getAction_template())){
            if ("movie".equals(extend.getMtype())){
                String url = ApiUrls.mediaRelateV2Url(extend.getMedia_id());
                SpecialTvData specialData = dataCache.get(url);

                if(specialData == null){
                    PreloadCallback loadCallback = new PreloadCallback(extend, index);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(loadCallback, url);
                } else if(specialData.getItems() == null) {
                    PreloadCallback loadCallback = new PreloadCallback(extend, index);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(loadCallback, url);
                }
            }else {
                String url = ApiUrls.mediaEpisodeV2Url(mediaId);
                SpecialTvData specialData = dataCache.get(url);

                if(specialData == null){
                    PreloadCallback loadCallback = new PreloadCallback(extend, index);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(loadCallback, url);
                } else if(specialData.getInfo() == null) {
                    PreloadCallback loadCallback = new PreloadCallback(extend, index);
                    OrangeApplication.instance().getOnlineDataManager().loadJson(loadCallback, url);
                }
            }
        }
    }

    /**
     * Acts on the playing item, not the selected one. The local flag is flipped and the toast
     * shown before the database write. vtopic items are stored by topic id; others are stored by
     * media id and long-video source.
     */
    private void toggleFavorite() {

        MediaExtend media = playListAdapter.getMediaExtend(playingSpecialIndex);
        if ("vtopic".equals(media.getAction_template())) {
            isFavorite = !isFavorite;
            showFavoriteStatus(isFavorite);
            Log.d(TAG, "==setFav=ACTION_VTOPIC="+isFavorite);
            if (!isFavorite) {
                HandleDbManager.getInstance().deleteTopicFavorite(media.getTopic_id());
            } else {
                // Falls back to the item's still, and keeps it in specialStill so saveHistory
                // writes the same image.
                if (TextUtils.isEmpty(specialStill)) {
                    specialStill = media.getStill();
                }
                HandleDbManager.getInstance().addTopicFavorite(media.getTopic_id(),
                        media.getAction_template(), media.getName(),
                        "", specialStill, media.getPoster());
            }

        } else {
            isFavorite = !isFavorite;
            showFavoriteStatus(isFavorite);
            Log.d(TAG, "==setFav=="+isFavorite);
            if (!isFavorite) {
                HandleDbManager.getInstance().deleteMediaFavorite(media.getMedia_id(), media.getLongVideoSource());

            } else {
                HandleDbManager.getInstance().addMediaFavorite(media.getFloor_block_id(),
                        media.getMedia_id(), media.getName(), media.getMtype(),
                        media.getStill(), media.getPoster(), media.getLongVideoSource(), media.getUpinfo(), media.isIs_end());
            }
        }
    }


    /**
     * Reads the isFavorite field rather than its parameter. Every caller passes that same field,
     * so both agree.
     */
    private void showFavoriteStatus(boolean fav) {
        Log.i(TAG, "setFavStatus, fav:" + fav);

        if (!isFavorite) {
            GlobalApplication.getInstance().showToastRes(R.string.un_cancel_favorited);
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.un_favorited);
        }
        updateFavButton(isFavorite);
    }

    /**
     * Runs on the main thread, either directly from a cache hit or posted from a load callback.
     * The first half rebinds the episode adapter if the URL belongs to the selected or the playing
     * item. The second half starts or refreshes playback if the playing item's cached entry has
     * this type code.
     */
    private void showEpisodeList(String url, String title, String mid,
                                 EpisodesPageInfo newEpisodePageInfo,
                                 ArrayList<MediaExtend> newRelateList, int mediaType) {

        // A callback can arrive after the fragment is detached; without an activity there is
        // nothing to bind.
        if(getActivity() == null) {
            return;
        }

        Log.d(TAG, "==initEpisodeList==" + title + "=url:" + url);
        List<Episode> list_ep = null;

        initEpisodeIndex = 0;

        // For types 2 and 3 the caller must pass a non-null EpisodesPageInfo; relate types pass
        // null and use newRelateList instead.
        if (mediaType != 1 && mediaType != 4) {
            list_ep = newEpisodePageInfo.getData().getEpisodes();
        }
        // A response for an item that is neither selected nor playing only fills the cache and
        // leaves the list as it is.
        if (isSelectedUrl(url) || isPlayingUrl(url)) {
            Log.d(TAG, "==刷新剧集列表数据==");
            // The adapter and its listeners are created once; later calls swap data through
            // setData, so the listeners keep reading the fragment's current indexes.
            if (episodeAdapter == null) {
                episodeAdapter = new SpecialEpisodeAdapter(getActivity(), mid, newRelateList, list_ep, mediaType);

                if (newEpisodePageInfo != null && newEpisodePageInfo.getData() != null) {
                    episodeAdapter.setSubtitle(newEpisodePageInfo.getData().getVip_type());
                    episodeAdapter.setCurrentPosition(newEpisodePageInfo.getData().getEpisodes_pay_nums());
                }
                episodeAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View view, int position) {
                        Log.i(TAG, "mPlayingList onSelected, position:" + position);

                        /*获取该位置的视图*/
                        try {

                            SpecialTvPlayerItemHolder viewHolder = (SpecialTvPlayerItemHolder) view.getTag();
                            viewHolder.updateFocusColor(episodeListView.hasFocus(),true);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onItemLostSelected(View view, int position) {
                        Log.i(TAG, "mPlayingList onDisSelected, position:" + position);


                        /*获取该位置的视图*/
                        try {

                            SpecialTvPlayerItemHolder viewHolder = (SpecialTvPlayerItemHolder) view.getTag();
                            viewHolder.updateFocusColor(episodeListView.hasFocus(),false);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // A click either plays from another item's list, toggles pause on the current
                // episode, or starts a new episode. The listener reads selectedIndex at click
                // time, not the item that was selected when the adapter was created.
                episodeAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {

                        //处理当前选择的和当前播放的逻辑
                        MediaExtend media = playListAdapter.getMediaExtend(selectedIndex);
                        // Clicking in the list of an item that is not playing makes that item the
                        // playing one. Related media and auth state in the player are reset first,
                        // so no earlier list or auth result carries over.
                        if(playingSpecialIndex != selectedIndex) {
                            //重置播放器信息
                            playingEpisodeIndex = -1;
                            playerLayout.resetRelatedMedia();

                            playingSpecialIndex = selectedIndex;
                            playListAdapter.updatePlayingMediaId(playingSpecialIndex);
                            playListView.selectItem(playingSpecialIndex);
                            reportClick(media);

                            playerLayout.resetAuthStatus();
                        }

                        // Clicking the episode that is already playing toggles between the user
                        // pause and playing, instead of restarting it.
                        if(playingEpisodeIndex == position) {
                            if(isItemPaused()) {
                                setItemPaused(false);
                                playerLayout.start();
                            } else if (playerLayout.isPlaying()) {
                                setItemPaused(true);
                                playerLayout.pause();
                            }
                        } else {
                            setItemPaused(false);
                            pendingAd = null;

                            // Redraws the previous playing row so its marker clears; with -1
                            // nothing was marked.
                            episodeAdapter.notifyItemChanged(playingEpisodeIndex);
                            playingEpisodeIndex = position;
                            // Read again because playingSpecialIndex may just have changed; if
                            // that item's data has not arrived, nothing is started.
                            playingData = getPlayingData();
                            if(playingData != null){

                                // On the normal player, related lists are played by index within
                                // the list held by the player, loaded once with playRelateOfMoive
                                // (3 for vtopic, 1 for movie). Episodic items are played through a
                                // builder.
                                if (PlayerDefinitionManager.getInstance().isOrangePlayer(playerLayout)) {
                                    if (isRelateType(media)) {
                                        if (playerLayout.hasInitRelative()) {
                                            playerLayout.playRelativeLayoutIndex(position);
                                        } else {
                                            if ("vtopic".equals(media.getAction_template())) {
                                                playerLayout.playRelateOfMoive(playingData.getItems(), 3, position);
                                            } else {
                                                playerLayout.playRelateOfMoive(playingData.getItems(), 1, position);
                                            }
                                        }
                                        playingMediaId = playingData.getItems().get(position).getMedia_id();
                                    } else {
                                        // Guards against a click index past the cached episodes,
                                        // for example when the adapter shows more rows than the
                                        // cached page holds.
                                        if (position >= playingData.getInfo().getData().getEpisodes().size()) {
                                            Log.e(TAG, "==超过最大集数 return==");
                                            return;
                                        }
                                        Episode ep = playingData.getInfo().getData().getEpisodes().get(position);
                                        playingMediaId = ep != null ? ep.getEpisode_id() : null;
                                        episodeAdapter.setPlayingInfo(playingMediaId, selectedIndex, playingSpecialIndex);

                                        // The builder takes the item's media id plus the episode
                                        // id; pay mode, pay count and VIP type come from the
                                        // cached page when present.
                                        String itemUrl = playListAdapter.getMediaId(playingSpecialIndex);
                                        AbsPlayerFrameLayout.PlayEpisodeBuilder builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                                                .setMediaId(itemUrl)
                                                .setVideoType(0)
                                                .setEpisodeId(playingMediaId)
                                                .setContinuePlay(false)
                                                .setAutoPlay(true);
                                        if (playingData.getInfo() != null && playingData.getInfo().getData() != null) {
                                            builder.setEpisodesPayMums(playingData.getInfo().getData().getEpisodes_pay_nums())
                                                    .setEpisodesPayMode(playingData.getInfo().getData().getEpisodes_pay_mode());

                                            builder.setVipType(playingData.getInfo().getData().getVip_type());
                                        }

                                        Log.e(TAG, "==设置播放信息==");
                                        playerLayout.playMedia(builder);
                                        episodeListView.selectItem(playingEpisodeIndex);
                                    }
                                } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(playerLayout)) {
                                    if (position >= playingData.getInfo().getData().getEpisodes().size()) {
                                        Log.e(TAG, "==超过最大集数 return==");
                                        return;
                                    }
                                    Episode ep = playingData.getInfo().getData().getEpisodes().get(position);
                                    playingMediaId = ep != null ? ep.getEpisode_id() : null;
                                    episodeAdapter.setPlayingInfo(playingMediaId, selectedIndex, playingSpecialIndex);

                                    String itemUrl = playListAdapter.getMediaId(playingSpecialIndex);
                                    AbsPlayerFrameLayout.PlayEpisodeBuilder builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                                            .setMediaId(itemUrl)
                                            .setVideoType(0)
                                            .setEpisodeId(playingMediaId)
                                            .setCanWatch(playingData.getInfo().getData().isCanplay())
                                            .setContinuePlay(false)
                                            .setVipType(playingData.getInfo().getData().getVip_type())
                                            .setAutoPlay(true);
                                    Log.e(TAG, "==设置播放信息==");
                                    playerLayout.playMedia(builder);
                                    episodeListView.selectItem(playingEpisodeIndex);
                                }

                                // Marks playback as set up, so a later container click resumes
                                // instead of running startToPlay; refreshFavState then updates the
                                // title and favorite button for the new playing item.
                                isStartingPlay = true;
                                refreshFavState();
                            } else {
                                Log.e(TAG, "==mPlayingData == null==");
                            }

                        }
                    }
                });

                episodeListView.setAdapter(episodeAdapter);
            } else {

                if (newEpisodePageInfo != null && newEpisodePageInfo.getData() != null) {
                    episodeAdapter.setSubtitle(newEpisodePageInfo.getData().getVip_type());
                    episodeAdapter.setCurrentPosition(newEpisodePageInfo.getData().getEpisodes_pay_nums());
                }
                episodeAdapter.setData(mid, newRelateList, list_ep, mediaType);
            }
        }

        // Taken again here because the branch above, or a callback, may have changed the cache or
        // the playing index.
        playingData = getPlayingData();
        // Continues only when the playing item's entry exists, has this call's type code, and the
        // adapter exists; otherwise the call only rebinds the list.
        if (playingData != null && playingData.getMediaType() == mediaType && episodeAdapter != null) {
            // Only the first load after entering the page or after completion starts playback
            // automatically; later calls for the same item skip this block.
            if (needDownloadFirst) {
                needDownloadFirst = false;
                pendingAd = null;

                playerLayout.resetAuthStatus();
                // On first entry no item is playing yet, so the selected item becomes the playing
                // one.
                if (playingSpecialIndex == -1) {
                    playingSpecialIndex = selectedIndex;
                }
                Log.d(TAG, "downloadDefautFirstTime mPlayingSpecialIndex:" + playingSpecialIndex);
                ReportData.getInstance().setSpecialIndex(String.valueOf(playingSpecialIndex));
                playerLayout.resetRelatedMedia();
                String itemUrl = "";
                AbsPlayerFrameLayout.PlayEpisodeBuilder builder;
                if (PlayerDefinitionManager.getInstance().isOrangePlayer(playerLayout)) {
                    // Relate lists start at initEpisodeIndex, which is still 0 here, and the id is
                    // read from the cached items at that index.
                    if (mediaType == 1 || mediaType == 4) {
                        playingEpisodeIndex = initEpisodeIndex;

                        if (mediaType == 4) {
                            playerLayout.playRelateOfMoive(newRelateList, 3, initEpisodeIndex);
                        } else {
                            playerLayout.playRelateOfMoive(newRelateList, 1, initEpisodeIndex);
                        }
                        playingMediaId = playingData.getItems().get(initEpisodeIndex).getMedia_id();
                    } else {
                        //电视剧情况初始化播放器
                        initEpisodeIndex = initPlayIndex(mid, newEpisodePageInfo, newEpisodePageInfo.getData().getPreLength());
                        playingEpisodeIndex = initEpisodeIndex;
                        playingMediaId = newEpisodePageInfo.getData().getEpisodes().get(initEpisodeIndex).getEpisode_id();
                        episodeAdapter.setPlayingInfo(playingMediaId, selectedIndex, playingSpecialIndex);
                        itemUrl = mid;
                        builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                                .setMediaId(itemUrl)
                                .setVideoType(0)
                                .setEpisodeId(playingMediaId)
                                .setContinuePlay(false)
                                .setAutoPlay(true)
                                .setVipType(newEpisodePageInfo.getData().getVip_type());
                        playerLayout.playMedia(builder);
                    }
                } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(playerLayout)) {
                    //电视剧情况初始化播放器
                    initEpisodeIndex = initPlayIndex(mid, newEpisodePageInfo, newEpisodePageInfo.getData().getPreLength());
                    playingEpisodeIndex = initEpisodeIndex;
                    playingMediaId = newEpisodePageInfo.getData().getEpisodes().get(initEpisodeIndex).getEpisode_id();
                    episodeAdapter.setPlayingInfo(playingMediaId, selectedIndex, playingSpecialIndex);
                    itemUrl = mid;
                    builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                            .setMediaId(itemUrl)
                            .setVideoType(0)
                            .setEpisodeId(playingMediaId)
                            .setContinuePlay(false)
                            .setAutoPlay(true)
                            .setVipType(newEpisodePageInfo.getData().getVip_type());
                    playerLayout.playMedia(builder);
                }
            }

            // Runs whether or not playback was just started, so title and favorite state follow
            // every list refresh of the playing item.
            isStartingPlay = true;
            refreshFavState();

            // 展示的是选中项的剧集时才滚动列表
            if (isSelectedUrl(url)) {
                Log.d(TAG, "==scrollToPosition==" + initEpisodeIndex + "==" + playingEpisodeIndex + "==" + playingSpecialIndex + "==" + selectedIndex);
                // When another item is playing, the list scrolls to the initial index; when the
                // selected item is the playing one, it scrolls to the playing episode.
                if (playingSpecialIndex != selectedIndex) {
                    episodeListView.scrollToPosition(initEpisodeIndex);
                } else {
                    episodeListView.scrollToPosition(playingEpisodeIndex);
                }
            }

            // If the list arrives while the fragment is paused, the guard is cleared so
            // startToPlay can rebuild playback, and the flag is dropped so onResume does not start
            // it again.
            if(isActBg) {
                Log.e(TAG, "==从暂停恢复，准备去播放==");
                isStartingPlay = false;
                startToPlay();

                isActBg = false;
            }
        }
    }


    // url是否属于当前选中项
    private boolean isSelectedUrl(String unKnowAction) {
        // False while nothing is selected (-1) or when the URL belongs to a different item.
        return unKnowAction != null && selectedIndex != -1 && unKnowAction.equals(getItemUrl(selectedIndex));
    }

    // url是否属于正在播放项
    private boolean isPlayingUrl(String unKnowAction) {
        // Unlike isSelectedUrl it has no -1 check, so playingSpecialIndex must already be a valid
        // item index when this is reached.
        return unKnowAction == null ? false : unKnowAction.equals(getItemUrl(playingSpecialIndex));
    }

    /**
     * && binds tighter than ||, so this is true for any vtopic item, or for an mplay item whose
     * mtype is movie. mplay_youku items give false.
     */
    private boolean isRelateType(MediaExtend extend) {
        boolean isRelateType = "vtopic".equals(extend.getAction_template()) ||
                "mplay".equals(extend.getAction_template()) && "movie".equals(extend.getMtype());
        return isRelateType;
    }

    /**
     * Rebuilds the cache key from playingSpecialIndex; the result is null while that item's data
     * is missing or has been evicted.
     */
    private SpecialTvData getPlayingData() {
        String url = getItemUrl(playingSpecialIndex);
        return dataCache.get(url);
    }

    /**
     * Keys must match loadEpisode exactly or cache lookups miss. Templates other than vtopic,
     * mplay and mplay_youku give an empty string.
     */
    private String getItemUrl(int index) {
        MediaExtend extend = specialData.getItems()[index];
        String url = "";
        if ("vtopic".equals(extend.getAction_template()))
            url = HomeConstant.withPageParams(ApiUrls.topicUrl(extend.getTopic_id()), 1, 120);

        else if ("mplay".equals(extend.getAction_template()) || "mplay_youku".equals(extend.getAction_template()))
            url = "movie".equals(extend.getMtype())
                    ? (isYouku ? ApiUrls.youkuMediaRelateUrl(extend.getMedia_id()) : ApiUrls.mediaRelateV2Url(extend.getMedia_id()))
                    : (isYouku ? ApiUrls.youkuEpisodeUrl(extend.getMedia_id()) : ApiUrls.mediaEpisodeV2Url(extend.getMedia_id()));
        return url;
    }

    /**
     * Only logs the item.
     */
    private void reportClick(MediaExtend media) {
        Log.e(TAG, "==clickReport==" + media.toString());
    }

    /**
     * Chooses the first episode to play. A saved record's episode_id wins. Without a record,
     * playback starts at preLength when the order is "desc", otherwise at 0. Disabled episodes are
     * then skipped, e.g. a start of 2 with episodes 2 and 3 disabled gives 4. If every later
     * episode is disabled, the starting index is kept.
     */
    private int initPlayIndex(String mid, EpisodesPageInfo episodePageInfo, int preUpinfo) {
        // Any parse error, or a record without episode_id, leaves index 0.
        int index = 0;
        String floor_block = HandleDbManager.getInstance().getMediaPlayRecord(mid, episodePageInfo.getData().getLongVideoSource());
        Log.d(TAG, "==initPlayIndex==" + floor_block);
        if (!TextUtils.isEmpty(floor_block)) {
            try {
                JSONObject jsonObject = new JSONObject(floor_block);
                index = PlayUtil.indexOfEpisode(jsonObject.getString("episode_id"), episodePageInfo);
            } catch (Exception e) {
                e.printStackTrace();
                index = 0;
            }
        } else {
            // getOrder must be non-null here. With no record, "desc" starts at preUpinfo (the
            // page's pre length) and any other order starts at 0.
            index = episodePageInfo.getData().getOrder().equalsIgnoreCase("desc")?preUpinfo:0;
        }
        int startIndex = index;
        // getEpisode returns null past the end, which is what ends the skip loop.
        Episode protocol = getEpisode(index, episodePageInfo);
        while (protocol != null && protocol.getDisable() == 1) {
            index++;
            protocol = getEpisode(index, episodePageInfo);
        }
        if (protocol == null && index > startIndex) {
            index = startIndex;
        }
        return index;
    }

    /**
     * Returns null when any level is missing or the index is at or beyond the list size; negative
     * indexes are not checked.
     */
    private Episode getEpisode(int index, EpisodesPageInfo episodePageInfo) {
        Episode protocol = null;
        if (episodePageInfo != null && episodePageInfo.getData() != null && episodePageInfo.getData().getEpisodes() != null && index < episodePageInfo.getData().getEpisodes().size()) {
            protocol = episodePageInfo.getData().getEpisodes().get(index);
        }
        return protocol;
    }

    /**
     * Pairs with the guarded register in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");


        if(specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            return;
        }

        // Runs before stopPlayback because saveHistory reads the position from the player and
        // skips the record once the player is released.
        saveHistory();
        PlayFavoriteDao.getInstance().removeCallback(this);
        // onResume reads this flag to decide whether to restart playback and reload the playing
        // item's list.
        isActBg = true;
        if (playerLayout != null) {
            playerLayout.setActBg(true);
            playerLayout.stopPlayback(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume isActBg:" + isActBg + "==item pause:" + isItemPaused() + ",currentPlayNuAuth:" + needAuth);

        if(specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            return;
        }

        // The guard is cleared first, otherwise startToPlay would see the state from before the
        // pause and return. A user pause stays paused.
        if (isActBg && !isItemPaused() && playerLayout != null) {
            isStartingPlay = false;
            startToPlay();
        }

        if (isActBg) {
            // Reloads the playing item's list after returning, which also moves selectedIndex's
            // pending load to the playing item.
            scheduleSelectIndex(playingSpecialIndex);
        }

        PlayFavoriteDao.getInstance().addCallback(this);

        refreshFavState();

        // 从后台恢复时，播放器已释放且当前不可播放，重新请求播放信息
        if(playerLayout != null && playerLayout.isRelease() && playingData != null && playingData.getInfo() != null && !playingData.getInfo().getData().isCanplay()){
            playerLayout.setActBg(false);
            isStartingPlay = false;
            startToPlay();
        }

        isActBg = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onPause");
    }

    /**
     * Rebuilds playback from playingSpecialIndex and playingMediaId alone; with either missing it
     * does nothing, and the page waits for showEpisodeList.
     */
    private void startToPlay() {
        Log.i(TAG, "startToPlay");
        if (isStartingPlay) {
            Log.i(TAG, "startToPlay, isPipPlaying, do nothing");
        } else if (playingSpecialIndex != -1 && !TextUtils.isEmpty(playingMediaId)) {
            Log.d(TAG, "startToPlay mPlayingSpecialIndex:" + playingSpecialIndex);
            isStartingPlay = true;
            needAuth = false;
            MediaExtend media = specialData.getItems()[playingSpecialIndex];
            String itemUrl = media.getMedia_id();
            // Report fields for the block, floor, item and source are cleared so this play is
            // reported as a special-page play.
            titleView.setText(media.getName());
            ReportManager.getInstance().markPlayStart();
            ReportData.getInstance().setPlayType("1");
            ReportData.getInstance().setBlockId(null);
            ReportData.getInstance().setFloorId(null);
            ReportData.getInstance().setFloorName(null);
            ReportData.getInstance().setItemId(null);
            ReportData.getInstance().setFromTag(null);
            // Series and variety items restart through a builder; movie and vtopic items continue
            // within the relate list the player already holds.
            if (!"movie".equals(media.getMtype()) && !"vtopic".equals(media.getAction_template())) {
                AbsPlayerFrameLayout.PlayEpisodeBuilder builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                        .setMediaId(itemUrl)
                        .setVideoType(0)
                        .setEpisodeId(playingMediaId)
                        .setContinuePlay(firstPlay)
                        .setLastAd(pendingAd)
                        .setAutoPlay(true);

                // For episodic items the cached page info must be present when playingData is set;
                // pay mode, count, VIP type and canplay are copied from it.
                if (playingData != null) {
                    Log.e(TAG, "==startToPlay==");
                    builder.setEpisodesPayMode(playingData.getInfo().getData().getEpisodes_pay_mode())
                            .setEpisodesPayMums(playingData.getInfo().getData().getEpisodes_pay_nums())
                            .setVipType(playingData.getInfo().getData().getVip_type())
                            .setCanWatch(playingData.getInfo().getData().isCanplay());
                }
                playerLayout.playMedia(builder);
                // The stored ad and the continue flag apply to this one start only.
                pendingAd = null;
                firstPlay = false;
            } else {
                // If the player has no relate list yet, nothing starts here; showEpisodeList loads
                // it when the data arrives.
                if(playerLayout.hasInitRelative()){
                    if(firstPlay) {
                        firstPlay = false;
                        playerLayout.playSpecialNext();
                    } else {
                        playerLayout.playSpecialContinue();
                        pendingAd = null;
                    }

                }
            }

        }
    }

    /**
     * Decides how playback continues after a purchase. If the last ad was type 3 and the playing
     * episode is the last row, payEndHandled is set. Otherwise payEndHandled is cleared and
     * firstPlay takes the paying flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        Log.e(TAG, "==payEndCall==" + event.isSuccess());
        if (playingSpecialIndex != -1 && !TextUtils.isEmpty(playingMediaId)) {
            boolean paying = pendingAd != null && pendingAd.getAdType() == 3;
            pendingAd = null;
            // episodeAdapter must exist here. For example, with 10 rows and playingEpisodeIndex 9,
            // hasNextItem is false because 9 < 9 fails.
            boolean hasNextItem = playingEpisodeIndex < episodeAdapter.getItemCount() - 1;
            if (paying && !hasNextItem) {
                payEndHandled = true;
            } else {
                payEndHandled = false;
                firstPlay = paying;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginCall(LoginEvent event) {
        Log.e(TAG, "==LoginCall==" + event.toString());
        // Handles a QR login for items not tied to the second player, or any login for the second
        // player.
        if ((!event.isYoukMedia() && event.isQrLogin()) || event.isYoukuLogin()) {

            Log.i(TAG, "canwatch:" + event.isCanWatch());
            if (playingData != null && playingData.getInfo() != null) {
                // Writes the result into the cached page so later builders pass the new canplay
                // value.
                playingData.getInfo().getData().setCanplay(event.isCanWatch());
            }
            needAuth = !event.isCanWatch();
            // On success the stale ad and guard are cleared and playback restarts at once; on
            // failure needAuth stays true and the container click opens purchase.
            if (event.isCanWatch()) {
                pendingAd = null;
                needAuth = false;
                isStartingPlay = false;
                startToPlay();
            }
        }
    }

    /**
     * Clears the guard and the episode index so a later start is not skipped, then stops the
     * player.
     */
    private void stopPlayback() {
        Log.i(TAG, "stopPlayback");
        isStartingPlay = false;
        playingEpisodeIndex = -1;
        playerLayout.stopPlayback(true);
    }

    private void loadBackground(String bgImg) {
        if (!TextUtils.isEmpty(bgImg)) {
            int screenWidth = GlobalApplication.getInstance().getScreenWidth();
            int screenHeight = GlobalApplication.getInstance().getScreenHeight();
            // On the listed chips the image is requested at 80% of the screen; for example,
            // 1920x1080 becomes 1536x864 after the int cast.
            if(DeviceUtil2.isChip338Or358()) {
                // 80%分辨率尺寸处理
                bgImg = ImageLoaderWrapper.appendSizeParams(bgImg, (int)(screenWidth * 0.8f), (int)(screenHeight * 0.8f));
            } else {
                bgImg = ImageLoaderWrapper.appendSizeParams(bgImg, screenWidth, screenHeight);
            }
            GlideImageLoader.loadBackgroundImage(getActivity(), getActivity().getWindow(), bgImg);
        }
    }

    private void saveHistory() {

        Log.i(TAG, "action_template:" + specialType + ", special_id:" + specialTopicId);
        if (specialData != null) {
            // Saves only for a valid playing index while no ad is showing and the player is not
            // released, so a record never stores an ad position or a stopped player.
            if (playingSpecialIndex >= 0 && playingSpecialIndex <= specialData.getItems().length - 1
                    && !playerLayout.isAdverting()
                    && !playerLayout.isRelease()) {
                MediaExtend media = specialData.getItems()[playingSpecialIndex];
                String itemMediaId = media.getMedia_id();

                // vtopic items are recorded by topic id, matching what findItemIndex compares for
                // that template.
                if ("vtopic".equals(media.getAction_template())) {
                    itemMediaId = media.getTopic_id();
                }

                String itemName = media.getName();
                int playPosition = playerLayout.getSpecialPosistion();
                int duration = playerLayout.getDuration();
                String episodeId = playerLayout.getCurrentEpisodeId();
                Log.i(TAG, "==saveHistory playPosition:" + playPosition + ",duration:" + duration + ",episodeId:" + episodeId);
                if (TextUtils.isEmpty(specialStill)) {
                    specialStill = media.getStill();
                }

                HandleDbManager.getInstance().saveSpecialPlayRecord(specialTopicId, specialName, specialType, itemMediaId,
                        itemName, episodeId, playPosition, duration,
                        specialMtype, specialStill);
            }
        }
    }

    /**
     * Moves to the next item, wrapping to 0 after the last; with 5 items and index 4 the next is
     * 0. When the playing item is also selected, the selection follows it; otherwise only the
     * playing marker moves. Returning true tells the player the completion was handled.
     */
    @Override
    public boolean playerComplete() {
        Log.i(TAG, "playerComplete");
        int nextIndex = 0;
        if (playingSpecialIndex < playListAdapter.getItemCount() - 1) {
            nextIndex = playingSpecialIndex + 1;
            Log.i(TAG, "playerComplete, mPlayingSpecialIndex:" + playingSpecialIndex + ", nextTabIndex:" + nextIndex);
        }
        final int nextTabIndex = nextIndex;

        if(playingSpecialIndex == selectedIndex) {

            // Posted so the list changes run after the player callback returns; needDownloadFirst
            // is set so the next item's list starts playback when it arrives.
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    if (selectedIndex < playListAdapter.getItemCount() - 1) {
                        Log.i(TAG, "playerComplete, mMediaList.setNextItemFocus");
                        playListAdapter.updatePlayingMediaId(nextTabIndex);
                        // selectNext moves focus one row and selectItem makes sure the target row
                        // is selected.
                        playListView.selectNext();
                        playListView.selectItem(nextTabIndex);
                        selectedIndex = nextTabIndex;
                    } else {
                        playListAdapter.updatePlayingMediaId(0);
                        playListView.selectItem(0);
                        playListView.scrollToPosition(0);
                        selectedIndex = 0;
                    }
                    playingSpecialIndex = nextTabIndex;
                    scheduleSelectIndex(playingSpecialIndex);
                    needDownloadFirst = true;
                }
            });
        } else {
            // The marker is updated at once, but the index change and load are posted, so the
            // selected item keeps showing its own list.
            playListAdapter.updatePlayingMediaId(nextTabIndex);
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    playListView.selectItem(nextTabIndex);
                    playingSpecialIndex = nextTabIndex;
                    scheduleSelectIndex(playingSpecialIndex);
                    needDownloadFirst = true;
                }
            });

        }


        return true;
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the fragment,
     * so loadEpisode runs on that thread. Message 1 carries an item index in arg1.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    int index = msg.arg1;
                    loadEpisode(index);
                    break;

            }
        }

    };

    /**
     * Removing pending messages first means only the last index sent within 150 ms is loaded.
     */
    private void scheduleSelectIndex(int index){
        messageHandler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.arg1 = index;
        messageHandler.sendMessageDelayed(message, 150);
    }

    @Override
    public void playerError() {
        Log.i(TAG, "playerError");
        // Clears the guard so a container click can try startToPlay again.
        isStartingPlay = false;
    }

    @Override
    public void playerOnPrepare() {
        Log.i(TAG, "playerOnPrepare");
        // Keeps a pause chosen by the user when the player prepares a new source, for example
        // after an automatic advance.
        if(isItemPaused()) {
            playerLayout.pause();
        }
    }

    @Override
    public void onFirstFrame() {

        Log.d(TAG, "onFirstFrame: ");
    }

    /**
     * On the normal player, a locked movie item skips to the next related title, while other items
     * open purchase once until PayEndEvent clears payEndHandled. On the second player purchase
     * always opens.
     */
    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
        Log.i(TAG, "playerNoAuthority");
        needAuth = true;
        if (PlayerDefinitionManager.getInstance().isOrangePlayer(playerLayout)) {
            MediaExtend media = playListAdapter.getMediaExtend(playingSpecialIndex);
            if ("movie".equals(media.getMtype())) {
                playerLayout.playSpecialNext();
            } else {
                if (!payEndHandled) {
                    payEndHandled = true;
                    PayEntry.entryVipBuy(SpecialTvPlayerFragment.this.getContext(), playerLayout.Mtype, mediaId,
                            PayEntry.getMplayType(isYouku), playerLayout.mVipType);
                }
            }
        } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(playerLayout)) {
            PayEntry.entryVipBuy(SpecialTvPlayerFragment.this.getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(isYouku), playerLayout.mVipType);
        }
    }

    /**
     * Non-VIP media launches purchase directly; VIP media goes through the entry with a check. The
     * trailing 2 is passed through as given.
     */
    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.d(TAG, "playerPayToSkipAd");
        if (!MediaConstant.isVipType(playerLayout.mVipType)) {
            PayEntry.launchVipBuyForMedia(getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(isYouku), playerLayout.mVipType, 2);
        } else {
            PayEntry.entryVipBuyWithCheck(SpecialTvPlayerFragment.this.getContext(), playerLayout.Mtype, mediaId,
                        PayEntry.getMplayType(isYouku), playerLayout.mVipType, 2);
        }

    }

    /**
     * Keeps the right list in step when the player advances by itself. Relate lists map
     * relativeIndex, episodic lists map toIndex, then the marker, focus, playingEpisodeIndex and
     * playingMediaId are updated.
     */
    @Override
    public void playerToPlay(String mediaId, int toIndex, int relativeIndex) {
        Log.i(TAG, "playerToPlay, toPlayIndex:" + toIndex + ", relative_index:" + relativeIndex
                + ", mediaId:" + mediaId);

        if(playingData == null || episodeAdapter == null) {
            return;
        }

        MediaExtend media = playListAdapter.getMediaExtend(playingSpecialIndex);

        if(isRelateType(media)) {
            // When the reported media is not the item's own media id, relativeIndex is advanced by
            // one before use. For movie items the callbacks put the item itself at position 0, so
            // a reported 0 maps to position 1.
            if(media.getMedia_id() != null && !media.getMedia_id().equals(mediaId)) {
                relativeIndex++;
            }
            if(relativeIndex >= episodeAdapter.getItemCount()) {
                Log.i(TAG, "playerToPlay, IndexOutOfBounds");
                return;
            }

            MediaExtend relate = playingData.getItems().get(relativeIndex);
            Log.d(TAG, "name:"+relate.getName()+", relative_index:" + relativeIndex);
            episodeAdapter.setPlayingInfo(relate.getMedia_id(), selectedIndex, playingSpecialIndex);

            if(selectedIndex == playingSpecialIndex) {
                int currentFocusIndex = -1;
                View focusView = episodeListView.getSelectedView();
                if (focusView != null) {
                    currentFocusIndex = episodeListView.getChildAdapterPosition(focusView);
                }
                Log.i(TAG, "playerToPlay, currentFocusIndex:" + currentFocusIndex);

                // Focus follows only if it sat on the playing row: one step forward when the next
                // title starts, or back to the top when play wraps from the last row to 0. Without
                // list focus the list is only scrolled.
                if (relativeIndex == playingEpisodeIndex + 1 && playingEpisodeIndex == currentFocusIndex) {
                    Log.i(TAG, "playIndexItem, ListView setNextItemFocus");

                    if(episodeListView.hasFocus()){
                        episodeListView.selectNext();
                    } else {
                        episodeListView.scrollToPosition(relativeIndex);
                    }

                } else if (relativeIndex == 0 && playingEpisodeIndex == currentFocusIndex
                        && playingEpisodeIndex == episodeAdapter.getItemCount() - 1) {
                    Log.i(TAG, "playIndexItem, ListView resetListview");
                    episodeListView.scrollToPosition(0);
                }
            }

            setItemPaused(false);

            episodeListView.selectItem(relativeIndex);

            playingEpisodeIndex = relativeIndex;
            playingMediaId = relate.getMedia_id();

        } else {
            if(toIndex >= episodeAdapter.getItemCount()) {
                Log.i(TAG, "playerToPlay, IndexOutOfBounds");
                return;
            }
            Episode episode = playingData.getInfo().getData().getEpisodes().get(toIndex);
            episodeAdapter.setPlayingInfo(episode.getEpisode_id(), selectedIndex,
                    playingSpecialIndex);

            if(selectedIndex == playingSpecialIndex) {
                int currentFocusIndex = -1;
                View focusView = episodeListView.getSelectedView();
                if (focusView != null) {
                    currentFocusIndex = episodeListView.getChildAdapterPosition(focusView);
                }
                Log.i(TAG, "playerToPlay, currentFocusIndex:" + currentFocusIndex);

                if (toIndex == playingEpisodeIndex + 1 && playingEpisodeIndex == currentFocusIndex) {
                    Log.i(TAG, "playIndexItem, ListView setNextItemFocus:" + episodeListView.hasFocus());

                    if(episodeListView.hasFocus()){
                        episodeListView.selectNext();
                    } else {
                        episodeListView.scrollToPosition(toIndex);
                    }

                } else if (toIndex == 0 && playingEpisodeIndex == currentFocusIndex
                        && playingEpisodeIndex == episodeAdapter.getItemCount() - 1) {
                    Log.i(TAG, "playIndexItem, ListView resetListview");
                    episodeListView.scrollToPosition(0);
                }
            }

            setItemPaused(false);

            episodeListView.selectItem(toIndex);

            playingEpisodeIndex = toIndex;
            playingMediaId = episode.getEpisode_id();

        }
    }

    /**
     * Also sets the title to the playing item. The button is redrawn only when the stored state
     * differs from the local flag, so no toast is shown here.
     */
    private void refreshFavState() {
        Log.d(TAG, "==refreshFav mPlayingSpecialIndex:" + playingSpecialIndex);
        if (playingSpecialIndex != -1 && playListAdapter != null) {
            MediaExtend media = playListAdapter.getMediaExtend(playingSpecialIndex);
            if (media != null) {
                boolean isFav = false;
                titleView.setText(media.getName());
                Log.d(TAG, "==refreshFav media.getAction_template:" + media.getAction_template() + "=topicId:" + media.getTopic_id() + "=source:" + media.getLongVideoSource());
                if ("vtopic".equals(media.getAction_template()))
                    isFav = HandleDbManager.getInstance().isTopicFavorite(media.getTopic_id());
                else
                    isFav = HandleDbManager.getInstance().isMediaFavorite(media.getMedia_id(), media.getLongVideoSource());

                if (isFav != isFavorite) {
                    isFavorite = isFav;
                    updateFavButton(isFavorite);
                }
            }

        }
    }

    private void updateFavButton(boolean isFavorite) {
        String text = isFavorite ? getResources().getString(R.string.player_menu_fav_done)
                : getResources().getString(R.string.player_menu_fav_not);
        favButton.setText(text);
    }

    /**
     * Same split as playerPayToSkipAd, with 1 as the trailing argument.
     */
    @Override
    public void playerWantHighClarity(String mediaId) {
        Log.d(TAG, "playerWantHighClarity");
        if (!MediaConstant.isVipType(playerLayout.mVipType)) {
            PayEntry.launchVipBuyForMedia(getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(isYouku), playerLayout.mVipType, 1);
        } else {
            PayEntry.entryVipBuyWithCheck(getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(isYouku), playerLayout.mVipType, 1);
        }

    }

    @Override
    public void playerExit() {
        Log.d(TAG, "playerExit");
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void playerChangeToWindow() {
        Log.i(TAG, "playerChangeToWindow");
        // Focus returns to the container and the player stops taking focus, undoing what the
        // container click did on going full screen.
        playerContainer.requestFocus();
        playerLayout.setFocusable(false);
    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState ad) {
        // Kept until a new episode or item starts, or until a start, login or purchase result uses
        // it.
        pendingAd = ad;
    }

    /**
     * Reacts only to FAVORITE changes and re-reads the playing item's state, so a change made
     * elsewhere updates the button; playingSpecialIndex must be a valid index here.
     */
    @Override
    public void notifyFavoriteChange(FavoriteConfig.FavoriteType type) {
        if (FavoriteConfig.FavoriteType.FAVORITE == type) {
            boolean isFav = false;
            MediaExtend media = playListAdapter.getMediaExtend(playingSpecialIndex);
            Log.d(TAG, "==notifyFavoriteChange==" + media.getAction_template());

            if ("vtopic".equals(media.getAction_template()))
                isFav = HandleDbManager.getInstance().isTopicFavorite(media.getTopic_id());
            else
                isFav = HandleDbManager.getInstance().isMediaFavorite(media.getMedia_id(), media.getLongVideoSource());

            if (isFav != isFavorite) {
                isFavorite = isFav;
                updateFavButton(isFavorite);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowHomeEvent event) {
        Log.i(TAG, "onEventMainThread");
        // Playback stops before the activity finishes, and the finish is skipped if the activity
        // is already finishing or gone.
        stopPlayback();
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }


    /**
     * Parses the same response formats as EpisodeLoadCallback, without auth or UI work. A failed
     * or empty response removes the key, so the next loadEpisode fetches it again.
     */
    private class PreloadCallback implements OnlineDataResultCallback {

        private MediaExtend mediaExtend;
        private int index;

        public PreloadCallback(MediaExtend media, int index){
            this.mediaExtend = media;
            this.index = index;
        }
        @Override
        public void onDataLoadFinished(String key, String data) {


            if("vtopic".equals(mediaExtend.getAction_template())) {
                SpecialMediaObject mediaObject = null;
                try{
                    mediaObject = JSON.parseObject(data, SpecialMediaObject.class);
                }catch(Exception e){
                    e.printStackTrace();
                }

                if (mediaObject != null && mediaObject.getData() != null
                        && mediaObject.getData().getItems() != null && mediaObject.getData().getItems().length > 0
                        && "200".equalsIgnoreCase(mediaObject.getRetCode()))
                {
                    // Array items are copied into a list because SpecialTvData stores an
                    // ArrayList.
                    ArrayList<MediaExtend> items = new ArrayList<>();
                    for(int ii = 0; ii < mediaObject.getData().getItems().length; ii++) {
                        items.add(mediaObject.getData().getItems()[ii]);
                    }

                    SpecialTvData specialData = new SpecialTvData();
                    specialData.setItems(items);
                    specialData.setMediaType(getMediaTypeCode(mediaExtend));

                    dataCache.put(key, specialData);
                } else {
                    dataCache.remove(key);
                }
            } else if("mplay".equals(mediaExtend.getAction_template())) {
                if ("movie".equals(mediaExtend.getMtype())) {
                    RelateInfo relateInfo = null;
                    try {
                        relateInfo = JSON.parseObject(data, RelateInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataCache.remove(key);
                        return;
                    }

                    if (relateInfo != null && "200".equals(relateInfo.getRetCode()) && relateInfo.getData() != null) {
                        ArrayList<MediaExtend> items = relateInfo.getData();
                        // The item itself goes first, so index 0 of a movie's list plays the item
                        // and the related titles follow.
                        items.add(0, mediaExtend);
                        SpecialTvData specialData = new SpecialTvData();
                        specialData.setItems(items);
                        specialData.setMediaType(getMediaTypeCode(mediaExtend));
                        dataCache.put(key, specialData);
                    } else {
                        dataCache.remove(key);
                    }
                } else {

                    EpisodesPageInfo newEpisodePageInfo = null;
                    try {
                        newEpisodePageInfo = JSON.parseObject(data, EpisodesPageInfo.class);
                    } catch (Exception e) {
                        Log.e(TAG, "enterPlayer parse json erro:" + e);
                        dataCache.remove(key);
                        return;
                    }
                    if (newEpisodePageInfo != null && "200".equals(newEpisodePageInfo.getRetCode()) && newEpisodePageInfo.getData() != null
                            && newEpisodePageInfo.getData().getEpisodes() != null) {

                        // A single-set series is stored as a movie: the shared item's mtype is
                        // changed, which changes every later URL built for it. preloadItem then
                        // requests the relate list.
                        if (newEpisodePageInfo.getData().getIs_singleset()) {
                            mediaExtend.setMtype("movie");
                            preloadItem(index);
                        } else {
                            SpecialTvData specialData = new SpecialTvData();
                            // initEpisodes is called on the page before caching, as in
                            // EpisodeLoadCallback.
                            newEpisodePageInfo.getData().initEpisodes();
                            specialData.setInfo(newEpisodePageInfo);
                            specialData.setMediaType(getMediaTypeCode(mediaExtend));
                            dataCache.put(key, specialData);
                        }
                    } else {
                        dataCache.remove(key);
                    }
                }
            }

        }

        /**
         * Errors leave the cache unchanged; a later preload or load tries again.
         */
        @Override
        public void onDataLoadError(String key) {

        }
    }

    /**
     * Parses a response, applies account auth where the entry has page info, caches the entry, and
     * posts showEpisodeList to the main thread. index is the item's position in specialData and is
     * reused when a single-set series becomes a movie.
     */
    private class EpisodeLoadCallback implements OnlineDataResultCallback {

        private MediaExtend mediaExtend;
        private int index;

        public EpisodeLoadCallback(MediaExtend media, int index){
            this.mediaExtend = media;
            this.index = index;
        }

        @Override
        public void onDataLoadFinished(final String key, String data) {

            Log.d(TAG, "==onDataLoadFinished==" + (mediaExtend != null ? mediaExtend.getAction_template() + ",type:" + mediaExtend.getMtype() : "mMedia为空") + "==data:" + data);
            if("vtopic".equals(mediaExtend.getAction_template())) {
                SpecialMediaObject mediaObject = null;
                try{
                    mediaObject = JSON.parseObject(data, SpecialMediaObject.class);

                }catch(Exception e){
                    e.printStackTrace();
                }

                if (mediaObject != null && mediaObject.getData() != null
                        && mediaObject.getData().getItems() != null && mediaObject.getData().getItems().length > 0
                        && "200".equalsIgnoreCase(mediaObject.getRetCode()))
                {
                    final ArrayList<MediaExtend> items = new ArrayList<>();
                    for(int ii = 0; ii < mediaObject.getData().getItems().length; ii++) {
                        items.add(mediaObject.getData().getItems()[ii]);
                    }

                    SpecialTvData specialData = new SpecialTvData();
                    specialData.setItems(items);
                    specialData.setMediaType(getMediaTypeCode(mediaExtend));

                    // The auth result is applied only when the new entry carries page info; an
                    // entry built with items alone is cached as parsed.
                    MediaAuthBean authBean = AccountManager.getInstance().authenticateMedia(mediaExtend.getAnchor_id(),
                            mediaExtend.getMedia_id(), "vplay");
                    if (authBean != null && specialData.getInfo() != null) {
                        Log.d(TAG, "==拉到剧集后去鉴权，然后存到缓存中==" + authBean.getData().toString());
                        specialData.getInfo().getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
                        specialData.getInfo().getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
                        specialData.getInfo().getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
                    }
                    dataCache.put(key, specialData);
                    GlobalApplication.getInstance().postMainTask(new Runnable() {
                        public void run() {
                            // The activity may have finished before the posted task runs, so
                            // showEpisodeList is skipped then.
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                showEpisodeList(key, mediaExtend.getName(), mediaExtend.getMedia_id(), null, items,
                                        getMediaTypeCode(mediaExtend));
                            }
                        }
                    });
                } else {
                    Log.e(TAG, "==剧集拉取结果为空1==");
                    dataCache.remove(key);
                }
            } else if ("mplay".equals(mediaExtend.getAction_template()) || "mplay_youku".equals(mediaExtend.getAction_template())) {
                if ("movie".equals(mediaExtend.getMtype())) {

                    RelateInfo relateInfo = null;
                    try {
                        relateInfo = JSON.parseObject(data, RelateInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    if (relateInfo != null && "200".equals(relateInfo.getRetCode()) && relateInfo.getData() != null) {
                        final ArrayList<MediaExtend> items = relateInfo.getData();
                        // Same ordering as in PreloadCallback: the item is inserted at index 0
                        // before its related titles.
                        items.add(0, mediaExtend);

                        SpecialTvData specialData = new SpecialTvData();
                        specialData.setItems(items);
                        specialData.setMediaType(getMediaTypeCode(mediaExtend));

                        // Authenticates by anchor, media id, play type and the item's VIP type,
                        // then stores pay mode, pay count and canplay on the page info if present.
                        MediaAuthBean authBean = AccountManager.getInstance().authenticateMediaWithVipType(mediaExtend.getAnchor_id(), mediaExtend.getMedia_id(), PayEntry.getMplayType(mediaExtend.isYouku()),
                                mediaExtend.getVip_type());
                        if (authBean != null && specialData.getInfo() != null) {
                            Log.d(TAG, "==2拉到剧集后去鉴权，然后存到缓存中==" + authBean.getData().toString());
                            specialData.getInfo().getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
                            specialData.getInfo().getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
                            specialData.getInfo().getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
                        }
                        dataCache.put(key, specialData);
                        GlobalApplication.getInstance().postMainTask(new Runnable() {
                            public void run() {
                                if(getActivity() != null && !getActivity().isFinishing()) {
                                    showEpisodeList(key, mediaExtend.getName(), mediaExtend.getMedia_id(),
                                            null, items,
                                            getMediaTypeCode(mediaExtend));
                                }
                            }
                        });
                    } else {
                        dataCache.remove(key);
                        Log.e(TAG, "==剧集拉取结果为空2==");
                    }
                } else {

                    EpisodesPageInfo newEpisodePageInfo;
                    try {
                        newEpisodePageInfo = JSON.parseObject(data, EpisodesPageInfo.class);
                    } catch (Exception e) {
                        Log.e(TAG, "==enterPlayer parse json erro:" + e);
                        dataCache.remove(key);
                        return;
                    }
                    if (newEpisodePageInfo != null && "200".equals(newEpisodePageInfo.getRetCode()) && newEpisodePageInfo.getData() != null
                            && newEpisodePageInfo.getData().getEpisodes() != null) {

                        // After mtype becomes movie, loadEpisode takes the movie branch and uses
                        // the relate URL. It is called here and once more from a posted task, and
                        // each call reads that entry from the cache or requests it.
                        if (newEpisodePageInfo.getData().getIs_singleset()) {
                            mediaExtend.setMtype("movie");
                            loadEpisode(index);
                            GlobalApplication.getInstance().postMainTask(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() != null && !getActivity().isFinishing()) {
                                        loadEpisode(index);
                                    }
                                }
                            });
                        } else {

                            SpecialTvData specialData = new SpecialTvData();
                            MediaAuthBean authBean = AccountManager.getInstance().authenticateMediaWithVipType(mediaExtend.getAnchor_id(), mediaExtend.getMedia_id(), PayEntry.getMplayType(mediaExtend.isYouku()),
                                    mediaExtend.getVip_type());
                            if (authBean != null) {
                                Log.d(TAG, "==3拉到剧集后去鉴权，然后存到缓存中==" + authBean.getData().toString());
                                newEpisodePageInfo.getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
                                newEpisodePageInfo.getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
                                newEpisodePageInfo.getData().setCanplay("1".equals(authBean.getData().getCanWatch()));
                                // The VIP type is taken from the item in the special list, not
                                // from the response, when auth returns a result.
                                newEpisodePageInfo.getData().setVip_type(SpecialTvPlayerFragment.this.specialData.getItems()[index].getVip_type());
                            }

                            newEpisodePageInfo.getData().initEpisodes();
                            specialData.setInfo(newEpisodePageInfo);
                            specialData.setMediaType(getMediaTypeCode(mediaExtend));

                            // Set before showEpisodeList, which sets playingData again from the
                            // cache entry for playingSpecialIndex.
                            playingData = specialData;

                            dataCache.put(key, specialData);
                            Log.d(TAG, "==拉取到电视剧剧集==" + (newEpisodePageInfo != null && newEpisodePageInfo.getData() == null ? "EpisodesPageInfo is null" : newEpisodePageInfo.getData().toString()));

                            GlobalApplication.getInstance().postMainTask(new Runnable() {
                                public void run() {
                                    if(getActivity() != null && !getActivity().isFinishing()) {
                                        showEpisodeList(key, mediaExtend.getName(), mediaExtend.getMedia_id(), newEpisodePageInfo, null, getMediaTypeCode(mediaExtend));
                                    }
                                }
                            });
                        }
                    } else {
                        // A response with a code other than "200", or no episodes, drops the key
                        // so the next selection refetches it.
                        dataCache.remove(key);
                        Log.e(TAG, "==剧集拉取结果为空3==");
                    }
                }
            }
        }

        /**
         * Errors leave the cache and the list unchanged; reselecting the item runs loadEpisode
         * again.
         */
        @Override
        public void onDataLoadError(String key) {

        }
    }
}
