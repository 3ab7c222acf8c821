/*
 * Parses an ACCS command JSON string into an id, a type and an optional content block with vid,
 * event and stream types. It also tags a PlaybackInfo with a source value derived from the command
 * type.
 */
package com.yunos.tv.player.accs;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.PlaybackInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsCmd {

    /**
     * With execution enabled, AccsManager acts only on these two types; any other value, including
     * 0 from a missing field, is answered with code 400.
     */
    public static final int VIDEO_STREAM_CHANGE = 1;                // 视频流变化
    public static final int VIDEO_DEFINITION_CHANGE = 2;            // 清晰度变化

    public String cmdId;
    public int cmdType;
    public UpsCmdContent content;
    public JSONObject ext;

    /**
     * Uses opt getters, so missing fields become an empty cmdId, cmdType 0 and null content or
     * ext; false is returned only when the string is not valid JSON.
     */
    public boolean parse(String content) {
        try {
            final JSONObject conv = new JSONObject(content);
            cmdId = conv.optString("cmdId");
            cmdType = conv.optInt("cmdType");
            final JSONObject contObj = conv.optJSONObject("content");
            if (contObj != null) {
                this.content = new UpsCmdContent(contObj);
            }
            ext = conv.optJSONObject("ext");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder()
            .append("UpsCmd{")
            .append("cmdId='").append(cmdId).append('\'')
            .append(", cmdType='").append(cmdType).append('\'')
            .append(", content=").append(content)
            .append(", ext=").append(ext)
            .append('}');
        return builder.toString();
    }

    /**
     * 获取ups cmd 的信息，用于ut 上报
     *
     * @param info
     * @param cmd
     */
    public static void setSourceByCmdType(final PlaybackInfo info, final UpsCmd cmd) {
        // Writes "plic_1" for a stream change and "plic_2" for a definition change; other types
        // and a null command leave info unchanged, and resetSource() sets the value back to an
        // empty string.
        if (cmd != null) {
            SLog.i("UpsCmd", " cmd type: " + cmd.cmdType);
            switch (cmd.cmdType) {
                case VIDEO_STREAM_CHANGE:
                    info.putValue("source", "plic_1");
                    break;
                case VIDEO_DEFINITION_CHANGE:
                    info.putValue("source", "plic_2");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 变量初始化
     *
     * @param info
     */
    public static void resetSource(final PlaybackInfo info) {
        info.putValue("source", "");
    }

    /**
     * content 内容
     */
    public static class UpsCmdContent {
        public String vid;
        public String event;
        public String streamTypes;

        /**
         * The JSON key for stream types is lowercase "streamtypes"; missing keys become empty
         * strings.
         */
        public UpsCmdContent(JSONObject cont) {
            if (cont != null) {
                vid = cont.optString("vid");
                event = cont.optString("event");
                streamTypes = cont.optString("streamtypes");
            }
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder()
                .append("Content{")
                .append("vid='").append(vid).append('\'')
                .append(", event='").append(event).append('\'')
                .append(", streamtypes='").append(streamTypes).append('\'')
                .append('}');
            return builder.toString();
        }
    }
}
