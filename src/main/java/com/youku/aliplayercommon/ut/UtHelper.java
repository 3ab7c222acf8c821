/*
 * Sends one tracking event with its type, id, device, session and parameters.
 */
package com.youku.aliplayercommon.ut;

import java.util.Map;

public interface UtHelper {
    void sendEvent(int type, String eventId, String deviceId, String sessionId, Map<String,String> params);
}
