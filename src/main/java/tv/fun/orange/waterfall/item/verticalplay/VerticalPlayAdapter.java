/*
 * Supplies an endless horizontal list of media posters. Once data is set, getItemCount reports
 * Integer.MAX_VALUE and every adapter position is mapped onto the list by modulo, so the entries
 * repeat without end. Holders are created with the click and selection listeners stored
 * beforehand, and each holder is saved as its item view's tag so callers can get the holder back
 * from a selected view. setData must be called before any item appears. The listeners must be set
 * before holders are created, because only new holders pick them up.
 */
package tv.fun.orange.waterfall.item.verticalplay;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class VerticalPlayAdapter extends RecyclerView.Adapter {

    private ArrayList<MediaExtend> mediaList = null;
    private LayoutInflater inflater;
    private String contentType;
    private int currentPosition;

    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    public VerticalPlayAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list by reference, then rebinds every visible holder through
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<MediaExtend> list, String contentType, int position) {
        mediaList = list;
        this.contentType = contentType;
        currentPosition = position;
        notifyDataSetChanged();
    }

    public MediaExtend getItem(int index) {
        // A negative index or a missing or empty list gives null instead of throwing.
        if (index < 0 || mediaList == null || mediaList.size() == 0) {
            return null;
        }
        // Wraps adapter positions onto the data: with 5 entries, index 12 gives 12 % 5 = 2.
        return mediaList.get(index % mediaList.size());
    }

    public VerticalPlayViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.waterfall_scroll_vertical_play_item, parent, false);
        VerticalPlayViewHolder itemHolder = new VerticalPlayViewHolder(itemView);
        // The listeners are read only here, so holders created before a setter call keep the old
        // listener.
        itemHolder.setOnItemClickListener(itemClickListener);
        itemHolder.setOnItemSelectedListener(itemSelectedListener);
        // VerticalPlayItem reads this tag from the selected view to find the holder and its bound
        // position.
        itemView.setTag(itemHolder);
        return itemHolder;
    }

    public void bindItemHolder(VerticalPlayViewHolder itemHolder, int position) {
        // Only called with a non-empty list, since getItemCount is 0 without data.
        itemHolder.bind(mediaList.get(position % mediaList.size()), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((VerticalPlayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    // endless list; positions wrap around the data
    @Override
    public int getItemCount() {
        if (mediaList == null || mediaList.size() == 0) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
