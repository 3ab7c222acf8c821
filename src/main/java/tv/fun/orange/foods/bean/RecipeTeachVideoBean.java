package tv.fun.orange.foods.bean;

import java.io.Serializable;
import java.util.List;
import tv.fun.orange.bean.MediaExtend;

/**
 * The video recipes of a tag, as media items.
 */
public class RecipeTeachVideoBean implements Serializable {
    private List<MediaExtend> data;

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }
}
