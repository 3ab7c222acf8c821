/*
 * A serializable result holding a numeric return code, a message and a string payload. Its
 * toString writes all three for logging.
 */
package tv.fun.orange.mediabuy.internal.bean.response;

import java.io.Serializable;

public class Common1Response implements Serializable {

    private static final long serialVersionUID = -4928454032370264308L;
    private int retCode;
    private String retMsg;
    /**
     * The payload is kept as raw text; any structure inside it is left to the reader to parse.
     */
    private String data;

    public Common1Response(int retCode, String retMsg, String data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LoginResponse").append(": [");
        sb.append("retCode=").append(retCode);
        sb.append(", retMsg=").append(retMsg);
        sb.append(", data=").append(data);
        sb.append("]");
        return sb.toString();
    }
}
