/*
 * Feeds the home tab strip with one TabItem2 holder per tab. updateTabs copies the given tabs into
 * its own list, reports whether the names changed, and can append one extra entry built from
 * string resources. selectedPosition holds that extra entry's index, and getItemViewType uses it
 * to give that entry its own view type. getTab is the single bounds-checked lookup used when
 * binding.
 */
package tv.fun.orange.ui.home.tabindicator;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.waterfall.item.TabItem2;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.widget.TvTabScroller;

/**
 * 首页tab的adapter
 */

public class HomeTabAdapter extends TvTabScroller.TabAdapter  {

    private List<HomeTabDataObject.TabData> tabs;
    private Activity activity;
    /**
     * Index of the appended extra entry, or -1 when there is none; it does not track which tab the
     * user has chosen.
     */
    private int selectedPosition = -1;

    private TvTabIndicator.OnTabItemClickListener tabItemClickListener;

    public HomeTabAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnTabItemClickListener(TvTabIndicator.OnTabItemClickListener listener) {
        tabItemClickListener = listener;
    }

    private boolean extraItemEnabled;

    /**
     * Turning the extra entry off resets its index at once, but any entry already in the list
     * stays until the next updateTabs rebuilds the list.
     */
    public void setExtraItemEnabled(boolean enabled) {
        extraItemEnabled = enabled;
        if (!extraItemEnabled) {
            selectedPosition = -1;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns true when the adapter had no list before, when the count differs, or when any name
     * differs at the same index; only names are compared. The list is always rebuilt either way,
     * so the caller can use the result to decide whether to refresh.
     */
    public boolean updateTabs(List<HomeTabDataObject.TabData> _tabs) {
        boolean changed = false;
        int tabCount = _tabs.size();

        if (tabs == null) {
            tabs = new ArrayList<>();
            changed = true;
        } else {
            // Leaves the extra entry out of the comparison. Example: 5 tabs plus the extra entry
            // give a list of 6, so originSize is 5 and is compared with the new count.
            int originSize = extraItemEnabled ? tabs.size() - 1 : tabs.size();
            if (originSize != tabCount) {
                changed = true;
            } else {
                for (int i = 0; i < tabCount; ++i) {
                    if (!TextUtils.equals(tabs.get(i).getName(), _tabs.get(i).getName())) {
                        changed = true;
                        break;
                    }
                }
            }
            // Must come after the comparison, which reads the old entries.
            tabs.clear();
        }

        for (int i = 0; i < tabCount; ++i) {
            tabs.add(_tabs.get(i));
        }

        // The extra entry goes last, so its index is the size before adding: 5 tabs give
        // selectedPosition 5 and an item count of 6.
        if (extraItemEnabled) {
            selectedPosition = tabs.size();
            HomeTabDataObject.TabData dmTd = new HomeTabDataObject.TabData();
            dmTd.setName(GlobalApplication.getApplication().getString(tv.fun.orange.R.string.desktop_manager));
            dmTd.setEng_name(GlobalApplication.getApplication().getString(tv.fun.orange.R.string.desktop_manager_en));
            tabs.add(dmTd);
        }

        return changed;
    }

    public HomeTabDataObject.TabData getTab(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing;
        // bindItemViewHolder passes that null straight to updateData.
        if (tabs == null || position < 0 || position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public WaterfallItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.home_common_tab_item_layout, parent, false);
        WaterfallItemViewHolder viewHolder = new TabItem2(itemView, viewType);
        // Stores the holder as the view's tag, so code that has only the view can reach the
        // holder.
        itemView.setTag(viewHolder);
        viewHolder.setActivity(activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((WaterfallItemViewHolder) holder, position);
    }

    public void bindItemViewHolder(WaterfallItemViewHolder holder, int position) {
        holder.updateData(getTab(position));
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Only the extra entry's index gets the second type, and only while that entry is on, so
        // it can be bound to a different kind of holder.
        if (extraItemEnabled && position == selectedPosition) {
            type = 3105;
        } else {
            type = 3103;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return tabs != null ? tabs.size() : 0;
    }

}
