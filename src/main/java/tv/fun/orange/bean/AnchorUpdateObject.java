package tv.fun.orange.bean;

import java.util.List;

/**
 * Answer of the anchor-update query: the followed anchors that have new videos.
 */
public class AnchorUpdateObject {
    private String retCode;
    private String retMsg;
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One anchor: id, name, head picture, and whether the user follows (subscribes to) it.
     */
    public static class Data {
        private String anchor_id;
        private String name;
        private String icon;
        private boolean sub;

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

        public boolean isSub() {
            return sub;
        }

        public void setSub(boolean sub) {
            this.sub = sub;
        }
    }
}
