/*
 * A row model carrying one MissionInfo for a growth list, with a plain getter and setter.
 */
package tv.fun.orange.ui.growth.list.model;

import tv.fun.orange.growth.mission.MissionInfo;

public class MissionItem extends GrowthBaseModel {


    private MissionInfo missionInfo;

    public MissionInfo getMissionInfo() {
        return missionInfo;
    }

    public void setMissionInfo(MissionInfo missionInfo) {
        this.missionInfo = missionInfo;
    }
}
