/*
 * Maps a waterfall data object onto a sectioned RecyclerView adapter, with each row as one
 * section. A section has an optional header, and its items' count, view type and span size come
 * from the shared template registered for the row's template style. The adapter reports no
 * sections until setData is called. Holders come from WaterfallItemFactory, built with the
 * activity or the fragment given to the constructor. On the HOME page type, liked rows rotate
 * their items by a stored start index; all other rows are bound by their template.
 */
package tv.fun.orange.ui.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.fun.orange.ChannelIdUtils;
import tv.fun.orange.bean.IWaterfallDataObject;
import tv.fun.orange.bean.IWaterfallRowObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.waterfall.BaseSectionAdapter;
import tv.fun.orange.waterfall.WaterfallTemplates;
import tv.fun.orange.waterfall.item.FloorTitleItem;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class WaterfallSectionAdapter<WaterfallData extends IWaterfallDataObject<WaterfallRow>, WaterfallRow extends IWaterfallRowObject<WatefallItem>, WatefallItem>
        extends BaseSectionAdapter<WaterfallItemViewHolder, WaterfallItemViewHolder, BaseViewHolder> {
    /**
     * Used to cast the object given to setData. Class.cast throws ClassCastException for an object
     * of another type.
     */
    private Class<WaterfallData> mWaterfallDataClassType;
    private Class<WatefallItem> mWaterfallItemClassType;
    private WaterfallData mData;

    /**
     * Only one of these is set, depending on the constructor used, and the activity takes
     * precedence when holders are created.
     */
    private Activity mAttachedActivity;
    private Fragment mAttachedFragment;
    private String mTabTitle;
    /**
     * Only HOME turns on the liked-row rotation in onBindItemViewHolder.
     */
    private MediaConstant.PageType mWaterfallPageType = MediaConstant.PageType.COMMON;

    public WaterfallSectionAdapter(Activity activity, Class<WaterfallData> waterfallDataClass, Class<WatefallItem> waterfallItemClass) {
        mAttachedActivity = activity;
        mWaterfallDataClassType = waterfallDataClass;
        mWaterfallItemClassType = waterfallItemClass;
    }

    public WaterfallSectionAdapter(Fragment fragment, Class<WaterfallData> waterfallDataClass, Class<WatefallItem> waterfallItemClass) {
        mAttachedFragment = fragment;
        mWaterfallDataClassType = waterfallDataClass;
        mWaterfallItemClassType = waterfallItemClass;
    }

    public void setWaterfallPageType(MediaConstant.PageType type) {
        mWaterfallPageType = type;
    }

    public void setData(Object data) {
        mData = mWaterfallDataClassType.cast(data);
    }

    public void setTabTitle(String title) {
        mTabTitle = title;
    }

    @Override
    public int getSectionCount() {
        return mData != null ? mData.getRowCount() : 0;
    }

    @Override
    public WaterfallRow getDataForSection(int section) {
        return mData.getRowData(section);
    }

    @Override
    public int getItemCountForSection(int section) {
        WaterfallRow rowData = getDataForSection(section);
        if (rowData == null) {
            return 0;
        }

        // Templates are shared per style and hold their item count as mutable state. An auto-fill
        // template takes the row's size. Any other template builds its items from the row through
        // ensureItems, and if that throws, the count it already held is kept. onBindItemViewHolder
        // reads the count left by the last call for that style. A style with no template gives
        // zero items.
        WaterfallTemplates.BaseTemplate template = WaterfallTemplates.templateMap.get(rowData.getTemplateStyle());
        int itemCount = 0;
        if (template != null) {
            if (template.isAutoFill()) {
                template.setItemCount(rowData.getRowData().size());
                itemCount = template.getItemCount();
            } else {
                try {
                    template.ensureItems(rowData.getRowData(), mWaterfallItemClassType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                itemCount = template.getItemCount();
            }
        }
        return itemCount;
    }

    @Override
    public boolean hasHeaderInSection(int section) {
        WaterfallRow rowData = getDataForSection(section);
        // A header exists when the row has a non-empty title or a non-empty image.
        return rowData != null ? (!TextUtils.isEmpty(rowData.getRowTitle()) || !TextUtils.isEmpty(rowData.getRowImg())) : false;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        // Every header uses view type 1001, which is the value isSectionHeaderViewType checks for.
        return 1001;
    }

    @Override
    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == 1001;
    }

    @Override
    protected WaterfallItemViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        WaterfallItemViewHolder holder = null;
        if (mAttachedActivity != null) {
            holder = WaterfallItemFactory.INSTANCE.getItem(mAttachedActivity, viewType, parent);
        } else {
            holder = WaterfallItemFactory.INSTANCE.getItem(mAttachedFragment, viewType, parent);
        }
        return holder;
    }

    @Override
    protected BaseViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected WaterfallItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        WaterfallItemViewHolder holder = null;
        if (mAttachedActivity != null) {
            holder = WaterfallItemFactory.INSTANCE.getItem(mAttachedActivity, viewType, parent);
        } else {
            holder = WaterfallItemFactory.INSTANCE.getItem(mAttachedFragment, viewType, parent);
        }
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(WaterfallItemViewHolder holder, int section) {
        WaterfallRow rowData = getDataForSection(section);
        // Every header holder gets the title; only a FloorTitleItem also gets the image and the
        // icon.
        holder.updateData(rowData.getRowTitle());
        if (holder instanceof FloorTitleItem) {
            ((FloorTitleItem) holder).setImageUrl(rowData.getRowImg());
            ((FloorTitleItem) holder).setIconUrl(rowData.getRowIcon());
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(BaseViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(WaterfallItemViewHolder holder, int section, int offset) {

        WaterfallRow rowData = getDataForSection(section);
        WaterfallTemplates.BaseTemplate template = WaterfallTemplates.templateMap.get(rowData.getTemplateStyle());
        // Row context is put on the holder before any binding below: template style, row name,
        // offset, section, template item count and page type.
        holder.setExtraInfo(rowData.getTemplateStyle());
        holder.setLabel(rowData.getRowName());
        holder.setIndex(offset);
        holder.setSpanSize(section);
        holder.setRowIndex(template.getItemCount());
        holder.setPageType(mWaterfallPageType);

        // bindRow runs for every item; bindItem runs only in the final else.
        template.bindRow(holder, offset);

        // On the home page a liked row is bound here instead of by the template: items rotate by a
        // per-channel start index kept in ChannelIdUtils, so each bind shows a different window of
        // the row.
        if(mWaterfallPageType == MediaConstant.PageType.HOME && rowData.isLiked() && rowData instanceof WaterfallRowObject) {
            WaterfallRowObject rowObject = (WaterfallRowObject)rowData;
            String channelId = rowObject.getChannel_id();
            if(TextUtils.isEmpty(channelId)) {
                // The extracted channel id is stored back on the row, so later binds skip
                // extraction.
                channelId = ChannelIdUtils.extractChannelId(rowObject.getUrl());
                rowObject.setChannel_id(channelId);
            }

            int itemCount = rowData.getRowData().size();
            int pos = ChannelIdUtils.getInt(channelId);
            // The stored start index is wrapped into the row. Example: 10 items and index 12
            // give 2, which is written back.
            if(pos >= itemCount) {
                pos %= itemCount;
                ChannelIdUtils.putInt(channelId, pos);
            }

            // The position for this cell is the start index plus the cell offset, wrapped.
            // Example: 10 items, start 8, offset 3 gives 11, then 1.
            pos += offset;
            if(pos >= itemCount) {
                pos %= itemCount;
            }

            // The last cell of the template becomes a "changelike" entry that holds the next four
            // items from pos, each wrapped into the row.
            if(offset == template.getItemCount() - 1) {
                MediaExtend item = new MediaExtend();
                item.setAction_template("changelike");
                item.setName("换一换");
                ArrayList<MediaExtend> items = new ArrayList<MediaExtend>();
                for(int i = 0; i < 4; i++) {
                    int p = pos + i;
                    if(p >= itemCount) {
                        p %= itemCount;
                    }
                    // Example: 10 items and pos 8 give the items at 8, 9, 0 and 1.
                    items.add((MediaExtend) rowData.getRowData().get(p));
                }
                item.setItems(items);
                holder.updateData(item);
            } else {
                holder.updateData(rowData.getRowData().get(pos));
            }
        } else {
            // Rows that are not liked, pages other than HOME, and rows that are not
            // WaterfallRowObject are bound by the template.
            template.bindItem(holder, offset, rowData);
        }
    }

    @Override
    protected int getSectionItemViewType(int section, int offset) {
        WaterfallRow rowData = getDataForSection(section);
        WaterfallTemplates.BaseTemplate template = WaterfallTemplates.templateMap.get(rowData.getTemplateStyle());
        // The view type for each offset comes from the row's template.
        return template.getViewType(offset);
    }

    @Override
    protected int getSectionItemSpanSize(int section, int offset) {
        WaterfallRow rowData = getDataForSection(section);
        WaterfallTemplates.BaseTemplate template = WaterfallTemplates.templateMap.get(rowData.getTemplateStyle());
        // The span size for each offset also comes from the row's template.
        return template.getSpanSize(offset);
    }
}
