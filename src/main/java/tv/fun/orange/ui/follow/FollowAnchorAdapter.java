/*
 * Feeds a RecyclerView of anchors from a list of AnchorUpdateObject.Data, creating one
 * FollowAnchorViewHolder per row and registering itself as each holder's click listener. When a
 * holder reports a subscribe toggle, the adapter writes the new flag into that list item and asks
 * the RecyclerView to rebind the row, so the holder can switch between its subscribed and
 * unsubscribed layouts.
 */
package tv.fun.orange.ui.follow;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorUpdateObject;

public class FollowAnchorAdapter extends RecyclerView.Adapter implements
        FollowAnchorViewHolder.OnFollowAnchorClickListener {

    private LayoutInflater inflater;

    private ArrayList<AnchorUpdateObject.Data> data;

    private int itemCount = 0;

    /**
     * Keeps the caller's list itself rather than a copy, so items added to it later are counted by
     * getItemCount.
     */
    public FollowAnchorAdapter(Context context, ArrayList<AnchorUpdateObject.Data> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        if (data != null) {
            itemCount = this.data.size();
        }
    }

    public FollowAnchorViewHolder createHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.anchor_guess_item_layout, parent, false);
        FollowAnchorViewHolder holder = new FollowAnchorViewHolder(item);
        holder.setFollowAnchorClickListener(this);
        item.setTag(holder);
        return holder;
    }

    public void bindHolder(FollowAnchorViewHolder holder, int position) {
        Object itemData = data.get(position);
        holder.bind(itemData);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FollowAnchorViewHolder) holder, position);

    }

    @Override
    public void onAnchorSubClick(int pos, boolean isSub) {
        // The position comes from getAdapterPosition and can be -1 while the row is detached or
        // updating; out-of-range values are ignored.
        if (data != null && pos >= 0 && pos < data.size()) {
            Log.e("FollowAnchorAdapter", "==更新关注状态==" + pos);
            data.get(pos).setSub(isSub);
            notifyItemChanged(pos);
        }
    }
}
