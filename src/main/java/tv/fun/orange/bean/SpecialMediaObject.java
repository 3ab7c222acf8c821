package tv.fun.orange.bean;

/**
 * Response of a special topic request: the topic and its items.
 */
public class SpecialMediaObject {
    private String retCode;
    private SpecialMediaData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public SpecialMediaData getData() {
        return data;
    }

    public void setData(SpecialMediaData data) {
        this.data = data;
    }
}
