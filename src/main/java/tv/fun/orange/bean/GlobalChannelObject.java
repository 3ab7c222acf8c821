/*
 * Holds the channel list answer: a return code and message and a list of MediaExtend items in
 * data, with no validity check of its own, so callers test retCode and a null data.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * The list of all channels.
 */
public class GlobalChannelObject {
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
}
