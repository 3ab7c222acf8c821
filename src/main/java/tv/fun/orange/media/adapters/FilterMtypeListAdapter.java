/*
 * Supplies rows for a flat list of FilterData entries. It uses the same filter_list_item_layout
 * row, icon-font check mark and holder-in-tag recycling as the single-condition option adapter.
 * Each row's FilterLinearLayout reports selection to a listener attached at inflation, which sets
 * the row's highlight and check icon. The list is set only by the constructor; nothing here
 * replaces it.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.media.bean.FilterObject;
import tv.fun.orange.media.wdiget.FilterLinearLayout;

public class FilterMtypeListAdapter extends BaseAdapter {

    static class FilterMtypeItemHolder {
        public TextView checkIcon;
        public TextView nameText;

        public FilterMtypeItemHolder(TextView checkIcon, TextView nameText) {
            this.checkIcon = checkIcon;
            this.nameText = nameText;
        }
    }

    private Context mContext;
    private List<FilterObject.FilterData> mData;

    public FilterMtypeListAdapter(Context context, List<FilterObject.FilterData> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows and null items; otherwise a position indexes the list
        // directly.
        return this.mData != null ? this.mData.size() : 0;
    }

    @Override
    public FilterObject.FilterData getItem(int position) {
        return this.mData != null ? this.mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        FilterObject.FilterData option = getItem(position);

        Log.d("FilterListAdapter", "position=" + position + ",name=" + option.getName());

        final FilterLinearLayout layout;
        FilterMtypeItemHolder holder;

        if( convertView != null ){
            layout = (FilterLinearLayout) convertView;
            holder = (FilterMtypeItemHolder) layout.getTag();
        }else{
            // Only a newly inflated row gets its icon font, holder and selection listener.
            // Recycled rows reuse them through the tag.
            layout = (FilterLinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.filter_list_item_layout, parent, false);
            final TextView checkIcon = (TextView) layout.findViewById(R.id.check_icon);
            checkIcon.setTypeface(ResourceCache.getIconFont());
            checkIcon.setText("\ue806");
            TextView nameText = (TextView) layout.findViewById(R.id.item_name);
            // A selected row shows the check icon, and shows the focus_tab background only while
            // the parent list has focus. A deselected row loses the background and hides the icon
            // as INVISIBLE, which keeps its layout space.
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
            holder = new FilterMtypeItemHolder(checkIcon, nameText);
            layout.setTag(holder);
        }
        // Per position only the name changes; the check icon and background are left to the
        // selection listener.
        holder.nameText.setText(option.getName());

        return layout;
    }

}
