/*
 * Describes one plantable tree as plain fields plus a list of per-level TreeResource entries.
 * totalLevel and details are set separately, and nothing checks that the list has totalLevel
 * entries, that its levels are unique, or that it is sorted. getDetails returns the stored list
 * itself, so a caller that changes it changes this resource.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A tree that can be planted: its name and poster, day and night backgrounds, animation zip and one icon per level.
 */
public class PlantingResource implements Serializable {
    /**
     * Its String type matches the plantId that GrowthRequests.requestReplanting sends.
     */
    private String id;
    private String name;
    private String poster;
    private int totalLevel;
    private String bgImg;
    private String nightBgImg;
    private String resourceZip;
    /**
     * Null until setDetails is called; the setter keeps the given list, not a copy.
     */
    private List<TreeResource> details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getTotalLevel() {
        return totalLevel;
    }

    public void setTotalLevel(int totalLevel) {
        this.totalLevel = totalLevel;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getNightBgImg() {
        return nightBgImg;
    }

    public void setNightBgImg(String nightBgImg) {
        this.nightBgImg = nightBgImg;
    }

    public String getResourceZip() {
        return resourceZip;
    }

    public void setResourceZip(String resourceZip) {
        this.resourceZip = resourceZip;
    }

    public List<TreeResource> getDetails() {
        return details;
    }

    public void setDetails(List<TreeResource> details) {
        this.details = details;
    }

    /**
     * The icon of the tree at one level.
     */
    public static class TreeResource implements Serializable {
        /**
         * Each entry carries its own level, so the list position and this value are independent
         * and either can differ from the other.
         */
        private int level;
        private String icon;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
