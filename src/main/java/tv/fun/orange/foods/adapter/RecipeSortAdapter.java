/*
 * Flattens a two-level tag tree into one RecyclerView list, where each parent that has sub tags
 * becomes a title row followed by those sub tags. setData builds itemList from the bean and keeps
 * the bean in detail. getItemViewType reads the view type stored on each entry: title rows get
 * VIEW_TYPE_TITLE from copyItemFields, and sub tags keep the type they arrived with.
 * createItemHolder then picks a text-only holder or an image-and-title holder. indexOfId searches
 * the flat list, while indexOfItemId maps an id back to a parent's index in detail.
 */
package tv.fun.orange.foods.adapter;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.foods.bean.RecipeBaseItemsBean;
import tv.fun.orange.foods.bean.RecipeSortDetailListBean;

public class RecipeSortAdapter extends BaseRecyclerAdapter {
    public static final int VIEW_TYPE_TITLE = 0x01;
    public static final int VIEW_TYPE_RECIPE = VIEW_TYPE_TITLE + 1;
    private Context context;
    private LayoutInflater inflater;
    private List<RecipeBaseItemsBean> itemList = null;


    private RecipeSortDetailListBean detail;


    public RecipeSortAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }


    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public List<RecipeBaseItemsBean> getItemList() {
        return itemList;
    }

    public void setData(RecipeSortDetailListBean data) {
        // Null or empty input returns early, so the earlier itemList and detail stay in place.
        if (data == null || data.isEmptyData()) {
            return;
        }

        detail = data;

        itemList = new ArrayList<>();
        List<RecipeSortDetailListBean.DataBean.ItemsBean> itemSet = data.getData().getItems();

        // 将父级和子级，合并在一个列表中显示
        for (int i = 0; i < itemSet.size() && itemSet.get(i) != null; i++) {

            List<RecipeBaseItemsBean> list = itemSet.get(i).getSubTags();
            if (list != null && list.size() > 0) {
                // The parent is a different bean type, so its fields are copied into a fresh
                // RecipeBaseItemsBean that serves as its title row.
                RecipeBaseItemsBean temp = new RecipeBaseItemsBean();
                copyItemFields(temp, itemSet.get(i));
                itemList.add(temp);
                itemList.addAll(list);
            }
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        // Any other view type gets the recipe layout, including 0, which getItemViewType returns
        // when itemList is null.
        if (viewType == VIEW_TYPE_TITLE) {
            View view = inflater.inflate(R.layout.search_detail_title_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.recipe_item_view, parent, false);
            holder = new RecipeItemViewHolder(view);
        }
        return holder;
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        // A position past the list end leaves the holder unbound rather than throwing.
        if (itemList != null && position < itemList.size()) {
            holder.bind(itemList.get(position));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return itemList == null ? 0 : itemList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * This is a linear search of the flat list and returns the first match, or -1. Title rows
     * carry their parent's id, so a parent id matches its title row.
     */
    public int indexOfId(int id) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                if (id == itemList.get(i).getId()) return i;
            }
        }
        return -1;
    }

    // 获取父级标签的索引
    public int indexOfItemId(int id) {
        // The result indexes detail's parent list, not itemList. With parents A(a1, a2) and B(b1),
        // the id of b1 gives 1 here, but indexOfId gives 4.
        if (detail == null) {
            return -1;
        }

        // A parent with null sub tags is matched on its own id only, and the search goes on to
        // the later parents.
        try {
            List<RecipeSortDetailListBean.DataBean.ItemsBean> lst = detail.getData().getItems();

            for (int i = 0; i < lst.size(); i++) {

                if (id == lst.get(i).getId()) {
                    return i;
                }

                List<RecipeBaseItemsBean> cList = lst.get(i).getSubTags();

                if (cList != null) {
                    for (RecipeBaseItemsBean cItem : cList) {
                        if (id == cItem.getId()) {
                            return i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    private void copyItemFields(RecipeBaseItemsBean dest, RecipeSortDetailListBean.DataBean.ItemsBean source) {
        dest.setId(source.getId());
        dest.setIcon(source.getIcon());
        dest.setAction_template(source.getAction_template());
        dest.setName(source.getName());
        dest.setViewType(VIEW_TYPE_TITLE);
    }


    /**
     * bind casts the whole item view to TextView, so the title layout's root must be a TextView.
     * Prefixing "" makes a null name show as "null".
     */
    public static class ItemViewHolder extends BaseViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(RecipeBaseItemsBean data) {
            ((TextView) itemView).setText("" + data.getName());
        }
    }

    public static class RecipeItemViewHolder extends ItemViewHolder {
        public final ImageView image;
        public final TextView title;

        public RecipeItemViewHolder(View itemView) {
            super(itemView);

            // Compiling this call requires BaseViewHolder to implement a focus-change listener;
            // each recipe cell registers itself as the listener for its own view.
            itemView.setOnFocusChangeListener(this);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void bind(RecipeBaseItemsBean data) {
            // Text and image are cleared first so a recycled view does not show the previous row
            // while the new image loads.
            title.setText("");
            image.setImageDrawable(null);

            title.setText(data.getName() + "");

            String url = data.getIcon();
            GlideImageLoader.loadImageWithResource(url, image, 11);
        }
    }
}
