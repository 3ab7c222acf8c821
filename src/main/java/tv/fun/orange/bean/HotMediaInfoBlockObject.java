package tv.fun.orange.bean;

import java.util.List;

/**
 * Response of a long video search or hot list request: the media found.
 */
public class HotMediaInfoBlockObject {
    private String retCode;
    private List<SearchBean> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public List<SearchBean> getData() {
        return data;
    }

    public void setData(List<SearchBean> data) {
        this.data = data;
    }
}
