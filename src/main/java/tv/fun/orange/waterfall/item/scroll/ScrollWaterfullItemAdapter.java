/*
 * Supplies the child views of one scrolling row from a list of MediaExtend items. Every position
 * reports the single type given at construction, and that type picks one of two layouts. Each
 * holder is bound to one list item and to the title and style last set with setData. The adapter
 * also serves as the PlayerControl that every holder it creates asks for the playing id and
 * playing state.
 */
package tv.fun.orange.waterfall.item.scroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.player.PlayerControl;
import tv.fun.orange.widget.recyclerview.BaseRecyclerViewAdapter;
import tv.fun.orange.widget.recyclerview.BaseViewHolder;

public class ScrollWaterfullItemAdapter extends BaseRecyclerViewAdapter implements PlayerControl {

    private LayoutInflater inflater;
    /**
     * Returned by isPlaying. Holders read it to choose between the pause icon and the animated
     * playing frames.
     */
    private boolean hasMore = false;
    private ArrayList<MediaExtend> mediaList = null;
    //Item的类型
    private int viewType;

    /**
     * Returned by getPlayingId. Holders compare it with their own media id to decide whether they
     * are the one playing.
     */
    private String subtitle;
    private String title;
    private int style;

    /**
     * 设置数据,瀑布流标题,样式和mediaExtend的ArrayList
     */
    public void setData(ArrayList<MediaExtend> list, String title, int style) {
        // The caller's list is kept by reference, not copied, so later changes to it show up on
        // the next bind.
        mediaList = list;
        this.title = title;
        this.style = style;
        notifyDataSetChanged();
    }

    public ScrollWaterfullItemAdapter(Context context,int viewType) {
        inflater = LayoutInflater.from(context);
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored: all items share the type passed in, so newViewHolder always
        // receives that value.
        return viewType;
    }

    public ScrollWaterfullItemHolder createHolder(ViewGroup parent, int viewType) {
        View itemView;
        ScrollWaterfullItemHolder scrollHolder;
        // Type 2102 inflates the v layout; any other value, 2103 included, falls through to the h
        // layout.
        if (viewType == 2102) {
            itemView = inflater.inflate(R.layout.waterfall_item_media_v_layout, parent,false);
        } else {
            itemView = inflater.inflate(R.layout.waterfall_item_media_h_layout, parent,false);
        }
        scrollHolder = new ScrollWaterfullItemHolder(itemView,viewType);
        scrollHolder.setPlayable(true);
        // Passing the adapter itself makes it the PlayerControl the holder queries in
        // isCurrentlyPlaying and refreshPlayingIcon.
        scrollHolder.setItemFocusListener(this);
        return scrollHolder;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Before setData is first called the list is null, and the row reports zero items.
        if(mediaList != null) {
            size = mediaList.size();
        }
        return size;
    }

    /**
     * 绑定Item的数据、title和style
     */
    public void bindHolder(ScrollWaterfullItemHolder holder, int position) {
        // title and style are forwarded unchanged as the holder's source id and last position, so
        // every child of the row carries the same two values.
        holder.setSourceId(title);
        holder.setLastPosition(style);
        // position must be below getItemCount; RecyclerView binds only positions in that range.
        holder.bindData(mediaList.get(position));
    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ScrollWaterfullItemHolder)holder,position);
    }

    @Override
    public boolean isPlaying() {
        return hasMore;
    }

    @Override
    public String getPlayingId() {
        return subtitle;
    }
}
