package com.youku.ups.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "video" section: the video's id, title, length and the stream types it has per language.
 */
public class VideoInfo {
    public String vid;
    public String videoName;
    public String streamType;
    public String source;
    public int seconds;
    private JSONObject streamTypes;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.vid = jsonObject.optString("encodeid", jsonObject.optString("id"));
            this.videoName = jsonObject.optString("title");
            this.streamType = jsonObject.optString("stream_type");
            this.source = jsonObject.optString("source");
            this.seconds = jsonObject.optInt("seconds");
            this.streamTypes = jsonObject.optJSONObject("stream_types");
        }
    }

    /**
     * @return the stream types listed for the language, or for "default" when it has none.
     */
    public List<String> getStreamFormats(String lang) {
        List<String> formats = new ArrayList<String>();
        if (streamTypes == null) {
            return formats;
        }
        JSONArray arr = streamTypes.optJSONArray(lang);
        if (arr == null) {
            arr = streamTypes.optJSONArray("default");
        }
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                formats.add(arr.optString(i));
            }
        }
        return formats;
    }

    /** @return the length in ms. */
    public int getDuration() {
        return seconds * 1000;
    }
}
