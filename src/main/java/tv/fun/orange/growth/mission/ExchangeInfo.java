/*
 * Holds one exchangeable commodity as eight plain fields with getters and setters; no setter
 * checks a range or a relation between fields.
 */
package tv.fun.orange.growth.mission;

import java.io.Serializable;

/**
 * A commodity that orange points buy; probability below 100 marks a chance, useLimit how many are left to the user.
 */
public class ExchangeInfo implements Serializable {
    private int id;
    private String name;
    private int points;
    /**
     * A String, unlike the int id beside it; it is kept as given.
     */
    private String still;
    /**
     * vipLevel and vipLevelMax are two separate ints; nothing here compares or orders them.
     */
    private int vipLevel;
    private int vipLevelMax;
    /**
     * Held as a plain int; nothing here limits it to 0 through 100.
     */
    private int probability;
    /**
     * Stored as given; nothing in this class lowers it when an exchange happens.
     */
    private int useLimit;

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

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevelMax() {
        return vipLevelMax;
    }

    public void setVipLevelMax(int vipLevelMax) {
        this.vipLevelMax = vipLevelMax;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    public int getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(int useLimit) {
        this.useLimit = useLimit;
    }
}
