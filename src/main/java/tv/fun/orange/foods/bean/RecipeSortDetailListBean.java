/*
 * Wraps one reply that lists the tags of a recipe sort. data holds items, and each item carries
 * its own id, name, icon and action template plus a list of RecipeBaseItemsBean sub tags.
 * isEmptyData is the only check callers get; everything else is plain accessors.
 */
package tv.fun.orange.foods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The tags of one sort, each with its sub tags.
 */
public class RecipeSortDetailListBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * True when the reply has no data or no items.
     */
    public boolean isEmptyData() {
        // Checks from the outside in so that no step dereferences null: a null data gives true,
        // then a null items list, then an empty one. For example, data set with items of size 2
        // gives false.
        return data == null || data.getItems() == null || data.getItems().isEmpty();
    }

    public static class DataBean implements Serializable {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Serializable {
            private int id;
            private String name;
            private String icon;
            private String action_template;
            /**
             * isEmptyData does not look at this field, so a non-empty reply may still have items
             * whose subTags is null or empty.
             */
            private List<RecipeBaseItemsBean> subTags;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getAction_template() {
                return action_template;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            public List<RecipeBaseItemsBean> getSubTags() {
                return subTags;
            }

            public void setSubTags(List<RecipeBaseItemsBean> subTags) {
                this.subTags = subTags;
            }
        }
    }
}
