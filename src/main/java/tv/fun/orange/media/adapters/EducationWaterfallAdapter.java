/*
 * Extends the waterfall section adapter so that rows whose template style equals EDUCATION_HISTORY
 * are served from the row's local data rather than by the base class. setData keeps the
 * WaterfallDataObject, which every override uses to look up the row for a section. The count, view
 * type, span size and binding overrides all test the same style and otherwise defer to the
 * superclass. A section with no row gets 0 items, view type 0 and span 0. setData must run before
 * these lookups, because waterfallData starts as null.
 */
package tv.fun.orange.media.adapters;

import android.app.Activity;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.ui.home.WaterfallSectionAdapter;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class EducationWaterfallAdapter extends WaterfallSectionAdapter<WaterfallDataObject,WaterfallRowObject, MediaExtend> {

    private WaterfallDataObject waterfallData;
    public static final String EDUCATION_HISTORY = "education_history";

    public EducationWaterfallAdapter(Activity activity, Class<WaterfallDataObject> dataClass, Class<MediaExtend> itemClass) {
        super(activity, dataClass, itemClass);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        // The cast expects a WaterfallDataObject; any other type throws ClassCastException.
        WaterfallDataObject d = (WaterfallDataObject) data;
        waterfallData = d;
    }

    @Override
    protected void onBindItemViewHolder(WaterfallItemViewHolder waterfallViewHolder, int section, int index) {
        WaterfallRowObject rowObject = waterfallData.getRowData(section);
        if (rowObject != null) {
            if (EDUCATION_HISTORY.equals(rowObject.getTemplateStyle())) {
                // A history item is bound from the row's local data at the same index, and the row
                // name becomes its label.
                waterfallViewHolder.updateData(rowObject.getLocalData().get(index));
                waterfallViewHolder.setLabel(rowObject.getRowName());
            } else {
                super.onBindItemViewHolder(waterfallViewHolder, section, index);
            }
        }
    }

    @Override
    public int getItemCountForSection(int section) {
        WaterfallRowObject rowObject = waterfallData.getRowData(section);
        // For a history row the item count is the size of its local data, which keeps it
        // consistent with the indexes used in onBindItemViewHolder.
        return rowObject == null ? 0 : EDUCATION_HISTORY.equals(rowObject.getTemplateStyle()) ? rowObject.getLocalData().size() : super.getItemCountForSection(section);
    }

    @Override
    protected int getSectionItemViewType(int section, int index) {
        WaterfallRowObject rowObject = waterfallData.getRowData(section);
        // 5008: view type of the education history item
        return rowObject == null ? 0 : EDUCATION_HISTORY.equals(rowObject.getTemplateStyle()) ? 5008 : super.getSectionItemViewType(section, index);

    }

    @Override
    protected int getSectionItemSpanSize(int section, int index) {
        WaterfallRowObject rowObject = waterfallData.getRowData(section);
        // Every history item takes a span of 3.
        return rowObject == null ? 0 : EDUCATION_HISTORY.equals(rowObject.getTemplateStyle()) ? 3 : super.getSectionItemSpanSize(section, index);
    }
}
