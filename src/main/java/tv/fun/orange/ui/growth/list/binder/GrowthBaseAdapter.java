/*
 * Base for the growth-list adapters: it keeps one click listener and one selection listener, which
 * subclasses pass to each holder they create. Each setter replaces the previous listener, and null
 * is stored as given. Holders created earlier keep the listeners they received.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.funsupport.v7.widget.RecyclerView;

import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.multitype.MultiTypeAdapter2;

public abstract class GrowthBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends MultiTypeAdapter2<T, VH> {


    private GrowthRecyclerView.OnItemClickListener clickListener;
    private GrowthRecyclerView.OnItemSelectedListener selectedListener;

    public void setOnItemClickListener(GrowthRecyclerView.OnItemClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

    public void setOnItemSelectedListener(GrowthRecyclerView.OnItemSelectedListener mItemSelectedListener) {
        this.selectedListener = mItemSelectedListener;
    }

    public  GrowthRecyclerView.OnItemClickListener getOnItemClickListener() {
        return clickListener;
    }

    public  GrowthRecyclerView.OnItemSelectedListener getOnItemSelectedListener() {
        return selectedListener;
    }
}
