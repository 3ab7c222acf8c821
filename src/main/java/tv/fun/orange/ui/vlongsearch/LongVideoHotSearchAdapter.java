/*
 * Lists HotMediaInfo entries, showing each entry's name, channel and release year in a
 * hot_search_item row. setAdapter swaps in a new list and invalidates the view, and rows reuse
 * recycled views through a holder kept in the view's tag. Rows are enabled only after
 * setEnableFocus(true) is called on the base adapter.
 */
package tv.fun.orange.ui.vlongsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.HotMediaInfo;

public class LongVideoHotSearchAdapter extends TVListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HotMediaInfo> nameList;

    public LongVideoHotSearchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setAdapter(List<HotMediaInfo> names) {
        nameList = names;
        // notifyDataSetInvalidated tells observers that the previous data is no longer valid,
        // rather than just changed.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A null list, before the first setAdapter, counts as empty.
        return nameList == null ? 0 : nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return nameList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotSearchHolder holder;
        if (convertView != null) {
            // Recycled views already carry their holder in the tag, so the three findViewById
            // lookups run only for newly inflated rows.
            holder = (HotSearchHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.hot_search_item, parent, false);
            holder = new HotSearchHolder(convertView);
            convertView.setTag(holder);
        }

        holder.nameView.setText(nameList.get(position).getName());
        holder.typeView.setText(nameList.get(position).getChannel());
        holder.timeView.setText(nameList.get(position).getRelease_year());

        return convertView;
    }

    private static class HotSearchHolder {

        TextView nameView;
        TextView typeView;
        TextView timeView;

        public HotSearchHolder(View item) {

            nameView = (TextView) item.findViewById(R.id.hot_search_name);
            typeView = (TextView) item.findViewById(R.id.hot_search_type);
            timeView = (TextView) item.findViewById(R.id.hot_search_time);
        }
    }
}
