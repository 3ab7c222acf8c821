/*
 * Wraps a WateringInfo holding four ints, gainEnergy, leftChance, costPoints and points, reached
 * as getData() and read without any computation.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResWateringInfo extends ResBase {
    private WateringInfo data;

    public WateringInfo getData() {
        return data;
    }

    public void setData(final WateringInfo data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable; its fields match ResManureInfo.ManureInfo one for one, yet
     * the types are distinct, so a value of one cannot be passed where the other is expected.
     * Unset ints read as 0.
     */
    public static class WateringInfo implements Serializable {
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
