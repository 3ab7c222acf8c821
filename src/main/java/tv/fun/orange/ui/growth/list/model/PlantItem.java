/*
 * A row model wrapping one ActivityDataWrapper; the getter returns the reference that was set.
 */
package tv.fun.orange.ui.growth.list.model;

import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;

public class PlantItem extends GrowthBaseModel {

    private ActivityDataWrapper businessActivity;

    public ActivityDataWrapper getBusinessActivity() {
        return businessActivity;
    }

    public void setBusinessActivity(ActivityDataWrapper businessActivity) {
        this.businessActivity = businessActivity;
    }
}
