/*
 * Binds a list of MediaExtend items to RecyclerView rows, each inflated from one poster layout and
 * wrapped in a FlashPlayViewHolder that receives the click and selection listeners held here. The
 * last position reports its own view type, but onCreateViewHolder passes any type to the same
 * factory, so every row gets the same layout and holder.
 */
package tv.fun.orange.sxgdflashvideo;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class FlashPlayAdapter extends RecyclerView.Adapter {
    public static final int FOOT_ITEM_TYPE = 10;
    private Context context;
    private List<MediaExtend> items;
    private LayoutInflater inflater;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public FlashPlayAdapter(Context context, List<MediaExtend> items) {
        this.context = context;
        // The list is kept by reference, not copied, so later changes by the caller show up in
        // getItemCount and in bindings once the adapter is notified.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FlashPlayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sxgd_flash_play_item_layout, parent, false);
        FlashPlayViewHolder holder = new FlashPlayViewHolder(view);
        // Listeners are handed over only when a holder is created, so the setters must be called
        // before rows are created for the listeners to reach them.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // Tagging the view with its holder lets code that has only the view get back to the
        // holder.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashPlayViewHolder viewHolder = (FlashPlayViewHolder) holder;
        bindItemViewHolder(viewHolder, position);
    }

    public void bindItemViewHolder(FlashPlayViewHolder holder, int position) {
        MediaExtend item = items.get(position);
        holder.bindMedia(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // With an empty list this compares against -1, so no position matches; with one item,
        // position 0 is the footer type.
        if (position == getItemCount() - 1) {
            return FOOT_ITEM_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
