/*
 * Holds a pay-page response as plain data: a string retCode and retMsg plus a MediaPayData
 * payload. The payload carries an optional ActionData activity, a list of CommodityData items, a
 * default commodity id, background images, a web URL and web background image, two ints (uiScheme,
 * interval) and a canNotify flag. Every accessor only reads or stores a field, with no checks or
 * copies. Unset fields therefore stay null, 0 or false, and callers must check data, activity and
 * commoditys for null themselves.
 */
package tv.fun.orange.bean;

import java.util.List;

import tv.fun.orange.mediavip.pay.api.bean.CommodityData;

public class MediaPayInfo {
    /**
     * Kept as a String, so callers compare it as text rather than as a number.
     */
    private String retCode;
    private String retMsg;
    private MediaPayData data;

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

    public MediaPayData getData() {
        return data;
    }

    public void setData(MediaPayData data) {
        this.data = data;
    }

    public static class MediaPayData {
        /**
         * Declared ahead of the nested ActionData class it refers to; it stays null when no
         * activity is set.
         */
        private ActionData activity;

        /**
         * Five string fields describing an activity; none of them is parsed or checked here.
         */
        public static class ActionData {
            private String activityUrl;
            private String displayImg;
            private String displayType;
            private String activityName;
            private String activityDesc;

            public String getActivityUrl() {
                return activityUrl;
            }

            public void setActivityUrl(String activityUrl) {
                this.activityUrl = activityUrl;
            }

            public String getDisplayImg() {
                return displayImg;
            }

            public void setDisplayImg(String displayImg) {
                this.displayImg = displayImg;
            }

            public String getDisplayType() {
                return displayType;
            }

            public void setDisplayType(String displayType) {
                this.displayType = displayType;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public String getActivityDesc() {
                return activityDesc;
            }

            public void setActivityDesc(String activityDesc) {
                this.activityDesc = activityDesc;
            }
        }

        /**
         * Nothing here checks that this id matches an entry in commoditys.
         */
        private String defaultCommodityId;
        private String bgImg;
        private List<CommodityData> commoditys;
        /**
         * Primitive, so it reads 0 when never set, not null.
         */
        private int uiScheme;
        private String webBgImg;
        private String webUrl;
        /**
         * Like uiScheme, a primitive that reads 0 when never set; its unit isn't defined in this
         * class.
         */
        private int interval;
        private boolean canNotify;

        public ActionData getActivity() {
            return activity;
        }

        public void setActivity(ActionData activity) {
            this.activity = activity;
        }

        public String getDefaultCommodityId() {
            return defaultCommodityId;
        }

        public void setDefaultCommodityId(String defaultCommodityId) {
            this.defaultCommodityId = defaultCommodityId;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public List<CommodityData> getCommoditys() {
            return commoditys;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through
         * getCommoditys.
         */
        public void setCommoditys(List<CommodityData> commoditys) {
            this.commoditys = commoditys;
        }

        public int getUiScheme() {
            return uiScheme;
        }

        public void setUiScheme(int uiScheme) {
            this.uiScheme = uiScheme;
        }

        public String getWebBgImg() {
            return webBgImg;
        }

        public void setWebBgImg(String webBgImg) {
            this.webBgImg = webBgImg;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public boolean isCanNotify() {
            return canNotify;
        }

        public void setCanNotify(boolean canNotify) {
            this.canNotify = canNotify;
        }
    }
}
