/*
 * RecyclerView adapter over the list inside a PlayListDataObject. It creates PicPlayItemHolder
 * rows and binds each with itself, so rows can compare their media id with the public source
 * field. Listeners must be set before holders are created, because createItemHolder copies them
 * into each new holder. setData and setSource do not notify the view, so callers must trigger the
 * refresh themselves.
 */
package tv.fun.orange.ui.home.play;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class PlayListAdapter extends  RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    public String source;

    private List<MediaExtend> data;

    private TvRecyclerView.OnItemClickListener itemClickListener;

    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

    /**
     * The PlayListDataObject must not be null; its list may be null, which gives zero items.
     */
    public PlayListAdapter(Context context, PlayListDataObject data) {
        this.context = context;
        this.data = data.getData();
        inflater = LayoutInflater.from(context);
    }

    public void setData(PlayListDataObject data) {
        this.data = data.getData();
    }

    public void setSource(String source) {

        this.source = source;
    }

    /**
     * Returns null when the list is null or the position is past its end.
     */
    public MediaExtend getItem(int position) {

        return data != null && data.size() > position ?
                data.get(position) : null;
    }

    public PicPlayItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.home_auto_player_pic_list_item, parent, false);
        PicPlayItemHolder holder = new PicPlayItemHolder(root);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        // The root view's tag points back to its holder.
        root.setTag(holder);
        return holder;
    }

    public void bindItemHolder(PicPlayItemHolder holder, int position) {
        // Binding passes the adapter so the holder can read source when it decides whether it is
        // current.
        holder.bind(data.get(position), this);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemHolder((PicPlayItemHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

}
