/*
 * Feeds a RecyclerView with rows of a single kind, picked by one viewType value given to the
 * constructor or to setData. For viewType 1 (TYPE_MOIVE) or 4 (TYPE_VTOPIC), rows come from
 * mediaList, and for any other value they come from episodes. getItemCount, getItemViewType,
 * createItemViewHolder and bindItemViewHolder all read that same field, so row count, layout and
 * bound data stay in step. Each SpecialTvPlayerItemHolder gets the listeners when it is created,
 * and at bind time it gets this adapter plus the subtitle and currentPosition set beforehand.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.adapterItems.SpecialTvPlayerItemHolder;
import tv.fun.orange.player.PlayerAdapter;

public class SpecialEpisodeAdapter extends RecyclerView.Adapter implements PlayerAdapter {

    /**
     * TYPE_TV and TYPE_OTHER pick the episode layout and the others pick the titbit layout. Only
     * TYPE_MOIVE and TYPE_VTOPIC bind from mediaList.
     */
    public static final int TYPE_MOIVE = 1;
    public static final int TYPE_TV = 2;
    public static final int TYPE_VARIETY = 3;
    public static final int TYPE_VTOPIC = 4;
    public static final int TYPE_OTHER = 5;

    private LayoutInflater inflater;
    private String title;
    /**
     * Shared by every row: getItemViewType returns it for all positions, and it selects both the
     * data list and the layout.
     */
    private int viewType;
    private ArrayList<MediaExtend> mediaList;
    private List<EpisodesPageInfo.EpisodeData.Episode> episodes;
    public String subtitle;
    public String playingMediaId;
    public int playingPosition;
    public int episodeIndex;
    public int currentPosition;

    /**
     * With a null ctx nothing is stored, so viewType stays 0 and episodes stays null. getItemCount
     * then takes the episodes branch and returns 0.
     */
    public SpecialEpisodeAdapter(Context ctx, String title,
                                 ArrayList<MediaExtend> mediaList,
                                 List<EpisodesPageInfo.EpisodeData.Episode> episodes, int viewType) {
        if (null != ctx) {
            Log.d("SpecialEpisodeAdapter"," SpecialEpisodeAdapter viewType:"+viewType);
            this.viewType = viewType;
            inflater = LayoutInflater.from(ctx);
            this.title = title;
            this.mediaList = mediaList;
            this.episodes = episodes;
        }
    }

    /**
     * Replaces the title, view type and both lists together, then calls notifyDataSetChanged.
     * Every row is rebound against the new list, and new holders are created where the view type
     * changed.
     */
    public void setData(String title,
                        ArrayList<MediaExtend> mediaList,
                        List<EpisodesPageInfo.EpisodeData.Episode> episodes, int viewType) {
        Log.d("SpecialEpisodeAdapter","setData viewType:"+viewType);
        this.title = title;
        this.viewType = viewType;
        this.mediaList = mediaList;
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    /**
     * Neither this nor setCurrentPosition notifies the adapter, so a new subtitle or
     * currentPosition reaches holders only when rows are next bound.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Stores the playing media id, position and episode index without notifying; getPlayingMediaId
     * returns the id stored here.
     */
    public void setPlayingInfo(String playingMediaId, int playingPosition, int episodeIndex) {
        this.playingMediaId = playingMediaId;
        this.episodeIndex = episodeIndex;
        this.playingPosition = playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public String getPlayingMediaId() {
        return playingMediaId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * TYPE_VARIETY (3) gets the titbit layout but still binds from episodes. The holder is kept as
     * the view's tag and receives the listeners current at this moment, so listeners set after
     * holders exist do not reach them.
     */
    public SpecialTvPlayerItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Log.d("SpecialEpisodeAdapter", "onCreateViewHolder viewType:"+viewType);
        View convertView;
        if(viewType == TYPE_TV || viewType == TYPE_OTHER){
            convertView = inflater.inflate(R.layout.special_tv_episode_item, parent, false);
        }else{
            convertView = inflater.inflate(R.layout.special_tv_titbit_item, parent, false);
        }
        SpecialTvPlayerItemHolder holder = new SpecialTvPlayerItemHolder(convertView, viewType);
        convertView.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SpecialTvPlayerItemHolder) holder, position);
    }
    
    /**
     * Vip type and free count are set before the data. For viewType 1 at position 3, the holder
     * gets mediaList.get(3) and a null episode. For viewType 2, it gets a null media and
     * episodes.get(3). The index is in range because getItemCount measures the same list.
     */
    public void bindItemViewHolder(SpecialTvPlayerItemHolder holder, int position) {
        holder.setVipType(subtitle);
        holder.setFreeCount(currentPosition);
        Log.d("SpecialEpisodeAdapter", "onBindViewHolder viewType:"+viewType);
        if (viewType == TYPE_MOIVE ||  viewType == TYPE_VTOPIC){
            holder.bind(this, mediaList.get(position), null, position);
        } else {
            holder.bind(this, null, episodes.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        if (viewType == TYPE_MOIVE || viewType == TYPE_VTOPIC){
            return (null == mediaList ? 0 : mediaList.size());
        } else {
            return (null == episodes ? 0 : episodes.size());
        }
    }
    @Override
    public int getItemViewType(int position){
        return viewType;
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
