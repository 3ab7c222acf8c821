/*
 * Adapts one list of MediaExtend entries to a RecyclerView grid where all cells share the view
 * type and span fixed at construction. setData swaps in the entries from a ListDataObject, and
 * holders are created by WaterfallItemFactory and bound to the entry at their position along with
 * that position as sort index. The nested ListSpanSizeLookup lets a GridLayoutManager ask this
 * adapter for each cell's width.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.ListDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.waterfall.item.BaseItem;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.widget.recyclerview.BaseRecyclerViewAdapter;
import tv.fun.orange.widget.recyclerview.BaseViewHolder;

public class BaseListAdapter extends BaseRecyclerViewAdapter{
	
	private Activity activity;
	private Fragment fragment;
	private List<MediaExtend> items;
	private int viewType;
	private int spanCount;
	
	@Override
	public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
		return this.createItem(parent, viewType);
	}
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BaseItem)holder, position);
    }

	/**
	 * Type and span stay fixed for the adapter's lifetime; only the list changes later, through
	 * setData.
	 */
	public BaseListAdapter(Fragment fragment, int viewType, int spanCount){
		this.fragment = fragment;
		this.viewType = viewType;
		this.spanCount = spanCount;
	}
	
	public void setData(final ListDataObject dataObject) {
		// The data object and its getData() must be non-null; a null items list just leaves the
		// adapter with zero items.
		items = dataObject.getData().getItems();
	}
	
	public MediaExtend getItem(final int position) {
		// Out-of-range positions and an unset list both give null rather than throwing.
		return items != null && position < items.size() ? items.get(position) : null;
	}
	
	public BaseItem createItem(ViewGroup parent, int viewType){
		if( activity != null){
			return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
		}else {
			return WaterfallItemFactory.INSTANCE.getItem(fragment, viewType, parent);
		}
	}
	
	public void bindItem(BaseItem item, int position){
		// The sort index is set before binding so the item holds its place in the list when
		// bindData runs.
		item.setSortIndex(position);
		item.bindData(items.get(position));
	}
	
	@Override
	public int getItemViewType(int position) {
		return viewType;
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}
	
	public int getSpanSize3(final int position) {
        // Every cell has the same width, whatever the position.
        return spanCount;
    }

	public static class ListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

		protected BaseListAdapter adapter = null;

		public ListSpanSizeLookup(final BaseListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getSpanSize(int position) {
			return adapter.getSpanSize3(position);
		}
	}
}
