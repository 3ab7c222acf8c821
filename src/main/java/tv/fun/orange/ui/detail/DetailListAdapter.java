/*
 * Routes holder creation to createItemHolder and binding to bindItemHolder, treating each holder
 * as a WaterfallItemViewHolder. getItemCount returns 0, createItemHolder returns null and
 * bindItemHolder does nothing.
 */
package tv.fun.orange.ui.detail;

import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class DetailListAdapter extends BaseRecyclerAdapter{

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder bound here to be a WaterfallItemViewHolder.
        bindItemHolder((WaterfallItemViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public WaterfallItemViewHolder createItemHolder(ViewGroup viewGroup, int type){
        return null;
    }

    public void bindItemHolder(WaterfallItemViewHolder itemViewHolder, int position){
    }
}
