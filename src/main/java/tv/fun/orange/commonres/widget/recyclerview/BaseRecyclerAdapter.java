/*
 * Listeners are stored on the adapter and copied onto each holder only in onCreateViewHolder, so
 * subclasses supply holders through doCreateViewHolder and never wire the listeners themselves.
 */
package tv.fun.orange.commonres.widget.recyclerview;

import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter whose holders are made by doCreateViewHolder and get the click, selection and focus
 * listeners set on the adapter when they are created.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter {
    private BaseViewHolder.OnItemClickListener onItemClickListener;
    private BaseViewHolder.OnItemSelectedListener onItemSelectedListener;
    private BaseViewHolder.OnFocusChangeListener onFocusChangeListener;

    /**
     * Holders are reused without passing through here again, so a listener set after holders exist
     * reaches only newly created ones; set listeners before the list first lays out.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = doCreateViewHolder(parent, viewType);
        // A null holder gets no listeners and is returned unchanged.
        if (holder != null) {
            holder.setOnItemClickListener(onItemClickListener);
            holder.setOnItemSelectedListener(onItemSelectedListener);
            holder.setOnFocusChangeListener(onFocusChangeListener);
        }
        return holder;
    }

    public abstract BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(BaseViewHolder.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnFocusChangeListener(BaseViewHolder.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }
}
