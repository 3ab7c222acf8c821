/*
 * Extends MediaExtend with page-level media details held as plain fields. The @Override accessors
 * for media_id, duration, update_to and is_end replace MediaExtend's versions, so code holding a
 * MediaExtend reference reads and writes the fields declared here. toString builds a single-line
 * dump of this class's fields only.
 */
package tv.fun.orange.bean;

import java.util.Arrays;

public class MediaPageInfo extends MediaExtend {
    private String media_id;

    private String description;

    /**
     * total_num, user_score, duration and update_to are kept as raw strings; this class never
     * parses them, so any numeric use needs parsing elsewhere.
     */
    private String user_score;

    private String duration;

    private String update_to;

    private String total_num;

    private String update_info;

    private String vip_name;

    /**
     * canplay, is_singleset and is_end are false until set.
     */
    private boolean canplay;

    private String clarity;

    /**
     * actors and directors are arrays whose references the setters store and the getters return as
     * is, so edits to a returned array change this object.
     */
    private String[] actors;

    private String[] directors;

    private boolean is_singleset;

    private boolean is_end;

    private String copyright;



    /**
     * Arrays.toString prints array contents, or "null" for a null array, instead of an identity
     * hash; super.toString() is not called, so nothing inherited from MediaExtend is printed.
     */
    @Override
    public String toString() {
        return "MediaPageInfo{" +
                "media_id='" + media_id + '\'' +
                ", description='" + description + '\'' +
                ", clarity='" + clarity + '\'' +
                ", actors=" + Arrays.toString(actors) +
                ", directors=" + Arrays.toString(directors) +
                ", canplay=" + canplay +
                ", is_end=" + is_end +
                ", is_singleset=" + is_singleset +
                ", user_score='" + user_score + '\'' +
                ", duration='" + duration + '\'' +
                ", update_to='" + update_to + '\'' +
                ", total_num='" + total_num + '\'' +
                ", update_info='" + update_info + '\'' +
                ", vip_name='" + vip_name + '\'' +
                ", copyright='" + copyright + '\'' +
                '}';
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Overrides MediaExtend's accessor, so dynamic dispatch routes even superclass-typed calls to
     * this media_id field.
     */
    @Override
    public String getMedia_id() {
        return media_id;
    }

    @Override
    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUser_score() {
        return user_score;
    }

    public void setUser_score(String user_score) {
        this.user_score = user_score;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Overrides MediaExtend's accessor; update_to here is a raw string.
     */
    @Override
    public String getUpdate_to() {
        return update_to;
    }

    @Override
    public void setUpdate_to(String update_to) {
        this.update_to = update_to;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String[] getActors() {
        return actors;
    }

    public void setActors(String[] actors) {
        this.actors = actors;
    }

    public String[] getDirectors() {
        return directors;
    }

    public void setDirectors(String[] directors) {
        this.directors = directors;
    }

    public boolean isIs_singleset() {
        return is_singleset;
    }

    public void setIs_singleset(boolean is_singleset) {
        this.is_singleset = is_singleset;
    }

    /**
     * Override of MediaExtend's is_end accessor; it reads this class's own boolean, which toString
     * also prints.
     */
    @Override
    public boolean isIs_end() {
        return is_end;
    }

    @Override
    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }
}
