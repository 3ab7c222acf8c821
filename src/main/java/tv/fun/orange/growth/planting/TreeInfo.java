/*
 * Holds the player's tree state together with profile details, box, nearby friends, fruit prizes
 * and an optional PetInfo. CumulativeEnergy reads getTreeId to detect a tree change. The derived
 * values are getEnergyToUpgrade, which never goes below 0, and getUpgradeProgress, which turns the
 * level span and the energy still needed into a whole percentage from 0 to 100.
 */
package tv.fun.orange.growth.planting;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.growth.bean.BoxInfo;
import tv.fun.orange.growth.bean.MenuListItem;
import tv.fun.orange.growth.bean.PrizeMsgItem;

/**
 * 树木信息
 */
public class TreeInfo implements Serializable {

    private String treeId; // 树木ID
    private int energy;
    private int energyToUpgrade; // 升级树所需要的能量值
    private List<PrizeMsgItem> fruitPrizes; // 树果实奖品名称列表
    private int leftFertilizeTimes; // 剩余施肥次数
    private int leftWateringTimes; // 剩余浇水次数
    private int level; // 树等级
    private int isRewarded; // 是否领过等级奖
    private int star; // 明星
    private String starTitle; // 明星名称
    private String nickName; // 昵称
    private int points; // 剩余橙橙豆
    private int sex; // 性别
    private BoxInfo boxInfo;        // 宝箱信息

    // 小宠物相关属性
    private PetInfo petInfo;

    /**
     * May be null; setPetInfoTimes checks for that before writing to it.
     */
    public PetInfo getPetInfo() {
        return petInfo;
    }

    public void setPetInfo(PetInfo petInfo) {
        this.petInfo = petInfo;
    }

    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * Negative stored values read as 0, so getUpgradeProgress never exceeds 100.
     */
    public int getEnergyToUpgrade() {
        return energyToUpgrade < 0 ? 0 : energyToUpgrade;
    }

    public void setEnergyToUpgrade(int energyToUpgrade) {
        this.energyToUpgrade = energyToUpgrade;
    }

    public int getLeftFertilizeTimes() {
        return leftFertilizeTimes;
    }

    public void setLeftFertilizeTimes(int leftFertilizeTimes) {
        this.leftFertilizeTimes = leftFertilizeTimes;
    }

    public int getLeftWateringTimes() {
        return leftWateringTimes;
    }

    public void setLeftWateringTimes(int leftWateringTimes) {
        this.leftWateringTimes = leftWateringTimes;
    }

    /**
     * Stores the given count as the pet's leftFeed; it has no effect while petInfo is null.
     */
    public void setPetInfoTimes(int leftWateringTimes) {
        if(null != petInfo) {
            petInfo.setLeftFeed(leftWateringTimes);
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private int levelDifferEnergy;  // level 与 level+1 相差多少?

    public int getLevelDifferEnergy() {
        return levelDifferEnergy;
    }

    public void setLevelDifferEnergy(int levelDifferEnergy) {
        this.levelDifferEnergy = levelDifferEnergy;
    }

    /**
     * Returns the level unchanged, so type and level are always equal.
     */
    public int getTreeType() { //树状态
        return getLevel();
    }

    public int getIsRewarded() {
        return isRewarded;
    }

    public void setIsRewarded(int isRewarded) {
        this.isRewarded = isRewarded;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getStarTitle() {
        return starTitle;
    }

    public void setStarTitle(String starTitle) {
        this.starTitle = starTitle;
    }

    private List<MenuListItem> nearByFriends;

    public List<MenuListItem> getNearByFriends() {
        return nearByFriends;
    }

    public void setNearByFriends(List<MenuListItem> nearByFriends) {
        this.nearByFriends = nearByFriends;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public BoxInfo getBoxInfo() {
        return boxInfo;
    }

    public void setBoxInfo(BoxInfo boxInfo) {
        this.boxInfo = boxInfo;
    }

    public List<PrizeMsgItem> getFruitPrizes() {
        return fruitPrizes;
    }

    public void setFruitPrizes(List<PrizeMsgItem> fruitPrizes) {
        this.fruitPrizes = fruitPrizes;
    }

    /**
     * Whole-percent share of the level span already earned: a span of 200 with 50 still needed
     * gives (150 × 100) / 200 = 75. A zero or negative span returns 0 before any division, and a
     * needed amount larger than the span would give a negative result, which is raised to 0.
     */
    public int getUpgradeProgress(){
        if (getLevelDifferEnergy() > 0) {
            int progress = (getLevelDifferEnergy() - getEnergyToUpgrade()) * 100 / getLevelDifferEnergy();
            return Math.max(progress, 0);
        }
        return 0;
    }

}
