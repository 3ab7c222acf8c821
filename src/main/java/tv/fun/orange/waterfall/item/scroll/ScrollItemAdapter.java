/*
 * Feeds a horizontal list of MediaExtend items into ScrollItemHolder cards. Every position shares
 * the one view type given at construction, so createHolder picks a single layout for the whole
 * list. setData stores the list together with a label and a span value, and bindHolder copies both
 * onto each holder before handing it its item. The adapter also acts as the PlayerAdapter that
 * each holder queries for the pause state and the playing media id.
 */
package tv.fun.orange.waterfall.item.scroll;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.player.PlayerAdapter;

public class ScrollItemAdapter extends BaseRecyclerAdapter implements PlayerAdapter {
    public static final String TAG = "ScrollWaterfullItemAdapter";
    /**
     * Stays null until setData runs; getItemCount reports zero for null, so no holder is bound
     * before then.
     */
    private ArrayList<MediaExtend> mediaList = null;
    private LayoutInflater inflater;
    private int viewType;
    private String sourceName;
    private int sourceType;
    private boolean paused = false;
    private String playingMediaId;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast holds because createHolder is the only place holders are made for this adapter.
        bindHolder((ScrollItemHolder) h, position);
    }

    public ScrollItemAdapter(Context context, int viewType) {
        this.inflater = LayoutInflater.from(context);
        this.viewType = viewType;
    }

    /**
     * The list reference itself is kept, and sourceName and sourceType are applied to every card
     * at bind time rather than per item.
     */
    public void setData(ArrayList<MediaExtend> data, String sourceName, int sourceType) {
        this.mediaList = data;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so doCreateViewHolder always receives the constructor's view type.
        return this.viewType;
    }

    public ScrollItemHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // View type 2102 uses the media_v layout, 2103 the media_h layout, and 2104 the anchor
        // layout.
        if (viewType == 2102) {
            itemView = inflater.inflate(R.layout.app_waterfall_item_media_v_layout, parent, false);
        } else if (viewType == 2103) {
            itemView = inflater.inflate(R.layout.app_waterfall_item_media_h_layout, parent, false);
            // the layout fills its grid cell; in a row a still is 412px wide, four to a page
            itemView.getLayoutParams().width = ResourceCache.getCachedDimension(R.dimen.dimen_412px);
        } else if (viewType == 2104) {
            itemView = inflater.inflate(R.layout.app_waterfall_item_anchor_layout, parent, false);
        }
        ScrollItemHolder h = new ScrollItemHolder(itemView, viewType);
        h.setShowing(true);
        // The back-reference lets the holder call isPause and getPlayingMediaId when it draws its
        // playing icon.
        h.setPlayerAdapter(this);
        return h;
    }

    @Override
    public int getItemCount() {
        return this.mediaList != null ? this.mediaList.size() : 0;
    }

    public void bindHolder(ScrollItemHolder h, int position) {
        h.setLabel(this.sourceName);
        h.setSpanSize(this.sourceType);
        // Position is below getItemCount, which implies mediaList is non-null here.
        h.updateData((Object) this.mediaList.get(position));
    }

    @Override
    public boolean isPause() {
        return paused;
    }

    /**
     * Holders compare their own media id with this value in isPlaying, so while it is null every
     * holder reports that it is not playing.
     */
    @Override
    public String getPlayingMediaId() {
        return playingMediaId;
    }
}
