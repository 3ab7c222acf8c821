/*
 * Adapter for a media list that uses one view type at every position. Holders come from
 * WaterfallItemFactory and are bound with their index and media. getSpanSize picks 2 or 3 of the
 * grid's spans from that type, and ChannelSpanSizeLookup forwards the grid's span queries to it.
 * setMediaList only stores the list, so the caller must attach the adapter or notify it
 * afterwards.
 */
package tv.fun.orange.ui.channel;

import android.app.Activity;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

/**
 * A channel's media list in one item style on a 12 span grid: vertical posters take 2 spans (six a
 * row), any other style 3 (four a row).
 */
public class ChannelAdapter extends BaseRecyclerAdapter {
    /**
     * The only type that gets 2 spans; any other value gets 3.
     */
    private static final int ITEM_TYPE_VERTICAL_MEDIA = 8001;

    private final Activity activity;
    private final int viewType;
    private List<MediaExtend> mediaList;

    public ChannelAdapter(Activity activity, int viewType) {
        this.activity = activity;
        this.viewType = viewType;
    }

    public void setMediaList(List<MediaExtend> mediaList) {
        this.mediaList = mediaList;
    }

    public MediaExtend getMediaAt(int position) {
        // Bounds-checked, so a click at a stale position yields null instead of throwing.
        return mediaList != null && position >= 0 && position < mediaList.size() ? mediaList.get(position) : null;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaterfallItemViewHolder item = (WaterfallItemViewHolder) holder;
        item.setIndex(position);
        // Relies on position being within mediaList, which getItemCount ensures.
        item.updateData(mediaList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mediaList != null ? mediaList.size() : 0;
    }

    public int getSpanSize(int position) {
        // The position is ignored, because every item shares the adapter's single type.
        return viewType == ITEM_TYPE_VERTICAL_MEDIA ? 2 : 3;
    }

    /**
     * Lets a GridLayoutManager ask the adapter for each item's span size.
     */
    public static class ChannelSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final ChannelAdapter adapter;

        public ChannelSpanSizeLookup(ChannelAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.getSpanSize(position);
        }
    }
}
