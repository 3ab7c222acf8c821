/*
 * Pulls the channel_id parameter out of a URL string and keeps int values in a static in-memory
 * map keyed by string. Nothing is persisted, so stored ints last only as long as the process.
 */
package tv.fun.orange;

import java.util.HashMap;

public class ChannelIdUtils {
    private static HashMap<String, Integer> channelIdCache = new HashMap<>();
    private static HashMap<String, Integer> intStore = new HashMap<>();

    /**
     * The url must not be null. For example, "a=1&channel_id=42&b=2" gives "42", and a URL without
     * "channel_id=" gives "".
     */
    public static String extractChannelId(String url) {
        String channelId = "";
        if (url.contains("channel_id=")) {
            channelId = url.substring(url.indexOf("channel_id=") + "channel_id=".length());
            // the value runs to the next parameter, or to the end when it is the last one
            int end = channelId.indexOf("&");
            if (end >= 0) {
                channelId = channelId.substring(0, end);
            }
        }
        return channelId;
    }

    public static void putInt(String key, int value) {
        intStore.put(key, value);
    }

    /**
     * A key that was never stored reads as 0, so a missing key and a stored 0 look the same.
     */
    public static int getInt(String key) {
        Integer result = intStore.get(key);
        return result == null ? 0 : result;
    }
}
