/*
 * View holder that turns its item view's click and focus events into TvRecyclerView listener calls
 * carrying the holder's position; the listeners are set after construction and may stay null.
 */
package tv.fun.orange.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TvRecyclerViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnFocusChangeListener {

    private TvRecyclerView.ItemClickListener clickListener;
    private TvRecyclerView.TvItemFocusListener focusListener;

    public TvRecyclerViewHolder(View itemView) {
        super(itemView);
        // An unfocusable item view gets no listeners at all, so it reports neither focus nor
        // clicks; a focusable one reports clicks only if it is already clickable.
        if (itemView != null && itemView.isFocusable()) {
            itemView.setOnFocusChangeListener(this);
            if (itemView.isClickable()) {
                itemView.setOnClickListener(this);
            }
        }
    }

    public void setClickListener(TvRecyclerView.ItemClickListener listener) {
        clickListener = listener;
    }

    public void setFocusListener(TvRecyclerView.TvItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, getPosition());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both gaining and losing focus are reported, each with the position at the moment of the
        // change.
        if (hasFocus && focusListener != null) {
            focusListener.onItemFocused(v, getPosition());
        } else if (!hasFocus && focusListener != null) {
            focusListener.onItemUnfocused(v, getPosition());
        }
    }
}
