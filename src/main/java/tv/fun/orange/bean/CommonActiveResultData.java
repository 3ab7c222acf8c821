/*
 * Carries the settings for one popup or activity promotion: images, texts, prices, target ids,
 * button layout and display-frequency fields. Except for getDisplayTimesInt, each accessor is a
 * plain get or set. The object can pass through a Parcel, but writeToParcel and CREATOR carry only
 * part of the fields, in a fixed order. On the receiving side the other fields keep their
 * defaults: null strings, zero numbers, and canNotify true.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析弹窗参数
 */
public class CommonActiveResultData implements Parcelable {
    private String actionImg;
    private String actionurl;
    private String url;
    private String action_template;
    private String activity_template;
    private String activityId;
    private String activityName;
    private String activityPoster;
    private String adId;//广告Id
    private String media_id;
    private String realPrice;
    private String buttonText;//按钮文字
    private String commodity_id;
    private String displayImg;
    private String displayMsg;
    private String price;
    private String topic_id;
    private String type;
    private String priority;//优先级
    private String default_index;
    private String webviewUrl;
    /**
     * Starts true. An instance rebuilt from a Parcel keeps that default, because this flag is not
     * written.
     */
    private boolean canNotify = true;// 可否发通知
    private int buttonSpace;        //按钮间接
    private int buttonY;         //按钮Y坐标
    /**
     * An int interval that, unlike the string interval field, is carried through a Parcel as the
     * last value written.
     */
    private int popInterval;

    /**
     * Written with writeTypedList and read back with MultipleButton.CREATOR, so MultipleButton has
     * to stay Parcelable.
     */
    private List<MultipleButton> buttons;  //多个按钮

    private String actionType; //弹窗类型
    private String interval;  //判断是否展示
    private String displayType; //判断接口是否调用
    /**
     * getDisplayTimesInt gives the numeric form of this string.
     */
    private String displayTimes; //强制弹窗的总次数

    private String displayTimesPerBoot;  //单次开机内展示几次弹窗

    private String popMediaType;

    private String block;
    private int position;//角标位置
    private long validEndTime;//有效截止时间
    private int duration;
    private String img;
    public int getPopInterval() {
        return popInterval;
    }

    public void setPopInterval(int popInterval) {
        this.popInterval = popInterval;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDisplayImg() {
        return displayImg;
    }

    public void setDisplayImg(String displayImg) {
        this.displayImg = displayImg;
    }

    public String getActionImg() {
        return actionImg;
    }

    public void setActionImg(String actionImg) {
        this.actionImg = actionImg;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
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

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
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

    public boolean isCanNotify() {
        return canNotify;
    }

    public void setCanNotify(boolean canNotify) {
        this.canNotify = canNotify;
    }

    public int getButtonY() {
        return buttonY;
    }

    public void setButtonY(int buttonY) {
        this.buttonY = buttonY;
    }

    public int getButtonSpace() {
        return buttonSpace;
    }

    public void setButtonSpace(int buttonSpace) {
        this.buttonSpace = buttonSpace;
    }

    public List<MultipleButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<MultipleButton> buttons) {
        this.buttons = buttons;
    }

    public String getDefault_index() {
        return default_index;
    }

    public void setDefault_index(String default_index) {
        this.default_index = default_index;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Parses displayTimes as a decimal int and falls back to 0 on any NumberFormatException. Null,
     * empty text, 3x, or a value past Integer.MAX_VALUE all give 0, while 5 gives 5. A leading
     * minus sign is accepted, so -1 gives -1.
     */
    public int getDisplayTimesInt() {
        int result = 0;

        try {
            result = Integer.parseInt(displayTimes);
        } catch (NumberFormatException e) {

        }

        return result;
    }

    public String getDisplayTimes() {
        return displayTimes;
    }

    public void setDisplayTimes(String displayTimes) {
        this.displayTimes = displayTimes;
    }

    public String getDisplayTimesPerBoot() {
        return displayTimesPerBoot;
    }

    public void setDisplayTimesPerBoot(String displayTimesPerBoot) {
        this.displayTimesPerBoot = displayTimesPerBoot;
    }

    public String getPopMediaType() {
        return popMediaType;
    }

    public void setPopMediaType(String popMediaType) {
        this.popMediaType = popMediaType;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public String getActivityPoster() {
        return activityPoster;
    }

    public void setActivityPoster(String activityPoster) {
        this.activityPoster = activityPoster;
    }
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * CREATOR builds instances through this constructor and then assigns fields directly, so field
     * initialisers such as canNotify still apply.
     */
    public CommonActiveResultData() {
    }

    public static final Creator<CommonActiveResultData> CREATOR = new Creator<CommonActiveResultData>() {
        @Override
        public CommonActiveResultData createFromParcel(Parcel in) {
            // Each read mirrors a write in writeToParcel: 17 strings and 2 ints interleaved as
            // written, then the button list, then popInterval. Fields such as activityName,
            // priority, interval, displayType, displayTimes, block, position, duration and img are
            // not read and keep their defaults.
            CommonActiveResultData commonActiveResultData = new CommonActiveResultData();
            commonActiveResultData.action_template = in.readString();
            commonActiveResultData.activity_template = in.readString();
            commonActiveResultData.actionImg = in.readString();
            commonActiveResultData.actionurl = in.readString();
            commonActiveResultData.activityId = in.readString();
            commonActiveResultData.buttonSpace = in.readInt();
            commonActiveResultData.buttonText = in.readString();
            commonActiveResultData.buttonY = in.readInt();
            commonActiveResultData.commodity_id = in.readString();
            commonActiveResultData.displayImg = in.readString();
            commonActiveResultData.displayMsg = in.readString();
            commonActiveResultData.media_id = in.readString();
            commonActiveResultData.price = in.readString();
            commonActiveResultData.realPrice = in.readString();
            commonActiveResultData.topic_id = in.readString();
            commonActiveResultData.type = in.readString();
            commonActiveResultData.url = in.readString();
            commonActiveResultData.default_index = in.readString();
            commonActiveResultData.webviewUrl = in.readString();
            // A new list is always assigned here, so buttons is never null on an instance built by
            // this creator.
            List<MultipleButton> list = new ArrayList<>();
            in.readTypedList(list, MultipleButton.CREATOR);
            commonActiveResultData.buttons = list;
            commonActiveResultData.popInterval = in.readInt();

            return commonActiveResultData;
        }

        @Override
        public CommonActiveResultData[] newArray(int size) {
            return new CommonActiveResultData[size];
        }
    };

    /**
     * Returns the shared CREATOR. It holds no state, so one instance serves every caller.
     */
    public static Creator<CommonActiveResultData> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here and in createFromParcel must stay identical. A new field has to be written
     * and read at the same position on both sides, or every later value shifts. The flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action_template);
        dest.writeString(activity_template);
        dest.writeString(actionImg);
        dest.writeString(actionurl);
        dest.writeString(activityId);
        dest.writeInt(buttonSpace);
        dest.writeString(buttonText);
        dest.writeInt(buttonY);
        dest.writeString(commodity_id);
        dest.writeString(displayImg);
        dest.writeString(displayMsg);
        dest.writeString(media_id);
        dest.writeString(price);
        dest.writeString(realPrice);
        dest.writeString(topic_id);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(default_index);
        dest.writeString(webviewUrl);
        // writeTypedList writes the count and then each button's own data, and createFromParcel
        // reads them back with readTypedList.
        dest.writeTypedList(buttons);
        dest.writeInt(popInterval);
    }

}
