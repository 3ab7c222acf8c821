/*
 * Wraps a ManureInfo holding four plain ints, gainEnergy, leftChance, costPoints and points,
 * reached through getData() with no computed values.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResManureInfo extends ResBase {
    private ManureInfo data;

    public ManureInfo getData() {
        return data;
    }

    public void setData(final ManureInfo data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable; it has the same four fields as ResWateringInfo.WateringInfo
     * but is a separate type, so the two are not interchangeable. Each int reads 0 until set.
     */
    public static class ManureInfo implements Serializable {
        private int gainEnergy;
        private int leftChance;
        private int costPoints;
        private int points;

        public int getGainEnergy() {
            return gainEnergy;
        }

        public void setGainEnergy(final int gainEnergy) {
            this.gainEnergy = gainEnergy;
        }

        public int getLeftChance() {
            return leftChance;
        }

        public void setLeftChance(final int leftChance) {
            this.leftChance = leftChance;
        }

        public int getCostPoints() {
            return costPoints;
        }

        public void setCostPoints(final int costPoints) {
            this.costPoints = costPoints;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(final int points) {
            this.points = points;
        }
    }
}
