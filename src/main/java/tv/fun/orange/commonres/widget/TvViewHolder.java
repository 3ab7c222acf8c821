/*
 * Forwards an item view's clicks and focus changes to TvRecyclerView item listeners, passing the
 * holder's position. Listeners are wired in the constructor only when the view is focusable, and
 * the click listener only when it is also clickable. These flags are read once, so changing them
 * later has no effect here.
 */
package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerView;
import android.view.View;

public class TvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        , View.OnFocusChangeListener{
    private
    TvRecyclerView.OnItemClickListener mOnItemClickListener;
    private
    TvRecyclerView.OnItemSelectedListener mItemSelectedListener;

    public TvViewHolder(View itemView) {
        super(itemView);
        if(itemView != null && itemView.isFocusable()){
            itemView.setOnFocusChangeListener(this);
            if(itemView.isClickable()){
                itemView.setOnClickListener(this);
            }
        }
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        this.mItemSelectedListener = listener;
    }
    @Override
    public void onClick(View v) {
        if(this.mOnItemClickListener != null) {
            this.mOnItemClickListener.onItemClick(v,this.getPosition());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus reports onItemSelected and losing it reports onItemLostSelected; with no
        // listener set, both are ignored.
        if(hasFocus && this.mItemSelectedListener != null){
            this.mItemSelectedListener.onItemSelected(v,this.getPosition());
        } else if(!hasFocus && this.mItemSelectedListener != null){
            this.mItemSelectedListener.onItemLostSelected(v,this.getPosition());
        }
    }
}
