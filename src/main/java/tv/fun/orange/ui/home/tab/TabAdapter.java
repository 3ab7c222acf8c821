/*
 * Recycler adapter that shows a list of tab data items, one inflated row per tab, each bound
 * through a TabItemHolder. It keeps the same list passed to its constructor, so the owner can
 * change that list and then call the matching notify method.
 */
package tv.fun.orange.ui.home.tab;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

public class TabAdapter extends BaseRecyclerAdapter{
    private LayoutInflater inflater;
    private List<HomeTabDataObject.TabData> tabs;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds every holder this adapter creates.
        bindItemHolder((TabItemHolder) holder, position);
    }

    public TabAdapter(Context context, List<HomeTabDataObject.TabData> data){
        inflater = LayoutInflater.from(context);
        tabs = data;
    }

    /**
     * Matches on type, not identity, and returns the first match, or -1 when none matches. The
     * argument's type must not be null.
     */
    public int indexOfTab(HomeTabDataObject.TabData tab){
        int index = -1;
        for (int i=0; i<tabs.size(); i++){
            if (tab.getType().equals(tabs.get(i).getType())){
                index = i;
                break;
            }
        }
        return index;
    }

    public TabItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_tab_select_order_layout, parent, false);
        return new TabItemHolder(view);
    }

    public void bindItemHolder(TabItemHolder viewHolder, int position) {
        viewHolder.bindData(tabs.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (tabs == null || tabs.size() == 0 ? 0 : tabs.size());
    }
}
