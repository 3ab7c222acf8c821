/*
 * A BaseAdapter with empty defaults for subclasses. It adds a focus switch that disables every row
 * until it is turned on, and stores a default selection index.
 */
package tv.fun.orange.ui.vlongsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class TVListAdapter extends BaseAdapter {
    /**
     * Volatile, so a write from any thread is visible to the next isEnabled call.
     */
    private volatile boolean enableFocus = false;
    /**
     * Starts at -1 and changes only through setDefaultSelectIndex.
     */
    private int defaultSelectIndex = -1;

    public int getDefaultSelectIndex() {
        return defaultSelectIndex;
    }

    public void setDefaultSelectIndex(int index) {
        defaultSelectIndex = index;
    }

    public void setEnableFocus(boolean enable) {
        enableFocus = enable;
    }

    public boolean isEnableFocus() {
        return enableFocus;
    }

    public int getNetPageSize() {
        return Integer.MAX_VALUE;
    }

    public int getNumItemPerPage() {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        // While focus is disabled, every position reports false, so rows cannot be clicked or
        // selected; once focus is enabled, the BaseAdapter default applies.
        if (isEnableFocus()) {
            return super.isEnabled(position);
        } else {
            return false;
        }
    }
}
