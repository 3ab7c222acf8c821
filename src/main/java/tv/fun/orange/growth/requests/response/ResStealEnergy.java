/*
 * Holds a StealData payload that extends PlantingResult, adding a stealEnergy int to whatever
 * PlantingResult carries.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PlantingResult;

public class ResStealEnergy extends ResBase {

    private StealData data;

    public void setData(final StealData data)
    {
        this.data = data;
    }

    public StealData getData()
    {
        return data;
    }

    /**
     * Non-static inner class, so it needs an enclosing ResStealEnergy instance; stealEnergy reads
     * 0 until set.
     */
    public class StealData extends PlantingResult
    {
        private int stealEnergy;

        public void setStealEnergy(final int stealEnergy)
        {
            this.stealEnergy = stealEnergy;
        }

        public int getStealEnergy()
        {
            return stealEnergy;
        }
    }
}
