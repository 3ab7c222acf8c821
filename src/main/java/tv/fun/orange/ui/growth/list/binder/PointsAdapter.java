/*
 * Binds points-history rows, each showing a name, a creation time and the change in points. Unlike
 * the other adapters it keeps no Context; format strings are resolved through the application
 * instance. The sign of the points value picks between an add string and a decrease string, and
 * both show the absolute amount.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.bean.PointInfo;
import tv.fun.orange.ui.growth.list.model.PointItem;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

public class PointsAdapter extends GrowthBaseAdapter {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Assumes every item is a PointItem; other types throw ClassCastException.
        bindPoints((PointsHolder) holder, (PointItem) item);
    }

    @NonNull
    protected PointsHolder createHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.layout_orange_points_item, parent, false);
        return new PointsHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
    }

    protected void bindPoints(@NonNull PointsHolder holder, @NonNull PointItem pointItem) {
        PointInfo info = pointItem.getPointInfo();
        // With a null PointInfo the recycled row keeps all of its old text.
        if (info != null) {
            holder.name.setText(info.getName());
            holder.time.setText(info.getCreateTime());
            // Example: -20 picks the decrease string, filled with 20; 15 picks the add string,
            // filled with 15. A value of exactly 0 matches neither branch, so num keeps whatever
            // text the recycled holder last showed.
            if (info.getPoints() < 0) {
                holder.num.setText(String.format(GlobalApplication.getApplication().getString(R.string.growth_detail_decrease_points), Math.abs(info.getPoints())));
            } else if (info.getPoints() > 0) {
                holder.num.setText(String.format(GlobalApplication.getApplication().getString(R.string.growth_detail_add_points), Math.abs(info.getPoints())));
            }
        }
    }

    /**
     * Holds the three text views of a points row.
     */
    public class PointsHolder extends GrowthViewHolder {
        private TextView name;
        private TextView num;
        private TextView time;

        public PointsHolder(View itemView,
                            GrowthRecyclerView.OnItemClickListener itemClickListener,
                            GrowthRecyclerView.OnItemSelectedListener itemSelectedListener) {
            super(itemView, itemClickListener, itemSelectedListener);
            name = (TextView) itemView.findViewById(R.id.orange_points_name);
            num = (TextView) itemView.findViewById(R.id.orange_points_num);
            time = (TextView) itemView.findViewById(R.id.orange_points_time);
        }
    }
}
