/*
 * Adapter base that creates holders through the abstract newViewHolder and copies its current
 * listeners into each new holder, so subclasses only build the views.
 */
package tv.fun.orange.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseRecyclerViewAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter {

    private BaseViewHolder.ViewHolderClickListener clickListener;
    private BaseViewHolder.ViewHolderItemFocusListener itemFocusListener;
    private BaseViewHolder.ViewHolderFocusChangeListener focusChangeListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public void setClickListener(BaseViewHolder.ViewHolderClickListener listener){
        clickListener = listener;
    }

    public void setFocusChangeListener(BaseViewHolder.ViewHolderFocusChangeListener focusChangeListener){
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * Listeners are read only when a holder is created, so they must be set before the list builds
     * its holders; later setter calls do not reach holders that already exist. A null holder is
     * returned as is.
     */
    public final VH buildViewHolder(ViewGroup parent, int viewType){
        VH vh = newViewHolder(parent, viewType);
        if (vh != null) {
            vh.setClickListener(clickListener);
            vh.setItemFocusListener(itemFocusListener);
            vh.setFocusChangeListener(focusChangeListener);
        }
        return vh;
    }

    public abstract VH newViewHolder(ViewGroup parent, int viewType);
}
