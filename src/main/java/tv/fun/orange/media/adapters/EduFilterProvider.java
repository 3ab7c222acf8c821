/*
 * Turns filter data into one option list per row for a filter UI. getCount gives the number of
 * rows. getOptions builds a fresh list whose first entry is a synthetic FilterOption that carries
 * only the row's name, followed by that row's options.
 */
package tv.fun.orange.media.adapters;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.media.bean.EduFilterObject;
import tv.fun.orange.media.bean.EduFilterObject.FilterOption;
import tv.fun.orange.media.bean.EduFilterObject.FilterRow;

public class EduFilterProvider {
    private EduFilterObject.FilterData filterData;

    public void setFilterData(EduFilterObject.FilterData fdata) {
        filterData = fdata;
    }

    public int getCount() {
        return filterData != null && filterData.getItems() != null ? filterData.getItems().size() : 0;
    }

    /**
     * Returns null when no data is set, or when the row is null or has no options. A row with 3
     * options yields 4 entries, header first. index must be below getCount.
     */
    public List<FilterOption> getOptions(int index) {
        if (filterData != null && filterData.getItems() != null) {
            FilterRow row = filterData.getItems().get(index);
            if (row != null && row.getItems() != null && row.getItems().size() > 0) {
                FilterOption fname = new FilterOption();
                fname.setName(row.getName());

                List<FilterOption> options = new ArrayList<>();
                options.add(fname);
                options.addAll(row.getItems());

                return options;
            }
        }
        return null;
    }
}
