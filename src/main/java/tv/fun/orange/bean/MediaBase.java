/*
 * Declares the shared shape of media items: subclasses supply the id, mtype and vip type through
 * the abstract accessors, while the display texts, two pictures and an icon live in protected
 * fields here with plain getters and setters.
 */
package tv.fun.orange.bean;

/**
 * What every media item has: its id, type and vip type, and the names and pictures it is shown
 * with.
 */
public abstract class MediaBase {
    protected String name;
    protected String title;
    protected String poster;
    protected String still;
    protected String icon;

    /**
     * Left abstract so each subclass chooses how it stores these three values; code holding a
     * MediaBase reads them only through these methods.
     */
    public abstract String getMedia_id();

    public abstract void setMedia_id(String media_id);

    public abstract String getMtype();

    public abstract void setMtype(String mtype);

    public abstract String getVip_type();

    public abstract void setVip_type(String vip_type);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
