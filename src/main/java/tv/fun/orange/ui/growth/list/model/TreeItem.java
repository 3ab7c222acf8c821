/*
 * A row model pairing a PlantingResource with a state int. The state starts at 0, which matches
 * neither TREE_ONLINE nor TREE_UNKNOWN until setState is called.
 */
package tv.fun.orange.ui.growth.list.model;

import tv.fun.orange.growth.bean.PlantingResource;

public class TreeItem extends GrowthBaseModel {

    public static final int TREE_ONLINE = 1;
    public static final int TREE_UNKNOWN = 2;


    private PlantingResource plantingResource;
    private int state;

    public PlantingResource getPlantingResource() {
        return plantingResource;
    }

    public void setPlantingResource(PlantingResource plantingResource) {
        this.plantingResource = plantingResource;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
