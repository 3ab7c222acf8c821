/*
 * A serializable result of placing an order: a return code, a message, and a PayQrCode holding
 * image and pay URLs, a prepay id and an expiry time. The PayQrCode may be null, since nothing
 * here requires it.
 */
package tv.fun.orange.mediabuy.internal.bean.response;

import java.io.Serializable;

public class PayOrderResponse implements Serializable {

    private static final long serialVersionUID = 2407864134750142313L;
    private int retCode;

    private String retMsg;

    private PayQrCode payQrCode;

    public PayOrderResponse(int retCode, String retMsg, PayQrCode payQrCode) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.payQrCode = payQrCode;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public PayQrCode getPayQrCode() {
        return payQrCode;
    }

    public static class PayQrCode {

        public String imageUrl;
        public String payUrl;
        public String prepayId;
        /**
         * The expiry time is a String with no format fixed here, so comparing it against a clock
         * needs parsing.
         */
        public String expireTime;
    }
}
