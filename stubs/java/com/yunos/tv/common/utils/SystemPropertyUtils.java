// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.SystemPropertyUtils (the
// library is not here): system property reads.
package com.yunos.tv.common.utils;

import com.yunos.tv.player.tools.SystemProUtils;

/**
 * Reads system properties.
 */
public class SystemPropertyUtils {
    /** @return the property, or def when it is unset or empty. */
    public static String getProperty(String key, String def) {
        return SystemProUtils.getSystemProperties(key, def);
    }
}
