/*
 * Holds a pet's display data, progress, remaining action counts and action costs, and can be
 * passed in an Android Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor must handle the same thirteen fields in the same order, because a Parcel carries no
 * field names. CREATOR is what Android uses to rebuild instances.
 */
package tv.fun.orange.growth.planting;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 小宠物相关信息
 */
public class PetInfo implements Parcelable, Serializable {

    private int leftPlay;     // 剩余玩耍次数
    private String petName;   // 小宠物名称
    private int leftFeed;     // 剩余喂食次数
    private int level;        // 小宠物等级 如 8
    private String icon;      // 小宠物头像
    private int leftTrain;    // 剩余训练次数
    private String remark;    // 小宠物信息  如 小小萝卜头
    private int exp;          // 小宠物当前经验  如 100
    private int nextExp;      // 小宠物下级所需经验 如 160
    private int trainCostPoints; // 小宠物训练所需橙橙豆
    private int feedCostPoints; // 喂水或喂食消耗橙橙豆
    private int playCostPoints; // 玩耍消耗橙橙豆

    /**
     * Public no-argument constructor for building an empty instance and filling it through
     * setters; the Parcel constructor is separate.
     */
    public PetInfo() {

    }

    public void setLeftPlay(int leftPlay) {
        this.leftPlay = leftPlay;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public void setLeftFeed(int leftFeed) {
        this.leftFeed = leftFeed;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLeftTrain(int leftTrain) {
        this.leftTrain = leftTrain;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public void setTrainCostPoints(int trainCostPoints) {
        this.trainCostPoints = trainCostPoints;
    }

    public int getLeftPlay() {
        return leftPlay;
    }

    public String getPetName() {
        return petName;
    }

    public int getLeftFeed() {
        return leftFeed;
    }

    public int getLevel() {
        return level;
    }

    public String getIcon() {
        return icon;
    }

    public int getLeftTrain() {
        return leftTrain;
    }

    public String getRemark() {
        return remark;
    }

    public int getExp() {
        return exp;
    }

    public int getNextExp() {
        return nextExp;
    }

    public int getTrainCostPoints() {
        return trainCostPoints;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString, which also carries null, so an unset name, icon, remark or
     * image survives the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // feedCostPoints, playCostPoints and bgImg are written last, after trainCostPoints.
        dest.writeInt(this.leftPlay);
        dest.writeString(this.petName);
        dest.writeInt(this.leftFeed);
        dest.writeInt(this.level);
        dest.writeString(this.icon);
        dest.writeInt(this.leftTrain);
        dest.writeString(this.remark);
        dest.writeInt(this.exp);
        dest.writeInt(this.nextExp);
        dest.writeInt(this.trainCostPoints);
        dest.writeInt(this.feedCostPoints);
        dest.writeInt(this.playCostPoints);
        dest.writeString(this.bgImg);
    }

    /**
     * Reads in exactly the write order; a new field has to be added at the same position in both
     * methods, or every later value shifts.
     */
    protected PetInfo(Parcel in) {
        this.leftPlay = in.readInt();
        this.petName = in.readString();
        this.leftFeed = in.readInt();
        this.level = in.readInt();
        this.icon = in.readString();
        this.leftTrain = in.readInt();
        this.remark = in.readString();
        this.exp = in.readInt();
        this.nextExp = in.readInt();
        this.trainCostPoints = in.readInt();
        this.feedCostPoints = in.readInt();
        this.playCostPoints = in.readInt();
        this.bgImg = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<PetInfo> CREATOR = new Creator<PetInfo>() {
        @Override
        public PetInfo createFromParcel(Parcel source) {
            return new PetInfo(source);
        }

        @Override
        public PetInfo[] newArray(int size) {
            return new PetInfo[size];
        }
    };

    public int getFeedCostPoints() {
        return feedCostPoints;
    }

    public void setFeedCostPoints(int feedCostPoints) {
        this.feedCostPoints = feedCostPoints;
    }

    public int getPlayCostPoints() {
        return playCostPoints;
    }

    public void setPlayCostPoints(int playCostPoints) {
        this.playCostPoints = playCostPoints;
    }

    /**
     * Background image, the last value in the parcel after the three cost fields.
     */
    private String bgImg;

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
