/*
 * Holds one point record as four plain fields with getters and setters; nothing is checked.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * One orange point record: what gave or took the points and when.
 */
public class PointInfo implements Serializable {
    private int id;
    private String name;
    /**
     * An int, so it can hold a negative amount as well as a positive one.
     */
    private int points;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String createTime;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
