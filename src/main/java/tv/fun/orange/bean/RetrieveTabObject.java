/*
 * Wraps a retrieve-tabs reply: a return code plus RetrieveTabData. It matches every tab type and
 * counts as valid only when the code is "200" and the tab data has a non-null, non-empty item
 * list.
 */
package tv.fun.orange.bean;

import tv.fun.orange.media.bean.RetrieveTabData;

/**
 * Response of a retrieve tabs request.
 */
public class RetrieveTabObject implements IJsonDataObject {
    private String retCode;
    private RetrieveTabData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public RetrieveTabData getData() {
        return data;
    }

    public void setData(RetrieveTabData data) {
        this.data = data;
    }

    @Override
    public boolean isTabTypeMatch(String type) {
        return true;
    }

    @Override
    public boolean isDataValid(Object args) {
        // The order of tests matters: data and its item list are null-checked before size() is
        // called on them.
        return "200".equals(retCode) && data != null && data.getItems() != null && data.getItems().size() > 0;
    }
}
