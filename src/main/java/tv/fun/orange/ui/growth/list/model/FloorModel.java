/*
 * Holds a floor row's text or image resource. floorType starts as FLOOR_TEXT, and neither it nor
 * imageResource has a setter, so only the text can change.
 */
package tv.fun.orange.ui.growth.list.model;

public class FloorModel extends GrowthBaseModel {

    public final static int FLOOR_TEXT = 1;
    public final static int FLOOR_RIGHT_IMG = 2;


    private String text;
    private int imageResource;
    private int floorType = FLOOR_TEXT;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getFloorType() {
        return floorType;
    }
}
