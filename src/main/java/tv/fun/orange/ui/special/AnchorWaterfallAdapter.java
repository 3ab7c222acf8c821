/*
 * Shows a list of MediaExtend items in a RecyclerView, each one in an AnchorItem2 holder inflated
 * from a single anchor layout. onCreateViewHolder hands off to createAnchorHolder, which copies
 * the adapter's current click and selection listeners into the new holder. onBindViewHolder hands
 * off to bindAnchorHolder, which passes the item at that position to the holder's updateData. Set
 * the listeners before the list first lays out, because holders that already exist keep whatever
 * listener they were given.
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
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.AnchorItem2;

public class AnchorWaterfallAdapter extends RecyclerView.Adapter {
    public static final String TAG = "GlobalChannelListAdapter";
    private List<MediaExtend> items = new ArrayList<MediaExtend>();

    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAnchorHolder is the only source of holders for this
        // adapter.
        bindAnchorHolder((AnchorItem2)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAnchorHolder(parent, viewType);
    }

    public AnchorWaterfallAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<MediaExtend> items){
        // Only the reference is swapped: the list is not copied and no change notification is sent
        // here. getItemCount calls size() directly, so the list must not be null.
        this.items = items;
    }

    public AnchorItem2 createAnchorHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.app_waterfall_item_anchor_layout, parent, false);
        AnchorItem2 holder = new AnchorItem2(itemView,3001);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // Tagging the view with its holder lets code that only has the view reach the holder.
        itemView.setTag(holder);
        return holder;
    }

    public void bindAnchorHolder(AnchorItem2 holder, int position) {
        MediaExtend item = items.get(position);
        holder.updateData(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * These are read only at holder creation, so changing them later affects new holders only.
     */
    private BaseViewHolder.OnItemSelectedListener itemSelectedListener;
    private BaseViewHolder.OnItemClickListener itemClickListener;

    public void setOnItemSelectListener(BaseViewHolder.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
