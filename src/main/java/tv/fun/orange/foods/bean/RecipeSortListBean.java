package tv.fun.orange.foods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The recipe sort tags shown as the title row of the foods screen.
 */
public class RecipeSortListBean implements Serializable {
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
        return data == null || data.getItems() == null || data.getItems().isEmpty();
    }

    public static class DataBean implements Serializable {
        private List<RecipeBaseItemsBean> items;

        public List<RecipeBaseItemsBean> getItems() {
            return items;
        }

        public void setItems(List<RecipeBaseItemsBean> items) {
            this.items = items;
        }
    }
}
