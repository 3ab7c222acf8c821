/*
 * MultiTypeAdapter that keeps its own Items list of the last data given. getItem can then look up
 * a position without going through the superclass.
 */
package tv.fun.orange.ui.growth.recyclerview;

import android.support.annotation.NonNull;

import java.util.List;

import tv.fun.orange.ui.growth.recyclerview.multitype.Items;
import tv.fun.orange.ui.growth.recyclerview.multitype.MultiTypeAdapter;

public class ItemsAdapter extends MultiTypeAdapter {

    private Items items = new Items();

    @Override
    public void setList(@NonNull List<?> list) {
        // The local list is refilled before super.setList, then all rows are rebound.
        items.clear();
        items.addAll(list);
        super.setList(list);
        notifyDataSetChanged();
    }

    public Items getItems() {
        return items;
    }

    public Object getItem(int position) {
        // Out-of-range positions such as -1 return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
}
