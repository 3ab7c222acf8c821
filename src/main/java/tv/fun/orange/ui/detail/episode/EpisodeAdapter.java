/*
 * Feeds a list of episodes to a RecyclerView as a grid whose rows are mColumnCount cells wide.
 * getItemCount rounds the list up to whole rows, and bindCell hides the padding cells that fall
 * past the end of the list. The display type decides the cell type in getItemViewType, and
 * createCellHolder picks the layout and size from that type. In DOUBLE line mode, grid positions
 * are first mapped to list indexes by toDataIndex, and toDisplayPosition maps them back.
 */
package tv.fun.orange.ui.detail.episode;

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

/**
 * Episode list adapter.
 */
public class EpisodeAdapter extends RecyclerView.Adapter {
    /**
     * Cell types returned by getItemViewType. An _END type marks the last cell of a row, or of a
     * half-row in DOUBLE mode; in the code here it is laid out the same as its partner type.
     */
    public static final int NORMAL_EPISODE = 1;
    public static final int NORMAL_EPISODE_END = 2;
    public static final int SHOW_NAME_EPISODE = 3;
    public static final int SHOW_NAME_EPISODE_END = 4;
    public static final int IMG_EPISODE = 5;

    /**
     * Held by reference, so resetVipFlags changes the same episode objects the caller passed in.
     */
    private List<EpisodesPageInfo.EpisodeData.Episode> mEpisodes;
    private Context mContext;
    private String mDisplayType;
    /**
     * Cells per row. It must be non-zero, because getItemCount and both index mappings divide by
     * it.
     */
    private int mColumnCount;
    private LayoutInflater mInflater;
    private TvRecyclerView.OnItemClickListener mItemClickListener;
    private TvRecyclerView.OnItemSelectedListener mItemSelectedListener;
    private ControlView.EpisodeLine mEpisodeLine;
    private ControlView.PlayEpisodeInitCallback mCallback;
    private String mMediaType;

    /**
     * mediaType and displayType are passed on to each bound cell, and displayType also picks the
     * cell type.
     */
    public EpisodeAdapter(Context context, List<EpisodesPageInfo.EpisodeData.Episode> episodes, String mediaType
            , String displayType, int columns, ControlView.EpisodeLine line, ControlView.PlayEpisodeInitCallback initiation) {
        mContext = context;
        mEpisodes = episodes;
        mMediaType = mediaType;
        mDisplayType = displayType;
        mColumnCount = columns;
        mEpisodeLine = line;
        mCallback = initiation;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears the VIP and pay flags on every episode and redraws all cells, so bindEpisode drops
     * those badges; the preview badge can still show.
     */
    public void resetVipFlags() {
        for (int i = 0; i < mEpisodes.size(); i++) {
            mEpisodes.get(i).setShowVip(false);
            mEpisodes.get(i).setShowPay(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Image cells keep their layout's own size. Text cells get a fixed height and a width per
     * type, and the default case stays at WRAP_CONTENT width.
     */
    public EpisodeViewHolder createCellHolder(ViewGroup viewGroup, int cellType) {
        View view;
        if (cellType == IMG_EPISODE) {
            view = mInflater.inflate(R.layout.app_detail_tv_img_cell, viewGroup, false);
        } else {
            view = mInflater.inflate(R.layout.app_detail_tv_cell, viewGroup, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dimen_110px));
            switch (cellType) {
                case NORMAL_EPISODE:
                case NORMAL_EPISODE_END:
                    params.width = GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dimen_104px);
                    break;

                case SHOW_NAME_EPISODE:
                case SHOW_NAME_EPISODE_END:
                    params.width = GlobalApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dimen_560px);
                    break;

                default:
                    break;

            }
            view.setLayoutParams(params);
        }

        EpisodeViewHolder viewHolder = new EpisodeViewHolder(mContext, view, cellType);
        // Listeners are copied into the holder when it is created, so the two listener setters
        // must run before the first holders are built. Holders made earlier keep the old listener.
        viewHolder.setOnItemClickListener(mItemClickListener);
        viewHolder.setOnItemSelectedListener(mItemSelectedListener);
        return viewHolder;
    }

    /**
     * Padding cells from getItemCount land past the list end and are hidden. For example, with 7
     * episodes and 4 columns, position 7 is hidden.
     */
    public void bindCell(EpisodeViewHolder holder, int position) {
        if (mEpisodeLine == ControlView.EpisodeLine.DOUBLE) {
            // In DOUBLE mode the grid position is replaced by the list index, and that index is
            // also the position handed to the holder.
            position = toDataIndex(position);
        }
        if (position < mEpisodes.size()) {
            holder.bindEpisode(mEpisodes.get(position), position, mDisplayType, mMediaType, mEpisodes.size(), mCallback);
        } else {
            holder.hideItem();
        }
    }

    @Override
    public int getItemCount() {
        // Rounds the episode count up to whole rows. For example, 7 episodes in 4 columns gives 7
        // / 4 = 1 remainder 3, so 2 rows and 8 cells. A null list gives 0.
        int itemCount = 0;
        if (null != mEpisodes) {
            int remainder = mEpisodes.size() % mColumnCount;
            int integer = mEpisodes.size() / mColumnCount;
            if (remainder != 0)
                integer++;
            itemCount = integer * mColumnCount;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // In DOUBLE mode each block of mColumnCount list items is split into two halves, so the
        // row end is tested against half the column count. With 10 columns, list index 4 gives (4
        // + 1) % 5 == 0 and is an end cell.
        int itemCount = mColumnCount;
        if (mEpisodeLine == ControlView.EpisodeLine.DOUBLE) {
            position = toDataIndex(position);
            itemCount = itemCount / 2;
        }
        // "txt" gives name cells and "common" gives number cells; any other value, including null,
        // gives image cells.
        if ("txt".equals(mDisplayType)) {
            return ((position + 1) % itemCount == 0) ? SHOW_NAME_EPISODE_END : SHOW_NAME_EPISODE;
        } else if ("common".equals(mDisplayType)) {
            return ((position + 1) % itemCount == 0) ? NORMAL_EPISODE_END : NORMAL_EPISODE;
        }
        return IMG_EPISODE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((EpisodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellHolder(parent, viewType);
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    /**
     * Maps a grid position to a list index within each block of mColumnCount items: even positions
     * take the first half of the block and odd positions the second half. With 10 columns, grid 0,
     * 1, 2, 3 map to list 0, 5, 1, 6, and grid 13 maps to 10 + 1 + 5 = 16.
     */
    public int toDataIndex(int gridPosition) {
        int groupIndex = gridPosition / mColumnCount;
        int groupStartIndex = groupIndex * mColumnCount;
        int remainder = gridPosition % mColumnCount;
        int groupOffset = remainder / 2;
        int columnWithOdd = mColumnCount / 2;
        int groupEndOffset = gridPosition % 2 == 0
                ? groupOffset
                : groupOffset + columnWithOdd;
        return groupStartIndex + groupEndOffset;
    }

    /**
     * Inverse of toDataIndex for an even column count: the first half of a block goes to even
     * slots and the second half to odd slots. With 10 columns, list 6 has remainder 6 >= 5, so (6
     * - 5) * 2 + 1 = 3, which matches toDataIndex(3) == 6.
     */
    public int toDisplayPosition(int dataIndex) {
        int groupIndex = dataIndex / mColumnCount;
        int groupStartIndex = groupIndex * mColumnCount;
        int remainder = dataIndex % mColumnCount;
        int strigthIndex = mColumnCount / 2;
        int groupEndOffset = remainder >= strigthIndex ? remainder - strigthIndex : remainder;
        groupEndOffset *= 2;
        if (dataIndex % mColumnCount >= strigthIndex) {
            groupEndOffset += 1;
        }
        return groupStartIndex + groupEndOffset;
    }
}
