/*
 * Binds tree rows for the tree-selection list, each showing a tree image and a name. The adapter
 * inflates one layout into a TreeHolder. Binding reads the item's state: in one case it loads the
 * poster and name from the item's planting resource, and in every other case it shows a fixed
 * placeholder name and drawable.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.ui.growth.list.model.TreeItem;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

public class TreeAdapter extends GrowthBaseAdapter {
    /**
     * Used to load poster images.
     */
    private Context context;

    public TreeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Assumes every item is a TreeItem; other types throw ClassCastException.
        bindTree((TreeHolder) holder, (TreeItem) item);
    }

    @NonNull
    protected TreeHolder createHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = inflater.inflate(R.layout.layout_select_tree_item, parent, false);
        return new TreeHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
    }

    /**
     * Any status other than 1 shows the unknown-tree name and image. Under status 1, getPlantingResource
     * must not be null, because it is used without a check.
     */
    protected void bindTree(@NonNull TreeHolder holder, @NonNull TreeItem treeItem) {
        // status 1: the tree is unlocked and can be shown
        if (1 == treeItem.getState()) {
            // The poster URL and the name come from the same planting resource object.
            GlideImageLoader.loadPlainImage(context, holder.treeImage, treeItem.getPlantingResource().getPoster());
            holder.treeName.setText(treeItem.getPlantingResource().getName());
        } else {
            // Both branches set the name and the image, so a recycled holder never keeps a
            // previous tree's text or placeholder.
            holder.treeName.setText(R.string.growth_plant_unknown_tree);
            holder.treeImage.setImageResource(R.drawable.icon_plant_unknown_tree);
        }
    }

    /**
     * Holds the image and name views of a tree row.
     */
    public class TreeHolder extends GrowthViewHolder {
        private ImageView treeImage;
        private TextView treeName;

        public TreeHolder(final View itemView,
                          GrowthRecyclerView.OnItemClickListener itemClickListener,
                          GrowthRecyclerView.OnItemSelectedListener itemSelectedListener) {
            super(itemView, itemClickListener, itemSelectedListener);
            treeImage = (ImageView) itemView.findViewById(R.id.plant_tree_img);
            treeName = (TextView) itemView.findViewById(R.id.plant_tree_name);
        }
    }
}
