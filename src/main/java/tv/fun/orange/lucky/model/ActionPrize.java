package tv.fun.orange.lucky.model;

import java.io.Serializable;

/**
 * How an accepted prize opens its third-party screen: an intent action, or package and class name; url carries the extras as JSON.
 */
public class ActionPrize implements Serializable {
    private String actionType;
    private String packageName;
    private String actionName;
    private String url;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
