/*
 * Holds one entry of a recipe sort list: an id, name, icon, action template, and a viewType int
 * that tells a title row from an item row. The accessors only pass values through, so a field that
 * is never set stays null, or 0 for the ints.
 */
package tv.fun.orange.foods.bean;

import java.io.Serializable;

/**
 * A recipe tag (or a recipe) in the sort lists; viewType tells a title row from an item row.
 */
public class RecipeBaseItemsBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    private String action_template;
    private int viewType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Takes any int; no value is checked against known row kinds.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
