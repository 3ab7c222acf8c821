/*
 * Maps the configuration answer: the outer object carries only the code, the message and
 * DetailData, and DetailData holds every value as a flat field with a getter and setter.
 * PlayerLogo reuses the tv_logo switch fields of DetailData but stores position and size as four
 * int fields instead of the two strings DetailData gets. Nothing here checks the code or fills one
 * class from the other, so that copying is left to the callers.
 */
package tv.fun.orange.bean;

/**
 * The app configuration the server hands out at start: a return code and message, and in data
 * the switches, texts, pictures and times that CommonConfig and the screens read.
 */
public class OrangeConfig {
    private String retCode;
    private String retMsg;
    /**
     * Null until set; a caller must test it before reading any value, since all configuration
     * values sit inside it.
     */
    private DetailData data;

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

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }

    /**
     * The configuration values, named as the server sends them; the switches are 1 for on.
     */
    public static class DetailData {
        /**
         * A long, unlike the other numbers here; it stays 0 when never set, and no unit is fixed
         * by this class.
         */
        private long home_refresh_delay;
        /**
         * A count held as an int that reads 0 when never set; pop_title is a separate text that
         * may be null.
         */
        private int pop_times;
        private String pop_title;
        /**
         * Int switches such as show_ad follow the 1-for-on rule, so a field never set keeps 0 and
         * the feature reads as off; a value like 2 is not 1 and is off too.
         */
        private int show_ad;
        /**
         * The two region settings are single strings; how several regions would be listed in one
         * string is not fixed here, so whoever parses them sets that format.
         */
        private String autoplay_forbid_region;
        private String need_pause_region;
        /**
         * The brand values mix types: brand_type is an int while the id, name, identify and sn
         * values are strings, so a numeric-looking id must still be compared as text.
         */
        private String brand_id;
        private String brand_name;
        private int brand_type;
        private String brand_identify;
        private String brand_sn;
        /**
         * pause_mode and p2p_cache_mode are ints with no range check, so any number the server
         * sends is kept, and 0 is what they hold when never set.
         */
        private int pause_mode;
        private int p2p_cache_mode;
        /**
         * pause_time is text, not a number, so a caller must parse it and handle null or a
         * malformed value itself.
         */
        private String pause_time;
        /**
         * Background picture and colour are both strings; the colour is not turned into a colour
         * value here.
         */
        private String bg_img;
        private String bg_color;
        /**
         * view_path_enable is an int switch, while its text and image are strings that may be null
         * even when the switch is 1.
         */
        private int view_path_enable;
        private String view_path_text;
        private String view_path_image;
        /**
         * Unlike the int switches, qrcode_enable is a string, so it must be compared as text, for
         * example "1".equals(value), rather than with ==.
         */
        private String qrcode_enable;
        private String qrcode_url;
        /**
         * The search and home ad pictures are separate strings; either may be null on its own.
         */
        private String search_ad_img;
        private String home_ad_img;
        /**
         * show_miniapp_ad is an int switch, but the next three ad settings, including the refresh
         * time, are strings, so the refresh time needs parsing by the caller.
         */
        private int show_miniapp_ad;
        private String ad_refresh_enable;
        private String ad_refresh_time;
        private String logo_ad_enable;
        /**
         * ad_game_video is kept as one string and float_msg_time as an int that reads 0 when never
         * set.
         */
        private String ad_game_video;
        private int float_msg_time;
        /**
         * vip_buy_type is a number kept as an int, not a switch; no allowed values are listed
         * here.
         */
        private int vip_buy_type;
        /**
         * media_phone_url is text and media_phone_enable an int switch; the url may be set while
         * the switch is 0.
         */
        private String media_phone_url;
        private int media_phone_enable;
        /**
         * vip_receive_enable and media_vip_enable are int switches; vip_obrilor_url between them
         * is a plain string.
         */
        private int vip_receive_enable;
        private String vip_obrilor_url;
        private int media_vip_enable;
        /**
         * home_mode, auto_full_screen_time and first_play_use_cdn are ints with no range check;
         * unset they all read 0.
         */
        private int home_mode;
        private int auto_full_screen_time;
        private int first_play_use_cdn;
        /**
         * The tv_logo fields carry the same names and types as PlayerLogo's five private fields,
         * so those values can be copied across one to one; position and size have no string
         * counterpart there.
         */
        private int tv_logo_enable;
        private int tv_logo_type;
        private int tv_logo_img_type;
        private String tv_logo_img;
        private int tv_logo_interval;
        /**
         * Position and size arrive as strings whose format is not set here; PlayerLogo keeps
         * margins, width and height as ints instead, so a caller must turn these strings into
         * those numbers.
         */
        private String tv_logo_position;
        private String tv_logo_size;

        public long getHome_refresh_delay() {
            return home_refresh_delay;
        }

        public void setHome_refresh_delay(long home_refresh_delay) {
            this.home_refresh_delay = home_refresh_delay;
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

        public int getShow_ad() {
            return show_ad;
        }

        public void setShow_ad(int show_ad) {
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

        public String getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public int getBrand_type() {
            return brand_type;
        }

        public void setBrand_type(int brand_type) {
            this.brand_type = brand_type;
        }

        public String getBrand_identify() {
            return brand_identify;
        }

        public void setBrand_identify(String brand_identify) {
            this.brand_identify = brand_identify;
        }

        public String getBrand_sn() {
            return brand_sn;
        }

        public void setBrand_sn(String brand_sn) {
            this.brand_sn = brand_sn;
        }

        public int getPause_mode() {
            return pause_mode;
        }

        public void setPause_mode(int pause_mode) {
            this.pause_mode = pause_mode;
        }

        public int getP2p_cache_mode() {
            return p2p_cache_mode;
        }

        public void setP2p_cache_mode(int p2p_cache_mode) {
            this.p2p_cache_mode = p2p_cache_mode;
        }

        public String getPause_time() {
            return pause_time;
        }

        public void setPause_time(String pause_time) {
            this.pause_time = pause_time;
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

        public int getView_path_enable() {
            return view_path_enable;
        }

        public void setView_path_enable(int view_path_enable) {
            this.view_path_enable = view_path_enable;
        }

        public String getView_path_text() {
            return view_path_text;
        }

        public void setView_path_text(String view_path_text) {
            this.view_path_text = view_path_text;
        }

        public String getView_path_image() {
            return view_path_image;
        }

        public void setView_path_image(String view_path_image) {
            this.view_path_image = view_path_image;
        }

        public String getQrcode_enable() {
            return qrcode_enable;
        }

        public void setQrcode_enable(String qrcode_enable) {
            this.qrcode_enable = qrcode_enable;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }

        public String getSearch_ad_img() {
            return search_ad_img;
        }

        public void setSearch_ad_img(String search_ad_img) {
            this.search_ad_img = search_ad_img;
        }

        public String getHome_ad_img() {
            return home_ad_img;
        }

        public void setHome_ad_img(String home_ad_img) {
            this.home_ad_img = home_ad_img;
        }

        public int getShow_miniapp_ad() {
            return show_miniapp_ad;
        }

        public void setShow_miniapp_ad(int show_miniapp_ad) {
            this.show_miniapp_ad = show_miniapp_ad;
        }

        public String getAd_refresh_enable() {
            return ad_refresh_enable;
        }

        public void setAd_refresh_enable(String ad_refresh_enable) {
            this.ad_refresh_enable = ad_refresh_enable;
        }

        public String getAd_refresh_time() {
            return ad_refresh_time;
        }

        public void setAd_refresh_time(String ad_refresh_time) {
            this.ad_refresh_time = ad_refresh_time;
        }

        public String getLogo_ad_enable() {
            return logo_ad_enable;
        }

        public void setLogo_ad_enable(String logo_ad_enable) {
            this.logo_ad_enable = logo_ad_enable;
        }

        public String getAd_game_video() {
            return ad_game_video;
        }

        public void setAd_game_video(String ad_game_video) {
            this.ad_game_video = ad_game_video;
        }

        public int getFloat_msg_time() {
            return float_msg_time;
        }

        public void setFloat_msg_time(int float_msg_time) {
            this.float_msg_time = float_msg_time;
        }

        public int getVip_buy_type() {
            return vip_buy_type;
        }

        public void setVip_buy_type(int vip_buy_type) {
            this.vip_buy_type = vip_buy_type;
        }

        public String getMedia_phone_url() {
            return media_phone_url;
        }

        public void setMedia_phone_url(String media_phone_url) {
            this.media_phone_url = media_phone_url;
        }

        public int getMedia_phone_enable() {
            return media_phone_enable;
        }

        public void setMedia_phone_enable(int media_phone_enable) {
            this.media_phone_enable = media_phone_enable;
        }

        public int getVip_receive_enable() {
            return vip_receive_enable;
        }

        public void setVip_receive_enable(int vip_receive_enable) {
            this.vip_receive_enable = vip_receive_enable;
        }

        public String getVip_obrilor_url() {
            return vip_obrilor_url;
        }

        public void setVip_obrilor_url(String vip_obrilor_url) {
            this.vip_obrilor_url = vip_obrilor_url;
        }

        public int getMedia_vip_enable() {
            return media_vip_enable;
        }

        public void setMedia_vip_enable(int media_vip_enable) {
            this.media_vip_enable = media_vip_enable;
        }

        public int getHome_mode() {
            return home_mode;
        }

        public void setHome_mode(int home_mode) {
            this.home_mode = home_mode;
        }

        public int getAuto_full_screen_time() {
            return auto_full_screen_time;
        }

        public void setAuto_full_screen_time(int auto_full_screen_time) {
            this.auto_full_screen_time = auto_full_screen_time;
        }

        public int getFirst_play_use_cdn() {
            return first_play_use_cdn;
        }

        public void setFirst_play_use_cdn(int first_play_use_cdn) {
            this.first_play_use_cdn = first_play_use_cdn;
        }

        public int getTv_logo_enable() {
            return tv_logo_enable;
        }

        public void setTv_logo_enable(int tv_logo_enable) {
            this.tv_logo_enable = tv_logo_enable;
        }

        public int getTv_logo_type() {
            return tv_logo_type;
        }

        public void setTv_logo_type(int tv_logo_type) {
            this.tv_logo_type = tv_logo_type;
        }

        public int getTv_logo_img_type() {
            return tv_logo_img_type;
        }

        public void setTv_logo_img_type(int tv_logo_img_type) {
            this.tv_logo_img_type = tv_logo_img_type;
        }

        public String getTv_logo_img() {
            return tv_logo_img;
        }

        public void setTv_logo_img(String tv_logo_img) {
            this.tv_logo_img = tv_logo_img;
        }

        public int getTv_logo_interval() {
            return tv_logo_interval;
        }

        public void setTv_logo_interval(int tv_logo_interval) {
            this.tv_logo_interval = tv_logo_interval;
        }

        public String getTv_logo_position() {
            return tv_logo_position;
        }

        public void setTv_logo_position(String tv_logo_position) {
            this.tv_logo_position = tv_logo_position;
        }

        public String getTv_logo_size() {
            return tv_logo_size;
        }

        public void setTv_logo_size(String tv_logo_size) {
            this.tv_logo_size = tv_logo_size;
        }
    }

    /**
     * How the player shows the channel logo: whether, which picture, how often, and where
     * (margins and size, in 1080p pixels).
     */
    public static class PlayerLogo {
        /**
         * Public fields with no getters or setters, written and read directly; they stay 0 until
         * someone sets them, so an unset object reports zero size and zero margins.
         */
        public int logo_margin1;
        public int logo_margin2;
        public int logo_width;
        public int logo_height;
        /**
         * These five mirror DetailData's tv_logo fields of the same names and types.
         */
        private int tv_logo_enable;
        private int tv_logo_type;
        private int tv_logo_img_type;
        private String tv_logo_img;
        /**
         * Kept as an int with no unit fixed here; 0 when never set.
         */
        private int tv_logo_interval;

        public int getTv_logo_enable() {
            return tv_logo_enable;
        }

        public void setTv_logo_enable(int tv_logo_enable) {
            this.tv_logo_enable = tv_logo_enable;
        }

        public int getTv_logo_type() {
            return tv_logo_type;
        }

        public void setTv_logo_type(int tv_logo_type) {
            this.tv_logo_type = tv_logo_type;
        }

        public int getTv_logo_img_type() {
            return tv_logo_img_type;
        }

        public void setTv_logo_img_type(int tv_logo_img_type) {
            this.tv_logo_img_type = tv_logo_img_type;
        }

        public String getTv_logo_img() {
            return tv_logo_img;
        }

        public void setTv_logo_img(String tv_logo_img) {
            this.tv_logo_img = tv_logo_img;
        }

        public int getTv_logo_interval() {
            return tv_logo_interval;
        }

        public void setTv_logo_interval(int tv_logo_interval) {
            this.tv_logo_interval = tv_logo_interval;
        }

        /**
         * Only the exact value 1 turns the logo on: tv_logo_enable 1 gives true, while 0, left in
         * an unset object, or 2 gives false.
         */
        public boolean showLogo() {
            return tv_logo_enable == 1;
        }
    }
}
