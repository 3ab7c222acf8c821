/*
 * Serializable model of a VIP commodity listing: page-level settings such as background image,
 * default index, interval, order code, service phone and template, plus a list of packages that
 * each hold their own list of CommodityData. ResVipCommodities carries one instance in its data
 * field. Every member is a plain getter or setter, so the object is only as complete as whoever
 * filled it. Getters return the stored list references directly, so changes made through them are
 * visible to every holder of this object.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;
import java.util.List;

public class VipCommodityData implements Serializable {
    private String bgImg;
    /**
     * Defaults to 0 when never set, which selects the first package if it is used as a list index.
     */
    private int defaultIndex;
    private int interval;
    private String orderCode;
    /**
     * Null until setPackages is called; each entry is the inner VipPackageData type below.
     */
    private List<VipPackageData> packages;
    private String servicePhone;
    private String template;

    /**
     * Declared without static, so each instance is tied to an enclosing VipCommodityData and can
     * only be created through one.
     */
    public class VipPackageData implements Serializable{
        private String adImg;
        private List<CommodityData> commodities;
        private String icon;
        private String packageName;
        private String subtitle;
        /**
         * Starts at -1 rather than Java's default 0, so a value that was never assigned stays
         * distinguishable from an id of 0.
         */
        private int defaultCommodityId = -1;

        public String getAdImg() {
            return adImg;
        }

        public void setAdImg(String adImg) {
            this.adImg = adImg;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public List<CommodityData> getCommodities() {
            return commodities;
        }

        public void setCommodities(List<CommodityData> commodities) {
            this.commodities = commodities;
        }

        public int getDefaultCommodityId() {
            return defaultCommodityId;
        }

        public void setDefaultCommodityId(int defaultCommodityId) {
            this.defaultCommodityId = defaultCommodityId;
        }
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<VipPackageData> getPackages() {
        return packages;
    }

    public void setPackages(List<VipPackageData> packages) {
        this.packages = packages;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
