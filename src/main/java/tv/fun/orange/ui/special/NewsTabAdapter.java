/*
 * Shows news tab items in a RecyclerView, each bound through a ChannelViewHolder inflated from one
 * channel layout. onCreateViewHolder and onBindViewHolder hand off to createChannelHolder and
 * bindChannelHolder. The click and selection listeners stored on the adapter are copied into each
 * holder when it is created, so set them before the list first lays out. The item list may be set
 * to null: getItemCount then reports zero and getItemName returns null.
 */
package tv.fun.orange.ui.special;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class NewsTabAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    public static final String TAG = "GlobalChannelListAdapter";
    private List<NewsTabBean.NewsTabData.NewsTabItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createChannelHolder is the only source of holders for this
        // adapter.
        bindChannelHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    public NewsTabAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<NewsTabBean.NewsTabData.NewsTabItem> items) {
        // The caller's list is stored as-is, with no copy and no change notification.
        this.items = items;
    }


    public List<NewsTabBean.NewsTabData.NewsTabItem> getItems() {
        return items;
    }

    /**
     * A negative position is clamped to 0, and a position past the end returns null. With three
     * items, -1 returns the first name and 3 returns null.
     */
    public String getItemName(int position) {
        if (position < 0) {
            position = 0;
        }

        if (items != null && items.size() > position) {
            return items.get(position).getName();
        }

        return null;
    }

    public ChannelViewHolder createChannelHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.global_channel_list_item_layout, parent, false);
        ChannelViewHolder holder = new ChannelViewHolder(itemView);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // Tagging the view with its holder lets code that only has the view reach the holder.
        itemView.setTag(holder);
        return holder;
    }

    public void bindChannelHolder(ChannelViewHolder holder, int position) {
        // This runs only for positions below getItemCount, so items is non-null here.
        NewsTabBean.NewsTabData.NewsTabItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * These are read only in createChannelHolder, so changing them later affects new holders only.
     */
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private TvRecyclerView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
