/*
 * Lays out the detail page's episode list as a single horizontal row. The row is taller when every
 * episode fits on one screen, and shorter with no bottom padding otherwise. The "img_txt" display
 * type gets a taller row in both cases. On setup it scrolls to the focused tab's page, but only
 * when that page is past the first. Episode clicks are ignored here, and the view reports itself
 * as DETAIL_VIEW.
 */
package tv.fun.orange.ui.detail.common;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.commonres.widget.EdgeFocusLayout;
import tv.fun.orange.ui.detail.common.episode.CommonEpisodeTabView;

//此类属于详情页逻辑
public class CommonDetailControlView extends CommonControlView {
	private Context mContext = null;
	
	public CommonDetailControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =context;
	}
	@Override
	 protected void initEpisodeRowAndColumn() {
		// The detail page always uses one horizontal row, whatever the episode count; only the row
		// height and the padding depend on the data below.
		mEpisodeLine = EpisodeLine.SINGLE;
		//设置剧集列样式
		EdgeFocusLayout layoutManager = new EdgeFocusLayout(
	                mContext, LinearLayoutManager.HORIZONTAL, false);
	            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvRecyclerView.getLayoutParams();
				  // mEpisodes, mScreenEpisodeNum and mDisplayType are inherited, so they must
				  // already hold the current data before this runs. When the whole list fits on
				  // one screen, the row gets the taller height and a bottom padding.
				  if (mEpisodes.size() <= mScreenEpisodeNum) {
                      if ("img_txt".equals(mDisplayType)) {
                          layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_286px);
                      } else {
                          layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_166px);
                      }
                      mTvRecyclerView.setPadding(
                    		  mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_90px),
                    		  mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_32px),
                    		  mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_65px),
                    		  mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40px));
                  } else {
                      // With more episodes than one screen holds, the row is shorter and the
                      // bottom padding is 0, for both display types.
                      if ("img_txt".equals(mDisplayType)) {
                          layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_256px);
                      } else {
                          layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_136px);
                      }
                      mTvRecyclerView.setPadding(
                    		  mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_90px),
                    		  mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_32px),
                    		  mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_65px),
                    		  0);
                  }
                  // The height was changed on the existing params object, so it is set back to
                  // apply the change and request a new layout.
                  mTvRecyclerView.setLayoutParams(layoutParams);

	            mTvRecyclerView.setLayoutManager(layoutManager);
		
	}

	@Override
	protected void scrollPageToPlayEpisode() {		
		// Page 0 is where the list already starts, so only a later page needs a scroll.
		if (mFocusTabIndex>0) {
			mTvRecyclerView.scrollToPage(mFocusTabIndex, false);
		}	
	}

    /**
     * Left empty on purpose: clicking an episode on the detail page does nothing in this view.
     */
    @Override
    protected void onClickEpisode(int episodeIndex, EpisodesPageInfo.EpisodeData.Episode episode) {
    }
	@Override
	protected int getViewType() {
		// 1详情
		return CommonEpisodeTabView.DETAIL_VIEW;
	}


}
