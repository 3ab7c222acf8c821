/*
 * Response envelope for one video: a return code and message as Strings, plus a nested SvideoData
 * payload. The payload holds the video's ids, name and artwork, two play-permission flags, the
 * related item now playing and the id of the next one, a licence string, and stream variants.
 * SvideoData in turn points to a PositiveInfo, which is declared in the outer class, and to an
 * array of VideoTorrents that each hold a clarity and an fsp string. It also points to an optional
 * QrCode with its display settings. All classes are plain holders whose setters store values
 * unchecked; the toString methods build debug text from a subset of fields.
 */
package tv.fun.orange.bean;

import java.util.Arrays;

public class SvideoInfo {
    /**
     * With no access modifier, any class in tv.fun.orange.bean can read or write retCode, retMsg
     * and data directly without the setters; callers outside the package must use the accessors.
     */
    String retCode;
    String retMsg;
    /**
     * Null until set; code reading getData() must check before dereferencing, since nothing here
     * creates a default SvideoData.
     */
    SvideoData data;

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

    public SvideoData getData() {
        return data;
    }

    public void setData(SvideoData data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances exist without an enclosing SvideoInfo; fields declared
     * without a modifier can be touched directly from the same package, while the private ones go
     * through the accessors.
     */
    public static class SvideoData {
        String media_id;
        private String bestv_id;
        private String bestv_type;
        String name;
        String poster;
        String still;
        String action_template;
        String create_time;
        String aword;
        String duration;
        String mtype;
        String default_clarity;
        private String licence;//DRM专用字段
        private String vip_type;//会员类型

        /**
         * PositiveInfo resolves to SvideoInfo.PositiveInfo, the sibling nested class, because
         * nested types of the enclosing class are in scope here.
         */
        PositiveInfo positive_info;
        /**
         * Null until set; each element pairs a clarity with an fsp string, and nothing in this
         * class selects one by default_clarity, so matching the two is left to callers.
         */
        VideoTorrents[] torrents; // 视频码流
        QrCode qrcode;  // 二维码广告
        /**
         * canWatch and canplay are two independent flags, both false until set; nothing here ties
         * one to the other, so each must be set on its own.
         */
        private boolean canWatch;
        private boolean canplay;
        /**
         * The currentPlayRelate* fields describe the related item now playing as separate Strings,
         * including its duration and mtype, rather than as one object; nextPlayRelateId holds only
         * an id for the following item.
         */
        String currentPlayRelateId;
        String currentPlayRelateStill;
        String currentPlayRelateName;
        String currentPlayRelateDuration;
        String currentPlayRelateMtype;
        String nextPlayRelateId;
        private String template_activity;  //活动模版
        private boolean show_obrilor_logo;//是否显示logo
        /**
         * An int, 0 by default, instead of a boolean; no values are checked here.
         */
        private int is_vertical; // 是否是竖片

        /**
         * Primitive int, so an absent anchor reads as 0, not null, and cannot be told apart from
         * an id of 0.
         */
        private int anchor_id;
        private String anchor_name;
        private String anchor_icon;
        private String channel_id; //  频道id
        private String hbyd_fsp_url; //和包版fsp url
        public String getHbyd_fsp_url() {
            return hbyd_fsp_url;
        }

        public void setHbyd_fsp_url(String hbyd_fsp_url) {
            this.hbyd_fsp_url = hbyd_fsp_url;
        }

        public boolean isCanplay() {
            return canplay;
        }

        public void setCanplay(boolean canplay) {
            this.canplay = canplay;
        }

        public PositiveInfo getPositive_info() {
            return positive_info;
        }

        public void setPositive_info(PositiveInfo positive_info) {
            this.positive_info = positive_info;
        }

        public String getCurrentPlayRelateId() {
            return currentPlayRelateId;
        }

        public void setCurrentPlayRelateId(String currentPlayRelateId) {
            this.currentPlayRelateId = currentPlayRelateId;
        }

        public String getNextPlayRelateId() {
            return nextPlayRelateId;
        }

        public void setNextPlayRelateId(String nextPlayRelateId) {
            this.nextPlayRelateId = nextPlayRelateId;
        }

        public String getCurrentPlayRelateName() {
            return currentPlayRelateName;
        }

        public void setCurrentPlayRelateName(String currentPlayRelateName) {
            this.currentPlayRelateName = currentPlayRelateName;
        }

        public String getCurrentPlayRelateStill() {
            return currentPlayRelateStill;
        }

        public void setCurrentPlayRelateStill(String currentPlayRelateStill) {
            this.currentPlayRelateStill = currentPlayRelateStill;
        }

        public String getCurrentPlayRelateDuration() {
            return currentPlayRelateDuration;
        }

        public void setCurrentPlayRelateDuration(String currentPlayRelateDuration) {
            this.currentPlayRelateDuration = currentPlayRelateDuration;
        }

        public String getCurrentPlayRelateMtype() {
            return currentPlayRelateMtype;
        }

        public void setCurrentPlayRelateMtype(String currentPlayRelateMtype) {
            this.currentPlayRelateMtype = currentPlayRelateMtype;
        }


        public boolean isCanWatch() {
            return canWatch;
        }

        public void setCanWatch(boolean canWatch) {
            this.canWatch = canWatch;
        }

        public String getTemplate_activity() {
            return template_activity;
        }

        public void setTemplate_activity(String template_activity) {
            this.template_activity = template_activity;
        }

        public boolean isShow_obrilor_logo() {
            return show_obrilor_logo;
        }

        public void setShow_obrilor_logo(boolean show_obrilor_logo) {
            this.show_obrilor_logo = show_obrilor_logo;
        }

        public int getIs_vertical() {
            return is_vertical;
        }

        public void setIs_vertical(int is_vertical) {
            this.is_vertical = is_vertical;
        }

        public int getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(int anchor_id) {
            this.anchor_id = anchor_id;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public void setAnchor_name(String anchor_name) {
            this.anchor_name = anchor_name;
        }

        public String getAnchor_icon() {
            return anchor_icon;
        }

        public void setAnchor_icon(String anchor_icon) {
            this.anchor_icon = anchor_icon;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        /**
         * Held as an opaque String; nothing here parses or validates it.
         */
        public String getLicence() {
            return licence;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public void setLicence(String licence) {
            this.licence = licence;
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

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getAword() {
            return aword;
        }

        public void setAword(String aword) {
            this.aword = aword;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * Returns the stored array itself, which may be null; callers should index it only after a
         * null check.
         */
        public VideoTorrents[] getTorrents() {
            return torrents;
        }

        public void setTorrents(VideoTorrents[] torrents) {
            this.torrents = torrents;
        }

        /**
         * Null when no QR code data was set; callers must check before reading its fields.
         */
        public QrCode getQrcode() {
            return qrcode;
        }

        public void setQrcode(QrCode qrcode) {
            this.qrcode = qrcode;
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

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        @Override
        public String toString() {
            // Covers only media_id, name, channel_id, action_template, duration, the two play
            // flags, positive_info and torrents. For example, media_id m1, name A, canWatch true
            // and one torrent of clarity hd give SvideoData{media_id='m1', name='A', ...,
            // canWatch=true, ..., torrents=[VideoTorrents{clarity='hd', fsp='...'}]}. A null
            // positive_info or torrents prints as null rather than throwing.
            return "SvideoData{" +
                    "media_id='" + media_id + '\'' +
                    ", name='" + name + '\'' +
                    ", channel_id='" + channel_id + '\'' +
                    ", action_template='" + action_template + '\'' +
                    ", duration='" + duration + '\'' +
                    ", canWatch=" + canWatch +
                    ", canplay=" + canplay +
                    ", positive_info=" + (positive_info == null ? "null" : positive_info.toString()) +
                    ", torrents=" + (torrents == null ? "null" : Arrays.toString(torrents)) +
                    '}';
        }

        /**
         * 视频码流
         */
        public static class VideoTorrents {
            /**
             * Both fields are null until set; toString prints a missing one as the word null
             * inside quotes, e.g. clarity='null'.
             */
            private String clarity;
            private String fsp;

            public String getClarity() {
                return clarity;
            }

            public void setClarity(String clarity) {
                this.clarity = clarity;
            }

            public String getFsp() {
                return fsp;
            }

            public void setFsp(String fsp) {
                this.fsp = fsp;
            }

            @Override
            public String toString() {
                return "VideoTorrents{" +
                        "clarity='" + clarity + '\'' +
                        ", fsp='" + fsp + '\'' +
                        '}';
            }
        }

        /**
         * 二维码
         */
        public static class QrCode {
            /**
             * Every QrCode field is a plain value; epr_ad_duration defaults to 0 and
             * video_has_qrcode to false, so an unset QrCode reads as 0 and false.
             */
            private String url;
            private int epr_ad_duration;
            private String bg_url;
            private boolean video_has_qrcode;
            private String disp_pos;
            private String mcid;

            public String getMcid() {
                return mcid;
            }

            public void setMcid(String mcid) {
                this.mcid = mcid;
            }

            public String getDisp_pos() {
                return disp_pos;
            }

            public void setDisp_pos(String disp_pos) {
                this.disp_pos = disp_pos;
            }

            public boolean isVideo_has_qrcode() {
                return video_has_qrcode;
            }

            public void setVideo_has_qrcode(boolean video_has_qrcode) {
                this.video_has_qrcode = video_has_qrcode;
            }

            public String getBg_url() {
                return bg_url;
            }

            public void setBg_url(String bg_url) {
                this.bg_url = bg_url;
            }

            public int getEpr_ad_duration() {
                return epr_ad_duration;
            }

            public void setEpr_ad_duration(int epr_ad_duration) {
                this.epr_ad_duration = epr_ad_duration;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Declared on SvideoInfo rather than inside SvideoData, yet SvideoData's positive_info field
     * uses it; being static, it can be built on its own.
     */
    public static class PositiveInfo {
        String name;
        String media_id;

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

        @Override
        public String toString() {
            // Prints in bracket style without quotes; for example, media_id 7 and name A give
            // PositiveInfo[media_id:7, name:A], and null fields appear as null.
            return "PositiveInfo[" +
                    "media_id:" + media_id +
                    ", name:" + name + ']';
        }
    }
}
