package tv.fun.advert.bean;

import java.io.Serializable;

/**
 * One ad delivery of an ad position (ap): the ads to show there, in order.
 */
public class DeliverBean implements Serializable {
    private String ap;
    private AdItemBean[] ad_list;

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public AdItemBean[] getAd_list() {
        return ad_list;
    }

    public void setAd_list(AdItemBean[] ad_list) {
        this.ad_list = ad_list;
    }

    /** True when the delivery holds at least one ad. */
    public boolean isNotNull() {
        return ad_list != null && ad_list.length > 0;
    }

    /** The ad meant for a page tab (its "tab" field), or null. */
    public AdItemBean getTabAdItem(String tab) {
        if (ad_list == null || tab == null) {
            return null;
        }
        for (AdItemBean item : ad_list) {
            if (item != null && tab.equals(item.getTab())) {
                return item;
            }
        }
        return null;
    }
}
