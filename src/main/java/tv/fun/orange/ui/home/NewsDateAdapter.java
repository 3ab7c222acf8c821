/*
 * Shows an array of MediaExtend news entries as NewsPlayListHolder rows. Each holder keeps a
 * reference to this adapter and reads channelId from it to decide whether its row is the one
 * playing. Because of that, a new channelId only shows once rows are rebound. Click and selection
 * listeners are copied into holders when they are created.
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

public class NewsDateAdapter extends RecyclerView.Adapter {

    private MediaExtend[] items;
    /**
     * Public and read directly by NewsPlayListHolder.isCurrentItem, as well as through
     * getChannelId during bind.
     */
    public String channelId;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    public String focusId = "";
    public String selectedId = "";
    private String reportSource = null;
    /**
     * Passed to every holder as showPic; no method in this class changes it.
     */
    private boolean showImage = true;
    private LayoutInflater inflater;

    public NewsDateAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the array; the caller has to notify the RecyclerView for rows to update.
     */
    public void setItems(MediaExtend[] items, String reportSource) {
        this.items = items;
        this.reportSource = reportSource;
    }

    public void setFocusId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedId(String focusId) {
        this.focusId = focusId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((NewsPlayListHolder)holder, position);
    }

    /**
     * Returns null for a null array or for any index outside 0..length-1.
     */
    public MediaExtend getItem(int position) {
        if (items != null && position >= 0 && position < items.length) {
            return items[position];
        } else {
            return null;
        }
    }

    /**
     * The listeners are read here once, so setting a listener later affects only holders created
     * after that.
     */
    public NewsPlayListHolder createItemHolder(ViewGroup parent, int index) {
        View view = inflater.inflate(R.layout.app_news_date_item_layout, parent, false);
        NewsPlayListHolder viewHolder = new NewsPlayListHolder(view);
        viewHolder.setOnItemClickListener(itemClickListener);
        viewHolder.setOnItemSelectedListener(itemSelectedListener);
        view.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Reads the array directly and relies on RecyclerView passing only positions below
     * getItemCount.
     */
    public void bindItemHolder(NewsPlayListHolder itemViewHolder, int index) {
        itemViewHolder.bindData(items[index], showImage, reportSource, this);
    }

    /**
     * Unlike getItem, only the upper bound is checked, so a negative index reaches the array.
     */
    public MediaExtend getItemAt(int index) {
        if (items != null && items.length > index) {
            return items[index];
        } else {
            return null;
        }
    }

    /**
     * A null array counts as empty, so the list is blank until setItems.
     */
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
