/*
 * Carries the answer for a detail page's recommendations: a return code and message, and in data a
 * list of RecommendBean entries, each a flat set of strings describing one media. Nothing here
 * checks the code or the list, so a caller must look at retCode and test data for null before
 * reading it.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * Recommendations shown on a long-video detail page.
 */
public class CommonRecommendBean {
    private String retCode;
    private String retMsg;
    /**
     * Null until set, or when the answer holds no list; an empty list is kept as it is.
     */
    private List<RecommendBean> data;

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

    public List<RecommendBean> getData() {
        return data;
    }

    public void setData(List<RecommendBean> data) {
        this.data = data;
    }

    /**
     * One recommended media.
     */
    public static class RecommendBean {
        /**
         * Holds its own id, name and pictures instead of extending MediaBase, so code that takes a
         * MediaBase cannot take a RecommendBean directly.
         */
        private String media_id;
        private String name;
        private String action_template;
        private String poster;
        private String still;
        /**
         * Both corner values are kept as plain text; nothing here parses or checks them.
         */
        private String corner_tag;
        private String corner_type;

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

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getCorner_tag() {
            return corner_tag;
        }

        public void setCorner_tag(String corner_tag) {
            this.corner_tag = corner_tag;
        }

        public String getCorner_type() {
            return corner_type;
        }

        public void setCorner_type(String corner_type) {
            this.corner_type = corner_type;
        }
    }
}
