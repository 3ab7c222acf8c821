/*
 * Holds the parsed guide-advert reply: a return code and one data object with a picture and a
 * nested video. It is only getters and setters, with no logic.
 */
package tv.fun.orange.bean;

/**
 * The guide (user-guide) advert of the home page: a picture and the video it plays.
 */
public class AdInfoBean {
    private String retCode;
    /**
     * Null when the reply carries no data object.
     */
    private AdInfoData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public AdInfoData getData() {
        return data;
    }

    public void setData(AdInfoData data) {
        this.data = data;
    }

    /**
     * The advert payload. Its img is the advert's own picture, separate from the img of the nested
     * video.
     */
    public static class AdInfoData {
        private String img;
        private Video video;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        /**
         * The video the guide advert opens.
         */
        public static class Video {
            private String action_template;
            private String name;
            private String img;
            private String media_id;

            public String getAction_template() {
                return action_template;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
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

            public String getMedia_id() {
                return media_id;
            }

            public void setMedia_id(String media_id) {
                this.media_id = media_id;
            }
        }
    }
}
