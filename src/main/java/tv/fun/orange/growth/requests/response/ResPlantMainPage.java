/*
 * Wraps one TreeInfo, from the planting package, as the data of a ResBase.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.planting.TreeInfo;

public class ResPlantMainPage extends ResBase {
    private TreeInfo data;

    public TreeInfo getData() {
        return data;
    }

    public void setData(final TreeInfo data) {
        this.data = data;
    }
}
