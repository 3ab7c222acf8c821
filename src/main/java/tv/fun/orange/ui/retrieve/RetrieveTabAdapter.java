/*
 * Supplies tab cells to a TvTabScroller from the items of a RetrieveTabObject. Every position uses
 * view type 3101. Each holder is a TabItem inflated from retrieve_tab_item_layout and given the
 * activity, then bound with the RetrieveTabItem at the same index. setTabData must be called
 * before binding, while getItemCount treats a missing list as zero tabs.
 */
package tv.fun.orange.ui.retrieve;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.bean.RetrieveTabObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.TabItem;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.widget.TvTabScroller;

public class RetrieveTabAdapter extends TvTabScroller.TabAdapter{
    private Activity activity;
    private List<RetrieveTabData.RetrieveTabItem> tabItems;
    private OnRetrieveTabClickListener clickListener;


    public void setRecetrieveTabClickListener(OnRetrieveTabClickListener mRecetrieveTabClickListener){
        this.clickListener = mRecetrieveTabClickListener;
    }

    public interface OnRetrieveTabClickListener {
        public void onRetrieveTabClick(int position);
    }

    public RetrieveTabAdapter(Activity activityIn) {
        activity = activityIn;
    }

    public void setTabData(RetrieveTabObject mTabData){
        // Keeps a reference to the nested item list; a null anywhere along getData().getItems()
        // throws here, since the chain is called without checks.
        this.tabItems = mTabData.getData().getItems();
    }


    public WaterfallItemViewHolder createTabItem(ViewGroup viewgroup, int itemViewType) {
        // The view is inflated without attaching to the parent, leaving attachment to the
        // RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.retrieve_tab_item_layout, viewgroup, false);
        // The holder's type is hard-set to 3101 to match getItemViewType, whatever itemViewType is
        // passed in.
        WaterfallItemViewHolder viewHolder = new TabItem(view, 3101);
        viewHolder.setActivity(activity);
        return viewHolder;
    }


    public void bindTabItem(WaterfallItemViewHolder viewHolder, int position) {
        // The position must lie within the list set by setTabData, as it is read with a plain get.
        RetrieveTabData.RetrieveTabItem itemData = tabItems.get(position);
        viewHolder.updateData(itemData);
        TabItem holderItem = (TabItem) viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 3101;
    }

    /**
     * Until setTabData runs the count is zero, so no cell is created or bound.
     */
    public int getItemCount() {
        return tabItems != null ? tabItems.size() : 0;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup viewgroup, int itemViewType) {
        return createTabItem(viewgroup,itemViewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabItem((WaterfallItemViewHolder)holder,position);
    }

}
