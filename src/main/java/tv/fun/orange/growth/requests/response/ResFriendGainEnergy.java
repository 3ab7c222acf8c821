/*
 * Holds a GainEnergyResult as the data payload of a ResBase; the result bundles five ints and one
 * ranking string, all read and written only through plain accessors with no checks or derived
 * values.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResFriendGainEnergy extends ResBase {

    private GainEnergyResult data;

    public GainEnergyResult getData() {
        return data;
    }

    public void setData(final GainEnergyResult data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so an instance can exist and be serialized on its own;
     * fields left unset read back as 0, or as null for ranking.
     */
    public static class GainEnergyResult implements Serializable {
        private int gainEnergy;
        private int energy;
        private int level;
        private int levelDifferEnergy;
        private int energyToUpgrade;
        /**
         * Kept as a String rather than a number, so getRanking returns the text exactly as stored
         * and any numeric use needs its own parsing.
         */
        private String ranking;

        public int getLevelDifferEnergy() {
            return levelDifferEnergy;
        }

        public void setLevelDifferEnergy(final int levelDifferEnergy) {
            this.levelDifferEnergy = levelDifferEnergy;
        }

        public int getEnergyToUpgrade() {
            return energyToUpgrade;
        }

        public void setEnergyToUpgrade(final int energyToUpgrade) {
            this.energyToUpgrade = energyToUpgrade;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(final int level) {
            this.level = level;
        }

        public int getGainEnergy() {
            return gainEnergy;
        }

        public void setGainEnergy(final int gainEnergy) {
            this.gainEnergy = gainEnergy;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(final String ranking) {
            this.ranking = ranking;
        }

        public int getEnergy() {
            return energy;
        }

        public void setEnergy(final int energy) {
            this.energy = energy;
        }
    }
}
