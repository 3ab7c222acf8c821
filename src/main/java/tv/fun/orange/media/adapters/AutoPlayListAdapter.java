/*
 * Feeds a RecyclerView with MediaExtend entries, one SpecialAutoPlayHolder per row, and gives
 * those holders playback state through the PlayerAdapter interface. onCreateViewHolder and
 * onBindViewHolder hand off to createItemHolder and bindItemHolder. Each new holder receives the
 * listeners stored at that moment and a reference back to this adapter, so it can read the paused
 * flag and the playing media id. Set the listeners before any holder is created, because the
 * setters do not reach holders that already exist.
 */
package tv.fun.orange.media.adapters;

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
import tv.fun.orange.media.adapterItems.SpecialAutoPlayHolder;
import tv.fun.orange.player.PlayerAdapter;

public class AutoPlayListAdapter extends RecyclerView.Adapter implements PlayerAdapter {
    private List<MediaExtend> items;
    private LayoutInflater inflater;
    /**
     * Starts as an empty string, so getPlayingMediaId returns a non-null value until
     * setPlayingMediaId passes something else.
     */
    private String playingMediaId = "";
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    private boolean paused = false;
    public AutoPlayListAdapter(Context context, List<MediaExtend> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public SpecialAutoPlayHolder createItemHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.special_auto_play_list_item_layout, parent, false);
        SpecialAutoPlayHolder holder = new SpecialAutoPlayHolder(view);
        // Tagging the view with its holder lets code that only has the view get back to the
        // holder.
        view.setTag(holder);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // The holder keeps this adapter as its PlayerAdapter and asks it for isPause and
        // getPlayingMediaId.
        holder.setPlayerAdapter(this);
        return holder;
    }

    public void bindItemHolder(SpecialAutoPlayHolder holder, int position){
        Log.i("test", "onBindViewHolder, position:" + position + ", title:" + items.get(position).getName());
        holder.bindData(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((SpecialAutoPlayHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before its data does.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public boolean isPause() {
        return paused;
    }

    public void setPaused(boolean p) {
        paused = p;
    }

    public void setPlayingMediaId(String mediaId) {
        playingMediaId = mediaId;

    }

    @Override
    public String getPlayingMediaId() {
        return playingMediaId;
    }
}
