/*
 * Helpers that tie the episode list to its tab strip. They resolve a layout from its name, split
 * the episode count into per-page tab ranges, map a focused item to its tab and select that tab,
 * and update current-play flags through the adapter. Page size comes from the layout's
 * getEpisodeOneScreenNum, so the tabs and the paging share the same boundaries.
 */
package tv.fun.orange.player.uicontroller.episode;

import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeTabAdapter;
import tv.fun.orange.player.uicontroller.episode.model.EpisodeTabItem;

public class EpisodeUtils {

    /**
     * Returns null when no layout carries this name, a null name included.
     */
    public static EpisodeItemDisplayType findDisplayTypeByName(String name) {
        for (EpisodeItemDisplayType type : EpisodeItemDisplayType.values()) {
            if (type.getDisplayTypeName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Start and end are zero-based and inclusive, while titles are one-based. E.g. 37 episodes
     * with COMMON (15 per page) give 0-14 "1-15" and 15-29 "16-30", then a short last tab 30-36
     * "31-37". A count of zero yields an empty list.
     */
    public static List<EpisodeTabItem> createPageRanges(int totalCount, EpisodeItemDisplayType displayType) {
        int mEachPageSize = displayType.getEpisodeOneScreenNum();
        List<EpisodeTabItem> pageRanges = new ArrayList<>();
        EpisodeTabItem tmpItem;
        int mod = totalCount % mEachPageSize;
        int pageNums = totalCount / mEachPageSize;
        for (int i = 0; i < pageNums; i++) {
            tmpItem = new EpisodeTabItem();
            tmpItem.setStart(i * mEachPageSize);
            tmpItem.setEnd((i + 1) * mEachPageSize - 1);
            tmpItem.setTitle((tmpItem.getStart() + 1) + "-" + (tmpItem.getEnd() + 1));
            pageRanges.add(tmpItem);
        }
        // A final partial page is added only when the count is not a multiple of the page size.
        if (mod != 0) {
            tmpItem = new EpisodeTabItem();
            tmpItem.setStart(pageNums * mEachPageSize);
            tmpItem.setEnd(pageNums * mEachPageSize + mod - 1);
            tmpItem.setTitle((tmpItem.getStart() + 1) + "-" + (tmpItem.getEnd() + 1));
            pageRanges.add(tmpItem);

        }
        return pageRanges;
    }

    public static int getTabIndex(EpisodeItemDisplayType displayType, int focusIndex) {
        int episodeOneScreenNum = displayType.getEpisodeOneScreenNum();
        return getTabIndexForPage(episodeOneScreenNum, focusIndex);
    }

    /**
     * 根据选集页的页size和当前坐标，获取当前页的index
     */
    public static int getTabIndexForPage(int episodeOneScreenNum, int focusIndex) {
        // Items within the first page map to tab 0, and later items divide by the page size. E.g.
        // with 15 per page, index 14 gives 0, index 15 gives 1 and index 37 gives 2.
        if ((focusIndex + 1) <= episodeOneScreenNum) {
            return 0;
        } else {
            int mod = 1 % episodeOneScreenNum;
            if ((focusIndex + mod) == 0) {
                return focusIndex / episodeOneScreenNum - 1;
            } else {
                return focusIndex / episodeOneScreenNum;
            }
        }
    }

    /**
     * Computes the tab right away but applies it through a post on the tab list, so the selection
     * change runs on that view's message queue after the current pass; a result of -1 skips the
     * update.
     */
    public static void refreshTabSelectStatus(EpisodeItemDisplayType displayType, final int currentIndex, RecyclerView episodeTabList, final EpisodeTabAdapter tabAdapter) {
        final int currentTabPosition = getTabIndex(displayType, currentIndex);
        Log.i("EpisodeView", "refreshTabSelectStatus currentTabPosition:" + currentTabPosition);
        if (currentTabPosition == -1) {
            Log.i("EpisodeView", "currentTabPosition is -1 return!");
            return;
        }
        episodeTabList.post(new Runnable() {
            @Override
            public void run() {
                tabAdapter.setCurrentPosition(currentTabPosition);
                tabAdapter.refreshSelection();
            }
        });
    }

    /**
     * Both positions must be valid indices, since they index mEpisodeList directly. The list goes
     * back to the adapter with the view's init callback before the two item refreshes. When the
     * positions are equal, the flags are left alone and only that one item is refreshed.
     */
    public static void refreshViewHolderAnim(int lastPlayPostion, int userPlayPosition, EpisodeAdapter mAdapter, List<EpisodesPageInfo.EpisodeData.Episode> mEpisodeList, EpisodeView episodeView) {
        Log.i("EpisodeView", "refreshViewHolderAnim userPlayPosition:" + userPlayPosition + ",lastPlayPosition:" + lastPlayPostion);
        if (userPlayPosition != lastPlayPostion) {
            //更新当前播放集标志
            mEpisodeList.get(userPlayPosition).setCurrentPlay(true);
            mEpisodeList.get(lastPlayPostion).setCurrentPlay(false);
            mAdapter.setEpisodeData(mEpisodeList, episodeView.mCurrentPlayEpisodeInitCallback);
            mAdapter.notifyItemChanged(userPlayPosition);
            mAdapter.notifyItemChanged(lastPlayPostion);
        } else {
            mAdapter.notifyItemChanged(userPlayPosition);//只刷新一个即可
        }
    }
}
