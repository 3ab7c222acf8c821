/*
 * Extends PlantingPrize with an icon, a prize id and the energy and points gained. It has plain
 * accessors only, so ints read 0 and strings null until set.
 */
package tv.fun.orange.growth.bean;

public class BoxPrize extends PlantingPrize {

    private String icon;

    private String prizeId;

    private int gainEnergy;
    private int gainPoints;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public int getGainEnergy() {
        return gainEnergy;
    }

    public void setGainEnergy(int gainEnergy) {
        this.gainEnergy = gainEnergy;
    }

    public int getGainPoints() {
        return gainPoints;
    }

    public void setGainPoints(int gainPoints) {
        this.gainPoints = gainPoints;
    }
}
