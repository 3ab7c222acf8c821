/*
 * Holds a parsed response: a retCode and a retMsg alongside one EpisodeFspData payload that
 * carries a single episode's ids and flags and, through nested arrays, its streams. Each Torrents
 * entry pairs one clarity string with an array of Codes, and each Codes entry pairs a code string
 * with an fsp string, so a lookup walks data, then torrents, then codes. The classes only store
 * values through plain getters and setters, with no checks. Any field, array or nested object may
 * therefore be null after parsing, and callers must test before use.
 */
package tv.fun.orange.bean;

public class EpisodeFsp {

    private String retCode;
    private String retMsg;
    private EpisodeFspData data;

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

    public EpisodeFspData getData() {
        return data;
    }

    public void setData(EpisodeFspData data) {
        this.data = data;
    }

    public static class EpisodeFspData {

        private String num;
        private String channel_id;
        private String name;
        private String bestv_id;
        private String default_clarity;
        private String index;
        private String vip_type;
        /**
         * source is an int here, while EpisodesPageInfo.EpisodeData keeps source as a String, so
         * string comparisons made on that class such as "17172".equals(source) do not carry over
         * to this one.
         */
        private int source;
        private boolean is_edu;//是否属于教育作品
        private boolean is_privilege;
        private boolean show_obrilor_logo;
        private boolean show_logo;

        /**
         * isCanplay and getCanplay both return canplay, and because that field starts as true, a
         * payload that never sets it reports the episode as playable.
         */
        public boolean isCanplay() {
            return canplay;
        }

        /**
         * Starts as true rather than false, so only an explicit setter call or a parsed value
         * marks the episode unplayable.
         */
        private boolean canplay = true;
        private String episode_id;
        /**
         * An int, so a missing value reads as 0.
         */
        private int head_time;
        private String licence;
        /**
         * Holds one entry per clarity and is null when no torrents were supplied; getTorrents
         * returns this array itself, so changes to its elements are seen by every holder.
         */
        private Torrents[] torrents;

        /**
         * isShow_logo and getShow_logo both return show_logo, so either name reads the same value.
         */
        public boolean isShow_logo() {
            return show_logo;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public boolean isIs_edu() {
            return is_edu;
        }

        public void setIs_edu(boolean is_edu) {
            this.is_edu = is_edu;
        }

        public boolean isIs_privilege() {
            return is_privilege;
        }

        public void setIs_privilege(boolean is_privilege) {
            this.is_privilege = is_privilege;
        }

        /**
         * Both getShow_obrilor_logo and isShow_obrilor_logo read one field. Keep them in step if
         * the field changes.
         */
        public boolean getShow_obrilor_logo() {
            return show_obrilor_logo;
        }

        public boolean getShow_logo() {
            return show_logo;
        }

        public void setShow_logo(boolean show_logo) {
            this.show_logo = show_logo;
        }

        public boolean isShow_obrilor_logo() {
            return show_obrilor_logo;
        }

        public void setShow_obrilor_logo(boolean show_obrilor_logo) {
            this.show_obrilor_logo = show_obrilor_logo;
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

        public String getEpisode_id() {
            return episode_id;
        }

        public void setEpisode_id(String episode_id) {
            this.episode_id = episode_id;
        }

        public String getBestv_id() {
            return bestv_id;
        }

        public void setBestv_id(String bestv_id) {
            this.bestv_id = bestv_id;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getDefault_clarity() {
            return default_clarity;
        }

        public void setDefault_clarity(String default_clarity) {
            this.default_clarity = default_clarity;
        }

        public int getHead_time() {
            return head_time;
        }

        public void setHead_time(int head_time) {
            this.head_time = head_time;
        }

        public Torrents[] getTorrents() {
            return torrents;
        }

        public void setTorrents(Torrents[] torrents) {
            this.torrents = torrents;
        }

        public boolean getCanplay() {
            return canplay;
        }

        public void setCanplay(boolean canplay) {
            this.canplay = canplay;
        }

        /**
         * Groups the codes for one clarity; the two fields are independent, so an entry may carry
         * a clarity together with a null or empty codes array.
         */
        public static class Torrents {
            private String clarity;
            private Codes[] codes;

            public String getClarity() {
                return clarity;
            }

            public void setClarity(String clarity) {
                this.clarity = clarity;
            }

            public Codes[] getCodes() {
                return codes;
            }

            public void setCodes(Codes[] codes) {
                this.codes = codes;
            }

            /**
             * Pairs a code string with an fsp string; neither value is checked or changed here.
             */
            public static class Codes {
                private String code;
                private String fsp;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getFsp() {
                    return fsp;
                }

                public void setFsp(String fsp) {
                    this.fsp = fsp;
                }
            }
        }
    }

}
