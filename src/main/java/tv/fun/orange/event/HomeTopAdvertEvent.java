/*
 * Event carrying an array of AdItemBean entries, null after the no-argument constructor until
 * setAdItemBean; the array reference is kept as given.
 */
package tv.fun.orange.event;

import tv.fun.advert.bean.AdItemBean;

public class HomeTopAdvertEvent {
    private AdItemBean[] adItemBean;

    public HomeTopAdvertEvent() {
    }


    public AdItemBean[] getAdItemBean() {
        return adItemBean;
    }

    public void setAdItemBean(AdItemBean[] adItemBean) {
        this.adItemBean = adItemBean;
    }

    public HomeTopAdvertEvent(AdItemBean[] adItemBean) {
        this.adItemBean = adItemBean;
    }

}
