/*
 * Carries a single int, addEnergy, on top of whatever ReqGrowthBase holds; it stays 0 until
 * setAddEnergy is called.
 */
package tv.fun.orange.growth.requests.request;

public class ReqPlantCollectEnergy extends ReqGrowthBase {
    private int addEnergy;

    public int getAddEnergy()
    {
        return addEnergy;
    }

    public void setAddEnergy(final int addEnergy)
    {
        this.addEnergy = addEnergy;
    }
}
