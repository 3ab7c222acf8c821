/*
 * Adapter for a channel list whose rows are GlobalChannelHolders. It keeps the channel list and
 * passes the click and selection listeners to each new holder. It also stores a selected index
 * that holders read to colour the selected row. setChannels only stores the given list reference
 * and issues no change notification, so the caller must trigger a refresh.
 */
package tv.fun.orange.ui.special.group;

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

public class GlobalChannelAdapter extends RecyclerView.Adapter {

    public static final String TAG = "GlobalChannelListAdapter";
    private LayoutInflater inflater;
    /**
     * Starts empty. setChannels may replace it with null, which getItemCount treats as zero rows.
     */
    private List<NewsTabBean.NewsTabData> channels = new ArrayList<>();
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    /**
     * Defaults to 0, so the first row counts as selected until setSelectedIndex is called.
     */
    private int selectedIndex;

    public GlobalChannelAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setChannels(List<NewsTabBean.NewsTabData> channelList) {
        channels = channelList;
    }

    public String getChannelName(int pos) {
        // Negative or out-of-range positions, or a null list, give an empty string.
        if (pos >= 0 && channels != null && pos < channels.size()) {
            return channels.get(pos).getName();
        }

        return "";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((GlobalChannelHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    /**
     * Listeners are captured when the holder is created, so setting new listeners later does not
     * reach existing holders. The tag lets code holding the item view get its holder back.
     */
    public GlobalChannelHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.full_global_channel_list_item_layout, parent, false);
        GlobalChannelHolder holder = new GlobalChannelHolder(itemView, this);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        itemView.setTag(holder);
        return holder;
    }

    public void bindItem(GlobalChannelHolder viewHolder, int position) {
        // position comes from the RecyclerView and lies within getItemCount, so no bounds check is
        // made here.
        NewsTabBean.NewsTabData channel = channels.get(position);
        viewHolder.bindData(channel, position);
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Only stores the index and does not rebind rows. Holders read it in bindData and
     * onFocusChange, so visible rows change colour only when rebound or refocused.
     */
    public void setSelectedIndex(int pos) {
        if (pos != selectedIndex) {
        }

        selectedIndex = pos;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
