/*
 * Binds prize rows, each showing an image and a name. Items are PlantingPrize objects. A BoxPrize
 * item supplies its image through getIcon, and any other item through getPrizeImg. An empty URL
 * clears the image instead of loading, so a recycled row does not show the previous prize.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.growth.bean.BoxPrize;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

public class PrizeAdapter extends GrowthBaseAdapter {
    /**
     * Used for image loading and for resolving the name colour.
     */
    private Context context;

    public PrizeAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Items must be PlantingPrize or a subtype, and the binding is chosen by the runtime type
        // below.
        bindPrize((PrizeHolder) holder, (PlantingPrize) item);
    }

    @NonNull
    protected PrizeHolder createHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.layout_plant_prize_item, parent, false);
        return new PrizeHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
    }

    protected void bindPrize(@NonNull PrizeHolder holder, @NonNull PlantingPrize plantingPrize) {
        holder.prizeName.setText(plantingPrize.getPrizeName());
        // The colour is set on every bind so that each row gets the same colour, whatever a
        // recycled holder last had.
        holder.prizeName.setTextColor(context.getResources().getColor(R.color.black_80));
        String imgUrl;
        // BoxPrize overrides the image source, so its icon is used in place of the prize image.
        if (plantingPrize instanceof BoxPrize) {
            imgUrl = ((BoxPrize) plantingPrize).getIcon();
        } else {
            imgUrl = plantingPrize.getPrizeImg();
        }
        // TextUtils.isEmpty treats null and "" alike, and both end in the cleared branch.
        if (!TextUtils.isEmpty(imgUrl)) {
            GlideImageLoader.loadPlainImage(context, holder.prizeImage, imgUrl);
        } else {
            // Resource id 0 clears the drawable, so the recycled view shows no image from an
            // earlier prize.
            holder.prizeImage.setImageResource(0);
        }
    }

    public class PrizeHolder extends GrowthViewHolder {
        private ImageView prizeImage;
        private TextView prizeName;

        public PrizeHolder(View itemView,
                           GrowthRecyclerView.OnItemClickListener itemClickListener,
                           GrowthRecyclerView.OnItemSelectedListener itemSelectedListener) {
            super(itemView, itemClickListener, itemSelectedListener);
            prizeImage = (ImageView) itemView.findViewById(R.id.plant_prize_img);
            prizeName = (TextView) itemView.findViewById(R.id.plant_prize_name);
        }
    }
}
