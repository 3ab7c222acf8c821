/*
 * Event carrying one tab type string, fixed at construction.
 */
package tv.fun.orange.event;

public class HomeDataChangeEvent {
    private String tabType;

    public HomeDataChangeEvent(String tabType) {
        this.tabType = tabType;
    }

    public String getTabType() {
        return tabType;
    }
}
