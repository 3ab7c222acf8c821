/*
 * Wraps one reply that lists a tag's picture recipes. data holds items, each with a recipe id, a
 * name and a cover image, and isEmptyData tells whether there is anything to show.
 */
package tv.fun.orange.foods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The picture recipes of a tag.
 */
public class RecipeTeachImageBean implements Serializable {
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
        // The short-circuit order matters: data and then its items are tested for null before
        // isEmpty is called. The result is false as soon as one item exists.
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
            /**
             * An int, so an item whose id was never set reads back as 0.
             */
            private int recipe_id;
            private String name;
            private String cover_img;

            public int getRecipe_id() {
                return recipe_id;
            }

            public void setRecipe_id(int recipe_id) {
                this.recipe_id = recipe_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }
        }
    }
}
