/*
 * Event pairing an action type string with a list of action result entries; both are stored as
 * given, so the list may be null and is the caller's own reference.
 */
package tv.fun.orange.event;

import java.util.List;

import tv.fun.orange.bean.ActionResultBean;

public class HomeActionDataEvent {
    private List<ActionResultBean.ActionResultData> mActionData;
    private String mActionType;

    public HomeActionDataEvent(String actionType, List<ActionResultBean.ActionResultData> data) {
        mActionType = actionType;
        mActionData = data;
    }

    public List<ActionResultBean.ActionResultData> getActionData() {
        return mActionData;
    }

    public String getActionType() {
        return mActionType;
    }
}
