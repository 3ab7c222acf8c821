package tv.fun.orange.bean;

/**
 * Answer of a media detail page request: the media's details in data.
 */
public class MediaPageEntity {
    private String retCode;
    private String retMsg;
    private MediaPageInfo data;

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

    public MediaPageInfo getData() {
        return data;
    }

    public void setData(MediaPageInfo data) {
        this.data = data;
    }
}
