/*
 * Holds a server reply made of a retCode string and a nested Data with three float settings and
 * three lists of ActiviesItemData, for videos, anchors and channels. Each field starts null and is
 * filled only through its setter, so a reader must null-check every field. The settings are kept
 * as strings, so any caller that needs a number has to parse them itself.
 */
package tv.fun.orange.ui.businessActivies.jsonbean;

import java.util.List;

/**
 * 促活动浮层配置 as the server sends it.
 */
public class FloationActiviesData {
    /**
     * Raw status code as text; nothing in this class checks it.
     */
    private String retCode;
    private Data data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer instance. The three lists share one item
     * type, so one piece of code can handle any of them.
     */
    public static class Data {
        private String floatInterval;
        private String floatTiming;
        private String dailyFloatTimes;
        /**
         * Null until set, not an empty list; the same holds for the other two lists.
         */
        private List<ActiviesItemData> videoInfos;
        private List<ActiviesItemData> anchorInfos;
        private List<ActiviesItemData> channelInfos;

        public String getFloatInterval() {
            return floatInterval;
        }

        public void setFloatInterval(String floatInterval) {
            this.floatInterval = floatInterval;
        }

        public String getFloatTiming() {
            return floatTiming;
        }

        public void setFloatTiming(String floatTiming) {
            this.floatTiming = floatTiming;
        }

        public String getDailyFloatTimes() {
            return dailyFloatTimes;
        }

        public void setDailyFloatTimes(String dailyFloatTimes) {
            this.dailyFloatTimes = dailyFloatTimes;
        }

        public List<ActiviesItemData> getVideoInfos() {
            return videoInfos;
        }

        public void setVideoInfos(List<ActiviesItemData> videoInfos) {
            this.videoInfos = videoInfos;
        }

        public List<ActiviesItemData> getAnchorInfos() {
            return anchorInfos;
        }

        public void setAnchorInfos(List<ActiviesItemData> anchorInfos) {
            this.anchorInfos = anchorInfos;
        }

        public List<ActiviesItemData> getChannelInfos() {
            return channelInfos;
        }

        public void setChannelInfos(List<ActiviesItemData> channelInfos) {
            this.channelInfos = channelInfos;
        }
    }
}
