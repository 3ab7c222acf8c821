/*
 * Holds the parsed anchor-update reply, a return code, a message and a list of anchors. Each
 * anchor is Parcelable, so it can travel in an Intent or Bundle; writeToParcel and the parcel
 * constructor must keep the same field order.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer of the anchor-update query: the followed anchors that have new videos.
 */
public class AnchorUpdateObject {
    private String retCode;
    private String retMsg;
    /**
     * Null when the reply carries no list.
     */
    private List<Data> data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One anchor: id, name, head picture, and whether the user follows (subscribes to) it.
     */
    public static class Data implements Parcelable {
        private String anchor_id;
        private String name;
        private String icon;
        private boolean sub;

        public String getAnchor_id() {
            return anchor_id;
        }

        public void setAnchor_id(String anchor_id) {
            this.anchor_id = anchor_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isSub() {
            return sub;
        }

        public void setSub(boolean sub) {
            this.sub = sub;
        }

        /**
         * Declared because the parcel constructor below would otherwise be the only one, which
         * would leave no way to build an empty instance.
         */
        public Data() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: anchor_id, name, icon,
         * then sub as one byte. Changing one side alone shifts every later field.
         */
        protected Data(Parcel in) {
            anchor_id = in.readString();
            name = in.readString();
            icon = in.readString();
            // Any nonzero byte reads as true.
            sub = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(anchor_id);
            dest.writeString(name);
            dest.writeString(icon);
            // The boolean is written as a single byte, 1 or 0.
            dest.writeByte((byte) (sub ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 because the object holds no file descriptors.
            return 0;
        }

        /**
         * Parcelable requires this static CREATOR for unparcelling; it passes the parcel to the
         * protected constructor.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
