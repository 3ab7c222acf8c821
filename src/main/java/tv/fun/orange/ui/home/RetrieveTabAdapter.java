/*
 * Supplies tab items to a TvTabScroller. Each position binds a RetrieveTabItem into a TabItem
 * holder inflated from one layout, and every position shares one view type. reorderTabs edits the
 * held list in place to pull named tabs forward, and getTabItem gives bounds-checked access.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fun.orange.R;
import tv.fun.orange.media.bean.RetrieveTabData.RetrieveTabItem;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.TabItem;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.widget.TvTabScroller;

public class RetrieveTabAdapter extends TvTabScroller.TabAdapter {

    private List<RetrieveTabItem> tabItems;
    private Activity activity;
    private OnRetrieveTabClickListener clickListener;
    
    public interface OnRetrieveTabClickListener {
        public void onRetrieveTabClick(int pos);
    }
    
    public void setOnRetrieveTabClickListener(OnRetrieveTabClickListener listener) {
        this.clickListener = listener;
    }
    
    public RetrieveTabAdapter(Activity act) {
        this.activity = act;
    }
    
    /**
     * Keeps the caller's list itself, so reorderTabs changes that same list.
     */
    public void setTabItems(List<RetrieveTabItem> items) {
        tabItems = items;
    }
    
    /**
     * Returns null for a missing list or an index outside 0 to size-1.
     */
    public RetrieveTabItem getTabItem(int pos) {
        if (tabItems == null || pos < 0 || pos >= tabItems.size()) {
            return null;
        }
        return tabItems.get(pos);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTabItem((WaterfallItemViewHolder) holder,position);
    }

    /**
     * Moves the named tabs that exist to just after index 0, the last name first, and returns
     * them comma-joined; index 0 is never moved, and index 1 is also kept when it matches
     * firstTabName.
     */
    public String reorderTabs(String firstTabName, String... futureTabNames) {
        String movedNames = "";
        // With fewer than two tabs there is nothing to move, so the empty string is returned.
        if (futureTabNames == null || futureTabNames.length <= 0 || tabItems == null || tabItems.size() <= 1) {
            return movedNames;
        }
        Map<String, RetrieveTabItem> maps = new HashMap<String, RetrieveTabItem>();
        int start = 1;
        // Index 1 exists here thanks to the size check above.
        if (!TextUtils.isEmpty(firstTabName) && firstTabName.equals(tabItems.get(1).getName())) {
            start = 2;
        }
        for (int i = start; i < tabItems.size(); i++) {
            RetrieveTabItem item = tabItems.get(i);
            maps.put(item.getName(), item);
        }
        // Names with no matching tab at or after start are dropped from this copy, so they are
        // neither inserted nor listed in the returned string.
        List<String> holders = new ArrayList<String>(Arrays.asList(futureTabNames));
        for (int i = 0; i < futureTabNames.length; i++) {
            RetrieveTabItem item = maps.get(futureTabNames[i]);
            if (item == null) {
                holders.remove(futureTabNames[i]);
                continue;
            }
            tabItems.remove(item);
        }
        // Each insert at index start pushes the earlier ones right, so a later name ends up before
        // an earlier one: names A,B end as B,A after index 0 (after index 1 when it is kept).
        for (int i = 0; i < holders.size(); i++) {
            RetrieveTabItem item = maps.get(holders.get(i));
            if (item != null) {
                tabItems.add(start, item);
            }
            // Example: tabs Home, X, A, B with names A, B and no first tab name end as Home, B, A,
            // X and return "A,B".
            movedNames = i == 0 ? (movedNames + holders.get(i)) : (movedNames + "," + holders.get(i));
        }
        return movedNames;
    }
    
    public WaterfallItemViewHolder createTabItem(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View tabView = inflater.inflate(R.layout.home_retrieve_tab_item_layout, parent, false);
        // The view type given here is the same one getItemViewType returns for all positions.
        WaterfallItemViewHolder item = new TabItem(tabView, 3102);
        item.setActivity(activity);
        return item;
    }
    
    public void bindTabItem(WaterfallItemViewHolder holder, final int position) {
        // Hands the tab item at this position to the holder to draw.
        holder.updateData(tabItems.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return 3102;
    }

    @Override
    public int getItemCount() {
        return tabItems != null ? tabItems.size() : 0;
    }

}
