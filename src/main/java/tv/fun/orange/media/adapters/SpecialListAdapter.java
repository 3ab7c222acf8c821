/*
 * Shows an array of MediaExtend items in a RecyclerView, with every row in either a tall or a wide
 * layout chosen by one wideLayout flag. getItemViewType turns the flag into 0 or 1, and
 * createItemViewHolder inflates the matching layout. bindItemViewHolder then passes the item, the
 * flag, the position and the section tag to SpecialItemHolder.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.adapterItems.SpecialItemHolder;

public class SpecialListAdapter extends RecyclerView.Adapter  {
    public static final String TAG = "SpecialListAdapter";

    public static final int ITEM_VIEW_TYPE_H = 0;
    public static final int ITEM_VIEW_TYPE_W = 1;

    private LayoutInflater inflater;
    private boolean wideLayout = false; 
    private MediaExtend[] mediaList;
    private String sectionTag;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * ctx must be non-null, since getSystemService is called on it directly.
     */
    public SpecialListAdapter(Context ctx, MediaExtend[] mediaList, boolean wideLayout) {
        this.mediaList = mediaList;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.wideLayout = wideLayout;
         
    }
    
    public void setSectionTag(String tag) {
        sectionTag = tag;
    }

    /**
     * Swaps the array and the layout flag without notifying. The caller must tell the RecyclerView
     * that the data changed before the rows reflect it.
     */
    public void setMediaList(MediaExtend[] mediaList, boolean wideLayout) {
        this.mediaList = mediaList;
        this.wideLayout = wideLayout;
    }

    @Override
    public int getItemViewType(int position) {
        if(wideLayout){
            return ITEM_VIEW_TYPE_W;
        }else{
            return ITEM_VIEW_TYPE_H;
        }
    }

    /**
     * Returns null for a null array or an out-of-range index; with three items, positions -1 and 3
     * both give null.
     */
    public MediaExtend getMediaExtend(int position) {
        if (mediaList != null && position >= 0 && position < mediaList.length)
            return mediaList[position];
        else
            return null;
    }

    /**
     * Listeners are copied into each holder when it is created, so set them before the list lays
     * out rows.
     */
    public SpecialItemHolder createItemViewHolder(ViewGroup parent, int viewType) {

        Log.d(TAG, "onCreateViewHolder viewType=" + viewType);
        
        View convertView;
        if (viewType == ITEM_VIEW_TYPE_H) {
            convertView = inflater.inflate(R.layout.special_list_item_h_layout, parent, false);
        } else {
        	convertView = inflater.inflate(R.layout.special_list_item_w_layout, parent, false); 
        }

        SpecialItemHolder holder = new SpecialItemHolder(convertView, viewType);
        holder.setOnItemClickListener(itemClickListener);
        holder.setOnItemSelectedListener(itemSelectedListener);
        return holder;
    }
    

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
    	
    	bindItemViewHolder((SpecialItemHolder) holder, position);
    }

    public void bindItemViewHolder(SpecialItemHolder holder, int position) {
    	MediaExtend media = getMediaExtend(position);
    	// sectionTag is applied again on every bind, so a tag set with setSectionTag shows up as
    	// rows are rebound.
    	holder.setHomeType(sectionTag);
        holder.bind(media, wideLayout, position);
    }

    @Override
    public int getItemCount() {
        return (null != mediaList ? mediaList.length : 0);
    }


    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;    
    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener listener) {
    	this.itemClickListener=listener;
    }
    /**
     * Note the name, setOnItemSelectListener, which differs from the matching setter on the other
     * adapters.
     */
    public void setOnItemSelectListener(TvRecyclerView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
    
}
