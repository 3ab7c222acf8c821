/*
 * The outer class only groups three nested static beans that form a tree. FilterData holds rows,
 * each row holds a name and options, and each option holds a name and the tag_id to send back.
 */
package tv.fun.orange.media.bean;

import java.util.List;

/**
 * Education filter data: rows of options, each option carrying the tag id sent back on selection.
 */
public class EduFilterObject {

    /**
     * Both list fields in the tree can be null, so a reader walks from FilterData to each row to
     * each option, checking for null at each level.
     */
    public static class FilterData {
        private List<FilterRow> items;

        public List<FilterRow> getItems() {
            return items;
        }

        public void setItems(List<FilterRow> items) {
            this.items = items;
        }
    }

    public static class FilterRow {
        private String name;
        /**
         * FilterData and FilterRow both call their list field items, though one holds rows and the
         * other holds options.
         */
        private List<FilterOption> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FilterOption> getItems() {
            return items;
        }

        public void setItems(List<FilterOption> items) {
            this.items = items;
        }
    }

    public static class FilterOption {
        private String name;
        /**
         * tag_id is a String, kept as received, and its accessors keep the underscore: getTag_id
         * and setTag_id.
         */
        private String tag_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }
    }
}
