/*
 * Mutable event holding a point-granting response and a daily-limit flag;
 * AdvertOrangePointEventFactory reuses one instance and fills both fields through the setters.
 */
package tv.fun.orange.event;

import java.io.Serializable;

import tv.fun.orange.bean.ResponseSendPointBean;

/**
 * 广告播放结束时的激励橙豆事件
 */

public class AdvertPlayCompleteEvent implements Serializable {
    private ResponseSendPointBean dataBean;
    /**
     * The factory only ever sets this to true, so it stays true on the shared instance.
     */
    private boolean isSendMax;

    public AdvertPlayCompleteEvent() {
    }

    public ResponseSendPointBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(ResponseSendPointBean dataBean) {
        this.dataBean = dataBean;
    }

    public boolean isSendMax() {
        return isSendMax;
    }

    public void setSendMax(boolean sendMax) {
        isSendMax = sendMax;
    }

    @Override
    public String toString() {
        return "AdvertPlayCompleteEvent{" +
                ", isSendMax=" + isSendMax +
                ", dataBean=" + dataBean +
                '}';
    }
}
