/*
 * Holds one activity entry: ids, image and message strings, price strings, button geometry with a
 * MultipleButton list, timing values and display-rule strings. It implements Parcelable so it can
 * be carried in an Intent or a Bundle. writeToParcel and CREATOR.createFromParcel move 34 scalar
 * fields and then the button list in one fixed order, because a Parcel is read back in sequence
 * with no field names. Adding or moving a field means changing both methods at the same spot with
 * the same type.
 */
package tv.fun.orange.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.media.wdiget.MultipleButton;

public class ActiveResultdata implements Parcelable {

    /**
     * Many values are kept as Strings, including numeric-looking ones such as price, interval,
     * priority and displayTimes, so callers parse them themselves.
     */
    private String action_template;
    private String activity_template;
    private String activityId;
    private String activityName;
    private String activityPoster;
    private String displayImg;
    private String actionImg;
    private String displayMsg;
    private String buttonText;
    private String block;
    private String actionurl;
    private String url;
    private String topic_id;
    private String media_id;
    private String price;
    private String realPrice;
    private String commodity_id;
    private String type;
    /**
     * All fields, including those from duration downward, are written to the parcel and
     * restored after a round trip.
     */
    private int duration;
    /**
     * position and duration are ints and validEndTime is a long. The parcel methods use
     * readInt/writeInt and readLong/writeLong for them, and a type mismatch would shift every
     * later read.
     */
    private int position;
    private long validEndTime;
    /**
     * buttonY and buttonSpace are ints placed between strings in the parcel order.
     */
    private int buttonY;
    private int buttonSpace;
    /**
     * May be null until setButtons is called. After a parcel round trip it is the new ArrayList
     * built in createFromParcel, so it is non-null there.
     */
    private List<MultipleButton> buttons;
    private String default_index;
    private String adId;
    private String webviewUrl;
    /**
     * Defaults to true for new instances; createFromParcel overwrites it with the parceled value.
     */
    private boolean canNotify = true;

    private String interval;

    private String displayType;

    private String priority;

    private String actionType;

    private String displayTimes;

    private String displayTimesPerBoot;

    private String popMediaType;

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

    /**
     * Returns the stored list itself, so changes the caller makes also change this object's
     * buttons.
     */
    public List<MultipleButton> getButtons() {
        return buttons;
    }

    /**
     * Stores the caller's list reference as it is.
     */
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

    /**
     * Returns the same CREATOR instance that the platform uses to rebuild objects.
     */
    public static Creator<ActiveResultdata> getCreator() {
        return CREATOR;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them.
     */
    public static final Creator<ActiveResultdata> CREATOR = new Creator<ActiveResultdata>() {
        @Override
        public ActiveResultdata createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so canNotify begins as true before every
            // field is overwritten from the parcel.
            ActiveResultdata activeResultdata = new ActiveResultdata();

            // The first five reads are strings, matching the first five writes one for one.
            activeResultdata.action_template = source.readString();
            activeResultdata.activity_template = source.readString();
            activeResultdata.actionImg = source.readString();
            activeResultdata.actionurl = source.readString();
            activeResultdata.activityId = source.readString();
            // buttonSpace and buttonY are read at the same positions they
            // are written, fifth and seventh after the template strings.
            activeResultdata.buttonSpace = source.readInt();
            // buttonText sits between the two button ints; reading it out of place would misalign
            // every later field.
            activeResultdata.buttonText = source.readString();
            activeResultdata.buttonY = source.readInt();
            activeResultdata.commodity_id = source.readString();
            activeResultdata.displayImg = source.readString();
            activeResultdata.displayMsg = source.readString();
            activeResultdata.media_id = source.readString();
            activeResultdata.price = source.readString();
            activeResultdata.realPrice = source.readString();
            activeResultdata.topic_id = source.readString();
            activeResultdata.type = source.readString();
            activeResultdata.url = source.readString();
            activeResultdata.default_index = source.readString();
            activeResultdata.activityName = source.readString();
            activeResultdata.activityPoster = source.readString();
            activeResultdata.block = source.readString();
            // Two ints and then a long, matching the writeInt, writeInt, writeLong sequence in
            // writeToParcel.
            activeResultdata.duration = source.readInt();
            activeResultdata.position = source.readInt();
            activeResultdata.validEndTime = source.readLong();
            activeResultdata.adId = source.readString();
            activeResultdata.webviewUrl = source.readString();
            // Any nonzero int counts as true; writeToParcel writes only 1 or 0.
            activeResultdata.canNotify = source.readInt() != 0;
            // The display-rule strings from interval through popMediaType follow canNotify in both
            // methods.
            activeResultdata.interval = source.readString();
            activeResultdata.displayType = source.readString();
            activeResultdata.priority = source.readString();
            activeResultdata.actionType = source.readString();
            activeResultdata.displayTimes = source.readString();
            activeResultdata.displayTimesPerBoot = source.readString();
            activeResultdata.popMediaType = source.readString();

            // The button list is read last because it is written last. readTypedList fills a fresh
            // list using MultipleButton.CREATOR, so MultipleButton must stay Parcelable with a
            // matching writer.
            List<MultipleButton> mList = new ArrayList<>();
            source.readTypedList(mList, MultipleButton.CREATOR);
            activeResultdata.buttons = mList;
            return activeResultdata;
        }

        @Override
        public ActiveResultdata[] newArray(int size) {
            return new ActiveResultdata[size];
        }
    };

    /**
     * 0 means no special contents, such as file descriptors, are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. The order starts action_template, activity_template, actionImg,
     * actionurl, activityId. buttonSpace is the sixth value and buttonY the eighth, with
     * buttonText between them, and so on down to popMediaType and finally the typed button list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString pairs with a readString at the same place in createFromParcel; a null
        // string is written as well and is read back as null.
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
        dest.writeString(activityName);
        dest.writeString(activityPoster);
        dest.writeString(block);
        dest.writeInt(duration);
        dest.writeInt(position);
        dest.writeLong(validEndTime);
        dest.writeString(adId);
        dest.writeString(webviewUrl);
        // Written as 1 or 0 with writeInt, because the reader decodes it with readInt.
        dest.writeInt(canNotify ? 1 : 0);
        dest.writeString(interval);
        dest.writeString(displayType);
        dest.writeString(priority);
        dest.writeString(actionType);
        dest.writeString(displayTimes);
        dest.writeString(displayTimesPerBoot);
        dest.writeString(popMediaType);
        // writeTypedList writes the count and then each MultipleButton through its own
        // writeToParcel.
        dest.writeTypedList(buttons);

    }
}
