/*
 * Implements UtHelper with an empty sendEvent, so events sent through it are dropped.
 */
package com.youku.aliplayercommon.ut;

import java.util.Map;

public class DefaultUtHelper implements UtHelper {
    @Override
    public void sendEvent(int type, String eventId, String deviceId, String sessionId, Map<String, String> params) {

    }
}
