/*
 * Holds an int start and three strings, type, title and desc, as public fields that callers fill
 * after the no-argument constructor, and passes them through a Parcel.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MidPoint implements Parcelable {

    public int start;
    public String type;
    public String title;
    public String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * MidPoint(Parcel) reads in this same order; changing one without the other assigns values to
     * the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(start);
        out.writeString(type);
        out.writeString(title);
        out.writeString(desc);
    }

    public MidPoint() {
    }

    public MidPoint(Parcel in) {
        start = in.readInt();
        type = in.readString();
        title = in.readString();
        desc = in.readString();
    }

    public static final Creator<MidPoint> CREATOR = new Creator<MidPoint>() {

        @Override
        public MidPoint createFromParcel(Parcel source) {
            return new MidPoint(source);
        }

        @Override
        public MidPoint[] newArray(int size) {
            return new MidPoint[size];
        }
    };
}
