/*
 * Plain holder for a selection flag, a display text and an int value, with a getter and setter for
 * each and no other logic.
 */
package tv.fun.orange.bean;

public class TimeLockSet {
    private boolean isSelected;
    private String showText;
    private int timeValue;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(int timeValue) {
        this.timeValue = timeValue;
    }
}
