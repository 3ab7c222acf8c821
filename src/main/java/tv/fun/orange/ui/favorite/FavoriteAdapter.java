/*
 * Feeds a flat list of MediaExtend entries to a RecyclerView grid in which every cell shares one
 * view type and one span width, both supplied together with the list. Holders are built by
 * WaterfallItemFactory from the stored Activity, and each holder is bound to the entry at its
 * position. The nested ListSpanSizeLookup lets a GridLayoutManager read the span from this
 * adapter, so setData has to run before layout for the count, type and span to take effect.
 */
package tv.fun.orange.ui.favorite;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.waterfall.item.BaseItem;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.widget.recyclerview.BaseRecyclerViewAdapter;
import tv.fun.orange.widget.recyclerview.BaseViewHolder;

public class FavoriteAdapter extends BaseRecyclerViewAdapter {

	private Activity activity;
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

	public FavoriteAdapter(final Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Replaces the list, type and span together; nothing here notifies the RecyclerView of the
	 * change.
	 */
	public void setData(List<MediaExtend> data, int viewType, int spanCount){
		this.items = data;
		this.viewType = viewType;
		this.spanCount = spanCount;
	}
	
	public MediaExtend getItem(final int position) {
		// Gives null for an unset list and for any position at or past the end, so callers must
		// handle a missing entry.
		return items != null && items.size() > position ? items.get(position) : null;
	}
	
	@Override
	public void setClickListener(BaseViewHolder.ViewHolderClickListener listener){
		super.setClickListener(listener);
	}
	
	@Override
	public void setFocusChangeListener(BaseViewHolder.ViewHolderFocusChangeListener listener) {
		super.setFocusChangeListener(listener);
    }
	
	public BaseItem createItem(ViewGroup parent, int viewType){
		return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
	}
	
	public void bindItem(BaseItem item, int position){
		// Unlike getItem there is no bounds check here; positions come from getItemCount, which is
		// zero while the list is null.
		item.bindData(items.get(position));
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The position is ignored, so every holder comes from the factory with the same type.
		return viewType;
	}
	
	public int getSpanSize2(final int position) {
        // The same width for every cell; for example, a span equal to the GridLayoutManager's span
        // count puts one item per row.
        return spanCount;
    }

	public static class ListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

		protected FavoriteAdapter adapter = null;

		public ListSpanSizeLookup(final FavoriteAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getSpanSize(int position) {
			return adapter.getSpanSize2(position);
		}
	}
}
