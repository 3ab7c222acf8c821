/*
 * Serializable snapshot of a planting state: current energy and points, remaining chances, level,
 * energy needed to upgrade and a level energy difference. Accessors only, with no checks, so every
 * field reads 0 until set and any value is stored as given.
 */
package tv.fun.orange.growth.bean;

import java.io.Serializable;

public class PlantingResult implements Serializable {

    private int energy;   // 当前能量值
    private int points;   // 当前积分值
    private int leftChance; // 剩余可用次数
    private int levelDifferEnergy;
    private int level;
    private int energyToUpgrade;   // 升级经验值

    public int getEnergyToUpgrade() {
        return energyToUpgrade;
    }

    public void setEnergyToUpgrade(int energyToUpgrade) {
        this.energyToUpgrade = energyToUpgrade;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLeftChance() {
        return leftChance;
    }

    public void setLeftChance(int leftChance) {
        this.leftChance = leftChance;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getLevelDifferEnergy() {
        return levelDifferEnergy;
    }

    public void setLevelDifferEnergy(int levelDifferEnergy) {
        this.levelDifferEnergy = levelDifferEnergy;
    }
}
