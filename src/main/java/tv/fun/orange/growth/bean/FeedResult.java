/*
 * Holds the four ints of one dog action's result with plain getters and setters; each is 0 until
 * set, and no setter checks a range.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * Dog state after feeding, playing or training: level, experience and the points it cost.
 */
public class FeedResult implements Serializable {
    private int level;
    private int exp;
    /**
     * Stored next to exp with no check that exp stays below it.
     */
    private int nextExp;
    private int points;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
