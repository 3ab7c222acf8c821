/*
 * Supplies the rows for one filter condition's option list. Each option becomes a row inflated
 * from filter_list_item_layout, showing the option name and an icon-font check mark. Rows are
 * recycled through a holder stored in the row's tag. Each row's FilterLinearLayout drives its own
 * highlight through a selection listener attached once, when the row is inflated. refreshData
 * swaps in a new condition and invalidates the list.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.FilterObject;
import tv.fun.orange.media.wdiget.FilterLinearLayout;

public class FilterListAdapter extends BaseAdapter {

    static class FilterListItemHolder {
        public TextView checkIcon;
        public TextView nameText;

        public FilterListItemHolder(TextView checkIcon, TextView nameText) {
            this.checkIcon = checkIcon;
            this.nameText = nameText;
        }
    }

    private Context mContext;
    private FilterObject.FilterCondition mData;

    public FilterListAdapter(Context context, FilterObject.FilterCondition data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Null data, or a condition whose options are null, is ignored and the previous options stay
     * shown. Otherwise the list is invalidated rather than just changed, so it rebuilds its rows.
     */
    public void refreshData(FilterObject.FilterCondition data) {
        if( data != null && data.getOptions() != null ){
            this.mData = data;
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        // Count and items come straight from the current condition's option list, so a position
        // indexes that list directly.
        return this.mData != null ? this.mData.getOptions().size() : 0;
    }

    @Override
    public FilterObject.FilterOption getItem(int position) {
        return this.mData != null ? this.mData.getOptions().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        FilterObject.FilterOption option = getItem(position);

        Log.d("FilterListAdapter", "position=" + position + ",name=" + option.getName());

        final FilterLinearLayout layout;
        FilterListItemHolder holder;

        if( convertView != null ){
            layout = (FilterLinearLayout) convertView;
            holder = (FilterListItemHolder) layout.getTag();
        }else{
            // The icon font, holder and listener are set up only for a freshly inflated row. A
            // recycled row keeps the holder and listener it got when it was first inflated.
            layout = (FilterLinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.filter_list_item_layout, parent, false);
            final TextView checkIcon = (TextView) layout.findViewById(R.id.check_icon);
            checkIcon.setTypeface(ResourceCache.getIconFont());
            checkIcon.setText("\ue806");
            TextView nameText = (TextView) layout.findViewById(R.id.item_name);
            // The listener captures this row, its check icon and the parent list. When the row is
            // selected, the check icon shows, and the focus_tab background shows only while the
            // list itself holds focus. Deselecting clears the background and hides the icon with
            // INVISIBLE, so the row keeps its width.
            layout.setOnSelectedListener(new FilterLinearLayout.OnSelectedListener() {
                @Override
                public void onSelected(boolean isSelected) {
                    if (isSelected) {
                        if( parent.hasFocus() ){
                            layout.setBackgroundResource(R.drawable.focus_tab);
                        }else {
                            layout.setBackgroundDrawable(null);
                        }
                        checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        layout.setBackgroundDrawable(null);
                        checkIcon.setVisibility( View.INVISIBLE );
                    }
                }
            });
            holder = new FilterListItemHolder(checkIcon, nameText);
            layout.setTag(holder);
        }
        // Only the name is rebound per position; getView never touches the check icon or the
        // background.
        holder.nameText.setText( option.getName());

        return layout;
    }

}
