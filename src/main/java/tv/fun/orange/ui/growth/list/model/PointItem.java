/*
 * Holds one PointInfo; unlike the other row models, it does not extend GrowthBaseModel.
 */
package tv.fun.orange.ui.growth.list.model;

import tv.fun.orange.growth.bean.PointInfo;

public class PointItem{


    private PointInfo pointInfo;

    public void setPointInfo(PointInfo pointInfo) {
        this.pointInfo = pointInfo;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }
}
