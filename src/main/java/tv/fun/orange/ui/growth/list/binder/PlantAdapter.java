/*
 * Binds plant rows, each showing one image. The adapter inflates a single-image layout into a
 * PlantHolder. Binding takes the icon URL from the item's business activity and passes it, with
 * the stored Context, to the image loader.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.ui.growth.list.model.PlantItem;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

/**
 * plant adapter.
 *
 */

public class PlantAdapter extends GrowthBaseAdapter {
    /**
     * Passed to the image loader on every bind.
     */
    private Context context;

    public PlantAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Assumes every item is a PlantItem and every holder a PlantHolder; other types throw
        // ClassCastException.
        bindPlant((PlantHolder) holder, (PlantItem) item);
    }

    @NonNull
    protected PlantHolder createHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = inflater.inflate(R.layout.layout_growth_plant_item, parent, false);
        return new PlantHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
    }

    /**
     * Loads the plant image only when the activity data exists. Otherwise the recycled image view is left
     * as it was.
     */
    protected void bindPlant(@NonNull PlantHolder holder, @NonNull PlantItem plantItem) {
        if (plantItem.getBusinessActivity() != null) {
            GlideImageLoader.loadPlainImage(context, holder.plantImage, plantItem.getBusinessActivity().getIcon());
        }
    }

    public class PlantHolder extends GrowthViewHolder {
        private ImageView plantImage;

        public PlantHolder(View itemView,
                           GrowthRecyclerView.OnItemClickListener itemClickListener,
                           GrowthRecyclerView.OnItemSelectedListener itemSelectedListener) {
            super(itemView, itemClickListener, itemSelectedListener);
            // Holds the only view this row binds.
            plantImage = (ImageView) itemView.findViewById(R.id.growth_plant_img);
        }
    }
}
