/*
 * Wraps a play list answer whose media list sits directly in data, and answers IJsonDataObject's
 * questions for generic loading code.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * One page of a play list (auto-play and enjoy pages): the media to play in order.
 */
public class PlayListDataObject implements IJsonDataObject {
    private String retCode;
    private String retMsg;
    private List<MediaExtend> data;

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

    public List<MediaExtend> getData() {
        return data;
    }

    public void setData(List<MediaExtend> data) {
        this.data = data;
    }

    @Override
    public boolean isTabTypeMatch(String type) {
        // Fits every tab type; the argument is not read.
        return true;
    }

    @Override
    public boolean isDataValid(Object args) {
        // Needs code "200" and a non-empty list; args is ignored, so code "200" with a null or
        // empty data gives false.
        return "200".equals(retCode) && data != null && data.size() > 0;
    }
}
