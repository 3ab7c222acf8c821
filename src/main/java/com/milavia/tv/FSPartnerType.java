/*
 * Lists partner types, each tied to a short name string that getName returns.
 */
package com.milavia.tv;

public enum FSPartnerType {
        XIAOMI("xm"),
        BAIDU("baidu");

        private String name;

        FSPartnerType(String n) {
            name = n;
        }

        public String getName() {
            return this.name;
        }
}
