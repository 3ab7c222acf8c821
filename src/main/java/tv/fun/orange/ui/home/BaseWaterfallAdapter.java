/*
 * Drives a sectioned waterfall page: each row of the data object becomes a section whose optional
 * header shows the row's title or image, and whose items are laid out by the Template named by the
 * row's style. The sectioned base class asks for section count, per-section item count, view types
 * and span sizes; getItemCountForSection is where the template is sized or fills itself from the
 * row data, and the same Templates.get lookup then serves typing, span and binding. Holders come
 * from WaterfallItemFactory through whichever of Activity or Fragment was given at construction.
 * On HOME pages, liked rows of type WaterfallRowObject show their items rotated by an offset
 * stored per channel in ChannelIndexStore.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.ChannelIndexStore;
import tv.fun.orange.bean.IWaterfallDataObject;
import tv.fun.orange.bean.IWaterfallRowObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.waterfall.SectionedRecyclerViewAdapter;
import tv.fun.orange.waterfall.item.BaseItem;
import tv.fun.orange.waterfall.item.FloorTitleItem;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.templates.Template;
import tv.fun.orange.waterfall.templates.Templates;
import tv.fun.orange.widget.recyclerview.BaseViewHolder;

public class BaseWaterfallAdapter<WaterfallData extends IWaterfallDataObject<WaterfallRow>,
		WaterfallRow extends IWaterfallRowObject<WatefallItem>, WatefallItem> extends SectionedRecyclerViewAdapter {
	
	private Activity activity;
	private Fragment fragment;
	private WaterfallData data;
	/**
	 * Lets setData accept an untyped object; itemClass is handed to template.parseData when a
	 * template fills itself from row data.
	 */
	private Class<WaterfallData>dataClass;
	private Class<WatefallItem>itemClass;

	private MediaConstant.PageType mPageType = MediaConstant.PageType.COMMON;

	public BaseWaterfallAdapter(Activity activity, Class<WaterfallData> dataClass, Class<WatefallItem> itemClass) {
		this.activity = activity;
		this.dataClass = dataClass;
		this.itemClass = itemClass;
	}

	public BaseWaterfallAdapter(Fragment fragment, Class<WaterfallData> dataClass, Class<WatefallItem> itemClass) {
		this.fragment = fragment;
		this.dataClass = dataClass;
		this.itemClass = itemClass;
	}
	
	public void setPageType(MediaConstant.PageType type){
		this.mPageType = type;
	}
	
	public void setData(final Object obj) {
		// Class.cast throws ClassCastException for an object of another type; null is accepted and
		// yields zero sections.
		data = dataClass.cast(obj);
	}

	@SuppressWarnings("unchecked")
	public WaterfallRow getRow(final int position) {
		// The position here is a section index, one per data row.
		return (WaterfallRow)data.getRowData(position); 
	}

	@Override
	public boolean hasHeaderInSection(final int position) {
		final WaterfallRow row = getRow(position);
		// A header exists only when the row has a non-empty title or image; a null row gets none.
		return row != null && (!TextUtils.isEmpty(row.getRowTitle()) || !TextUtils.isEmpty(row.getRowImg()));
	}

	@Override
	protected boolean hasFooterInSection(int position) {
		return false;
	}
	
	@Override
	protected int getSectionHeaderViewType(int position) {
		// All headers share view type 1001, and isSectionHeaderViewType tests the same constant,
		// so the two must change together.
		return 1001;
	}

	@Override
	protected boolean isSectionHeaderViewType(int viewType) {
		return viewType == 1001;
	}

	@Override
	protected BaseViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	protected BaseItem createItem(ViewGroup parent, int viewType) {
		if( activity != null ){
			return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
		}else{
			return WaterfallItemFactory.INSTANCE.getItem(fragment, viewType, parent);
		}
	}
	
	protected BaseItem createHeaderItem(ViewGroup parent, int viewType){
		if( activity != null ){
			return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
		}else{
			return WaterfallItemFactory.INSTANCE.getItem(fragment, viewType, parent);
		}
	}

	protected void bindItem(BaseItem item, int position) {
		final WaterfallRow row = getRow(position);
		// A header is bound with the row's title string, and a FloorTitleItem also gets the row
		// image.
		item.bindData(row.getRowTitle());
		if (item instanceof FloorTitleItem) {
			((FloorTitleItem) item).showTitleImage(row.getRowImg());
		}
	}

	@Override
	protected void onBindSectionFooterViewHolder(BaseViewHolder holder, int position) {

	}

	@Override
	protected BaseViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
		return this.createHeaderItem(parent, viewType);
	}

	@Override
	protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return this.createItem(parent, viewType);
	}

	@Override
	protected void onBindItemViewHolder(BaseViewHolder holder, int position, int index) {
		this.bindRowItem((BaseItem)holder, position, index);
	}

	@Override
	protected void onBindSectionHeaderViewHolder(BaseViewHolder holder, int position) {
		this.bindItem((BaseItem)holder, position);
	}
	
	protected void bindRowItem(BaseItem item, int position, int index) {
		final WaterfallRow row = getRow(position);
		final Template template = Templates.get(row.getTemplateStyle());
		item.setSubtitle(row.getTemplateStyle());
		item.setSourceId(row.getRowName());
		item.setSortIndex(index);
		item.setLastPosition(position);
		// The column index receives the template's total item count, not this item's column.
		item.setColumnIndex(template.getItemCount());
		item.setPageType(mPageType);
		
		// The template prepares the item before any data is bound to it.
		template.prepareItem(item, index);
		if(mPageType == MediaConstant.PageType.HOME 
		&& row.isLiked() && row instanceof WaterfallRowObject) {
			
			WaterfallRowObject rowObject = (WaterfallRowObject) row;
			String channelId = rowObject.getChannel_id();
			if( TextUtils.isEmpty(channelId) ){
				// A missing channel id is parsed from the row URL and stored on the row, so later
				// binds skip the parse.
				channelId = ChannelIndexStore.parseChannelId(rowObject.getUrl());
				rowObject.setChannel_id(channelId);
			}
			
			// The wrap uses the row's full data size, not the template's slot count, so rotation
			// cycles through all the row's entries.
			int itemCount = row.getRowData().size();
			int indexBase = ChannelIndexStore.getIndex(channelId);
			// A stored offset past the end is wrapped into range and saved back, e.g. 12 with 10
			// items becomes 2.
			if (indexBase >= itemCount) {
				indexBase %= itemCount;
				ChannelIndexStore.setIndex(channelId, indexBase);
			}
			int targetIndex = indexBase + index;
			// Wraps into range, e.g. base 8 plus index 3 with 10 items gives 1.
			if (targetIndex >= itemCount) {
				targetIndex %= itemCount;
			}
			if(index == template.getItemCount()-1) { // 最后一个item填充换一换数据
				// Builds a synthetic entry carrying four consecutive row entries from targetIndex,
				// each wrapped; with 10 items and target 8 it takes 8, 9, 0, 1, and with 2 items
				// and target 0 it takes 0, 1, 0, 1.
				MediaExtend media = new MediaExtend();
				media.setAction_template("changelike");
				media.setName("换一换");
				List<MediaExtend> items = new ArrayList<MediaExtend>();
				for(int i=0; i<4; i++) {
					int pos = targetIndex+i;
					if(pos >= itemCount) {
						pos %= itemCount;
					}
					items.add((MediaExtend) row.getRowData().get(pos));
				}
				media.setItems(items);
				item.bindData(media);
			}else {
				// Other slots show the rotated entry instead of the one at their own index.
				item.bindData((Object) row.getRowData().get(targetIndex));
			}
		}else {
			// Rows not rotated are bound however the template maps its slots to the row data.
			template.bindItem(item, index, row);
		}
	}

	@Override
	public Object getSectionObject(int position) {
		return getRow(position);
	}

	@Override
	public int getSectionCount() {
		// Zero sections until data is set, so no row lookups happen on a null data object.
		return data != null ? data.getRowCount() : 0;
	}

	@Override
	public int getItemCountForSection(int position) {
		final WaterfallRow row = getRow(position);
		if (row == null) {
			return 0;
		} else {
			final Template template = Templates.get(row.getTemplateStyle());
			if (template != null) {
				// Templates sized by data take their count from the row's entry count; the others
				// parse the row data into itemClass, and a parse failure is only printed, leaving
				// the count the template then reports.
				if (template.isSizedByData()) {
					template.setDataSize(row.getRowData().size());
					return template.getItemCount();
				} else {
					try {
						template.parseData(row.getRowData(), itemClass);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return template.getItemCount();					
				}
			} else {
				// A row whose style has no template shows no items.
				return 0;
			}
		}
	}

	@Override
	protected int getSectionItemViewType(int position, int index) {
		final WaterfallRow row = getRow(position);
		// The view type comes from the row's template, indexed by the item's place within its
		// section.
		return Templates.get(row.getTemplateStyle()).getItemViewType(index);
	}

	@Override
	protected int getSectionItemSpanSize(int position, int index) {
		final WaterfallRow row = getRow(position);		
		// Width is chosen per index by the template, so one row can mix cell widths.
		return Templates.get(row.getTemplateStyle()).getSpanSize(index);
	}
}
