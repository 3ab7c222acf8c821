/*
 * A serializable result of a gateway lookup: a return code, an order code and a list of
 * GatewayEntry rows. Each row is a plain holder of public string fields.
 */
package tv.fun.orange.mediabuy.internal.bean.response;

import java.io.Serializable;
import java.util.List;

public class PayGatewayResponse implements Serializable {

    /**
     * Gateway ids are compared as strings, so an entry's gatewayId must hold exactly this text to
     * match.
     */
    public static final String GATEWAY_ID_ZHIFUBAO = "50";
    public static final String GATEWAY_ID_WEIXIN = "51";

    private static final long serialVersionUID = 7568588419937027510L;
    private int retCode;
    private String order_code;
    /**
     * The list can be null as well as empty; nothing here substitutes an empty list.
     */
    private List<GatewayEntry> data;

    public PayGatewayResponse(int retCode, String order_code, List<GatewayEntry> data) {
        this.retCode = retCode;
        this.order_code = order_code;
        this.data = data;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getOrderCode() {
        return order_code;
    }

    public List<GatewayEntry> getData() {
        return data;
    }

    public static class GatewayEntry {

        public String gatewayId;

        public String gatewayName;

        public String iconUrl;

        public String description;

        public String status;

        /**
         * These three values are Strings, so sorting or range checks must parse them first.
         * Compared as text, "10" sorts before "9".
         */
        public String sortOrder;

        public String minAmount;

        public String maxAmount;

        public String remark;

    }
}
