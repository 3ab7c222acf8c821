/*
 * Adapter that inflates anchor_vertical_video_item rows as AnchorVerticalVideoHolder instances and
 * binds MediaExtend entries by position. Each entry's is_vertical value serves as its view type.
 * Listeners and a PlayerControlDispatch are copied into every new holder, so they must be set
 * before the list creates its holders. Attach and detach only forward to the base adapter.
 */
package tv.fun.orange.ui.special.anchor;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.ui.home.enjoy.EnjoyStatusListener;

public class AnchorVerticalVideoAdapter extends RecyclerView.Adapter {

    private List<MediaExtend> videos;
    private Context context;
    private LayoutInflater inflater;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private EnjoyStatusListener enjoyStatusListener;
    private PlayerControlDispatch playerControlDispatch;

    public void setPlayerControlDispatch(PlayerControlDispatch playerControlDispatch) {
        this.playerControlDispatch = playerControlDispatch;
    }

    /**
     * Playback callbacks handed to the holders. This variant stops by play id and starts from a
     * SpecialMediaData payload plus a URL, unlike the same-named interface in
     * AnchorNewVideoAdapter.
     */
    public interface PlayerControlDispatch {
        void stopToPlay(int currentPlayId);

        void startToPlay(SpecialMediaData videoData, String playUrl);
    }

    public void attachViewHolder(AnchorVerticalVideoHolder holder) {
        // Only the base attach handling runs; nothing is loaded when a holder re-enters the
        // window.
        super.onViewAttachedToWindow(holder);
    }

    public AnchorVerticalVideoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        try {
            Log.d("EnjoyAdapter", "EnjoyAdapter: mData " + videos.size());
        } catch (Exception e) {
            Log.d("EnjoyAdapter", "EnjoyAdapter: " + e.getMessage());
        }
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((AnchorVerticalVideoHolder) holder);
    }


    public void detachViewHolder(AnchorVerticalVideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((AnchorVerticalVideoHolder) holder);
    }

    public void setVideos(List<MediaExtend> videos) {
        this.videos = videos;
    }

    public AnchorVerticalVideoHolder buildViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every type inflates the same layout, so different is_vertical
        // values only keep recycled holders in separate pools.
        final View view = inflater.inflate(R.layout.anchor_vertical_video_item, parent, false);
        AnchorVerticalVideoHolder videoViewHolder = new AnchorVerticalVideoHolder(view);
        videoViewHolder.setOnItemClickListener(itemClickListener);
        videoViewHolder.setOnItemSelectedListener(itemSelectedListener);
        videoViewHolder.setStatusListener(enjoyStatusListener);
        videoViewHolder.setControlDispatch(playerControlDispatch);
        // The holder is stored as the view's tag so that code holding only the view can reach it.
        view.setTag(videoViewHolder);
        return videoViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list yields type 0, but getItemCount is also 0 then, so the adapter never asks
        // for it.
        return videos != null ? videos.get(position).getIs_vertical() : 0;
    }

    public void bindViewHolder(AnchorVerticalVideoHolder holder, int position) {
        if (videos != null && videos.size() != 0) {
            // The modulo keeps the index in range. Since getItemCount equals the list size, p
            // equals position, for example 3 % 10 = 3. A null or empty list binds nothing.
            int p = position % videos.size();
            holder.bindMedia(videos.get(p));
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero items.
        return videos == null ? 0 : videos.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AnchorVerticalVideoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }


    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;

    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setEnjoyStatusListener(EnjoyStatusListener listener) {
        this.enjoyStatusListener = listener;
    }
}
