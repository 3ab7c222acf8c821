/*
 * Builds a horizontally scrolling row of page tabs over an episode list. initUI splits the
 * episodes into pages of pageItemCount, inflates one focusable tab per page with a range label,
 * and chains left/right focus between the tabs. When a tab gains focus, its 0-based page index
 * goes to the OnEpisodeChangeCallback so the episode list can follow. getStartPosition and
 * getEndPosition turn a page index into episode index bounds, and the remaining getters reach tabs
 * by child index.
 */
package tv.fun.orange.ui.detail.common.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.commonres.widget.SmoothHorizontalScrollView;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.ui.detail.common.CommonControlView;

/**
 * 视频详情页和播放页剧集Tab导航
 */
public class CommonEpisodeTabView extends SmoothHorizontalScrollView implements View.OnFocusChangeListener {
    public static final int TXT_ONE_SCREEN_EPISOD_NUM = 3;
    public static final int IMG_ONE_SCREEN_EPISODE_NUM = 5;
    public static final int OTHER_ONE_SCREEN_EPISOD_NUM = 15;
    /**
     * Values for initUI's type argument; the control views shown return one of them from
     * getViewType.
     */
    public static final int DETAIL_VIEW=1;
    public static final int PLAYER_VIEW=2;
    private CommonControlView.OnEpisodeChangeCallback mOnChangeCallback;
    private ViewGroup mContainer;
    private LayoutInflater mInflater;
    
    private Context mContext;

    private View mLastFocusView;

    /**
     * Left and right both come from dimen_90px, and top and bottom are 0; the left value also sets
     * the fading edge length.
     */
    private int mLeftPadding, mRightPadding, mTopPadding, mBottomPadding;
    private int mPageItemCount;//每个Tab上存放的剧集数量
    private List<EpisodesPageInfo.EpisodeData.Episode> mEpisodes;//剧集列表
    
    public CommonEpisodeTabView(Context context) {
        super(context);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);
        
        mTopPadding = 0;
        mBottomPadding = 0;
        setFadingEdge(mLeftPadding);
        mInflater = LayoutInflater.from(context);
        
    }
    
    public CommonEpisodeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_90px);
        
        mTopPadding = 0;
        mBottomPadding = 0;
        setFadingEdge(mLeftPadding);
        mInflater = LayoutInflater.from(context);
        
    }

    /**
     * Can be called again: the container is created once and later calls only clear its tabs.
     * pageItemCount must be above 0, or the page count division throws ArithmeticException. An
     * empty list gives 0 tabs.
     */
    public void initUI( List<EpisodesPageInfo.EpisodeData.Episode> episodes,String mtype ,final int pageItemCount, CommonControlView.OnEpisodeChangeCallback onChangeCallback,boolean isAsc ,int type) {
        mOnChangeCallback = onChangeCallback;
        mEpisodes=episodes;

        if (mContainer == null) {
            mContainer = (ViewGroup) mInflater.inflate(R.layout.episode_tab_container, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(mContainer, lp);        	
        } else {
        	mContainer.removeAllViews();
        }
        // PLAYER_VIEW uses the right padding on both sides, and the top padding for both top and
        // bottom. Any other type leaves the container's padding as it was.
        switch (type){
            case DETAIL_VIEW:
                mContainer.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
                break;
            case PLAYER_VIEW:
                mContainer.setPadding(mRightPadding, mTopPadding, mRightPadding, mTopPadding);
                break;
        }

        int tabSize=0;
        int size = episodes.size();
        mPageItemCount=pageItemCount;
        //计算分页数量
        if (size % mPageItemCount == 0) {
            tabSize = size / mPageItemCount;
        } else {
            tabSize = (size/ mPageItemCount) + 1;
        }
        //动态添加Tab
        View itemView;
        TextView tabTitleView;
        LinearLayout.LayoutParams lp;
        for (int i=1;i<=tabSize;i++){
			itemView = LayoutInflater.from(mContext).inflate(R.layout.detail_episode_group,mContainer, false);
			tabTitleView = (TextView) itemView.findViewById(R.id.episode_group_title);
			// Kids content starts with its own text color, but onFocusChange switches a focused
			// tab to the common color.
			if (HomeConstant.isKidsMtype(mtype)) {
				tabTitleView.setTextColor(mContext.getResources().getColorStateList(R.color.text_color_60_to_80));
			} else {
				tabTitleView.setTextColor(mContext.getResources()
						.getColorStateList(R.color.common_episode_tab_text_color));
			}
			tabTitleView.setText(getTabString(i, mPageItemCount, mtype, isAsc));
			lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_40px);
			mContainer.addView(itemView, lp);
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(this);
            // Tab ids run from 1 to tabSize. onFocusChange subtracts 1 to get the page index. The
            // first and last tabs point left and right focus at themselves, so D-pad focus cannot
            // leave the row sideways.
            itemView.setId(i);
            if(i==1){
                itemView.setNextFocusLeftId(i);	
            }else{
                itemView.setNextFocusLeftId(i-1);
            }
            if (i==tabSize) {
                itemView.setNextFocusRightId(i);  				
			} else {
				itemView.setNextFocusRightId(i+1);
			}
        }
        

    }

    /**
     * Labels one tab. Example: tab 3, 10 per page, 23 episodes gives startIndex 21 and endIndex
     * 23, clamped to the list size, so the label uses the getNum values at list positions 20 and
     * 22. For descending order the two numbers swap. Variety items print the 1-based positions
     * "21-23" instead, so the swap does not affect them.
     */
    private String getTabString(int tabNumber, int itemNum, String mtype, boolean isAsc) {
        StringBuilder sb = new StringBuilder();
        
        int startIndex = (tabNumber-1) * itemNum + 1;
        int endIndex = 0;
        if (mEpisodes.size() >= tabNumber * itemNum) {
            endIndex = tabNumber * itemNum;
        } else {
            endIndex = mEpisodes.size();
        }          
        String startNum = mEpisodes.get(startIndex - 1).getNum();
        String endNum = mEpisodes.get(endIndex - 1).getNum();
        if (!isAsc) {
            String model = startNum;
            startNum = endNum;
            endNum = model;
        }
		if ("variety".equals(mtype)) {// 综艺，期数  
			sb.append(String.valueOf(startIndex));
			sb.append("-");
			sb.append(String.valueOf(endIndex));		
	}else { //电影，电视剧、动漫，集数
			sb.append(startNum);
			sb.append("-");
			sb.append(endNum);
        }
       
        return sb.toString();
    }

	/**
	 * First 0-based episode index of a page; for example, page 2 at 10 per page gives 20.
	 */
	public int getStartPosition(int pageIndex) {
    	return pageIndex * mPageItemCount;
    }
	
    /**
     * Last 0-based index on page pageIndex, clamped to the final episode, e.g. page 2 of 23 at 10
     * per page gives 22.
     */
    public int getEndPosition(int pageIndex) {
        return mEpisodes.size() >= (pageIndex + 1) * mPageItemCount ? (pageIndex + 1) * mPageItemCount - 1 : mEpisodes.size() - 1;
    }

	/**
	 * The page index is the tab id minus 1, matching the ids set in initUI. The last focused tab
	 * is remembered, and focus drives the selected state, so the tab's color state list can show
	 * selection.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
            mLastFocusView = v;
            TextView itemText = (TextView)v.findViewById(R.id.episode_group_title);
            itemText.setTextColor(getResources().getColorStateList(R.color.common_episode_tab_text_color));
			int position = v.getId() - 1;
			if (mOnChangeCallback != null) {
				mOnChangeCallback.onEpisodeChange(position, v);
			}
			v.setSelected(true);
		} else {
			v.setSelected(false);
		}
		
	
	}

    public View getLastFocusTab() {
        return mLastFocusView;
    }

	/**
	 * index is a 0-based child index, which equals the page index because tabs are added in page
	 * order. The result is false with no container, with an out-of-range index (getChildAt gives
	 * null), or when the tab refuses focus.
	 */
	public boolean requestFocused(int index) {
		boolean result = false;
		if (mContainer != null) {
			View view = mContainer.getChildAt(index);
			if (view != null) {
				result = view.requestFocus();
			}
		}

		return result;
	}

	public View getChildByIndex(int index) {
		View retView = null;
		if (mContainer != null) {
			retView = mContainer.getChildAt(index);
		}
		return retView;
	}

	/**
	 * Returns the container's direct child that has or holds focus, or null if none does.
	 */
	public View getFocusChild() {
		View retView = null;
		if (mContainer != null) {
			retView = mContainer.getFocusedChild();
		}
		return retView;
	}
	
	/**
	 * This equals the page count from the last initUI, or 0 before it runs.
	 */
	public int getChildNum() {
		int num = 0;	
		if (mContainer!= null) {
			num = mContainer.getChildCount();
		}
		return num;
	}
}
