/*
 * A key-value container with the API of Android's ContentValues, backed by a LinkedHashMap so
 * entries keep insertion order. The typed put overloads store values as given, and the getAsX
 * readers convert on the way out. The numeric readers accept any Number or a parsable string and
 * return null, with a log line, when neither fits. It is Parcelable through the whole map, equals
 * and hashCode delegate to the map, and toString joins key=value pairs while skipping the keys in
 * excludeKeys.
 */
package tv.fun.orange.report;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CustomContentValue implements Parcelable {

    /**
     * Log tag for the conversion errors in the getAsX readers.
     */
    public static final String TAG = "ContentValues";

    /**
     * Backing map; insertion order is kept through toString, keySet, valueSet and the Parcel round
     * trip.
     */
    private LinkedHashMap<String, Object> mContentValues;

    /**
     * These keys are left out of toString only; they still count in equals, hashCode, parceling
     * and every getter. Double-brace initialization gives each instance its own list.
     */
    public ArrayList<String> excludeKeys = new ArrayList<String>() {{
        add("h_sn"); // 硬件序列号
        add("ih");
        add("fudid");
    }};

    @Override
    public boolean equals(Object object) {
        // Only the maps are compared, so two objects with equal entries are equal even if their
        // exclusion lists differ.
        if (!(object instanceof CustomContentValue))
            return false;
        CustomContentValue lhs = (CustomContentValue) object;
        return mContentValues.equals(lhs.mContentValues);
    }

    @Override
    public int hashCode() {
        return mContentValues.hashCode();
    }

    public CustomContentValue() {
        mContentValues = new LinkedHashMap<>(8);
    }

    public CustomContentValue(int size) {
        // Load factor 1.0 delays resizing: with size 16 the map resizes on the 17th entry instead
        // of the 13th under the default 0.75.
        mContentValues = new LinkedHashMap<>(size, 1.0f);
    }

    public CustomContentValue(LinkedHashMap<String, Object> values) {
        // Keeps the given map itself, so later changes through either reference show in both.
        mContentValues = values;
    }

    /**
     * Copies each source key in iteration order. A null or empty source leaves the map empty.
     */
    public CustomContentValue(ContentValues values) {
        mContentValues = new LinkedHashMap<>();
        if (values == null || values.size() == 0)
            return;
        // Exceptions while reading the source are only printed, and entries copied before the
        // failure stay.
        try {
            Set<String> set = values.keySet();
            for (String key : set) {
                // values.get returns the stored Object, so the original boxed types carry over
                // unchanged.
                mContentValues.put(key, values.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        mContentValues.put(key, value);
    }

    public void putAll(CustomContentValue other) {
        // Keys from other overwrite matching keys here; overwritten keys keep their old position,
        // and new keys are appended.
        mContentValues.putAll(other.mContentValues);
    }

    public void put(String key, Byte value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Short value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Integer value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Long value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Float value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Double value) {
        mContentValues.put(key, value);
    }

    public void put(String key, Boolean value) {
        mContentValues.put(key, value);
    }

    public void put(String key, byte[] value) {
        mContentValues.put(key, value);
    }

    public void putNull(String key) {
        // Stores a real null entry: containsKey then returns true, get returns null and toString
        // prints key=null.
        mContentValues.put(key, null);
    }

    public int size() {
        return mContentValues.size();
    }

    public boolean isEmpty() {
        return mContentValues.isEmpty();
    }

    public void remove(String key) {
        mContentValues.remove(key);
    }

    public void clear() {
        mContentValues.clear();
    }

    public boolean containsKey(String key) {
        return mContentValues.containsKey(key);
    }

    public Object get(String key) {
        return mContentValues.get(key);
    }

    public String getAsString(String key) {
        Object value = mContentValues.get(key);
        // Any non-null value becomes text through toString, so a Long 5 gives "5".
        return value != null ? value.toString() : null;
    }

    /**
     * Tries a Number cast first and, on ClassCastException, parses a CharSequence. An Integer 7
     * gives 7L and "42" gives 42L; "4.2" logs and gives null, and a missing key gives null without
     * logging.
     */
    public Long getAsLong(String key) {
        Object value = mContentValues.get(key);
        try {
            return value != null ? ((Number) value).longValue() : null;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Long.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    Log.e(TAG, "Cannot parse Long value for " + value + " at key " + key);
                    return null;
                }
            } else {
                Log.e(TAG, "Cannot cast value for " + key + " to a Long: " + value, e);
                return null;
            }
        }
    }

    /**
     * Same rules as getAsLong; a stored Long is narrowed by intValue, so 4294967297L comes back as
     * 1.
     */
    public Integer getAsInteger(String key) {
        Object value = mContentValues.get(key);
        try {
            return value != null ? ((Number) value).intValue() : null;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Integer.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    Log.e(TAG, "Cannot parse Integer value for " + value + " at key " + key);
                    return null;
                }
            } else {
                Log.e(TAG, "Cannot cast value for " + key + " to a Integer: " + value, e);
                return null;
            }
        }
    }

    /**
     * A stored Integer 70000 narrows to 4464, while the string "70000" is out of range for
     * Short.valueOf and yields null after logging.
     */
    public Short getAsShort(String key) {
        Object value = mContentValues.get(key);
        try {
            return value != null ? ((Number) value).shortValue() : null;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Short.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    Log.e(TAG, "Cannot parse Short value for " + value + " at key " + key);
                    return null;
                }
            } else {
                Log.e(TAG, "Cannot cast value for " + key + " to a Short: " + value, e);
                return null;
            }
        }
    }

    /**
     * A stored Integer 300 narrows to 44, while the string "300" fails Byte.valueOf and yields
     * null after logging.
     */
    public Byte getAsByte(String key) {
        Object value = mContentValues.get(key);
        try {
            return value != null ? ((Number) value).byteValue() : null;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Byte.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    Log.e(TAG, "Cannot parse Byte value for " + value + " at key " + key);
                    return null;
                }
            } else {
                Log.e(TAG, "Cannot cast value for " + key + " to a Byte: " + value, e);
                return null;
            }
        }
    }

    /**
     * Strings go through Double.valueOf, so "1e3" gives 1000.0.
     */
    public Double getAsDouble(String key) {
        Object value = mContentValues.get(key);
        try {
            return value != null ? ((Number) value).doubleValue() : null;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Double.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    Log.e(TAG, "Cannot parse Double value for " + value + " at key " + key);
                    return null;
                }
            } else {
                Log.e(TAG, "Cannot cast value for " + key + " to a Double: " + value, e);
                return null;
            }
        }
    }

    /**
     * A stored Double is rounded to the nearest float; strings go through Float.valueOf.
     */
    public Float getAsFloat(String key) {
        Object value = mContentValues.get(key);
        try {
            return value != null ? ((Number) value).floatValue() : null;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                try {
                    return Float.valueOf(value.toString());
                } catch (NumberFormatException e2) {
                    Log.e(TAG, "Cannot parse Float value for " + value + " at key " + key);
                    return null;
                }
            } else {
                Log.e(TAG, "Cannot cast value for " + key + " to a Float: " + value, e);
                return null;
            }
        }
    }

    /**
     * A Boolean or null passes straight through. A CharSequence is true for "true" in any case or
     * the String "1"; a Number is true when intValue is non-zero, so 0.5 is false. Other types log
     * and return null.
     */
    public Boolean getAsBoolean(String key) {
        Object value = mContentValues.get(key);
        try {
            return (Boolean) value;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                return Boolean.valueOf(value.toString()) || "1".equals(value);
            } else if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            } else {
                Log.e(TAG, "Cannot cast value for " + key + " to a Boolean: " + value, e);
                return null;
            }
        }
    }

    public byte[] getAsByteArray(String key) {
        Object value = mContentValues.get(key);
        // Returns the stored array itself only when it really is a byte[]; anything else,
        // including a String, gives null.
        return (value instanceof byte[]) ? (byte[]) value : null;
    }

    /**
     * Returns the map's live entry view, so removing through it changes this object.
     */
    public Set<Map.Entry<String, Object>> valueSet() {
        return mContentValues.entrySet();
    }

    /**
     * Live key view in insertion order, as with valueSet.
     */
    public Set<String> keySet() {
        return mContentValues.keySet();
    }

    public static final Parcelable.Creator<CustomContentValue> CREATOR =
            new Parcelable.Creator<CustomContentValue>() {
                @Override
                public CustomContentValue createFromParcel(Parcel in) {
                    // Entries are put back in the order writeToParcel wrote them; the new object
                    // starts with the default excludeKeys.
                    LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
                    in.readMap(hashMap, null);
                    return new CustomContentValue(hashMap);
                }

                @Override
                public CustomContentValue[] newArray(int size) {
                    return new CustomContentValue[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the map is written, not excludeKeys, so a copy read back through CREATOR has the
        // default exclusion list.
        parcel.writeMap(mContentValues);
    }

    @Deprecated
    public void putStringArrayList(String key, ArrayList<String> value) {
        mContentValues.put(key, value);
    }

    @Deprecated
    public ArrayList<String> getStringArrayList(String key) {
        // The cast is unchecked: a value that is not an ArrayList throws ClassCastException here,
        // and a list of other element types fails only when its elements are used.
        return (ArrayList<String>) mContentValues.get(key);
    }

    @Override
    public String toString() {
        String out = "";

        // A null or empty map yields the empty string.
        if (mContentValues == null || mContentValues.isEmpty()) {
            return out;
        }

        Set<String> set = mContentValues.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : set) {
            // Excluded keys are skipped before the separator is added, so no stray commas appear:
            // entries a=1, h_sn=X, b=2 give "a=1,b=2".
            if (excludeKeys.contains(key)) {
                continue;
            }
            String val = getAsString(key);
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(key + "=" + val);
        }
        return sb.toString();
    }
}
