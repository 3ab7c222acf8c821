package tv.fun.orange.growth.resource.bean;

import java.util.List;

/**
 * Image set belonging to one theme; ResRecords indexes its items by theme id and name.
 */
public class ResItemTheme extends ResTheme {
    private List<ResItem> resItems;

    public List<ResItem> getResItems() {
        return resItems;
    }

    public void setResItems(List<ResItem> resItems) {
        this.resItems = resItems;
    }
}
