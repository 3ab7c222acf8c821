/*
 * Builds a horizontally scrolling row of page tabs, where each tab covers perPageItemCount
 * episodes and is labelled with the numbers of its first and last episode. initUI must run before
 * any method that uses the list, the page size or the container. It inflates a container, pads it
 * according to the view type, and adds one focusable tab per page, chained for left and right
 * focus. Focusing a tab reports its zero-based page index to the change listener, and
 * getStartPosition and getEndPosition turn that index into a range of list indexes.
 */
package tv.fun.orange.ui.detail.episode;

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

/**
 * Episode page tab panel.
 */
public class EpisodeTabView extends SmoothHorizontalScrollView
        implements View.OnFocusChangeListener {
    /**
     * Layout modes for initUI. DETAIL_VIEW uses the large left and bottom padding; PLAYER_VIEW
     * pads both sides with the right value and top and bottom with the top value.
     */
    public static final int DETAIL_VIEW = 1;
    public static final int PLAYER_VIEW = 2;

    private int mLeftPadding;
    private int mRightPadding;
    private int mTopPadding;
    private int mBottomPadding;
    private List<EpisodesPageInfo.EpisodeData.Episode> mEpisodes;
    private int mPageItemCount;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mLastFocusView;
    private ControlView.EpisodeChangeListener mOnChangeCallback;
    private ViewGroup mContainer;
    public static final int IMG_ONE_SCREEN_EPISODE_NUM = 5;
    public static final int TXT_ONE_SCREEN_EPISOD_NUM = 3;
    public static final int OTHER_ONE_SCREEN_EPISOD_NUM = 15;

    public EpisodeTabView(Context context) {
        super(context);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_120px);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_88px);
        mTopPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8px);
        mBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_48px);
        // The fading edge is as long as the left padding.
        setFadingEdge(mLeftPadding);
        mInflater = LayoutInflater.from(context);
    }

    public EpisodeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_120px);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_88px);
        // This constructor uses a different top padding from the one-argument constructor.
        mTopPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_10px);
        mBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_48px);
        setFadingEdge(mLeftPadding);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param type             根据不同的展示场景ui显示不同
     */
    public void initUI(List<EpisodesPageInfo.EpisodeData.Episode> episodes, String mtype
            , int perPageItemCount, ControlView.EpisodeChangeListener callback, boolean isAsc, int type) {
        mOnChangeCallback = callback;
        mEpisodes = episodes;
        // A new container is inflated and added as another child on every call, and mContainer
        // then refers only to the newest one.
        mContainer = (ViewGroup) mInflater.inflate(R.layout.app_episode_tab_container, null);
        switch (type) {
            case DETAIL_VIEW:
                mContainer.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
                break;

            case PLAYER_VIEW:
                mContainer.setPadding(mRightPadding, mTopPadding, mRightPadding, mTopPadding);
                break;

            default:
                break;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mContainer, params);
        // The page count is the ceiling of size / perPageItemCount. For example, 23 episodes at 10
        // per page gives 3 tabs. An empty list gives no tabs, and a page size of zero throws on
        // the division.
        int itemCount = episodes.size();
        mPageItemCount = perPageItemCount;
        int pageCount = (itemCount % mPageItemCount == 0) ? itemCount / mPageItemCount : (itemCount / mPageItemCount) + 1;
        for (int i = 1; i <= pageCount; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.app_detail_episode_group, mContainer, false);
            TextView textView = (TextView) view.findViewById(R.id.episode_group_title);
            // The same colour resource is applied to every tab's title.
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color_40_to_80));
            textView.setText(getTabString(i, mPageItemCount, mtype, isAsc));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_40px);
            mContainer.addView(view, layoutParams);
            view.setFocusable(true);
            view.setOnFocusChangeListener(this);
            // Tab ids start at 1, so onFocusChange subtracts 1 to get the page index, while
            // requestFocused and getChildByIndex take the zero-based child index.
            view.setId(i);
            // The first tab's left focus and the last tab's right focus point back at the tab
            // itself, so D-pad moves stop at both ends.
            if (i == 1) {
                view.setNextFocusLeftId(i);
            } else {
                view.setNextFocusLeftId(i - 1);
            }

            if (i == pageCount) {
                view.setNextFocusRightId(i);
            } else {
                view.setNextFocusRightId(i + 1);

            }
        }
    }

    /**
     * @param isAsc 实现序号的正负排锁（相同处理逻辑）
     */
    private String getTabString(int itemCount, int tabItemCount, String mtype, boolean isAsc) {
        // The first argument is the one-based page number. For page 3 of 23 episodes at 10 per
        // page, start = 10 * 2 + 1 = 21 and end is capped at 23, so the label uses the numbers of
        // list items 20 and 22. When isAsc is false, the two numbers are swapped.
        int start = tabItemCount * (itemCount - 1) + 1;
        int end = (mEpisodes.size() >= itemCount * tabItemCount) ? itemCount * tabItemCount : mEpisodes.size();
        String startTab = mEpisodes.get(start - 1).getNum();
        String endTab = mEpisodes.get(end - 1).getNum();
        if (!isAsc) {
            startTab = endTab;
            endTab = mEpisodes.get(start - 1).getNum();
        }
        StringBuilder builder = new StringBuilder();

        return builder.append(startTab).append("-").append(endTab).toString();
    }

    public int getStartPosition(int index) {
        // List index of a page's first episode; for example, page 2 at 10 per page starts at 20.
        return mPageItemCount * index;
    }

    public int getEndPosition(int index) {
        // Inclusive last list index of a page, capped at the end of the list. With 23 episodes and
        // 10 per page, page 0 ends at 9 and page 2 ends at 22.
        int end = index + 1;
        return (mEpisodes.size() >= mPageItemCount * end) ? mPageItemCount * end - 1 : mEpisodes.size() - 1;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On gaining focus, the tab is remembered, its icon is hidden, and the page is reported
        // before the tab is marked selected. Losing focus only clears the selected state.
        if (hasFocus) {
            mLastFocusView = view;
            view.findViewById(R.id.episode_group_icon).setVisibility(GONE);
            int position = view.getId() - 1;
            if (mOnChangeCallback != null)
                mOnChangeCallback.onEpisodeChange(position, view);
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
    }

    public View getLastFocusTab() {
        return mLastFocusView;
    }

    public boolean requestFocused(int pgIndex) {
        // Returns false when initUI has not run or when pgIndex has no tab.
        boolean requestFocus = false;
        if (mContainer != null) {
            View viewItem = mContainer.getChildAt(pgIndex);
            if (viewItem != null) {
                requestFocus = viewItem.requestFocus();
            }
        }
        return requestFocus;
    }

    public View getChildByIndex(int tabPage) {
        // Both lookups use the zero-based child index and return null before initUI has run.
        return (mContainer == null) ? null : mContainer.getChildAt(tabPage);
    }

    public View getFocusChild() {
        return (mContainer == null) ? null : mContainer.getFocusedChild();
    }

    public int getChildNum() {
        return (mContainer == null) ? 0 : mContainer.getChildCount();
    }
}
