package tv.fun.orange.common.requests.bean;

/**
 * Common part of every server response: the return code (200 on success) and its message.
 */
public class ResBase extends BaseJson {
    private int retCode;
    private String retMsg;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
