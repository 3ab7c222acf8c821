/*
 * Builds the JSON command strings sent to the p2p engine. Every request is an object {"cmd": n,
 * "param": {...}}: beginRequest opens both objects and endRequest closes them, while
 * beginManageRequest and endManageRequest also open and close a "manage_param_list" array inside
 * param. Command 1 carries a task list, 2 an infohash list, 3 manage params, 4 global params and 5
 * a text message. For example buildMessageRequest("hi") gives {"cmd":5,"param":{"message":"hi"}}.
 * An IOException is logged and yields null.
 */
package tv.fun.p2p;

import android.annotation.SuppressLint;
import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

@SuppressLint("NewApi")
public final class P2PRequestFactory {
    /**
     * Writes a single task with media_store_type fixed at 1 and no media_save_path key.
     */
    public static String buildTaskRequest(int taskType, String url, String fid, long memory, boolean preloaded, String mediaType) {
        String request = null;
        try {
            StringWriter sw = new StringWriter();

            JsonWriter jsonWriter = beginRequest(sw, 1);
            jsonWriter.name("task_list");
            jsonWriter.beginArray();
            {
                jsonWriter.beginObject();
                jsonWriter.name("task_type").value(taskType);
                jsonWriter.name("url").value(url);
                jsonWriter.name("file_name").value(fid);
                jsonWriter.name("media_store_type").value(1);
                jsonWriter.name("available_memory").value(memory);
                jsonWriter.name("preloaded").value(preloaded);
                jsonWriter.name("media_type").value(mediaType);
                // auto_start is the inverse of preloaded, so a preloaded task is not started.
                jsonWriter.name("auto_start").value(!preloaded);
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            endRequest(jsonWriter);

            request = sw.toString();
        } catch (IOException e) {
            Log.e("P2PRequestFactory", e.getMessage(), e);
        }

        return request;
    }

    public static String buildTaskRequest(int taskType, String url, String fid, long memory, String mediaType) {
        // Delegates with no save path, store type 1 and autoStart true.
        return buildTaskRequest(taskType, url, fid, null, 1, memory, mediaType, true);
    }

    public static String buildTaskRequest(int taskType, String url, String fid, String mediaSavePath, int mediaStoreType, long memory, String mediaType, boolean autoStart) {
        String request = null;
        try {
            StringWriter sw = new StringWriter();

            JsonWriter jsonWriter = beginRequest(sw, 1);
            jsonWriter.name("task_list");
            jsonWriter.beginArray();
            {
                jsonWriter.beginObject();
                jsonWriter.name("task_type").value(taskType);
                jsonWriter.name("url").value(url);
                jsonWriter.name("file_name").value(fid);
                // A null mediaSavePath is written as a JSON null, since JsonWriter turns a null
                // string into null.
                jsonWriter.name("media_save_path").value(mediaSavePath);
                jsonWriter.name("media_store_type").value(mediaStoreType);
                jsonWriter.name("available_memory").value(memory);
                // Unlike the first overload, preloaded is always true here and auto_start comes
                // from the caller.
                jsonWriter.name("preloaded").value(true);
                jsonWriter.name("media_type").value(mediaType);
                jsonWriter.name("auto_start").value(autoStart);
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            endRequest(jsonWriter);

            request = sw.toString();
        } catch (IOException e) {
            Log.e("P2PRequestFactory", e.getMessage(), e);
        }

        return request;
    }

    public static String buildInfoHashRequest(String fid, String infohash, int mode) {
        String request = null;
        try {
            StringWriter sw = new StringWriter();

            JsonWriter jsonWriter = beginRequest(sw, 2);
            // mode sits beside the list inside param.
            jsonWriter.name("mode").value(mode);
            jsonWriter.name("infohash_list");
            jsonWriter.beginArray();
            {
                jsonWriter.beginObject();
                jsonWriter.name("infohash").value(infohash);
                jsonWriter.name("filename").value(fid);
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            endRequest(jsonWriter);

            request = sw.toString();
        } catch (IOException e) {
            Log.e("P2PRequestFactory", e.getMessage(), e);
        }

        return request;
    }

    public static String buildInfoHashRequest(Map<String, P2P.TaskInfo> taskMap, int mode) {
        String request = null;
        try {
            StringWriter sw = new StringWriter();

            JsonWriter jsonWriter = beginRequest(sw, 2);
            jsonWriter.name("mode").value(mode);
            jsonWriter.name("infohash_list");
            jsonWriter.beginArray();
            // Each map key is the infohash and the value supplies the file name; an empty map
            // gives an empty infohash_list.
            for (Map.Entry<String, P2P.TaskInfo> i : taskMap.entrySet()) {
                String infohash = i.getKey();
                P2P.TaskInfo taskInfo = i.getValue();
                // Entries with a null key or value are skipped.
                if (infohash != null && taskInfo != null) {
                    jsonWriter.beginObject();
                    jsonWriter.name("infohash").value(infohash);
                    jsonWriter.name("filename").value(taskInfo.fileName);
                    jsonWriter.endObject();
                }
            }
            jsonWriter.endArray();
            endRequest(jsonWriter);

            request = sw.toString();
        } catch (IOException e) {
            Log.e("P2PRequestFactory", e.getMessage(), e);
        }

        return request;
    }

    public static String buildManageParamRequest(String fid, String infohash, int[] keyIds) {
        String request = null;
        try {
            StringWriter sw = new StringWriter();

            JsonWriter jsonWriter = beginManageRequest(sw, 3);
            // One object per key id, each repeating the same infohash and file name; keyIds must
            // be non-null.
            for (int i = 0; i < keyIds.length; i++) {
                jsonWriter.beginObject();
                jsonWriter.name("infohash").value(infohash);
                // Uses the key file_name, while the infohash requests use filename.
                jsonWriter.name("file_name").value(fid);
                jsonWriter.name("keyid").value(keyIds[i]);
                jsonWriter.endObject();
            }
            endManageRequest(jsonWriter);

            request = sw.toString();
        } catch (IOException e) {
            Log.e("P2PRequestFactory", e.getMessage(), e);
        }

        return request;
    }

    public static String buildGlobalParamRequest(int[] keyIds, int[] values) {
        String request = null;
        try {
            StringWriter sw = new StringWriter();

            JsonWriter jsonWriter = beginRequest(sw, 4);
            jsonWriter.name("global_param_list");
            jsonWriter.beginArray();
            // values must be at least as long as keyIds; values[i] pairs with keyIds[i], and a
            // shorter array throws ArrayIndexOutOfBoundsException, which the IOException catch
            // does not handle.
            for (int i = 0; i < keyIds.length; i++) {
                jsonWriter.beginObject();
                jsonWriter.name("keyid").value(keyIds[i]);
                jsonWriter.name("value").value(values[i]);
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            endRequest(jsonWriter);

            request = sw.toString();
        } catch (IOException e) {
            Log.e("P2PRequestFactory", e.getMessage(), e);
        }

        return request;
    }

    public static String buildMessageRequest(String message) {
        String request = null;
        try {
            StringWriter sw = new StringWriter();

            JsonWriter jsonWriter = beginRequest(sw, 5);
            jsonWriter.name("message").value(message);
            endRequest(jsonWriter);

            request = sw.toString();
        } catch (IOException e) {
            Log.e("P2PRequestFactory", e.getMessage(), e);
        }

        return request;
    }

    /**
     * Leaves the param object open, so callers write their fields and then must call endRequest;
     * any array they open must be closed first, or JsonWriter throws IllegalStateException on the
     * mismatched nesting.
     */
    private static JsonWriter beginRequest(Writer writer, int cmd) throws IOException {
        JsonWriter jsonWriter = new JsonWriter(writer);

        jsonWriter.beginObject();
        jsonWriter.name("cmd").value(cmd);
        jsonWriter.name("param");
        jsonWriter.beginObject();

        return jsonWriter;
    }

    private static void endRequest(JsonWriter jsonWriter) throws IOException {
        // The two endObject calls close param and then the outer request object, matching
        // beginRequest.
        jsonWriter.endObject();
        jsonWriter.endObject();
    }

    private static JsonWriter beginManageRequest(Writer writer, int cmd) throws IOException {
        JsonWriter jsonWriter = new JsonWriter(writer);

        jsonWriter.beginObject();
        jsonWriter.name("cmd").value(cmd);
        jsonWriter.name("param");
        jsonWriter.beginObject();
        jsonWriter.name("manage_param_list");
        // Returns with the array open, so callers write list items directly and must finish with
        // endManageRequest.
        jsonWriter.beginArray();

        return jsonWriter;
    }

    private static void endManageRequest(JsonWriter jsonWriter) throws IOException {
        // Closes in reverse order of opening: the list array, then param, then the request object.
        jsonWriter.endArray();
        jsonWriter.endObject();
        jsonWriter.endObject();
    }
}
