package tv.fun.orange.ui.detail.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.ui.detail.common.episode.CommonEpisodeTabView;
import tv.fun.orange.ui.detail.common.episode.EpisodeAdapter;
import tv.fun.orange.ui.detail.common.episode.EpisodeViewHolder;

/**
 * Episode strip of the detail and player pages: a paged list of episode cells with a row of page
 * tabs under it. The subclass decides the rows, the paging to the playing episode and what a
 * click does.
 */
public abstract class CommonControlView extends RelativeLayout {

    public enum EpisodeLine {
        SINGLE, DOUBLE
    }

    /** Told of the cell of the playing episode when it is bound. */
    public interface RedTextListener {
        void onRedTextView(View view, int position, EpisodeViewHolder holder);
    }

    /** Told when focus moves to another page tab. */
    public interface OnEpisodeChangeCallback {
        void onEpisodeChange(int index, View focusedTab);
    }

    public EpisodeLine mEpisodeLine = EpisodeLine.SINGLE;
    protected String mDisplayType;
    public int mFocusTabIndex = 0;
    public TvRecyclerView mTvRecyclerView;
    protected List<EpisodesPageInfo.EpisodeData.Episode> mEpisodes;
    protected int mScreenEpisodeNum;

    private CommonEpisodeTabView mEpisodeTabView;
    private EpisodeAdapter mEpisodeAdapter;

    public CommonControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getViewType();

    /** Sets mEpisodeLine and the list's layout manager, size and padding. */
    protected abstract void initEpisodeRowAndColumn();

    protected abstract void onClickEpisode(int episodeIndex, EpisodesPageInfo.EpisodeData.Episode episode);

    /** Pages the list to mFocusTabIndex, the page of the playing episode. */
    protected abstract void scrollPageToPlayEpisode();

    /**
     * Shows the episodes in the given cell style ("txt", "img_txt" or "common") with the episode
     * at focusIndex marked as playing.
     */
    public void initUI(List<EpisodesPageInfo.EpisodeData.Episode> episodes, String mtype, String displayType,
                       int focusIndex, boolean isAsc) {
        removeAllViews();
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.common_control_view, this, false);
        addView(mainView);
        mTvRecyclerView = (TvRecyclerView) mainView.findViewById(R.id.funtv_control);
        mEpisodeTabView = (CommonEpisodeTabView) mainView.findViewById(R.id.episode_view);
        mEpisodes = episodes;
        mDisplayType = displayType;

        if ("txt".equals(displayType)) {
            mScreenEpisodeNum = CommonEpisodeTabView.TXT_ONE_SCREEN_EPISOD_NUM;
        } else if ("img_txt".equals(displayType)) {
            mScreenEpisodeNum = CommonEpisodeTabView.IMG_ONE_SCREEN_EPISODE_NUM;
        } else {
            mScreenEpisodeNum = CommonEpisodeTabView.OTHER_ONE_SCREEN_EPISOD_NUM;
        }
        initEpisodeRowAndColumn();
        // A page of a two-row strip holds two rows of cells.
        if (mEpisodeLine == EpisodeLine.DOUBLE) {
            mScreenEpisodeNum = 2 * mScreenEpisodeNum;
        }
        mFocusTabIndex = focusIndex / mScreenEpisodeNum;
        for (int i = 0; i < episodes.size(); i++) {
            episodes.get(i).setCurrentPlay(i == focusIndex);
        }

        mEpisodeAdapter = new EpisodeAdapter(getContext(), episodes, mtype, displayType, mScreenEpisodeNum, mEpisodeLine, null);
        mEpisodeAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int index = mEpisodeLine == EpisodeLine.DOUBLE ? mEpisodeAdapter.mapFromGridIndex(position) : position;
                if (index >= 0 && index < mEpisodes.size()) {
                    onClickEpisode(index, mEpisodes.get(index));
                }
            }
        });
        mTvRecyclerView.setAdapter(mEpisodeAdapter);

        if (episodes.size() <= mScreenEpisodeNum) {
            mEpisodeTabView.setVisibility(GONE);
        } else {
            mEpisodeTabView.setVisibility(VISIBLE);
            mEpisodeTabView.initUI(episodes, mtype, mScreenEpisodeNum, new OnEpisodeChangeCallback() {
                @Override
                public void onEpisodeChange(int index, View focusedTab) {
                    if (mFocusTabIndex != index) {
                        mFocusTabIndex = index;
                        mTvRecyclerView.scrollToPage(index, false);
                    }
                }
            }, isAsc, getViewType());
        }
        scrollPageToPlayEpisode();
    }
}
