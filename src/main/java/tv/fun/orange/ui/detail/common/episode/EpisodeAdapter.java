/*
 * Feeds an episode list into a TV RecyclerView grid of spanCount cells per row. getItemCount pads
 * the list to whole rows, getItemViewType picks a cell shape from style and row end, createHolder
 * inflates and sizes the cell, and bindHolder fills it or hides padding cells. In DOUBLE line mode
 * both type and binding first pass the position through mapToGridIndex.
 */
package tv.fun.orange.ui.detail.common.episode;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.ui.detail.common.CommonControlView;

public class EpisodeAdapter extends RecyclerView.Adapter{
    /**
     * Each _END type marks the last cell of a row, or of a half-row in DOUBLE mode, and is sized
     * like its plain variant.
     */
    public static final int NORMAL_EPISODE = 1;
    public static final int NORMAL_EPISODE_END = 2;
    public static final int SHOW_NAME_EPISODE = 3;
    public static final int SHOW_NAME_EPISODE_END = 4;
    public static final int IMG_EPISODE = 5;

    private LayoutInflater inflater;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private List<EpisodesPageInfo.EpisodeData.Episode> episodes;
    private String category;
    private String style; // common txt img_txt
    /**
     * Must be non-zero, and at least 2 in DOUBLE mode, since it is divided and used as a modulus.
     */
    private int spanCount;
    private CommonControlView.EpisodeLine episodeLine;
    private CommonControlView.RedTextListener redTextListener;

    public EpisodeAdapter(Context context, List<EpisodesPageInfo.EpisodeData.Episode> episodes, String category, String style, int spanCount, CommonControlView.EpisodeLine episodeLine, CommonControlView.RedTextListener redTextListener){
        this.episodes = episodes;
        this.category = category;
        this.style = style;
        this.spanCount = spanCount;
        this.episodeLine = episodeLine;
        this.redTextListener = redTextListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EpisodeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Only the VIP and pay masks are cleared; hot and preview masks come from other fields.
     */
    public void resetPayFlags() {
        for (int i=0; i<episodes.size(); i++) {
            episodes.get(i).setShowVip(false);
            episodes.get(i).setShowPay(false);
        }
        notifyDataSetChanged();
    }

    public EpisodeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        // Poster cells keep their layout's size; text cells get a fixed height and a width that
        // depends on the type.
        if (viewType == IMG_EPISODE) {
            view = inflater.inflate(R.layout.detail_tv_img_cell, parent, false);
        } else {
            view = inflater.inflate(R.layout.detail_tv_cell, parent, false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dimen_110px));
            if (viewType == NORMAL_EPISODE || viewType == NORMAL_EPISODE_END) {
                lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dimen_104px);
            } else if (viewType == SHOW_NAME_EPISODE || viewType == SHOW_NAME_EPISODE_END) {
                lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dimen_560px);
            }
            view.setLayoutParams(lp);
        }
        EpisodeViewHolder viewHolder = new EpisodeViewHolder(view, viewType);
        // Listeners are copied here, so a listener set later reaches only holders created
        // afterwards.
        viewHolder.setOnItemClickListener(itemClickListener);
        viewHolder.setOnItemSelectedListener(itemSelectedListener);
        return viewHolder;
    }

    public void bindHolder(EpisodeViewHolder holder, int position) {
        // The holder then receives the list index, not the adapter position.
        if (episodeLine == CommonControlView.EpisodeLine.DOUBLE) {
            position = mapToGridIndex(position);
        }

        // Padding positions are hidden, e.g. 23 episodes with spanCount 10 give 30 positions, and
        // indexes 23 to 29 are hidden.
        if (position < episodes.size()) {
            holder.bind(episodes.get(position), position, style, category, episodes.size(), redTextListener);
        } else {
            holder.hide();
        }

    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (episodes != null) {
            // Rounds up to whole rows: 23 episodes with spanCount 10 give r 3, f 2, count 30.
            int r = episodes.size() % spanCount;
            int f = episodes.size() / spanCount;
            if (r != 0) {
                count = (f + 1) * spanCount;
            } else {
                count = episodes.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        int count = spanCount;
        // With spanCount 10, count is 5, so mapped indexes 4, 9, 14 and so on are END cells.
        if (episodeLine == CommonControlView.EpisodeLine.DOUBLE) {
            position = mapToGridIndex(position);
            count /= 2;
        }
        // Any style other than these two, null included, uses IMG_EPISODE.
        if ("txt".equals(style)) {
            type = (position + 1) % count == 0 ? SHOW_NAME_EPISODE_END : SHOW_NAME_EPISODE;
        } else if ("common".equals(style)) {
            type = (position + 1) % count == 0 ? NORMAL_EPISODE_END : NORMAL_EPISODE;
        } else {
            type = IMG_EPISODE;
        }
        return type;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Within each block of spanCount positions, position 3 with spanCount 10 gives m = 3 / 2 = 1,
     * odd so 1 + 5 = 6, and position 2 gives 1; the block offset l is kept, and negative input
     * passes unchanged.
     */
    public int mapToGridIndex(int index) { //单排就是原来的映射值， 双排 奇数在上面， 偶数在下面
        int rs = index;
        if (index >= 0) {
            int l = index / spanCount;
            l = l * spanCount;
            int m = index % spanCount;
            int h = spanCount / 2;
            m /= 2;
            if (index % 2 != 0) {
                m += h;
            }
            rs = l + m;
        }
        return rs;
    }

    /**
     * Inverse of mapToGridIndex for even spanCount: with spanCount 10, 6 gives (6 - 5) * 2 = 2,
     * plus 1 since 6 >= 5, so 3.
     */
    public int mapFromGridIndex(int index) {//单排就是原来的映射值， 双排 奇数在上面， 偶数在下面
        int rs = index;
        if (index >= 0) {
            int l = index / spanCount;
            l = l * spanCount;
            int m = index % spanCount;
            int h = spanCount / 2;
            m = m >= h ? (m - h)*2 : m * 2;
            if (index % spanCount >= h) {
                m++;
            }
            rs = l + m;
        }
        return rs;
    }
}
