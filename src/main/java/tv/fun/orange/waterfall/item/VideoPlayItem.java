/*
 * Drives one home-page waterfall cell that shows a small video player, a poster image and a side
 * playlist of MediaExtend items. updateData copies the bound items into the adapter, into the
 * playMediaData array and into PlayerManager, and picks a start index ahead of time. startToPlay
 * then either plays in the small window through PlayerManager or, when that window is not used
 * (autoPlay off or the device check fails), shows posters and lets PlayHandler advance
 * currentIndex every 7000 ms. resolveToPlayIndex reads and writes the shared currentIndex,
 * pendingIndex and toPlayMediaId; stopToPlay and updateData both store its pick as pendingIndex
 * for the next startToPlay. Clicks on the player or on a row open a full-screen activity with the
 * isYouku items filtered out, and PlayListAdapter and PlayListViewHolder draw the rows, marking
 * the one whose media id equals playingMediaId.
 */
package tv.fun.orange.waterfall.item;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.IJsonDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.AnimationSpan;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.PlayerManager;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.giftrain.ScrollOffsetLayoutManager;
import tv.fun.orange.ui.home.HomeInitDataManager;
import tv.fun.orange.ui.home.RecommendWaterfallFragment;
import tv.fun.orange.ui.home.play.BasePlayItemHolder;
import tv.fun.orange.ui.special.SpecialPlayerActivity;
import tv.fun.orange.ui.special.VideoPlayerActivity;
import tv.fun.orange.ui.special.YoukuVideoPlayActivity;
import tv.fun.orange.utils.LaunchTimePrinter;
import tv.fun.orange.widget.EntryManager;
import tv.fun.orange.widget.MiddleRecyclerView;

/**
 * 首页瀑布流视频播放View
 */
public class VideoPlayItem extends WaterfallItemViewHolder implements TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener,IPlaySupportItem {
    private static final String TAG = "VideoPlayItem";
    private Context viewContext;
    /**
     * Clickable area over the player; onClick handles only this view's id.
     */
    public View playerContainer;
    public View playListContainer;
    /**
     * Covers the player while nothing plays. showPoster makes it opaque again, and fadeOutPoster
     * fades it out and hides it.
     */
    private ImageView poster;
    private ImageView tagView;
    private View lightView;
    /**
     * Used for items whose isYouku() is false. getPlayerView, isPlaying, pausePlay and resumePlay
     * choose between this view and youkuPlayerView.
     */
    private PlayerFrameLayout playerView;
    /**
     * Side playlist backed by adapter. Row positions are the indexes that currentIndex,
     * pendingIndex and PlayerManager use.
     */
    private MiddleRecyclerView playList;
    private ScrollOffsetLayoutManager layoutManager;
    private PlayListAdapter adapter;
    /**
     * The bound items as an array, handed to PlayerManager through setMediaData and setMediaItems.
     * resolveToPlayIndex, updatePlayImage, playerToPlay and PlayHandler index into it with
     * currentIndex.
     */
    private SpecialMediaData playMediaData = new SpecialMediaData();
    /**
     * The last bound MediaExtend. Its getItems() list supplies the media ids, mtypes and intent
     * lists in the click paths, and the async recommend merge appends to it.
     */
    private MediaExtend currentMedia;
    private YoukuPlayerFrameLayout youkuPlayerView;

    /**
     * Item count at the last bind. When it is above 0 and below the array length, it caps the
     * random range in resolveToPlayIndex.
     */
    private int recommendCount = 0;

    /**
     * One-shot request for a media id. resolveToPlayIndex consumes and clears it on its next call
     * with a negative index, whether or not the id is found.
     */
    private String toPlayMediaId = "";
    /**
     * One per item, so the loop and cancelHandlerMessage act on this item's own messages.
     */
    private PlayHandler handler;
    /**
     * Row holder last chosen by a click or by playerToPlay. Its background is reset when another
     * row takes over. It can be null when the row is not laid out.
     */
    private RecyclerView.ViewHolder selectedHolder;
    private boolean isLoaded = false;


    /**
     * Stays -1 until the first pick. getPlayerView indexes the item array with it, so it must be a
     * valid index whenever the player view is asked for.
     */
    private volatile int currentIndex = -1;//playlist 刷新角标

    /**
     * startToPlay uses it in place of a fresh pick and then sets it back to -1, so each stored
     * value is used at most once.
     */
    private int pendingIndex = -1;//playlist 待播放角标, -1代表没有待播放角标
    /**
     * Lets the first pick in a RecommendWaterfallFragment start at index 0 instead of a random
     * one; the first such pick clears it.
     */
    private boolean isFirstLoad = true;

    /**
     * When true, rows switch what the small window plays. When false, rows open a full-screen
     * player and PlayHandler cycles posters. setAutoPlay changes it only for view type 7004.
     */
    public boolean autoPlay = true;

    /**
     * Only the end of the fade acts, by hiding the poster; the other callbacks do nothing.
     */
    private Animator.AnimatorListener fadeListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            poster.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };
    /**
     * Kept in step with adapter.isSelectedPlaying through setMixPlay. Rows read that flag in
     * isPlaybackPaused to show the pause icon.
     */
    public boolean isMixPlay = false;// true 为画中画模式播放， false为正常(或全屏)播放模式

    /**
     * Wires the views, registers them with PlayerManager and builds the playlist. The order
     * matters where noted below.
     */
    public VideoPlayItem(View view, int viewType) {
        super(view, viewType);
        // Created before anything else runs because adapter.setAutoPlayEnabled, reached below for
        // view type 7004, calls cancelHandlerMessage on it.
        handler = new PlayHandler(this);
        this.viewContext = view.getContext();
        playerContainer = rootView.findViewById(R.id.player_container);
        playListContainer = rootView.findViewById(R.id.play_list_container);
        playerContainer.setOnClickListener(this);
        poster = (ImageView) rootView.findViewById(R.id.poster);
        tagView = (ImageView) rootView.findViewById(R.id.tag);
        lightView = rootView.findViewById(R.id.light);
        playerView = (PlayerFrameLayout) rootView.findViewById(R.id.video_player_view);
        youkuPlayerView = (YoukuPlayerFrameLayout) rootView.findViewById(R.id.youku_video_player_view);
        // Registers this item and both of its player views with the PlayerManager singleton.
        // setPlayerView repeats the same registration.
        PlayerManager.getInstance().attachPlayItem(this, playerView, youkuPlayerView);
        playerView.setPlayerPage("home");
        // 播放器设置预加载配置
        playerView.setPreloadConfigListener(new PlayerFrameLayout.PreloadConfigListener() {
            @Override
            public List<String> getPreloadVideoIds(int preloadCount) {
                // Looks ahead from PlayerManager's current index. With current index 3 and
                // preloadCount 2 it asks for items 4 and 5, and skips any that are null, isYouku
                // or have an empty id, so the list can hold fewer ids than preloadCount.
                List<String> preloadIds = new ArrayList<>(preloadCount);
                for (int i = 0; i < preloadCount; i++) {
                    MediaExtend mediaExtend = PlayerManager.getInstance().getMedia(PlayerManager.getInstance().getCurrentIndex() + i + 1);
                    if (mediaExtend != null && !mediaExtend.isYouku() && !TextUtils.isEmpty(mediaExtend.getMedia_id())) {
                        preloadIds.add(mediaExtend.getMedia_id());
                    }
                }
                return preloadIds;
            }

            @Override
            public List<String> getPreloadEpisodeIds(int preloadCount) {
                return null;
            }
        });


        playList = (MiddleRecyclerView) rootView.findViewById(R.id.play_list);
        // In home_mode 1 the playlist container is hidden, but the list is still set up below.
        if (OrangeApplication.home_mode == 1){
            playListContainer.setVisibility(View.GONE);
        }
        // Enter on the list stops the progressRunnable icon loop. onItemClick posts it again when
        // it handles the click.
        playList.setOnEnterClickListener(new MiddleRecyclerView.OnEnterClickListener() {
            @Override
            public boolean onEnterClick() {
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(progressRunnable);
                return false;
            }
        });

        playList.setNeedDownFocus(true);
        // Adds a bottom gap of dimen_5px under each row. onDraw widens the list's clip bounds.
        playList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.bottom = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_5px);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
                // Clip bounds exist from API 19. The clip is set to reach dimen_20px past the left
                // and right edges and dimen_12px past the top and bottom.
                if(Build.VERSION.SDK_INT >= 19){
                    Rect clipBounds = recyclerView.getClipBounds();
                    if(clipBounds == null){
                        clipBounds = new Rect();
                    }
                    int left = -ResourceCache.getCachedDimension(R.dimen.dimen_20px);
                    // A left edge already at -dimen_20px means the clip was applied on an earlier
                    // draw, so it is not set again.
                    if(clipBounds.left == left){
                        super.onDraw(c, recyclerView, state);
                        return;
                    }

                    clipBounds.left = left;
                    clipBounds.right = recyclerView.getRight() + ResourceCache.getCachedDimension(R.dimen.dimen_20px);
                    clipBounds.top = recyclerView.getTop() - ResourceCache.getCachedDimension(R.dimen.dimen_12px);
                    clipBounds.bottom = recyclerView.getBottom() + ResourceCache.getCachedDimension(R.dimen.dimen_12px);
                    recyclerView.setClipBounds(clipBounds);
                }

                super.onDraw(c, recyclerView, state);
            }
        });


        // For every view type but 7004, focus cannot leave the list to the right.
        if (this.viewType != 7004) {
            playList.setBlockFocusOutDirections(View.FOCUS_RIGHT);
        }
        playList.setClipChildren(true);
        layoutManager = new ScrollOffsetLayoutManager(viewContext, 1, false);
        layoutManager.setOffset(0,-ResourceCache.getCachedDimension(R.dimen.dimen_60px));
        // Anchor-style rows, with an anchor name and icon, are used only when the view type is
        // 7004.
        adapter = new PlayListAdapter(viewContext, this.viewType == 7004);
        if (this.viewType == 7004) {
            adapter.setAutoPlayEnabled(autoPlay);
        }
        playList.setAdapter(adapter);
        // With no item animator, the notifyItemChanged and notifyDataSetChanged calls redraw rows
        // without animation.
        playList.setItemAnimator(null);
        playList.setHasFixedSize(true);
        playList.setLayoutManager(layoutManager);
        // createItemHolder hands these listeners to each new row, so they must be in place before
        // the list lays out rows.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemSelectedListener(this);
        if(DevicesStrategy.isMagicBoxModel()) {
            ((ViewGroup)rootView).setClipChildren(true);
        }
    }



    /**
     * Setting both flags together keeps the rows' paused icon, which refreshPlayingIcon picks from
     * adapter.isSelectedPlaying, in line with the item's state.
     */
    public void setMixPlay(boolean isMixPlay) {
        this.isMixPlay = isMixPlay;
        adapter.setSelectedPlaying(isMixPlay);
    }

    /**
     * The next startToPlay plays this index without resolving a new one.
     */
    public void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    @Override
    public AbsPlayerFrameLayout getPlayerView() {
        // Chooses the view from the isYouku flag of the item at currentIndex, so currentIndex must
        // already point into the item array.
        return playMediaData != null && playMediaData.getItems()[currentIndex].isYouku()? youkuPlayerView : playerView;
    }

    @Override
    public View getPlayListView() {
        return playList;
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        bounds.bottom =  cornerSize;
    }

    @Override
    public boolean updateData(Object data) {
        boolean ret = super.updateData(data);
        if (ret) {
            // The old poster is cleared at once, so a stale image does not stay up while the new
            // one loads.
            poster.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                final MediaExtend d = (MediaExtend) data;

                // An empty or missing item list leaves the previous adapter data, PlayerManager
                // data and indexes untouched.
                if (d == null || d.getItems() == null || d.getItems().size() == 0) {
                    return ret;
                }
                //当推荐视频数量小于等于4个时，使用兜底策略，重新通过获取推荐列表接口去获取接口数据
                if(viewType == 7004 && d.getItems().size() <= 4)
                {
                    // A cached recommend list replaces the short list outright. When no cached
                    // list exists, a load is started and its result is merged in later.
                    Log.d(TAG, "bindData recommend play item playlist data is less");
                    RetrieveListObject recommendList = HomeInitDataManager.getInstance().getRecommendList();
                    if(recommendList != null)
                    {
                        d.setItems(recommendList.getData());
                    }
                    else
                    {
                        // The callback merges only on success with a non-null recommend list. It
                        // posts the merge through GlobalApplication.postTask, and the merge reads
                        // currentMedia as it stands when the task runs.
                        HomeInitDataManager.getInstance().loadRecommendPlayList(new HomeInitDataManager.LoadCallback() {
                            @Override
                            public void onLoadFinish(boolean success, boolean dataNoChange, boolean fromCache, IJsonDataObject result) {
                                if (success && HomeInitDataManager.getInstance().getRecommendList()!=null) {
                                    GlobalApplication.getInstance().postTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "loadRecommendPlayList success, refresh play list");
                                            // Appends in place to currentMedia's own list.
                                            // Recommend entries whose media id is already there
                                            // are dropped first, so items [a,b,c] and recommend
                                            // [b,d] give [a,b,c,d].
                                            ArrayList<MediaExtend> extendsToAdd = currentMedia.getItems();
                                            ArrayList<MediaExtend> recommendList = HomeInitDataManager.getInstance().getRecommendList().getData();
                                            Iterator<MediaExtend> rIte = recommendList.iterator();
                                            while (rIte.hasNext()) {
                                                MediaExtend mediaExtend = rIte.next();
                                                boolean isContained = false;
                                                for (MediaExtend e : extendsToAdd) {
                                                    if (TextUtils.equals(mediaExtend.getMedia_id(), e.getMedia_id())) {
                                                        isContained = true;
                                                        break;
                                                    }
                                                }
                                                if (isContained) {
                                                    rIte.remove();
                                                }
                                            }
                                            // The merged list is then pushed again to the adapter,
                                            // the playMediaData array and PlayerManager, and
                                            // recommendCount grows to the new size. Indexes picked
                                            // before the merge still point at the same items
                                            // because the merge only appends.
                                            extendsToAdd.addAll(recommendList);
                                            currentMedia.setItems(extendsToAdd);
                                            adapter.setData(currentMedia.getItems(), getLabel());
                                            adapter.notifyDataSetChanged();
                                            final MediaExtend[] items = new MediaExtend[currentMedia.getItems().size()];
                                            playMediaData.setItems(currentMedia.getItems().toArray(items));
                                            PlayerManager.getInstance().setMediaData(playMediaData);
                                            Log.i(TAG, "bindData, load recommend play list items.size:" + currentMedia.getItems().size());
                                            PlayerManager.getInstance().setMediaItems(playMediaData.getItems());
                                            recommendCount = currentMedia.getItems().size();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
                // Each store of the bound list gets the same item order, so one index means the
                // same media in the adapter, playMediaData and PlayerManager. setData may still
                // drop duplicate ids from the adapter's copy.
                currentMedia = d;
                adapter.setData(d.getItems(), getLabel());
                adapter.notifyDataSetChanged();
                MediaExtend[] items = new MediaExtend[d.getItems().size()];
                playMediaData.setItems(d.getItems().toArray(items));
                PlayerManager.getInstance().setMediaData(playMediaData);
                Log.i(TAG, "bindData, items.size:" + d.getItems().size());
                PlayerManager.getInstance().setMediaItems(playMediaData.getItems());
                recommendCount = d.getItems().size();
                // Picks a start index and loads its poster now; storing it as pendingIndex makes
                // the next startToPlay use the same index rather than choosing again, unless
                // setToPlayMediaId then gives a media id that the page holds.
                resolveToPlayIndex(-1);
                pendingIndex = currentIndex;
            }
            // Runs after every successful update with any data type, not only the first one.
            LaunchTimePrinter.markFirstItemShow();
        }
        return ret;
    }

    @Override
    public void setToPlayMediaId(String mediaId) {
        toPlayMediaId = mediaId;
        // A given media id that the page holds drops the index picked before it, so startToPlay
        // picks that media; for an id the page lacks the picked index stays.
        if (!TextUtils.isEmpty(mediaId) && playMediaData.getItems() != null) {
            // The match ignores case, the same as the lookup in resolveToPlayIndex.
            for (MediaExtend item : playMediaData.getItems()) {
                if (mediaId.equalsIgnoreCase(item.getMedia_id())) {
                    pendingIndex = -1;
                    break;
                }
            }
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        // For every other view type the call is ignored and autoPlay keeps its value.
        if(viewType == 7004){
            this.autoPlay = autoPlay;//只有首页推荐才需要处理自动播放问题
            if(adapter != null) {
                // Passing true also cancels any queued PlayHandler loop message. Rows pick up the
                // new flag only when they are bound again.
                adapter.setAutoPlayEnabled(this.autoPlay);//通知playlist刷新
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Images are reloaded only while the poster is showing. They come from the URLs that
        // ImageLoaderWrapper tagged on the views, and a view without a tag is skipped.
        if (poster != null && (poster.getVisibility() == View.VISIBLE)) {
            String posterUrl = ImageLoaderWrapper.getTaggedUrl(poster);
            if (posterUrl != null) {
                GlideImageLoader.loadPlainImage(getContext2(), poster, posterUrl);
            }

            String tagUrl = ImageLoaderWrapper.getTaggedUrl(tagView);
            if(tagUrl != null) {
                GlideImageLoader.loadImageWithFallback(getContext2(), tagView, tagUrl);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // 仅回收图片
        Log.d(TAG, "recycleImage");
        if (poster != null) {
            // The drawable is dropped only when checkAndReload returns true. clearView then runs
            // for the view either way.
            if (GlideImageLoader.checkAndReload(poster)) {
                poster.setImageDrawable(null);
                Log.d(TAG, "recycleImage done");
            }

            GlideImageLoader.clearView(poster);
        }
        if(tagView != null) {
            if (GlideImageLoader.checkAndReload(tagView)) {
                tagView.setImageDrawable(null);
            }
            GlideImageLoader.clearView(tagView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.player_container:
                // 判断是否是广告流程，如果是广告流程，需要跳转过去
                if (currentIndex > -1){
                    // A landing-advert row opens its URL in a web view and clears every queued
                    // PlayHandler message, which ends the poster loop. No full-screen player
                    // starts and no click is reported.
                    MediaExtend media = adapter.mediaList.get(currentIndex);
                    if (media != null && media.isLandAdvertMedia()){
                        EntryManager.getInstance().openWebViewWithAd(GlobalApplication.getApplication(),
                                media.getUrl(), media, null, "ftv_orange_f");
                        handler.removeCallbacksAndMessages(null);
                        return;
                    }
                }
                // From here ReportData is rebuilt for this click: a fresh session, the source and
                // topic of currentMedia, block type 1 and position 1_0.
                ReportData.getInstance().reset();
                ReportManager.getInstance().refreshSessionId();
                ReportData.getInstance().setSource(currentMedia.getSource());
                ReportData.getInstance().setBlockType("1");
                ReportData.getInstance().setPageName(getLabel());
                ReportData.getInstance().setPosition("1" + "_" + "0");
                ReportData.getInstance().setTopicId(currentMedia.getTopic_id());

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_sp", "2");


                // This local variable hides the field. It holds PlayerManager's index when
                // autoPlay is on, else the selected row, and the intents and reports below use it.
                int currentIndex = currentPlayIndex();
                Log.i("VideoPlayItem", "currentIndex:" + currentIndex);
                // The relate-content check reads adapter.mediaList at the field currentIndex, not
                // at the local index above.
                MediaExtend tempMediaExtend = adapter.mediaList.get(this.currentIndex);
                // An isYouku related content with a media id opens through
                // EntryManager.openCommonPlay and reports action 105. The intent built above is
                // not started in that case.
                if(tempMediaExtend != null && tempMediaExtend.getRelate_content() != null
                        && !TextUtils.isEmpty(tempMediaExtend.getRelate_content().getMedia_id())
                        && tempMediaExtend.getRelate_content().isYouku()){
                    EntryManager.getInstance().openCommonPlay(tempMediaExtend.getRelate_content().getMedia_id(),
                            null, GlobalApplication.getApplication(), tempMediaExtend.getRelate_content().isYouku());
                    ReportData.getInstance().setYouku(true);
                    ReportData.getInstance().setMediaId(currentMedia.getItems().get(currentIndex).getMedia_id());
                    ReportData.getInstance().setMtype(currentMedia.getItems().get(currentIndex).getMtype());
                    ReportData.getInstance().setActionId("105");
                    ReportUtil.reportClick(ReportData.getInstance());
                }else {
                    // On the home recommend fragment, the full-screen player gets only the
                    // non-isYouku items and an index remapped into that list.
                    if(fragment instanceof RecommendWaterfallFragment){
                        intent.setClass(GlobalApplication.getApplication(), SpecialPlayerActivity.class);
                        intent.putParcelableArrayListExtra("media_list_data", filterNonYouku(currentMedia.getItems()));
                        intent.putExtra("is_from_home", true);
                        intent.putExtra("media_index", toNonYoukuIndex(currentMedia.getItems(), currentIndex));
                        // While PlayerManager reports an isYouku media playing, the target
                        // switches to YoukuVideoPlayActivity with the single item. Otherwise the
                        // small player's current position goes along as media_position.
                        if(PlayerManager.getInstance().isYoukuMediaPlaying()){
                            Log.e(TAG, "==isYoukuMediaPlaying=onClick=");
                            ReportData.getInstance().setYouku(true);
                            intent.setClass(GlobalApplication.getApplication(), YoukuVideoPlayActivity.class);
                            intent.putExtra("intent_youku_v_media_id", currentMedia.getItems().get(currentIndex).getMedia_id());
                            intent.putExtra("intent_youku_v_media_data", (Parcelable) currentMedia.getItems().get(currentIndex));
                        }else {
                            Log.e(TAG, "==isFunMediaPlaying=onClick=");
                            intent.putExtra("media_position", playerView.getCurrentPosition());
                        }
                    }else{
                        // Other fragments open VideoPlayerActivity with the filtered list and the
                        // remapped index, but no is_from_home flag and no position.
                        intent.setClass(GlobalApplication.getApplication(), VideoPlayerActivity.class);
                    intent.putParcelableArrayListExtra("media_list_data", filterNonYouku(currentMedia.getItems()));
                    intent.putExtra("media_index", toNonYoukuIndex(currentMedia.getItems(), currentIndex));
                }
                // These report values and the action 5 click report apply only to the intent path,
                // after the activity is started.
                ReportData.getInstance().setMediaId(currentMedia.getItems().get(currentIndex).getMedia_id());
                ReportData.getInstance().setMtype(currentMedia.getItems().get(currentIndex).getMtype());
                GlobalApplication.getApplication().startActivity(intent);
                ReportData.getInstance().setActionId("5");
                ReportUtil.reportClick(ReportData.getInstance());
            }

                break;
        }
    }

    /**
     * 过滤掉优酷视频
     */
    private ArrayList<MediaExtend> filterNonYouku(ArrayList<MediaExtend> mediaExtends) {
        // Builds a new list of the items whose isYouku() is false, in their original order. The
        // input list is not changed.
        ArrayList<MediaExtend> medias = new ArrayList<>();
        for (MediaExtend mediaExtend : mediaExtends) {
            if (!mediaExtend.isYouku()) {
                medias.add(mediaExtend);
            }
        }
        return medias;
    }

    /**
     * 获取非优酷的index
     */
    private int toNonYoukuIndex(ArrayList<MediaExtend> mediaExtends, int index) {
        // Counts the isYouku items before index and subtracts them, which maps a full-list index
        // to the filtered list. For [Y,N,Y,N] and index 3 the count is 2, giving 1. Index 2 (a Y
        // item) gives 1 as well, the next kept item. Results below 0, as from -1, become 0.
        int count = 0;
        for (int i = 0; i < index && i < mediaExtends.size(); i++) {
            if (mediaExtends.get(i).isYouku()) {
                count++;
            }
        }
        int result = index - count;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private int currentPlayIndex() {
        //首页推荐，auto显示最后的播放，非auto显示当前选择的播放
        int currentPlayIndex = PlayerManager.getInstance().getCurrentIndex();
        // PlayerManager's index follows the small-window playback, while the field follows the
        // playlist selection.
        return autoPlay ? currentPlayIndex : this.currentIndex;
    }

    @Override
    public void onItemClick(View view, final int position) {
        MediaExtend mediaExtend = adapter.getItem(position);
        // In autoPlay every row is handled. In playlist mode, advert-cast rows are ignored.
        if(autoPlay || !mediaExtend.isAdvertCast()) {//竖版广告在播放列表模式下，不再处理事件
            // Restarts the 128 ms icon refresh loop. Removing it first keeps only one chain of
            // posts running.
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(progressRunnable);
            GlobalApplication.getInstance().getMainHandler().postDelayed(progressRunnable, 128);
            if (!autoPlay) {
                onPlayListItemClick(position);//非自动播放
            } else { //自动播放
                // Clicking the row already playing toggles pause. It resumes when mix play is set,
                // and enters mix play only if pausePlay actually paused a view, which it does not
                // during an advert.
                if (currentIndex == position) { //点击的为当前播放选项
                    if (isMixPlay) {//mixPlay播放中
                        setMixPlay(false);
                        resumePlay();
                    } else {
                        if (pausePlay()) {
                            setMixPlay(true);
                        }
                    }
                } else { //点击的为非当前播放选项
                    // Before switching away from an isYouku item, onMixPlayChanged(true) reports
                    // and releases the isYouku player view.
                    if(PlayerManager.getInstance().isYoukuMediaPlaying()){
                        onMixPlayChanged(true);
                    }
                    reportPlayEntry();
                    PlayerManager.getInstance().play(position);
                    // The old row's background is reset before the new holder is looked up.
                    // findViewHolderForAdapterPosition returns null for a row that is not laid
                    // out.
                    if (selectedHolder instanceof PlayListViewHolder) {
                        ((PlayListViewHolder) selectedHolder).resetBackground();
                    }
                    selectedHolder = playList.findViewHolderForAdapterPosition(position);
                    if (null != mediaExtend) {
                        reportItemClick(mediaExtend, position);
                    }
                }
            }
        }
    }
    /**
     * Rebuilds ReportData from scratch and sends a click report with action 4 and click type 2 for
     * the given row.
     */
    private void reportItemClick(MediaExtend mediaExtend,int pos)
    {
        if (mediaExtend != null) {
            ReportData.getInstance().reset();
            ReportManager.getInstance().refreshSessionId();
            ReportData.getInstance().setSource(mediaExtend.getSource());
            ReportData.getInstance().setPageName(getLabel());
            // Positions are reported as 1-based, so row 0 becomes 1_1.
            ReportData.getInstance().setPosition("1" + "_" + String.valueOf(pos + 1));
            // A recommend-show report goes out at most once per media object with an stp, because
            // setRecommendShow(true) marks it. Its value reads action_template:actionId:stp:mtype.
            if (!TextUtils.isEmpty(mediaExtend.getStp()) && !mediaExtend.isRecommendShow()) {
                StringBuffer sb = new StringBuffer();
                sb.append(mediaExtend.getAction_template()).append(":" + MediaClickHelper.resolveActionId(mediaExtend.getAction_template(), mediaExtend)).append(":" + mediaExtend.getStp()).append(":" + mediaExtend.getMtype());
                mediaExtend.setRecommendShow(true);
                ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance().getTopicId(), sb.toString());
            }
            ReportData.getInstance().setBlockType("1");
            ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
            ReportData.getInstance().setActionId("4");
            ReportData.getInstance().setClickType("2");
            ReportData.getInstance().setMtype(mediaExtend.getMtype());
            ReportUtil.reportClick(ReportData.getInstance());
        }
    }
    /**
     * Playlist-mode click: opens the full-screen player at the clicked row, choosing the activity
     * the same way onClick does.
     */
    private void onPlayListItemClick(int index) {//播放列表模式
        MediaExtend mediaExtend = adapter.getItem(index);
        if (mediaExtend != null) {
            Log.d(TAG, "==onPlayListItemClick==" + "MEDIA:" + mediaExtend.toString());
            ReportData.getInstance().reset();
            ReportManager.getInstance().refreshSessionId();
            ReportData.getInstance().setBlockType("1");
            ReportData.getInstance().setPageName(getLabel());
            ReportData.getInstance().setPosition("1" + "_" + "0");
            ReportData.getInstance().setTopicId(currentMedia.getTopic_id());
            ReportData.getInstance().setMediaId(currentMedia.getItems().get(index).getMedia_id());
            ReportData.getInstance().setMtype(currentMedia.getItems().get(index).getMtype());
            ReportData.getInstance().setActionId("5");
            // The isYouku flag is set when either the item is isYouku or its action template is.
            ReportData.getInstance().setYouku(mediaExtend.isYouku()|| mediaExtend.isYouKuActionTemplate());

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_sp", "2");
            if (fragment instanceof RecommendWaterfallFragment) {//只有首页播放广场才启动SpecialPlayerActivity
                intent.setClass(GlobalApplication.getApplication(), SpecialPlayerActivity.class);
                intent.putParcelableArrayListExtra("media_list_data", filterNonYouku(currentMedia.getItems()));
                intent.putExtra("is_from_home", true);
                intent.putExtra("media_index", toNonYoukuIndex(currentMedia.getItems(), index));
                if(PlayerManager.getInstance().isYoukuMediaPlaying()){
                    //youku media playing
                    Log.d(TAG, "==isYoukuMediaPlaying==");
                    intent.setClass(GlobalApplication.getApplication(), YoukuVideoPlayActivity.class);
                    intent.putExtra("intent_youku_v_media_id", currentMedia.getItems().get(index).getMedia_id());
                    intent.putExtra("intent_youku_v_media_data", (Parcelable) currentMedia.getItems().get(index));
                }else{
                    //fun media playing
                    Log.d(TAG, "==isFunMediaPlaying==");
                    intent.putExtra("media_position", playerView.getCurrentPosition());
                }
            } else {
                intent.setClass(GlobalApplication.getApplication(), VideoPlayerActivity.class);
                intent.putParcelableArrayListExtra("media_list_data", filterNonYouku(currentMedia.getItems()));
                intent.putExtra("media_index", toNonYoukuIndex(currentMedia.getItems(), index));
            }
            GlobalApplication.getApplication().startActivity(intent);
            // Runs after the activity is started. It resets ReportData and sends the click report
            // with action 4, replacing the values set above.
            reportItemClick(mediaExtend, index);
        }
    }

    /**
     * Recolors the newly selected row. Outside the small-window mode it also moves the poster and
     * current index to that row.
     */
    @Override
    public void onItemSelected(View view, final int position) {
        Log.i("VideoPlayItem", "==mPlayList onSelected, arg1:" + position +"=="+ adapter.getItem(position).isAdvertCast() +"="+currentIndex);
        try {
        ((PlayListViewHolder) view.getTag()).updateTextColor(playList.hasFocus(), true);
            // In playlist mode any pending loop tick is cancelled first, and selecting the current
            // row again changes nothing more.
            if (!autoPlay){
                handler.removeMessages(1);
                if (currentIndex == position) {
                    return;
                }
                // Stops playback, which also resolves a fresh index into currentIndex and
                // pendingIndex before the lines below override currentIndex.
                stopToPlay(true);
                if (adapter.getItem(position).isAdvertCast()) {
                    // Sets currentIndex one row back, wrapping, and sends a tick at once.
                    // PlayHandler then steps forward onto this advert row and plays it. With 5
                    // rows and position 0, currentIndex becomes 4 and the tick wraps it to 0.
                    currentIndex = position == 0? adapter.getItemCount() - 1 : position -1;//查上一个位置
                    handler.sendEmptyMessage(1);
                    return;
                }
            }

        // Without the small window, the players are hidden and torn down.
        // resolveToPlayIndex(position) loads that row's poster and sets currentIndex, and
        // updatePlayImage marks it as playing.
        if(!DevicesStrategy.isNotRtd299xDevice() || !autoPlay){
            Log.i("VideoPlayItem", "do not need window player");
            poster.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            youkuPlayerView.removePlayer();
            youkuPlayerView.setVisibility(View.GONE);
            updatePlayImage(resolveToPlayIndex(position));
            PlayerManager.getInstance().setCurrentIndex(currentIndex);
        }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLostSelected(View view, int position) {
        Log.i("VideoPlayItem", "mPlayList onItemLostSelected, arg1:" + position);
        try {
            ((PlayListViewHolder) view.getTag()).updateTextColor(playList.hasFocus(), false);
            // In playlist mode, leaving a non-advert row queues the next loop tick 7000 ms later,
            // which restarts the cycling.
            if (!autoPlay && !adapter.getItem(position).isAdvertCast()){
                handler.sendEmptyMessageDelayed(1, 7000);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the view that matches PlayerManager's isYouku flag. It returns false, and pauses
     * nothing, when that view is null or showing an advert.
     */
    private boolean pausePlay() {
        boolean flag = false;
        Log.i(TAG, "pausePlay");
        if (PlayerManager.getInstance().isYoukuMediaPlaying()) {
            if (youkuPlayerView != null && !youkuPlayerView.isAdverting()) {
                youkuPlayerView.pause();
                flag = true;
            }
        } else {
            if (playerView != null && !playerView.isAdverting()) {
                playerView.pause();
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Restarts whichever view matches PlayerManager's isYouku flag, skipping a null view.
     */
    private void resumePlay() {
        Log.i(TAG, "resumePlay");
        if (PlayerManager.getInstance().isYoukuMediaPlaying()) {
            if(youkuPlayerView != null){
                youkuPlayerView.start();
            }
        } else {
            if(playerView != null){
                playerView.start();
            }
        }
    }

    /**
     * Fades the poster to alpha 0 over 500 ms. fadeListener then makes it invisible.
     */
    public void fadeOutPoster() {
        poster.animate().alpha(0).setDuration(500).setListener(fadeListener).start();
    }

    public void showPoster() {
        // The fade is cancelled before visibility is set, because a cancelled animator can still
        // report its end to fadeListener and hide the poster. Setting VISIBLE afterwards wins.
        poster.animate().cancel();
        poster.setAlpha(1f);
        poster.setVisibility(View.VISIBLE);
    }

    /**
     * Points the playlist and currentIndex at toPlayIndex, which must be a valid row. It has two
     * branches: playlist mode on a non-advert row, and autoPlay or advert rows.
     */
    public void playerToPlay(String arg0, final int toPlayIndex) {
        Log.i(TAG, "playerToPlay, toPlayIndex:" + toPlayIndex);
        //竖版广告在播放列表模式下，不再处理事件
        if (!autoPlay && !adapter.getItem(toPlayIndex).isAdvertCast()){
                // stopToPlay picks a random index into currentIndex and pendingIndex.
                // resolveToPlayIndex(toPlayIndex) then puts the requested index back and loads its
                // poster, while pendingIndex keeps the random pick.
                stopToPlay(true);//释放播放资源，并且切换|隐藏海报状态
                poster.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);

                resolveToPlayIndex(toPlayIndex);
                MediaExtend mediaExtend = playMediaData.getItems()[toPlayIndex];
                adapter.setPlayingMediaId(mediaExtend.getMedia_id());
                playList.scrollToPosition(toPlayIndex);
                playList.selectItem(toPlayIndex);

                currentIndex = toPlayIndex;
                if (selectedHolder instanceof PlayListViewHolder) {
                    ((PlayListViewHolder) selectedHolder).resetBackground();
                }
                playList.scrollToPosition(currentIndex);
                PlayerManager.getInstance().setCurrentIndex(currentIndex);
                selectedHolder = playList.findViewHolderForAdapterPosition(currentIndex);
                playList.selectItem(toPlayIndex);
            }else{
                // The old index is saved because resolveToPlayIndex overwrites currentIndex. It is
                // needed to redraw the previous row's icon and to clear mix play on a change.
                int lastIndex = currentIndex;
                resolveToPlayIndex(toPlayIndex);
                String mediaId = playMediaData.getItems()[toPlayIndex].getMedia_id();
                Log.d(TAG, "playerToPlay, MediaExtend:" + mediaId);
                adapter.setPlayingMediaId(mediaId);
                if (lastIndex != toPlayIndex) {
                    setMixPlay(false);
                    // 更新上一次点击后播放缩略图的icon状态
                    adapter.notifyItemChanged(lastIndex);
                }
                // resolveToPlayIndex has already set currentIndex, so this scrolls to the new index.
                playList.scrollToPosition(currentIndex);
                // Writes the same value resolveToPlayIndex already set, then focuses the row.
                currentIndex = toPlayIndex;
                playList.selectItemAndFocus(toPlayIndex);
            }
    }

    /**
     * Marks the row at index as playing and makes it current. Changing to another row clears mix
     * play.
     */
    private void updatePlayImage(int index) {
        // Only the upper bound is checked, so index must not be negative.
        if (index < playMediaData.getItems().length) {
            MediaExtend mediaExtend = playMediaData.getItems()[index];
            String mediaId = mediaExtend.getMedia_id();
            Log.d(TAG, "updatPlayImage, MediaExtend:" + mediaId);

            adapter.setPlayingMediaId(mediaId);
            if (currentIndex != index) {
                setMixPlay(false);
            }
            currentIndex = index;
            playList.selectItem(index);

        }
    }

    /**
     * Re-registers this item with PlayerManager using its own playerView and youkuPlayerView.
     */
    @Override
    public void setPlayerView(AbsPlayerFrameLayout playerView) {
        PlayerManager.getInstance().attachPlayItem(this, this.playerView, this.youkuPlayerView);
    }

    /**
     * Asks the view that matches PlayerManager's isYouku flag, and returns false when that view is
     * null.
     */
    @Override
    public boolean isPlaying() {
        if (PlayerManager.getInstance().isYoukuMediaPlaying()) {
            if (youkuPlayerView != null){
                return youkuPlayerView.isPlaying();
            }
        } else {
            if (playerView != null){
                return playerView.isPlaying();
            }
        }
        return false;
    }

    /**
     * Prepares ReportData for a small-window play: the page label, this cell's index as position,
     * a fresh session and entry type 2. Callers run it just before PlayerManager.play.
     */
    public void reportPlayEntry() {
        ReportData.getInstance().reset();
        ReportData.getInstance().setPageName(getLabel());
        ReportData.getInstance().setPosition(String.valueOf(getIndex()));
        ReportManager.getInstance().refreshSessionId();
        ReportData.getInstance().setEntryType("2");
    }

    /**
     * Drives the playlist-mode loop with message 1. It holds the item through a WeakReference, so
     * queued delayed ticks do not keep it alive, and ticks for a collected item do nothing.
     */
    private static class PlayHandler extends Handler{
        private WeakReference<VideoPlayItem> owner;

        public PlayHandler(VideoPlayItem view){
            owner = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayItem hodler = owner.get();
            if(hodler != null){
                Log.i(TAG, "msg what:" + msg.what);
                switch (msg.what) {
                    case 1:
                        // Each tick moves currentIndex forward and wraps it: with 5 rows, 4 goes
                        // to 0 and -1 goes to 0. An empty list stops the loop without sending
                        // another tick.
                        int itemCount = hodler.adapter.getItemCount();
                        if (itemCount > 0) {
                            if (hodler.currentIndex >= itemCount - 1) {
                                hodler.currentIndex = 0;
                            } else {
                                hodler.currentIndex += 1;
                            }
                            // 更新播放器中的当前播放角标
                            PlayerManager.getInstance().setCurrentIndex(hodler.currentIndex);
                            // 可见且为竖版广告时直接播放
                            if (hodler.currentIndex >= 0 && hodler.playList.getChildAt(hodler.currentIndex % itemCount) != null
                                    && hodler.adapter.mediaList.get(hodler.currentIndex).isAdvertCast()) {
                                // A visible advert-cast row is played at once through
                                // PlayerManager and the poster is hidden. No next tick is queued
                                // here, so the loop stops on that row.
                                removeMessages(1);
                                PlayerManager.getInstance().play(hodler.currentIndex);
                                MediaExtend[] items = hodler.playMediaData.getItems();
                                // The modulo keeps the array read in range even if the array is
                                // shorter than the adapter's row count.
                                MediaExtend tempMediaExtend = items[hodler.currentIndex % items.length];
                                String currentPlayMediaId = tempMediaExtend.getMedia_id();
                                hodler.adapter.setPlayingMediaId(currentPlayMediaId);
                                hodler.playList.scrollToPosition(hodler.currentIndex);
                                hodler.playList.selectItem(hodler.currentIndex);
                                hodler.resolveToPlayIndex(hodler.currentIndex);
                                hodler.poster.setVisibility(View.INVISIBLE);
                            } else {
                                // Any other row shows its poster and hides the player view that
                                // matches PlayerManager's isYouku flag. resolveToPlayIndex loads
                                // the poster for the new index.
                                hodler.poster.setVisibility(View.VISIBLE);
                                if (PlayerManager.getInstance().isYoukuMediaPlaying()) {
                                    hodler.youkuPlayerView.setVisibility(View.GONE);
                                } else {
                                    hodler.playerView.setVisibility(View.GONE);
                                }
                                hodler.resolveToPlayIndex(hodler.currentIndex);
                                // Queued ticks are removed before the next one is sent, so only
                                // one delayed tick is ever pending from this path.
                                if (hasMessages(1)) {
                                    removeMessages(1);
                                }
                                Log.d(TAG, "==handleMessage, mCurrentPlayIndex:" + hodler.currentIndex);
                                MediaExtend[] items = hodler.playMediaData.getItems();
                                MediaExtend tempMediaExtend = items[hodler.currentIndex % items.length];
                                String currentPlayMediaId = tempMediaExtend.getMedia_id();
                                hodler.adapter.setPlayingMediaId(currentPlayMediaId);
                                hodler.playList.scrollToPosition(hodler.currentIndex);
                                hodler.playList.selectItem(hodler.currentIndex);
                                sendEmptyMessageDelayed(1, 7000);
                            }
                        } else {
                            Log.i(TAG, "list size <0 stop loop");
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void startToPlay() {
        Log.i(TAG, "startToPlay" + currentIndex);

        // A stored pendingIndex wins over a new pick. Either way pendingIndex is then reset, so a
        // later call resolves again.
        int index = pendingIndex;
        if(pendingIndex == -1) {
            index = resolveToPlayIndex(-1);
        }
        int toPlayIndex = index;
        pendingIndex = -1;
        Log.d(TAG, "toPlayIndex:" + toPlayIndex);
        // Same test as onItemSelected: when autoPlay is off or the device check fails, posters
        // cycle instead of the small window playing.
        if (!DevicesStrategy.isNotRtd299xDevice() || !autoPlay) {
            Log.i(TAG, "do not need window player");
            playList.scrollToPosition(toPlayIndex);
            // If the current row is an advert, a tick is sent at once. The handler steps
            // currentIndex forward before it checks that row.
            if (currentIndex >= 0 && adapter.mediaList.get(currentIndex).isAdvertCast()) {
                handler.sendEmptyMessage(1);
            } else {
                poster.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                youkuPlayerView.removePlayer();
                youkuPlayerView.setVisibility(View.GONE);
                // playerToPlay marks the row, and the first loop tick comes 7000 ms later.
                playerToPlay((String) null, toPlayIndex);
                handler.sendEmptyMessageDelayed(1, 7000);
            }
        } else {
            // The small window plays only when the network is up; otherwise nothing starts and no
            // retry is scheduled.
            if (!DeviceUtil2.isNetworkAvailable()){
                Log.i(TAG, "network invalid, can not play in small window");
            } else {
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(progressRunnable);
                GlobalApplication.getInstance().getMainHandler().postDelayed(progressRunnable, 128);
                setMixPlay(false);
                reportPlayEntry();
                // An index of -1 plays from row 0.
                if (-1 == toPlayIndex) {
                    PlayerManager.getInstance().play(0);
                } else {
                    PlayerManager.getInstance().play(toPlayIndex);
                }
            }
        }
    }

    /**
     * Sets currentIndex and loads its poster, then returns currentIndex. A negative fromIndex
     * means pick one: first a toPlayMediaId match, then index 0 on the first load in the recommend
     * fragment, else a random row.
     */
    private int resolveToPlayIndex(int fromIndex) {
        int toPlayIndex = fromIndex;
        // Every call makes the poster opaque and visible again, even when the pick fails.
        showPoster();
        try {
            if (toPlayIndex < 0) {
                // The id search runs only for a non-empty id, and the id is cleared afterwards
                // whether it was found or not.
                if (!TextUtils.isEmpty(toPlayMediaId) && null != playMediaData) { // 根据mToPlayMediaId查找对应index
                    for (int i = 0; i < playMediaData.getItems().length; i++) {
                        if (toPlayMediaId.equalsIgnoreCase(playMediaData.getItems()[i].getMedia_id())) {
                            toPlayIndex = i;
                            break;
                        }
                    }
                    Log.i(TAG, "getToPlayIndex, mToPlayMediaId:" + toPlayMediaId + ", index:" + toPlayIndex);
                    toPlayMediaId = "";
                }

                if (-1 == toPlayIndex) {
                    // Only a RecommendWaterfallFragment gets the fixed first index. isFirstLoad is
                    // cleared at that point and never set again.
                    if (isFirstLoad && null != fragment && fragment instanceof RecommendWaterfallFragment) {
                        currentIndex = 0;
                        isFirstLoad = false;
                    } else {
                        // 随机选取播放位置，避开当前位置
                        int randomRange = playMediaData.getItems().length;
                        // Random picks stay within the first recommendCount rows when that count
                        // is positive and smaller than the array.
                        if (recommendCount > 0 && recommendCount < randomRange) {
                            randomRange = recommendCount;
                        }
                        int random = (int) (Math.random() * randomRange);
                        // A pick equal to currentIndex moves up by one and wraps to 0 once it
                        // reaches the last row. With range 5: 2 becomes 3, and 3 becomes 4, which
                        // then wraps to 0. With range 1 the same index 0 comes back.
                        if (random == currentIndex) {
                            random += 1;
                            if (random < 0 || random >= randomRange - 1) {
                                random = 0;
                            }
                        }
                        currentIndex = random;
                    }
                } else {
                    currentIndex = toPlayIndex;
                }
            } else {
                currentIndex = toPlayIndex;
            }
            // A poster is loaded only for a non-negative index. An index past the array end throws
            // here and is caught below.
            if (currentIndex >= 0) {
                loadPoster(playMediaData.getItems()[currentIndex]);
            }

        } catch (Exception e) {
            // Any failure, such as missing items or an index out of range, is logged. currentIndex
            // keeps whatever was last written.
            e.printStackTrace();
        }
        return currentIndex;
    }

    /**
     * Uses the first non-empty image of focus, img and still, in that order.
     */
    private void loadPoster(MediaExtend ex) {
        String image = ex.getFocus();
        if (TextUtils.isEmpty(image)) {
            image = ex.getImg();
        }
        if (TextUtils.isEmpty(image)) {
            image = ex.getStill();
        }
        Log.d(TAG, "setImage=" + image);
        GlideImageLoader.loadImageWithFallback(getContext2(), poster, image);
    }

    @Override
    public void stopToPlay(boolean hasPlayedByCaller) {
        Log.i(TAG, "stopToPlay");
        // Stopping chooses the next index now and keeps it as pending, so the following
        // startToPlay plays that item and its poster is already showing, unless setToPlayMediaId
        // then gives a media id that the page holds.
        resolveToPlayIndex(-1);
        pendingIndex = currentIndex;
        // In playlist mode the queued loop ticks are cancelled. In autoPlay there are none,
        // because setAutoPlayEnabled(true) already removed them.
        if (!autoPlay){
            cancelHandlerMessage(1);
        }
        // Stops the icon refresh loop and clears mix play. Both players are then stopped, released
        // and hidden.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(progressRunnable);
        setMixPlay(false);
        playerView.stopPlayback(true);
        playerView.setVisibility(View.GONE);
        youkuPlayerView.onlyReleasePlay();
        youkuPlayerView.removePlayer();
        youkuPlayerView.setVisibility(View.GONE);
    }

    /**
     * Refreshes the rows' playing icons, then posts itself again every 128 ms on the main handler
     * until a caller removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            playList.refreshPlayingIcons();
            GlobalApplication.getInstance().getMainHandler().postDelayed(this, 128);
        }
    };

    /**
     * Turns "s", "m:s" or "h:m:s" into milliseconds, so "1:30" gives 90000 and "1:02:03" gives
     * 3723000. An empty string, four or more fields, or a first field that is not digits gives 0.
     */
    public static int parseTimeToMillis(String time) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(time)) {
                String[] vals = time.split(":");
                int n = vals.length;
                if (n == 1) {
                    if (TextUtils.isDigitsOnly(vals[0])) {
                        result = Integer.parseInt(vals[0])* 1000;
                    }
                } else if (n == 2) {
                    // Only the first field is checked for digits. A bad later field throws
                    // NumberFormatException, which the catch turns into a result of 0.
                    if (TextUtils.isDigitsOnly(vals[0])) {
                        result = Integer.parseInt(vals[0]) * 60 * 1000 +
                                Integer.parseInt(vals[1]) * 1000;
                    }
                } else if (n == 3) {
                    if (TextUtils.isDigitsOnly(vals[0])) {
                        // The sum is int arithmetic, so an hour field above 596 overflows.
                        result = Integer.parseInt(vals[0]) * 60 * 60 * 1000 +
                                Integer.parseInt(vals[1]) * 60 * 1000 +
                                Integer.parseInt(vals[2]) * 1000;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes queued messages of that kind. It is reached from the adapter, so the handler must
     * exist first.
     */
    private void cancelHandlerMessage(int messageWhat) {
        if(handler != null && handler.hasMessages(messageWhat)){
            handler.removeMessages(messageWhat);
        }
    }

    /**
     * Inner class, so it can reach this item's handler through cancelHandlerMessage. Its rows read
     * playingMediaId and isSelectedPlaying directly when they draw themselves.
     */
    public class PlayListAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        private List<MediaExtend> mediaList;
        private TvRecyclerView.OnItemClickListener itemClickListener;
        private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
        public String playingMediaId;
        public boolean isSelectedPlaying = false;//源于mixPLay标识
        private boolean isAnchorStyle;
        private boolean autoPlayEnabled = true;
        private String pageName;//记录详情页的界面来源, 用于点击后播放进行跳转统计

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PlayListViewHolder vh = (PlayListViewHolder) holder;
            bindItemView(vh, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public PlayListAdapter(Context context, boolean isAnchorStyle) {
            this.inflater = LayoutInflater.from(context);
            this.isAnchorStyle = isAnchorStyle;
        }

        public void setAutoPlayEnabled(boolean autoPlay) {
            autoPlayEnabled = autoPlay;
            if(autoPlayEnabled) {
                cancelHandlerMessage(1);//自动播放时不存在轮询服务
            }
        }

        /**
         * Stores a new list, never the caller's. Null or empty input gives an empty list. Items
         * with a media id already seen are dropped, so ids [a,b,a,c] keep [a,b,c].
         */
        @SuppressWarnings("unchecked")
        public void setData(List<MediaExtend> models, String pageName) {
            List<MediaExtend> media = new ArrayList<>();
            if(models != null && models.size() > 0){
                media = new ArrayList<>();
                for(MediaExtend e : models){
                    if(media.size() == 0 || !containsMedia(media, e)){
                        media.add(e);
                    }
                }
            }
            mediaList = media;
            this.pageName = pageName;
        }
        public void setPlayingMediaId(String playingMediaId) {
            this.playingMediaId = playingMediaId;
        }
        private void setSelectedPlaying(boolean isSelectedPlaying) {
            this.isSelectedPlaying = isSelectedPlaying;
        }
        /**
         * Returns null for a null list or an index past the end. A negative index is not allowed.
         */
        public MediaExtend getItem(int index) {
            return  null!=mediaList && mediaList.size() > index ? mediaList.get(index) : null;
        }

        /**
         * Picks the anchor layout or the plain row layout. The view's tag holds the holder, which
         * onItemSelected and onItemLostSelected read back.
         */
        public PlayListViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (isAnchorStyle) {
                view = inflater.inflate(R.layout.app_video_play_list_width_anchor_item_layout, parent, false);
            } else {
                view = inflater.inflate(R.layout.app_video_play_list_item_layout, parent, false);
            }
            PlayListViewHolder holder = new PlayListViewHolder(view, isAnchorStyle);
            holder.setOnItemClickListener(itemClickListener);
            holder.setOnItemSelectedListener(itemSelectedListener);
            view.setTag(holder);
            return holder;
        }

        public void bindItemView(PlayListViewHolder vh, int position) {
            vh.bindMedia(mediaList.get(position), pageName, this);
            // The autoPlay flag is copied into each row at bind time, so rows already on screen
            // keep their old value until they are bound again.
            vh.setAutoPlay2(autoPlayEnabled);
            Log.d(TAG, "onBindViewHolder position " + position + ",mAutoPlay:" + autoPlayEnabled);
        }

        @Override
        public int getItemCount() {
            return mediaList != null ? mediaList.size() : 0;
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l) {
            this.itemClickListener = l;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener l) {
            this.itemSelectedListener = l;
        }

        // 解决重复数据问题, 如果已经存在, 返回true
        public boolean containsMedia(List<MediaExtend> medias, MediaExtend media) {
            // Compares media ids with TextUtils.equals, so two null ids count as duplicates. A
            // null list, an empty list or a null media returns false.
            if(medias == null || medias.size() == 0 || media == null){
                return false;
            }
            for (MediaExtend m : medias) {
                if (TextUtils.equals(m.getMedia_id(), media.getMedia_id())) {
                    Log.e(TAG, "====竟然有重复的数据===="+media.toString());
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Draws one playlist row. It decides whether it is the current row by comparing its mediaId
     * with the adapter's playingMediaId.
     */
    public static class PlayListViewHolder extends BasePlayItemHolder {

        private String mediaId;

        private boolean isAnchorMode = false;
        private LinearLayout anchorLayout;
        private TextView anchorName;
        private ImageView anchorIcon;
        private ImageView titleIcon;
        /**
         * Set at each bind. isCurrentItem and isPlaybackPaused read the adapter's fields through
         * it.
         */
        private PlayListAdapter adapter;
        private boolean hasNoAnchor;
        private TvRelativeLayout playRecycleItem;
        private boolean autoPlayFlag = true;//记录自动播放状态

        /**
         * Static, so all rows share these colors. Each new holder reloads them from resources.
         */
        private static int fontColorDim;
        private static int fontColorFocused;
        private static int fontColorSelected;

        public PlayListViewHolder(View view, boolean isAnchorMode) {
            super(view);

            this.isAnchorMode = isAnchorMode;
            titleView = (TextView) view.findViewById(R.id.title);
            playRecycleItem = (TvRelativeLayout) view.findViewById(R.id.play_recycle_item);
            if (this.isAnchorMode) {
                titleIcon = (ImageView) view.findViewById(R.id.title_icon);
                anchorLayout = (LinearLayout) view.findViewById(R.id.anchor_layout);
                anchorIcon = (ImageView) view.findViewById(R.id.anchor_icon);
                anchorName = (TextView) view.findViewById(R.id.anchor_name);

            }
            fontColorDim = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_60);
            fontColorFocused = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
            fontColorSelected = GlobalApplication.getApplication().getResources().getColor(R.color.recommend_play_list_tv_selected_color);
            if (DevicesStrategy.isMagicBoxModel()) {
                playRecycleItem.setNeedScale(false);
            }
        }

        public void setAutoPlay2(boolean autoPlay) {
            autoPlayFlag = autoPlay;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            super.onFocusChange(view, hasFocus);
        }

        /**
         * Each bind, including rebinds on scroll, sends an advert-exposure report and a
         * recommend-show report for the item.
         */
        public void bindMedia(MediaExtend data, String pageName, PlayListAdapter adapter) {

            // 上报广告show
            ReportUtil.reportAdvertExposure(data, true, false);


            this.adapter = adapter;
            mediaId = data.getMedia_id();
            title = data.getName();
            titleView.setText(title);

            if (isAnchorMode) {
                titleIcon.setVisibility(View.GONE);
                //当接口返回视频列表主播数据为null时，视频列表项不显示主播头像和主播名称
                if(TextUtils.isEmpty(data.getAnchor_name()) && TextUtils.isEmpty(data.getAnchor_icon())){
                    // The anchor block counts as missing only when both the name and the icon are
                    // empty. Then updateTextColor keeps it hidden even when focused.
                    hasNoAnchor = true;
                }else{
                    hasNoAnchor = false;
                    anchorName.setText(data.getAnchor_name());
                    GlideImageLoader.loadAnchorPlaceholder(anchorIcon.getContext(), anchorIcon, data.getAnchor_icon());
                }
            }
            // Draws the unfocused, normal state. A row bound while focused is recolored by the
            // later selection callbacks.
            updateTextColor(false, false);
            ReportData.getInstance().setPageName(pageName);
            ReportData.getInstance().setSource(data.getSource());
            ReportUtil.reportRecommendShow(data, "",ReportData.getInstance().getPageCode(), ReportData.getInstance().getBlockCode(),"focus");

        }


        @Override
        public void resetItem(boolean reverse, boolean focused) {
            if (isAnchorMode) {
                titleIcon.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            updateTextColor(reverse, focused);
        }

        /**
         * Always false in playlist mode, so no row there shows a playing icon.
         */
        @Override
        protected boolean isCurrentItem() {
            if(!autoPlayFlag){
                return  false;
            }
            return TextUtils.equals(mediaId, adapter.playingMediaId);
        }

        /**
         * Same comparison as isCurrentItem but ignores the autoPlay flag. updateTextColor uses it
         * to color the current media in playlist mode.
         */
        private boolean isCurrentMedia(){
           return TextUtils.equals(mediaId, adapter.playingMediaId);
        }

        /**
         * True while the item is in mix play, through setMixPlay; the row then shows the pause
         * icon.
         */
        @Override
        protected boolean isPlaybackPaused() {
            return adapter.isSelectedPlaying;
        }

        @Override
        public void updateTextColor(boolean reverse, boolean focused) {
            // A reversed, focused row gets the focused background, full color, its anchor block if
            // present, and the larger dimen_36px title. Otherwise the anchor block is hidden and
            // the title drops back to dimen_32px.
            if (reverse) {
                if (focused) {
                    itemView.setBackgroundResource(R.drawable.video_list_item);
                    titleView.setTextColor(fontColorFocused);
                    if (isAnchorMode) {
                        if (hasNoAnchor){
                            anchorLayout.setVisibility(View.GONE);
                        } else {
                            anchorLayout.setVisibility(View.VISIBLE);
                        }
                        titleView.setSelected(true);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ResourceCache.getCachedDimension(R.dimen.dimen_36px));
                    }
                } else {
                    // An unfocused reversed row uses the selected color only when it is the
                    // current item.
                    if (isCurrentItem()) {//模拟idle状态
                        itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                        titleView.setTextColor(fontColorSelected);
                    } else {//模拟点击未播放状态
                        itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                        titleView.setTextColor(fontColorDim);
                    }
                    if (isAnchorMode) {
                        anchorLayout.setVisibility(View.GONE);
                        titleView.setSelected(false);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ResourceCache.getCachedDimension(R.dimen.dimen_32px));
                    }
                }
            } else {
                // Outside reverse, the current media gets the selected color in both modes. With
                // autoPlay on the test reduces to !isCurrentItem(); with it off, to
                // !isCurrentMedia().
                if (!isCurrentItem() && (autoPlayFlag || !isCurrentMedia())) {//模拟点击未播放状态
                    itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                    titleView.setTextColor(fontColorDim);
                } else {//模拟idle状态
                    itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
                    titleView.setTextColor(fontColorSelected);
                }
                if (isAnchorMode) {
                    anchorLayout.setVisibility(View.GONE);
                    titleView.setSelected(false);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ResourceCache.getCachedDimension(R.dimen.dimen_32px));
                }
            }
        }

        /**
         * Puts the row back into the dim, not-playing look, whatever its current state.
         */
        public void resetBackground() {//模拟点击未播放状态
            itemView.setBackgroundResource(R.drawable.rec_plist_item_noplay_bg_unselected);
            titleView.setTextColor(fontColorDim);
        }

        /**
         * progressRunnable calls this on the rows every 128 ms. Anchor rows show or hide
         * titleIcon, and other rows rebuild the title with an inline icon.
         */
        @Override
        public void refreshPlayingIcon() {
            if (isAnchorMode) {
                if (!isCurrentItem()) {
                    titleIcon.setVisibility(View.GONE);
                } else if(isPlaybackPaused()) {
                    titleIcon.setVisibility(View.VISIBLE);
                    titleIcon.setImageResource(R.drawable.videolist_pause);
                } else {
                        titleIcon.setVisibility(View.VISIBLE);
                    // A focused row uses the video-list icon and an unfocused row the plain
                    // playing icon. Both ids come from BasePlayItemHolder.
                    titleIcon.setImageResource(itemView.hasFocus()? getPlayingVideoListIconRes()
                            : getPlayingIconRes());
                }
            } else {
                if (!isCurrentItem()) {
                    titleView.setText(title);
                } else {
                    try {
                        int playingId;
                        if (itemView.hasFocus()) {
                            playingId = getPlayingVideoListIconRes();
                        } else {
                            playingId = getPlayingIconRes();
                        }
                        int pauseId = R.drawable.videolist_pause;
                        // The pause icon replaces the playing icon whenever isPlaybackPaused is
                        // true.
                        final int pid = !isPlaybackPaused() ? playingId : pauseId;

                        // The drawable id is put in the img src so imageGetter can resolve it;
                        // &#160; keeps a non-breaking space between icon and title.
                        String text = "<img src=\"" + pid + "\">&#160;" + title;
                        spannedTitle = Html.fromHtml(text, imageGetter, null);
                        SpannableStringBuilder infoBuilder = new SpannableStringBuilder(spannedTitle);
                        // Each ImageSpan from the HTML is covered by an AnimationSpan over the
                        // same drawable and range, set on the builder. The original spans from
                        // fromHtml stay underneath.
                        ImageSpan[] imageSpans = spannedTitle.getSpans(0, spannedTitle.length(), ImageSpan.class);
                        if (imageSpans != null) {
                            for (ImageSpan drawable : imageSpans) {
                                infoBuilder.setSpan(new AnimationSpan(drawable.getDrawable()), spannedTitle.getSpanStart(drawable),
                                        spannedTitle.getSpanEnd(drawable), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        titleView.setText(infoBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only a true value acts: it reports on the isYouku player view and releases it. False does
     * nothing.
     */
    public void onMixPlayChanged(boolean isMixPlay){
        if(isMixPlay && youkuPlayerView != null){
            Log.d(TAG,"==mixPlayChanged==");
            youkuPlayerView.reportAndRelease();
        }
    }
}
