/*
 * Bundles what GrowthData collects under one ResBase: two image strings, a list of ExchangeInfo in
 * commoditys, a list of MissionInfo in tasks and one UserInfo. Each getter returns the stored
 * reference as is, so a list handed out can be changed by the caller and the change shows in the
 * bean. Nothing is validated, and unset fields stay null.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.mission.ExchangeInfo;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.UserInfo;

public class ResGrowthMainPage extends ResBase {

    private GrowthData data;

    public GrowthData getData() {
        return data;
    }

    public void setData(final GrowthData data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so it can be created and serialized apart from
     * ResGrowthMainPage; serializing it also writes the ExchangeInfo, MissionInfo and UserInfo
     * objects it holds.
     */
    public static class GrowthData implements Serializable
    {
        private String activityImg;
        private String growthImg;
        private List<ExchangeInfo> commoditys;
        private List<MissionInfo> tasks;
        private UserInfo userInfo;

        public String getActivityImg()
        {
            return activityImg;
        }

        public void setActivityImg(final String activityImg)
        {
            this.activityImg = activityImg;
        }

        public String getGrowthImg()
        {
            return growthImg;
        }

        public void setGrowthImg(final String growthImg)
        {
            this.growthImg = growthImg;
        }

        public List<ExchangeInfo> getCommoditys()
        {
            return commoditys;
        }

        public void setCommoditys(final List<ExchangeInfo> commoditys)
        {
            this.commoditys = commoditys;
        }

        public List<MissionInfo> getTasks()
        {
            return tasks;
        }

        public void setTasks(final List<MissionInfo> tasks)
        {
            this.tasks = tasks;
        }

        public UserInfo getUserInfo()
        {
            return userInfo;
        }

        public void setUserInfo(final UserInfo userInfo)
        {
            this.userInfo = userInfo;
        }
    }
}
