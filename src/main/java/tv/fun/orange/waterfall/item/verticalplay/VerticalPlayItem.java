/*
 * Runs a waterfall row that shows an endless poster list beside a small player and plays the
 * selected entry. Selecting a new position dims the old poster, highlights the new one and posts
 * one shared runnable after DELAY_START_PLAY ms; startToPlay posts it with no delay, and
 * stopToPlay cancels it, resets the poster and stops the player. The runnable plays whichever view
 * is selected when it runs. Player callbacks keep things going: completion either restarts the
 * item or advances the selection, errors advance the selection, and the first frame fades the
 * poster out so the video shows. playingIndex and currentHolder are shared across these paths, and
 * nothing plays until updateData has supplied a non-empty list.
 */
package tv.fun.orange.waterfall.item.verticalplay;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.waterfall.item.IPlaySupportItem;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.widget.MiddleRecyclerView;

public class VerticalPlayItem extends WaterfallItemViewHolder
        implements AbsPlayerFrameLayout.PlayerStatusListener,
        IPlaySupportItem {
    /**
     * Each new selection removes the pending start before posting again, so moving across several
     * items within this many milliseconds plays only the last one.
     */
    public static final long DELAY_START_PLAY = 1000;
    public static final int START_PLAY = 1001;
    private static final String TAG = "VerticalPlayItem";
    private static boolean sInitFlag = false;

    private TvRelativeLayout focusView;
    private PlayerFrameLayout playerView;
    private MiddleRecyclerView recyclerView;
    private GiftRainLayoutManager layoutManager;

    private VerticalPlayAdapter adapter;
    private ArrayList<MediaExtend> mediaList;

    /**
     * Set just before playMedia; stopToPlay stops the player only while this is true, then clears
     * it.
     */
    private boolean playStarted = false;

    /**
     * Set by playerNoAuthority and cleared whenever a new position is prepared.
     */
    protected boolean noAuthority = false;

    // 播放的节目在recylerview中的位置
    private int playingIndex = -1;

    /**
     * Holder whose poster fades when the first frame arrives; cleared in prepareToPlay, so a frame
     * arriving before the next play starts fades nothing.
     */
    private VerticalPlayViewHolder currentHolder;

    /**
     * Gates selection handling, scheduling and stopping; this class never assigns it after
     * initialisation.
     */
    private boolean autoPlayEnabled = true;

    @Override
    public AbsPlayerFrameLayout getPlayerView() {
        return getPlayerFrameLayout();
    }

    public VerticalPlayItem(View itemView, int span) {
        super(itemView, span);

        recyclerView = (MiddleRecyclerView) itemView.findViewById(R.id.list_view);
        recyclerView.setSelectAble(false);

        // The focus frame is shown only while the list holds focus.
        recyclerView.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override
            public void onFocusGain(int direction) {
                focusView.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                focusView.setVisibility(View.GONE);
                return null;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 24px-dimension gap to the right of every item.
                outRect.set(0, 0, ResourceCache.getCachedDimension(R.dimen.dimen_24px), 0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 2: settling
                if (newState == 2) {
                    // A settling scroll stops playback and cancels any pending start, so the item
                    // that was playing does not keep playing while the list moves.
                    stopToPlay(true);
                }
            }
        });

        // 0: horizontal
        layoutManager = new GiftRainLayoutManager(itemView.getContext(), 0, false);
        recyclerView.setLayoutManager(layoutManager);

        playerView = (PlayerFrameLayout) itemView.findViewById(R.id.player_layout);
        playerView.setPlayerPage("verticalplay");
        playerView.setPlayerStatusListener(this);
        playerView.setShowProgress();
        playerView.setHideLoadingPage(true);
        playerView.setHidePlayerLogo(true);
        // The player asks for ids to preload ahead of the current item.
        playerView.setPreloadConfigListener(new PlayerFrameLayout.PreloadConfigListener() {
            @Override
            public List<String> getPreloadVideoIds(int nextCount) {
                List<String> videoIds = null;
                // Returns null while nothing is playing (playingIndex is -1).
                if (VerticalPlayItem.this.adapter != null && playingIndex >= 0) {
                    videoIds = new ArrayList<>(nextCount);
                    for (int i = 0; i < nextCount; i++) {
                        // Reads the entries after the playing position through the adapter's
                        // modulo: with playingIndex 7 and nextCount 2, positions 8 and 9. Entries
                        // without an id are skipped, so the list can be shorter than nextCount.
                        MediaExtend nextExtend = VerticalPlayItem.this.adapter.getItem(playingIndex + i + 1);
                        if (nextExtend != null && !TextUtils.isEmpty(nextExtend.getMedia_id())) {
                            videoIds.add(nextExtend.getMedia_id());
                        }
                    }
                }
                return videoIds;
            }

            @Override
            public List<String> getPreloadEpisodeIds(int nextCount) {
                return null;
            }
        });

        adapter = new VerticalPlayAdapter(itemView.getContext());
        adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int position) {
                // Selecting the position that is already playing changes nothing.
                if (autoPlayEnabled && position != playingIndex) {
                    if (playingIndex > -1) {
                        // The old holder is null when its view has scrolled off screen, and the
                        // instanceof check also covers that case.
                        RecyclerView.ViewHolder oldItemHolder = recyclerView.findViewHolderForAdapterPosition(playingIndex);
                        if (oldItemHolder instanceof VerticalPlayViewHolder) {
                            ((VerticalPlayViewHolder) oldItemHolder).resetPoster();
                        }
                    }
                    VerticalPlayViewHolder itemHolder = (VerticalPlayViewHolder) itemView.getTag();
                    if (itemHolder != null) {
                        itemHolder.highlightTitle();
                    }
                    prepareToPlay( position);
                }
            }

            @Override
            public void onItemLostSelected(View itemView, int position) {
                if (autoPlayEnabled) {
                    VerticalPlayViewHolder itemHolder = (VerticalPlayViewHolder) itemView.getTag();
                    if (itemHolder != null) {
                        // While the player is visible, the poster of the item being left keeps its
                        // current state.
                        if (VerticalPlayItem.this.playerView.getVisibility() != View.VISIBLE) {
                            itemHolder.resetPoster();
                        }
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Clicks hand the entry for the wrapped position to MediaClickHelper.
                MediaExtend extend = VerticalPlayItem.this.adapter.getItem(position);
                MediaClickHelper.doMediaClick(VerticalPlayItem.this.rootView.getContext(), extend);
            }
        });
        recyclerView.setAdapter(adapter);

        focusView = (TvRelativeLayout) itemView.findViewById(R.id.player_focus_view);
    }

    /**
     * Records the new position, hides the player and forgets the previous holder, then schedules a
     * delayed playSelected.
     */
    private void prepareToPlay(int position) {
        playingIndex = position;

        noAuthority = false;
        playerView.setVisibility(View.GONE);
        currentHolder = null;

        postStartPlay(DELAY_START_PLAY);
    }

    @Override
    public boolean updateData(Object newData) {
        boolean changed = super.updateData(newData);
        if (changed) {
            // The list is taken only when the base class reports a change, so repeated identical
            // data keeps the current scroll and playback.
            mediaList = (ArrayList<MediaExtend>) data;
            adapter.setData(mediaList, getLabel(), getSpanSize());

            // start deep inside the endless list so it can scroll both ways
            int scrollPos = 10000 * mediaList.size();
            // The start position is a multiple of the list size, so it maps to the first entry:
            // with 5 entries, 50000 % 5 = 0.
            recyclerView.scrollToPosition(scrollPos);
        }
        return changed;
    }

    @Override
    public void initViews() {
        // Reserves a 48px-dimension bottom bound for this row.
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_48px);
    }

    @Override
    public void pause() {
        super.pause();
        if (recyclerView != null && layoutManager != null) {
            int count = layoutManager.getChildCount();
            for (int i = 0; i < count; i ++) {
                View childView = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                if (holder != null && holder instanceof VerticalPlayViewHolder) {
                    ((VerticalPlayViewHolder) holder).releasePoster();
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (recyclerView != null && layoutManager != null) {
            // When GlideImageLoader.enabledFlag is set, nothing is reloaded here.
            if (GlideImageLoader.enabledFlag) {
                return;
            }
            // Reloads only the posters whose earlier load recorded a failed URL.
            int count = layoutManager.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                if (holder != null && holder instanceof VerticalPlayViewHolder) {
                    ((VerticalPlayViewHolder) holder).reloadPoster();
                }
            }
        }
    }

    // 调用此函数播放节目
    private void playSelected() {
        // Each early return below leaves the player hidden, because prepareToPlay already hid it.
        Log.i(TAG, "startToPlay");

        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.i(TAG, "network invalid, can not play in small window");
            return;
        }

        View selectedView = recyclerView.getSelectedView();
        if (selectedView == null) {
            Log.d(TAG, "play: se;ect view is null");
            return;
        }

        // Plays the view selected now, not the position given to prepareToPlay, and then takes
        // playingIndex back from the holder.
        currentHolder = (VerticalPlayViewHolder) selectedView.getTag();

        if (currentHolder == null) {
            Log.d(TAG, "play: itemHolder is null");
            return;
        }

        playingIndex = currentHolder.getPosition2();
        MediaExtend item = adapter.getItem(playingIndex);
        if (item == null || TextUtils.isEmpty(item.getMedia_id())) {
            return;
        }
        Log.d(TAG, "startToPlay:" + item.getMedia_id() + ", intde:" + playingIndex);

        currentHolder.highlightTitle();

        // Starts a new report session and clears the play-source fields, so this play is reported
        // with empty source values.
        ReportManager.getInstance().resetPlaySession();
        ReportData.getInstance().setPlaySource("");
        ReportData.getInstance().setPlaySourceId("");
        ReportData.getInstance().setPlaySourcePosition("");
        ReportData.getInstance().setPlaySourceExtra("");

        playerView.setVisibility(View.VISIBLE);
        playStarted = true;
        AbsPlayerFrameLayout.PlayEpisodeBuilder builder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                .setMediaId(item.getMedia_id())
                .setVideoType(2)
                .setVipType(item.getVip_type())
                .setUserGuideAd(item.isUserGuideAd());
        playerView.playMedia(builder);

        if (mediaList != null) {
            // Converts the endless position back to a list index: with 5 entries, position 50002
            // gives 2.
            SVideoInfoCache.getInstance().tryBatchLoad(playingIndex % mediaList.size(), mediaList);
        }
    }

    @Override
    public boolean playerComplete() {
        Log.i(TAG, "playerComplete");
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "isPlayLoop:" + PlaybackState.isPlaying());
                // If PlaybackState reports looping, the same selected item is started again.
                if (!PlaybackState.isPlaying()) {
                    playerView.setVisibility(View.GONE);
                    if (!recyclerView.hasFocus()) {
                        VerticalPlayViewHolder oldItemHolder = (VerticalPlayViewHolder) recyclerView.findViewHolderForAdapterPosition(playingIndex);
                        if (oldItemHolder != null) {
                            oldItemHolder.resetPoster();
                        }

                        // When the list has no focus, the next position is highlighted and started
                        // here; startToPlay only posts the runnable, so it runs after selectNext
                        // below has moved the selection.
                        playingIndex += 1;
                        VerticalPlayViewHolder newItemHolder = (VerticalPlayViewHolder) recyclerView.findViewHolderForAdapterPosition(playingIndex);
                        if (newItemHolder != null) {
                            newItemHolder.highlightTitle();
                        }

                        startToPlay();
                    }
                    // The selection moves forward whether or not the list has focus.
                    recyclerView.selectNext();
                } else {
                    startToPlay();
                }
            }
        });
        return true;
    }

    @Override
    public void playerError() {
        Log.i(TAG, "playerError");
        // Advances past a failing item only when PlaybackState allows a retry; focus is taken
        // first so the list can change its selection.
        if (PlaybackState.allowRetry()) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    recyclerView.requestFocus();
                    recyclerView.selectNext();
                }
            });
        }
    }

    @Override
    public void playerPayToSkipAd(String id) {

    }

    @Override
    public void playerToPlay(String mediaId, int pos, int relative_index) {
        Log.i(TAG, "playerToPlay, mediaId:" + mediaId + ", relative_index:" + relative_index + ", playingIndex:" + playingIndex);
    }

    @Override
    public void playerWantHighClarity(String mediaId) {

    }

    @Override
    public void playerNoAuthority(int videoType, String videoId) {
        noAuthority = true;
        playerView.setActBg(true);
    }

    @Override
    public void playerOnPrepare() {
        if (!playerView.isAdverting()) {
            Activity activity = getActivity();
            if (activity == null) {
                Fragment fragment = getFragment();
                if (fragment != null) {
                    activity = fragment.getActivity();
                }
            }
            if (activity != null && activity instanceof BaseUMActivity) {
                // If that activity asks for a pause, the player pauses; otherwise a trigger window
                // is shown for the current retry count.
                if (((BaseUMActivity) activity).isNeedPause()) {
                    playerView.pause();
                } else {
                    int retryCount = PlaybackState.retryCount.get();
                    ((BaseUMActivity) activity).showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(retryCount));
                }
            }
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
        // Fades out the poster of the holder that playSelected started, so the video underneath
        // shows.
        if (currentHolder != null) {
            currentHolder.fadeOutPoster();
        }
    }

    @Override
    public void playerExit() {

    }

    @Override
    public void playerChangeToWindow() {

    }

    @Override
    public void playerAdPosition(String episodeId, String lastEpisodeId, AbsPlayerFrameLayout.AdIndexState state) {
    }

    public PlayerFrameLayout getPlayerFrameLayout() {
        return playerView;
    }

    @Override
    public View getPlayListView() {
        return null;
    }

    @Override
    public void setPlayerView(AbsPlayerFrameLayout view) {
        playerView = (PlayerFrameLayout) view;
        playerView.setPlayerPage("verticalplay");
        playerView.setPlayerStatusListener(this);
        playerView.setShowProgress();
    }

    @Override
    public boolean isPlaying() {
        return playerView != null ? playerView.isPlaying() : false;
    }

    @Override
    public void startToPlay() {
        postStartPlay(0);
    }

    /**
     * Shared by startToPlay (no delay) and prepareToPlay (DELAY_START_PLAY); does nothing without
     * data or while autoplay is off.
     */
    private void postStartPlay(long delay) {
        Log.i(TAG, "startToPlay");

        if (!autoPlayEnabled) {
            return;
        }

        if (mediaList == null || mediaList.size() == 0) {
            Log.i(TAG, "startToPlay return, because not refresh data");
            return;
        }
        // Removing before posting keeps at most one start pending on the main handler.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(startPlayRunnable);
        GlobalApplication.getInstance().getMainHandler().postDelayed(startPlayRunnable, delay);
    }

    /**
     * A single instance, so that removeCallbacks can cancel whatever start is pending.
     */
    private Runnable startPlayRunnable = new Runnable() {

        @Override
        public void run() {
            playSelected();
        }
    };

    @Override
    public void stopToPlay(boolean isExit) {
        Log.i(TAG, "stopPlayback");
        if (autoPlayEnabled) {
            // Resets the poster at the current position; the instanceof check also covers a holder
            // that is off screen.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playingIndex);
            if (holder instanceof VerticalPlayViewHolder) {
                ((VerticalPlayViewHolder) holder).resetPoster();
            }

            GlobalApplication.getInstance().getMainHandler().removeCallbacks(startPlayRunnable);
            // A pending play is cancelled with its index too, so selecting the same item again
            // plays it.
            playingIndex = -1;
            if (playStarted) {
                playStarted = false;
                // isExit is passed to the player unchanged.
                playerView.stopPlayback(isExit);
                playerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setToPlayMediaId(String mediaId) {

    }

    @Override
    public void setAutoPlay(boolean enablePlay) {

    }

    /**
     * Rebinds the visible posters of the list.
     */
    public void refresh() {
        // Binding sets every poster back to its dimmed state, including the one being played.
        adapter.notifyDataSetChanged();
    }

    public void hideFocusView() {
        focusView.setVisibility(View.GONE);
    }
}
