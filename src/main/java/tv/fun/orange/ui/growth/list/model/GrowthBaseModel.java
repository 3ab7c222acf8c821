/*
 * Base of the growth-list row models, holding four ints named left, top, right and bottom, each
 * with a plain getter and setter. All four start at 0, and nothing in this class reads them.
 */
package tv.fun.orange.ui.growth.list.model;

public class GrowthBaseModel {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
