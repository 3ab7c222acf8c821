/*
 * View holder base that forwards its item view's focus and click events to three optional
 * listeners, passing the holder itself and its adapter position. The focus-change listener, when
 * set, hears every change, while the item-focus and click listeners are gated on the position.
 * BaseRecyclerViewAdapter sets these listeners when it builds the holder.
 */
package tv.fun.orange.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnFocusChangeListener {

    public interface ViewHolderItemFocusListener{
        void onItemFocused(View view, BaseViewHolder viewHolder, int position);
    }

    public interface ViewHolderFocusChangeListener{
        void onFocusChanged(View view, BaseViewHolder viewHolder, boolean hasFocus);
    }

    public interface ViewHolderClickListener{
        void onItemClicked(View view, BaseViewHolder viewHolder, int position);
    }

    private ViewHolderClickListener clickListener;
    private ViewHolderItemFocusListener itemFocusListener;
    private ViewHolderFocusChangeListener focusChangeListener;
    // when true, clicks are only delivered while the holder has a valid adapter position
    private boolean clickWithoutPosition = true;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Only focusable item views get listeners; unlike TvRecyclerViewHolder, the click listener
        // is set without checking isClickable, and setting it makes the view clickable.
        if (itemView != null && itemView.isFocusable()) {
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }
    }

    public void setClickListener(ViewHolderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ViewHolderClickListener getClickListener() {
        return clickListener;
    }

    public void setItemFocusListener(ViewHolderItemFocusListener itemFocusListener) {
        this.itemFocusListener = itemFocusListener;
    }

    public void setFocusChangeListener(ViewHolderFocusChangeListener itemFocusChangeListener) {
        this.focusChangeListener = itemFocusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs for gain and loss alike, before any position check.
        if (focusChangeListener != null){
            focusChangeListener.onFocusChanged(v, this, hasFocus);
        }
        if (hasFocus && itemFocusListener != null){
            int pos = getAdapterPosition();
            // getAdapterPosition gives -1 (NO_POSITION) when the holder has no adapter position,
            // which suppresses only the item-focus call.
            if (pos >= 0) {
                itemFocusListener.onItemFocused(v, this, pos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            int pos = getAdapterPosition();
            // With the flag cleared the click is delivered even when pos is -1, so that listener
            // must accept a negative position.
            if (pos >= 0 ||!clickWithoutPosition) {
                clickListener.onItemClicked(v, this, pos);
            }
        }
    }

    public void setClickWithoutPosition(boolean clickWithoutPosition) {
        this.clickWithoutPosition = clickWithoutPosition;
    }
}
