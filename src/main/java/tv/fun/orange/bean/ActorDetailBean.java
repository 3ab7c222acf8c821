/*
 * Models one actor-detail response as plain data: a return code and a message kept as strings, and
 * a DetailData payload of profile fields such as name, region, birth and image links. Nothing here
 * parses, checks or converts values. Each setter stores its argument and each getter returns the
 * stored value.
 */
package tv.fun.orange.bean;

public class ActorDetailBean {

    /**
     * Stays null until setData is called, so callers reading getData() must handle null before
     * touching any profile field.
     */
    private DetailData data;
    private String retCode;
    private String retMsg;

    public void setData(DetailData data) {
        this.data = data;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public DetailData getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing ActorDetailBean (outer.new
     * DetailData()), and each instance holds a reference to that outer bean.
     */
    public class DetailData {

        /**
         * An int with no declared default, so it reads 0 when never set, and 0 cannot be told
         * apart from an unset value; actor_id behaves the same way.
         */
        private int sex;
        private String region;
        private String identity;
        private String alias;
        private int actor_id;
        private String avatar;
        /**
         * Kept as the raw string given to setBirth; no date format is parsed or enforced.
         */
        private String birth;
        private String description;
        private String horoscope;
        private String name;
        private String bg_img;
        private String portrait;

        public void setHoroscope(String horoscope) {
            this.horoscope = horoscope;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public void setActor_id(int actor_id) {
            this.actor_id = actor_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getHoroscope() {
            return horoscope;
        }

        public String getIdentity() {
            return identity;
        }

        public int getSex() {
            return sex;
        }

        public String getName() {
            return name;
        }

        public String getBirth() {
            return birth;
        }

        public String getAlias() {
            return alias;
        }

        public String getDescription() {
            return description;
        }

        public String getBg_img() {
            return bg_img;
        }

        public int getActor_id() {
            return actor_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRegion() {
            return region;
        }
    }
}
