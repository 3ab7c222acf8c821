/*
 * Adapts the item list of a ListDataObject to a RecyclerView grid in which every position has the
 * same view type and the same span size, both fixed at construction. Holders come from
 * WaterfallItemFactory, and WaterfallSpanSizeLookup passes the span size to a GridLayoutManager.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.ListDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class WaterfallAdapter extends BaseRecyclerAdapter {

    private Fragment fragment;
    private Activity activity;
    private List<MediaExtend> items;
    private int itemViewType;

    private int spanCount;

    public WaterfallAdapter(Fragment fragment, int itemViewType, int spanCount) {
        this.fragment = fragment;
        this.itemViewType = itemViewType;
        this.spanCount = spanCount;
    }

    /**
     * Keeps a reference to the data's item list; getItemCount and binding read that list on every
     * call.
     */
    public void setData(ListDataObject data) {
        items = data.getData().getItems();
    }

    public MediaExtend getItem(int position) {
        // Returns null before setData has been called or when position is past the end of the
        // list.
        return items!=null&&position<items.size()?items.get(position):null;
    }

    public WaterfallItemViewHolder createItem(ViewGroup parent, int viewType) {
        // Builds holders against the activity when one is set, and against the fragment otherwise.
        return activity!=null?WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent):WaterfallItemFactory.INSTANCE.getItem(fragment, viewType, parent);
    }

    public void bindItem(WaterfallItemViewHolder itemView, int position) {
        // Relies on position being below getItemCount. The index is set before the data is
        // applied.
        itemView.setIndex(position);
        itemView.updateData(items.get(position));
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WaterfallItemViewHolder)holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Position is ignored, so every item takes the same width: with a spanCount of 2 on a 4-span
     * grid, each row holds two items.
     */
    public int getSpanCount(int position) {
        return spanCount;
    }

    public static class WaterfallSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        protected WaterfallAdapter adapter = null;

        public WaterfallSpanSizeLookup(WaterfallAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.getSpanCount(position);
        }
    }
}
