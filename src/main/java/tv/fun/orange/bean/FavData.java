/*
 * Wraps one list of MediaExtend entries, which is null until set.
 */
package tv.fun.orange.bean;

import java.util.List;

public class FavData {
    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }

    private List<MediaExtend> data;
}
