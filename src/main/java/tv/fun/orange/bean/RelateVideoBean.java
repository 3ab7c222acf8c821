/*
 * Holds related media answers: a code and a MediaExtend list, with no message field and no
 * validity check, so callers test retCode and a null data.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * Response of a related videos (or related anchors) request.
 */
public class RelateVideoBean {
    private String retCode;
    private List<MediaExtend> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }
}
