/*
 * Base holder that tags its item view with itself and forwards clicks and focus changes to the
 * listeners given at construction. Each callback passes the holder's layout position.
 */
package tv.fun.orange.ui.growth.recyclerview;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

public abstract class GrowthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

    private GrowthRecyclerView.OnItemClickListener clickListener = null;
    private GrowthRecyclerView.OnItemSelectedListener focusListener = null;
    public GrowthViewHolder(View itemView, GrowthRecyclerView.OnItemClickListener onItemClickListener, GrowthRecyclerView.OnItemSelectedListener onItemSelectedListener) {
        super(itemView);
        clickListener = onItemClickListener;
        focusListener = onItemSelectedListener;
        itemView.setTag(this);
        if (itemView != null) {
            // Listeners are attached only if the item view is already focusable or clickable when
            // the holder is built. Those flags must be set in the layout first, or the callbacks
            // never fire.
            if (itemView.isFocusable()) {
                itemView.setOnFocusChangeListener(this);
            }
            if (itemView.isClickable()) {
                itemView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View itemView) {
        if (clickListener != null) {
            // getLayoutPosition is the position from the latest layout pass, and can lag behind
            // pending adapter updates.
            clickListener.onItemClick(itemView, getLayoutPosition());
        }
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // A null focus listener makes both gain and loss of focus do nothing.
        if (isFocus && focusListener != null) {
            focusListener.onItemSelected(view, getLayoutPosition());
        } else if (!isFocus && focusListener != null) {
            focusListener.onItemLostSelected(view, getLayoutPosition());
        }
    }
}
