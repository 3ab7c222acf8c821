/*
 * Defines configuration entries as an enum, each pairing a key with a default value string fixed
 * at construction; CHANNEL_ID is its only entry.
 */
package com.milavia.tv;

public class FSConfig {
    static private FSConfig instance = null;

    public enum ConfigID {
        CHANNEL_ID("SID", "2394");
        private String key;
        private String defaultValue;

        ConfigID(String k, String dv) {
            key = k;
            defaultValue = dv;
        }

        public String getKey() {
            return key;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }
}
