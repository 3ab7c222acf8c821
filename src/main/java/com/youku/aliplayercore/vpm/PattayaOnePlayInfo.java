/*
 * Wraps a single String describing the HLS state of one playback, so that it can cross an Android
 * Parcel and be reported as a dimension.
 */
package com.youku.aliplayercore.vpm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

// 一次播放
public class PattayaOnePlayInfo implements Parcelable, IPlayInfo {
    // 当前播放对应的HLS信息
    public String  HLSInfo;

    /**
     * This is the only constructor, so outside the package and its subclasses, instances come only
     * through CREATOR; it reads the one String that writeToParcel writes.
     */
    protected PattayaOnePlayInfo(Parcel in) {
        this.HLSInfo = in.readString();
    }

    /**
     * Android resolves this static field to unparcel; both methods delegate to helpers that call
     * the Parcel constructor or allocate an array of null slots.
     */
    public static final Parcelable.Creator<PattayaOnePlayInfo> CREATOR = new Parcelable.Creator<PattayaOnePlayInfo>() {
        @Override
        public PattayaOnePlayInfo createFromParcel(Parcel source) {
            return createInstance(source);
        }

        @Override
        public PattayaOnePlayInfo[] newArray(int size) {
            return createArray(size);
        }

        public PattayaOnePlayInfo createInstance(Parcel source) {
            return new PattayaOnePlayInfo(source);
        }

        public PattayaOnePlayInfo[] createArray(int size) {
            return new PattayaOnePlayInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.HLSInfo);
    }

    @Override
    public Map getDimMap() {
        Map dimmap = new HashMap<String, String>();
        dimmap.put("HLSInfo", HLSInfo);
        return dimmap;
    }

    /**
     * Returns null instead of an empty map because there are no numeric fields; callers that
     * iterate the result have to handle null.
     */
    @Override
    public Map getValMap() {
        return null;
    }

    @Override
    public String toString() {
        return "HLSInfo: " + HLSInfo;
    }
}
