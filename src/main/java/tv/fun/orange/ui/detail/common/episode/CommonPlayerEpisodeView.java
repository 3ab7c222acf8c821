/*
 * Shows the player page's episode picker on top of CommonControlView. It picks a one-row list or a
 * two-row horizontal grid from the display type and the episode count. Episode clicks go to an
 * EpisodeClickListener held through a WeakReference. Before scrolling to the focused tab's page,
 * the list is made focusable with its children taking focus first. The view reports itself as
 * PLAYER_VIEW.
 */
package tv.fun.orange.ui.detail.common.episode;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.commonres.widget.EdgeFocusLayout;
import tv.fun.orange.ui.detail.common.CommonControlView;
import tv.fun.orange.ui.vlongsearch.PageTurnGridLayoutManager;

/**
 * 播放页选集视图
 */
public class CommonPlayerEpisodeView extends CommonControlView {

	private Context mContext = null;

	public CommonPlayerEpisodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 回调给关联的父view
	 */
	private WeakReference<EpisodeClickListener> mListener = null;

	public interface EpisodeClickListener {
		void onEpisodeClick(int position, EpisodesPageInfo.EpisodeData.Episode episode);
	}

	/**
	 * Clicks are dropped while no listener has been set, or after the weakly held listener has
	 * been garbage collected.
	 */
	@Override
	protected void onClickEpisode(int episodeIndex, EpisodesPageInfo.EpisodeData.Episode episode) {
		if (mListener != null) {
			EpisodeClickListener listener = mListener.get();
			if (listener != null) {
						listener.onEpisodeClick(episodeIndex, episode);
					}
				}
			}

    public void setEpisodeClickListener(EpisodeClickListener listener) {
        // The view holds only a weak reference, so the caller has to keep its own strong reference
        // for clicks to keep arriving.
        mListener = new WeakReference<>(listener);
    }



	@Override
	protected void initEpisodeRowAndColumn() {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvRecyclerView.getLayoutParams();

		LinearLayoutManager layoutManager;
            // "img_txt" items always get one horizontal row, whatever their count. Text items get
            // one row only when they all fit on one screen, and otherwise a two-row horizontal
            // grid. mEpisodeLine records which layout was chosen.
            if ("img_txt".equals(mDisplayType)) {
				mEpisodeLine = EpisodeLine.SINGLE;
                layoutManager = new EdgeFocusLayout(
                        mContext, LinearLayoutManager.HORIZONTAL, false);
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_256px);
        		mTvRecyclerView.setPadding(
        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_122px),
        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
            } else {
	            if (mEpisodes.size() <= mScreenEpisodeNum) {
            		mEpisodeLine = EpisodeLine.SINGLE;
	                //single line
	            	layoutManager = new EdgeFocusLayout(
	                        mContext, LinearLayoutManager.HORIZONTAL, false);
	                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_136px);
	        		mTvRecyclerView.setPadding(
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_92px),
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
	            } else {
	            	//two line
            		mEpisodeLine = EpisodeLine.DOUBLE;
	            	// The grid is built with 2 and HORIZONTAL, so episodes fill two rows and
	            	// scroll sideways; its row is given a matching taller height.
	            	layoutManager = new PageTurnGridLayoutManager(mContext, 2, LinearLayoutManager.HORIZONTAL, false);
	                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_262px);
	        		mTvRecyclerView.setPadding(
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_88px),
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_92px),
	        				mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
	            }
            }
        	// Every branch assigns layoutManager, so it is always set here. The params carry the
        	// changed height back to the view.
        	mTvRecyclerView.setLayoutParams(layoutParams);
        	mTvRecyclerView.setLayoutManager(layoutManager);

	}

	@Override
	protected void scrollPageToPlayEpisode() {
		// FOCUS_AFTER_DESCENDANTS lets an episode item take focus first. The list itself only gets
		// focus when no child takes it.
		mTvRecyclerView.setFocusable(true);
		mTvRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		if (mFocusTabIndex > 0) {
			mTvRecyclerView.scrollToPage(mFocusTabIndex, false);
		}
	}
	
	/**
	 * PLAYER_VIEW is the type that CommonEpisodeTabView.initUI maps to the symmetric player
	 * padding.
	 */
	@Override
	protected int getViewType() {
		//  2 player
		return CommonEpisodeTabView.PLAYER_VIEW;
	}

}
