/*
 * Adapter over a MediaExtend array that passes the list-level title, topic and extra fields and
 * the playing-icon flag to each PlayListItemHolder. sourceTag, tabName and extraInfo are public
 * and read by holders in isCurrentlyPlaying. An item counts as playing when its media id equals
 * sourceTag and tabName equals extraInfo.
 */
package tv.fun.orange.ui.special.group;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class PlayListAdapter extends RecyclerView.Adapter {

    /**
     * Compared against each item's media id to find the playing row.
     */
    public String sourceTag;
    private LayoutInflater inflater;
    private MediaExtend[] mediaList;
    /**
     * extraInfo and tabName start as empty strings, so the holder's tabName.equals call has a
     * non-null receiver unless a setter passes null.
     */
    public String extraInfo = "";
    public String tabName = "";
    private String title = null;
    private String topic = null;
    private String extraField = null;
    private String extraField2 = null;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    /**
     * Handed to holders as hasPoster; false hides the poster and widens the title.
     */
    private boolean playingIconEnabled = true;

    public PlayListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(MediaExtend[] items, String title, String topic, String extraField, String extraField2) {
        // Replaces the array and the list-level strings without notifying, so the caller must
        // refresh the list.
        mediaList = items;
        this.title = title;
        this.topic = topic;
        this.extraField = extraField;
        this.extraField2 = extraField2;
    }

    public void setSourceTag(String tag) {
        sourceTag = tag;
    }

    public void setExtraInfo(String extraInfoTag) {
        extraInfo = extraInfoTag;
    }

    public void setTabName(String tab) {
        tabName = tab;
    }

    public void setPlayingIconEnabled(boolean enabled) {
        playingIconEnabled = enabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((PlayListItemHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    /**
     * Listeners are captured at creation; setting them later does not reach existing holders. The
     * tag maps the item view back to its holder.
     */
    public PlayListItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_full_group_playing_list, parent, false);
        PlayListItemHolder holder = new PlayListItemHolder(itemView);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        itemView.setTag(holder);
        return holder;
    }

    public void bindItem(PlayListItemHolder viewHolder, int position) {
        // A null element in mediaList reaches the holder as a null item, which it logs as an
        // error.
        viewHolder.bindMedia(mediaList[position], playingIconEnabled, title, topic, extraField, extraField2, this);
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return mediaList == null ? 0 : mediaList.length;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
