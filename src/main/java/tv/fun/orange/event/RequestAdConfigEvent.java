/*
 * Event reporting an ad config request's outcome as a success flag plus the AdConfigBean, both set
 * by the constructor and replaceable through setters or directly within the package.
 */
package tv.fun.orange.event;

import tv.fun.orange.bean.AdConfigBean;

public class RequestAdConfigEvent {
    boolean success;
    AdConfigBean adConfigBean;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AdConfigBean getAdConfigBean() {
        return adConfigBean;
    }

    public void setAdConfigBean(AdConfigBean adConfigBean) {
        this.adConfigBean = adConfigBean;
    }

    public RequestAdConfigEvent(boolean success, AdConfigBean adConfigBean) {
        this.success = success;
        this.adConfigBean = adConfigBean;
    }
}
