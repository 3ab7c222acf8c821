/*
 * Has the same shape as the floating-layer reply, but with one infos list of ActiviesItemData
 * where that reply has three separate lists. The retCode and the three settings are strings that
 * stay unparsed and null until they are set.
 */
package tv.fun.orange.ui.businessActivies.jsonbean;

import java.util.List;

/**
 * 小屏视频到大屏节目的对应关系 as the server sends it.
 */
public class VplayToMplayData {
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
     * Static nested, so it can be created on its own; its three settings have the same names and
     * types as the floating-layer reply's.
     */
    public static class Data {
        private String floatInterval;
        private String floatTiming;
        private String dailyFloatTimes;
        /**
         * The only list here; null when never set, not empty.
         */
        private List<ActiviesItemData> infos;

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

        public List<ActiviesItemData> getInfos() {
            return infos;
        }

        public void setInfos(List<ActiviesItemData> infos) {
            this.infos = infos;
        }
    }
}
