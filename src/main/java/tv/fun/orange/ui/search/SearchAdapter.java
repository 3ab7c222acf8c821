/*
 * Shows a list of MediaExtend items in a RecyclerView, building every row as a
 * SearchMediaViewHolder and binding it from the item at that position. doCreateViewHolder hands
 * off to createMediaViewHolder, and onBindViewHolder hands off to bindMediaViewHolder, which calls
 * the holder's updateData. The list reference comes from the constructor or setItems; setItems
 * only swaps the reference, so callers must refresh the view themselves.
 */
package tv.fun.orange.ui.search;

import android.app.Activity;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class SearchAdapter extends BaseRecyclerAdapter {
    LayoutInflater inflater;
    private Context context;
    private List<MediaExtend> items;

    public SearchAdapter(Context context, List<MediaExtend> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<MediaExtend> items) {
        this.items = items;
    }

    public MediaExtend getItem(int position) {
        // Returns null when there is no list or when the position is at or past its end.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createMediaViewHolder is the only source of holders here, and it
        // always builds a SearchMediaViewHolder.
        bindMediaViewHolder((WaterfallItemViewHolder) holder, position);
    }

    @Override
    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setOnItemSelectedListener(BaseViewHolder.OnItemSelectedListener onItemSelectedListener) {
        super.setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    public void setOnFocusChangeListener(BaseViewHolder.OnFocusChangeListener onFocusChangeListener) {
        super.setOnFocusChangeListener(onFocusChangeListener);
    }

    public WaterfallItemViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        Log.d("SearchAdapter", "doCreateViewHolder: ");
        View itemView;
        SearchMediaViewHolder holder;
        // Square-corner devices get the plain horizontal media layout and other devices get the
        // rounded one. The view is inflated without being attached, so that RecyclerView can add
        // it.
        itemView = DevicesStrategy.useSquareCorners() ? inflater.inflate(R.layout.app_waterfall_item_media_h_layout, parent, false) : inflater.inflate(R.layout.app_waterfall_item_media_h_round_layout, parent, false);
        holder = new SearchMediaViewHolder(itemView, viewType);
        // The adapter's context must be an Activity, or this cast throws. The holder uses it to
        // load images.
        holder.setActivity((Activity) context);
        return holder;
    }

    public void bindMediaViewHolder(WaterfallItemViewHolder holder, int position) {
        Log.d("SearchAdapter", "onBindViewHolder: ");
        // Reads the shared list directly, so it must not be null while rows are being bound.
        MediaExtend item = items.get(position);
        holder.updateData(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant, so all rows share one view type and one pool
        // of recycled holders.
        return 5001;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound until a list is supplied.
        return items == null ? 0 : items.size();
    }
}
