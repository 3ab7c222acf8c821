/*
 * Shows an array of MediaExtend entries as RankDataViewHolder rows and gives each row its rank
 * badge resource, or -1 past the tenth row. Holders receive this adapter on bind so they can read
 * channelId and the id fields. Click and selection listeners are copied into each holder when it
 * is created.
 */
package tv.fun.orange.ui.home;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;

/**
 * Adapter for the rank list; the first ten items get a rank icon.
 */

public class RankTabAdapter extends RecyclerView.Adapter {

    private MediaExtend[] items;
    public String channelId;
    private String reportSource = null;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private LayoutInflater inflater;
    public String focusId = "";
    public String selectedId = "";

    /**
     * Index i holds the badge for rank i+1. The length of 10 must match the index < 10 guard in
     * bindItemHolder.
     */
    private static final int[] rankIcons = {R.drawable.rank_tab_item_top_1,
                                        R.drawable.rank_tab_item_top_2,
                                        R.drawable.rank_tab_item_top_3,
                                        R.drawable.rank_tab_item_top_4,
                                        R.drawable.rank_tab_item_top_5,
                                        R.drawable.rank_tab_item_top_6,
                                        R.drawable.rank_tab_item_top_7,
                                        R.drawable.rank_tab_item_top_8,
                                        R.drawable.rank_tab_item_top_9,
                                        R.drawable.rank_tab_item_top_10};

    public RankTabAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the data; the caller must notify the RecyclerView.
     */
    public void setItems(MediaExtend[] items, String reportSource) {
        this.items = items;
        this.reportSource = reportSource;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setFocusId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedId(String focusId) {
        this.focusId = focusId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((RankDataViewHolder)holder, position);
    }

    /**
     * The listeners are read once here, so set them before holders are created.
     */
    public RankDataViewHolder createItemHolder(ViewGroup parent, int index) {
        View view = inflater.inflate(R.layout.app_rank_data_item_layout, parent, false);
        RankDataViewHolder viewHolder = new RankDataViewHolder(view);
        viewHolder.setOnItemClickListener(itemClickListener);
        viewHolder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindItemHolder(RankDataViewHolder itemViewHolder, int index) {
        // Index 0 gets rank_tab_item_top_1 and index 9 gets rank_tab_item_top_10; index 10 and
        // above get -1, meaning no badge resource.
        itemViewHolder.bindItem(items[index], this, index < 10 ? rankIcons[index] : -1);
    }

    /**
     * Checks only the upper bound, so a negative position reaches the array.
     */
    public MediaExtend getItem(int position) {
        if (items != null && items.length > position) {
            return items[position];
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.length;
        }
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

}
