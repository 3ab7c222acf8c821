/*
 * Models a live-media response: retCode and retMsg with a LiveMediaData body holding names, times,
 * display flags, ids and a LiveStream array. Several LiveMediaData fields have no access modifier,
 * so other classes in this package can read and write them directly, bypassing the setters. Begin
 * and end times accept both long and String setters; the String forms parse with Long.parseLong.
 */
package tv.fun.orange.bean;

public class LiveMediaInfo {
    /**
     * retCode, retMsg and data have no access modifier, so same-package code can touch them
     * without the accessors; nothing here checks retCode.
     */
    String retCode;
    String retMsg;
    LiveMediaData data;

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

    public LiveMediaData getData() {
        return data;
    }

    public void setData(LiveMediaData data) {
        this.data = data;
    }

    /**
     * Body holder; vip_type, mtype, bestv_type, licence and channel_id are stored as plain strings
     * with no validation or normalisation in this class.
     */
    public static class LiveMediaData {
        String media_id;
        String name;
        /**
         * end_time and begin_time are longs that stay 0 when never set; no ordering between them
         * is enforced.
         */
        long end_time;
        long begin_time;
        String vip_type;
        String default_clarity;
        private String description;
        private boolean is_privilege;
        private String bg_img;
        private String bg_color;
        private boolean show_obrilor_logo;
        private String live_id;
        private String licence;
        private String channel_id;
        /**
         * Initialised to true, so a new object reports playable until setCanplay(false); isCanplay
         * and getCanplay both return this same field.
         */
        boolean canplay = true;
        /**
         * setTorrents stores the given array reference and getTorrents returns it, so edits
         * through either reference are seen by the other.
         */
        LiveStream[] torrents;
        String bestv_type;
        String bestv_id;
        String mtype;

        /**
         * Returns the same field as isShow_obrilor_logo.
         */
        public boolean getShow_obrilor_logo() {
            return show_obrilor_logo;
        }

        /**
         * Overloaded with setEnd_time(String); both assign the same field, this one without any
         * parsing.
         */
        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public boolean isCanplay() {
            return canplay;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isIs_privilege() {
            return is_privilege;
        }

        public void setIs_privilege(boolean is_privilege) {
            this.is_privilege = is_privilege;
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

        public boolean isShow_obrilor_logo() {
            return show_obrilor_logo;
        }

        public void setShow_obrilor_logo(boolean show_obrilor_logo) {
            this.show_obrilor_logo = show_obrilor_logo;
        }

        public String getLive_id() {
            return live_id;
        }

        public void setLive_id(String live_id) {
            this.live_id = live_id;
        }

        public String getLicence() {
            return licence;
        }

        public void setLicence(String licence) {
            this.licence = licence;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getBestv_id() {
            return bestv_id;
        }

        public void setBestv_id(String bestv_id) {
            this.bestv_id = bestv_id;
        }

        public String getBestv_type() {
            return bestv_type;
        }

        public void setBestv_type(String bestv_type) {
            this.bestv_type = bestv_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getEnd_time() {
            return end_time;
        }

        /**
         * Parses decimal text with an optional sign, e.g. "1500" becomes 1500L; null, blank,
         * fractional or out-of-range text makes Long.parseLong throw NumberFormatException and
         * leaves end_time unchanged.
         */
        public void setEnd_time(String end_time) {
            this.end_time = Long.parseLong(end_time);
        }

        public long getBegin_time() {
            return begin_time;
        }

        /**
         * Same parsing rules as setEnd_time(String): "1500" gives 1500L, and bad text throws
         * before begin_time is assigned.
         */
        public void setBegin_time(String begin_time) {
            this.begin_time = Long.parseLong(begin_time);
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public boolean getCanplay() {
            return canplay;
        }

        public void setCanplay(boolean canplay) {
            this.canplay = canplay;
        }

        public LiveStream[] getTorrents() {
            return torrents;
        }

        public void setTorrents(LiveStream[] torrents) {
            this.torrents = torrents;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getDefault_clarity() {
            return default_clarity;
        }

        public void setDefault_clarity(String default_clarity) {
            this.default_clarity = default_clarity;
        }
    }
}
