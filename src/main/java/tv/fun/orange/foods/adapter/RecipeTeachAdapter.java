/*
 * Shows a list of either image items or video items, chosen by dataType: 1 reads imageData's
 * items, and any other value reads videoData's list. All rows share one view type, set by the last
 * setter call. Holders come from WaterfallItemFactory, and each receives its raw bean item as an
 * Object through updateData. Each setter replaces only its own bean but overwrites viewType and
 * dataType for both, then refreshes the whole list.
 */
package tv.fun.orange.foods.adapter;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.foods.bean.RecipeTeachImageBean;
import tv.fun.orange.foods.bean.RecipeTeachVideoBean;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class RecipeTeachAdapter extends BaseRecyclerAdapter {

    private RecipeTeachImageBean imageData;
    private RecipeTeachVideoBean videoData;

    private Activity activity;
    private int viewType, dataType; //data type: 1 image, otherwise video


    public RecipeTeachAdapter(Activity context) {

        this.activity = context;
    }


    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WaterfallItemViewHolder) holder, position);
    }

    public void setImageData(RecipeTeachImageBean data, int viewType, int dataType) {
        Log.e("RecipeTeachImagesAdapte", "==setData==" + viewType);

        this.imageData = data;
        this.viewType = viewType;
        this.dataType = dataType;
        // The full refresh is needed because the count, the source and the view type can all
        // change at once.
        this.notifyDataSetChanged();
    }


    public void setVideoData(RecipeTeachVideoBean data, int viewType, int dataType) {
        Log.e("RecipeTeachImagesAdapte", "==setData==" + viewType);

        this.videoData = data;
        this.viewType = viewType;
        this.dataType = dataType;
        this.notifyDataSetChanged();
    }

    public WaterfallItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return WaterfallItemFactory.INSTANCE.getItem(activity, viewType, parent);
    }

    public void bindViewHolder(WaterfallItemViewHolder holder, int position) {

        // getItem returns null for an out-of-range position, and that null is passed to the holder
        // as is.
        holder.updateData(getItem(position));
    }


    @Override
    public int getItemCount() {
        int size = 0;
        // The count follows only the selected bean. For example, dataType 1 with four image items
        // gives four rows even if videoData also holds items.
        if (dataType == 1) {
            size = (imageData == null || imageData.isEmptyData()) ? 0 : imageData.getData().getItems().size();
        } else {
            size = (videoData == null || videoData.getData() == null) ? 0 : videoData.getData().size();
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, which is 0 until a setter has run.
        return viewType;
    }

    public Object getItem(int position) {
        Object data = null;
        if (dataType == 1) {// 配方图片可以使用
            if (imageData != null && !imageData.isEmptyData() && position < imageData.getData().getItems().size()) {
                data = imageData.getData().getItems().get(position);
            }
        } else {// 配方视频使用
            if (videoData != null && videoData.getData() != null && position < videoData.getData().size()) {
                data = videoData.getData().get(position);
            }
        }

        return data;
    }
}
