/*
 * Holds a list of RecommendFloorData.MediaData items behind one getter and setter.
 */
package tv.fun.orange.media.bean;

import java.util.List;

public class FavHistoryInfo {
    private List<RecommendFloorData.MediaData> data;

    public List<RecommendFloorData.MediaData> getData() {
        return data;
    }

    public void setData(List<RecommendFloorData.MediaData> data) {
        this.data = data;
    }
}
