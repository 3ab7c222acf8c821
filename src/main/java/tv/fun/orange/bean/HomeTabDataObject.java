/*
 * Models a response with retCode, retMsg and a HomeTabData body, which carries a list of TabData
 * tab entries and one TvConfig of page settings. Every class is a plain getter/setter holder whose
 * snake_case field names are kept as they are, so accessor names such as getEng_name mirror them.
 * Only two accessors do more than get or set a field: getType strips spaces from the stored type,
 * and getIs_default_tab logs each time it is read. The isCurTab flag is transient and changes only
 * through setCurTab.
 */
package tv.fun.orange.bean;

import android.util.Log;

import java.util.List;

/**
 * Envelope object; nothing here checks retCode, and data stays null until set, so
 * getData().getItems() needs a null test first.
 */
public class HomeTabDataObject {
    private String retCode;
    private String retMsg;
    private HomeTabData data;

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

    public HomeTabData getData() {
        return data;
    }

    public void setData(HomeTabData data) {
        this.data = data;
    }

    /**
     * Response body; both items and config are null until set, and getItems hands back the stored
     * list itself.
     */
    public static class HomeTabData {
        private List<TabData> items;
        private TvConfig config;

        public List<TabData> getItems() {
            return items;
        }

        public void setItems(List<TabData> items) {
            this.items = items;
        }

        public TvConfig getConfig() {
            return config;
        }

        public void setConfig(TvConfig config) {
            this.config = config;
        }
    }

    /**
     * One tab entry; the integer flags is_default, is_default_tab and is_off are stored as raw
     * ints with no range check here.
     */
    public static class TabData {
        private String type;
        private String name;
        private String eng_name;
        private String url;
        private String action_template;
        private String icon;
        private String icon_focus;
        private String icon_nofocus_selected;
        /**
         * is_default is a separate int from is_default_tab; each has its own accessors and both
         * appear in toString.
         */
        private int is_default;
        private int is_default_tab;  //是否为默认标签
        private int is_off;
        private String corner_tag;
        private String bg_img;
        /**
         * transient keeps this flag out of Java serialization and of any serializer that honours
         * the modifier; it starts false and only setCurTab changes it.
         */
        private transient boolean isCurTab;

        public String getIcon_nofocus_selected() {
            return icon_nofocus_selected;
        }

        public void setIcon_nofocus_selected(String icon_nofocus_selected) {
            this.icon_nofocus_selected = icon_nofocus_selected;
        }

        /**
         * Null passes through untouched; replaceAll matches only the literal space, so " movie
         * list " yields "movielist" while tabs or newlines stay. setType, toString and the log in
         * getIs_default_tab use the raw stored value, so only this getter sees the stripped form.
         */
        public String getType() {
            // 去掉类型中的空格
            return type == null ? type : type.replaceAll(" ", "");
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEng_name() {
            return eng_name;
        }

        public void setEng_name(String eng_name) {
            this.eng_name = eng_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public int getIs_off() {
            return is_off;
        }

        public void setIs_off(int is_off) {
            this.is_off = is_off;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCorner_tag() {
            return corner_tag;
        }

        public void setCorner_tag(String corner_tag) {
            this.corner_tag = corner_tag;
        }

        /**
         * Writes a debug log line on every call, including the raw type, so reading it inside a
         * loop produces one log entry per read.
         */
        public int getIs_default_tab() {
            Log.d("TabData", "TabData item type is " + type + " and is_default_tab " + is_default_tab);
            return is_default_tab;
        }

        public void setIs_default_tab(int is_default_tab) {
            this.is_default_tab = is_default_tab;
        }

        public String getIcon_focus() {
            return icon_focus;
        }

        public void setIcon_focus(String icon_focus) {
            this.icon_focus = icon_focus;
        }

        public boolean isCurTab() {
            return isCurTab;
        }

        public void setCurTab(boolean curTab) {
            isCurTab = curTab;
        }

        /**
         * Prints the raw type field, not the stripped value from getType, and includes the
         * transient isCurTab.
         */
        @Override
        public String toString() {
            return "TabData{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", eng_name='" + eng_name + '\'' +
                    ", url='" + url + '\'' +
                    ", action_template='" + action_template + '\'' +
                    ", is_default=" + is_default +
                    ", is_off=" + is_off +
                    ", is_default_tab=" + is_default_tab +
                    ", icon='" + icon + '\'' +
                    ", icon_focus='" + icon_focus + '\'' +
                    ", icon_nofocus_selected='" + icon_nofocus_selected + '\'' +
                    ", corner_tag='" + corner_tag + '\'' +
                    ", isCurTab=" + isCurTab +
                    '}';
        }
    }

    /**
     * Page-wide settings; region, mode, title and colour values are plain strings with no parsing
     * or validation here, and home_refresh_delay and home_refresh_rand are longs stored exactly as
     * given.
     */
    public static class TvConfig {
        private String autoplay_forbid_region;
        private String need_pause_region;
        private String pause_mode;
        private String pop_title;
        /**
         * pop_times is an int count stored unchecked; zero or negative values are kept as given.
         */
        private int pop_times;
        private String bg_color;
        private String bg_img;
        private boolean is_set;
        /**
         * live_back_time is stored as given; no unit conversion happens in this class.
         */
        private int live_back_time;
        private boolean is_show_score;
        private boolean is_show_vv;
        private long home_refresh_delay;
        private long home_refresh_rand;
        private String ad_id;
        /**
         * Starts as true on a newly constructed object, unlike the other booleans which start
         * false, so it reads true until something assigns false.
         */
        private boolean show_ad = true;

        /**
         * Names such as isIs_set apply the is-prefix for boolean accessors literally, doubling it
         * because the field name already starts with is_.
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
