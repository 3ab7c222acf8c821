package tv.fun.orange.media.bean;

/**
 * A recommended floor's media entry, as kept in the local education play history.
 */
public class RecommendFloorData {

    public static class MediaData {
        private String action_template;
        private String media_id;
        private String topic_id;
        private String mtype;

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }
    }
}
