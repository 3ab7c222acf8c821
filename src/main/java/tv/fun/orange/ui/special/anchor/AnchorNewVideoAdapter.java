/*
 * Adapter that inflates anchor_new_video_item rows as AnchorEnjoyHolder instances and binds
 * MediaExtend entries by position. Each new holder receives the click, selection and status
 * listeners and the player dispatch that were stored when it was created. Attaching a holder to
 * the window also triggers its postLoadAnchors. Listeners must therefore be set before holders are
 * created, since they are copied only in buildViewHolder.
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
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.ui.home.enjoy.EnjoyStatusListener;

public class AnchorNewVideoAdapter extends RecyclerView.Adapter {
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
     * Playback callback contract passed through to each holder; the caller supplies the
     * implementation.
     */
    public interface PlayerControlDispatch {
        void stopToPlay();

        void startToPlay(int currentPlayId, String playUrl);
    }

    /**
     * Runs the base attach handling, then asks the holder to load its anchors every time it
     * re-enters the window, so recycled holders reload as well.
     */
    public void attachViewHolder(AnchorEnjoyHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.postLoadAnchors();
    }

    public AnchorNewVideoAdapter(Context context) {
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
        // The cast is unconditional, so every holder in this adapter must be an AnchorEnjoyHolder,
        // which buildViewHolder ensures.
        attachViewHolder((AnchorEnjoyHolder) holder);
    }


    public void detachViewHolder(AnchorEnjoyHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((AnchorEnjoyHolder) holder);
    }

    public void setVideos(List<MediaExtend> videos) {
        this.videos = videos;
    }

    public AnchorEnjoyHolder buildViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.anchor_new_video_item, parent, false);
        AnchorEnjoyHolder videoViewHolder = new AnchorEnjoyHolder(view);
        videoViewHolder.setOnItemClickListener(itemClickListener);
        videoViewHolder.setOnItemSelectedListener(itemSelectedListener);
        videoViewHolder.setStatusListener(enjoyStatusListener);
        videoViewHolder.setPlayerControlDispatch(playerControlDispatch);
        // The holder is stored as the view's tag so that code holding only the view can reach it.
        view.setTag(videoViewHolder);
        return videoViewHolder;
    }

    public void bindViewHolder(AnchorEnjoyHolder holder, int position) {
        if (videos != null && videos.size() != 0) {
            // The modulo keeps the index in range. Since getItemCount equals the list size, p
            // equals position, for example 5 % 8 = 5. A null or empty list binds nothing.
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
        bindViewHolder((AnchorEnjoyHolder) holder, position);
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
