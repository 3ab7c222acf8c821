/*
 * Feeds a list of MediaExtend items into a RecyclerView, with one VerticalPlayItemHolder per row.
 * Each holder is inflated with the adapter's click and select listeners attached. Binding hands
 * the holder the item at that row's position. getMedia maps any position onto the list by
 * remainder, and setItemFocus lets a caller hide or restore the poster of a row that is currently
 * laid out.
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

public class VerticalGroupPlayAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MediaExtend> mediaList;

    public VerticalGroupPlayAdapter(Context context, List<MediaExtend> list) {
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

        // The cast matches because createHolder builds every holder for this adapter.
        bindHolder((VerticalPlayItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public MediaExtend getMedia(int position) {
        if (mediaList == null || mediaList.size() == 0) {
            return null;
        }

        // Wraps the position by list size, so with five items position 7 yields index 2.
        int index = position % mediaList.size();

        return mediaList.get(index);
    }

    public VerticalPlayItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vertical_group_play_item, parent, false);

        VerticalPlayItemHolder holder = new VerticalPlayItemHolder(view);

        // Listeners are copied into each holder when it is created, so the setters below must run
        // before holders are built; later calls do not reach holders that already exist.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);

        view.setTag(holder);

        return holder;
    }

    public void bindHolder(VerticalPlayItemHolder holder, int position) {
        int index = position % mediaList.size();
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

    /**
     * Passing focus true hides the row's poster, and false shows it again at dim alpha. Positions
     * with no bound holder return null and are left alone.
     */
    public void setItemFocus(RecyclerView view, int index, boolean focus) {
        if (view == null) {
            return;
        }
        VerticalPlayItemHolder holder = (VerticalPlayItemHolder) view.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            if (focus) {
                holder.hide();
            } else {
                holder.show();
            }
        }
    }
}
