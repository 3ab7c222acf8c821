/*
 * Lists MediaExtend entries in a RecyclerView, using the special_tv_item layout for every row.
 * Each SpecialTvListHolder is bound with its item, this adapter and its position, and gets the
 * click and selection listeners when it is created. updatePlayingMediaId records the media id
 * found at a given position in playingMediaId.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.adapterItems.SpecialTvListHolder;
import tv.fun.orange.player.PlayerAdapter;

public class SpecialTvAdapter extends RecyclerView.Adapter implements PlayerAdapter {

    private LayoutInflater inflater;
    private List<MediaExtend> mediaList;
    public String playingMediaId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SpecialTvAdapter(Context ctx, List<MediaExtend> mediaList) {
        inflater = LayoutInflater.from(ctx);
        this.mediaList = mediaList;
    }

    /**
     * No notify is issued; a position past the end of the list leaves playingMediaId null.
     */
    public void updatePlayingMediaId(int position) {
        playingMediaId = getMediaId(position);
    }
    
    /**
     * A position at or past the list size returns null; for a five-item list, position 5 gives
     * null.
     */
    public String getMediaId(int position) {
        if (null != mediaList && mediaList.size() > position)
            return mediaList.get(position).getMedia_id();
        else
            return null;
    }
    
    /**
     * Same bounds rule as getMediaId, but returns the whole entry instead of its id.
     */
    public MediaExtend getMediaExtend(int position) {
    	if (null != mediaList && mediaList.size() > position)
            return mediaList.get(position);
        else
            return null;
    }
    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public String getPlayingMediaId() {
        return null;
    }

    /**
     * The holder is kept as the view's tag. Listeners are copied at this point, so later calls to
     * the setters do not reach existing holders.
     */
    public SpecialTvListHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View convertView = inflater.inflate(R.layout.special_tv_item, parent, false);
        SpecialTvListHolder holder = new SpecialTvListHolder(convertView);
        convertView.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItemViewHolder((SpecialTvListHolder) holder, position);
    }

    /**
     * Indexes mediaList directly; the position stays in range because getItemCount reports that
     * list's size.
     */
    public void bindItemViewHolder(SpecialTvListHolder holder, int position) {
        holder.bind(mediaList.get(position),this, position);
    }

    @Override
    public int getItemCount() {
        return (null == mediaList ? 0 : mediaList.size());
    }

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;    
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
    	this.itemClickListener=listener;
    }
    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
}
