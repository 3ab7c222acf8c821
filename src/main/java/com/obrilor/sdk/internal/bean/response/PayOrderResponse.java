/*
 * Wraps the server's return code and message around one PayQrCode, which holds the gateway id, the
 * order code and the URL the QR code shows.
 */
package com.obrilor.sdk.internal.bean.response;

import java.io.Serializable;

/**
 * The order the server made for one gateway, with the URL its QR code shows.
 */
public class PayOrderResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private int retCode;
    private String retMsg;
    /**
     * May be null; getPayQrCode returns it exactly as given to the constructor.
     */
    private PayQrCode payQrCode;

    public PayOrderResponse(int retCode, String retMsg, PayQrCode payQrCode) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.payQrCode = payQrCode;
    }

    public PayQrCode getPayQrCode() {
        return payQrCode;
    }

    /**
     * Public fields with no getters; nothing here checks payUrl before it is shown.
     */
    public static class PayQrCode implements Serializable {
        private static final long serialVersionUID = 1L;
        public String gatewayId;
        public String orderCode;
        public String payUrl;
    }
}
