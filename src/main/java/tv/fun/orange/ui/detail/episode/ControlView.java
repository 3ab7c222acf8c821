/*
 * Shows a paged, remote-driven episode picker: a TvRecyclerView grid of episodes above an
 * EpisodeTabView strip of page tabs, with subclasses supplying layout rows, the click action and
 * the scroll to the playing episode. initUI must run first; it rebuilds the layout and wires the
 * grid, the adapter and the tabs from a ControlViewBuilder. Picking a tab posts a debounced
 * TurnPageRunnable that pages the grid, and a grid page turn moves the tab strip back in step, so
 * mFocusTabIndex and mLastFocusIndex are shared by both directions. The playing episode is tracked
 * by the currentPlay flag in mEpisodes, mLastPlayIndex and mLastEpisodeItemHolder, which clicks
 * and changePlayEpisodeColor keep consistent. dispatchKeyEvent moves focus between the tab strip
 * and the grid on up and down.
 */
package tv.fun.orange.ui.detail.episode;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.EpisodesPageInfo.EpisodeData.Episode;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public abstract class ControlView extends RelativeLayout {

    private static final String TAG = "ControlView";

    // 只显示剧集标题
    public static final String CELL_DISPLAY_TXT = "txt";

    // 显示缩略图和标题
    public static final String CELL_DISPLAY_IMG_TXT = "img_txt";

    public static final String CELL_DISPLAY_COMMON = "common";

    /**
     * Read right after initEpisodeRowAndColumn() and not assigned anywhere in this class; DOUBLE
     * doubles the episodes per page and makes adapter positions differ from data indexes, so
     * toDataIndex and toDisplayPosition are needed.
     */
    public EpisodeLine mEpisodeLine;

    public enum EpisodeLine {
        SINGLE, DOUBLE;
    }

    /**
     * One of the CELL_DISPLAY_* values from the builder; it picks the page size and page offset in
     * initRecyclerView and the title colors used when the playing episode changes.
     */
    protected String mDisplayType;

    public interface OnEpisodeClickCallback {
        public void onEpisodeClick(int playIndex, int playPosition);
    }

    public interface OnCurrentPlayEpisodeInitCallback {
        /**
         * Lets the adapter report the view, data index and holder of the item flagged as currently
         * playing.
         */
        public void onRedTextView(View currentPlayRedTextView,int index,EpisodeViewHolder episodeViewHolder);
    }

    /**
     * View that setCurrentPlayFocus focuses first; it is used once and then cleared.
     */
    private View mPlayView;

    /**
     * Page index shared by the grid and the tab strip; onTurnPage and EpisodeChangeListener update
     * it together with mLastFocusIndex.
     */
    public int mFocusTabIndex = 0;

    public TvRecyclerView mTvRecyclerView;

    public EpisodeAdapter mEpisodeAdapter;

    private EpisodeTabView mDetailEpisodeTabView;

    /**
     * Episodes per page: 3, 15 or 5 by display type, doubled for two-row layouts.
     */
    protected int mScreenEpisodeNum;

    protected List<EpisodesPageInfo.EpisodeData.Episode> mEpisodes;

    /**
     * Page index before the latest page change; starts at -1, meaning no earlier page.
     */
    private int mLastFocusIndex = -1;

    private Context mContext;

    private EpisodeViewHolder mLastEpisodeItemHolder;

    /**
     * Fallback focus target for setCurrentPlayFocus, set by grid selection and tab changes and
     * cleared when trunPage leaves the page.
     */
    private View mLastFocusView;// 最后一经获得焦点的剧集

    /**
     * Data index, not adapter position, of the episode flagged as current play.
     */
    private int mLastPlayIndex;//最后播放剧集索引

    /**
     * True until the adapter first reports the playing item after resetObject; while true,
     * changePlayEpisodeColor does nothing.
     */
    private boolean mFirstInit = true;

    /**
     * Right edge, from the grid-width dimension, past which a tab is scrolled back into view.
     */
    private int mScreenWidth;

    private int mRigthOffest;

    private int mLeftOffest;

    private OnFocusChangeCallBack mOnFocusChangeCallBack = null;

    private OnEpisodeFocusCallback mOnEpisodeFocusCallback;

    private TurnPageRunnable mTurnPageRunnable;

    private int mTurnPageOffset;

    /**
     * Set to false on each initUI, so the 60-to-100 title colors are used only if it is changed
     * elsewhere.
     */
    private boolean mIsChildren;

    public interface OnFocusChangeCallBack{
        void OnFocusChange();
    }

    public interface OnEpisodeChangeCallback {
        public void onEpisodeChange(int epiosdesIndex, View focusedTab);
    }

    /**
     * The holder is updated on every report so the highlighted item can be reset later, but the
     * focus view and play index are taken only from the first report after resetObject.
     */
    public class PlayEpisodeInitCallback implements OnCurrentPlayEpisodeInitCallback{

        @Override
        public void onRedTextView(View currentPlayRedTextView, int index, EpisodeViewHolder episodeViewHolder) {
            Log.i(TAG,"onRedTextView");
            mLastEpisodeItemHolder = episodeViewHolder;
            if(mFirstInit){
                mFirstInit = false;
                mPlayView = currentPlayRedTextView;
                mLastPlayIndex = index;
            }
        }
    }

    /**
     * Receives tab changes from EpisodeTabView and pages the grid to match.
     */
    public class EpisodeChangeListener implements OnEpisodeChangeCallback{
        @Override
        public void onEpisodeChange(int epiosdesIndex, View focusedTab) {
            Log.i(TAG,"dev1 onEpisodeChange");

            // Stored even when the tab index is unchanged, so setCurrentPlayFocus can go back to
            // this tab.
            mLastFocusView = focusedTab;
            if (mFocusTabIndex != epiosdesIndex) {
                mLastFocusIndex = mFocusTabIndex;
                mFocusTabIndex = epiosdesIndex;

                // Removing the pending runnable before reposting makes fast tab scrolling page the
                // grid once, 100 ms after the last change.
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(mTurnPageRunnable);
                GlobalApplication.getInstance().getMainHandler().postDelayed(mTurnPageRunnable, 100);

                // Set right after posting; the runnable runs on the main handler and reads the
                // target only when it fires.
                mTurnPageRunnable.setTargetPage(epiosdesIndex);
            }
            if (mOnFocusChangeCallBack != null) {
                mOnFocusChangeCallBack.OnFocusChange();
            }
        }
    }


    /**
     * Passed on to EpisodeTabView.initUI as the view type.
     */
    protected abstract int getViewType();

    /**
     * 行和列 受显示样式影响，由子类确定。
     */
    protected abstract void initEpisodeRowAndColumn();

    /**
     * 用户选择播放，受样式影响，由子类实现。
     *
     * @param currentPlayPosition 游标，gridView和数据同步
     * @param episode             剧集信息
     */
    protected abstract void onClickEpisode(int currentPlayPosition, Episode episode);

    /**
     * 翻页到播放剧集的位置，受样式影响，修改
     */
    protected abstract void scrollPageToPlayEpisode();


    /**
     * Order matters: the layout must be inflated before the grid is set up, the page size must be
     * known before the adapter is built, and the adapter must exist before the tab strip reads the
     * page size.
     */
    public void initUI(ControlViewBuilder builder){
        Log.i(TAG,"controlView initUI");
        resetObject();// 切换专辑后多重参数重置
        initXml();
        mOnFocusChangeCallBack = builder.getFocusChangeCallback();
        mEpisodes = builder.getEpisodes();
        mIsChildren = false;
        mDisplayType = builder.getDisplayType();
        initRecyclerView(builder);
        initEpisodeAdapter(builder);
        initEpisodeTab(builder);
    }

    /**
     * 切换专辑后多重参数重置
     */
    private void resetObject() {
        mFirstInit = true;
        mPlayView = null;
        mLastEpisodeItemHolder = null;
    }

    /**
     * Removes the views of any earlier initUI so a new album replaces the old grid and tabs
     * instead of stacking them.
     */
    private void initXml(){
        removeAllViews();
        View mainView = LayoutInflater.from(mContext).inflate(
                R.layout.app_detail_control_view, null);
        addView(mainView);
        mTvRecyclerView = (TvRecyclerView) mainView
                .findViewById(R.id.funtv_control);
        mTvRecyclerView.setHasFixedSize(true);
        mDetailEpisodeTabView = (EpisodeTabView) mainView
                .findViewById(R.id.episode_view);
    }

    /**
     * Pixel sizes are read once from application resources; mTurnPageRunnable is created here so
     * EpisodeChangeListener can always post it.
     */
    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScreenWidth = (int) GlobalApplication.getApplication()
                .getResources()
                .getDimension(R.dimen.detail_page_tvcontrol_gridview_width);
        mRigthOffest = (int) GlobalApplication.getApplication().getResources()
                .getDimension(R.dimen.dimen_88px);
        mLeftOffest = (int) GlobalApplication.getApplication().getResources()
                .getDimension(R.dimen.dimen_120px);
        mTurnPageRunnable = new TurnPageRunnable();
    }

    /**
     * 初始化gridview
     *
     */
    private void initRecyclerView(ControlViewBuilder builder) {
        // 设置剧集列数与行数
        if (CELL_DISPLAY_TXT.equals(mDisplayType)) {
            mScreenEpisodeNum = 3;
            mTurnPageOffset = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_568px)
                    * 2
                    + mContext.getResources().getDimensionPixelOffset(
                    R.dimen.episode_text_cell_width);
            mTvRecyclerView.setPageOffset(mTurnPageOffset);
        } else if (CELL_DISPLAY_COMMON.equals(mDisplayType)) {
            // Common cells: fourteen normal cell widths plus a 148px tail make one page offset.
            mScreenEpisodeNum = 15;
            mTurnPageOffset = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.episode_normal_cell_width)
                    * 14
                    + mContext.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_148px);
            mTvRecyclerView.setPageOffset(mTurnPageOffset);
        } else {
            // Any other display type, image plus text included, uses five 342px steps per page.
            mScreenEpisodeNum = 5;
            mTurnPageOffset = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_342px) * 5;
            mTvRecyclerView.setPageOffset(mTurnPageOffset);
        }
        initEpisodeRowAndColumn();
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            // Two rows hold twice the cells, e.g. 5 per page becomes 10.
            mScreenEpisodeNum = 2 * mScreenEpisodeNum;
        }

        // Finds the 0-based page of the initial focus index by ceiling division of (index + 1) and
        // then subtracting 1, which equals index / mScreenEpisodeNum; e.g. with 15 per page, index
        // 14 gives 15 % 15 == 0, so 1 - 1 = page 0, and index 15 gives 16 / 15 + 1 = 2, so page 1.
        mFocusTabIndex = ((builder.getFocusIndex() + 1) % mScreenEpisodeNum == 0) ? ((builder.getFocusIndex() + 1) / mScreenEpisodeNum)
                : (((builder.getFocusIndex() + 1) / mScreenEpisodeNum) + 1);
        mFocusTabIndex = mFocusTabIndex - 1;

        mTvRecyclerView
                .addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view,
                                               RecyclerView parent, RecyclerView.State state) {
                        // Gaps depend on the adapter item type: type 5 gets a 40px right gap,
                        // types 2 and 4 get 44px, all others 8px; every item gets an 8px bottom
                        // gap.
                        final int position = parent.getChildAdapterPosition(view);
                        int itemViewType = mEpisodeAdapter.getItemViewType(position);
                        if (itemViewType == 5) {
                            outRect.set(
                                    0,
                                    0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40px),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8px));
                        } else if (itemViewType == 2
                                || itemViewType == 4) {
                            outRect.set(
                                    0,
                                    0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_44px),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8px));
                        } else {
                            outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(
                                    R.dimen.dimen_8px), mContext
                                    .getResources().getDimensionPixelOffset(R.dimen.dimen_8px));

                        }
                    }
                });

        mTvRecyclerView.setOnTurnPageListener(new TvRecyclerView.OnTurnPageListener() {

            @Override
            public void onTurnPage(boolean next) {
                // The grid has already moved, so its page index is the new tab index and the old
                // one becomes mLastFocusIndex.
                int tempFocusTabIndex = mTvRecyclerView.getPageIndex();
                mLastFocusIndex = mFocusTabIndex;
                mFocusTabIndex = tempFocusTabIndex;
                View focusTab = mDetailEpisodeTabView.getChildByIndex(mFocusTabIndex);
                // Both tabs must exist, because the icon code below dereferences both without
                // further checks.
                if (focusTab != null
                        && mDetailEpisodeTabView.getChildByIndex(mLastFocusIndex) != null) {
                    Rect rect = ViewUtils.getScreenRect(focusTab);
                    // Scrolls the tab strip so the new tab is on screen: e.g. right edge 1700 with
                    // a width of 1600 and an 88px offset scrolls 188px right; a negative left edge
                    // scrolls left by that edge minus the 120px left offset.
                    if (rect.right > mScreenWidth) {
                        mDetailEpisodeTabView.smoothScrollBy(
                                (rect.right + mRigthOffest - mScreenWidth), 0);
                    } else if (rect.left < 0) {
                        mDetailEpisodeTabView.smoothScrollBy(rect.left
                                - mLeftOffest, 0);
                    }
                    // When the tab strip has no focus, the group icon moves from the old tab to
                    // the new one; when a tab is focused, both icons are hidden.
                    if (mDetailEpisodeTabView.getFocusChild() == null) {
                        ((ImageView) mDetailEpisodeTabView
                                .getChildByIndex(mFocusTabIndex).findViewById(
                                        R.id.episode_group_icon))
                                .setVisibility(View.VISIBLE);
                        ((ImageView) mDetailEpisodeTabView
                                .getChildByIndex(mLastFocusIndex).findViewById(
                                        R.id.episode_group_icon))
                                .setVisibility(View.GONE);

                    } else {
                        ((ImageView) mDetailEpisodeTabView
                                .getChildByIndex(mFocusTabIndex).findViewById(
                                        R.id.episode_group_icon))
                                .setVisibility(View.GONE);
                        ((ImageView) mDetailEpisodeTabView
                                .getChildByIndex(mLastFocusIndex).findViewById(
                                        R.id.episode_group_icon))
                                .setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses while the grid settles after a fling and resumes when it
                // goes idle.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    GlideImageLoader.pauseLoading();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlideImageLoader.resetLoader();
                }
            }
        });
    }

    private void initEpisodeAdapter(ControlViewBuilder builder){
        // Throws if the builder's focus index is outside the episode list; the flag is set before
        // the adapter is built so it reports this item through PlayEpisodeInitCallback.
        mEpisodes.get(builder.getFocusIndex()).setCurrentPlay(true);
        mEpisodeAdapter = new EpisodeAdapter(
                mContext,
                mEpisodes,
                builder.getSourceKey(),
                builder.getDisplayType(),
                mScreenEpisodeNum,
                mEpisodeLine,
                new PlayEpisodeInitCallback());

        mEpisodeAdapter
                .setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        onEpisodeItemClick(view,position);
                    }
                });

        mEpisodeAdapter
                .setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(View view, int position) {
                        // Selection state drives the item's selected look; mLastFocusView
                        // remembers it for setCurrentPlayFocus.
                        view.setSelected(true);
                        mLastFocusView = view;
                        if (mOnFocusChangeCallBack != null) {
                            mOnFocusChangeCallBack.OnFocusChange();
                        }
                    }

                    @Override
                    public void onItemLostSelected(View view, int position) {
                        view.setSelected(false);
                    }
                });

        mTvRecyclerView.setAdapter(mEpisodeAdapter);

        // Posted so the subclass scroll runs after the grid has the adapter and can lay out.
        mTvRecyclerView.post(new Runnable() {

            @Override
            public void run() {
                scrollPageToPlayEpisode();
            }
        });
    }

    /**
     * 选集面板的点击事件处理
     * @param view
     * @param position  从0开始的索引
     */
    private void onEpisodeItemClick(View view , int position){
        // position is an adapter position; in two-row layouts it is converted to a data index
        // before touching mEpisodes.
        int curPlayIndex = position;
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            curPlayIndex = mEpisodeAdapter.toDataIndex(position);
        }

        // Restores the normal title colors of the previously playing item, chosen by display type
        // and the children flag, before another item is highlighted.
        if(mLastEpisodeItemHolder != null){
            if (CELL_DISPLAY_IMG_TXT.equals(mDisplayType)) {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication()
                        .getResources()
                        .getColorStateList(
                                R.color.app_waterfall_title_text_color));
            } else if (mIsChildren) {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication().getResources()
                        .getColorStateList(R.color.text_color_60_to_100));
            } else {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication()
                        .getResources()
                        .getColorStateList(R.color.text_color_40_to_100));
            }

            mLastEpisodeItemHolder = null;
        }

        // Moves the current-play flag from the old data index to the new one so rebound items show
        // the right state.
        mEpisodes.get(mLastPlayIndex).setCurrentPlay(false);
        mEpisodes.get(curPlayIndex).setCurrentPlay(true);
        // The holder is looked up by adapter position, not data index; it is null if the item is
        // not laid out, and then nothing is highlighted.
        mLastEpisodeItemHolder = (EpisodeViewHolder) mTvRecyclerView
                .findViewHolderForAdapterPosition(position);
        if (mLastEpisodeItemHolder != null) {
            if (CELL_DISPLAY_IMG_TXT.equals(mDisplayType)) {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication()
                        .getResources()
                        .getColorStateList(
                                R.color.app_current_play_title_text_color));
            } else {
                // Non-image cells get a fixed ARGB title color instead of a state list.
                mLastEpisodeItemHolder.setTitleColor(0xCCFF4A20);
            }
        }

        // The subclass runs playback before mLastPlayIndex is updated, so the old index is still
        // there while it runs.
        onClickEpisode(curPlayIndex,
                mEpisodes.get(curPlayIndex));
        mLastPlayIndex = curPlayIndex;
    }


    /**
     * 选样tab的设置
     */
    private void initEpisodeTab(ControlViewBuilder builder) {
        // The tab strip is hidden when all episodes fit on one page, e.g. 12 episodes with 15 per
        // page.
        if (mEpisodes.size() <= mScreenEpisodeNum) {
            mDetailEpisodeTabView.setVisibility(GONE);
        } else {
            mDetailEpisodeTabView.setVisibility(VISIBLE);
            mDetailEpisodeTabView.initUI(mEpisodes,
                    builder.getSourceKey(),
                    mScreenEpisodeNum, new EpisodeChangeListener(),builder.getShowTab(),getViewType());
            // Posted so the tab strip has laid out its tabs before their screen rects are
            // measured; the tab of the initial page is scrolled into view the same way as in
            // onTurnPage and its icon is shown.
            mDetailEpisodeTabView.post(new Runnable() {
                @Override
                public void run() {
                    if (mDetailEpisodeTabView != null
                            && mDetailEpisodeTabView
                            .getChildByIndex(mFocusTabIndex) != null) {
                        Rect rect = ViewUtils
                                .getScreenRect(mDetailEpisodeTabView
                                        .getChildByIndex(mFocusTabIndex));
                        if (rect.right > mScreenWidth) {
                            mDetailEpisodeTabView.smoothScrollBy(
                                    (rect.right + mRigthOffest - mScreenWidth),
                                    0);
                        } else if (rect.left < 0) {
                            mDetailEpisodeTabView.smoothScrollBy(rect.left
                                    - mLeftOffest, 0);
                        }
                        ((ImageView) mDetailEpisodeTabView
                                .getChildByIndex(mFocusTabIndex).findViewById(
                                        R.id.episode_group_icon))
                                .setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 修改剧集选择颜色
     *
     * @param playIndex int
     */
    public void changePlayEpisodeColor(int playIndex) {

        Log.i(TAG, "playIndex:" + playIndex + ",lastPlayIndex:" + mLastPlayIndex);

        // Returns early before the adapter has reported the playing item, when the index has not
        // changed, or when it is past the end of the list; negative indexes are not checked.
        if (mFirstInit || mLastPlayIndex == playIndex
                || playIndex >= mEpisodes.size())
            return;
        if (mLastEpisodeItemHolder != null) {
            if (CELL_DISPLAY_IMG_TXT.equals(mDisplayType)) {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication()
                        .getResources()
                        .getColorStateList(
                                R.color.app_waterfall_title_text_color));
            } else if (mIsChildren) {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication().getResources()
                        .getColorStateList(R.color.text_color_60_to_100));
            } else {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication()
                        .getResources()
                        .getColorStateList(R.color.text_color_40_to_100));
            }
            mLastEpisodeItemHolder = null;
        }
        mEpisodes.get(mLastPlayIndex).setCurrentPlay(false);
        mEpisodes.get(playIndex).setCurrentPlay(true);
        // playIndex is a data index; the grid needs the display position in two-row layouts.
        int currentPlayPosition = playIndex;
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            currentPlayPosition = mEpisodeAdapter.toDisplayPosition(playIndex);
        }
        EpisodeViewHolder playedHolder = (EpisodeViewHolder) mTvRecyclerView
                .findViewHolderForAdapterPosition(currentPlayPosition);
        // mPlayView follows the new playing item only if it is laid out; otherwise it is cleared
        // so setCurrentPlayFocus falls back to the last focused item.
        if (playedHolder != null) {
            mLastEpisodeItemHolder = playedHolder;
            mPlayView = playedHolder.getRootView();
        } else {
            mPlayView = null;
        }
        if (mLastEpisodeItemHolder != null) {
            if (CELL_DISPLAY_IMG_TXT.equals(mDisplayType)) {
                mLastEpisodeItemHolder.setTitleColorStateList(GlobalApplication
                        .getApplication()
                        .getResources()
                        .getColorStateList(
                                R.color.app_current_play_title_text_color));
            } else {
                mLastEpisodeItemHolder.setTitleColor(0xCCFF4A20);
            }
        }
        mLastPlayIndex = playIndex;

    }


    /**
     * 翻页到指定的剧集位置
     *
     * @param position 从0开始的剧集索引
     */
    public void trunPage(int position, OnEpisodeFocusCallback onEpisodeFocusCallback) {
        // position is a data index; the callback fires when the target page is reached, at once if
        // it is already shown.
        this.mOnEpisodeFocusCallback = onEpisodeFocusCallback;
        int plateIndex = position;
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            plateIndex = mEpisodeAdapter.toDisplayPosition(position);
        }
        // Page index from the display position, e.g. position 23 with 10 per page is page 2.
        int newPageIndex = plateIndex / mScreenEpisodeNum;
        if (newPageIndex != mTvRecyclerView.getPageIndex()) {
            // The remembered focus view belongs to the old page, so it is dropped.
            mLastFocusView = null;
            mTvRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The stored callback fires on the first scroll step and is then cleared, so
                    // later scrolls do not call it again.
                    if (mOnEpisodeFocusCallback != null) {
                        mOnEpisodeFocusCallback.onEpisodeFocusChange();
                        mOnEpisodeFocusCallback = null;
                    }
                }
            });
            mTvRecyclerView.scrollToPage(newPageIndex,true);
        } else if (onEpisodeFocusCallback != null) {
            onEpisodeFocusCallback.onEpisodeFocusChange();
            mOnEpisodeFocusCallback = null;
        }
    }

    public boolean isGridLayoutFocusedState() {
        return mTvRecyclerView.hasFocus();
    }

    public boolean isEpisodeTabFocusedState() {
        // True only when the tab strip is shown and one of its tabs holds focus.
        return mDetailEpisodeTabView.getVisibility() != GONE
                && mDetailEpisodeTabView.getFocusChild() != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the tab strip shows the group icon on the current tab, then focuses
                    // the first episode of its group.
                    if (isEpisodeTabFocusedState()) {
                        ((ImageView) mDetailEpisodeTabView
                                .getChildByIndex(mFocusTabIndex).findViewById(
                                        R.id.episode_group_icon))
                                .setVisibility(View.VISIBLE);
                        int startPosition = mDetailEpisodeTabView.getStartPosition(mFocusTabIndex);
                        if (mEpisodeLine == EpisodeLine.DOUBLE) {
                            int endPosition = mDetailEpisodeTabView.getEndPosition(mFocusTabIndex);
                            Log.d(TAG, "startPosition:" + startPosition + ",endPosition:" + endPosition);
                            // In two rows, a group spanning at least half a page lets normal focus
                            // search choose the target instead of jumping to the start position.
                            if (endPosition - startPosition >= mScreenEpisodeNum / 2) {
                                return super.dispatchKeyEvent(event);
                            }
                        }
                        // startPosition is used directly as an adapter position; if that item is
                        // not laid out, the event goes on to default dispatch.
                        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) mTvRecyclerView
                                .findViewHolderForAdapterPosition(startPosition);
                        if (episodeViewHolder != null) {
                            return episodeViewHolder.requestItemFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && isGridLayoutFocusedState()) {
                        switch (mEpisodeLine) {
                            case DOUBLE:
                                // In two rows, odd adapter positions are bottom-row items, so down
                                // from them goes to the tab strip.
                                View focusedChild = mTvRecyclerView.getFocusedChild();
                                int chooseGroupIndex = mTvRecyclerView.getChildAdapterPosition(focusedChild);
                                // 奇数行切换到剧集选择tab
                                if (chooseGroupIndex % 2 != 0) {
                                    return requestEpisodeTabFocus();
                                }
                                // 最后一行根据数据量判断，切换到剧集选择tab
                                if (mEpisodeAdapter.toDataIndex(chooseGroupIndex) + mScreenEpisodeNum / 2 >= mEpisodes.size()) {
                                    return requestEpisodeTabFocus();
                                }
                                break;
                            case SINGLE:
                                // A single row has nothing below it, so down always goes to the
                                // tab strip.
                                return requestEpisodeTabFocus();
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean requestEpisodeTabFocus() {
        // Focuses the tab for the page the grid is showing.
        return mDetailEpisodeTabView.requestFocused(mFocusTabIndex);
    }

    public View getFocusedEpisodeTab() {
        return mDetailEpisodeTabView.getLastFocusTab();
    }

    /**
     * Returns whether focus was taken; false if neither view is set or neither accepts focus.
     */
    public boolean setCurrentPlayFocus() {
        // 优先定位到正在播放的剧集，否则定位到上一个获得焦点的剧集
        Log.i(TAG,"setCurrentPlayFocus");
        boolean result = false;
        if (mPlayView != null) {
            result = mPlayView.requestFocus();
            // Cleared after one use, so later calls fall back to the last focused item.
            mPlayView = null;
        } else if (mLastFocusView != null) {
            result = mLastFocusView.requestFocus();
        }
        return result;
    }

    /**
     * Pages the grid to the page chosen in the tab strip, at most once per post.
     */
    public class TurnPageRunnable implements Runnable {

        private int targetPage;

        public void setTargetPage(int index) {
            targetPage = index;
        }

        @Override
        public void run() {
            int curPage = mTvRecyclerView.getPageIndex();
            if (curPage != targetPage) {
                // Jumps of more than one page move without animation, while a neighbouring page
                // scrolls smoothly over 250 ms.
                if (Math.abs(targetPage - curPage) > 1) {
                    mTvRecyclerView.scrollToPage(targetPage,false);
                }else{
                    mTvRecyclerView.smoothScrollToPage(targetPage, 250);
                }
            }
        }
    }

    public interface OnEpisodeFocusCallback {
        void onEpisodeFocusChange();
    }

    /**
     * 购买之后恢复原来的剧集数据
     */
    public void refreshAfterPaySuccess() {
        mPlayView = null;
        mLastFocusView = null;
        mEpisodeAdapter.resetVipFlags();
    }

    /**
     * Holds the inputs for initUI; each setter returns the builder so calls can be chained, and
     * focusIndex must be a valid index into episodes.
     */
    public static class ControlViewBuilder{
        private List<Episode> episodes;

        private String sourceKey;

        private String displayType;

        private boolean showTab;

        private int focusIndex;

        private OnFocusChangeCallBack focusChangeCallback;

        public List<Episode> getEpisodes() {
            return episodes;
        }

        public ControlViewBuilder setEpisodes(List<Episode> episodes) {
            this.episodes = episodes;
            return this;
        }

        public String getSourceKey() {
            return sourceKey;
        }

        public ControlViewBuilder setSourceKey(String sourceKey) {
            this.sourceKey = sourceKey;
            return this;
        }

        public String getDisplayType() {
            return displayType;
        }

        public ControlViewBuilder setDisplayType(String displayType) {
            this.displayType = displayType;
            return this;
        }


        public boolean getShowTab() {
            return showTab;
        }

        public ControlViewBuilder setShowTab(boolean showTab) {
            this.showTab = showTab;
            return this;
        }

        public int getFocusIndex() {
            return focusIndex;
        }

        public ControlViewBuilder setFocusIndex(int focusIndex) {
            this.focusIndex = focusIndex;
            return this;
        }

        public OnFocusChangeCallBack getFocusChangeCallback() {
            return focusChangeCallback;
        }

        public ControlViewBuilder setFocusChangeCallback(OnFocusChangeCallBack focusChangeCallback) {
            this.focusChangeCallback = focusChangeCallback;
            return this;
        }


    }

}
