/*
 * Holds playback info as one JSON object that subclasses read through getJSONObject and write
 * through putValue, and prints it as JSON text.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.player.log.SLog;

import org.json.JSONObject;

public abstract class BaseInfo implements IPlaybackInfo {

    protected static final String TAG = BaseInfo.class.getSimpleName();
    private JSONObject json;

    public BaseInfo() throws Exception {
        json = new JSONObject();
    }

    public BaseInfo(String jsonString) throws Exception {
        // A malformed string makes this constructor throw JSONException.
        json = new JSONObject(jsonString);
    }

    public void putValue(String key, Object value) {
        if (json != null) {
            try {
                // putOpt skips the write when key or value is null; other failures, such as a NaN
                // number, are logged and dropped.
                json.putOpt(key, value);
            } catch (Exception e) {
                SLog.w(TAG, SLog.getStackTraceString(e));
            }
        }
    }

    public boolean hasValue(String key) {
        return (json == null) ? false : json.has(key);
    }

    @Override
    public String toString() {
        return (null == json) ? "{}" : json.toString();
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
