/*
 * Holds MediaExtend items both as a List (data) and as an array (items), plus totalnum starting at
 * 0; each accessor stores or returns the reference as is, without copying.
 */
package tv.fun.orange.bean;

import java.util.List;

public class SpecialData {
    private List<MediaExtend> data;
    private MediaExtend[] items;
    private int totalnum = 0;

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public void setItems(MediaExtend[] items) {
        this.items = items;
    }

    public MediaExtend[] getItems() {
        return items;
    }

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }
}
