/*
 * Holds one report entry parsed from a JSON object: a URL under "U", a time string under "T" and
 * an integer type under "SDK", whose known values are the TYPE constants. The static convert turns
 * a JSON array into a list of entries, and AdInfo stores nine such lists. Entries pass through a
 * Parcel, with writeToParcel and the Parcel constructor using the same field order.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Monitor implements Parcelable, Serializable {

    /**
     * 上报实体用到的参数
     */
    private String url;
    private String time;
    private int monitiorType;

    public static final int TYPE_YOUDO_API = 0;
    public static final int TYPE_MMA_SDK = 1;
    public static final int TYPE_ALIBABA_SDK = 2;
    public static final int TYPE_YOUDO_SDK = 9;
    public static final int TYPE_ORIGINAL = 10;


    /**
     * Missing keys give "" for url and time and 0 for the type, the value of the first TYPE
     * constant; only a null object throws, which convert catches.
     */
    public Monitor(JSONObject json) {
        if (json == null) {
            throw new InvalidParameterException("invalid json data provider for Stat Bean: null");
        }
        this.url = json.optString("U");
        this.time = json.optString("T");
        this.monitiorType = json.optInt("SDK");
    }

    //region Parcelable 支持
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Monitor(Parcel) must read these three values back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(time);
        dest.writeInt(monitiorType);
    }

    public static final Creator<Monitor> CREATOR = new Creator<Monitor>() {
        @Override
        public Monitor createFromParcel(Parcel source) {
            return new Monitor(source);
        }

        @Override
        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    public Monitor(Parcel in) {
        url = in.readString();
        time = in.readString();
        monitiorType = in.readInt();
    }
    //endregion

    /**
     * Convert from message json array
     *
     * @param array JSON data provider (message json)
     * @return stats array, or null if array is null
     */
    public static ArrayList<Monitor> convert(JSONArray array) {
        // Unlike AdInfo.convert, a null array returns null, which is why AdInfo's monitor lists
        // are null for absent keys but empty for empty arrays.
        if (array == null) {
            return null;
        }
        ArrayList<Monitor> stats = new ArrayList<Monitor>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object; the catch drops
                    // only that element and keeps the rest.
                    stats.add(new Monitor(array.getJSONObject(i)));
                } catch (Exception e) {
                    continue;
                }
            }
        }
        return stats;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public int getMonitiorType() {
        return monitiorType;
    }
}
