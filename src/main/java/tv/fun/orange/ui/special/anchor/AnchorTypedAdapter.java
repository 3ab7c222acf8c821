/*
 * Adapter that mixes two row kinds from one MediaExtend list. Entries whose action template is
 * "anchor" get an AnchorInfoHolder from item_anchor_relative; all others get an
 * AnchorAllVideoHolder from item_anchor_all_video. Binding is delegated to each holder's
 * bindMedia, and the click and selection listeners are attached when holders are created.
 */
package tv.fun.orange.ui.special.anchor;

import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class AnchorTypedAdapter extends RecyclerView.Adapter {

    private List<MediaExtend> videos;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    /**
     * These view type codes are returned by getItemViewType and compared in buildViewHolder, so
     * they must stay distinct.
     */
    private int anchorViewType = 0;
    private int allVideoViewType = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AnchorBaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((AnchorBaseHolder) holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "anchor" selects the anchor type; a null template falls to the
        // video type. setVideos must be called before layout, since the list is read here and in
        // getItemCount without a null check.
        return "anchor".equals(videos.get(position).getAction_template()) ? anchorViewType : allVideoViewType;
    }

    public AnchorBaseHolder buildViewHolder(ViewGroup parent, int viewType) {
        AnchorBaseHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == anchorViewType) {
            View view = layoutInflater.inflate(R.layout.item_anchor_relative, parent, false);
            holder = new AnchorInfoHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_anchor_all_video, parent, false);
            holder = new AnchorAllVideoHolder(view);
        }

        // Null listeners are not passed on, so the holder's own defaults stay in place.
        if (itemSelectedListener != null) {
            holder.setOnItemSelectedListener(itemSelectedListener);
        }
        if (itemClickListener != null) {
            holder.setOnItemClickListener(itemClickListener);
        }
        return holder;
    }

    public void recycleViewHolder(AnchorBaseHolder holder) {
        // Recycling only runs the base hook; holders keep their content until the next bind.
        super.onViewRecycled(holder);
    }

    public void bindViewHolder(AnchorBaseHolder holder, int position) {
        // The position is used directly as the list index, with no wrap-around.
        int p = position;
        holder.bindMedia(videos.get(p));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setVideos(List<MediaExtend> videos) {
        this.videos = videos;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setmOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener) {
        this.itemSelectedListener = mOnItemSelectedListener;
    }
}
