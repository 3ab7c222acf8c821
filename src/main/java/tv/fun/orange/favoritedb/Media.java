/*
 * Reads "operation_time" values out of JSON payloads and merges the items of two payloads into one
 * {"data": [...]} string ordered by a list of times. The times can be gathered with
 * parseOperationTimesFrom and ordered newest first with MediaComparator before being passed to
 * selectItemsByTime or to one of the extract methods. parseMediaExtend maps a single item object
 * onto a MediaExtend. Every JSON error is printed and swallowed, so callers get partial or empty
 * results rather than exceptions.
 */
package tv.fun.orange.favoritedb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.orange.bean.MediaExtend;

public class Media {

    public static List<Integer> parseOperationTimes(String json, List<Integer> times) {
        // Reads the "items" array, because type 1 is not 0.
        return parseOperationTimesFrom(1, json, times);
    }

    // type 0 reads the "data" array, any other value the "items" array
    public static List<Integer> parseOperationTimesFrom(int type, String json, List<Integer> times) {
        // A null json leaves times unchanged; otherwise times must be non-null. Items are
        // appended, so entries from earlier calls stay, and after a parse error any entries added
        // before it remain.
        if (json != null) {
            try {
                JSONArray items = new JSONObject(json).getJSONArray(type == 0 ? "data" : "items");
                for (int index = 0; index < items.length(); index++) {
                    times.add(Integer.valueOf(items.getJSONObject(index).getInt("operation_time")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return times;
    }

    /**
     * Each time is looked up first in first's items and then in second's. Only the first matching
     * object is taken, so first wins over second, and a time with no match is skipped. Objects are
     * not consumed, so a time listed twice yields the same object twice.
     */
    public static String selectItemsByTime(String first, String second, List<Integer> times) {
        JSONArray result = new JSONArray();
        JSONObject output = new JSONObject();
        try {
            JSONArray firstItems = new JSONObject(first).getJSONArray("items");
            JSONArray secondItems = new JSONObject(second).getJSONArray("items");
            List sources = new ArrayList();
            sources.add(firstItems);
            sources.add(secondItems);
            Iterator timeIterator = times.iterator();
            while (timeIterator.hasNext()) {
                Integer time = (Integer) timeIterator.next();
                Iterator sourceIterator = sources.iterator();
                while (sourceIterator.hasNext()) {
                    JSONArray source = (JSONArray) sourceIterator.next();
                    boolean found = false;
                    int index = 0;
                    while (true) {
                        if (index >= source.length()) {
                            break;
                        } else if (time.intValue() == source.getJSONObject(index).getInt("operation_time")) {
                            result.put(source.getJSONObject(index));
                            found = true;
                            break;
                        } else {
                            index++;
                        }
                    }
                    // only the first match per time is taken
                    if (found) {
                        break;
                    }
                }
            }
            // Any JSONException, including a missing "items" or "operation_time" key, skips this
            // put, so the method returns "{}" even if some items were already collected.
            output.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    /**
     * Pools the items of both payloads, first's ahead of second's. For each time it takes every
     * pooled object with that time and removes it, so each object appears at most once and a
     * repeated time adds nothing. For example, first [{5,a},{7,b}], second [{7,c}] and times [7,5]
     * give [b,c,a].
     */
    public static String extractItemsByTime(String first, String second, List<Integer> times) {
        JSONArray result = new JSONArray();
        JSONObject output = new JSONObject();
        try {
            JSONArray firstItems = new JSONObject(first).getJSONArray("items");
            JSONArray secondItems = new JSONObject(second).getJSONArray("items");
            List candidates = new ArrayList();
            for (int index = 0; index < firstItems.length(); index++) {
                candidates.add(firstItems.getJSONObject(index));
            }
            for (int index = 0; index < secondItems.length(); index++) {
                candidates.add(secondItems.getJSONObject(index));
            }
            Iterator timeIterator = times.iterator();
            while (timeIterator.hasNext()) {
                Integer time = (Integer) timeIterator.next();
                Iterator candidateIterator = candidates.iterator();
                while (candidateIterator.hasNext()) {
                    JSONObject candidate = (JSONObject) candidateIterator.next();
                    if (time.intValue() == candidate.getInt("operation_time")) {
                        result.put(candidate);
                        candidateIterator.remove();
                    }
                }
            }
            output.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    /**
     * Does the same merge as extractItemsByTime, but reads second's items from "data", the key
     * these methods write, so an earlier merged result can be passed as second.
     */
    public static String extractMixedItemsByTime(String first, String second, List<Integer> times) {
        JSONArray result = new JSONArray();
        JSONObject output = new JSONObject();
        try {
            JSONArray firstItems = new JSONObject(first).getJSONArray("items");
            JSONArray secondItems = new JSONObject(second).getJSONArray("data");
            List candidates = new ArrayList();
            for (int index = 0; index < firstItems.length(); index++) {
                candidates.add(firstItems.getJSONObject(index));
            }
            for (int index = 0; index < secondItems.length(); index++) {
                candidates.add(secondItems.getJSONObject(index));
            }
            Iterator timeIterator = times.iterator();
            while (timeIterator.hasNext()) {
                Integer time = (Integer) timeIterator.next();
                Iterator candidateIterator = candidates.iterator();
                while (candidateIterator.hasNext()) {
                    JSONObject candidate = (JSONObject) candidateIterator.next();
                    if (time.intValue() == candidate.getInt("operation_time")) {
                        result.put(candidate);
                        candidateIterator.remove();
                    }
                }
            }
            output.put("data", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    public static MediaExtend parseMediaExtend(JSONObject json) {
        MediaExtend mediaExtend;
        if (json == null) {
            return null;
        }
        mediaExtend = new MediaExtend();
        // Keys are read in order, so the first missing key, or a value that getInt cannot read as
        // an int, stops the copy; the partly filled object is still returned, not null. The key
        // "template" feeds action_template, "play_duration" feeds duration and
        // "play_time_in_seconds" feeds play_duration.
        try {
            mediaExtend.setAction_template(json.getString("template"));
            mediaExtend.setStill(json.getString("still"));
            mediaExtend.setMedia_id(json.getString("media_id"));
            mediaExtend.setName(json.getString("name"));
            mediaExtend.setMtype(json.getString("mtype"));
            mediaExtend.setEpisode_id(json.getString("episode_id"));
            mediaExtend.setEpisode_index(json.getString("episode_index"));
            mediaExtend.setSource(json.getString("source"));
            mediaExtend.setEpisode_clarity(json.getString("episode_clarity"));
            mediaExtend.setDuration(json.getString("play_duration"));
            mediaExtend.setPlay_duration(json.getInt("play_time_in_seconds"));
            mediaExtend.setIs_single(json.getInt("is_single"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaExtend;
    }

    public static class MediaComparator implements Comparator<Integer>, Serializable {

        @Override
        public int compare(Integer lhs, Integer rhs) {
            // Orders values from largest to smallest: compare(3, 5) gives 1, so [3, 9, 5] sorts to
            // [9, 5, 3]. Equal values give 0, and a null element fails on unboxing.
            return lhs.intValue() == rhs.intValue() ? 0 : (lhs > rhs ? -1 : 1);
        }

    }
}
