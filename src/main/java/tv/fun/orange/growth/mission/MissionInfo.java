/*
 * Holds one mission as plain fields and adds two helpers. isPlayMission tests handleType against
 * MissionManager.MISSION_VIDEO_PLAY, and clone gives a field-by-field copy. Every field is an int
 * or a String, so the copy shares nothing that can change, and editing it leaves the original
 * intact.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

/**
 * A growth mission; handleType names what completes it (media_play: minutes of play, given in additional), isFinished is 1 once done.
 */
public class MissionInfo implements Serializable, Cloneable {
    private int id;
    private String name;
    private String handleType;
    /**
     * An int flag rather than a boolean; nothing here limits it to 0 or 1.
     */
    private int isFinished;
    private int additional;
    private int exp;
    private int points;
    private String still;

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

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getAdditional() {
        return additional;
    }

    public void setAdditional(int additional) {
        this.additional = additional;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    /**
     * The test ignores case. Because the constant is the receiver, a null handleType gives false
     * rather than an exception.
     */
    public boolean isPlayMission() {
        return MissionManager.MISSION_VIDEO_PLAY.equalsIgnoreCase(handleType);
    }

    /**
     * Object.clone copies each field. The class implements Cloneable, so super.clone does not
     * throw here; if it did, the catch would return this, and the copy would be the same object.
     */
    @Override
    public MissionInfo clone() {
        try {
            return (MissionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
}
