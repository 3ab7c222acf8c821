/*
 * Supplies tab titles, subtitles and icons to a tab bar from the item list of a RetrieveTabObject.
 * When hasFilterTab is true, an extra tab at position 0 gets a fixed title and subtitle glyph, and
 * every later position maps to tabItems index position minus 1.
 */
package tv.fun.orange.media.adapters;

import java.util.List;

import tv.fun.orange.commonres.widget.BaseTabAdapter;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.bean.RetrieveTabObject;

public class RetrieveTabAdapter extends BaseTabAdapter {
    private List<RetrieveTabData.RetrieveTabItem> tabItems;
    private boolean hasFilterTab = false;

    @Override
    public void setData(Object dataObj) {
        // Must be called before getCount or getTitle, since both read tabItems without a null
        // check.
        tabItems = ((RetrieveTabObject) dataObj).getData().getItems();
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public int getCount() {
        return hasFilterTab ? tabItems.size() + 1 : tabItems.size();
    }

    @Override
    public String getTitle(int position) {
        // Example with hasFilterTab true: position 0 gives the fixed title, and position 2 gives
        // the name of tabItems[1].
        return hasFilterTab ? (position == 0 ? "筛选" : tabItems.get(position - 1).getName()) : tabItems.get(position).getName();
    }

    @Override
    public String getSubtitle(int position) {
        return hasFilterTab ? (position == 0 ? "\ue829" : null) : null;
    }

    @Override
    public String getIcon2(int position) {
        return tabItems == null ? super.getIcon2(position) : tabItems.get(position).getIcon();
    }
}
