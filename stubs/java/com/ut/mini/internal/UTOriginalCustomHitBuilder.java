package com.ut.mini.internal;

/*
 * Stand-in for com.ut.mini.internal.UTOriginalCustomHitBuilder from the UT analytics SDK, which is
 * not available here: a hit given as page, event id, three arguments and properties.
 */

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> properties) {
        if (properties != null) {
            fields.putAll(properties);
        }
        fields.put("_page", page);
        fields.put("_event_id", String.valueOf(eventId));
        fields.put("_arg1", arg1);
        fields.put("_arg2", arg2);
        fields.put("_arg3", arg3);
    }
}
