/*
 * Backs a list of related media where position 0 is a header and every later position maps to the
 * media list shifted down by one. DetailViewHolders creates the holders from the view type and
 * receives this adapter as their click listener. onClick then passes the position stored on the
 * clicked view to the item-click listener. Until setMediaList gets a non-null list the adapter
 * shows nothing, not even the header.
 */
package tv.fun.orange.ui.leiniao;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.ui.special.DetailViewHolders;
import tv.fun.orange.ui.special.DetailViewHolders.BaseDetailHolder;

public class PortraitRelativeAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<MediaExtend> mediaList;
    private Activity activity;
    private TvRecyclerView.OnItemClickListener itemClickListener;

    public PortraitRelativeAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the reference and does not notify the RecyclerView, so the caller must trigger a
     * refresh afterwards.
     */
    public void setMediaList(List<MediaExtend> list) {
        this.mediaList = list;
    }

    @Override
    public int getItemCount() {
        // The extra one is the header: 3 media give 4 items, and a null list gives 0 with no
        // header.
        return mediaList == null ? 0 : mediaList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseDetailHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Log.d("PortraitRelativeAdapter", "onCreateViewHolder: viewType is " + viewType);
        return DetailViewHolders.createViewHolder(LayoutInflater.from(GlobalApplication.getApplication()), viewType, parent, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseDetailHolder) holder, position);
    }

    public void bindItemViewHolder(BaseDetailHolder holder, int position) {
        Log.d("PortraitRelativeAdapter", "onBindViewHolder: position" + position);
        if(mediaList == null) {
            return;
        }
        if (position == 0) {
            // The header is bound with null media.
            holder.bind(null, position);
        } else if (position - 1 >= 0 && position - 1 < mediaList.size()) {
            MediaExtend media = mediaList.get(position - 1);
            Log.d("PortraitRelativeAdapter", "onBindViewHolder: aword is " + mediaList.get(position - 1).getName());
            holder.bind(media, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets the header type and all others the media type; createItemViewHolder
        // passes this value to DetailViewHolders to choose the holder.
        return position == 0 ? 4 : 5;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Reads the position the holder stored on the view under this key and forwards it
            // unchanged, so it counts the header as position 0.
            Object object = v.getTag(R.integer.recycler_view_position);
            int position = (int)object;
            itemClickListener.onItemClick(v, position);
        }
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
