/*
 * Carries a PlantingResult in data, the same payload type as ResManureConfirm and
 * ResPlantCollectEnergy, with no logic of its own.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PlantingResult;

public class ResWateringConfirm extends ResBase {
    private PlantingResult data;

    public PlantingResult getData()
    {
        return data;
    }

    public void setData(final PlantingResult data)
    {
        this.data = data;
    }
}
