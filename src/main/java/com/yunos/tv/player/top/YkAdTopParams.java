/*
 * Ad request parameters held in one JSONObject. The object is made empty, parsed from text, or
 * built by a Builder that puts and removes keys before wrapping it. update writes the current
 * video's full-screen flag, ids and tokens into it, and toString returns the JSON text. Failures
 * are swallowed: unparsable text gives an empty object, and a value that JSON rejects is left out.
 */
package com.yunos.tv.player.top;

import com.youku.ups.UpsInfoDelegate;

import org.json.JSONObject;

/**
 * Ad request parameters, kept as a JSON object.
 */
public class YkAdTopParams {
    private final JSONObject json;

    public YkAdTopParams() {
        json = new JSONObject();
    }

    public YkAdTopParams(String jsonText) {
        JSONObject parsed;
        try {
            // Any parse failure is caught and yields an empty object, so callers cannot tell bad
            // text from empty text.
            parsed = new JSONObject(jsonText);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    /**
     * Shares the builder's object rather than copying it, so puts made on the builder after build
     * still appear in the built params.
     */
    private YkAdTopParams(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns the live object, so edits made by the caller change these params.
     */
    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * Puts the current video's values into the parameters.
     */
    public void update(UpsInfoDelegate ups, boolean fullScreen, String programId, String definition, String pToken,
                       String sToken, String aToken, String clientId) {
        try {
            // Uses put rather than putOpt, so fu is always written, as 1 for full screen and 0
            // otherwise.
            json.put("fu", fullScreen ? 1 : 0);
            // putOpt skips a null value and leaves any earlier value for that key in place.
            json.putOpt("programId", programId);
            json.putOpt("definition", definition);
            json.putOpt("ptoken", pToken);
            json.putOpt("stoken", sToken);
            json.putOpt("atoken", aToken);
            json.putOpt("client_id", clientId);
        } catch (Exception e) {
            // values that cannot be put are left out
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * Collects key/value pairs into the parameters.
     */
    public static class Builder {
        protected final JSONObject json;

        public Builder() {
            json = new JSONObject();
        }

        protected Builder(String jsonText) {
            JSONObject parsed;
            try {
                // Null or empty text gives an empty object without attempting a parse.
                parsed = jsonText == null || jsonText.length() == 0 ? new JSONObject() : new JSONObject(jsonText);
            } catch (Exception e) {
                parsed = new JSONObject();
            }
            json = parsed;
        }

        public Builder put(String key, Object value) {
            try {
                // putOpt skips a null key or value; a NaN or infinite number makes it throw, and
                // that is caught so the pair is simply dropped.
                json.putOpt(key, value);
            } catch (Exception e) {
                // a value that cannot be put is left out
            }
            return this;
        }

        public Builder putInt(String key, int value) {
            // The int is boxed to an Integer and stored as a JSON number.
            return put(key, value);
        }

        public Builder removeKey(String key) {
            // Removing a key that is absent changes nothing.
            json.remove(key);
            return this;
        }

        public YkAdTopParams build() {
            return new YkAdTopParams(json);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }

    /**
     * A builder that starts from parameters already given as JSON text.
     */
    public static class SystemInfoBuilder extends Builder {
        public SystemInfoBuilder() {
            super();
        }

        public SystemInfoBuilder(String jsonText) {
            super(jsonText);
        }
    }
}
