/*
 * Selection listener for a filter column: it records the active column's selected row as
 * focusedView and reports the current option names right away.
 */
package tv.fun.orange.media.wdiget;

import android.view.View;
import android.widget.AdapterView;

class FilterPageClosure3 implements AdapterView.OnItemSelectedListener {
    final FilterPage filterPage;

    FilterPageClosure3(final FilterPage filterPage) {
        this.filterPage = filterPage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        filterPage.focusedView = filterPage.currentColumnView.getListView().getSelectedView();
        filterPage.dispatchFocusChange();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
