/*
 * Holds a news-tab response and implements IJsonDataObject. isDataValid accepts the response only
 * when retCode is the string 200, data is present and its item list is non-empty, while
 * isTabTypeMatch accepts every tab type. NewsTabData holds the tab's name, images, templates, two
 * int display flags, an icon, a block id, an isInserted flag and a list of NewsTabItem entries.
 * Each NewsTabItem carries its own strings and a selected flag, and toString on NewsTabData lists
 * the items through each item's toString.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsTabBean implements IJsonDataObject{

    private String retCode;
    private String retMsg;
    private NewsTabData data;

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
    public String getRetCode() {
        return retCode;
    }
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
    public String getRetMsg() {
        return retMsg;
    }
    public NewsTabData getData() {
        return data;
    }
    public void setData(NewsTabData data) {
        this.data = data;
    }

    @Override
    public boolean isDataValid(Object arg) {
        return "200".equals(getRetCode()) && getData() != null && getData().getItems().size() > 0;
    }

    @Override
    public boolean isTabTypeMatch(String tabType) {
        return true;
    }

    /**
     * Tab-level data; its int flags and item list have initialisers, and the rest start null or
     * false.
     */
    public static class NewsTabData {

        private String name;

        private String still;

        private String action_template;

        private String bg_img;

        private String bg_img_small;

        /**
         * An int flag defaulting to 0; no other value is interpreted in this class.
         */
        private int is_show_time = 0;

        /**
         * Like is_show_time, it is 0 by default and not interpreted here.
         */
        private int is_not_show_pic = 0;

        private String block_id;

        private String icon;

        /**
         * Accessed as isInserted/setInserted; false until set.
         */
        private boolean isInserted;

        /**
         * Starts as an empty list, so a fresh instance reports size 0 and isDataValid returns
         * false instead of failing on a null list.
         */
        private List<NewsTabItem> items = new ArrayList<>();

        @Override
        public String toString() {
            return "NewsTabData{" +
                    "name='" + name + '\'' +
                    ", still='" + still + '\'' +
                    ", action_template='" + action_template + '\'' +
                    ", bg_img='" + bg_img + '\'' +
                    ", bg_img_small='" + bg_img_small + '\'' +
                    ", is_show_time=" + is_show_time +
                    ", is_not_show_pic=" + is_not_show_pic +
                    ", block_id='" + block_id + '\'' +
                    ", icon='" + icon + '\'' +
                    ", isInserted=" + isInserted +
                    ", items=" + items +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getBg_img_small() {
            return bg_img_small;
        }

        public void setBg_img_small(String bg_img_small) {
            this.bg_img_small = bg_img_small;
        }

        public List<NewsTabItem> getItems() {
            return items;
        }

        public void setItems(List<NewsTabItem> items) {
            // Replaces the list reference without copying, so later changes to the caller's list
            // show here.
            this.items = items;
        }

        public int getIs_show_time() {
            return is_show_time;
        }

        public void setIs_show_time(int is_show_time) {
            this.is_show_time = is_show_time;
        }

        public int getIs_not_show_pic() {
            return is_not_show_pic;
        }

        public void setIs_not_show_pic(int is_not_show_pic) {
            this.is_not_show_pic = is_not_show_pic;
        }

        public String getBlock_id() {
            return block_id;
        }

        public void setBlock_id(String block_id) {
            this.block_id = block_id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isInserted() {
            return isInserted;
        }

        public void setInserted(boolean inserted) {
            isInserted = inserted;
        }

        /**
         * One item of a tab: six String fields and a selected flag; the accessors only read or
         * store them.
         */
        public static class NewsTabItem {

            private String icon;

            private String name;

            private String url;

            private String topic_id;

            private String action_template;

            private String content_id;

            /**
             * False until setSelected is called; this class never changes it itself.
             */
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            public String getAction_template() {
                return action_template;
            }

            public void setContent_id(String content_id) {
                this.content_id = content_id;
            }

            public String getContent_id() {
                return content_id;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            @Override
            public String toString() {
                return "NewsTabItem{" +
                        "icon='" + icon + '\'' +
                        ", name='" + name + '\'' +
                        ", url='" + url + '\'' +
                        ", topic_id='" + topic_id + '\'' +
                        ", action_template='" + action_template + '\'' +
                        ", content_id='" + content_id + '\'' +
                        ", selected=" + selected +
                        '}';
            }
        }
    }
}
