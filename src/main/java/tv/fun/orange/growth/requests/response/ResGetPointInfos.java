/*
 * Wraps a PointInfoData whose only content is a list of PointInfo details, reached as
 * getData().getDetails().
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PointInfo;

public class ResGetPointInfos extends ResBase {
    private PointInfoData data;

    public PointInfoData getData() {
        return data;
    }

    public void setData(PointInfoData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without a ResGetPointInfos; details is stored by
     * reference, not copied.
     */
    public static class PointInfoData implements Serializable {
        private List<PointInfo> details;

        public List<PointInfo> getDetails() {
            return details;
        }

        public void setDetails(List<PointInfo> details) {
            this.details = details;
        }
    }
}
