/*
 * Selection listener for the type column. A new position picks the matching entry of
 * filterDataList, reloads every later column's adapter with that type's filters (column i gets
 * filters[i-1]) and the last column with its orders, then reports the names.
 */
package tv.fun.orange.media.wdiget;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import tv.fun.orange.media.adapters.FilterListAdapter;

class FilterPageClosure2 implements AdapterView.OnItemSelectedListener {
    final FilterPage filterPage;

    FilterPageClosure2(FilterPage filterPage) {
        this.filterPage = filterPage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d("FilterPage", "onItemSelected " + "position=" + position);
        filterPage.focusedView = filterPage.currentColumnView.getListView().getSelectedView();
        filterPage.selectedIndex = position;
        // Throws if position is outside filterDataList, since the index comes straight from the
        // adapter.
        filterPage.selectedFilterData = filterPage.filterDataList.get(filterPage.selectedIndex);
        for (int i = 1; i < filterPage.columnCount; i++) {
            final FilterListAdapter adapter = (FilterListAdapter) filterPage.columns.get(i).getListView().getAdapter();
            if (i == filterPage.columnCount - 1) {
                adapter.refreshData(filterPage.selectedFilterData.getOrders());
            } else {
                adapter.refreshData(filterPage.selectedFilterData.getFilters().get(i - 1));
            }
        }
        // Posted rather than called directly, so the names are read after this callback has
        // returned and the adapters have been refreshed.
        filterPage.post(new Runnable() {
            @Override
            public void run() {
                filterPage.dispatchFocusChange();
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d("FilterPage", "onNothingSelected");
    }
}
