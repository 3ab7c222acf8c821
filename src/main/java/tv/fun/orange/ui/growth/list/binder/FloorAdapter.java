/*
 * Binds floor rows that show either a text label or an image resource, as chosen by the model's
 * floor type. Holders receive the base adapter's listeners when they are created. onBindViewHolder
 * casts the holder and item and forwards to bindFloor. No payload hook is overridden here.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.ui.growth.list.model.FloorModel;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

public class FloorAdapter extends GrowthBaseAdapter {


    @NonNull
    protected FloorHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_growth_floor_item, parent, false);
        FloorHolder holder = new FloorHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
        return holder;
    }

    protected void bindFloor(@NonNull final FloorHolder holder, @NonNull final FloorModel item) {
        // Both views are hidden first, so a recycled row never keeps the other kind's view; an
        // unknown floor type leaves both hidden.
        holder.floorImage.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        // Text floors show the model's text, and right-image floors show its image resource id.
        if (item.getFloorType() == FloorModel.FLOOR_TEXT){
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(item.getText());
        } else if (item.getFloorType() == FloorModel.FLOOR_RIGHT_IMG){
            holder.floorImage.setVisibility(View.VISIBLE);
            holder.floorImage.setImageResource(item.getImageResource());
        }
    }


    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindFloor((FloorHolder) holder, (FloorModel) item);
    }

    public class FloorHolder extends GrowthViewHolder {
        private TextView nameText;
        private ImageView floorImage;

        public FloorHolder(View itemView, GrowthRecyclerView.OnItemClickListener mClickListener, GrowthRecyclerView.OnItemSelectedListener selectedListener) {
            super(itemView, mClickListener, selectedListener);
            nameText = (TextView) itemView.findViewById(R.id.growth_floor_name);
            floorImage = (ImageView) itemView.findViewById(R.id.growth_floor_img);
        }
    }
}
