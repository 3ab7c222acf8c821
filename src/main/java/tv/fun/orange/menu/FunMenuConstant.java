/*
 * Holds the Intent extra keys shared with MenuActivity and copies a MediaExtend into
 * MediaExtendLimtParcelable, a Parcelable that carries ten of its fields. Besides toParcelable,
 * only the Parcel constructor fills the copy, since the class has no setters; its private fields
 * are reachable from toParcelable because the class is nested. MenuActivity reads the copy back
 * with getParcelableExtra, which goes through CREATOR and the Parcel constructor.
 */
package tv.fun.orange.menu;

import android.os.Parcel;
import android.os.Parcelable;

import tv.fun.orange.bean.MediaExtend;

/**
 * 菜单页的常量: the extras MenuActivity reads, and the part of a media item it needs, in a form
 * that fits in an Intent.
 */
public class FunMenuConstant {
    /**
     * MenuActivity reads EXTRA_MENU_TYPE as an int with default 4, and reads EXTRA_LOGCAT as an
     * int where only 1 adds the log entry.
     */
    public static final String EXTRA_MENU_TYPE = "fun_menu_type";
    public static final String EXTRA_MEDIA_DATA = "fun_media_data";
    public static final String EXTRA_LOGCAT = "fun_logcat_data";

    public static MediaExtendLimtParcelable toParcelable(MediaExtend media) {
        // media must not be null, since every field is read from it directly.
        MediaExtendLimtParcelable parcelable = new MediaExtendLimtParcelable();
        parcelable.media_id = media.getMedia_id();
        parcelable.img = media.getImg();
        parcelable.still = media.getStill();
        parcelable.action_template = media.getAction_template();
        parcelable.topic_id = media.getTopic_id();
        parcelable.name = media.getName();
        parcelable.anchor_icon = media.getAnchor_icon();
        parcelable.anchor_name = media.getAnchor_name();
        parcelable.anchor_id = media.getAnchor_id();
        parcelable.source = media.getSource();
        return parcelable;
    }

    public static class MediaExtendLimtParcelable implements Parcelable {
        private String media_id;
        private String img;
        private String still;
        private String action_template;
        private String topic_id;
        private String name;
        private String anchor_icon;
        private String anchor_name;
        /**
         * anchor_id is the only int field, so it is written with writeInt and read with readInt at
         * the same position in the sequence.
         */
        private int anchor_id;
        private String source;

        public MediaExtendLimtParcelable() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: media_id, img, still,
         * action_template, topic_id, name, anchor_icon, anchor_name, anchor_id, source. Adding or
         * moving a field in one place without the other shifts every later value.
         */
        protected MediaExtendLimtParcelable(Parcel in) {
            media_id = in.readString();
            img = in.readString();
            still = in.readString();
            action_template = in.readString();
            topic_id = in.readString();
            name = in.readString();
            anchor_icon = in.readString();
            anchor_name = in.readString();
            anchor_id = in.readInt();
            source = in.readString();
        }

        public String getMedia_id() {
            return media_id;
        }

        public String getImg() {
            return img;
        }

        public String getStill() {
            return still;
        }

        public String getAction_template() {
            return action_template;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public String getName() {
            return name;
        }

        public String getAnchor_icon() {
            return anchor_icon;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public int getAnchor_id() {
            return anchor_id;
        }

        public String getSource() {
            return source;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(media_id);
            dest.writeString(img);
            dest.writeString(still);
            dest.writeString(action_template);
            dest.writeString(topic_id);
            dest.writeString(name);
            dest.writeString(anchor_icon);
            dest.writeString(anchor_name);
            dest.writeInt(anchor_id);
            dest.writeString(source);
        }

        /**
         * Android looks up this static field by name when unparcelling, so it must stay public,
         * static and named CREATOR.
         */
        public static final Creator<MediaExtendLimtParcelable> CREATOR = new Creator<MediaExtendLimtParcelable>() {
            @Override
            public MediaExtendLimtParcelable createFromParcel(Parcel in) {
                return new MediaExtendLimtParcelable(in);
            }

            @Override
            public MediaExtendLimtParcelable[] newArray(int size) {
                return new MediaExtendLimtParcelable[size];
            }
        };
    }
}
