/*
 * Serializable value object holding a friend interaction's result. It keeps star, points and
 * energy gains for the self side and the friend side, a points cost, and an icon, name and
 * description. It has no logic beyond its accessors and does no validation, so negative or zero
 * values pass through unchanged. Every int reads 0 and every string null until it is set. Getters
 * and setters appear in mixed order rather than grouped by side, so find a field's pair by name.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class FriendEventResult implements Serializable {
    public static final String SEP = "&";

    private int selfGainStar ;          // Self
    private int selfGainPoints;
    private int selfGainEnergy;

    /**
     * Stands apart from both gain groups and has its own accessor pair.
     */
    private int costPoints;

    private int friendGainStar;           // Friend
    private int friendGainPoints;
    private int friendGainEnergy;

    private String icon;                // OTHER
    private String name;
    private String description;

    public int getFriendGainStar() {
        return friendGainStar;
    }

    public void setFriendGainStar(int friendGainStar) {
        this.friendGainStar = friendGainStar;
    }

    public int getSelfGainEnergy() {
        return selfGainEnergy;
    }

    public void setSelfGainEnergy(int selfGainEnergy) {
        this.selfGainEnergy = selfGainEnergy;
    }

    public int getFriendGainEnergy() {
        return friendGainEnergy;
    }

    public void setFriendGainEnergy(int friendGainEnergy) {
        this.friendGainEnergy = friendGainEnergy;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSelfGainStar() {
        return selfGainStar;
    }

    public void setSelfGainStar(int selfGainStar) {
        this.selfGainStar = selfGainStar;
    }

    public int getSelfGainPoints() {
        return selfGainPoints;
    }

    public void setSelfGainPoints(int selfGainPoints) {
        this.selfGainPoints = selfGainPoints;
    }

    public int getFriendGainPoints() {
        return friendGainPoints;
    }

    public void setFriendGainPoints(int friendGainPoints) {
        this.friendGainPoints = friendGainPoints;
    }

    public int getCostPoints() {
        return costPoints;
    }

    public void setCostPoints(int costPoints) {
        this.costPoints = costPoints;
    }
}
