/*
 * Holds the parsed details of one long video as a plain get/set value holder with no logic.
 * Besides the single-value fields it carries array fields for categories and countries, a nested
 * activity record and a list of language versions, each of which names another media by id.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of a long video: what it is, where it comes from, its pictures, how far it has been updated, and whether it may be played.
 */
public class CommonDetailInfo {
    private String media_id;
    private String name;
    private String mtype;
    private String action_template;
    private String episode_id;
    private String description;
    private String still;
    private String poster;
    private String bg_img;
    private String bg_color;
    /**
     * source and longVideoSource are stored separately, and this class never derives one from the
     * other.
     */
    private String source;
    private String longVideoSource;
    private String vip_type;
    private String clarity;
    private String duration;
    private String release_year;
    /**
     * The episode counts total_num and update_to are strings, so ordering them needs parsing
     * first; as text, "9" sorts after "10".
     */
    private String total_num;
    private String update_to;
    private String update_info;
    private String upinfo;
    /**
     * The arrays are null when the reply leaves them out, and the getters return the arrays
     * themselves.
     */
    private String[] categories;
    private String[] countries;
    private int floor_block_id;
    /**
     * The flags are primitive booleans, so a reply without canplay makes isCanplay return false.
     */
    private boolean is_end;
    private boolean is_singleset;
    private boolean canplay;
    private CommonActiveResultData activity;
    /**
     * getLanguages returns this list itself, so a change made by a caller shows up in this object.
     */
    private ArrayList<Language> languages;

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLongVideoSource() {
        return longVideoSource;
    }

    public void setLongVideoSource(String longVideoSource) {
        this.longVideoSource = longVideoSource;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getUpdate_to() {
        return update_to;
    }

    public void setUpdate_to(String update_to) {
        this.update_to = update_to;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getUpinfo() {
        return upinfo;
    }

    public void setUpinfo(String upinfo) {
        this.upinfo = upinfo;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public String[] getCountries() {
        return countries;
    }

    public void setCountries(String[] countries) {
        this.countries = countries;
    }

    public int getFloor_block_id() {
        return floor_block_id;
    }

    public void setFloor_block_id(int floor_block_id) {
        this.floor_block_id = floor_block_id;
    }

    /**
     * The getter keeps the field's is_ prefix, with the boolean getter prefix added in front,
     * which gives the doubled name.
     */
    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public boolean isIs_singleset() {
        return is_singleset;
    }

    public void setIs_singleset(boolean is_singleset) {
        this.is_singleset = is_singleset;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    public CommonActiveResultData getActivity() {
        return activity;
    }

    public void setActivity(CommonActiveResultData activity) {
        this.activity = activity;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    /**
     * A language version of the media, itself a media.
     */
    public static class Language {
        private String media_id;
        private String name;

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
