/*
 * Maps a response made of a return code, a message and a data payload. The payload carries name,
 * background color and image, still, ad id, filter settings and a list of entries. Each entry
 * carries name, icon, background, url, content id and action template. All the types are plain
 * getters and setters with no logic.
 */
package tv.fun.orange.bean;

import java.util.List;

public class VipFilmsEntryResult {

    private DataEntity data;
    private String retCode;
    private String retMsg;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public DataEntity getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * A non-static inner class, so creating it needs an enclosing VipFilmsEntryResult instance.
     * Code outside the class must write outer.new DataEntity().
     */
    public class DataEntity {

        /**
         * Primitive fields such as filter_show and filter_index read false and 0 until set.
         */
        private boolean filter_show;
        private String bg_color;
        private String still;
        private String ad_id;
        private String name;
        private String bg_img;
        private int filter_index;
        /**
         * items stays null until setItems runs, so callers must check it before iterating.
         */
        private List<ItemsEntity> items;

        public void setFilter_show(boolean filter_show) {
            this.filter_show = filter_show;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public void setFilter_index(int filter_index) {
            this.filter_index = filter_index;
        }

        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        public boolean isFilter_show() {
            return filter_show;
        }

        public String getBg_color() {
            return bg_color;
        }

        public String getStill() {
            return still;
        }

        public String getAd_id() {
            return ad_id;
        }

        public String getName() {
            return name;
        }

        public String getBg_img() {
            return bg_img;
        }

        public int getFilter_index() {
            return filter_index;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        /**
         * Also a non-static inner class, nested in DataEntity, so each instance needs a DataEntity
         * instance to be built.
         */
        public class ItemsEntity {

            private String bg_color;
            /**
             * Unlike the string ids here, content_id is an int and reads 0 when never set.
             */
            private int content_id;
            private String name;
            private String icon;
            private String bg_img;
            private String url;
            private String action_template;

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setContent_id(int content_id) {
                this.content_id = content_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setBg_img(String bg_img) {
                this.bg_img = bg_img;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            public String getBg_color() {
                return bg_color;
            }

            public int getContent_id() {
                return content_id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getBg_img() {
                return bg_img;
            }

            public String getUrl() {
                return url;
            }

            public String getAction_template() {
                return action_template;
            }
        }
    }
}
