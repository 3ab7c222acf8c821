package tv.fun.orange.bean;

/**
 * Answer to a sign-in action: the sign button to show next.
 */
public class SignResultBean {
    private String retCode;
    private String retMsg;
    private SignButtonData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public SignButtonData getData() {
        return data;
    }

    public void setData(SignButtonData data) {
        this.data = data;
    }

    /**
     * A sign-in button.
     */
    public static class SignButtonData {
    }
}
