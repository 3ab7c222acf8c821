/*
 * Holds the server's return code and message with the list of gateways offered for one order. Each
 * PayGateway entry keeps the server's values as public strings, including its own order code and
 * pay URL.
 */
package com.obrilor.sdk.internal.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * The pay gateways the server offers for one order.
 */
public class PayGatewayResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private int retCode;
    private String retMsg;
    /**
     * May be null or empty; getData returns the stored list itself, so callers check it before
     * iterating.
     */
    private List<PayGateway> data;

    public PayGatewayResponse(int retCode, String retMsg, List<PayGateway> data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }

    public List<PayGateway> getData() {
        return data;
    }

    /**
     * Every field is public text; recommend and balance are not parsed into flags or numbers here.
     */
    public static class PayGateway implements Serializable {
        private static final long serialVersionUID = 1L;
        public String balance;
        public String gateway_id;
        public String gateway_img;
        public String gateway_name;
        public String gateway_type;
        public String order_code;
        public String pay_desc;
        public String pay_url;
        public String recommend;
    }
}
