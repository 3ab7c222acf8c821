/*
 * Holds the filter configuration of a retrieve list as plain getters and setters: data wraps a
 * filt_enable flag and a config list of ConfigBean rows, each a type with its ItemBean fields.
 * Besides the server's fields, each row and item carries screen state (selectedName, lighting,
 * selected) that the filter page sets itself. No field is checked or defaulted beyond Java's own
 * defaults, so lists may be null, ints 0 and booleans false.
 */
package tv.fun.orange.media.bean;

import java.util.List;

/**
 * Filter configuration of a retrieve list: filter types, each with its selectable fields.
 */
public class MediaFilterBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a raw int that this class gives no meaning; an absent value reads as 0.
         */
        private int filt_enable;
        private List<ConfigBean> config;

        public int getFilt_enable() {
            return filt_enable;
        }

        public void setFilt_enable(int filt_enable) {
            this.filt_enable = filt_enable;
        }

        public List<ConfigBean> getConfig() {
            return config;
        }

        public void setConfig(List<ConfigBean> config) {
            this.config = config;
        }

        public static class ConfigBean {
            private String type;
            private List<ItemBean> item;
            // local state of one filter row, not sent by the server
            private String selectedName;
            /**
             * False until set, and it has no link to selectedName or to any item's selected flag.
             */
            private boolean lighting;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public void setItem(List<ItemBean> item) {
                this.item = item;
            }

            public String getSelectedName() {
                return selectedName;
            }

            public void setSelectedName(String selectedName) {
                this.selectedName = selectedName;
            }

            public boolean isLighting() {
                return lighting;
            }

            public void setLighting(boolean lighting) {
                this.lighting = lighting;
            }

            public static class ItemBean {
                private int field_id;
                private String field_name;
                /**
                 * Per-item state; nothing here keeps just one item of a row selected, so whoever
                 * sets it must clear the others.
                 */
                private boolean selected;

                public int getField_id() {
                    return field_id;
                }

                public void setField_id(int field_id) {
                    this.field_id = field_id;
                }

                public String getField_name() {
                    return field_name;
                }

                public void setField_name(String field_name) {
                    this.field_name = field_name;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
