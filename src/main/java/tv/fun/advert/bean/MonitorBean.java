/*
 * Serializable holder for two MonitorViewBean arrays, view and click, which AdItemBean reaches
 * through getMonitor. It only stores and returns the arrays.
 */
package tv.fun.advert.bean;

import java.io.Serializable;

public class MonitorBean implements Serializable {

    private MonitorViewBean[] view;
    private MonitorViewBean[] click;

    public MonitorViewBean[] getView() {
        return view;
    }

    public void setView(MonitorViewBean[] view) {
        this.view = view;
    }

    public MonitorViewBean[] getClick() {
        return click;
    }

    public void setClick(MonitorViewBean[] click) {
        this.click = click;
    }
}
