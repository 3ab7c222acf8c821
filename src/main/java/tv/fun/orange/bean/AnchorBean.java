/*
 * Holds the parsed reply of an anchor's videos request: a return code and one data object
 * describing the anchor and a page of videos. It is only getters and setters, with no logic.
 */
package tv.fun.orange.bean;

/**
 * Response of an anchor's videos request.
 */
public class AnchorBean {
    private String retCode;
    private AnchorData data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public AnchorData getData() {
        return data;
    }

    public void setData(AnchorData data) {
        this.data = data;
    }

    /**
     * An anchor's page: who the anchor is and one page of their videos (totalnum in all).
     */
    public static class AnchorData {
        private String anchor_id;
        private String name;
        private String icon;
        private String aword;
        private String bg_img_spec;
        /**
         * Null when the reply carries no tags.
         */
        private String[] tags;
        /**
         * The counts are primitive ints, so any the reply leaves out read as 0.
         */
        private int subscribe_num;
        private int total_vv;
        /**
         * Counts every video, while items holds only the current page, so items.length can be
         * smaller; for example, totalnum 45 with 20 items.
         */
        private int totalnum;
        private MediaExtend[] items;

        public String getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(String anchor_id) {
            this.anchor_id = anchor_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAword() {
            return aword;
        }

        public void setAword(String aword) {
            this.aword = aword;
        }

        public String getBg_img_spec() {
            return bg_img_spec;
        }

        public void setBg_img_spec(String bg_img_spec) {
            this.bg_img_spec = bg_img_spec;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public int getSubscribe_num() {
            return subscribe_num;
        }

        public void setSubscribe_num(int subscribe_num) {
            this.subscribe_num = subscribe_num;
        }

        public int getTotal_vv() {
            return total_vv;
        }

        public void setTotal_vv(int total_vv) {
            this.total_vv = total_vv;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public MediaExtend[] getItems() {
            return items;
        }

        public void setItems(MediaExtend[] items) {
            this.items = items;
        }
    }
}
