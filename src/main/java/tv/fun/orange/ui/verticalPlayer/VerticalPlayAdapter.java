/*
 * Feeds a list of MediaExtend items into a RecyclerView using VerticalPosterHolder rows inflated
 * from the vertical_play_item_new layout. Each holder gets the click and select listeners the
 * adapter holds when it is created, and is bound to the item at its position. getMedia reads items
 * with the position wrapped by list size.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class VerticalPlayAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MediaExtend> mediaList;

    public VerticalPlayAdapter(Context context, List<MediaExtend> list) {
        this.context = context;
        mediaList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // createHolder builds every holder for this adapter, so the cast matches.
        bindHolder((VerticalPosterHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public MediaExtend getMedia(int position) {
        if (mediaList == null || mediaList.size() == 0) {
            return null;
        }

        // The remainder keeps any non-negative position in range; for example, position 12 over 5
        // items reads index 2.
        int index = position % mediaList.size();

        return mediaList.get(index);
    }

    public VerticalPosterHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vertical_play_item_new, parent, false);

        VerticalPosterHolder holder = new VerticalPosterHolder(view);

        // Listeners are read here once per holder, so setting them after holders exist leaves
        // those holders with the earlier values.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);

        view.setTag(holder);

        return holder;
    }

    public void bindHolder(VerticalPosterHolder holder, int position) {
        // Unlike getMedia, this uses the position directly without wrapping.
        holder.bindMedia(mediaList.get(position));
    }

    private TvRecyclerView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

}
