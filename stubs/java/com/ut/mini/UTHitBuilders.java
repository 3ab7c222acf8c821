package com.ut.mini;

/*
 * Stand-in for com.ut.mini.UTHitBuilders from the UT analytics SDK, which is not available here:
 * builders that collect a hit's fields into a map.
 */

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<String, String>();

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            fields.put("_event_label", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            fields.put("_event_page", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            fields.put("_event_duration", String.valueOf(duration));
            return this;
        }

        public UTCustomHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                fields.putAll(properties);
            }
            return this;
        }
    }
}
