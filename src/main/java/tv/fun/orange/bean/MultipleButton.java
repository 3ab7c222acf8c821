/*
 * Carries one button's eleven String fields between Android components via Parcel. writeToParcel
 * writes the fields in declaration order, and CREATOR rebuilds a MultipleButton by reading them
 * back through the setters in the same order. Those two sequences together form the wire format.
 * Null strings survive the round trip, since Parcel writes and reads null strings.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MultipleButton implements Parcelable {
    private String action_template;
    private String activity_template;
    private String actionurl;
    private String activityId;
    private String buttonName;
    private String commodity_id;
    private String media_id;
    /**
     * Kept as a String; nothing here parses it as a number.
     */
    private String price;
    private String topic_id;
    /**
     * Like the other fields, type is an open string; nothing in this class restricts its values.
     */
    private String type;
    private String url;


    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }


    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction_template() {
        return action_template;
    }

    public void setAction_template(String action_template) {
        this.action_template = action_template;
    }

    public String getActivity_template() {
        return activity_template;
    }

    public void setActivity_template(String activity_template) {
        this.activity_template = activity_template;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action_template);
        dest.writeString(this.activity_template);
        dest.writeString(this.actionurl);
        dest.writeString(this.activityId);
        dest.writeString(this.buttonName);
        dest.writeString(this.commodity_id);
        dest.writeString(this.media_id);
        dest.writeString(this.price);
        dest.writeString(this.topic_id);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild instances.
     */
    public static final Creator<MultipleButton> CREATOR = new Creator<MultipleButton>() {
        @Override
        public MultipleButton createFromParcel(Parcel source) {
            // Starts from the default constructor, leaving fields null until each read fills them.
            MultipleButton bean = new MultipleButton();
            bean.setAction_template(source.readString());
            bean.setActivity_template(source.readString());
            bean.setActionurl(source.readString());
            bean.setActivityId(source.readString());
            bean.setButtonName(source.readString());
            bean.setCommodity_id(source.readString());
            bean.setMedia_id(source.readString());
            bean.setPrice(source.readString());
            bean.setTopic_id(source.readString());
            bean.setType(source.readString());
            bean.setUrl(source.readString());

            return bean;
        }

        @Override
        public MultipleButton[] newArray(int size) {
            return new MultipleButton[size];
        }
    };
}
