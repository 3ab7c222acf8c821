package tv.fun.orange.bean;

/**
 * Answer of the long-video detail request: the media's details in data.
 */
public class CommonMediaDetailEntity {
    private String retCode;
    private String retMsg;
    private CommonDetailInfo data;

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

    public CommonDetailInfo getData() {
        return data;
    }

    public void setData(CommonDetailInfo data) {
        this.data = data;
    }

    /** The media comes from Youku (long-video source "17172"). */
    public boolean isYouku() {
        return data != null && "17172".equals(data.getLongVideoSource());
    }
}
