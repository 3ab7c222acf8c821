/*
 * Episode list used inside the player overlay, built on ControlView. It picks one of three list
 * layouts from the display type and episode count, and when the play tab index is above zero it
 * scrolls to that page. Clicks are forwarded to a listener held by weak reference, which in
 * practice is the PlayerEpisodeLayout that called setEpisodeClickListener.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.commonres.widget.EdgeFocusLayout;
import tv.fun.orange.ui.detail.DetailGridLayoutManager;
import tv.fun.orange.ui.detail.episode.ControlView;

public class PlayerEpisodeView extends ControlView {
    /**
     * Weak, so the listener must be kept alive elsewhere; a collected or unset listener silently
     * drops clicks.
     */
    private WeakReference<EpisodeClickListener> mListener = null;
    private Context mContext;

    public PlayerEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Lets the list take focus so focus can move into its children, then jumps without animation
     * to the tab page of the playing episode; page 0 needs no scroll.
     */
    @Override
    protected void scrollPageToPlayEpisode() {
        mTvRecyclerView.setFocusable(true);
        mTvRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if(mFocusTabIndex > 0){
            mTvRecyclerView.scrollToPage(mFocusTabIndex, false);
        }
    }

    @Override
    protected void onClickEpisode(int position, EpisodesPageInfo.EpisodeData.Episode info) {
        if (mListener != null) {
            EpisodeClickListener listener = mListener.get();
            if (listener != null) {
                listener.onEpisodeClick(position, info);
            }
        }
    }

    @Override
    protected int getViewType() {
        return 2;
    }

    @Override
    protected void initEpisodeRowAndColumn() {
        LinearLayoutManager layoutManager = null;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvRecyclerView.getLayoutParams();

        // 图文视频显示
        if ("img_txt".equals(mDisplayType)) {
            mEpisodeLine = EpisodeLine.SINGLE;
            layoutManager = new EdgeFocusLayout(mContext, LinearLayoutManager.HORIZONTAL, false);
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_256px);
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_122px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
        } else if (mEpisodes.size() <= mScreenEpisodeNum) {
            mEpisodeLine = EpisodeLine.SINGLE;
            layoutManager = new EdgeFocusLayout(mContext, LinearLayoutManager.HORIZONTAL, false);
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_136px);
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_92px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
        } else {
            mEpisodeLine = EpisodeLine.DOUBLE;
            layoutManager = new DetailGridLayoutManager(mContext, 2, LinearLayoutManager.HORIZONTAL, false);
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_262px);
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_92px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
        }
        // The adjusted height only takes effect once the params are set back on the view.
        mTvRecyclerView.setLayoutParams(layoutParams);
        mTvRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Replaces any earlier listener; the new one is held weakly.
     */
    public void setEpisodeClickListener(EpisodeClickListener listener) {
        mListener = new WeakReference<EpisodeClickListener>(listener);
    }

    public interface EpisodeClickListener {
        public void onEpisodeClick(int index, EpisodesPageInfo.EpisodeData.Episode info);
    }
}
