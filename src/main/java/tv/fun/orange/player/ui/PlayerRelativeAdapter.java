/*
 * RecyclerView adapter for the related-video list in the player: it binds MediaExtend items into
 * PlayerListItemViewHolder rows inflated from one item layout. Each holder is built with the
 * adapter's layout type and with the click and selection listeners held at creation time, and it
 * receives the adapter itself. Through the PlayerAdapter interface, the adapter exposes the
 * playing media id and a pause flag.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.player.PlayerAdapter;

public class PlayerRelativeAdapter extends RecyclerView.Adapter
        implements PlayerAdapter
{
    public static final String TAG = "PlayerRelativeAdapter";
    private LayoutInflater inflater;
    private ArrayList<MediaExtend> mediaList;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders for this adapter.
        bindItemHolder((PlayerListItemViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    private  int layoutType=2;
    private String playingMediaId = "";
    private boolean paused = false;

    /**
     * The list is kept by reference, not copied; a null list shows zero items.
     */
    public PlayerRelativeAdapter(Context context, ArrayList<MediaExtend> list,int type) {

        mediaList = list;
        inflater = LayoutInflater.from(context);
        layoutType=type;

    }
    public void setMediaList(ArrayList<MediaExtend> list) {
        this.mediaList = list;
        notifyDataSetChanged();
    }


    /**
     * Returns null when the list is null or pos is past the end.
     */
    public MediaExtend getItem(int pos){
        if(mediaList!=null&& pos<mediaList.size())
            return  mediaList.get(pos);
        return null;
    }
    /**
     * Only notifies the RecyclerView: mediaList itself is not changed here, and the range starts
     * at its current size with list.size() items.
     */
    public void appendMediaList(ArrayList<MediaExtend> list) {
        notifyItemRangeInserted(mediaList.size(), list.size());
    }

    @Override
    public int getItemCount() {
        return mediaList != null ? mediaList.size() : 0;
    }
    public   void  bindItemHolder(PlayerListItemViewHolder viewHolder,int position){
        viewHolder.bindMedia(mediaList.get(position),position);
    }
    /**
     * Listeners are captured when the holder is created, so setting them later does not reach
     * holders that already exist.
     */
    public PlayerListItemViewHolder createItemHolder(ViewGroup parent, int viewType){
        View v = inflater.inflate(R.layout.app_player_relative_item_layout, parent, false);
        PlayerListItemViewHolder  viewHolder = new PlayerListItemViewHolder(v,layoutType);
        viewHolder.setOnItemClickListener(itemClickListener);
        viewHolder.setOnItemSelectedListener(itemSelectedListener);
        viewHolder.setAdapter(this);
        return viewHolder;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener){
        itemClickListener=listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        itemSelectedListener =listener;
    }

    /**
     * Part of PlayerAdapter; together with getPlayingMediaId it lets holders, which get this
     * adapter through setAdapter, query the play state.
     */
    @Override
    public boolean isPause() {
        return paused;
    }

    public void setPlayingMediaId(String playingMediaId) {
        this.playingMediaId = playingMediaId;
    }

    @Override
    public String getPlayingMediaId() {
        return playingMediaId;
    }
}
