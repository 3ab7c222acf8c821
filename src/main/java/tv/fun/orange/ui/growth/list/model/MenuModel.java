/*
 * A row model pairing a MenuListItem with a list-type constant. MenuAdapter shows the rank area
 * and the wider portrait margin only for RANK and treats every other type alike.
 */
package tv.fun.orange.ui.growth.list.model;

import tv.fun.orange.growth.bean.MenuListItem;

public class MenuModel extends GrowthBaseModel {

    public final static int NEARBY = 1;
    public final static int FRIEND = 2;
    public final static int RANK = 3;
    public final static int ENEMY = 4;

    private MenuListItem item;
    private int type;

    public MenuListItem getItem() {
        return item;
    }

    public void setItem(MenuListItem item) {
        this.item = item;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
