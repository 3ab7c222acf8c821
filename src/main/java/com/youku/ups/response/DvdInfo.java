/*
 * Parses the "dvd" section of an ups answer into head and tail times, a list of audio languages
 * and a list of marked points. The outer fromJson builds one AudioLang or Point per array element
 * and appends it, so the lists only grow; a second call on the same object adds the entries again.
 * Strings come from optString, so a missing key gives "" rather than null.
 */
package com.youku.ups.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "dvd" section: head and tail times, the audio languages and the marked points.
 */
public class DvdInfo {
    public String head;
    public String tail;
    public List<AudioLang> audioLangs = new ArrayList<AudioLang>();
    public List<Point> points = new ArrayList<Point>();

    /**
     * One audio language of the video and the vid that plays it.
     */
    public static class AudioLang {
        public String lang;
        public String langcode;
        public String language;
        public String vid;

        public void fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.lang = jsonObject.optString("lang");
                this.langcode = jsonObject.optString("langcode");
                // language is copied from "lang" rather than read from a key of its own, so
                // getLanguage returns the same text as lang.
                this.language = this.lang;
                this.vid = jsonObject.optString("vid");
            }
        }

        public String getVid() {
            return vid;
        }

        public String getLanguage() {
            return language;
        }
    }

    /**
     * A marked point of the video (head, tail, highlight).
     */
    public static class Point {
        public String start;
        public String desc;
        public String type;
        public String title;

        public void fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                this.start = jsonObject.optString("start");
                this.desc = jsonObject.optString("desc");
                // The point's type is read from the "ctype" key, not "type".
                this.type = jsonObject.optString("ctype");
                this.title = jsonObject.optString("title");
            }
        }

        public String getStart() {
            return start;
        }
    }

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.head = jsonObject.optString("head");
        this.tail = jsonObject.optString("tail");
        JSONArray langs = jsonObject.optJSONArray("audiolang");
        if (langs != null) {
            for (int i = 0; i < langs.length(); i++) {
                AudioLang lang = new AudioLang();
                // optJSONObject gives null for an element that is not an object.
                // AudioLang.fromJson then leaves every field null, but the entry is still added,
                // so the list length always equals the array length. The point loop below does the
                // same.
                lang.fromJson(langs.optJSONObject(i));
                audioLangs.add(lang);
            }
        }
        JSONArray pts = jsonObject.optJSONArray("point");
        if (pts != null) {
            for (int i = 0; i < pts.length(); i++) {
                Point point = new Point();
                point.fromJson(pts.optJSONObject(i));
                points.add(point);
            }
        }
    }

    public String getHeadTime() {
        return head;
    }

    public String getTailTime() {
        return tail;
    }

    public List<AudioLang> getAudioLangs() {
        return audioLangs;
    }

    public List<Point> getPoints() {
        return points;
    }

    /** The languages' entries, one per vid. */
    public List<AudioLang> getEntries() {
        return audioLangs;
    }
}
