/*
 * Payload of ResVipPayUrl for a pay-URL request, holding the order code, payment URL and price as
 * strings behind underscore-named accessors.
 */
package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;

public class VipPayQrCodeData implements Serializable {
    private System icon;
    private String order_code;
    /**
     * Kept as raw text; nothing here checks or parses it.
     */
    private String pay_url;
    private String price;

    public System getIcon() {
        return icon;
    }

    public void setIcon(System icon) {
        this.icon = icon;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
