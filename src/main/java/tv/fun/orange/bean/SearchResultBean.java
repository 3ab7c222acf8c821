/*
 * Models the search and hot-search reply: a return code and ResultData holding three SearchBean
 * lists: suggested words, anchors and short videos. ResultData's checks tell which parts are
 * usable. Suggestions need a non-empty suggests list, while a search result or hot reply needs at
 * least one non-empty list among anchors and short videos.
 */
package tv.fun.orange.bean;

import java.util.List;

/**
 * Response of a search or hot search request.
 */
public class SearchResultBean {
    private String retCode;
    private ResultData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    /**
     * The suggested words and the anchors and short videos found.
     */
    public static class ResultData {
        private List<SearchBean> suggests;
        private List<SearchBean> anchors;
        private List<SearchBean> short_videos;

        public List<SearchBean> getSuggests() {
            return suggests;
        }

        public void setSuggests(List<SearchBean> suggests) {
            this.suggests = suggests;
        }

        public List<SearchBean> getAnchors() {
            return anchors;
        }

        public void setAnchors(List<SearchBean> anchors) {
            this.anchors = anchors;
        }

        public List<SearchBean> getShort_videos() {
            return short_videos;
        }

        public void setShort_videos(List<SearchBean> short_videos) {
            this.short_videos = short_videos;
        }

        public boolean isSuggestsValid() {
            return suggests != null && !suggests.isEmpty();
        }

        public boolean isSuggestsResultValid() {
            // Example: anchors empty and short_videos with two entries gives true; both null gives
            // false.
            return (anchors != null && !anchors.isEmpty()) || (short_videos != null && !short_videos.isEmpty());
        }

        // a hot search answers with the hot anchors and short videos
        public boolean isHotValid() {
            return isSuggestsResultValid();
        }
    }
}
