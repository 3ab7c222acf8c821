/*
 * Holds one tab page: a list of tab entries plus page-level background, filter and ad settings.
 * Each RetrieveTabItem carries one tab's label, URL, content id, template name, display images and
 * colors, and a selected flag that callers can switch. The only logic is isWaterfall, an exact
 * match on the template name. Getters hand back the stored references, so the items list is shared
 * with whoever set it.
 */
package tv.fun.orange.media.bean;

import java.util.List;

public class RetrieveTabData {
    /**
     * Declared static, so items can be created without an enclosing RetrieveTabData instance.
     */
    static public class RetrieveTabItem {
        private String name;
        private String url;
        private String content_id;
        private String action_template;
        private String icon;
        private String corner_tag;
        private String bg_img;
        private String bg_color;
        /**
         * Starts false; nothing here clears the flag on other items when one item is selected.
         */
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCorner_tag() {
            return corner_tag;
        }

        public void setCorner_tag(String corner_tag) {
            this.corner_tag = corner_tag;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        /**
         * A tab whose template is "waterfalltemplate" loads a waterfall page; any other loads a
         * paged list.
         */
        public boolean isWaterfall() {
            // The literal is on the left, so a null action_template gives false instead of
            // throwing. The match is case-sensitive, so "WaterfallTemplate" also gives false.
            return "waterfalltemplate".equals(action_template);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private String bg_img;
    private String bg_color;
    /**
     * Reads 0 when never set, and filter_show reads false. Nothing checks filter_index against the
     * size of items.
     */
    private int filter_index;
    private boolean filter_show;
    private String ad_id;
    private String commodity_id;
    /**
     * Null until setItems is called; getItems returns this same list, not a copy.
     */
    private List<RetrieveTabItem> items;

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getFilter_index() {
        return filter_index;
    }

    public void setFilter_index(int filter_index) {
        this.filter_index = filter_index;
    }

    public boolean isFilter_show() {
        return filter_show;
    }

    public void setFilter_show(boolean filter_show) {
        this.filter_show = filter_show;
    }

    public List<RetrieveTabItem> getItems() {
        return items;
    }

    public void setItems(List<RetrieveTabItem> items) {
        this.items = items;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }
}
