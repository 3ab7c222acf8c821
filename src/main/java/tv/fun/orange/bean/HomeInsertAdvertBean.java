/*
 * Holds a DeliverBean list given at construction and lets callers replace or test it.
 */
package tv.fun.orange.bean;

import java.util.List;

import tv.fun.advert.bean.DeliverBean;

public class HomeInsertAdvertBean {

    private List<DeliverBean> data;

    public HomeInsertAdvertBean(List<DeliverBean> data) {
        this.data = data;
    }

    /**
     * True when the list is null or has no entries.
     */
    public boolean isDataNull() {
        return getData() == null || getData().size() <= 0;
    }

    public List<DeliverBean> getData() {
        return data;
    }

    public void setData(List<DeliverBean> data) {
        this.data = data;
    }
}
