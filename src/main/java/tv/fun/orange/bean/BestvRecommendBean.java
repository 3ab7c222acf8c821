/*
 * Holds the parsed recommendations reply: a return code, a message and a list of recommended
 * media, each with an id, a name and a poster. It is only getters and setters.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * Recommendations shown on a BesTV detail page.
 */
public class BestvRecommendBean {
    private String retCode;
    private String retMsg;
    /**
     * Null when the reply carries no list, so callers check for null before iterating.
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
        private String media_id;
        private String name;
        private String poster;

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

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }
    }
}
