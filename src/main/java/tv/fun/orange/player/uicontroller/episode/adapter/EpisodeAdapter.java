/*
 * Feeds a list of episodes into a RecyclerView, using the display type both to build each cell's
 * EpisodeViewHolder subclass and to give the per-screen count used for padding. Positions past the
 * end of the list are padded up to a whole screen and bound as hidden cells, so getItemCount can
 * exceed episodes.size(). Selection, lost-selection and click events from every holder come back
 * to the adapter, which forwards them to the optional EpisodeDataListener. setEpisodeData swaps
 * the list and the current-play callback without notifying the view.
 */
package tv.fun.orange.player.uicontroller.episode.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.player.uicontroller.episode.EpisodeItemDisplayType;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.viewholder.EpisodeViewHolder;
import tv.fun.orange.player.uicontroller.episode.listener.EpisodeDataListener;

/**
 * 播放器选集列表适配器
 */

public class EpisodeAdapter extends RecyclerView.Adapter implements TvRecyclerView.OnItemClickListener, TvRecyclerView.OnItemSelectedListener {
    /**
     * Shared with bound holders by reference; null gives a count of zero, but bindItemViewHolder
     * and resetVipPayTags need it non-null.
     */
    private List<EpisodesPageInfo.EpisodeData.Episode> episodes;
    private Context context;
    private EpisodeItemDisplayType displayType;
    private EpisodeDataListener dataListener;
    /**
     * Handed to every bind so the holder of the playing episode can report itself; may be null.
     */
    private EpisodeView.OnCurrentPlayEpisodeInitCallback initCallback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast to EpisodeViewHolder holds.
        bindItemViewHolder((EpisodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Stores the new list and callback only; notifyDataSetChanged is not called here, so the
     * caller decides when the cells refresh.
     */
    public void setEpisodeData(List<EpisodesPageInfo.EpisodeData.Episode> episodes, EpisodeView.OnCurrentPlayEpisodeInitCallback initCallback) {
        this.episodes = episodes;
        this.initCallback = initCallback;
    }

    public void setDataListener(EpisodeDataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * episodes may be null until setEpisodeData supplies a list.
     */
    public EpisodeAdapter(Context context, EpisodeItemDisplayType displayType, List<EpisodesPageInfo.EpisodeData.Episode> episodes) {
        this.context = context;
        this.displayType = displayType;
        this.episodes = episodes;
    }

    public EpisodeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The display type builds the holder, so parent and viewType play no part and all cells
        // share one view type.
        EpisodeViewHolder viewHolder = displayType.getEpisodeItemViewHolder(context);
        // The adapter registers itself on each holder, so events reach dataListener through the
        // methods below.
        viewHolder.setOnItemSelectedListener(this);
        viewHolder.setOnItemClickListener(this);
        return viewHolder;
    }

    public void bindItemViewHolder(EpisodeViewHolder viewHolder, int position) {
        // Padded positions get no data and are hidden; with 10 episodes and 12 per screen,
        // positions 10 and 11 are hidden.
        if (position < episodes.size()) {
            viewHolder.bind(episodes.get(position), this, initCallback);
        } else {
            viewHolder.hide();
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (episodes != null) {
            // pad the count up to whole screens; the extra slots are bound as hidden items
            int episodeItemCount = episodes.size();
            // getEpisodeOneScreenNum must be positive. With 25 episodes and 12 per screen:
            // remainder 1, oneRowNum 2, count 3*12 = 36, so 11 cells are hidden; 24 episodes stay
            // 24, and an empty list gives 0.
            int remainder = episodeItemCount % displayType.getEpisodeOneScreenNum();
            int oneRowNum = episodeItemCount / displayType.getEpisodeOneScreenNum();
            if (remainder != 0) {
                itemCount = (oneRowNum + 1) * displayType.getEpisodeOneScreenNum();
            } else {
                itemCount = episodes.size();
            }
        }
        return itemCount;
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Events are dropped when no listener is set.
        if (dataListener != null) {
            dataListener.onItemSelected(view, position);
        }
    }

    @Override
    public void onItemLostSelected(View view, int position) {
        if (dataListener != null) {
            dataListener.onItemLostSelected(view, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (dataListener != null) {
            // Clicks reach the listener as onEpisodeDataClick, with the position passed unchanged.
            dataListener.onEpisodeDataClick(view, position);
        }
    }

    /**
     * Clears the VIP and pay flags on each episode in place, then rebinds all cells so updateTag
     * falls through to the hot, preview or no-badge case.
     */
    public void resetVipPayTags() {
        for (int i = 0; i < episodes.size(); i++) {
            episodes.get(i).setShowVip(false);
            episodes.get(i).setShowPay(false);
        }
        notifyDataSetChanged();
    }

}
