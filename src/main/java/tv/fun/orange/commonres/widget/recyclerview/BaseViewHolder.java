/*
 * Turns focus and click events on a focusable item view into item-level callbacks that carry the
 * holder and its adapter position. The constructor registers the holder as the view's click and
 * focus listener, but only for a view that is focusable at that moment. Every focus change goes to
 * the focus listener. Gaining focus also fires the selection listener, and a click fires the click
 * listener, each only while the holder has an adapter position of 0 or more, unless
 * requirePosition is false for clicks.
 */
package tv.fun.orange.commonres.widget.recyclerview;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

    private OnItemClickListener clickListener;
    private OnItemSelectedListener itemSelectedListener;
    private OnFocusChangeListener focusChangeListener;

    /**
     * When true, clicks are dropped while getAdapterPosition returns NO_POSITION (-1), meaning the
     * holder is not bound to a current adapter position.
     */
    private boolean requirePosition = true;

    public BaseViewHolder(View itemView) {
        super(itemView);

        // Listeners are attached only here, so a view made focusable after construction never
        // reports clicks or focus through this holder.
        if (itemView != null) {
            if (itemView.isFocusable()) {
                itemView.setOnFocusChangeListener(this);
                itemView.setOnClickListener(this);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    public OnItemClickListener getItemClickListener() {
        return this.clickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        this.itemSelectedListener = l;
    }

    public OnItemSelectedListener getItemSelectedListener() {
        return this.itemSelectedListener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    public OnFocusChangeListener getFocusChangeListener() {
        return focusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, this, hasFocus);
        }
        // Selection fires only on gaining focus, never on losing it, and after the focus listener
        // has already run.
        if (hasFocus && itemSelectedListener != null) {
            int pos = getAdapterPosition();
            if (pos >= 0) {
                itemSelectedListener.onItemSelected(v, this, pos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            int pos = getAdapterPosition();
            // With requirePosition false the listener can receive -1 as the position.
            if (pos >= 0 || !requirePosition) {
                clickListener.onItemClick(v, this, pos);
            }
        }
    }

    /** Called when the list stops its items (for example while the page is hidden). */
    public void pause() {
    }

    /** Called when the list lets its items run again. */
    public void resume() {
    }

    public interface OnItemClickListener {
        void onItemClick(View v, BaseViewHolder holder, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View v, BaseViewHolder holder, int position);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(View v, BaseViewHolder holder, boolean hasFocus);
    }
}
