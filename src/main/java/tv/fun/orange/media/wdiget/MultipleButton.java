/*
 * Holds the string fields of an activity button and moves them across processes as a Parcelable.
 * writeToParcel writes the eleven strings in a fixed order, and CREATOR's readFromParcel reads
 * them back in that same order through the setters. Both sequences must change together, or fields
 * will be swapped on the receiving side.
 */
package tv.fun.orange.media.wdiget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动按钮数据模型
 */

public class MultipleButton implements Parcelable {
	private String activityId; //活动id
	private String actionurl; //活动跳转url
	private String media_id; //影片id
	private String price; //价格
	private String commodity_id; //商品id
	private String type; //类型
	private String buttonName; //按钮名称
	private String topic_id; //专题id
	private String url; //跳转url
	private String action_template; //跳转模版
	private String activity_template; //活动跳转模版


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



	/**
	 * The Parcelable mechanism looks up this public static field named CREATOR by reflection, so
	 * it must keep this name and modifier.
	 */
	public static final Parcelable.Creator<MultipleButton> CREATOR = new Parcelable.Creator<MultipleButton>() {
		public MultipleButton createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public MultipleButton[] newArray(int size) {
			return createButtonArray(size);
		}

		// The read order mirrors writeToParcel exactly, starting with action_template and ending
		// with url; Parcel strings carry no field names, so only position identifies a value.
		public MultipleButton readFromParcel(Parcel in) {
			MultipleButton button = new MultipleButton();
			button.setAction_template(in.readString());
			button.setActivity_template(in.readString());
			button.setActionurl(in.readString());
			button.setActivityId(in.readString());
			button.setButtonName(in.readString());
			button.setCommodity_id(in.readString());
			button.setMedia_id(in.readString());
			button.setPrice(in.readString());
			button.setTopic_id(in.readString());
			button.setType(in.readString());
			button.setUrl(in.readString());
			return button;
		}

		// Returns an array of nulls of the requested length, as newArray requires.
		public MultipleButton[] createButtonArray(int size) {
			return new MultipleButton[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero, because only strings are written and no file descriptors are involved.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null, and readString returns it as null, so unset fields
		// survive the round trip.
		dest.writeString(action_template);
		dest.writeString(activity_template);
		dest.writeString(actionurl);
		dest.writeString(activityId);
		dest.writeString(buttonName);
		dest.writeString(commodity_id);
		dest.writeString(media_id);
		dest.writeString(price);
		dest.writeString(topic_id);
		dest.writeString(type);
		dest.writeString(url);
	}



}
