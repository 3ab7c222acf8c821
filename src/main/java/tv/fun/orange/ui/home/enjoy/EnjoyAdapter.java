/*
 * Supplies a RecyclerView with one inflated item view per entry of the MediaExtend list taken from
 * a PlayListDataObject. The click, selection and status listeners and the player dispatch are
 * stored on the adapter and copied onto each holder when it is created, so they must be set before
 * the list creates its holders; holders created earlier keep the old values. Binding reduces the
 * adapter position modulo the list size, and the count is the list size. setData only replaces the
 * list reference and sends no change notification of its own.
 */
package tv.fun.orange.ui.home.enjoy;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class EnjoyAdapter extends RecyclerView.Adapter{
    private List<MediaExtend> mediaList;
    private LayoutInflater inflater;
    private Context context;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    private EnjoyStatusListener statusListener;
    private PlayerControlDispatch controlDispatch;


    /**
     * Callback pair handed to every holder so it can ask the owner to start playing a media item
     * at a URL or to stop playback; the adapter itself never calls it.
     */
    public static interface PlayerControlDispatch{
        void startToPlay(SpecialMediaData data, String url);
        void stopToPlay();

    }

    public void setPlayerControlDispatch(PlayerControlDispatch controlDispatch) {
        this.controlDispatch = controlDispatch;
    }

    /**
     * Keeps whatever list resultData.getData() returns; the try block only guards the size log,
     * which throws when that list is null, and getItemCount then reports zero.
     */
    public EnjoyAdapter(Context context, PlayListDataObject resultData) {
        this.context = context;
        mediaList = resultData.getData();
        this.inflater = LayoutInflater.from(context);

        try {
            Log.d("EnjoyAdapter", "EnjoyAdapter: mData "+mediaList.size());
        }catch(Exception e) {
            Log.d("EnjoyAdapter", "EnjoyAdapter: " +e.getMessage());
        }
    }

    public void setData(PlayListDataObject dataObject){
        this.mediaList = dataObject.getData();
    }

    /**
     * Returns null instead of throwing for a null list or a position outside 0 to size-1; for
     * example, position 5 on a five-item list gives null.
     */
    public MediaExtend getItem(int position){
        MediaExtend inf = null;
        if(mediaList != null){
            if(position >= 0 && position < mediaList.size()){
                inf = mediaList.get(position);
            }
        }
        return inf;
    }

    public EnjoyHolder createItemHolder(ViewGroup parent, int viewType)
    {
        View itemView = inflater.inflate(R.layout.enjoy_play_layout_item, parent,false);
        EnjoyHolder holder = new EnjoyHolder(itemView);
        // The listeners are read at creation time, so later setter calls reach only holders
        // created after them.
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        holder.setStatusListener(statusListener);
        holder.setPlayerControlDispatch(controlDispatch);
        // The holder is kept as the view's tag so code that only has the item view can reach its
        // holder.
        itemView.setTag(holder);
        return holder;
    }

    public void bindItemHolder(EnjoyHolder holder, int realPosition)
    {
        if(mediaList != null && mediaList.size() != 0){
            // The modulo keeps the index in range even if realPosition reaches the size; for
            // example, 7 with five items binds item 2. With a null or empty list the holder is
            // left as it was.
            int position = realPosition%mediaList.size();
            holder.bind(mediaList.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener l){
        this.itemClickListener = l;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders built by
        // createItemHolder.
        bindItemHolder((EnjoyHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }
}
