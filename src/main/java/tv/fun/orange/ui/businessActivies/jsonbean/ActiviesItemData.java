/*
 * Holds one activity-float config entry: the id lists it matches, its icon, float and action
 * types, priority, model, force flag, an apk link and its start params. It contains no logic, so
 * matching, ordering by priority and starting the target all happen in the code that reads it.
 */
package tv.fun.orange.ui.businessActivies.jsonbean;

import java.util.List;

/**
 * 一条活动浮层配置: the ids it applies to, its icon, float and action types and start params.
 */
public class ActiviesItemData {
    /**
     * A list missing from the config stays null, not empty, so callers must check it before
     * iterating.
     */
    private List<String> ids;
    private List<String> vplayIds;
    private String mplayId;
    private String actionType;
    private String floatType;
    private String icon;
    /**
     * A primitive, so an entry without a priority reads as 0.
     */
    private int priority;
    private String model;
    /**
     * A primitive too: a missing flag reads as false, and the getter is getForce rather than
     * isForce.
     */
    private boolean force;
    private String apkUrl;
    /**
     * Null when the entry has no params, so any use of the start fields must check it first.
     */
    private ActiviesParam params;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getVplayIds() {
        return vplayIds;
    }

    public void setVplayIds(List<String> vplayIds) {
        this.vplayIds = vplayIds;
    }

    public String getMplayId() {
        return mplayId;
    }

    public void setMplayId(String mplayId) {
        this.mplayId = mplayId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getFloatType() {
        return floatType;
    }

    public void setFloatType(String floatType) {
        this.floatType = floatType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public ActiviesParam getParams() {
        return params;
    }

    public void setParams(ActiviesParam params) {
        this.params = params;
    }
}
