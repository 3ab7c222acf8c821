// Stand-in for the YunOS TV common library's com.yunos.tv.common.http.MediaPlayerWrapper (the
// library is not here): the debug table of host to ip overrides, empty unless a debug build fills it.
package com.yunos.tv.common.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaPlayerWrapper {
    public static final Map<String, String> asyncStopEnabled = new ConcurrentHashMap<String, String>();
}
