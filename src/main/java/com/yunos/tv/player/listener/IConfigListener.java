/*
 * Configuration store: properties are added singly, in lite form or from a map, read back with a
 * fallback default, and cleared.
 */
package com.yunos.tv.player.listener;

import java.util.Map;

public interface IConfigListener {
    void addProperty(String key, Object value);

    void addPropertyLite(String key, Object value);

    Object getConfigValue(String key, Object defaultValue);

    void addPropertys(Map property);

    void clearPropertys();
}
