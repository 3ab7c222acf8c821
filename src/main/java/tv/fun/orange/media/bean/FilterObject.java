/*
 * Holds a filter page's data as plain getters and setters: a FilterData per media type with a code
 * and a name, a list of FilterCondition rows used for filtering and one FilterCondition for the
 * sort orders. Each condition is a code with its FilterOption choices, and each choice is a key
 * and a name. Nothing is checked or defaulted, so any list or string may be null.
 */
package tv.fun.orange.media.bean;

import java.util.List;

/**
 * Filter page data: per media type, its filter conditions and its sort orders.
 */
public class FilterObject {

    public static class FilterData {
        private String code;
        private String name;
        /**
         * One condition per filter row; it stays null unless a setter fills it.
         */
        private List<FilterCondition> filters;
        /**
         * A single condition, not a list: its options are the sort orders to pick from.
         */
        private FilterCondition orders;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FilterCondition> getFilters() {
            return filters;
        }

        public void setFilters(List<FilterCondition> filters) {
            this.filters = filters;
        }

        public FilterCondition getOrders() {
            return orders;
        }

        public void setOrders(FilterCondition orders) {
            this.orders = orders;
        }
    }

    public static class FilterCondition {
        private String code;
        private List<FilterOption> options;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<FilterOption> getOptions() {
            return options;
        }

        public void setOptions(List<FilterOption> options) {
            this.options = options;
        }
    }

    public static class FilterOption {
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
