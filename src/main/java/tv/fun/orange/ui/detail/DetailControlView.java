/*
 * Configures the shared episode control as a single horizontal row on the detail page.
 * initEpisodeRowAndColumn sizes and pads the recycler view from the episode count and the display
 * type, and scrollPageToPlayEpisode jumps to the focused tab's page. Episode clicks go to the
 * hosting activity, which must be either the MiCourse page or the detail page.
 */
package tv.fun.orange.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.commonres.widget.EdgeFocusLayout;
import tv.fun.orange.micourse.MiCourseActivity;
import tv.fun.orange.ui.detail.episode.ControlView;

public class DetailControlView extends ControlView{
    private Context mContext;

    public DetailControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    //ControlView的接口：单行模式
    @Override
    protected void initEpisodeRowAndColumn() {
        mEpisodeLine =  EpisodeLine.SINGLE;
        // 0: 水平方向
        EdgeFocusLayout layout = new EdgeFocusLayout(mContext, 0, false);

        RelativeLayout.LayoutParams episodeParams = (RelativeLayout.LayoutParams) mTvRecyclerView.getLayoutParams();

        // When all episodes fit on one screen (size at most mScreenEpisodeNum), the row uses the
        // dimen_286px or dimen_166px height with dimen_40px bottom padding; otherwise it uses
        // dimen_256px or dimen_136px with dimen_10px bottom padding. In both branches the
        // "img_txt" display type takes the first of the two heights.
        if(mEpisodes.size() <= mScreenEpisodeNum) {
            if("img_txt".equals(mDisplayType)){
                episodeParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_286px);
            }else{
                episodeParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_166px);
            }
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_115px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_65px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40px));
        } else {
            if("img_txt".equals(mDisplayType)){
                episodeParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_256px);
            }else {
                episodeParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_136px);
            }
            mTvRecyclerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_115px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_16px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_65px),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_10px));
        }
        // Params and layout manager are set after the branch, so the chosen height and the
        // horizontal EdgeFocusLayout take effect together.
        mTvRecyclerView.setLayoutParams(episodeParams);
        mTvRecyclerView.setLayoutManager(layout);
    }

    @Override
    protected void scrollPageToPlayEpisode(){
        // The row starts at page 0, so only a later tab scrolls, and it does so without animation.
        if(mFocusTabIndex > 0){
            mTvRecyclerView.scrollToPage(mFocusTabIndex, false);
        }
    }

    @Override
    protected int getViewType() {
        return 1;
    }

    /**
     * The hosting page plays the picked episode: the MiCourse page in its own player, else the
     * detail page.
     */
    @Override
    protected void onClickEpisode(int focusIndex, EpisodesPageInfo.EpisodeData.Episode episodeInfo) {
        if (mContext instanceof MiCourseActivity) {
            ((MiCourseActivity) mContext).playEpisode(episodeInfo);
            return;
        }
        ((DetailPageActivity)mContext).playEpisode(focusIndex, episodeInfo);
    }
}
