/*
 * Shows a horizontal, focusable list of related videos or episodes over the player and drives
 * playback through it. initRelateView builds the adapter and list, and records both the playing
 * index (mCurrentPlayPosition) and the focused index (listFocusIndex with its view selectItem).
 * playNext, playPrevious, playInIndex, playContinue and item clicks all end in playIndex, which
 * builds a PlayEpisodeBuilder for either the orange or the Youku player frame. setPlayerLayout
 * must be called before initRelateView, show or hide, because they dereference mPlayerLayout
 * directly. After showing, key presses restart a 5-second timer whose FADE_OUT message hides the
 * panel.
 */
package tv.fun.orange.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvLinearLayoutManager;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.PlayerDefinitionManager;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;

/**
 * 播放页选集列表
 *
 */
@SuppressLint("NewApi")
public class PlayerRelativeLayout extends LinearLayout {

    public static final String TAG = "PlayerRelativeLayout";

    /**
     * List type in which no item counts as playing after init: mCurrentPlayPosition starts at -1,
     * and the optional episode title replaces the header text.
     */
    public static final int EPISODE_RELATIVE = 4;

    /**
     * List type whose first item is marked as playing on init and reset, and whose index
     * getCurrentPlayIndex reports shifted down by one.
     */
    public static final int MOVIE_RELATIVE = 1;

    public static final int SPECIAL_RELATIVE = 2;

    public static final int VTOPIC_SPECIAL_RELATIVE = 3;

    /**
     * Held weakly so this panel does not keep the player frame alive; most methods go quiet once
     * it is cleared, but initRelateView, hide and hideRelativeLayout need setPlayerLayout to have
     * been called first.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    private TextView mRelativeText;

    private PlayerRelativeAdapter mRelatedAdapter;

    private TvRecyclerView mRelatedView;

    private ViewGroup mRoot;

    /**
     * Remembered view of the focused list item, which show() refocuses directly; null means show()
     * must scroll to listFocusIndex and look the view up again.
     */
    private View selectItem = null;

    /**
     * Index into mRelatedMedia of the item being played; -1 for episode lists until something is
     * played or playContinue resets it to 0.
     */
    private int mCurrentPlayPosition = 0;

    /**
     * Adapter position that selectItem stands for, and the position scrollRelatedView restores
     * when selectItem is null.
     */
    private int listFocusIndex = 0;

    private int mRelativeType;

    /**
     * The caller's list, held by reference: insertData appends to it in place and refreshData
     * swaps it.
     */
    private ArrayList<MediaExtend> mRelatedMedia = null;

    private TvLinearLayoutManager mLayoutManager;
    /**
     * Kept so a repeated initRelateView can remove the previous decoration; without that, the
     * right margins would stack on every re-init.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Message code for the delayed auto-hide that fadeout schedules.
     */
    private static final int FADE_OUT = 1;

    private RelativeHandler mRelativeHandler;

    /**
     * Delivers FADE_OUT on the looper of the thread that builds the layout. It holds the layout
     * weakly, so a pending delayed message does not keep a detached panel alive and is dropped
     * once the panel is collected.
     */
    private static class RelativeHandler extends Handler {

        private WeakReference<PlayerRelativeLayout> layoutRef;

        public RelativeHandler(PlayerRelativeLayout layout) {
            layoutRef = new WeakReference<PlayerRelativeLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerRelativeLayout layout = layoutRef.get();
            if (layout != null) {
                switch (msg.what) {
                    case FADE_OUT:
                        layout.hide();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Inflates the panel into this LinearLayout, then looks up the root used for focus searches,
     * the list and the header text. It also creates the auto-hide handler.
     */
    public PlayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_player_relative_layout, this);
        mRoot = (ViewGroup) findViewById(R.id.relative_layout_root);
        mRelatedView = (TvRecyclerView) findViewById(R.id.player_relative_list);
        mRelatedView.setHasFixedSize(true);
        mRelativeHandler = new RelativeHandler(this);
        mRelativeText = (TextView) findViewById(R.id.relative_text);
    }

    /**
     * A null argument is ignored and keeps any earlier reference.
     */
    public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
        if (playerLayout != null) {
            mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(playerLayout);
        }
    }

    /**
     * Needs at least two items, because a single item leaves nothing to switch to; canPlayNext
     * builds on this.
     */
    public boolean hasRelative() {
        return mRelatedMedia != null && mRelatedMedia.size() > 1;
    }

    /**
     * Keeps the list type from the previous initialisation.
     */
    public void initRelateView(ArrayList<MediaExtend> mediaList, int position) {
        initRelateView(mediaList, mRelativeType, position, null);
    }

    public void initRelateView(ArrayList<MediaExtend> mediaList, int relativeType,
            int position) {
        initRelateView(mediaList, relativeType, position, null);
    }

    /**
     * Stores the list and type before the validity check, so even an empty or rejected list
     * changes what hasRelative and the play methods see. The adapter, listeners, layout manager
     * and decoration are built anew on every call.
     */
    public void initRelateView(ArrayList<MediaExtend> mediaList, int relativeType, int position,
            String episodeTitle) {
        mRelatedMedia = mediaList;
        mRelativeType = relativeType;
        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if (mediaList == null || mediaList.size() <= 0 || playerLayout == null) {
            Log.i(TAG, "initRelateView invalid");
            return;
        }
        mRelatedAdapter = new PlayerRelativeAdapter(GlobalApplication.getApplication(), mediaList, mRelativeType);

        mRelatedAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i(TAG, "onItemClick, position:" + position);
                // Clicking the item already playing only closes the panel instead of restarting
                // it.
                if (position == mCurrentPlayPosition) {
                    Log.i(TAG, "the playing item onClick, do nothing");
                    hide();
                    return;
                }

                // Playback starts before the click is reported, so the report fields describe the
                // newly chosen item.
                onRelateItemClick(position);

                MediaExtend media = mRelatedAdapter.getItem(position);
                ReportData.getInstance().setSource(media.getSource());
                if (media != null && !TextUtils.isEmpty(media.getStp())) {
                    StringBuffer fromBuffer = new StringBuffer();
                    fromBuffer.append(media.getAction_template());
                    fromBuffer.append(":" + MediaClickHelper.resolveActionId(media.getAction_template(), media));
                    fromBuffer.append(":" + media.getStp());
                    fromBuffer.append(":" + media.getMtype());
                    ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance()
                                    .getPageName(), fromBuffer.toString());
                }

                // Click report: the position is the adapter index as text, and the fixed codes
                // mark a recommendation click in area 4.
                ReportData.getInstance().setRecommendType("1");
                ReportData.getInstance().setRecommendMediaId(media.getMedia_id());
                ReportData.getInstance().setClickPosition(String.valueOf(position));
                ReportData.getInstance().setClickArea("4");
                ReportData.getInstance().setReportType("2");
                ReportData.getInstance().setMediaType(media.getMtype());
                ReportUtil.reportClick(ReportData.getInstance());
            }
        });

        mRelatedAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                PlayerListItemViewHolder holder = (PlayerListItemViewHolder) view.getTag();
                holder.updateAwordVisibility(true);
                Log.i(TAG, "onItemSelected, 1111 listFocusIndex:" + listFocusIndex
                        + ", position:" + position);
                // Only a neighbour of the last focused item updates the remembered focus. From
                // listFocusIndex 3, position 4 or 2 is accepted, while a jump to 7 leaves
                // selectItem and listFocusIndex unchanged.
                if (Math.abs(listFocusIndex - position) < 2) { // 和上个焦点相邻的焦点，才更新选中item
                    Log.i(TAG, "onItemSelected, listFocusIndex:" + position);
                    selectItem = view;
                    listFocusIndex = position;
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                PlayerListItemViewHolder holder = (PlayerListItemViewHolder) view.getTag();
                // Hides the item's extra indicator again once focus leaves it.
                holder.updateAwordVisibility(false);
            }
        });

        // 0 表示水平方向
        mLayoutManager = new TvLinearLayoutManager(
                GlobalApplication.getApplication(),
                0, false);
        final int itemMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.rank_list_item_h_margin);
        final int viewWith = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_390px);
        // One scroll page spans four items; with a 20px margin and 390px item width this gives
        // (20+390)*4 = 1640px.
        final int pageOffset = (itemMargin + viewWith) * 4;
        mRelatedView.setNeedRefreshNoScrap(true);
        mRelatedView.setPageOffset(pageOffset);
        mRelatedView.setLayoutManager(mLayoutManager);
        // item右侧留出间距
        if (mItemDecoration != null) {
            mRelatedView.removeItemDecoration(mItemDecoration);
        }
        // Each item gets itemMargin of space on its right only.
        mRelatedView.addItemDecoration(mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                outRect.set(0, 0, itemMargin, 0);
            }
        });

        // Dropping the old focused view makes the next show() scroll to the new start position and
        // find the item view afresh.
        selectItem = null;
        listFocusIndex = position;
        if (mRelativeType == EPISODE_RELATIVE) {
            Log.i(TAG, "initRelateView mCurrentPlayPosition = -1");
            mCurrentPlayPosition = -1;
            if (!TextUtils.isEmpty(episodeTitle)) {
                mRelativeText.setText(episodeTitle);
            }
        }

        // For movie lists the first item is marked as playing before the adapter is attached, so
        // the first bind already shows it.
        if (mRelativeType == MOVIE_RELATIVE) {
            String mediaId = mRelatedMedia.get(0).getMedia_id();
            mRelatedAdapter.setPlayingMediaId(mediaId);
        }
        mRelatedView.setAdapter(mRelatedAdapter);

        if (mRelativeType == MOVIE_RELATIVE) {
            mRelativeText.setText(GlobalApplication.getApplication().getString(
                    R.string.movie_relate_video));
        }
    }

    /**
     * Does nothing until initRelateView has run. The items are appended both to the shared list
     * and to the adapter.
     */
    public void insertData(ArrayList<MediaExtend> mediaList) {
        Log.i(TAG, "insertData");
        if (mRelatedAdapter == null || mRelatedMedia == null) {
            return;
        }
        // When focus sits on the last item before the append, the remembered view is dropped, so
        // show() scrolls back to that index and finds the view again.
        if (listFocusIndex == mRelatedMedia.size() - 1) {
            Log.i(TAG, "insertData, selectItem = null");
            selectItem = null;
        }
        mRelatedMedia.addAll(mediaList);
        mRelatedAdapter.appendMediaList(mediaList);
    }

    /**
     * A position of -1 keeps the current focus index. The remembered view is always dropped
     * because its item may no longer match.
     */
    public void refreshData(ArrayList<MediaExtend> mediaList, int position) {
        Log.i(TAG, "refreshData");
        if (mRelatedAdapter == null || mRelatedMedia == null) {
            return;
        }
        if (position != -1) {
            listFocusIndex = position;
        }
        selectItem = null;
        mRelatedMedia = mediaList;
        mRelatedAdapter.setMediaList(mediaList);
    }

    /**
     * Closes the panel and resets the player's resume position to 0 so the chosen item starts from
     * the beginning. saveHistory(2) runs before playIndex hands the new item to the player.
     */
    private void onRelateItemClick(final int position) {
        Log.i(TAG, "onRelateItemClick, position:" + position);
        hide();

        mCurrentPlayPosition = position;
        resestPlayerLastPosotion();
        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if (playerLayout != null) {
            playerLayout.saveHistory(2);
        }
        playIndex(mCurrentPlayPosition);
    }

    /**
     * False on a list of one item or less, and when the last item is playing; at -1 (episode,
     * nothing played) it is true.
     */
    public boolean canPlayNext() {
        return hasRelative() && mCurrentPlayPosition < mRelatedMedia.size() - 1;
    }

    /**
     * Runs as a posted task. While PlaybackState reports playing, the current item is replayed
     * instead of advancing. Past the end, or with no list, it wraps to 0: with 10 items and the
     * 9th index playing, the next index is 0.
     */
    public void playNext() {
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                hide();
                Log.i(TAG, "==playNext, mCurrentPlayPosition:" +
                        mCurrentPlayPosition);
                int position = mCurrentPlayPosition + 1;

                if (PlaybackState.isPlaying()) {
                    position = mCurrentPlayPosition;
                }
                if (mRelatedMedia == null || position >= mRelatedMedia.size()) {
                    position = 0;
                }

                // Called before mCurrentPlayPosition changes, because changeRelatedViewFocus
                // compares the target with the old playing index.
                changeRelatedViewFocus(position);
                mCurrentPlayPosition = position;
                resestPlayerLastPosotion();
                playIndex(mCurrentPlayPosition);
            }
        });
    }

    /**
     * Steps back one item and stops at 0, so calling it at index 0 replays item 0. Like playNext,
     * it runs as a posted task and resets the resume position.
     */
    public void playPrevious() {
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                hide();
                Log.i(TAG, "playNext, mCurrentPlayPosition:" +
                        mCurrentPlayPosition);
                int position = mCurrentPlayPosition - 1;
                if (position <= 0) {
                    position = 0;
                }
                changeRelatedViewFocus(position);
                mCurrentPlayPosition = position;
                resestPlayerLastPosotion();
                playIndex(mCurrentPlayPosition);
            }
        });
    }

    /**
     * Checks the index against the list for the current player type and reports a failure through
     * that player's error path instead of playing. The player's resume position is not reset here.
     */
    public void playInIndex(int position) {
        Log.i(TAG, "playInIndex, position:" + position);

        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if (playerLayout == null) {
            Log.i(TAG, "playInIndex, layout is null");
            return;
        }

        if (PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
            PlayerFrameLayout layout = (PlayerFrameLayout) playerLayout;
            if (mRelatedMedia == null || mRelatedMedia.size() <= position) {
                Log.e(TAG, "playInIndex, cant play position:" + position);
                layout.handleBufferError("indexOutOfBounds");
                return;
            }
        } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
            YoukuPlayerFrameLayout layout = (YoukuPlayerFrameLayout) playerLayout;
            if (mRelatedMedia == null || mRelatedMedia.size() <= position) {
                Log.e(TAG, "playInIndex, cant play position:" + position);
                layout.onError(null);
                return;
            }
        }

        changeRelatedViewFocus(position);
        mCurrentPlayPosition = position;
        playIndex(mCurrentPlayPosition);
    }

    /**
     * Plays the current index again. Any out-of-range value, including the episode start value -1,
     * falls back to 0, and an empty list is reported as an error to the player.
     */
    public void playContinue() {
        Log.i(TAG, "playContinue==");

        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if (playerLayout == null) {
            Log.i(TAG, "playContinue, layout is null");
            return;
        }

        if (PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
            PlayerFrameLayout layout = (PlayerFrameLayout) playerLayout;
            if (mRelatedMedia == null || mRelatedMedia.size() <= 0) {
                Log.e(TAG, "playContinue, mRelatedMedia is empty");
                layout.handleBufferError("relate_empty");
                return;
            }
        } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
            YoukuPlayerFrameLayout layout = (YoukuPlayerFrameLayout) playerLayout;
            if (mRelatedMedia == null || mRelatedMedia.size() <= 0) {
                Log.e(TAG, "playContinue, mRelatedMedia is empty");
                layout.onError(null);
                return;
            }
        }

        if (mCurrentPlayPosition < 0 || mRelatedMedia.size() - 1 < mCurrentPlayPosition) {
            mCurrentPlayPosition = 0;
        }

        playIndex(mCurrentPlayPosition);
    }

    /**
     * Callers must pass an index inside the list, since it is read with get without a range check.
     * Nothing is played when the player frame is neither the orange nor the Youku type.
     */
    private void playIndex(final int position) {
        Log.i(TAG, "==playIndex, position:" + position);

        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if (playerLayout == null || mRelatedMedia == null || mRelatedMedia.size() == 0) {
            Log.i(TAG, "onRelateItemClick, layout is null");
            return;
        }
        MediaExtend media = mRelatedMedia.get(position);
        int videoType = 0;
        if (PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
            PlayerFrameLayout layout = (PlayerFrameLayout) playerLayout;
            if (TextUtils.isEmpty(media.getMedia_id())) {
                Log.i(TAG, "onRelateItemClick, mediaId is null, play next");
                layout.handleBufferError("media_id_is_empty");
                return;
            }
            String url = null;
            String type = null;
            int count = 0;
            String action = media.getAction_template();
            // Maps the item's action to a video type: vplay or vplay_youku give 2, feed_ad 5,
            // landing_ad 6, and anything else stays 0.
            if ("vplay".equalsIgnoreCase(action) || "vplay_youku".equalsIgnoreCase(action)) {
                videoType = 2;
            } else if ("feed_ad".equalsIgnoreCase(action)) {
                videoType = 5;
                url = media.getUrl();
                type = media.getCorner_type();
                // For feed ads the repeat count comes from the item's update text; if that is not
                // a number the count stays 0.
                try {
                    count = Integer.valueOf(media.getUpdate_to());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("landing_ad".equalsIgnoreCase(action)) {
                videoType = 6;
            }
            layout.resetAuthStatus();
            AbsPlayerFrameLayout.PlayEpisodeBuilder playBuilder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                    .setMediaId(media.getMedia_id())
                    .setVideoType(videoType)
                    .setVipType(media.getVip_type())
                    .setQrcodeUrl(url)
                    .setOpenType(type)
                    .setRepeatCount(count)
                    .setGuildAdImg(media.getGuildImg())
                    .setUserGuideAd(media.isUserGuideAd());
            layout.playMedia(playBuilder);
            if (mRelatedAdapter != null) {
                mRelatedAdapter.setPlayingMediaId(media.getMedia_id());
                // The list redraw is posted, so it runs after the adapter has taken the new
                // playing id.
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (mRelatedView != null) {
                            mRelatedView.updatePlayStatus();
                        }
                    }
                });
            }

            layout.setVideoTitle(media.getName(), true);
            // For video type 2 the cache loads info for items starting at this position.
            if (videoType == 2) {
                SVideoInfoCache.getInstance().tryBatchLoad(position, mRelatedMedia);
            }
        } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
            YoukuPlayerFrameLayout layout = (YoukuPlayerFrameLayout) playerLayout;
            if (TextUtils.isEmpty(media.getMedia_id())) {
                Log.i(TAG, "onRelateItemClick, mediaId is null, play next");
                layout.onError(null);
                return;
            }
            layout.resetAuthStatus();

            // Youku mapping: vplay or vplay_youku give 2 and landing_ad 6; mplay and other actions
            // keep 0.
            String action = media.getAction_template();
            if ("vplay".equalsIgnoreCase(action) || "vplay_youku".equalsIgnoreCase(action)) {
                videoType = 2;
            } else if ("mplay".equalsIgnoreCase(action)) {

            } else if ("landing_ad".equalsIgnoreCase(action)) {
                videoType = 6;
            }
            AbsPlayerFrameLayout.PlayEpisodeBuilder playBuilder = new AbsPlayerFrameLayout.PlayEpisodeBuilder()
                    .setMediaId(media.getMedia_id())
                    .setVipType(media.getVip_type())
                    .setTitle(media.getOriginal_id())
                    .setSubtitle(media.getName())
                    .setVideoType(videoType)
                    .setGuildAdImg(media.getGuildImg())
                    .setUserGuideAd(media.isUserGuideAd());
            layout.playMedia(playBuilder);
            // In full screen the player takes focus back after starting the new item.
            if (layout.isFullScreen()) {
                layout.requestFocus();
            }
            if (mRelatedAdapter != null) {
                mRelatedAdapter.setPlayingMediaId(media.getMedia_id());
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (mRelatedView != null) {
                            mRelatedView.updatePlayStatus();
                        }
                    }
                });
            }
        }
    }

    /**
     * Id of the item after the current one, wrapping to 0 past the end; at -1 it gives item 0. An
     * empty id gives null.
     */
    public String getNextPlayId() {
        if (mRelatedMedia == null || mRelatedMedia.isEmpty()) {
            return null;
        }
        int position = mCurrentPlayPosition + 1;
        if (position >= mRelatedMedia.size()) {
            position = 0;
        }
        Log.d(TAG, "preloadNextPlayJson, position:" + position);

        MediaExtend media = mRelatedMedia.get(position);
        return TextUtils.isEmpty(media.getMedia_id()) ? null : media.getMedia_id();
    }

    /**
     * 取当前播放位置之后最多count个视频id，遇到没有id的视频即停止
     */
    public List<String> getNextPlayIds(int count) {
        // Collects ids from mCurrentPlayPosition + 1 on and stops at the end of the list, after
        // count ids, or at an item with an empty id. With index 1 playing, count 2 and all ids
        // present, it returns the ids at 2 and 3; if item 3 had no id, only the id at 2 is
        // returned. With no list it returns null.
        if (mRelatedMedia == null) {
            return null;
        }
        List<String> nextIds = new ArrayList<String>(count);
        int position = mCurrentPlayPosition + 1;
        int index = 0;
        // index++ is evaluated only while position is still inside the list, so it counts the ids
        // taken so far.
        while (position < mRelatedMedia.size() &&
                !(index++ >= count ||
                        mRelatedMedia.get(position) != null &&
                                TextUtils.isEmpty(mRelatedMedia.get(position).getMedia_id()))) {
            nextIds.add(mRelatedMedia.get(position).getMedia_id());
            position++;
        }
        return nextIds;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        Log.i(TAG, "dispatchKeyEvent, keyCode:" + keyCode + ", keyAction:" + keyAction);

        // Only key-down events are handled here; key-ups and other keys go to the normal dispatch.
        if (keyAction == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    hide();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Log.i(TAG, "onKeyDown direct key, sendMsgFadeOut");
                    // The next focus target is searched only inside mRoot, and every arrow key
                    // also restarts the 5-second auto-hide.
                    View nextFocus = FocusFinder.getInstance().findNextFocus(mRoot, mRoot.findFocus(),
                            getFocusDirection(event.getKeyCode()));
                    fadeout(5000);
                    // Consuming the key when nothing lies in that direction keeps focus from
                    // leaving the panel.
                    if (nextFocus == null) {
                        // 没有可移动的焦点时直接消费按键
                        return true;
                    }
                    break;
                // With no player frame, MENU falls through to the normal dispatch.
                case KeyEvent.KEYCODE_MENU:
                    AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
                    if (playerLayout != null) {
                        hide();
                        return true;
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Refocuses the remembered item at once; otherwise it waits 100ms and then scrolls to
     * listFocusIndex to find the item. Either way the 5-second auto-hide starts.
     */
    public void show() {
        Log.i(TAG, "show");
        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if(playerLayout != null) {
            playerLayout.showVideoTitle();
        }
        if (selectItem != null) {
            selectItem.requestFocus();
        } else {
            mRelatedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollRelatedView();
                }
            }, 100);
        }
        fadeout(5000);
    }

    /**
     * Does nothing when the player frame is gone, and otherwise hides both the panel and the video
     * title.
     */
    public void hide() {
        Log.i(TAG, "hide");
        if (mPlayerLayout.get() != null) {
            hideRelativeLayout();
            mPlayerLayout.get().hideVideoTitle();
        }
    }

    /**
     * Focus goes back to the player before the panel becomes GONE, so focus has somewhere to land;
     * a hidden panel is left as it is.
     */
    public void hideRelativeLayout(){
        if (isShown()) {
            mPlayerLayout.get().requestFocus();
            setVisibility(GONE);
        }
    }

    /**
     * Any pending FADE_OUT is removed first, so each call restarts the countdown. A delay of 0
     * sends nothing.
     */
    private void fadeout(int delay) {
        Message msg = mRelativeHandler.obtainMessage(FADE_OUT);
        if (delay != 0) {
            if (mRelativeHandler.hasMessages(FADE_OUT)) {
                mRelativeHandler.removeMessages(FADE_OUT);
            }
            mRelativeHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Keys other than the four arrows map to FOCUS_DOWN.
     */
    private int getFocusDirection(int keyCode) {
        int focusDirection = View.FOCUS_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                focusDirection = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                focusDirection = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                focusDirection = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                focusDirection = View.FOCUS_RIGHT;
                break;
        }
        return focusDirection;
    }

    /**
     * For movie lists the index is shifted down by one above 0: 3 is reported as 2, and 0 stays 0.
     * Other types return the raw index, including -1 for episodes.
     */
    public int getCurrentPlayIndex() {
        int currentIndex = mCurrentPlayPosition;
        if (mRelativeType == MOVIE_RELATIVE && currentIndex > 0) {
            currentIndex = currentIndex - 1;
        }
        return currentIndex;
    }

    public ArrayList<MediaExtend> getRelatedMedia() {
        return mRelatedMedia;
    }

    /**
     * Restores the start state of initRelateView: -1 for episode lists, 0 for others, item 0
     * marked as playing for movie lists, and no remembered focus.
     */
    public void resetPlayIndex() {
        Log.i(TAG, "resetPlayIndex");
        mCurrentPlayPosition = mRelativeType == EPISODE_RELATIVE ? -1 : 0;
        if (mRelativeType == MOVIE_RELATIVE && mRelatedAdapter != null && mRelatedMedia != null
                && mRelatedMedia.size() > 0) {
            String mediaId = mRelatedMedia.get(0).getMedia_id();
            mRelatedAdapter.setPlayingMediaId(mediaId);
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    if (mRelatedView != null) {
                        mRelatedView.updatePlayStatus();
                    }
                }
            });
        }
        listFocusIndex = 0;
        selectItem = null;
    }

    /**
     * Keeps the remembered focus in step when playback moves on, and leaves it unchanged in every
     * other case. Advancing by one while focus is on the playing item moves it to the right-hand
     * neighbour. Wrapping from the last item to 0 while focus is on the last item jumps the list
     * back to its start.
     */
    public void changeRelatedViewFocus(int position) {
        Log.i(TAG, "changeRelatedViewFocus, index:" + position + ", mCurrentPlayPosition:" +
                mCurrentPlayPosition + ", listFocusIndex:" + listFocusIndex);
        if (position == mCurrentPlayPosition + 1 && mCurrentPlayPosition == listFocusIndex) { // 移动下一个焦点
            Log.i(TAG, "changeRelatedViewFocus, setNextItemFocus, selectItem:" +
                    selectItem);
            // The remembered view is used only while it is still a child of the list. A recycled
            // or detached view makes the method record only the index, so show() rescrolls to it.
            if (selectItem != null && mRelatedView == selectItem.getParent()) {
                View nextItem;
                try {
                    // A view the list no longer holds makes focusSearch throw. The method then
                    // falls back to recording only the index.
                    nextItem = mRelatedView.focusSearch(selectItem, View.FOCUS_RIGHT);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e(TAG, "changeRelatedViewFocus, setNextItemFocus, selectItem is release");
                    listFocusIndex = position;
                    selectItem = null;
                    return;
                }

                if (nextItem == null) {
                    return;
                }

                int nextPosition = mRelatedView.getChildAdapterPosition(nextItem);
                Log.i(TAG, "changeRelatedViewFocus setNextItemFocus , nextPosition:" +
                        nextPosition);
                // The neighbour is taken only if its adapter position is the target; otherwise the
                // remembered focus stays where it was.
                if (nextPosition == position) {
                    selectItem = nextItem;
                    listFocusIndex = position;
                    mRelatedView.smoothScrollToPosition(nextPosition);
                }
            } else {
                Log.i(TAG, "changeRelatedViewFocus, setNextItemFocus, selectItem is null or parent is null");
                listFocusIndex = position;
                selectItem = null;
            }
        } else if (mRelatedMedia != null && position == 0 &&
                mCurrentPlayPosition == listFocusIndex &&
                mCurrentPlayPosition == mRelatedMedia.size() - 1) { // 循环第一个
            Log.i(TAG, "changeRelatedViewFocus, resetListview");
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            selectItem = null;
            listFocusIndex = position;
        }
    }

    /**
     * Scrolls listFocusIndex to the start and waits 100ms for the layout before looking up its
     * view. If the view is still missing, the list itself takes focus.
     */
    private void scrollRelatedView() {
        mLayoutManager.scrollToPositionWithOffset(listFocusIndex, 0);
        Log.i(TAG, "showSVideoView, scrollToPositionWithOffset:" + listFocusIndex);
        mRelatedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectItem = mLayoutManager.findViewByPosition(listFocusIndex);
                Log.i(TAG, "showSVideoView, selectItem:" + selectItem);
                if (selectItem != null) {
                    selectItem.requestFocus();
                } else {
                    mRelatedView.requestFocus();
                }
            }
        }, 100);
    }

    /**
     * Only movie and episode lists give a title. Unlike getNextPlayId there is no wrap, so at the
     * last item the result is null; at -1 it gives item 0's name.
     */
    public String getNextVideoTitle() {
        String title = null;
        if (mRelativeType == MOVIE_RELATIVE ||
                mRelativeType == EPISODE_RELATIVE) {
            if (mRelatedMedia == null || mRelatedMedia.size() < 1) {
                return title;
            }
            int nextPlayPosition = mCurrentPlayPosition + 1;
            if (nextPlayPosition >= mRelatedMedia.size()) {
                return title;
            }
            return mRelatedMedia.get(nextPlayPosition).getName();
        }
        return title;
    }

    /**
     * Returns null for the -1 start value and for any index past the end.
     */
    public String getCurrentVideoTitle() {
        String title = null;
        if (mRelativeType == MOVIE_RELATIVE ||
                mRelativeType == EPISODE_RELATIVE) {
            if (mRelatedMedia == null || mRelatedMedia.size() < 1) {
                return title;
            }
            int nextPlayPosition = mCurrentPlayPosition;
            if (nextPlayPosition < 0 || nextPlayPosition >= mRelatedMedia.size()) {
                return title;
            }
            return mRelatedMedia.get(nextPlayPosition).getName();
        }
        return title;
    }

    /**
     * Returns the click monitors of the playing item, or null when there is no list or the index
     * is past its end.
     */
    public MonitorViewBean[] getCurrrentClickMonitor() {
        MonitorViewBean[] clickMonitor = null;
        if (mRelatedMedia == null) {
            return clickMonitor;
        }
        int nextPlayPosition = mCurrentPlayPosition;
        if (nextPlayPosition >= mRelatedMedia.size()) {
            return clickMonitor;
        }
        return mRelatedMedia.get(nextPlayPosition).getClick();
    }

    /**
     * Setting the player's mLastPlayPosition to 0 makes the next item start from the beginning
     * instead of a saved position.
     */
    public void resestPlayerLastPosotion() {
        Log.i(TAG, "resestPlayerLastPosotion");
        AbsPlayerFrameLayout playerLayout = mPlayerLayout.get();
        if (playerLayout != null) {
            playerLayout.mLastPlayPosition = 0;
        }
    }

    /**
     * After this, hasRelative is false, insertData and refreshData return at once, and the play
     * methods take their empty-list paths.
     */
    public void resetRelative() {
        mRelatedMedia = null;
    }

}
