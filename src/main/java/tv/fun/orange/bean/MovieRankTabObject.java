/*
 * Holds a rank-tab response: a string retCode and retMsg plus a MovieTankTabData payload made of a
 * list of TabData rows and one TvConfig. Each TabData describes one tab (titles, images, style
 * template, ids and url) and carries an isSelected flag that only its setter changes; its toString
 * prints every field. TvConfig groups display flags, refresh timing, region and pause strings, and
 * pop-up settings. All members are plain accessors with no checks, so unset references stay null.
 */
package tv.fun.orange.bean;

import java.util.List;

public class MovieRankTabObject {
    private String retCode;
    private String retMsg;
    /**
     * Payload holder; null until setData is called.
     */
    private MovieTankTabData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * Returns the type under its name MovieTankTabData; null when no payload was set.
     */
    public MovieTankTabData getData() {
        return data;
    }

    public void setData(MovieTankTabData data) {
        this.data = data;
    }

    public static class MovieTankTabData {
        /**
         * Stored by reference without copying, and may be null.
         */
        private List<TabData> rows;
        private TvConfig config;

        public List<TabData> getRows() {
            return rows;
        }

        public void setRows(List<TabData> rows) {
            this.rows = rows;
        }

        public TvConfig getConfig() {
            return config;
        }

        public void setConfig(TvConfig config) {
            this.config = config;
        }
    }

    /**
     * One tab entry; apart from isSelected, every field is a String.
     */
    public static class TabData {
        private String title;
        private String name;
        private String img;
        private String bg_img;
        private String icon;
        /**
         * The template name is kept as an unchecked string; this class doesn't compare it against
         * any set of values.
         */
        private String style_template;
        private String block_id;
        private String content_id;
        private String url;
        /**
         * Accessed as isSelected/setSelected rather than by field name; false until set.
         */
        private boolean isSelected;

        @Override
        public String toString() {
            return "TabData{" +
                    "title='" + title + '\'' +
                    ", name='" + name + '\'' +
                    ", img='" + img + '\'' +
                    ", bg_img='" + bg_img + '\'' +
                    ", icon='" + icon + '\'' +
                    ", style_template='" + style_template + '\'' +
                    ", block_id='" + block_id + '\'' +
                    ", content_id='" + content_id + '\'' +
                    ", url='" + url + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getStyle_template() {
            return style_template;
        }

        public void setStyle_template(String style_template) {
            this.style_template = style_template;
        }

        public String getBlock_id() {
            return block_id;
        }

        public void setBlock_id(String block_id) {
            this.block_id = block_id;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Display and timing settings; each accessor reads or writes one field with no range checks.
     */
    public static class TvConfig {
        private boolean is_set;
        /**
         * Primitive int, 0 when never set; its unit is not defined in this class.
         */
        private int live_back_time;
        private boolean is_show_score;
        private boolean is_show_vv;
        /**
         * Raw long values; nothing in this class combines the delay with the rand value or bounds
         * either one, so callers see 0 when they are unset.
         */
        private long home_refresh_delay;
        private long home_refresh_rand;
        /**
         * Background image and colour strings, stored as given with no format check on bg_color.
         */
        private String bg_img;
        private String bg_color;
        private String ad_id;
        /**
         * The only field with a non-default initialiser: an instance whose show_ad is never set
         * reports true, while the other booleans report false.
         */
        private boolean show_ad = true;
        /**
         * Region and mode strings are kept as given; no splitting or parsing happens here.
         */
        private String autoplay_forbid_region;
        private String need_pause_region;
        private String pause_mode;
        private String pop_title;
        /**
         * Defaults to 0; it pairs with pop_title, whose accessors come after this field's.
         */
        private int pop_times;

        /**
         * Accessors use the is prefix plus the full field name, giving isIs_set and
         * isIs_show_score.
         */
        public boolean isIs_set() {
            return is_set;
        }

        public void setIs_set(boolean is_set) {
            this.is_set = is_set;
        }

        public int getLive_back_time() {
            return live_back_time;
        }

        public void setLive_back_time(int live_back_time) {
            this.live_back_time = live_back_time;
        }

        public boolean isIs_show_score() {
            return is_show_score;
        }

        public void setIs_show_score(boolean is_show_score) {
            this.is_show_score = is_show_score;
        }

        public boolean isIs_show_vv() {
            return is_show_vv;
        }

        public void setIs_show_vv(boolean is_show_vv) {
            this.is_show_vv = is_show_vv;
        }

        public long getHome_refresh_delay() {
            return home_refresh_delay;
        }

        public void setHome_refresh_delay(long home_refresh_delay) {
            this.home_refresh_delay = home_refresh_delay;
        }

        public long getHome_refresh_rand() {
            return home_refresh_rand;
        }

        public void setHome_refresh_rand(long home_refresh_rand) {
            this.home_refresh_rand = home_refresh_rand;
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

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        /**
         * Returns true for a fresh instance because of the field initialiser.
         */
        public boolean isShow_ad() {
            return show_ad;
        }

        public void setShow_ad(boolean show_ad) {
            this.show_ad = show_ad;
        }

        public String getAutoplay_forbid_region() {
            return autoplay_forbid_region;
        }

        public void setAutoplay_forbid_region(String autoplay_forbid_region) {
            this.autoplay_forbid_region = autoplay_forbid_region;
        }

        public String getNeed_pause_region() {
            return need_pause_region;
        }

        public void setNeed_pause_region(String need_pause_region) {
            this.need_pause_region = need_pause_region;
        }

        public String getPause_mode() {
            return pause_mode;
        }

        public void setPause_mode(String pause_mode) {
            this.pause_mode = pause_mode;
        }

        public int getPop_times() {
            return pop_times;
        }

        public void setPop_times(int pop_times) {
            this.pop_times = pop_times;
        }

        public String getPop_title() {
            return pop_title;
        }

        public void setPop_title(String pop_title) {
            this.pop_title = pop_title;
        }
    }

}
