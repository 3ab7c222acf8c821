/*
 * Feeds a list of MediaExtend records to a RecyclerView, taking the list and an orientation flag
 * from a RetrieveListObject. WaterfallItemFactory creates the views from the view type. That type
 * is either fixed by the constructor or chosen from the orientation flag. setRetrieveData must run
 * before any bind, since binding indexes the list directly, while getItemCount and getMediaAt
 * treat a null list as empty. The nested lookup gives every position the same span width, set when
 * the adapter is built.
 */
package tv.fun.orange.ui.retrieve;

import android.app.Activity;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.AnchorRankItem;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

/**
 * 搜索详情页列表Adatpter
 */
public class RetrieveListAdapter extends BaseRecyclerAdapter {

    private Activity activity;
    private List<MediaExtend> mediaList;
    private boolean horizontal = false;
    /**
     * Any value above zero overrides the orientation-based choice in getItemViewType for every
     * position.
     */
    private int viewType;
    private int spanCount;

    public RetrieveListAdapter(Activity activityIn, int viewTypeIn, int spanCountIn) {
        activity = activityIn;
        viewType = viewTypeIn;
        spanCount = spanCountIn;
    }

    /**
     * Only swaps the list reference and the orientation flag; this method triggers no refresh of
     * the view itself.
     */
    public void setRetrieveData(RetrieveListObject data) {
        this.mediaList = data.getData();
        horizontal = data.isHorizontal();
    }

    public MediaExtend getMediaAt(int position) {

        // A missing list, or a position at or past the end, yields null instead of throwing.
        if (mediaList != null && position < mediaList.size()) {
            return mediaList.get(position);
        } else {
            return null;
        }
    }

    public WaterfallItemViewHolder createItemViewHolder(ViewGroup viewgroup, int itemViewType) {

        return WaterfallItemFactory.INSTANCE.getItem(activity, itemViewType, viewgroup);
    }

    public void bindItemViewHolder(WaterfallItemViewHolder viewHolder, int position) {
        // Rank items take the data and position in one call; other holders get their index set
        // before the data is applied.
        if (viewHolder instanceof AnchorRankItem) {
            ((AnchorRankItem) viewHolder).bindRankedData(mediaList.get(position), position);
        } else {
            viewHolder.setIndex(position);
            viewHolder.updateData(mediaList.get(position));
        }
    }


    public int getItemViewType(int position) {
        if (viewType > 0) {
            return viewType;
        } else {
            // With viewType 0 or below, horizontal data maps to 5003 and anything else to 4003.
            return horizontal ? 5003 : 4003;
        }
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup viewgroup, int itemViewType) {
        return createItemViewHolder(viewgroup,itemViewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((WaterfallItemViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return mediaList != null ? mediaList.size() : 0;
    }

    /**
     * The position is ignored, so every item covers spanCount spans; with a grid of the same span
     * count, each row holds one item.
     */
    public int getSpanSize2(int position) {
        return spanCount;
    }

    /**
     * Hands every span-size query to the wrapped adapter's getSpanSize2.
     */
    public static class ItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        protected RetrieveListAdapter adapter = null;

        public ItemSpanSizeLookup(RetrieveListAdapter contentAdapter) {
            adapter = contentAdapter;
        }


        @Override
        public int getSpanSize(int position) {
            return adapter.getSpanSize2(position);
        }
    }
}
